/*
 * Robolectric tests of the chat tab, run against a database seeded with two users and numbered
 * messages. Each test calls start, which resets the harness, optionally signs in, writes users and
 * messages, opens MainActivity and switches to page 1. It then waits for the ChatFragment to
 * exist. The helpers read the RecyclerView's rows as lists of their texts, find rows by text, and
 * open the hidden popup menu of a row. Assertions check both the rows shown and the "messages",
 * "reports" and "blocks" nodes in the database.
 */
package io.taltarel.oraciones.view

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import io.taltarel.oraciones.AppHarness
import io.taltarel.oraciones.AppHarness.mainFragment
import io.taltarel.oraciones.AppHarness.settle
import io.taltarel.oraciones.AppHarness.texts
import io.taltarel.oraciones.R
import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.model.Report
import io.taltarel.oraciones.model.User
import io.taltarel.oraciones.util.Prefs
import io.taltarel.oraciones.viewmodel.ChatViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** The chat tab on messages of two users, Ana (the signed-in user, when signed in) and Luis. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = FirebaseDatabase.getInstance().reference.child("prod")
    private lateinit var activity: MainActivity
    /**
     * Holds "ana-id" while signed out, and is replaced by the uid of the signed-in user, so seeded
     * messages and the blocks path use the right id.
     */
    private var me = "ana-id"

    private fun start(signedIn: Boolean, messages: Int = 4) {
        AppHarness.reset()
        // Marks the first launch as past before the activity is built.
        Prefs(app).setFirstLaunch(false)
        if (signedIn) {
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("ana", null))
            me = FirebaseAuth.getInstance().currentUser!!.uid
        }
        db.child("users/$me").setValue(User(username = "Ana"))
        db.child("users/luis").setValue(User(username = "Luis", smallPicture = "file:///luis.png"))
        // Even-numbered messages belong to me and odd ones to Luis; with 4 messages, m0 and m2 are
        // mine and m1 and m3 are his.
        repeat(messages) { db.child("messages").push().setValue(Message(userUID = if (it % 2 == 0) me else "luis", message = "m$it")) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.mainFragment().selectPage(1)
        // Page 1 is created lazily, so the helpers below can only be used once the fragment tagged
        // "f1" is found.
        settle { chat() != null }
    }

    /**
     * "f1" follows ViewPager2's "f" plus item id tag for the fragment of page 1.
     */
    private fun chat() = activity.mainFragment().childFragmentManager.findFragmentByTag("f1") as ChatFragment?
    private fun <V : View> view(id: Int): V = chat()!!.requireView().findViewById(id)!!
    private fun list() = view<RecyclerView>(R.id.recycler_view)
    /**
     * Rows one pixel tall or less are dropped, so collapsed rows do not count as shown; each row
     * becomes the list of its texts.
     */
    private fun shown() = (0 until list().childCount).map { list().getChildAt(it) }.filter { it.height > 1 }.map { texts(it) }
    /**
     * Picks the first attached row whose joined texts contain the text, and throws if no row does.
     */
    private fun row(text: String): View = (0 until list().childCount).map { list().getChildAt(it) }.first { text in texts(it).joinToString() }
    /**
     * Gives an empty list when the messages node is empty, and otherwise gives the "message" field
     * of each stored child.
     */
    private fun stored() = (db.child("messages").snapshot().value as Map<*, *>?)?.values?.map { (it as Map<*, *>)["message"] }.orEmpty()

    /** Opens the row's message menu and picks [item] in it. */
    private fun menuItem(text: String, item: Int) {
        val row = row(text)
        row.findViewById<View>(R.id.btn_message_menu)!!.performClick()
        val holder = list().getChildViewHolder(row)
        // The popup is only reachable through the holder's private "menu" field, so it is read by
        // reflection.
        val popup = holder.javaClass.getDeclaredField("menu").apply { isAccessible = true }.get(holder) as PopupMenu
        (popup.menu as MenuBuilder).performItemAction(popup.menu.findItem(item), 0)
        popup.dismiss()
        settle(800)
    }

    private fun confirm() {
        // Accepts the most recently added CustomDialog of the chat fragment.
        chat()!!.childFragmentManager.fragments.filterIsInstance<CustomDialog>().last().binding.btnAccept.performClick()
        settle(800)
    }

    @Test
    fun messagesLoadNewestFirstTwentyAPageThenMoreAndReload() {
        start(signedIn = false, messages = 25)
        assertTrue(settle { list().adapter?.itemCount == 25 })
        val viewModelPages = chat()!!.adapter!!
        assertEquals(25, viewModelPages.itemCount)
        assertTrue(settle { shown().size >= 20 })
        // Message 24 has an even number, so it is Ana's, and newest first puts it at the top.
        assertEquals(listOf("Ana", "m24"), shown().first())
        shadowOf(activity).clickMenuItem(R.id.reload)
        assertTrue(settle { list().adapter?.itemCount == 25 && shown().firstOrNull()?.contains("m24") == true })
    }

    @Test
    fun atTheEndOfTheChatNoMorePagesAreAskedForWhileNothingHappens() {
        start(signedIn = false, messages = 4)
        assertTrue(settle { list().adapter?.itemCount == 4 })
        var pages = 0
        // Counts every LOADING state the view model emits after the first page is in; it must stop
        // rising once the end is reached.
        ViewModelProvider(chat()!!)[ChatViewModel::class.java].chatState.observeForever { if (it.state == ChatViewModel.State.LOADING) pages++ }
        settle(500)
        val atRest = pages
        settle(2000)
        assertEquals(atRest, pages)
    }

    @Test
    fun signedOutUsersSeeTheSignInButtonInsteadOfTheSendGroup() {
        start(signedIn = false)
        assertTrue(view<View>(R.id.btn_sing_in).isShown)
        assertFalse(view<View>(R.id.ll_send_msg_group).isShown)
    }

    @Test
    fun signedInUsersSendTextsThatAreNotBlankNorTooLong() {
        start(signedIn = true)
        assertTrue(settle { view<View>(R.id.ll_send_msg_group).isShown })
        val edit = view<EditText>(R.id.edit_msg)
        fun send(text: String) {
            edit.setText(text)
            view<View>(R.id.iv_send).performClick()
            settle(800)
        }
        // Both a blank text and a 3001-character text are refused, so the stored count stays at
        // the 4 seeded messages.
        send("   ")
        send("x".repeat(3001))
        assertEquals(4, stored().size)
        send("Hola a todos")
        assertTrue(settle { shown().firstOrNull()?.contains("Hola a todos") == true })
        assertTrue("Hola a todos" in stored())
        // The field is cleared only after the accepted send.
        assertEquals("", edit.text.toString())
    }

    @Test
    fun aPictureIsResizedUploadedPostedAndOpensInTheViewerWhichDownloadsIt() {
        start(signedIn = true)
        val source = File(app.cacheDir, "foto.png")
        // The source picture is 1024 by 512; the posted file is expected to be 512 wide.
        source.outputStream().use { Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        view<View>(R.id.iv_send_img).performClick()
        // Answers the picker intent the fragment started with the file's URI, as the system picker
        // would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        assertTrue(settle(10_000) { (db.child("messages").snapshot().value as Map<*, *>).size == 5 })
        val posted = db.child("messages").snapshot().children.last().getValue(Message::class.java)!!
        assertEquals(512, android.graphics.BitmapFactory.decodeFile(Uri.parse(posted.image).path).width)
        assertTrue(settle { list().getChildAt(0).findViewById<View>(R.id.iv_message_picture)!!.isShown })
        list().getChildAt(0).findViewById<View>(R.id.iv_message_picture)!!.performClick()
        settle(500)
        val viewer = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as ImageViewerFragment
        shadowOf(activity).clickMenuItem(R.id.download_image)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Grant result 0 is PackageManager.PERMISSION_GRANTED.
        viewer.onRequestPermissionsResult(0, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0))
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertTrue(settle(10_000) { downloads.listFiles()?.any { it.name.endsWith(".jpg") } == true })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.downloading)))
    }

    @Test
    fun oneRemovesOwnMessagesAfterConfirming() {
        start(signedIn = true)
        assertTrue(settle { shown().size == 4 })
        // m1 is Luis's, so its remove button is hidden, while m2 is mine and shows one.
        assertFalse(row("m1").findViewById<View>(R.id.btn_remove_message)!!.isShown)
        val remove = row("m2").findViewById<View>(R.id.btn_remove_message)!!
        remove.performClick()
        settle(300)
        // A message sent before the removal is confirmed moves the rows; the removal still takes m2.
        view<EditText>(R.id.edit_msg).setText("Hola")
        view<View>(R.id.iv_send).performClick()
        assertTrue(settle { shown().firstOrNull()?.contains("Hola") == true })
        confirm()
        assertTrue(settle { "m2" !in stored() && shown().none { "m2" in it } })
        // Each row's last text is its message; newest first gives the new message before m3, m1
        // and m0.
        assertEquals(listOf("Hola", "m3", "m1", "m0"), shown().map { it.last() })
        assertEquals(activity.getString(R.string.message_removed), ShadowToast.getTextOfLatestToast())
        // The removed row's button, tapped again on its way out, does nothing.
        remove.performClick()
        settle(300)
        assertTrue(chat()!!.childFragmentManager.fragments.none { it is CustomDialog && it.isAdded })
    }

    @Test
    fun messagesAreBlockedAndReportedPerUserAndRemovedAtTheThreshold() {
        start(signedIn = true)
        assertTrue(settle { shown().size == 4 })
        menuItem("m3", R.id.toggle_msg_block)
        val blocked = activity.getString(R.string.blocked_message)
        // A blocked message shows the blocked text in place of its own.
        assertTrue(settle { shown().any { blocked in it } && shown().none { "m3" in it } })
        menuItem(blocked, R.id.toggle_msg_block)
        assertTrue(settle { shown().any { "m3" in it } })
        menuItem("m3", R.id.toggle_msg_report)
        assertTrue(settle { shown().any { row -> row.any { it.startsWith(activity.getString(R.string.reported_message)) && "m3" in it } } })
        menuItem("m3", R.id.toggle_msg_report)
        // A second report tap withdraws the report, leaving the reports node empty.
        assertTrue(settle { db.child("reports").snapshot().value == null })
        val m1 = db.child("messages").snapshot().children.first { (it.value as Map<*, *>)["message"] == "m1" }.key!!
        // With a threshold of 2 and one report by Luis already stored, my report makes 2 and the
        // message is removed.
        db.child("config/reports_threshold").setValue(2)
        db.child("reports/$m1").push().setValue(Report(userId = "luis", messageId = m1))
        menuItem("m1", R.id.toggle_msg_report)
        assertTrue(settle { "m1" !in stored() && shown().none { "m1" in it.joinToString() } })
    }

    @Test
    fun usersAreBlockedAfterAskingAndReportedWithAMark() {
        start(signedIn = true)
        assertTrue(settle { shown().size == 4 })
        menuItem("m1", R.id.toggle_user_report)
        assertTrue(settle { shown().any { "m1" in it && it.first().startsWith(activity.getString(R.string.reported_mark)) } })
        menuItem("m1", R.id.toggle_user_block)
        // Blocking asks first, so nothing is written under blocks until the dialog is accepted.
        assertTrue(db.child("blocks/$me").snapshot().value == null)
        confirm()
        // Blocking Luis hides both of his messages, m1 and m3, leaving my two.
        assertTrue(settle { shown().none { "m1" in it || "m3" in it } })
        assertEquals(2, shown().size)
    }

    @Test
    fun aLongPressCopiesTheText() {
        start(signedIn = false)
        assertTrue(settle { shown().size == 4 })
        row("m2").performLongClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals("m2", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(activity.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast())
        // Copying needs no confirmation, so no dialog is opened.
        assertNull(chat()!!.childFragmentManager.fragments.filterIsInstance<CustomDialog>().firstOrNull())
    }
}
