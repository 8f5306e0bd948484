/*
 * Hilt module for the local Room database. It provides one shared database instance and gives out
 * its category and prayer DAOs.
 */
package io.taltarel.oraciones.di

import android.content.Context
import android.util.Log
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.taltarel.oraciones.db.CategoryDao
import io.taltarel.oraciones.db.OracionesDb
import io.taltarel.oraciones.db.PrayerDao
import javax.inject.Singleton

private const val DB_NAME = "oraciones.db"

private const val TAG = "RoomModule"

@Module
@InstallIn(SingletonComponent::class)
object RoomModule {

    @Provides
    @Singleton
    fun roomDb(@ApplicationContext context: Context): OracionesDb {
        // On first creation, the database file is copied from the bundled asset db/main.db. After
        // that, the existing file is opened instead.
        return Room.databaseBuilder(
            context,
            OracionesDb::class.java,
            DB_NAME
        )
            .createFromAsset("db/main.db")
            .build()
            .also { db ->
                Log.i(TAG, "roomDb: $db")
            }
    }

    /**
     * The DAO binding is unscoped, but every call draws from the same singleton database, so all
     * DAOs share one connection pool.
     */
    @Provides
    fun categoryDao(db: OracionesDb): CategoryDao {
        return db.categoryDao().also { dao ->
            Log.i(TAG, "categoryDao: $dao")
        }
    }

    @Provides
    fun prayerDao(db: OracionesDb): PrayerDao {
        return db.prayerDao()
            .also { dao -> Log.i(TAG, "prayerDao: $dao") }
    }
}
