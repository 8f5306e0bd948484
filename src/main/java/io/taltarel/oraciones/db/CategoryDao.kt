/*
 * Room queries that read prayer categories, either one by id or all of them.
 */
package io.taltarel.oraciones.db

import androidx.room.Dao
import androidx.room.Query
import io.taltarel.oraciones.model.local.Category

@Dao
interface CategoryDao {

    @Query("SELECT * FROM categories WHERE id = :id")
    suspend fun getCategory(id: Int): Category

    /**
     * The list is ordered by the stored position column.
     */
    @Query("SELECT * FROM categories ORDER BY position")
    suspend fun getCategories(): List<Category>
}
