/*
 * Supplies PrayerViewModel objects from providers of a SavedStateHandle, a PrayerDao and a
 * Repository. get resolves the three in that order on every call and passes them to newInstance,
 * which calls the constructor with the same argument order. create and the constructor only store
 * the providers, so nothing is fetched early.
 */
package io.taltarel.oraciones.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import io.taltarel.oraciones.db.PrayerDao;
import io.taltarel.oraciones.repo.Repository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PrayerViewModel_Factory implements Factory<PrayerViewModel> {
  // Resolved again in each get, so every ViewModel built gets whatever handle the provider
  // supplies at that moment rather than one cached here.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PrayerDao> prayerDaoProvider;

  private final Provider<Repository> repositoryProvider;

  public PrayerViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PrayerDao> prayerDaoProvider, Provider<Repository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.prayerDaoProvider = prayerDaoProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PrayerViewModel get() {
    return newInstance(savedStateHandleProvider.get(), prayerDaoProvider.get(), repositoryProvider.get());
  }

  public static PrayerViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<PrayerDao> prayerDaoProvider,
      Provider<Repository> repositoryProvider) {
    return new PrayerViewModel_Factory(savedStateHandleProvider, prayerDaoProvider, repositoryProvider);
  }

  public static PrayerViewModel newInstance(SavedStateHandle savedStateHandle,
      PrayerDao prayerDao, Repository repository) {
    return new PrayerViewModel(savedStateHandle, prayerDao, repository);
  }
}
