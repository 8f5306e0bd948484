/*
 * Base for list screens that share one layout holding a recycler view, an empty-state panel and a
 * progress indicator. Each new view starts in the loading state. Subclasses then switch states
 * with the show methods and get item clicks through ItemClickListener.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.taltarel.oraciones.adapter.ItemClickListener
import io.taltarel.oraciones.databinding.FragmentListBinding
import io.taltarel.oraciones.navigation.PrayerNavigator

private const val TAG = "ListFragment"

abstract class ListFragment<T> : Fragment(), ItemClickListener<T> {
    lateinit var binding: FragmentListBinding

    /**
     * Null when the host activity does not implement PrayerNavigator. requireActivity throws if
     * the fragment is detached, so read this only while attached.
     */
    val prayerNavigator: PrayerNavigator? get() = requireActivity() as? PrayerNavigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentListBinding.inflate(inflater, container, false)
        // Every list opens as loading until a subclass calls showList or showEmpty.
        showLoading()
        return binding.root
    }

    /**
     * Each of these methods sets all three views, so the result does not depend on the previous
     * state. At most one view is visible, and here none is.
     */
    fun hideAll() {
        binding.recyclerView.visibility = View.GONE
        binding.llEmpty.visibility = View.GONE
        binding.progressLoading.visibility = View.GONE
    }

    fun showList() {
        binding.recyclerView.visibility = View.VISIBLE
        binding.llEmpty.visibility = View.GONE
        binding.progressLoading.visibility = View.GONE
    }

    fun showEmpty() {
        binding.recyclerView.visibility = View.GONE
        binding.llEmpty.visibility = View.VISIBLE
        binding.progressLoading.visibility = View.GONE
    }

    fun showLoading() {
        binding.recyclerView.visibility = View.GONE
        binding.llEmpty.visibility = View.GONE
        binding.progressLoading.visibility = View.VISIBLE
    }
}
