/*
 * Hands one loaded display message directly to the caller's callback.
 */
package io.taltarel.oraciones.viewmodel

import io.taltarel.oraciones.model.DisplayMessage

internal suspend fun emitLoadedMessage(
  messageReady: ((DisplayMessage) -> Unit),
  msg: DisplayMessage,
) {
  messageReady(msg)
}
