/*
 * Room queries that look up prayers by title, by id, by category, or by text search.
 */
package io.taltarel.oraciones.db

import androidx.room.Dao
import androidx.room.Query
import io.taltarel.oraciones.model.local.Prayer

@Dao
interface PrayerDao {

    @Query("SELECT * FROM prayers WHERE title IN (:titles)")
    suspend fun getPrayersFromTitles(titles: List<String>): List<Prayer>

    @Query("SELECT * FROM prayers WHERE id = :id")
    suspend fun getPrayer(id: Int): Prayer

    @Query("SELECT * FROM prayers WHERE id IN (:ids)")
    suspend fun getPrayers(ids: List<Int>): List<Prayer>

    /**
     * This reads only id, title and category, so the returned rows lack the content column.
     */
    @Query("SELECT id, title, category FROM prayers WHERE category = :category")
    suspend fun getCategoryPrayers(category: Int): List<Prayer>

    /**
     * LIKE matches the whole value, so callers must add % wildcards for a partial match. Disabled
     * prayers are left out.
     */
    @Query("SELECT id, title, category FROM prayers WHERE enabled AND (title LIKE :query OR content LIKE :query)")
    suspend fun search(query: String): List<Prayer>
}
