/*
 * Adds ProfileViewModel to Hilt's ViewModel multibindings. The abstract @Binds method maps the
 * instance, typed as ViewModel, under its fully qualified class name, and KeyModule puts the same
 * name into the key set. Neither module is meant to be instantiated, so both constructors are
 * private.
 */
package io.taltarel.oraciones.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("io.taltarel.oraciones.viewmodel.ProfileViewModel")
    public abstract ViewModel binds(ProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "io.taltarel.oraciones.viewmodel.ProfileViewModel";
    }
  }
}
