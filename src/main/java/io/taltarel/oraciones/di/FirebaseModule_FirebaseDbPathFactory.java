/*
 * Turns a Context into the String that FirebaseModule.firebaseDbPath derives from it. get()
 * fetches the Context and calls the module on each request, storing nothing.
 */
package io.taltarel.oraciones.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import javax.inject.Provider;

/**
 * Provides String through FirebaseModule.firebaseDbPath; the Kotlin module is an object, so its INSTANCE is called.
 */
public final class FirebaseModule_FirebaseDbPathFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public FirebaseModule_FirebaseDbPathFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return firebaseDbPath(contextProvider.get());
  }

  public static FirebaseModule_FirebaseDbPathFactory create(Provider<Context> contextProvider) {
    return new FirebaseModule_FirebaseDbPathFactory(contextProvider);
  }

  /**
   * A null path from the module is stopped here with a NullPointerException, so no consumer of
   * this String receives null.
   */
  public static String firebaseDbPath(Context context) {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.firebaseDbPath(context));
  }
}
