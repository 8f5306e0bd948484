/*
 * Supplies Repository objects to Dagger by combining three dependencies: an Auth, a PrayerDao and
 * a DatabaseApi. get pulls one value from each held provider and hands them to newInstance, which
 * calls the Repository constructor, so each get yields a new Repository.
 */
package io.taltarel.oraciones.repo;

import dagger.internal.Factory;

import io.taltarel.firebasemodule.Auth;
import io.taltarel.firebasemodule.DatabaseApi;
import io.taltarel.oraciones.db.PrayerDao;

import javax.inject.Provider;

public final class Repository_Factory implements Factory<Repository> {
  private final Provider<Auth> authProvider;

  private final Provider<PrayerDao> prayerDaoProvider;

  private final Provider<DatabaseApi> firebaseDbProvider;

  public Repository_Factory(Provider<Auth> authProvider, Provider<PrayerDao> prayerDaoProvider,
      Provider<DatabaseApi> firebaseDbProvider) {
    this.authProvider = authProvider;
    this.prayerDaoProvider = prayerDaoProvider;
    this.firebaseDbProvider = firebaseDbProvider;
  }

  @Override
  public Repository get() {
    // The providers are read in the constructor's parameter order (auth, DAO, database API), and
    // all three are queried again on every call.
    return newInstance(authProvider.get(), prayerDaoProvider.get(), firebaseDbProvider.get());
  }

  public static Repository_Factory create(Provider<Auth> authProvider,
      Provider<PrayerDao> prayerDaoProvider, Provider<DatabaseApi> firebaseDbProvider) {
    return new Repository_Factory(authProvider, prayerDaoProvider, firebaseDbProvider);
  }

  public static Repository newInstance(Auth auth, PrayerDao prayerDao, DatabaseApi firebaseDb) {
    return new Repository(auth, prayerDao, firebaseDb);
  }
}
