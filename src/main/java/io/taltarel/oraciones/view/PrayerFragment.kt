/*
 * Shows one prayer's title and body, lets the user share it as text, and lets them toggle it as a
 * favorite from the options menu. newInstance stores the prayer id and category in the fragment's
 * arguments, and the companion getters read the same keys back out of a SavedStateHandle.
 * PrayerViewModel's prayer and isFavorite LiveData drive the text views and the favorite menu
 * item. Because the menu can be built before or after isFavorite emits, updateMenuItems is called
 * from both places.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.model.local.Prayer
import io.taltarel.oraciones.navigation.ProfileNavigator
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.shareText
import io.taltarel.oraciones.viewmodel.PrayerViewModel
import javax.inject.Inject

/**
 * These keys are shared by newInstance and the SavedStateHandle getters, so renaming one side
 * breaks the other.
 */
private const val PRAYER_ID = "prayer_id"
private const val PRAYER_CATEGORY = "prayer_category"
private const val TAG = "PrayerFragment"

/**
 * A simple [Fragment] subclass.
 * Use the [PrayerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
@AndroidEntryPoint
class PrayerFragment : Hilt_PrayerFragment() {

    private val prayerViewModel by viewModels<PrayerViewModel>()
    /**
     * This stays null until onCreateOptionsMenu runs, so updateMenuItems uses safe calls and does
     * nothing before then.
     */
    private var favoriteItem: MenuItem? = null
    @Inject lateinit var repo: Repository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prayerViewModel.prayer.observe(viewLifecycleOwner, { prayer: Prayer ->
            binding.tvTitle.text = prayer.title
            binding.tvBody.text = prayer.content
        })
        // The emitted value is ignored because updateMenuItems re-reads isFavorite itself.
        prayerViewModel.isFavorite.observe(viewLifecycleOwner, { updateMenuItems() })
        binding.fabShare.setOnClickListener {
            sharePrayer()
        }
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as? MainActivity)?.setTitle(prayerViewModel.prayerCategory, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_prayer, menu)
        // updateMenuItems runs here so a favorite state that arrived before the menu existed is
        // still shown.
        favoriteItem = menu.findItem(R.id.toggle_favorite)
        updateMenuItems()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.toggle_favorite -> toggleFavorite()

            item.itemId == R.id.share_prayer -> sharePrayer()

            else -> return super.onOptionsItemSelected(item)
        }

        // Both handled items consume the event, and everything else is passed to the superclass.
        return true
    }

    private fun toggleFavorite() {
        // Signed-out users are sent to sign-in instead, and nothing happens if the activity is not
        // a ProfileNavigator.
        if (repo.isSignedIn()) {
            prayerViewModel.toggleFavorite()

        } else {
            (requireActivity() as? ProfileNavigator)?.showSignIn()
        }
    }

    private fun sharePrayer() {
        // Sharing before the prayer has loaded does nothing; title "A" and content "B" give the
        // text "A: B".
        val prayer: Prayer? = prayerViewModel.prayer.value
        if (prayer != null) {
            shareText(requireContext(), "${prayer.title}: ${prayer.content}")
        }
    }

    private fun updateMenuItems() {
        // A null value, before the first emission, shows the add-favorite state.
        val isPrayerFavorite: Boolean = prayerViewModel.isFavorite.value ?: false
        if (isPrayerFavorite) {
            favoriteItem?.title = getString(R.string.remove_favorite)
            favoriteItem?.icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_favorite_24)
        } else {
            favoriteItem?.title = getString(R.string.add_favorite)
            favoriteItem?.icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_favorite_border_24)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param prayerId Prayer Id.
         * @param category Category
         * @return A new instance of fragment PrayerFragment.
         */
        fun newInstance(prayerId: Int, category: String) = PrayerFragment().apply {
            arguments = Bundle().apply {
                putInt(PRAYER_ID, prayerId)
                putString(PRAYER_CATEGORY, category)
            }
        }

        /**
         * A missing id gives 0.
         */
        fun getPrayerId(savedStateHandle: SavedStateHandle): Int =
            savedStateHandle.get<Int>(PRAYER_ID) ?: 0

        /**
         * A missing category gives an empty string.
         */
        fun getPrayerCategory(savedStateHandle: SavedStateHandle): String =
            savedStateHandle.get<String>(PRAYER_CATEGORY) ?: ""
    }
}
