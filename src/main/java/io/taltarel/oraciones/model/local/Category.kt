package io.taltarel.oraciones.model.local

/**
 * getItemId returns the id field, so changing id changes the item id.
 */
data class Category(var id: Int, var title: String, var icon: String) : LocalItem {
    override fun getItemId(): Int = id
}
