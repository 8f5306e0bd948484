/*
 * Shows RSS articles from RssViewModel in a RecyclerView and opens a tapped article's link in
 * another app. onViewCreated builds the adapter from a row factory and the fragment, whose onClick
 * handles a tapped article, then observes the view model's articles. A non-empty list is submitted
 * and shown, while an empty one leaves the loading state up. The toolbar reload item asks the view
 * model to fetch again, and the new list arrives through the same observer.
 */
package io.taltarel.oraciones.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.adapter.ItemsAdapter
import io.taltarel.oraciones.databinding.ItemRssArticleBinding
import io.taltarel.oraciones.holder.RssArticleHolder
import io.taltarel.oraciones.model.local.RssArticle
import io.taltarel.oraciones.viewmodel.RssViewModel

private const val TAG = "RssFragment"

@AndroidEntryPoint
class RssFragment : Hilt_RssFragment<RssArticle>() {

    private val viewModel: RssViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called, so the reload item would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = ItemsAdapter(
            { parent ->
                ItemRssArticleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { binding ->
                        RssArticleHolder(binding)
                    }
            },
            this
        )
        binding.recyclerView.adapter = adapter
        val divider = DividerItemDecoration(
            binding.recyclerView.context,
            (binding.recyclerView.layoutManager as LinearLayoutManager).orientation
        )
        binding.recyclerView.addItemDecoration(divider)

        binding.tvEmpty.text = getString(R.string.error_loading_news)
        binding.ivEmpty.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_baseline_search_24
            )
        )

        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed, so a
        // recreated view does not get a second observer.
        viewModel.articles.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                adapter.submitList(it)
                showList()
            } else {
                // An empty list counts as still loading.
                showLoading()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as? MainActivity)?.setTitle(getString(R.string.app_name), false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_chat, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The reload result is ignored and the item is reported as handled.
            R.id.reload -> viewModel.loadArticles().let { true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(item: RssArticle) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.link))
        // If no installed app can handle the link, startActivity throws and the user sees a toast
        // instead of a crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "onClick: error opening link $e", e)
            Toast.makeText(
                requireContext(),
                getString(R.string.error_opening_link),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
