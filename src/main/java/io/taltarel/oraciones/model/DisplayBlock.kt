/*
 * Block prepared for display, which adds the target user's name.
 */
package io.taltarel.oraciones.model

data class DisplayBlock(
	var id: String = "",
	var targetUserId: String = "",
	var targetUsername: String = ""
)
