/*
 * Shows chat messages in a RecyclerView, one row per entry of a list the adapter only reads and
 * never changes. Each row starts hidden and collapsed, asks the MessageLoader to turn its Message
 * into a DisplayMessage, and fills in its views only when that result arrives and still matches
 * the row. Row buttons and menu items report back through ActionsListener. The owner reports list
 * changes through processState, which also asks for more messages when the last visible row comes
 * within loadAt of the end. The adapter must be attached to a RecyclerView with a
 * LinearLayoutManager before processState or updateVisibleItems is called, because both read the
 * layout manager set on attach.
 */
package io.taltarel.oraciones.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.bumptech.glide.Glide
import io.taltarel.oraciones.R
import io.taltarel.oraciones.databinding.ChatMessageBinding
import io.taltarel.oraciones.model.DisplayMessage
import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.viewmodel.ChatViewModel

private const val TAG = "MessageAdapter"

/**
 * Rows are read from messages by index. Each change the owner makes to that list must be reported
 * through processState with the matching index and count, or the rows and the list fall out of
 * step.
 */
class MessageAdapter(
    private val messages: List<Message>,
    private val listener: ActionsListener,
    private val messageLoader: MessageLoader
) : RecyclerView.Adapter<MessageAdapter.MessageHolder>() {

    /**
     * The actions that take a position get the index read when the click happens, together with
     * the message at that index. The user-level actions get the DisplayMessage the row last
     * finished loading.
     */
    interface ActionsListener {
        fun onScrolledNearEnd()

        fun onToggleUserBlock(message: DisplayMessage)

        fun onToggleMessageBlock(message: Message, position: Int)

        fun onToggleUserReport(message: DisplayMessage)

        fun onToggleMessageReport(message: Message, position: Int)

        fun onRemove(message: Message, position: Int)

        fun onLongClick(message: DisplayMessage)

        fun onImageClick(message: DisplayMessage)
    }

    /**
     * load may call back at once or later. bind ignores a result whose id no longer matches the
     * message the row is showing.
     */
    interface MessageLoader {
        fun load(message: Message, messageReady: (DisplayMessage) -> Unit)
    }

    /**
     * An inner class, so the click handlers can read the adapter's messages and listener.
     */
    inner class MessageHolder(val binding: ChatMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder builds one popup menu, anchored to its menu button, and reuses it for every
         * message the row shows.
         */
        private val menu =
            PopupMenu(
                binding.root.context,
                binding.btnMessageMenu,
                Gravity.END
            )

        /**
         * The items are looked up once in init. Their titles are rewritten on each completed load,
         * so each item names the action that undoes the current state.
         */
        val reportMsgItem: MenuItem
        val blockMsgItem: MenuItem
        private val blockUserItem: MenuItem
        val reportUserItem: MenuItem

        /**
         * Set only inside the load callback. It holds the last message this row finished showing,
         * and the long-click, image-click and user-level menu handlers read it instead of the
         * list.
         */
        lateinit var displayMessage: DisplayMessage

        /** The id of the message bound last; a load that comes back for another one is stale. */
        private var boundMessageId = ""

        init {
            menu.inflate(R.menu.message)

            reportMsgItem = menu.menu.findItem(R.id.toggle_msg_report)
            blockMsgItem = menu.menu.findItem(R.id.toggle_msg_block)
            blockUserItem = menu.menu.findItem(R.id.toggle_user_block)
            reportUserItem = menu.menu.findItem(R.id.toggle_user_report)

            menu.setOnMenuItemClickListener { menuItem: MenuItem ->
                return@setOnMenuItemClickListener when (menuItem.itemId) {
                    R.id.toggle_msg_report -> {
                        // The position is read at click time, not bind time, because rows shift
                        // after inserts and removals. The listener gets the same index used to
                        // fetch the message. A row on its way out has none.
                        val pos = adapterPosition
                        if (pos == NO_POSITION) return@setOnMenuItemClickListener true
                        val message = messages[pos]
                        listener.onToggleMessageReport(message, pos)
                        true
                    }
                    R.id.toggle_msg_block -> {
                        val pos = adapterPosition
                        if (pos == NO_POSITION) return@setOnMenuItemClickListener true
                        val message = messages[pos]
                        listener.onToggleMessageBlock(message, pos)
                        true
                    }
                    // User actions concern the message's author rather than the row, so they use
                    // the loaded DisplayMessage and need no position.
                    R.id.toggle_user_block -> {
                        listener.onToggleUserBlock(displayMessage)
                        true
                    }
                    R.id.toggle_user_report -> {
                        listener.onToggleUserReport(displayMessage)
                        true
                    }
                    else -> {
                        // Any other item id is reported as not handled.
                        false
                    }
                }
            }

            binding.btnMessageMenu.setOnClickListener {
                menu.show()
            }

            binding.root.setOnLongClickListener {
                listener.onLongClick(displayMessage)
                true
            }

            binding.ivMessagePicture.setOnClickListener {
                listener.onImageClick(displayMessage)
            }
        }

        /**
         * Every view is reset first, because a recycled row still carries the previous message's
         * state, and the loaded result must not mix with it.
         */
        fun bind(message: Message, position: Int) {
            with(binding) {
                // Keep the row hidden and collapsed until the message is loaded
                vgUserPictureBackground.visibility = View.GONE
                tvUser.text = ""
                tvMessage.visibility = View.GONE
                ivMessagePicture.visibility = View.GONE
                btnMessageMenu.visibility = View.GONE
                btnRemoveMessage.visibility = View.GONE
                root.alpha = 0f
                root.layoutParams.height = 1

                // The loader may deliver later. All the visible setup happens inside the callback,
                // and only while this row still shows the message it asked for.
                boundMessageId = message.id
                messageLoader.load(message) { msg: DisplayMessage ->
                    if (!msg.blockedUser && msg.id == boundMessageId) {
                        val context = root.context

                        val animator =
                            ObjectAnimator.ofFloat(root, View.ALPHA, 0.0f, 1.0f)
                        // A 300 ms fade in from the zero alpha set before loading.
                        animator.duration = 300
                        animator.start()

                        displayMessage = msg
                        // This undoes the height of 1 set during reset, so the row takes the size
                        // of its content.
                        root.layoutParams.height = WRAP_CONTENT

                        // A blank picture address falls back to the app icon resource. The value
                        // is typed Any because Glide's load accepts either a string or a resource
                        // id.
                        val userImage: Any = msg.userPicture.ifBlank { R.mipmap.app_icon }
                        setUserName(context, msg, tvUser)
                        Glide.with(context)
                            .load(userImage)
                            .error(R.drawable.ic_baseline_search_24)
                            .into(ivUserPicture)
                        configureMsgContent(context, msg, tvMessage, ivMessagePicture)

                        // Your own messages get the picture background and the remove button.
                        // Other people's messages get the menu, so the block and report actions
                        // can only be reached for messages that are not yours.
                        if (msg.mine) {
                            vgUserPictureBackground.visibility = View.VISIBLE
                            btnRemoveMessage.visibility = View.VISIBLE
                        } else {
                            btnMessageMenu.visibility = View.VISIBLE
                        }

                        blockMsgItem.title = if (msg.blockedMsg)
                            context.getString(
                                R.string.remove_message_block
                            )
                        else
                            context.getString(
                                R.string.block_message
                            )

                        reportMsgItem.title = if (msg.reportedMsg)
                            context.getString(
                                R.string.remove_message_report
                            )
                        else
                            context.getString(
                                R.string.report_message
                            )

                        reportUserItem.title = if (msg.reportedUser)
                            context.getString(
                                R.string.remove_user_report
                            )
                        else
                            context.getString(
                                R.string.report_user
                            )
                    }
                }
            }
        }
    }

    /**
     * The number of rows from the end at which more messages are requested. For example, with 50
     * messages, a last visible position of 40 or more triggers a request.
     */
    private val loadAt = 10
    /**
     * Assigned in onAttachedToRecyclerView. Any call that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layoutManager: LinearLayoutManager

    init {
        Log.i(TAG, "MessageAdapter: messages size: ${messages.size} ")
    }

    /**
     * NO_POSITION also triggers a request, so an empty or not yet laid out list asks for its first
     * page.
     */
    private fun notifyIfNearEnd() {
        val lastItemPosition = layoutManager.findLastVisibleItemPosition()

        Log.i(
            TAG,
            "notifyIfNearEnd: last item position: $lastItemPosition, size: ${messages.size}"
        )

        if (lastItemPosition == NO_POSITION ||
            lastItemPosition >= messages.size - loadAt
        ) {
            listener.onScrolledNearEnd()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // The cast throws if the RecyclerView uses any other kind of layout manager.
        layoutManager = recyclerView.layoutManager as LinearLayoutManager

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // This runs on every scroll state change, not only when scrolling stops, so one
                // gesture can call onScrolledNearEnd more than once.
                notifyIfNearEnd()
            }
        })
    }

    /**
     * Rebinding makes bind reset each row in the window and run the loader again, so the rows pick
     * up the latest block and report flags.
     */
    fun updateVisibleItems() {
        if (messages.isEmpty()) {
            return
        }

        // Example: visible rows 5..12 give notifyItemRangeChanged(2, 13), a window widened by
        // three rows on each side and kept within the list.
        val edgeSize = 3
        var firstVisible = layoutManager.findFirstVisibleItemPosition()
        firstVisible = (firstVisible - edgeSize).coerceAtLeast(0)
        var lastVisible = layoutManager.findLastVisibleItemPosition()
        lastVisible = (lastVisible + edgeSize).coerceAtMost(messages.size)
        notifyItemRangeChanged(firstVisible, lastVisible - firstVisible)
    }

    /**
     * state.indexChange is the first affected position and state.count is the number of rows.
     * REMOVED and UPDATED use only the index.
     */
    fun processState(state: ChatViewModel.ChatState) {
        Log.i(TAG, "processState: state: ${state}")

        when (state.state) {
            ChatViewModel.State.ADDED -> {
                notifyItemRangeInserted(state.indexChange, state.count)
                // When messages are inserted at the top, the list scrolls there so they come into
                // view.
                if (state.indexChange == 0) {
                    layoutManager.scrollToPosition(0)
                }
            }
            ChatViewModel.State.REMOVED ->
                notifyItemRemoved(state.indexChange)
            ChatViewModel.State.REMOVED_MULTIPLE ->
                notifyItemRangeRemoved(state.indexChange, state.count)
            ChatViewModel.State.UPDATED ->
                notifyItemChanged(state.indexChange)
            else ->
                Log.w(TAG, "processState: Unsupported state: $state")
        }

        // Any insert or removal can move the end within the threshold, so this is rechecked after
        // every state but a page of zero messages, which inserts nothing: asking again after it
        // would ask for empty pages without end.
        if (state.state != ChatViewModel.State.ADDED || state.count > 0)
            notifyIfNearEnd()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val binding =
            ChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        // The holder is created before the remove listener is set, so the listener can capture it
        // and read its position when clicked.
        val holder = MessageHolder(binding)

        // The position is resolved at click time for the same reason as the menu items, and a
        // row on its way out has none.
        binding.btnRemoveMessage.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == NO_POSITION) return@setOnClickListener
            val message = messages[pos]
            listener.onRemove(message, pos)
        }

        return holder
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        holder.bind(messages[position], position)
    }

    override fun getItemCount() =
        messages.size

    /**
     * A reported user's name gets an orange reported mark and a space in front of it. Otherwise
     * the name appears alone.
     */
    fun setUserName(context: Context, msg: DisplayMessage, textView: TextView) {
        val spannable = SpannableStringBuilder()

        if (msg.reportedUser) {
            spannable.append(
                context.getString(R.string.reported_mark),
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.orange
                    )
                ),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.append(" ")
        }

        spannable.append(msg.username)

        // The builder is wrapped in an immutable SpannedString before it is handed to the view.
        textView.text = SpannedString(spannable)
    }

    /**
     * Exactly one text branch applies, in this order: blocked and reported, blocked, reported,
     * plain content. If none applies, the text view stays hidden as bind left it.
     */
    fun configureMsgContent(
        context: Context,
        msg: DisplayMessage,
        textView: TextView,
        imageView: ImageView
    ) {
        // A blocked message never shows its content. Only the notice is displayed.
        if (msg.blockedMsg && msg.reportedMsg) {
            textView.visibility = View.VISIBLE

            val spannable = SpannableStringBuilder()
            spannable.append(
                context.getString(R.string.blocked_and_reported_message),
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.orange
                    )
                ),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = SpannedString(spannable)
        } else if (msg.blockedMsg) {
            textView.visibility = View.VISIBLE

            val spannable = SpannableStringBuilder()
            spannable.append(
                context.getString(R.string.blocked_message),
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.orange
                    )
                ),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = SpannedString(spannable)
        } else if (msg.reportedMsg) {
            textView.visibility = View.VISIBLE

            val spannable = SpannableStringBuilder()
            spannable.append(
                context.getString(R.string.reported_message),
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.orange
                    )
                ),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // A message that is reported but not blocked still shows its content, placed one blank
            // line below the notice.
            if (msg.content.isNotBlank()) {
                spannable.append("\n\n")
                spannable.append(msg.content)
            }

            textView.text = SpannedString(spannable)
        } else if (msg.content.isNotBlank()) {
            textView.visibility = View.VISIBLE
            textView.text = msg.content
        }

        // A blocked message never shows its picture, and a blank picture address leaves the image
        // hidden.
        if (!msg.blockedMsg) {
            if (msg.messagePicture.isNotBlank()) {
                imageView.visibility = View.VISIBLE
                Glide.with(context)
                    .load(msg.messagePicture)
                    .error(R.drawable.ic_baseline_search_24)
                    .into(imageView)
            }
        }
    }
}
