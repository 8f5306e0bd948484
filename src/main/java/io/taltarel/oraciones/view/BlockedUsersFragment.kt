/*
 * Lists the user's blocked entries from BlockedUsersViewModel, switching between the list and an
 * empty-state icon and message as the observed items change. Tapping an entry opens a confirmation
 * dialog, and only confirming asks the view model to unblock that user. Each row is bound by a
 * BlockHolder that shares the same view model.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.adapter.ItemsAdapter
import io.taltarel.oraciones.databinding.ItemBlockBinding
import io.taltarel.oraciones.holder.BlockHolder
import io.taltarel.oraciones.model.Block
import io.taltarel.oraciones.viewmodel.BlockedUsersViewModel

@AndroidEntryPoint
class BlockedUsersFragment : Hilt_BlockedUsersFragment() {
    private val viewModel: BlockedUsersViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu is called, where the menu is cleared and no options show
        // on this screen.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.blocked_users)
        val activity = requireActivity()
        // The title is only set when the host is MainActivity; any other host keeps its own title.
        if (activity is MainActivity) {
            activity.setTitle(title, true)
        }
        val adapter =
            ItemsAdapter(
                { parent ->
                    BlockHolder(
                        ItemBlockBinding.inflate(layoutInflater, parent, false),
                        viewModel
                    )
                }, this
            )

        binding.recyclerView.adapter = adapter

        // The cast throws if the RecyclerView was given any other layout manager; its orientation
        // keeps the dividers in line with the scroll direction.
        val manager = binding.recyclerView.layoutManager as LinearLayoutManager
        val decoration = DividerItemDecoration(binding.recyclerView.context, manager.orientation)
        binding.recyclerView.addItemDecoration(decoration)

        binding.tvEmpty.text = getString(R.string.blocked_users_empty)
        binding.ivEmpty.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_block_24))
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed, even though the
        // fragment itself may live on.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            if (items.isNotEmpty()) {
                adapter.submitList(items)
                showList()
            } else {
                showEmpty()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    /**
     * The unblock runs only from the dialog's confirm callback, and the dialog is shown through
     * childFragmentManager so it belongs to this fragment.
     */
    override fun onClick(item: Block) {
        val dialog = CustomDialog(
            onConfirm =  {
                viewModel.unblockUser(item)
            },
            title = getString(R.string.unblock_user_confirmation),
            body = getString(R.string.unblock_user_effect)
        )
        dialog.show(childFragmentManager)
    }
}
