/*
 * Supplies PagingModule<Message> by reading the dbPath string from its provider on every get() and
 * passing it to FirebaseModule.chatPagingModule. The factory caches neither the path nor the
 * module, so each get() yields what the module returns for the current path.
 */
package io.taltarel.oraciones.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.taltarel.firebasemodule.PagingModule;
import io.taltarel.oraciones.model.Message;

import javax.inject.Provider;

/**
 * Provides PagingModule<Message> through FirebaseModule.chatPagingModule; the Kotlin module is an object, so its INSTANCE is called.
 */
public final class FirebaseModule_ChatPagingModuleFactory implements Factory<PagingModule<Message>> {
  private final Provider<String> dbPathProvider;

  public FirebaseModule_ChatPagingModuleFactory(Provider<String> dbPathProvider) {
    this.dbPathProvider = dbPathProvider;
  }

  @Override
  public PagingModule<Message> get() {
    return chatPagingModule(dbPathProvider.get());
  }

  public static FirebaseModule_ChatPagingModuleFactory create(Provider<String> dbPathProvider) {
    return new FirebaseModule_ChatPagingModuleFactory(dbPathProvider);
  }

  /**
   * A null result from the module fails here with a NullPointerException instead of entering the
   * graph.
   */
  public static PagingModule<Message> chatPagingModule(String dbPath) {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.chatPagingModule(dbPath));
  }
}
