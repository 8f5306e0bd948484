/*
 * Fills PrayerFragment's fields for Dagger: prefs and repo. injectMembers sets the inherited prefs
 * field through ReadingFragment's static injector, then sets repo through this class's injectRepo.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.Repository;
import io.taltarel.oraciones.util.Prefs;

import javax.inject.Provider;

public final class PrayerFragment_MembersInjector implements MembersInjector<PrayerFragment> {
  private final Provider<Prefs> prefsProvider;

  private final Provider<Repository> repoProvider;

  public PrayerFragment_MembersInjector(Provider<Prefs> prefsProvider,
      Provider<Repository> repoProvider) {
    this.prefsProvider = prefsProvider;
    this.repoProvider = repoProvider;
  }

  public static MembersInjector<PrayerFragment> create(Provider<Prefs> prefsProvider,
      Provider<Repository> repoProvider) {
    return new PrayerFragment_MembersInjector(prefsProvider, repoProvider);
  }

  @Override
  public void injectMembers(PrayerFragment instance) {
    // Calling ReadingFragment's injector with this instance requires PrayerFragment to extend
    // ReadingFragment; prefs is set before repo.
    ReadingFragment_MembersInjector.injectPrefs(instance, prefsProvider.get());
    injectRepo(instance, repoProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.PrayerFragment.repo")
  public static void injectRepo(PrayerFragment instance, Repository repo) {
    // Direct assignment from this class, so PrayerFragment.repo must not be private.
    instance.repo = repo;
  }
}
