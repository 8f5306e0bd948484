/*
 * Builds a DatabaseApi from a database path: get() pulls the String from dbPathProvider and hands
 * it to FirebaseModule.firebaseDb. Nothing is cached in the factory, so repeated calls reach the
 * module again.
 */
package io.taltarel.oraciones.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.taltarel.firebasemodule.DatabaseApi;

import javax.inject.Provider;

/**
 * Provides DatabaseApi through FirebaseModule.firebaseDb; the Kotlin module is an object, so its INSTANCE is called.
 */
public final class FirebaseModule_FirebaseDbFactory implements Factory<DatabaseApi> {
  private final Provider<String> dbPathProvider;

  public FirebaseModule_FirebaseDbFactory(Provider<String> dbPathProvider) {
    this.dbPathProvider = dbPathProvider;
  }

  @Override
  public DatabaseApi get() {
    return firebaseDb(dbPathProvider.get());
  }

  public static FirebaseModule_FirebaseDbFactory create(Provider<String> dbPathProvider) {
    return new FirebaseModule_FirebaseDbFactory(dbPathProvider);
  }

  /**
   * Also callable without a factory instance; checkNotNullFromProvides rejects a null DatabaseApi
   * with a NullPointerException.
   */
  public static DatabaseApi firebaseDb(String dbPath) {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.firebaseDb(dbPath));
  }
}
