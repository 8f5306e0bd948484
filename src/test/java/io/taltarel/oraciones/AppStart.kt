/*
 * Launches the app, settles for three more seconds, then prints the toolbar title, the tab labels,
 * the visible texts of the pager and of any shown dialog fragment. In native graphics mode the
 * decor view draws real pixels into the saved PNG.
 */
package io.taltarel.oraciones

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: launches MainActivity, prints what the screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val activity = AppHarness.launch().get()
        AppHarness.settle(3000)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        println("Toolbar: ${activity.supportActionBar?.title}")
        println("Tabs: ${(0 until tabs.tabCount).map { tabs.getTabAt(it)?.text }}")
        println("Page: ${AppHarness.texts(activity.findViewById(R.id.view_pager)!!)}")
        // Dialog fragments are looked for one level down, in each top-level fragment's child
        // manager; those without a created dialog or window print nothing.
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().forEach { dialog ->
                dialog.dialog?.window?.decorView?.let { println("Dialog: ${AppHarness.texts(it)}") }
            }
        val root = activity.window.decorView
        // createBitmap rejects a zero size, so an unmeasured decor view still yields a 1×1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
