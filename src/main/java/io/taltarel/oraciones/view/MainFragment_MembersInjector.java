/*
 * Fills MainFragment's repo and prefs fields for Dagger. injectMembers pulls a value from each
 * held provider and assigns it through the static injectRepo and injectPrefs methods. Those
 * methods can also be called on their own with ready-made values.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.Repository;
import io.taltarel.oraciones.util.Prefs;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<Repository> repoProvider;

  private final Provider<Prefs> prefsProvider;

  public MainFragment_MembersInjector(Provider<Repository> repoProvider,
      Provider<Prefs> prefsProvider) {
    this.repoProvider = repoProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<MainFragment> create(Provider<Repository> repoProvider,
      Provider<Prefs> prefsProvider) {
    return new MainFragment_MembersInjector(repoProvider, prefsProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Order is repo then prefs, and both providers are queried on every injectMembers call.
    injectRepo(instance, repoProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.MainFragment.repo")
  public static void injectRepo(MainFragment instance, Repository repo) {
    // Assigns from outside MainFragment, so its repo and prefs fields must be reachable from this
    // package; InjectedFieldSignature identifies each target field.
    instance.repo = repo;
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.MainFragment.prefs")
  public static void injectPrefs(MainFragment instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
