/*
 * Makes BlockedUsersViewModel available to Hilt's ViewModel creation. BindsModule puts it into the
 * ViewModel map keyed by its fully qualified class name, while KeyModule adds that name to the key
 * set. Both string keys hold the same text, so a rename needs both edited together.
 */
package io.taltarel.oraciones.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BlockedUsersViewModel_HiltModules {
  private BlockedUsersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("io.taltarel.oraciones.viewmodel.BlockedUsersViewModel")
    public abstract ViewModel binds(BlockedUsersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "io.taltarel.oraciones.viewmodel.BlockedUsersViewModel";
    }
  }
}
