/*
 * Backs the chat screen. It pages messages from chatPager into the in-memory `_messages` list, and
 * `chatState` tells observers which range of that list changed. Sending, deleting, blocking and
 * reporting each do their database work on Dispatchers.IO, then switch to Main before touching the
 * list or any LiveData. The adapter asks for rows through load, which reads the author and the
 * current user's block and report entries and keeps the resulting DisplayMessage in messagesCache.
 * Every send and toggle call depends on currentUserId, which updateUserId sets, and returns at
 * once while it is blank.
 */
package io.taltarel.oraciones.viewmodel

import android.content.Context
import android.net.Uri
import android.util.Log
import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import io.taltarel.firebasemodule.DatabaseApi
import io.taltarel.firebasemodule.PagingModule
import io.taltarel.oraciones.adapter.MessageAdapter
import io.taltarel.oraciones.di.ChatPagingModule
import io.taltarel.oraciones.di.FirebaseDb
import io.taltarel.oraciones.model.Block
import io.taltarel.oraciones.model.DisplayMessage
import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.model.Report
import io.taltarel.oraciones.model.User
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.Event
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "ChatViewModel"

/**
 * Parent node of per-message block entries: each child is named by a message id and holds one
 * Report per user who blocked it, so lookups filter that child by userId.
 */
private const val BLOCKED_MSGS_NODE = "blocked_messages"

/**
 * Same layout as BLOCKED_MSGS_NODE, but for reports; toggleMessageReport also counts every child
 * of a message's node against the reports threshold.
 */
private const val REPORTED_MSGS_NODE = "reports"

/**
 * Parent node of user blocks, keyed by the id of the user who blocks; each entry under that key is
 * a Block, looked up by targetUserId.
 */
private const val BLOCKED_USERS_NODE = "blocks"

/**
 * Same layout as BLOCKED_USERS_NODE, holding user reports, which are also stored as Block objects.
 */
private const val REPORTED_USERS_NODE = "reported_users"

/**
 * Implements MessageAdapter.MessageLoader through load, so the adapter gets each row's
 * DisplayMessage from here.
 */
