/*
 * Shared driver for the Robolectric tests. reset wipes the process-wide database and signs out,
 * launch starts MainActivity after that, and settle pumps the main looper in 20 ms steps while
 * real threads keep running. await moves a suspending block to Dispatchers.IO and settles until it
 * completes, so that task callbacks posted to the main thread can fire. The view helpers read
 * visible text recursively and find fragments by tag.
 */
package io.taltarel.oraciones

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.taltarel.oraciones.view.MainFragment
import io.taltarel.oraciones.view.StackFragment
import java.time.Duration
import android.view.ViewGroup
import android.widget.TextView
import io.taltarel.oraciones.view.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.android.controller.ActivityController

/** Starts the app as Android does and waits for the work it hands to other threads. */
object AppHarness {

    fun launch(): ActivityController<MainActivity> {
        reset()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }
    }

    /** The database and the signed-in user live in the process, as on a device; each test starts without them. */
    fun reset() {
        FirebaseDatabase.getInstance().reference.removeValue()
        FirebaseAuth.getInstance().signOut()
    }

    /** Runs the main looper until [done] holds, while background coroutines post their results. */
    fun settle(timeoutMillis: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        // done can end the wait only after 300 ms, so a condition that is already true still gets
        // that much looper time.
        val minimum = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // With the default done, which never holds, settle runs the whole timeout and returns
            // false; calls like settle(300) use it as a timed pause.
            if (done() && System.currentTimeMillis() > minimum) return true
            Thread.sleep(20)
        }
        // After the timeout the looper is drained once more, and the answer is done() itself, so a
        // condition met in that last pass still counts.
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Runs [block] off the main thread, as the app's coroutines do, while the main looper delivers task results. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun <T> await(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        // A block that is still running after 5 s fails with "timed out". getCompleted rethrows
        // the block's own exception, which callers using runCatching then inspect.
        check(settle { job.isCompleted }) { "timed out" }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return job.getCompleted()
    }

    /** What Google's sign-in screen returns for an account whose ID token is [idToken]. */
    fun googleSignInResult(idToken: String): ActivityResult =
        ActivityResult(Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignInAccount("id-$idToken", idToken)))

    /**
     * Visits the tree depth first and keeps non-blank texts only. A hidden group drops the texts
     * of all its descendants, even visible ones.
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun MainActivity.mainFragment() = supportFragmentManager.findFragmentByTag("main_fragment") as MainFragment

    /** The fragment shown on top of the prayers tab's stack. */
    fun MainActivity.stackTop(): Fragment {
        // f0 is the tag that ViewPager2's FragmentStateAdapter gives the page with item id 0; the
        // last fragment in the stack's child manager is taken as the one on top.
        val stack = mainFragment().childFragmentManager.findFragmentByTag("f0") as StackFragment
        return stack.childFragmentManager.fragments.last()
    }

    /** The texts of each row the list shows. */
    fun RecyclerView.rows(): List<List<String>> = (0 until childCount).map { texts(getChildAt(it)) }

    /** Taps the row showing [text] and waits for what it opens. */
    fun RecyclerView.tapRow(text: String) {
        // Waits up to 5 s for a bound row showing text, clicks the first match, then gives the
        // opened screen a second of looper time.
        settle { rows().any { text in it } }
        (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }.performClick()
        settle(1000)
    }
}
