/*
 * Clears every cache entry first, then runs the caller's afterChange callback.
 */
package io.taltarel.oraciones.viewmodel

internal suspend fun ChatViewModel.evictCacheAndNotify(afterChange: () -> Unit) {
  messagesCache.evictAll()
  afterChange()
}
