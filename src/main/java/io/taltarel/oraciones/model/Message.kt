/*
 * Holds a user uid with message text and an image value; Firebase skips id because of the exclude
 * annotations.
 */
package io.taltarel.oraciones.model

import com.google.firebase.database.Exclude
import io.taltarel.firebasemodule.Item

data class Message(
        @get:Exclude
        @set:Exclude
        override var id: String = "",
        var userUID: String = "",
        var message: String = "",
        var image: String = ""
) : Item
