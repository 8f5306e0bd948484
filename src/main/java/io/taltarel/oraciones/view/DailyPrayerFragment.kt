/*
 * Shows the prayer returned by the injected provider in the body text and lets the user share it,
 * either from the floating button or from the share menu item. The text is reloaded each time the
 * view is created. Both share paths end in sharePrayer, which hands the displayed text to
 * shareText.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.repo.DailyPrayerProvider
import io.taltarel.oraciones.util.shareText
import javax.inject.Inject

private const val TAG = "DailyPrayerFragment"

@AndroidEntryPoint
class DailyPrayerFragment : Hilt_DailyPrayerFragment() {

    @Inject
    lateinit var prayerProvider: DailyPrayerProvider

    private lateinit var prayer: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the menu callbacks below are not used, so the share item would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prayer = prayerProvider.dailyPrayer()
        binding.tvBody.text = prayer
        binding.fabShare.setOnClickListener { sharePrayer() }
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as? MainActivity)?.setTitle(getString(R.string.app_name), false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_daily_prayer, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.share_prayer -> sharePrayer()
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun sharePrayer(): Boolean {
        // Reads the text back from the view rather than from the prayer field, so exactly what is
        // on screen is shared. Returning true lets onOptionsItemSelected report the item as
        // handled.
        val prayer = binding.tvBody.text.toString()
        val context = requireContext()
        shareText(context, prayer)
        return true
    }
}
