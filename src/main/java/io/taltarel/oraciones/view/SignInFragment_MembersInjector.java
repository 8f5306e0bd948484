/*
 * Fills SignInFragment's repo field for Dagger: injectMembers gets a Repository from the held
 * provider and passes it to the static injectRepo.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.Repository;

import javax.inject.Provider;

public final class SignInFragment_MembersInjector implements MembersInjector<SignInFragment> {
  private final Provider<Repository> repoProvider;

  public SignInFragment_MembersInjector(Provider<Repository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  public static MembersInjector<SignInFragment> create(Provider<Repository> repoProvider) {
    return new SignInFragment_MembersInjector(repoProvider);
  }

  @Override
  public void injectMembers(SignInFragment instance) {
    injectRepo(instance, repoProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.SignInFragment.repo")
  public static void injectRepo(SignInFragment instance, Repository repo) {
    // Direct write from this class, so SignInFragment.repo must be reachable within the package.
    instance.repo = repo;
  }
}
