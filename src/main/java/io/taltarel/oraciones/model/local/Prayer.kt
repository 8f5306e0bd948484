package io.taltarel.oraciones.model.local

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * Every field has a default, so Prayer() reports item id 0. content and enabled may be null: lists read only id,
 * title and category.
 */
@Entity(tableName = "prayers")
data class Prayer(
    @PrimaryKey var id: Int = 0,
    var title: String = "",
    var content: String? = "",
    var category: Int = 0,
    var enabled: Boolean? = true,
    @Ignore var isFavorite: Boolean = false
) : LocalItem {
    override fun getItemId(): Int = id
}
