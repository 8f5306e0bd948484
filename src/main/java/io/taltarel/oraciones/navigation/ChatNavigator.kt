/*
 * Callback contract for opening an image viewer on a URL string.
 */
package io.taltarel.oraciones.navigation

interface ChatNavigator {
    fun showImageViewer(url: String)
}
