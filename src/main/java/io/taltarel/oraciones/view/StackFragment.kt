/*
 * Keeps its own child back stack inside fragment_container, which starts with a categories list as
 * the root entry. Each call to stack replaces the visible child and pushes a back-stack entry.
 * onBackPressed pops only above the root; at the root it returns false so the caller can handle
 * the press.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.taltarel.oraciones.R
import io.taltarel.oraciones.databinding.FragmentStackBinding

private const val TAG = "StackFragment"

class StackFragment : Fragment() {

    private lateinit var binding: FragmentStackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the child manager restores its own stack, and
        // adding again would duplicate the root.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_right, 0, 0,
                    R.anim.exit_to_right
                )
                .add(R.id.fragment_container, CategoriesFragment.newInstance(), null)
                .addToBackStack(null)
                .commit()
            // Runs the commit at once instead of on a later main-loop pass.
            childFragmentManager.executePendingTransactions()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStackBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun stack(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_right, 0, 0,
                R.anim.exit_to_right
            )
            .replace(R.id.fragment_container, fragment, null)
            .addToBackStack(null)
            .commit()
        childFragmentManager.executePendingTransactions()
    }

    fun onBackPressed(): Boolean {
        // With the root plus one stacked screen the count is 2, so it pops and returns true; at
        // count 1 it returns false.
        return if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

}
