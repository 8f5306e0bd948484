/*
 * Drives MainActivity through sign-in, the profile screen and account data against the in-process
 * Firebase. The tests plant and inspect records under the prod node directly. Google's sign-in
 * screen is stood in for by answering the intent the app started with googleSignInResult or a
 * failing result. Helpers open the sign-in screen from the toolbar item and open the profile once
 * signed in. Most tests then tap a button row's first child, settle the looper, and assert on the
 * database, toasts or the fragment in fragment_container.
 */
package io.taltarel.oraciones.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import io.taltarel.oraciones.AppHarness
import io.taltarel.oraciones.AppHarness.await
import io.taltarel.oraciones.AppHarness.googleSignInResult
import io.taltarel.oraciones.AppHarness.rows
import io.taltarel.oraciones.AppHarness.settle
import io.taltarel.oraciones.AppHarness.tapRow
import io.taltarel.oraciones.R
import io.taltarel.oraciones.model.Block
import io.taltarel.oraciones.model.User
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads and writes here bypass the app's repository, so a test can plant data before a screen
     * loads it or check what a screen saved.
     */
    private val db = FirebaseDatabase.getInstance().reference.child("prod")

    private inline fun <reified V : android.view.View> androidx.fragment.app.Fragment.find(id: Int): V = requireView().findViewById(id)!!

    /**
     * Whichever full screen currently fills fragment_container, such as MainFragment,
     * SignInFragment or ProfileFragment.
     */
    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Its title reads log_in while signed out and profile while signed in; the tests wait on it as
     * the sign-in signal.
     */
    private fun loginItem(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.toggle_login)

    /** Opens the sign-in screen from the menu and answers Google's screen with [result]. */
    private fun signInFromMenu(activity: MainActivity, result: (Intent) -> Unit): SignInFragment {
        shadowOf(activity).clickMenuItem(R.id.toggle_login)
        settle(300)
        val screen = activity.screen() as SignInFragment
        // The sign-in button starts disabled and enables only once the terms checkbox is ticked.
        assertFalse(screen.find<android.view.View>(R.id.btn_sign_in).isEnabled)
        screen.find<android.view.View>(R.id.checkbox_terms).performClick()
        assertTrue(screen.find<android.view.View>(R.id.btn_sign_in).isEnabled)
        screen.find<android.view.ViewGroup>(R.id.btn_sign_in).getChildAt(0).performClick()
        // The intent handed to result is the one the tap started for a result; each caller answers
        // it with its own result code and data.
        result(shadowOf(activity).nextStartedActivityForResult.intent)
        settle(1000)
        return screen
    }

    private fun signedInUser(): String = FirebaseAuth.getInstance().currentUser!!.uid

    /**
     * Null when no record exists for uid yet.
     */
    private fun user(uid: String) = db.child("users/$uid").snapshot().getValue(User::class.java)

    @Test
    fun signingInCreatesTheUserOnceAndReturns() {
        val activity = AppHarness.launch().get()
        assertEquals(activity.getString(R.string.log_in), loginItem(activity).title)
        signInFromMenu(activity) { shadowOf(activity).receiveResult(it, Activity.RESULT_OK, googleSignInResult("ana").data) }
        val uid = signedInUser()
        // Both must hold: the record for the new uid exists, and the menu item has switched to
        // profile.
        assertTrue(settle { user(uid) != null && loginItem(activity).title == activity.getString(R.string.profile) })
        assertTrue(activity.screen() is MainFragment)
        db.child("users/$uid/username").setValue("Pepe")
        // After the stored name changes, signing in again must keep it, so the user record is
        // written only when it is missing.
        activity.repo.signIn(googleSignInResult("ana"))
        assertTrue(settle { activity.repo.currentUser.value?.value?.username == "Pepe" })
        assertEquals("Pepe", user(uid)!!.username)
    }

    @Test
    fun aCancelledOrFailedSignInShowsTheButtonAgain() {
        val activity = AppHarness.launch().get()
        val cancelled = signInFromMenu(activity) { shadowOf(activity).receiveResult(it, Activity.RESULT_CANCELED, null) }
        assertTrue(cancelled.find<android.view.View>(R.id.btn_sign_in).isShown)
        cancelled.find<android.view.ViewGroup>(R.id.btn_sign_in).getChildAt(0).performClick()
        // An OK result with an empty Intent carries no account, so it counts as a failure: the
        // button comes back and error_logging_in is toasted.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        settle(500)
        assertTrue(cancelled.find<android.view.View>(R.id.btn_sign_in).isShown)
        assertEquals(activity.getString(R.string.error_logging_in), ShadowToast.getTextOfLatestToast())
    }

    private fun openProfile(): Pair<MainActivity, ProfileFragment> {
        io.taltarel.oraciones.util.Prefs(app).setFirstLaunch(false)
        val activity = AppHarness.launch().get()
        signInFromMenu(activity) { shadowOf(activity).receiveResult(it, Activity.RESULT_OK, googleSignInResult("ana").data) }
        settle { loginItem(activity).title == activity.getString(R.string.profile) }
        // Once signed in, the same menu item opens ProfileFragment instead of the sign-in screen.
        shadowOf(activity).clickMenuItem(R.id.toggle_login)
        settle(500)
        return activity to activity.screen() as ProfileFragment
    }

    @Test
    fun theProfileNameIsCutAt30AndSavedOnDone() {
        val (activity, profile) = openProfile()
        val name = profile.find<android.widget.EditText>(R.id.edit_user_name)
        // The freshly created user's name, shown before any other name is stored.
        settle { name.text.toString() == "Usuari@" }
        // A stored name over 30 characters loads cut, with the cursor at its end.
        db.child("users/${signedInUser()}/username").setValue("b".repeat(35))
        activity.repo.signIn(googleSignInResult("ana"))
        assertTrue(settle { name.text.toString() == "b".repeat(30) })
        assertEquals(30, name.selectionEnd)
        name.setText("a".repeat(35))
        // Text set over 30 characters is cut as it enters: 35 in, 30 kept.
        assertEquals(30, name.text.length)
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(settle { user(signedInUser())!!.username == "a".repeat(30) })
        // A blank name is not saved, so the stored name stays at 30 a's.
        name.setText("   ")
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle(500)
        assertEquals("a".repeat(30), user(signedInUser())!!.username)
    }

    @Test
    fun theProfilePictureIsUploadedInTwoSizes() {
        val (activity, profile) = openProfile()
        val source = File(app.cacheDir, "me.png")
        // A 2000×1000 source; the stored small and big pictures must come out 256 and 1024 pixels
        // wide.
        source.outputStream().use { out -> Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out) }
        profile.find<android.view.View>(R.id.iv_user_picture).performClick()
        settle(200)
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        // Up to 10 s, since two resized copies are made; a non-empty bigPicture marks that the
        // record was updated.
        assertTrue(settle(10_000) { user(signedInUser())!!.bigPicture.isNotEmpty() })
        val stored = user(signedInUser())!!
        // The stored picture values are file URIs here, so their paths decode directly.
        fun width(uri: String) = android.graphics.BitmapFactory.decodeFile(Uri.parse(uri).path).width
        assertEquals(256 to 1024, width(stored.smallPicture) to width(stored.bigPicture))
    }

    @Test
    fun nightModeCyclesAndIsRemembered() {
        // AppCompat keeps the activities of earlier tests in this JVM registered; a night-mode change would
        // recreate them on a looper that is gone, so only this test's activities may take part.
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.let { (it.get(null) as MutableCollection<*>).clear() }
        // Only the first cycle signs in through openProfile; later cycles reuse that user and just
        // start a new activity.
        var signedIn = false
        fun cycleFrom(stored: String): String {
            io.taltarel.oraciones.util.Prefs(app).setDarkMode(stored)
            val profile = if (signedIn) {
                val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                settle(300)
                shadowOf(activity).clickMenuItem(R.id.toggle_login)
                settle(500)
                activity.screen() as ProfileFragment
            } else openProfile().second
            signedIn = true
            val button = profile.find<android.view.ViewGroup>(R.id.btn_state_night_mode)
            // Before the tap, the button's state label shows the stored mode name.
            assertEquals(stored, button.findViewById<android.widget.TextView>(R.id.tv_state)!!.text)
            button.getChildAt(0).performClick()
            settle(300)
            return io.taltarel.oraciones.util.Prefs(app).getDarkMode()
        }
        // Auto advances to Encendido, which a fresh activity then applies as MODE_NIGHT_YES.
        // Apagado wraps around to Auto, which maps to MODE_NIGHT_FOLLOW_SYSTEM.
        assertEquals("Encendido", cycleFrom("Auto"))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Auto", cycleFrom("Apagado"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun theProfileButtonsOpenTheirScreensAndSignOutReturns() {
        val (activity, profile) = openProfile()
        profile.find<android.view.ViewGroup>(R.id.btn_rate_app).getChildAt(0).performClick()
        settle(300)
        // The rate button starts a chooser, which the application's shadow records.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        profile.find<android.view.ViewGroup>(R.id.btn_terms).getChildAt(0).performClick()
        settle(300)
        // The terms screen's body starts with its Spanish title; pressing back returns to the
        // profile.
        assertTrue((activity.screen() as LegalFragment).binding.tvBody.text.startsWith("Términos de Uso"))
        activity.onBackPressed()
        settle(300)
        val ana = signedInUser()
        profile.find<android.view.ViewGroup>(R.id.btn_sign_out).getChildAt(0).performClick()
        settle(500)
        assertFalse(activity.repo.isSignedIn())
        // Signing out brings back MainFragment and the log_in title. Signing in again with another
        // token must then produce a different uid.
        assertTrue(activity.screen() is MainFragment)
        assertEquals(activity.getString(R.string.log_in), loginItem(activity).title)
        signInFromMenu(activity) { shadowOf(activity).receiveResult(it, Activity.RESULT_OK, googleSignInResult("luis").data) }
        assertTrue(settle { loginItem(activity).title == activity.getString(R.string.profile) })
        assertTrue(signedInUser() != ana)
    }

    @Test
    fun blockedUsersAreListedByNameAndUnblockedAfterConfirming() {
        val (activity, profile) = openProfile()
        val uid = signedInUser()
        db.child("users/luis").setValue(User(username = "Luis"))
        // Plants a named user and a block on it from the signed-in user, so the blocked list can
        // show the target by name.
        db.child("blocks/$uid").push().setValue(Block(sourceUserId = uid, targetUserId = "luis"))
        profile.find<android.view.ViewGroup>(R.id.btn_block_users).getChildAt(0).performClick()
        settle(500)
        val blocked = activity.screen() as BlockedUsersFragment
        blocked.binding.recyclerView.tapRow("Luis")
        // The confirmation is a CustomDialog in the blocked screen's child manager. Accepting it
        // must delete the whole blocks node for uid, after which the list shows its empty view.
        val confirm = blocked.childFragmentManager.fragments.filterIsInstance<CustomDialog>().single()
        confirm.binding.btnAccept.performClick()
        assertTrue(settle { db.child("blocks/$uid").snapshot().value == null })
        assertTrue(settle { blocked.binding.llEmpty.isShown })
    }

    @Test
    fun oldFavoritesBecomeFavoritesOnce() {
        // Three stored names, one per line. Two known names must become favorites with prayer ids
        // 2 and 6, and the unknown one is dropped.
        File(app.filesDir, "favorites.txt").writeText("Salve\nGloria\nNo existe\n")
        AppHarness.reset()
        // The user is signed in directly before the activity starts, so the conversion runs during
        // that launch.
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential("ana", null))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val uid = signedInUser()
        // The set of prayerId values under the user's favorites, or null when the node is empty.
        fun favorites() = (db.child("favorites/$uid").snapshot().value as Map<*, *>?)?.values?.map { (it as Map<*, *>)["prayerId"] }?.toSet()
        assertTrue(settle { favorites() == setOf("2", "6") })
        assertTrue(io.taltarel.oraciones.util.Prefs(app).migrationComplete())
        await { db.child("favorites/$uid").removeValue(); Unit }
        // Once migration is marked complete, another launch must leave the deleted favorites
        // absent.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        settle(1000)
        assertEquals(null, favorites())
    }

    @Test
    fun anAnonymousUserLinksTheAccountWithGoogle() {
        AppHarness.reset()
        io.taltarel.oraciones.util.Prefs(app).setFirstLaunch(false)
        // The profile opens for an anonymous user, but it hides sign-out.
        FirebaseAuth.getInstance().signInAnonymously()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(300)
        shadowOf(activity).clickMenuItem(R.id.toggle_login)
        settle(500)
        val profile = activity.screen() as ProfileFragment
        assertFalse(profile.find<android.view.View>(R.id.btn_sign_out).isShown)
        profile.find<android.view.ViewGroup>(R.id.btn_link_account).getChildAt(0).performClick()
        settle(300)
        // Accepts the latest confirmation dialog, then answers the Google screen that accepting
        // started with result.
        fun link(result: Intent) {
            profile.childFragmentManager.fragments.filterIsInstance<CustomDialog>().last().binding.btnAccept.performClick()
            settle(300)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        }
        // An empty Intent carries no account: linking fails with error_linking_account, and the
        // user stays anonymous.
        link(Intent())
        settle(300)
        assertEquals(activity.getString(R.string.error_linking_account), ShadowToast.getTextOfLatestToast())
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        profile.find<android.view.ViewGroup>(R.id.btn_link_account).getChildAt(0).performClick()
        settle(300)
        // A real account result upgrades the same user: it is no longer anonymous, sign-out
        // appears, and account_linked is toasted.
        link(googleSignInResult("ana").data!!)
        assertTrue(settle { profile.find<android.view.View>(R.id.btn_sign_out).isShown })
        assertFalse(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertEquals(activity.getString(R.string.account_linked), ShadowToast.getTextOfLatestToast())
    }
}