class ChatViewModel @Inject constructor(
        repo: Repository,
        @ChatPagingModule
        private val chatPager: PagingModule<Message>,
        @FirebaseDb private val firebaseDb: DatabaseApi
): ViewModel(), MessageAdapter.MessageLoader {

    /**
     * Empty means no signed-in user; updateUserId maps null to it.
     */
    var currentUserId: String = ""

    /**
     * Written through value, which LiveData accepts only on the main thread, hence the
     * withContext(Dispatchers.Main) steps before each write.
     */
    internal val _chatState = MutableLiveData<ChatState>()
    /**
     * Exposed read-only as messages; each change to it is announced through _chatState with the
     * affected range.
     */
    internal val _messages = mutableListOf<Message>()
    internal val _imageStatus = MutableLiveData(ImageStatus.DONE)
    /**
     * Without a sizeOf override LruCache counts entries, so it holds at most 200 DisplayMessages
     * keyed by message id; dropped entries are rebuilt by load on the next request.
     */
    internal val messagesCache = LruCache<String, DisplayMessage>(200)
    /**
     * Kept so reload can cancel a page request that is still running.
     */
    private var loadJob: Job? = null

    /**
     * Initializers and init blocks run in source order, so this must stay below the fields
     * loadMessages uses; declaring loadJob under it would reset the job started here back to null.
     */
    init {
        loadMessages()
    }

    internal val _removeEvent = MutableLiveData<Event<String>>()

    /**
     * Each new id gets a fresh LiveData that already holds it wrapped in an Event, so observers
     * get one event per id change.
     */
    val userIdEvent: LiveData<Event<String>> = repo.currentUserId.switchMap { id ->
        object: LiveData<Event<String>>() {
            init {
                value = Event(id)
            }
        }
    }

    /**
     * user.value is read once, when repo.currentUser emits; later changes inside that object reach
     * observers only if currentUser emits again.
     */
    val userEvent: LiveData<Event<User?>> = repo.currentUser.switchMap { user ->
        object: LiveData<Event<User?>>() {
            init {
                value = Event(user.value)
            }
        }
    }

    val chatState: LiveData<ChatState> get() = _chatState
    val messages: List<Message> get() = _messages
    val imageStatus: LiveData<ImageStatus> get() = _imageStatus
    val removeEvent: LiveData<Event<String>> get() = _removeEvent

    /**
     * While the state is LOADING, further calls are ignored, so repeated scroll triggers cannot
     * request a page twice; the guard lifts only when something else writes _chatState.
     */
    fun loadMessages() {
        Log.i(TAG, "loadMessages: state: ${chatState.value}")
        if (chatState.value?.state != State.LOADING) {
            _chatState.value = ChatState(State.LOADING)
            loadJob = viewModelScope.launch(Dispatchers.IO) {
                val newMessages = chatPager.next()
                // Once reload has cancelled this job, withContext throws CancellationException
                // instead of running the block, so a stale page is not appended.
                withContext(Dispatchers.Main) {
                    // indexChange is where the new page starts in the list and count its size.
                    // With 20 messages loaded and a page of 10, the index is 20 and the count 10.
                    appendMessages(newMessages)
                }
            }
        }
    }

    /**
     * Must run on the main thread, since it sets _chatState.value directly. Posting
     * REMOVED_MULTIPLE also replaces a LOADING state, so the loadMessages call at the end starts
     * even if a page was still in flight.
     */
    fun reload() {
        // A page still on its way belongs to the old list.
        loadJob?.cancel()
        chatPager.setup()

        val oldCount = _messages.size
        _messages.clear()
        messagesCache.evictAll()

        // With 30 rows shown, observers get ChatState(REMOVED_MULTIPLE, 0, 30), then LOADING, and
        // later the new first page.
        _chatState.value = ChatState(State.REMOVED_MULTIPLE, 0, oldCount)
        loadMessages()
    }

    fun sendImage(context: Context, uri: Uri) {
        if (currentUserId.isBlank()) {
            return
        }
        // Set before the coroutine starts, so progress shows at once; the caller must be on the
        // main thread.
        _imageStatus.value = ImageStatus.LOADING
        viewModelScope.launch(Dispatchers.IO) {
            uploadImageMessage(context, uri)
        }
    }

    fun sendMessage(text: String) {
        if (currentUserId.isBlank()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            uploadMessage(Message(
                    userUID = currentUserId,
                    message = text
            ))
        }
    }

    /**
     * Adds the message returned by pushItem, not the local item, and only after the push
     * completes; if pushItem returns null, the !! fails the coroutine with NullPointerException
     * and no row is added.
     */
    internal suspend fun uploadMessage(item: Message) {
        val message = firebaseDb.pushItem("messages", item)!!
        withContext(Dispatchers.Main) {
            addUploadedMessage(message)
        }
    }

    /**
     * The row stays in the list until the database removal has finished; event is passed on to
     * removeMessageAt with the removal.
     */
    fun removeMessage(message: Message, position: Int, event: String) {
        viewModelScope.launch(Dispatchers.IO) {
            firebaseDb.removeItem("messages", message)
            withContext(Dispatchers.Main) {
                // Sends and reloads move or drop rows meanwhile, so the index is looked up again
                // when the coroutine resumes on Main.
                val index = _messages.indexOf(message)
                if (index >= 0) removeMessageAt(index, event)
            }
        }
    }

    /**
     * If the current user has no entry under this message, a Report is pushed; otherwise every
     * entry of theirs is deleted, duplicates included. The lookup filters by userId, so other
     * users' blocks are never touched.
     */
    fun toggleMessageBlock(message: Message, position: Int) {
        val blockPath = "$BLOCKED_MSGS_NODE/${message.id}"
        if (currentUserId.isBlank()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val blockedMessages = getBlockedMessages(message.id)
            if (blockedMessages.isEmpty()) {
                firebaseDb.pushItem(blockPath, Report(
                        userId = currentUserId,
                        messageId = message.id
                ))
            } else {
                blockedMessages.forEach { blockedMessage ->
                    firebaseDb.removeItem(blockPath, blockedMessage)
                }
            }

            withContext(Dispatchers.Main) {
                // Looked up again, as in removeMessage.
                val index = _messages.indexOf(message)
                if (index >= 0) dropBlockedMessage(message, index)
            }
        }
    }

    /**
     * Same toggle as toggleMessageBlock, but under REPORTED_MSGS_NODE. Only a new report can
     * trigger removal of the message for everyone.
     */
    fun toggleMessageReport(message: Message, position: Int) {
        val reportPath = "$REPORTED_MSGS_NODE/${message.id}"
        if (currentUserId.isBlank()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val reportedMessages = getReportedMessages(message.id)
            if (reportedMessages.isNotEmpty()) {
                reportedMessages.forEach { reportedMessage ->
                    firebaseDb.removeItem(reportPath, reportedMessage)
                }
            } else {
                firebaseDb.pushItem(reportPath, Report(
                        userId = currentUserId,
                        messageId = message.id
                ))
                // Read from the database on every new report; a missing value falls back to
                // Constants.DEFAULT_REPORTS_THRESHOLD.
                val reportsThreshold = firebaseDb.snapshotFromTask(
                        firebaseDb.reference
                                .child(Constants.REPORTS_THRESHOLD_PATH)
                                .get()
                ).getValue(Int::class.java) ?: Constants.DEFAULT_REPORTS_THRESHOLD
                // Counts reports from all users, including the one just pushed. If the threshold
                // is 3 and two reports already exist, this push makes 3, and 3 >= 3 removes the
                // message.
                val reports = firebaseDb.snapshotFromTask(
                        firebaseDb.reference
                                .child(reportPath)
                                .get()
                ).children.mapNotNull {
                    it.getValue(Report::class.java)?.apply {
                        id = it.key!!
                    }
                }
                // Enough reports remove the message for everyone
                if (reports.size >= reportsThreshold) {
                    // removeMessage starts its own coroutine and posts REMOVED for this message.
                    // Returning here skips the UPDATED state for a row that is about to disappear.
                    removeMessage(message, position, "Mensaje eliminado debido al número de reportes")
                    return@launch
                }
            }

            // Reached after an unreport, or when a new report stays below the threshold.
            withContext(Dispatchers.Main) {
                val index = _messages.indexOf(message)
                if (index >= 0) dropReportedMessage(message, index)
            }
        }
    }

    /**
     * Entries live under the current user's node, so unblocking deletes every Block this user
     * holds for targetUserId; afterChange is handed to evictCacheAndNotify on Main.
     */
    fun toggleUserBlock(targetUserId: String, afterChange: () -> Unit) {
        val blockPath = "$BLOCKED_USERS_NODE/${currentUserId}"
        if (currentUserId.isBlank()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val blockedUsers = getBlockedUsers(targetUserId)
            if (blockedUsers.isEmpty()) {
                firebaseDb.pushItem(blockPath, Block(
                        sourceUserId = currentUserId,
                        targetUserId = targetUserId
                ))
            } else {
                blockedUsers.forEach { blockedUser ->
                    firebaseDb.removeItem(blockPath, blockedUser)
                }
            }

            withContext(Dispatchers.Main) {
                evictCacheAndNotify(afterChange)
            }
        }
    }

    /**
     * Same toggle as toggleUserBlock, stored under REPORTED_USERS_NODE.
     */
    fun toggleUserReport(targetUserId: String, afterChange: () -> Unit) {
        val reportPath = "$REPORTED_USERS_NODE/${currentUserId}"
        if (currentUserId.isBlank()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val reportedUsers = getReportedUsers(targetUserId)
            if (reportedUsers.isEmpty()) {
                firebaseDb.pushItem(reportPath, Block(
                        sourceUserId = currentUserId,
                        targetUserId = targetUserId
                ))
            } else {
                reportedUsers.forEach { reportedUser ->
                    firebaseDb.removeItem(reportPath, reportedUser)
                }
            }

            withContext(Dispatchers.Main) {
                evictCacheAndNotify(afterChange)
            }
        }
    }

    fun clearCache() {
        messagesCache.evictAll()
    }

    /**
     * Cached DisplayMessages hold mine, loggedIn and the block and report flags, all derived from
     * currentUserId, so entries built for the previous user are discarded.
     */
    fun updateUserId(userId: String?) {
        this.currentUserId = userId ?: ""
        clearCache()
    }

    /**
     * On a cache hit, messageReady runs synchronously and no coroutine starts. On a miss, the
     * author and four flags are read on IO, the result is cached, and messageReady runs on Main.
     * If the author is not found, nothing is cached and messageReady is never called. Two misses
     * for the same id each run the queries, and the later put wins.
     */
    override fun load(message: Message, messageReady: (DisplayMessage) -> Unit) {
        messagesCache[message.id]?.let { cachedMessage ->
            messageReady(cachedMessage)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val userUid = message.userUID
            // A blank author id skips the lookup, so such a message is never delivered.
            val profileUser = if (userUid.isBlank()) {
                null
            } else {
                firebaseDb.snapshotFromTask(
                        firebaseDb.reference
                                .child(Constants.USERS_PATH)
                                .child(userUid)
                                .get()
                ).let { snapshot ->
                    snapshot.getValue(User::class.java)?.apply {
                        id = snapshot.key!!
                    }
                }
            }
            // Messages from unknown users are not shown
            profileUser?.let { user ->
                val isMessageBlocked = getBlockedMessages(message.id).isNotEmpty()
                val isMessageReported = getReportedMessages(message.id).isNotEmpty()
                val isUserBlocked = getBlockedUsers(userUid).isNotEmpty()
                val isUserReported = getReportedUsers(userUid).isNotEmpty()
                val displayMessage = DisplayMessage(
                        id = message.id,
                        userId = message.userUID,
                        userPicture = user.smallPicture,
                        username = user.username,
                        content = message.message,
                        messagePicture = message.image,
                        mine = message.userUID == currentUserId && currentUserId.isNotBlank(),
                        blockedMsg = isMessageBlocked,
                        reportedMsg = isMessageReported,
                        blockedUser = isUserBlocked,
                        reportedUser = isUserReported,
                        loggedIn = currentUserId.isNotBlank()
                )
                // Android's LruCache methods are synchronized, so this put from the IO thread does
                // not corrupt the cache.
                messagesCache.put(message.id, displayMessage)
                withContext(Dispatchers.Main) {
                    emitLoadedMessage(messageReady, displayMessage)
                }
            }
        }

    }

    /**
     * Returns only the current user's entries under this message's node, or an empty list with no
     * user. Each Report carries its node key as id; the toggles pass these objects back to
     * removeItem.
     */
    private suspend fun getBlockedMessages(messageId: String): List<Report> {
        if (currentUserId.isBlank()) {
            return emptyList()
        }
        return firebaseDb.snapshotFromTask(
                firebaseDb.reference
                        .child("$BLOCKED_MSGS_NODE/$messageId")
                        .orderByChild("userId")
                        .equalTo(currentUserId)
                        .get()
        ).children.mapNotNull {
            it.getValue(Report::class.java)?.apply {
                id = it.key!!
            }
        }
    }

    /**
     * Same query against REPORTED_MSGS_NODE; the all-users count in toggleMessageReport is a
     * separate read.
     */
    private suspend fun getReportedMessages(messageId: String): List<Report> {
        if (currentUserId.isBlank()) {
            return emptyList()
        }
        return firebaseDb.snapshotFromTask(
                firebaseDb.reference
                        .child("$REPORTED_MSGS_NODE/$messageId")
                        .orderByChild("userId")
                        .equalTo(currentUserId)
                        .get()
        ).children.mapNotNull {
            it.getValue(Report::class.java)?.apply {
                id = it.key!!
            }
        }
    }

    /**
     * Looks in the current user's node for entries aimed at targetUserId; several entries can
     * match, and the toggles remove them all.
     */
    private suspend fun getBlockedUsers(targetUserId: String): List<Block> {
        if (currentUserId.isBlank()) {
            return emptyList()
        }
        return firebaseDb.snapshotFromTask(
                firebaseDb.reference
                        .child("$BLOCKED_USERS_NODE/$currentUserId")
                        .orderByChild("targetUserId")
                        .equalTo(targetUserId)
                        .get()
        ).children.mapNotNull {
            it.getValue(Block::class.java)?.apply {
                id = it.key!!
            }
        }
    }

    /**
     * Same query against REPORTED_USERS_NODE.
     */
    private suspend fun getReportedUsers(targetUserId: String): List<Block> {
        if (currentUserId.isBlank()) {
            return emptyList()
        }
        return firebaseDb.snapshotFromTask(
                firebaseDb.reference
                        .child("$REPORTED_USERS_NODE/$currentUserId")
                        .orderByChild("targetUserId")
                        .equalTo(targetUserId)
                        .get()
        ).children.mapNotNull {
            it.getValue(Block::class.java)?.apply {
                id = it.key!!
            }
        }
    }

    /**
     * indexChange and count give the affected range of messages; reload sends (0, old size), and
     * LOADING keeps the defaults 0 and 0.
     */
    data class ChatState(
            val state: State,
            val indexChange: Int = 0,
            val count: Int = 0
    )

    enum class State {
        LOADING, ADDED, REMOVED, REMOVED_MULTIPLE, UPDATED
    }

    /**
     * Starts as DONE; sendImage switches it to LOADING before uploading.
     */
    enum class ImageStatus {
        LOADING, DONE, ERROR
    }
}
