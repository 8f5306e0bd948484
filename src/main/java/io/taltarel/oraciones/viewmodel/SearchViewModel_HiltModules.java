/*
 * Registers SearchViewModel with Hilt through two Dagger modules. One puts the view model into a
 * string-keyed ViewModel map, and the other adds the same key string to a key set, so both entries
 * refer to it.
 */
package io.taltarel.oraciones.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SearchViewModel_HiltModules {
  private SearchViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies the injected SearchViewModel for this abstract binding; the method is never
     * called.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("io.taltarel.oraciones.viewmodel.SearchViewModel")
    public abstract ViewModel binds(SearchViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the StringKey above, or the key-set entry won't match the map
      // entry.
      return "io.taltarel.oraciones.viewmodel.SearchViewModel";
    }
  }
}
