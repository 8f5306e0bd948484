/*
 * Shows the category list in a recycler view and adds a search entry to the options menu. Each
 * list the view model emits replaces the adapter's contents and then calls showList. Choosing
 * search or a category pushes a new fragment through prayerNavigator. Because prayerNavigator is
 * nullable, these taps do nothing when it is absent.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.adapter.ItemsAdapter
import io.taltarel.oraciones.databinding.ItemCategoryBinding
import io.taltarel.oraciones.holder.CategoryHolder
import io.taltarel.oraciones.model.local.Category
import io.taltarel.oraciones.viewmodel.CategoriesViewModel

private const val TAG = "CategoriesFragment"

@AndroidEntryPoint
class CategoriesFragment : Hilt_CategoriesFragment() {

    companion object {

        fun newInstance(): CategoriesFragment {
            return CategoriesFragment()
        }
    }

    private val categoriesViewModel: CategoriesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu is never invoked and the search item does not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets a factory that inflates one category row per holder, plus this fragment
        // as its second argument.
        val adapter = ItemsAdapter({ parent: ViewGroup ->
            CategoryHolder(ItemCategoryBinding.inflate(layoutInflater, parent, false))
        }, this)
        binding.recyclerView.adapter = adapter

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so an
        // adapter from an old view is never fed.
        categoriesViewModel.items.observe(viewLifecycleOwner) {
            adapter.submitList(it)

            showList()
        }
    }

    /**
     * Resets the title on every resume, including a return from a stacked fragment. The as? cast
     * skips this when the host is not MainActivity.
     */
    override fun onResume() {
        super.onResume()

        (requireActivity() as? MainActivity)?.setTitle(getString(R.string.app_name), false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_categories, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_search) {
            prayerNavigator?.stackFragment(SearchFragment())

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onClick(item: Category) {
        // The prayers screen receives both the category's id and its title.
        prayerNavigator?.stackFragment(PrayersFragment.newInstance(item.id, item.title))
    }
}
