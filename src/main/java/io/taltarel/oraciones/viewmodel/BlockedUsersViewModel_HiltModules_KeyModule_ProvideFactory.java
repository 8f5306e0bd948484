/*
 * Adapts KeyModule.provide to the Factory interface so Dagger can request the
 * BlockedUsersViewModel key string. Every path ends in checkNotNullFromProvides, which throws on a
 * null result. The single factory instance lives in InstanceHolder and is created when create
 * first touches it.
 */
package io.taltarel.oraciones.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class BlockedUsersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BlockedUsersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BlockedUsersViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BlockedUsersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BlockedUsersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
