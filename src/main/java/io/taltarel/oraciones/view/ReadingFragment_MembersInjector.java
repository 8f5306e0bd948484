/*
 * Fills ReadingFragment's prefs field for Dagger: injectMembers takes a Prefs from the held
 * provider and assigns it through the static injectPrefs.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.util.Prefs;

import javax.inject.Provider;

public final class ReadingFragment_MembersInjector implements MembersInjector<ReadingFragment> {
  private final Provider<Prefs> prefsProvider;

  public ReadingFragment_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<ReadingFragment> create(Provider<Prefs> prefsProvider) {
    return new ReadingFragment_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(ReadingFragment instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Also called by the DailyPrayerFragment and PrayerFragment injectors, so the prefs field those
   * subclasses inherit is set here; the field must not be private.
   */
  @InjectedFieldSignature("io.taltarel.oraciones.view.ReadingFragment.prefs")
  public static void injectPrefs(ReadingFragment instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
