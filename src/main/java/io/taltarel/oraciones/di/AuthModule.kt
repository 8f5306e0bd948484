/*
 * Hilt module that provides one app-wide Auth instance, built from the application context and the
 * web client id stored in string resources.
 */
package io.taltarel.oraciones.di

import android.content.Context
import android.util.Log
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.taltarel.firebasemodule.Auth
import io.taltarel.oraciones.R
import javax.inject.Singleton

private const val TAG = "AuthModule"

@Module
@InstallIn(SingletonComponent::class)
object AuthModule {

    @Provides
    @Singleton
    fun auth(@ApplicationContext context: Context): Auth {
        // This id comes from a generated string resource, so the build must supply it.
        val clientId = context.getString(R.string.default_web_client_id)
        return Auth(context, clientId).also { auth ->
            Log.i(TAG, "auth: $auth")
        }
    }
}
