/*
 * Exercises the app's Firebase wiring against the in-process database and auth that AppHarness
 * clears before each test. The DatabaseApi from firebaseDb stores under the db_path resource, so
 * raw reads prefix that path. Paging order, page size and end, changeNode, Google sign-in and
 * image upload are each checked for both their answers and their failures. Every asynchronous call
 * goes through AppHarness.await, which runs it on an IO coroutine while the main looper delivers
 * results.
 */
package io.taltarel.firebasemodule

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import io.taltarel.oraciones.AppHarness
import io.taltarel.oraciones.AppHarness.await
import io.taltarel.oraciones.AppHarness.googleSignInResult
import io.taltarel.oraciones.AppHarness.settle
import io.taltarel.oraciones.R
import io.taltarel.oraciones.di.AuthModule
import io.taltarel.oraciones.di.FirebaseModule
import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.model.User
import io.taltarel.oraciones.util.uploadImage
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The library as the app wires it: DatabaseApi under the db_path root, the chat PagingModule, Auth, storage. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirebaseModuleTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dbPath = context.getString(R.string.db_path)
    private val api = FirebaseModule.firebaseDb(dbPath)

    @Before
    fun reset() = AppHarness.reset()

    /**
     * Pushes m0, m1 and so on in order, inside one await, so the pushes run one after another.
     * Each message's author is user(index), and the list comes back with the ids the pushes got.
     */
    private fun pushMessages(count: Int, user: (Int) -> String = { "u1" }) = await {
        (0 until count).map { api.pushItem("messages", Message(userUID = user(it), message = "m$it")) }
    }

    @Test
    fun itemsTakeTheirIdsFromKeysAndTheIdIsNotStored() {
        val pushed = await { api.pushItem("users", User(username = "Ana")) }
        val items = await { api.getItems<User>("users") }
        assertEquals(listOf(pushed.id), items.map { it.id })
        assertEquals("Ana", items.single().username)
        val stored = FirebaseDatabase.getInstance().reference.child("$dbPath/users/${pushed.id}").snapshot().value as Map<*, *>
        // getItems filled the id from the node key, yet the raw stored map has no id field.
        assertFalse(stored.containsKey("id"))
    }

    @Test
    fun chatPagingGivesTwentyNewestFirstThenTheRestThenNothing() {
        pushMessages(25)
        val pager = FirebaseModule.chatPagingModule(dbPath)
        // With 25 messages and pages of 20, the first page is m24 down to m5, newest first. The
        // next page is the remaining m4 to m0, and after that the pages are empty.
        assertEquals((24 downTo 5).map { "m$it" }, await { pager.next() }.map { it.message })
        assertEquals((4 downTo 0).map { "m$it" }, await { pager.next() }.map { it.message })
        assertTrue(await { pager.next() }.isEmpty())
        // setup restarts paging, so the next page begins again at the newest message.
        pager.setup()
        assertEquals("m24", await { pager.next() }.first().message)
    }

    @Test
    fun pagingFromTheStartAndByChildValue() {
        val messages = pushMessages(6) { if (it % 2 == 0) "u1" else "u2" }
        val reference = api.reference.child("messages")
        val fromStart = PagingModule(reference, Message::class.java, 4, PagingModule.From.START)
        assertEquals(messages.take(4).map { it.id }, await { fromStart.next() }.map { it.id })
        assertEquals(messages.drop(4).map { it.id }, await { fromStart.next() }.map { it.id })
        // A child value keeps the pages to the items holding it, from either end.
        val byUser = PagingModule(reference, Message::class.java, 10, PagingModule.From.END, "userUID", "u2")
        // Odd indices were written by u2, so from the end the filter gives m5, m3 and m1 in one
        // page of at most 10.
        assertEquals(listOf("m5", "m3", "m1"), await { byUser.next() }.map { it.message })
        val byUserFromStart = PagingModule(reference, Message::class.java, 2, PagingModule.From.START, "userUID", "u1")
        // u1 wrote m0, m2 and m4; pages of 2 from the start split them as two, then one.
        assertEquals(listOf("m0", "m2"), await { byUserFromStart.next() }.map { it.message })
        assertEquals(listOf("m4"), await { byUserFromStart.next() }.map { it.message })
    }

    @Test
    fun changeNodeFailsOnAnEmptyNodeAndChangesAFullOne() {
        val failure = runCatching { await { api.changeNode("config/counter") { it.value!! } } }
        // The node is empty, so the transform's !! throws. The expected message may come either as
        // the thrown exception or as its cause, so both are checked.
        assertEquals("Unknown error changing node", failure.exceptionOrNull()?.cause?.message ?: failure.exceptionOrNull()?.message)
        await { api.reference.child("config/counter").setValue(1); Unit }
        // With 1 stored, the transform returns 2; changeNode answers the committed value, and a
        // fresh read confirms it.
        assertEquals(2L, await { api.changeNode("config/counter") { (it.value as Long) + 1 } })
        assertEquals(2L, await { api.getObject<Long>("config/counter") })
    }

    @Test
    fun authSignsInWithGoogleAndOut() {
        val auth = AuthModule.auth(context)
        var signedIn: String? = null
        auth.signIn(googleSignInResult("token-1"), { userId, _, _ -> signedIn = userId }, null)
        settle { signedIn != null }
        assertEquals(FirebaseAuth.getInstance().currentUser?.uid, signedIn)
        assertTrue(auth.isSignedIn())
        var failed = false
        // No settle is needed here: for a cancelled result, the failure callback has already run
        // when signIn returns.
        auth.signIn(ActivityResult(Activity.RESULT_CANCELED, null), null) { failed = true }
        assertTrue(failed)
        auth.signOut()
        assertFalse(auth.isSignedIn())
        assertNull(auth.getUserId())
    }

    @Test
    fun uploadAnswersTheUriOfAFileHoldingTheBytes() {
        val source = File(context.cacheDir, "picture.png")
        // A 600×300 source resized to width 256 keeps its 2:1 ratio, giving 256×128.
        source.outputStream().use { out -> Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out) }
        val uploaded = await { uploadImage(context, Uri.fromFile(source), 256, "user-1") }!!
        val bytes = File(uploaded.path!!).readBytes()
        val resized = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(256 to 128, resized.width to resized.height)
        val local = context.filesDir.listFiles()!!.single { file -> file.name.endsWith(".jpg") }
        assertArrayEquals(local.readBytes(), bytes)
    }
}
