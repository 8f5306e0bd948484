/*
 * Fills ChatFragment's repo field for Dagger: injectMembers takes a Repository from the held
 * provider and passes it to the static injectRepo, which assigns it to the fragment.
 */
package io.taltarel.oraciones.view;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import io.taltarel.oraciones.repo.Repository;

import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<Repository> repoProvider;

  public ChatFragment_MembersInjector(Provider<Repository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  public static MembersInjector<ChatFragment> create(Provider<Repository> repoProvider) {
    return new ChatFragment_MembersInjector(repoProvider);
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    injectRepo(instance, repoProvider.get());
  }

  @InjectedFieldSignature("io.taltarel.oraciones.view.ChatFragment.repo")
  public static void injectRepo(ChatFragment instance, Repository repo) {
    // Assigns the field directly from another class, so ChatFragment.repo must not be private;
    // InjectedFieldSignature names exactly that field.
    instance.repo = repo;
  }
}
