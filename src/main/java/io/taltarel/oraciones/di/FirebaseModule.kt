/*
 * Hilt bindings for database access built on the configured root path. The path comes from a
 * string resource and feeds two things: a singleton DatabaseApi, and a chat paging source that
 * reads messages under that path. The paging source is not scoped, so each injection gets a new
 * one.
 */
package io.taltarel.oraciones.di

import android.content.Context
import android.util.Log
import com.google.firebase.database.FirebaseDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.taltarel.firebasemodule.DatabaseApi
import io.taltarel.firebasemodule.PagingModule
import io.taltarel.oraciones.R
import io.taltarel.oraciones.model.Message
import javax.inject.Singleton

private const val TAG = "FirebaseModule"

@Module
@InstallIn(SingletonComponent::class)
object FirebaseModule {

    @Provides
    @FirebaseDbPath
    fun firebaseDbPath(@ApplicationContext context: Context): String {
        return context.getString(R.string.db_path)
    }

    @Provides
    @FirebaseDb
    @Singleton
    fun firebaseDb(@FirebaseDbPath dbPath: String): DatabaseApi {
        // As a singleton, every consumer of @FirebaseDb shares this one instance.
        return DatabaseApi(dbPath)
    }

    // Chat related

    @Provides
    @ChatPagingModule
    fun chatPagingModule(@FirebaseDbPath dbPath: String): PagingModule<Message> {
        // A blank root path reads from "messages" at the top. A root path such as "dev" reads from
        // "dev/messages".
        val path = if (dbPath.isBlank()) {
            "messages"
        } else {
            "$dbPath/messages"
        }

        // Pages are 20 messages each, read from the end of the list. The reference comes from the
        // default FirebaseDatabase instance and does not go through DatabaseApi.
        return PagingModule(
                reference = FirebaseDatabase.getInstance().reference.child(path),
                type = Message::class.java,
                pageSize = 20,
                from = PagingModule.From.END,
        ).also { Log.i(TAG, "chatPagingModule: $it") }
    }
}
