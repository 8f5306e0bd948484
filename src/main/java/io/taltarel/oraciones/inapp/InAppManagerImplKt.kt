/*
 * String keys and a log tag, visible only within this file.
 */
package io.taltarel.oraciones.inapp

private const val NEW_PRODUCTS_LOCAL = "new_products_local"

private const val OWNED_PRODUCTS_LOCAL = "owned_products_local"

private const val TAG = "InAppManagerImpl"
