package io.taltarel.oraciones.model.local

/**
 * Every field has a default, so Prayer() reports item id 0.
 */
data class Prayer(
    var id: Int = 0,
    var title: String = "",
    var content: String = "",
    var category: Int = 0,
    var isFavorite: Boolean = false
) : LocalItem {
    override fun getItemId(): Int = id
}
