package io.taltarel.oraciones.holder

/**
 * File-private, so it does not clash with other TAG constants.
 */
private const val TAG = "CategoryHolder"
