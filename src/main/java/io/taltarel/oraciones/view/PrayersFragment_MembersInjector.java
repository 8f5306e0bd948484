/*
 * Fills PrayersFragment's repository field for Dagger: injectMembers gets a Repository from the
 * held provider and assigns it through the static injectRepository, which can also be called
 * directly.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.Repository;

import javax.inject.Provider;

public final class PrayersFragment_MembersInjector implements MembersInjector<PrayersFragment> {
  private final Provider<Repository> repositoryProvider;

  public PrayersFragment_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PrayersFragment> create(Provider<Repository> repositoryProvider) {
    return new PrayersFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(PrayersFragment instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.PrayersFragment.repository")
  public static void injectRepository(PrayersFragment instance, Repository repository) {
    // Written from another class, so PrayersFragment.repository must not be private;
    // InjectedFieldSignature names that field.
    instance.repository = repository;
  }
}
