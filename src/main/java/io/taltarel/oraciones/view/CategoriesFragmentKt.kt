package io.taltarel.oraciones.view

/**
 * File-private, so each file can declare its own TAG without clashing.
 */
private const val TAG = "CategoriesFragment"
