/*
 * Hosts the chat screen: it shows a message list, a text and image composer, and a sign-in button,
 * and forwards user actions to ChatViewModel. Taps in the list arrive through the
 * MessageAdapter.ActionsListener callbacks. Actions that need an account first check
 * Repository.isSignedIn. LiveData observers registered in onViewCreated switch which views are
 * visible, create the adapter on the first chat state and pass it later states. After sign-in,
 * user or unblock changes they refresh the visible items. The adapter field lives only between
 * onViewCreated and onDestroyView.
 */
package io.taltarel.oraciones.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.adapter.MessageAdapter
import io.taltarel.oraciones.databinding.FragmentChatBinding
import io.taltarel.oraciones.model.DisplayMessage
import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.navigation.ChatNavigator
import io.taltarel.oraciones.navigation.ProfileNavigator
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.showKeyboard
import io.taltarel.oraciones.viewmodel.ChatViewModel
import javax.inject.Inject

@AndroidEntryPoint
class ChatFragment : Hilt_ChatFragment(), MessageAdapter.ActionsListener {

    /**
     * Scoped to this fragment, so the same ChatViewModel and its message list survive view
     * recreation and configuration changes.
     */
    private val viewModel: ChatViewModel by viewModels()

    @Inject
    lateinit var repo: Repository

    private lateinit var binding: FragmentChatBinding
    private lateinit var selectImageLauncher: ActivityResultLauncher<String>

    /**
     * Holds a MessageAdapter only while a view exists; callers use adapter?. so that calls made
     * without a view do nothing.
     */
    var adapter: MessageAdapter? = null

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is not called and the reload item never appears.
        setHasOptionsMenu(true)

        // Activity Result launchers must be registered before the fragment reaches STARTED, which
        // is why this happens in onCreate rather than when the image button is clicked.
        selectImageLauncher = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri ->

            Log.i(TAG, "onCreate: $uri")

