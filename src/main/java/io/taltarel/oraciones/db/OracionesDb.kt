/*
 * Room database that holds the prayers and categories tables and hands out their DAOs. The schema
 * is not exported.
 */
package io.taltarel.oraciones.db

import androidx.room.Database
import androidx.room.RoomDatabase
import io.taltarel.oraciones.model.local.Category
import io.taltarel.oraciones.model.local.Prayer

@Database(entities = [Prayer::class, Category::class], version = 1, exportSchema = false)
abstract class OracionesDb : RoomDatabase() {

    abstract fun prayerDao(): PrayerDao

    abstract fun categoryDao(): CategoryDao
}
