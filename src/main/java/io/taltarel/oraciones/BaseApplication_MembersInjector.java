/*
 * Sets a BaseApplication's firebaseDbPath field from a Provider of String. The provider is stored
 * at construction and read only when injectMembers runs, once per call.
 */
package io.taltarel.oraciones;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.di.FirebaseDbPath;

import javax.inject.Provider;

public final class BaseApplication_MembersInjector implements MembersInjector<BaseApplication> {
  private final Provider<String> firebaseDbPathProvider;

  public BaseApplication_MembersInjector(Provider<String> firebaseDbPathProvider) {
    this.firebaseDbPathProvider = firebaseDbPathProvider;
  }

  public static MembersInjector<BaseApplication> create(
      Provider<String> firebaseDbPathProvider) {
    return new BaseApplication_MembersInjector(firebaseDbPathProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    injectFirebaseDbPath(instance, firebaseDbPathProvider.get());
  }

  /**
   * Static, so the component can write the field without an injector instance. The qualifier
   * selects which String binding feeds it, and the field must stay non-private for this direct
   * assignment.
   */
  @InjectedFieldSignature("io.taltarel.oraciones.BaseApplication.firebaseDbPath")
  @FirebaseDbPath
  public static void injectFirebaseDbPath(BaseApplication instance, String firebaseDbPath) {
    instance.firebaseDbPath = firebaseDbPath;
  }
}
