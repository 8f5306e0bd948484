/*
 * Creates the InAppManager from a Context through InAppModule.provideInAppManager. The factory
 * keeps only the Context provider, so every get() asks for a Context and calls the module again
 * rather than returning an earlier manager.
 */
package io.taltarel.oraciones.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import io.taltarel.oraciones.inapp.InAppManager;

import javax.inject.Provider;

/**
 * Provides InAppManager through InAppModule.provideInAppManager; the Kotlin module is an object, so its INSTANCE is called.
 */
public final class InAppModule_ProvideInAppManagerFactory implements Factory<InAppManager> {
  private final Provider<Context> contextProvider;

  public InAppModule_ProvideInAppManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InAppManager get() {
    return provideInAppManager(contextProvider.get());
  }

  public static InAppModule_ProvideInAppManagerFactory create(Provider<Context> contextProvider) {
    return new InAppModule_ProvideInAppManagerFactory(contextProvider);
  }

  /**
   * The static form allows the call with a Context already in hand; a null manager becomes a
   * NullPointerException here.
   */
  public static InAppManager provideInAppManager(Context context) {
    return Preconditions.checkNotNullFromProvides(InAppModule.INSTANCE.provideInAppManager(context));
  }
}
