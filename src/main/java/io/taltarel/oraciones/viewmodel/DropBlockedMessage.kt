/*
 * Evicts a blocked message from the cache by its id and publishes an UPDATED state at its
 * position, leaving the message list itself unchanged.
 */
package io.taltarel.oraciones.viewmodel

import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.viewmodel.ChatViewModel.ChatState
import io.taltarel.oraciones.viewmodel.ChatViewModel.State

internal suspend fun ChatViewModel.dropBlockedMessage(message: Message, position: Int) {
  messagesCache.remove(message.id)
  _chatState.value = ChatState(State.UPDATED, position)
}
