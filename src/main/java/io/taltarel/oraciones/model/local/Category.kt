/*
 * Room entity stored in the categories table; getItemId returns its primary key, and position
 * defaults to 0.
 */
package io.taltarel.oraciones.model.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
data class Category(
    @PrimaryKey var id: Int,
    var title: String,
    var icon: String,
    var position: Int = 0
) : LocalItem {
    override fun getItemId(): Int = id
}
