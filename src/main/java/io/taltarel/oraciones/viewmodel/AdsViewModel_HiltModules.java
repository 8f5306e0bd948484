/*
 * Registers AdsViewModel with Hilt's ViewModel lookup through two multibindings. BindsModule adds
 * the instance to a map under its fully qualified class name, and KeyModule contributes the same
 * name to a key set. The two strings are identical and should change together if the class moves
 * or is renamed.
 */
package io.taltarel.oraciones.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AdsViewModel_HiltModules {
  private AdsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("io.taltarel.oraciones.viewmodel.AdsViewModel")
    public abstract ViewModel binds(AdsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "io.taltarel.oraciones.viewmodel.AdsViewModel";
    }
  }
}
