/*
 * Fills MainActivity's repo and prefs fields for Dagger. injectMembers fetches one value from each
 * held provider and passes it to the matching static injector. The static injectors can also be
 * called one at a time with values obtained elsewhere.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.Repository;
import io.taltarel.oraciones.util.Prefs;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Repository> repoProvider;

  private final Provider<Prefs> prefsProvider;

  public MainActivity_MembersInjector(Provider<Repository> repoProvider,
      Provider<Prefs> prefsProvider) {
    this.repoProvider = repoProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Repository> repoProvider,
      Provider<Prefs> prefsProvider) {
    return new MainActivity_MembersInjector(repoProvider, prefsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // repo is set before prefs, with each provider queried once per injectMembers call.
    injectRepo(instance, repoProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.MainActivity.repo")
  public static void injectRepo(MainActivity instance, Repository repo) {
    // Writes the field directly, so MainActivity.repo and MainActivity.prefs must not be private;
    // each InjectedFieldSignature names the field its method sets.
    instance.repo = repo;
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.MainActivity.prefs")
  public static void injectPrefs(MainActivity instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
