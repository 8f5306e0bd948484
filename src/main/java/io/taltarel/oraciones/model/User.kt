/*
 * Holds a username and small and big picture values; the defaults give Firebase the no-argument
 * constructor it needs.
 */
package io.taltarel.oraciones.model

import com.google.firebase.database.Exclude
import io.taltarel.firebasemodule.Item

data class User(
        @get:Exclude
        @set:Exclude
        override var id: String = "",
        var username: String = "",
        var smallPicture: String = "",
        var bigPicture: String = ""
) : Item
