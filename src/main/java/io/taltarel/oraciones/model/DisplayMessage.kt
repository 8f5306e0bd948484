/*
 * Flattened message for display, combining author details, ownership, block and report flags, and
 * login state.
 */
package io.taltarel.oraciones.model

data class DisplayMessage(
	val id: String,
	val userId: String,
	val userPicture: String,
	val username: String,
	val content: String,
	val messagePicture: String,
	val mine: Boolean,
	val blockedMsg: Boolean,
	val reportedMsg: Boolean,
	val blockedUser: Boolean,
	val reportedUser: Boolean,
	val loggedIn: Boolean
)
