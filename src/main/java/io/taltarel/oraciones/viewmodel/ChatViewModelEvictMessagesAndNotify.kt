/*
 * Clears every entry from the message cache, then runs the given callback.
 */
package io.taltarel.oraciones.viewmodel

internal fun ChatViewModel.evictMessagesAndNotify(afterChange: () -> Unit) {
    messagesCache.evictAll()

    afterChange()
}
