package io.taltarel.oraciones.viewmodel

/**
 * This log tag is file-private, so it doesn't clash with TAG in other files.
 */
private const val TAG = "MainViewModel"
