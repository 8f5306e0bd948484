package io.taltarel.oraciones.view

/**
 * Private to this file, so a TAG with the same name in other files of the package does not clash.
 */
private const val TAG = "ListFragment"
