package io.taltarel.oraciones.viewmodel

private const val TAG = "ChatViewModel"

/**
 * Database child node names for blocked messages, reports, blocks and reported users.
 */
private const val BLOCKED_MSGS_NODE = "blocked_messages"

private const val REPORTED_MSGS_NODE = "reports"

private const val BLOCKED_USERS_NODE = "blocks"

private const val REPORTED_USERS_NODE = "reported_users"
