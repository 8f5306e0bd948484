/*
 * Firebase-stored record of one user blocking another; the id is excluded from serialization, and
 * its hash serves as the item ID.
 */
package io.taltarel.oraciones.model

import com.google.firebase.database.Exclude
import io.taltarel.firebasemodule.Item
import io.taltarel.oraciones.model.local.LocalItem

data class Block(
	@get:Exclude
	@set:Exclude
	override var id: String = "",
	var sourceUserId: String = "",
	var targetUserId: String = ""
) : Item, LocalItem {
	override fun getItemId(): Int = id.hashCode()
}
