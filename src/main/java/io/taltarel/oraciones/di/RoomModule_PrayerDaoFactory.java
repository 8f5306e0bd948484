/*
 * Takes an OracionesDb from dbProvider and asks RoomModule.prayerDao for its PrayerDao.
 * RoomModule_RoomDbFactory is a Factory<OracionesDb>, the type this provider expects, and nothing
 * is cached between get() calls.
 */
package io.taltarel.oraciones.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.taltarel.oraciones.db.OracionesDb;
import io.taltarel.oraciones.db.PrayerDao;

import javax.inject.Provider;

/**
 * Provides PrayerDao through RoomModule.prayerDao; the Kotlin module is an object, so its INSTANCE is called.
 */
public final class RoomModule_PrayerDaoFactory implements Factory<PrayerDao> {
  private final Provider<OracionesDb> dbProvider;

  public RoomModule_PrayerDaoFactory(Provider<OracionesDb> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PrayerDao get() {
    return prayerDao(dbProvider.get());
  }

  public static RoomModule_PrayerDaoFactory create(Provider<OracionesDb> dbProvider) {
    return new RoomModule_PrayerDaoFactory(dbProvider);
  }

  /**
   * A null PrayerDao from the module ends in a NullPointerException here.
   */
  public static PrayerDao prayerDao(OracionesDb db) {
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.prayerDao(db));
  }
}
