/*
 * Supplies ChatViewModel objects from three providers: a Repository, a PagingModule typed to
 * Message, and a DatabaseApi. get resolves all three on each call and passes them to newInstance
 * in constructor order. create and the constructor only store the providers, so resolution waits
 * until a ViewModel is requested.
 */
package io.taltarel.oraciones.viewmodel;

import dagger.internal.Factory;

import io.taltarel.firebasemodule.DatabaseApi;
import io.taltarel.firebasemodule.PagingModule;
import io.taltarel.oraciones.model.Message;
import io.taltarel.oraciones.repo.Repository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<Repository> repoProvider;

  // The type argument is part of the Dagger binding key, so this provider matches only a
  // PagingModule bound for Message.
  private final Provider<PagingModule<Message>> chatPagerProvider;

  private final Provider<DatabaseApi> firebaseDbProvider;

  public ChatViewModel_Factory(Provider<Repository> repoProvider,
      Provider<PagingModule<Message>> chatPagerProvider,
      Provider<DatabaseApi> firebaseDbProvider) {
    this.repoProvider = repoProvider;
    this.chatPagerProvider = chatPagerProvider;
    this.firebaseDbProvider = firebaseDbProvider;
  }

  @Override
  public ChatViewModel get() {
    return newInstance(repoProvider.get(), chatPagerProvider.get(), firebaseDbProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<PagingModule<Message>> chatPagerProvider,
      Provider<DatabaseApi> firebaseDbProvider) {
    return new ChatViewModel_Factory(repoProvider, chatPagerProvider, firebaseDbProvider);
  }

  public static ChatViewModel newInstance(Repository repo, PagingModule<Message> chatPager,
      DatabaseApi firebaseDb) {
    return new ChatViewModel(repo, chatPager, firebaseDb);
  }
}
