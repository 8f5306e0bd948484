/*
 * Sets up a four-page ViewPager2 with a matching TabLayout. It adds one tab per page in the same
 * order createFragment builds the pages, and keeps the selected tab and the current page in step
 * through a pair of listeners. It also exposes the current position and looks up the fragment
 * currently on screen. The number of tabs, getItemCount and the cases in createFragment must all
 * agree, or a tab would point at a page that cannot be created.
 */
package io.taltarel.oraciones.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import io.taltarel.oraciones.R
import io.taltarel.oraciones.view.ChatFragment
import io.taltarel.oraciones.view.DailyPrayerFragment
import io.taltarel.oraciones.view.RssFragment
import io.taltarel.oraciones.view.StackFragment

private const val TAG = "PagesAdapter"

class PagesAdapter(
    private val fragment: Fragment,
    private val tabLayout: TabLayout,
    private val viewPager: ViewPager2,
) : FragmentStateAdapter(fragment) {

    /**
     * The tab order here must match the positions in createFragment: stack, chat, daily prayer,
     * news.
     */
    init {
        val context = tabLayout.context
        tabLayout.addTab(
            tabLayout.newTab()
                .setText(context.getString(R.string.oraciones_page))
        )
        tabLayout.addTab(
            tabLayout.newTab()
                .setText(context.getString(R.string.chat_page))
        )
        tabLayout.addTab(
            tabLayout.newTab()
                .setText(context.getString(R.string.daily_prayer_page))
        )
        tabLayout.addTab(
            tabLayout.newTab()
                .setText(context.getString(R.string.news_page))
        )

        // Choosing a tab moves the pager. Reselecting the current tab does nothing, because that
        // callback is empty.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    viewPager.currentItem = tab.position
                }
            }
        })

        // Swiping the pager selects the matching tab, which closes the loop with the tab listener
        // above.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })
    }

    /**
     * Selecting through the tab lets the tab listener move the pager.
     */
    fun selectPage(page: Int) {
        tabLayout.selectTab(tabLayout.getTabAt(page))
    }

    val currentPosition: Int
        get() = viewPager.currentItem

    // FragmentStateAdapter tags its fragments as "f" + item id
    val currentFragment: Fragment?
        get() {
            val position = viewPager.currentItem
            return fragment.childFragmentManager.findFragmentByTag("f${position}")
        }

    /**
     * Any position outside 0 to 3 throws.
     */
    override fun createFragment(position: Int): Fragment {
        when (position) {
            0 -> return StackFragment()
            1 -> return ChatFragment()
            2 -> return DailyPrayerFragment()
            3 -> return RssFragment()
            else -> throw IllegalArgumentException("Unsupported page: $position")
        }
    }

    /**
     * This count must equal the number of tabs added in init.
     */
    override fun getItemCount(): Int {
        return 4
    }
}
