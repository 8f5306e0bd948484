/*
 * Qualifier that marks the injected database root path string.
 */
package io.taltarel.oraciones.di

import javax.inject.Qualifier

@Qualifier
annotation class FirebaseDbPath
