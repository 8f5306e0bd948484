/*
 * Hosts a tabbed pager and routes navigation to its pages. onViewCreated builds the PagesAdapter
 * from the tab layout and view pager. On a fresh creation it opens page 2 when the activity was
 * launched with the daily-prayer action. Back presses and stacked fragments go to the current page
 * when it is a StackFragment. On every resume, a welcome dialog is shown while the first-launch
 * flag is set. Either dialog callback clears the flag and asks MainActivity for notifications.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.adapter.PagesAdapter
import io.taltarel.oraciones.databinding.FragmentMainBinding
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.Prefs
import javax.inject.Inject

private const val TAG = "MainFragment"

@AndroidEntryPoint
class MainFragment : Hilt_MainFragment() {

    @Inject
    lateinit var repo: Repository

    @Inject
    lateinit var prefs: Prefs

    /**
     * Null until onViewCreated. Before then, selectPage and stackFragment do nothing and
     * onBackPressed returns false.
     */
    private var pagesAdapter: PagesAdapter? = null
    private lateinit var binding: FragmentMainBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pagesAdapter = PagesAdapter(this, binding.tabLayout, binding.viewPager)
        binding.viewPager.adapter = pagesAdapter
        // Started from the daily notification: MainActivity read its intent before this page existed.
        if (savedInstanceState == null && requireActivity().intent?.action == Constants.ACTION_DAILY_PRAYER) selectPage(2)
    }

    fun selectPage(page: Int) {
        pagesAdapter?.selectPage(page)
    }

    /**
     * Dropped silently when the adapter is not set or the current page is not a StackFragment.
     */
    fun stackFragment(fragment: Fragment) {
        (pagesAdapter?.currentFragment as? StackFragment)?.stack(fragment)
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so the dialog can return on later resumes until a callback
        // clears the flag.
        showWelcomeOnFirstLaunch()
    }

    // Returns to the first page if another is shown, otherwise lets the current stack handle back.
    fun onBackPressed(): Boolean =
        pagesAdapter?.let {
            // Example: on page 2, back selects page 0 and returns true. On page 0 the stack
            // decides, and false leaves back handling to the caller.
            return@let if (it.currentPosition != 0) {
                it.selectPage(0)
                true
            } else (it.currentFragment as? StackFragment)?.onBackPressed() ?: false
        } ?: false

    private fun showWelcomeOnFirstLaunch() {
        if (prefs.isFirstLaunch()) {
            // Both callbacks run the same action, so either way of leaving the dialog clears the
            // flag.
            WelcomeDialog({ showWelcomeOnFirstLaunchAction(this) }, { showWelcomeOnFirstLaunchAction(this) })
                .show(childFragmentManager)
        }
    }

    private fun showWelcomeOnFirstLaunchAction(fragment: MainFragment) {
        Log.i(TAG, "showWelcomeOnFirstLaunch: setting false")
        // The flag is cleared even when the notification request is skipped because the host is
        // not MainActivity.
        fragment.prefs.setFirstLaunch(false)
        (fragment.requireActivity() as? MainActivity)?.requestNotifications()
    }
}
