/*
 * Uploads a picked image as the current user, then on the main thread either reports failure or
 * sends a message carrying the uploaded image's URI.
 */
package io.taltarel.oraciones.viewmodel

import android.content.Context
import android.net.Uri
import io.taltarel.oraciones.model.Message
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.uploadImage
import io.taltarel.oraciones.viewmodel.ChatViewModel.ImageStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.uploadImageMessage(context: Context, uri: Uri) {
  val fbUri = uploadImage(context, uri, Constants.MSG_PICTURE_SIZE, currentUserId)
  withContext(Dispatchers.Main) {
    // A null URI means the upload failed: ERROR is set and then DONE, so the status ends at DONE
    // either way.
    if (fbUri == null) {
      _imageStatus.value = ImageStatus.ERROR
      _imageStatus.value = ImageStatus.DONE
      return@withContext
    }

    val message = Message(image = fbUri.toString(), userUID = currentUserId)
    uploadMessage(message)
    _imageStatus.value = ImageStatus.DONE
  }
}
