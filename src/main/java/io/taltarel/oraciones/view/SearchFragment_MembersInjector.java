/*
 * Fills SearchFragment's repository field for Dagger: injectMembers reads a Repository from the
 * held provider and passes it to the static injectRepository, which can also be used on its own.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.Repository;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<Repository> repositoryProvider;

  public SearchFragment_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SearchFragment> create(Provider<Repository> repositoryProvider) {
    return new SearchFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.SearchFragment.repository")
  public static void injectRepository(SearchFragment instance, Repository repository) {
    // Assigns across classes, so SearchFragment.repository must not be private;
    // InjectedFieldSignature names that field.
    instance.repository = repository;
  }
}
