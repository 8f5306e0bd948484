/*
 * Fills ProfileFragment's repo field for Dagger: injectMembers asks the held provider for a
 * Repository and hands it to the static injectRepo.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.Repository;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<Repository> repoProvider;

  public ProfileFragment_MembersInjector(Provider<Repository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  public static MembersInjector<ProfileFragment> create(Provider<Repository> repoProvider) {
    return new ProfileFragment_MembersInjector(repoProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectRepo(instance, repoProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.ProfileFragment.repo")
  public static void injectRepo(ProfileFragment instance, Repository repo) {
    // Field is set directly from this class, so ProfileFragment.repo must be visible within the
    // package.
    instance.repo = repo;
  }
}
