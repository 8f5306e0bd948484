/*
 * Fills two fields of DailyPrayerFragment for Dagger: a Prefs value and a DailyPrayerProvider.
 * injectMembers first sets prefs through ReadingFragment's static injector, then sets
 * prayerProvider through this class's own injectPrayerProvider.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.DailyPrayerProvider;
import io.taltarel.oraciones.util.Prefs;

import javax.inject.Provider;

public final class DailyPrayerFragment_MembersInjector implements MembersInjector<DailyPrayerFragment> {
  private final Provider<Prefs> prefsProvider;

  private final Provider<DailyPrayerProvider> prayerProvider;

  public DailyPrayerFragment_MembersInjector(Provider<Prefs> prefsProvider,
      Provider<DailyPrayerProvider> prayerProvider) {
    this.prefsProvider = prefsProvider;
    this.prayerProvider = prayerProvider;
  }

  public static MembersInjector<DailyPrayerFragment> create(Provider<Prefs> prefsProvider,
      Provider<DailyPrayerProvider> prayerProvider) {
    return new DailyPrayerFragment_MembersInjector(prefsProvider, prayerProvider);
  }

  @Override
  public void injectMembers(DailyPrayerFragment instance) {
    // Passing this instance to ReadingFragment's injector requires DailyPrayerFragment to be a
    // ReadingFragment subtype; the inherited prefs field is filled before the class's own field.
    ReadingFragment_MembersInjector.injectPrefs(instance, prefsProvider.get());
    injectPrayerProvider(instance, prayerProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.DailyPrayerFragment.prayerProvider")
  public static void injectPrayerProvider(DailyPrayerFragment instance,
      DailyPrayerProvider prayerProvider) {
    // Direct field write from this class, so prayerProvider must be visible within the package.
    instance.prayerProvider = prayerProvider;
  }
}
