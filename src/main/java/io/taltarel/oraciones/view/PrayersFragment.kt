package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.adapter.ItemsAdapter
import io.taltarel.oraciones.databinding.ItemPrayerBinding
import io.taltarel.oraciones.holder.PrayerHolder
import io.taltarel.oraciones.model.local.Prayer
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.viewmodel.PrayersViewModel
import javax.inject.Inject

private const val TAG = "PrayersFragment"

/**
 * Same keys name the arguments written in newInstance and the SavedStateHandle values read below,
 * so a renamed key must change in both places.
 */
private const val CATEGORY_ID = "category_id"
private const val CATEGORY_NAME = "category_name"

/** [ListFragment] for displaying list of [Prayer]. */
@AndroidEntryPoint
class PrayersFragment : Hilt_PrayersFragment() {
  @Inject lateinit var repository: Repository
  private val prayersViewModel: PrayersViewModel by viewModels()

  /**
   * Loads once per fragment instance with the favorites known right now, or an empty set if none
   * are known yet; later changes arrive through the observer in onViewCreated.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Load the prayers for this category.
    prayersViewModel.loadItems(repository.favorites.value ?: setOf())
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val adapter = ItemsAdapter<Prayer, PrayerHolder>(
      { parent ->
        val binding = ItemPrayerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        PrayerHolder(binding)
      },
      this,
    )
    binding.recyclerView.adapter = adapter

    // The empty state text and icon depend on whether this is the favorites category.
    val currentCategoryIsFavorite = prayersViewModel.categoryName == Constants.FAVORITES_TITLE
    // Only the exact name "Favoritas" gets the favorites wording; any other category with no
    // prayers shows the loading-error text and search icon.
    val emptyText = if (currentCategoryIsFavorite) getString(R.string.empty_favorites) else getString(R.string.error_loading_prayers)
    val emptyIcon = if (currentCategoryIsFavorite) R.drawable.ic_baseline_favorite_24 else R.drawable.ic_baseline_search_24
    binding.tvEmpty.text = emptyText
    binding.ivEmpty.setImageDrawable(ContextCompat.getDrawable(requireContext(), emptyIcon))

    // A null list is ignored. An empty list shows the empty state without being submitted, so the
    // adapter keeps whatever it last held.
    prayersViewModel.items.observe(viewLifecycleOwner) { it ?: return@observe
      if (it.isEmpty()) {
        showEmpty()
      } else {
        adapter.submitList(it)
        showList()
      }
    }

    // This code gets triggered whenever a prayer gets added/removed to/from favorites.
    repository.favorites.observe(viewLifecycleOwner) {
      prayersViewModel.updateFavorites(it)
    }
  }

  override fun onClick(item: Prayer) {
    // Instruct the navigator to stack the [PrayerFragment].
    prayerNavigator?.stackFragment(PrayerFragment.newInstance(item.id, prayersViewModel.categoryName))
  }

  override fun onResume() {
    super.onResume()
    // Let the activity know this fragment's title.
    (requireActivity() as? MainActivity)?.setTitle(prayersViewModel.categoryName, true)
  }

  /**
   * A missing id falls back to category 1, and a missing name to an empty string, so the title and
   * favorites check then get that empty value.
   */
  companion object {
    fun newInstance(categoryId: Int, categoryName: String) = PrayersFragment().apply {
      this.arguments = Bundle().apply {
        putInt(CATEGORY_ID, categoryId)
        putString(CATEGORY_NAME, categoryName)
      }
    }

    /**
     * Reads the `categoryId` from the [SavedStateHandle] ([PrayersViewModel]) instead of the
     * arguments.
     */
    fun getCategoryId(savedStateHandle: SavedStateHandle): Int = savedStateHandle[CATEGORY_ID] ?: 1

    /** Same deal as above. But with the `categoryName` instead of `categoryId`. */
    fun getCategoryName(savedStateHandle: SavedStateHandle): String = savedStateHandle[CATEGORY_NAME] ?: ""
  }
}
