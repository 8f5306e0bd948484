/*
 * Links a user id to a message id, while id stays outside the fields Firebase stores.
 */
package io.taltarel.oraciones.model

import com.google.firebase.database.Exclude
import io.taltarel.firebasemodule.Item

data class Report(
        @get:Exclude
        @set:Exclude
        override var id: String = "",
        val userId: String = "",
        val messageId: String = ""
) : Item
