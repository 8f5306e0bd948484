/*
 * Shared contract through which Category, Prayer and RssArticle each report an integer id.
 */
package io.taltarel.oraciones.model.local

interface LocalItem {
    fun getItemId(): Int
}
