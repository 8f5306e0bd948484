/*
 * Exposes the PrayersViewModel key string as a Dagger Factory. Both get and the static provide
 * call KeyModule.provide and pass the result through checkNotNullFromProvides, which throws if it
 * is null. Only one instance exists, kept in InstanceHolder and created when create first reads
 * it.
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
public final class PrayersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PrayersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PrayersViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PrayersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PrayersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
