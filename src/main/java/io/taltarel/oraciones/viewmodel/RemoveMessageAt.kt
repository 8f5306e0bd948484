/*
 * Removes the message at the position, publishes a REMOVED state for that index, and then emits
 * the given text wrapped in an Event.
 */
package io.taltarel.oraciones.viewmodel

import io.taltarel.oraciones.util.Event
import io.taltarel.oraciones.viewmodel.ChatViewModel.ChatState
import io.taltarel.oraciones.viewmodel.ChatViewModel.State

internal suspend fun ChatViewModel.removeMessageAt(position: Int, event: String) {
  _messages.removeAt(position)
  _chatState.value = ChatState(State.REMOVED, position)
  _removeEvent.value = Event(event)
}
