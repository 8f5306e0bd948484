/*
 * Removes a reported message's cache entry by id, then signals UPDATED for the given position,
 * while _messages keeps the message.
 */
package io.taltarel.oraciones.viewmodel

import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.viewmodel.ChatViewModel.ChatState
import io.taltarel.oraciones.viewmodel.ChatViewModel.State

internal suspend fun ChatViewModel.dropReportedMessage(message: Message, position: Int) {
  messagesCache.remove(message.id)
  _chatState.value = ChatState(State.UPDATED, position)
}
