/*
 * Supplies BlockedUsersViewModel objects. The factory holds a Repository provider and a
 * DatabaseApi provider, and get resolves both on each call and hands them to newInstance. create
 * only stores the providers, so neither dependency is fetched before a ViewModel is requested.
 */
package io.taltarel.oraciones.viewmodel;

import dagger.internal.Factory;

import io.taltarel.firebasemodule.DatabaseApi;
import io.taltarel.oraciones.repo.Repository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BlockedUsersViewModel_Factory implements Factory<BlockedUsersViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<DatabaseApi> firebaseDbProvider;

  public BlockedUsersViewModel_Factory(Provider<Repository> repoProvider,
      Provider<DatabaseApi> firebaseDbProvider) {
    this.repoProvider = repoProvider;
    this.firebaseDbProvider = firebaseDbProvider;
  }

  @Override
  public BlockedUsersViewModel get() {
    // Java evaluates the arguments left to right, so the repository is requested before the
    // database API; their order must match the constructor's parameters.
    return newInstance(repoProvider.get(), firebaseDbProvider.get());
  }

  public static BlockedUsersViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<DatabaseApi> firebaseDbProvider) {
    return new BlockedUsersViewModel_Factory(repoProvider, firebaseDbProvider);
  }

  public static BlockedUsersViewModel newInstance(Repository repo, DatabaseApi firebaseDb) {
    return new BlockedUsersViewModel(repo, firebaseDb);
  }
}
