/*
 * Hilt module that provides one app-wide InAppManager, created with the application context and
 * the product list.
 */
package io.taltarel.oraciones.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.taltarel.oraciones.inapp.InAppManager
import io.taltarel.oraciones.inapp.InAppManagerImpl
import io.taltarel.oraciones.inapp.getInAppProducts
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object InAppModule {

    @Provides
    @Singleton
    fun provideInAppManager(@ApplicationContext context: Context): InAppManager {
        // Because the binding is a singleton, the product list is read once, when the manager is
        // first injected.
        return InAppManagerImpl(context, getInAppProducts())
    }
}
