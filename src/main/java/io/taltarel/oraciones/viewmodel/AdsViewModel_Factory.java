/*
 * Supplies AdsViewModel objects to Dagger. get asks the stored InAppManager provider for a value
 * on every call and passes it to newInstance, which only calls the constructor. create wraps a
 * provider without resolving it, so nothing is fetched until get runs.
 */
package io.taltarel.oraciones.viewmodel;

import dagger.internal.Factory;

import io.taltarel.oraciones.inapp.InAppManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdsViewModel_Factory implements Factory<AdsViewModel> {
  private final Provider<InAppManager> inAppManagerProvider;

  public AdsViewModel_Factory(Provider<InAppManager> inAppManagerProvider) {
    this.inAppManagerProvider = inAppManagerProvider;
  }

  @Override
  public AdsViewModel get() {
    return newInstance(inAppManagerProvider.get());
  }

  public static AdsViewModel_Factory create(Provider<InAppManager> inAppManagerProvider) {
    return new AdsViewModel_Factory(inAppManagerProvider);
  }

  public static AdsViewModel newInstance(InAppManager inAppManager) {
    return new AdsViewModel(inAppManager);
  }
}
