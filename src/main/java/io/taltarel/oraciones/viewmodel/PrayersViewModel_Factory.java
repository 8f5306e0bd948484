/*
 * Supplies PrayersViewModel objects from a SavedStateHandle provider and a PrayerDao provider. get
 * resolves the handle first, then the DAO, on every call and passes them to newInstance. create
 * only keeps the providers, so neither is resolved before a ViewModel is asked for.
 */
package io.taltarel.oraciones.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import io.taltarel.oraciones.db.PrayerDao;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PrayersViewModel_Factory implements Factory<PrayersViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PrayerDao> prayerDaoProvider;

  public PrayersViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PrayerDao> prayerDaoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.prayerDaoProvider = prayerDaoProvider;
  }

  @Override
  public PrayersViewModel get() {
    return newInstance(savedStateHandleProvider.get(), prayerDaoProvider.get());
  }

  public static PrayersViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PrayerDao> prayerDaoProvider) {
    return new PrayersViewModel_Factory(savedStateHandleProvider, prayerDaoProvider);
  }

  // Usable without a factory when both dependencies are already at hand; the arguments go straight
  // to the constructor in this order.
  public static PrayersViewModel newInstance(SavedStateHandle savedStateHandle,
      PrayerDao prayerDao) {
    return new PrayersViewModel(savedStateHandle, prayerDao);
  }
}
