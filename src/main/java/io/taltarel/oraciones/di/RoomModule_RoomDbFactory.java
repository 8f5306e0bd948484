/*
 * Opens the OracionesDb through RoomModule.roomDb, using a Context from its provider. The category
 * and prayer DAO factories take a Provider<OracionesDb>, the type this factory implements, and
 * get() calls the module each time.
 */
package io.taltarel.oraciones.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import io.taltarel.oraciones.db.OracionesDb;

import javax.inject.Provider;

/**
 * Provides OracionesDb through RoomModule.roomDb; the Kotlin module is an object, so its INSTANCE is called.
 */
public final class RoomModule_RoomDbFactory implements Factory<OracionesDb> {
  private final Provider<Context> contextProvider;

  public RoomModule_RoomDbFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OracionesDb get() {
    return roomDb(contextProvider.get());
  }

  public static RoomModule_RoomDbFactory create(Provider<Context> contextProvider) {
    return new RoomModule_RoomDbFactory(contextProvider);
  }

  /**
   * Rejects a null database from the module with a NullPointerException.
   */
  public static OracionesDb roomDb(Context context) {
    return Preconditions.checkNotNullFromProvides(RoomModule.INSTANCE.roomDb(context));
  }
}