            // GetContent yields a null uri when the picker is cancelled, so nothing is sent in
            // that case.
            uri?.let { viewModel.sendImage(requireContext(), it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentChatBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnSingIn.setOnClickListener {
            (requireActivity() as? MainActivity)?.signIn()
        }
        binding.ivSendImg.setOnClickListener {
            selectImageLauncher.launch("image/*")
        }
        binding.ivSend.setOnClickListener {

            val msg = binding.editMsg.text.toString().trim()

            // Text that is blank after trimming or longer than MAX_CHAT_MSG_SIZE is ignored
            // silently and stays in the field, so the user can edit it.
            if (msg.isNotBlank() && msg.length <= Constants.MAX_CHAT_MSG_SIZE) {

                viewModel.sendMessage(msg)
                binding.editMsg.text.clear()

                showKeyboard(requireActivity(), false)
            }
        }

        // A blank id means no user is signed in, so the sign-in button is shown in place of the
        // composer.
        val userId = viewModel.currentUserId

        showSendMessageGroup(userId.isNotBlank())

        // While the message list is empty, showChat keeps the loading spinner visible and the chat
        // hidden.
        viewModel.chatState.observe(viewLifecycleOwner) { state ->

            showChat(viewModel.messages.isNotEmpty())

            // A new view has a fresh RecyclerView with no adapter, so the first state after any
            // view creation builds the adapter over the view model's list. Later states are passed
            // to processState instead.
            if (binding.recyclerView.adapter == null) {
                Log.i(TAG, "onViewCreated: creating adapter")
                adapter = MessageAdapter(viewModel.messages, this, viewModel)
                binding.recyclerView.adapter = adapter
            } else {
                Log.i(TAG, "onViewCreated: processing state")
                adapter?.processState(state)
            }
        }
        viewModel.imageStatus.observe(viewLifecycleOwner) { status ->

            showImageButton(status != ChatViewModel.ImageStatus.LOADING)
        }
        viewModel.userIdEvent.observe(viewLifecycleOwner) { event ->

            event.contentIfNotHandled?.let { userId ->

                onSignInChange(userId)
            }
        }
        // After this event, the view model's cache is cleared before visible rows are rebound, so
        // the rows do not show the old cached data.
        viewModel.userEvent.observe(viewLifecycleOwner) { event ->

            event.contentIfNotHandled?.let {

                viewModel.clearCache()

                adapter?.updateVisibleItems()
            }
        }
        viewModel.removeEvent.observe(viewLifecycleOwner) { event ->

            event.contentIfNotHandled?.let { msg ->

                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
            }
        }
        // Events from the repository are handled like userEvent: clear the cache, then rebind the
        // visible rows.
        repo.unblockEvent.observe(viewLifecycleOwner) { event ->

            event.contentIfNotHandled?.let {

                viewModel.clearCache()

                adapter?.updateVisibleItems()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The next onViewCreated creates a new adapter, because the new RecyclerView starts
        // without one.
        adapter = null
    }

    override fun onResume() {
        super.onResume()

        (requireActivity() as? MainActivity)?.setTitle(getString(R.string.app_name), false)
    }

    // Menu

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.fragment_chat, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Returns true for reload to mark the click as handled; other items go to the default
        // handling.
        return when (item.itemId) {

            R.id.reload -> {
                viewModel.reload()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    // On message remove

    override fun onRemove(message: Message, position: Int) {

        // The message is removed only when the user confirms the dialog; cancelling drops the
        // callback.
        val removeCallback: () -> Unit = {
            viewModel.removeMessage(message, position, getString(R.string.message_removed))
        }

        val dialog = CustomDialog(
            onConfirm = removeCallback,
            title = getString(R.string.remove_message_confirmation),
            body = getString(R.string.remove_message_effect),
        )

        dialog.show(childFragmentManager)
    }

    // On block click

    override fun onToggleMessageBlock(message: Message, position: Int) {

        // The block and report actions share this guard: a signed-out user is sent to sign-in only
        // if the activity is a ProfileNavigator, otherwise the tap does nothing.
        if (!repo.isSignedIn()) {
            (requireActivity() as? ProfileNavigator)?.showSignIn()
            return
        }

        viewModel.toggleMessageBlock(message, position)
    }

    override fun onToggleMessageReport(message: Message, position: Int) {

        if (!repo.isSignedIn()) {
            (requireActivity() as? ProfileNavigator)?.showSignIn()
            return
        }

        viewModel.toggleMessageReport(message, position)
    }

    override fun onToggleUserBlock(message: DisplayMessage) {

        if (!repo.isSignedIn()) {
            (requireActivity() as? ProfileNavigator)?.showSignIn()
            return
        }

        val unblockCallback: () -> Unit = {
            viewModel.toggleUserBlock(message.userId) {
                adapter?.updateVisibleItems()
            }
        }

        // Unblocking runs at once, while blocking first asks for confirmation in a dismissible
        // dialog.
        if (message.blockedUser) {

            unblockCallback()

        } else {
            val dialog = CustomDialog(
                onConfirm = unblockCallback,
                dismissible = true,
                title = getString(R.string.block_user_confirmation),
                body = getString(R.string.block_user_effect),
            )

            dialog.show(childFragmentManager)
        }
    }

    override fun onToggleUserReport(message: DisplayMessage) {

        if (!repo.isSignedIn()) {
            (requireActivity() as? ProfileNavigator)?.showSignIn()
            return
        }

        // The callback rebinds the visible rows once the view model has applied the report toggle.
        viewModel.toggleUserReport(message.userId) {
            adapter?.updateVisibleItems()
        }
    }

    // Long click to copy message text

    override fun onLongClick(message: DisplayMessage) {

        val text = message.content

        // Messages with blank content, such as image-only ones, copy nothing and show no toast.
        if (text.isBlank()) {
            return
        }

        // Any failure while reaching the clipboard is logged and reported with a failure toast, so
        // the fragment does not crash.
        try {
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val data = ClipData.newPlainText(getString(R.string.app_name), text)
            clipboard.setPrimaryClip(data)

            Toast.makeText(context, getString(R.string.message_copied), Toast.LENGTH_SHORT).show()

        } catch (exc: Exception) {

            Log.e(TAG, "onLongClick: $exc", exc)

            Toast.makeText(context, getString(R.string.message_copy_failed), Toast.LENGTH_SHORT).show()
        }
    }

    // Show image on screen

    override fun onImageClick(message: DisplayMessage) {

        val url = message.messagePicture

        // A blank picture URL means the message has no image, so no viewer opens.
        if (url.isBlank()) {
            return
        }

        (requireActivity() as? ChatNavigator)?.showImageViewer(url)
    }

    // Scroll listener

    override fun onScrolledNearEnd() {

        Log.i(TAG, "onScrolledNearEnd on fragment")

        // Asks the view model for more messages; new rows then arrive through the next chatState
        // update.
        viewModel.loadMessages()
    }

    // Helpers

    private fun onSignInChange(userId: String) {

        // The user id is updated before the rows are rebound, so the rows use the new sign-in
        // state when they are drawn.
        viewModel.updateUserId(userId)

        adapter?.updateVisibleItems()

        showSendMessageGroup(userId.isNotBlank())
    }

    private fun showChat(show: Boolean) {

        if (show) {
            binding.llChat.visibility = View.VISIBLE
            binding.progressLoading.visibility = View.GONE

        } else {
            binding.llChat.visibility = View.GONE
            binding.progressLoading.visibility = View.VISIBLE
        }
    }

    /**
     * While an upload has LOADING status, the image button is swapped for a progress indicator,
     * which stops a second pick from starting.
     */
    private fun showImageButton(show: Boolean) {

        if (show) {
            binding.progressImage.visibility = View.GONE
            binding.ivSendImg.visibility = View.VISIBLE

        } else {
            binding.progressImage.visibility = View.VISIBLE
            binding.ivSendImg.visibility = View.GONE
        }
    }

    private fun showSendMessageGroup(show: Boolean) {

        if (show) {
            binding.btnSingIn.visibility = View.GONE
            binding.llSendMsgGroup.visibility = View.VISIBLE

        } else {
            binding.btnSingIn.visibility = View.VISIBLE
            binding.llSendMsgGroup.visibility = View.GONE
        }
    }

    private companion object {
        const val TAG = "ChatFragment"
    }
}
