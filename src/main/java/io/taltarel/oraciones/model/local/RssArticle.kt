/*
 * Plain data holder, not a Room entity; every field has a default, so RssArticle() reports id 0.
 */
package io.taltarel.oraciones.model.local

data class RssArticle(
    var id: Int = 0,
    var title: String = "",
    var description: String = "",
    var date: String = "",
    var link: String = "",
    var image: String = ""
) : LocalItem {
    override fun getItemId(): Int = id
}
