/*
 * Obtains CategoryDao from an OracionesDb by way of RoomModule.categoryDao. The database comes
 * from dbProvider, a Provider<OracionesDb> like the one RoomModule_RoomDbFactory implements, and
 * each get() repeats both steps.
 */
package io.taltarel.oraciones.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.taltarel.oraciones.db.CategoryDao;
import io.taltarel.oraciones.db.OracionesDb;

import javax.inject.Provider;

/**
 * Provides CategoryDao through RoomModule.categoryDao; the Kotlin module is an object, so its INSTANCE is called.
 */
public final class RoomModule_CategoryDaoFactory implements Factory<CategoryDao> {
  private final Provider<OracionesDb> dbProvider;

  public RoomModule_CategoryDaoFactory(Provider<OracionesDb> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CategoryDao get() {
    return categoryDao(dbProvider.get());
  }

  public static RoomModule_CategoryDaoFactory create(Provider<OracionesDb> dbProvider) {
    return new RoomModule_CategoryDaoFactory(dbProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module hands back null, so this
   * path never injects a null CategoryDao.
   */
  public static CategoryDao categoryDao(OracionesDb db) {
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.categoryDao(db));
  }
}
