package io.taltarel.oraciones.view

/**
 * File-private, so it does not clash with TAG in other files.
 */
private const val TAG = "MainActivity"

private const val MAIN_FRAGMENT_TAG = "main_fragment"
