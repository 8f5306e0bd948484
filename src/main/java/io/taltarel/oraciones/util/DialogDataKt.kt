package io.taltarel.oraciones.util

/**
 * Extra keys shared by intent senders and DialogData.set. Renaming one breaks intents already
 * built with the old key.
 */
const val actionKey = "action"
const val titleKey = "title"
const val messageKey = "message"
const val acceptButtonKey = "accept_button"
const val cancelButtonKey = "cancel_button"
