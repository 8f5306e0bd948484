/*
 * Connects RssViewModel to Hilt's ViewModel lookup. BindsModule places it in the ViewModel map
 * under its fully qualified class name, and KeyModule adds that name to the key set. Both literals
 * hold the same text and should change together if the class is renamed.
 */
package io.taltarel.oraciones.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RssViewModel_HiltModules {
  private RssViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("io.taltarel.oraciones.viewmodel.RssViewModel")
    public abstract ViewModel binds(RssViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "io.taltarel.oraciones.viewmodel.RssViewModel";
    }
  }
}
