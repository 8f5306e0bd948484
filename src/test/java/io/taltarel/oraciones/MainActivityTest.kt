/*
 * Launches the app and checks that exactly four tabs exist, in the order prayers, chat, daily
 * prayer, news, by matching their labels against the string resources.
 */
package io.taltarel.oraciones

import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheFourTabs() {
        val activity = AppHarness.launch().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        val expected = listOf(R.string.oraciones_page, R.string.chat_page, R.string.daily_prayer_page, R.string.news_page)
            .map { activity.getString(it) }
        // The list is bounded by tabCount, so an extra or missing tab also fails the equality.
        assertEquals(expected, (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text.toString() })
    }
}
