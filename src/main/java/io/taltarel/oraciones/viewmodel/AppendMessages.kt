/*
 * Appends a batch of messages, then publishes an ADDED state saying where the batch landed in the
 * list.
 */
package io.taltarel.oraciones.viewmodel

import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.viewmodel.ChatViewModel.ChatState
import io.taltarel.oraciones.viewmodel.ChatViewModel.State

internal suspend fun ChatViewModel.appendMessages(newMessages: List<Message>) {
  // The offset is read before addAll so it is the old size: with 2 existing and 3 new, offset is 2
  // and limit is 3.
  val offset = _messages.size
  val limit = newMessages.size
  _messages.addAll(newMessages)
  _chatState.value = ChatState(State.ADDED, offset, limit)
}
