/*
 * Holds a dialog's action and texts, read from an Intent's string extras under the keys above. set
 * fills every field from an intent, or clears them all when the intent is null. isValid is true
 * only when all five fields were found.
 */
package io.taltarel.oraciones.util

import android.content.Intent

const val actionKey = "action"
const val titleKey = "title"
const val messageKey = "message"
const val acceptButtonKey = "accept_button"
const val cancelButtonKey = "cancel_button"

data class DialogData(
  var action: String? = null,
  var title: String? = null,
  var message: String? = null,
  var acceptButton: String? = null,
  var cancelButton: String? = null,
) {

  fun isValid(): Boolean {
    return action != null && title != null && message != null && acceptButton != null && cancelButton != null
  }

  /**
   * Every field is overwritten, so an extra missing from the intent resets that field to null
   * rather than keeping its earlier value.
   */
  fun set(intent: Intent?) {
    if (intent == null) {
      clear()
      return
    }

    action = intent.getStringExtra(actionKey)
    title = intent.getStringExtra(titleKey)
    message = intent.getStringExtra(messageKey)
    acceptButton = intent.getStringExtra(acceptButtonKey)
    cancelButton = intent.getStringExtra(cancelButtonKey)
  }

  fun clear() {
    action = null
    title = null
    message = null
    acceptButton = null
    cancelButton = null
  }

}
