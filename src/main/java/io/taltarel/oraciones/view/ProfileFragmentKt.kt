@file:JvmName("ProfileFragmentKt")

package io.taltarel.oraciones.view

/**
 * File-private, so it does not clash with TAG declared in other files of this package.
 */
private const val TAG = "FragmentProfile"
