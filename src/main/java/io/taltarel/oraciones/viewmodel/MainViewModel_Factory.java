/*
 * Supplies MainViewModel objects. get requests a DatabaseApi from the stored provider on every
 * call and passes it to newInstance, which invokes the constructor. create builds a factory around
 * the provider without calling it.
 */
package io.taltarel.oraciones.viewmodel;

import dagger.internal.Factory;

import io.taltarel.firebasemodule.DatabaseApi;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<DatabaseApi> firebaseDbProvider;

  public MainViewModel_Factory(Provider<DatabaseApi> firebaseDbProvider) {
    this.firebaseDbProvider = firebaseDbProvider;
  }

  @Override
  public MainViewModel get() {
    return newInstance(firebaseDbProvider.get());
  }

  public static MainViewModel_Factory create(Provider<DatabaseApi> firebaseDbProvider) {
    return new MainViewModel_Factory(firebaseDbProvider);
  }

  public static MainViewModel newInstance(DatabaseApi firebaseDb) {
    return new MainViewModel(firebaseDb);
  }
}
