/*
 * Gives the component an Auth built by AuthModule.auth from the Context provider. Each get() asks
 * the provider and calls the module again; the factory keeps no instance itself.
 */
package io.taltarel.oraciones.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import io.taltarel.firebasemodule.Auth;

import javax.inject.Provider;

/**
 * Provides Auth through AuthModule.auth; the Kotlin module is an object, so its INSTANCE is called.
 */
public final class AuthModule_AuthFactory implements Factory<Auth> {
  private final Provider<Context> contextProvider;

  public AuthModule_AuthFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Auth get() {
    return auth(contextProvider.get());
  }

  public static AuthModule_AuthFactory create(Provider<Context> contextProvider) {
    return new AuthModule_AuthFactory(contextProvider);
  }

  /**
   * checkNotNullFromProvides turns a null from the module into an immediate NullPointerException
   * instead of injecting null.
   */
  public static Auth auth(Context context) {
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.auth(context));
  }
}
