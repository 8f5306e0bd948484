/*
 * Puts the message first in the message list, then publishes an ADDED chat state carrying the
 * values 0 and 1.
 */
package io.taltarel.oraciones.viewmodel

import io.taltarel.oraciones.model.Message

internal fun ChatViewModel.addUploadedMessage(msg: Message) {
    _messages.add(0, msg)
    _chatState.value = ChatViewModel.ChatState(ChatViewModel.State.ADDED, 0, 1)
}
