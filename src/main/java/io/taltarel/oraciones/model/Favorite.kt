/*
 * Links a user id to a prayer id; Firebase neither writes nor reads id as a stored field.
 */
package io.taltarel.oraciones.model

import com.google.firebase.database.Exclude
import io.taltarel.firebasemodule.Item

data class Favorite(
        @get:Exclude
        @set:Exclude
        override var id: String = "",

        var userId: String = "",
        var prayerId: String = ""
) : Item
