/*
 * Qualifier that marks the app-wide DatabaseApi binding.
 */
package io.taltarel.oraciones.di

import javax.inject.Qualifier

@Qualifier
annotation class FirebaseDb
