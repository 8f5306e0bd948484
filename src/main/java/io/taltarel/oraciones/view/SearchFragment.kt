/*
 * Runs a prayer search. The options menu's SearchView writes trimmed query text into searchText
 * and, when it is not blank, passes it with the repository's current favorites to
 * viewModel.search. The items observer then hides everything, shows the empty state or shows the
 * result list. Favorite changes are forwarded to the view model. A clicked prayer goes through
 * viewModel.prepareSearch, and its prayerResult event stacks a PrayerFragment. searchText is kept
 * in the saved-state bundle and replayed into the SearchView once the menu exists.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.adapter.ItemClickListener
import io.taltarel.oraciones.adapter.ItemsAdapter
import io.taltarel.oraciones.databinding.ItemPrayerBinding
import io.taltarel.oraciones.holder.PrayerHolder
import io.taltarel.oraciones.model.local.Prayer
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.showKeyboard
import io.taltarel.oraciones.viewmodel.SearchViewModel
import javax.inject.Inject

private const val TAG = "SearchFragment"
private const val SEARCH_TEXT = "search_text"

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment<Prayer>(), ItemClickListener<Prayer> {
    @Inject
    lateinit var repository: Repository

    private val viewModel: SearchViewModel by viewModels()

    /**
     * Last trimmed query. Blank means no results should be visible, whatever the view model holds.
     */
    private var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null, so searchText starts as an empty string.
        searchText = savedInstanceState?.getString(SEARCH_TEXT).orEmpty()
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ItemsAdapter(
            { parent: ViewGroup -> PrayerHolder(ItemPrayerBinding.inflate(layoutInflater, parent, false)) },
            this
        )
        binding.tvEmpty.text = getString(R.string.no_search_results)
        binding.ivEmpty.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_search_24)
        )
        binding.recyclerView.adapter = adapter

        viewModel.items.observe(viewLifecycleOwner) {
            when {
                // The blank check comes before the emptiness check. A non-empty result list that
                // arrives after the query was cleared stays hidden.
                searchText.isBlank() -> {
                    hideAll()
                }

                it.isEmpty() -> {
                    showEmpty()
                }

                else -> {
                    adapter.submitList(it)
                    showList()
                }
            }

        }

        repository.favorites.observe(viewLifecycleOwner) {
            // The observer takes the favorites from repository.favorites.value, and a null value
            // becomes an empty set.
            viewModel.updateFavorites(repository.favorites.value ?: setOf())
        }
        viewModel.prayerResult.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                prayerNavigator?.stackFragment(PrayerFragment.newInstance(it.prayerId, it.categoryName))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first means the menu holds only the items of fragment_search.
        menu.clear()
        inflater.inflate(R.menu.fragment_search, menu)
        val searchItem = menu.findItem(R.id.search_view)
        val searchView = searchItem.actionView as SearchView
        // The setup is posted so it runs after the SearchView is laid out. setQuery with submit
        // set to true replays the restored text through the listener, which re-runs the search.
        searchView.post {
            searchView.requestFocus()
            searchView.isIconified = false
            searchView.setQuery(searchText, true)
            showKeyboard(requireActivity(), true)
        }
        // Returning true consumes the close event, and the fragment navigates back.
        searchView.setOnCloseListener {
            prayerNavigator?.onBackPressed()
            true
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Runs on every change; a blank query hides the results instead of searching
            val search = { text: String? ->
                searchText = text?.trim().orEmpty()
                if (searchText.isNotBlank()) {
                    viewModel.search(
                        searchText, repository.favorites.value ?: setOf()
                    )
                } else {
                    hideAll()
                }

                Unit
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                search(query)
                // Returning true marks the submit as handled by this listener.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                search(newText)
                return true
            }

        })
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as? MainActivity)?.setTitle("", true)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard that the menu setup opened whenever the fragment leaves the
        // foreground.
        showKeyboard(requireActivity(), false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SEARCH_TEXT, searchText)
    }

    override fun onClick(item: Prayer) {
        Log.i(TAG, "onClick: " + item)
        // A click does not navigate directly. Navigation happens when prayerResult emits for this
        // prayer.
        viewModel.prepareSearch(item)
    }
}
