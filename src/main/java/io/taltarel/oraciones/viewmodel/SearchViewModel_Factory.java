/*
 * Supplies SearchViewModel objects from a PrayerDao provider and a CategoryDao provider. get
 * resolves the prayer DAO first and then the category DAO on every call, and hands both to
 * newInstance. create only stores the providers, so no DAO is fetched before a ViewModel is
 * requested.
 */
package io.taltarel.oraciones.viewmodel;

import dagger.internal.Factory;

import io.taltarel.oraciones.db.CategoryDao;
import io.taltarel.oraciones.db.PrayerDao;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<PrayerDao> prayerDaoProvider;

  private final Provider<CategoryDao> categoryDaoProvider;

  public SearchViewModel_Factory(Provider<PrayerDao> prayerDaoProvider,
      Provider<CategoryDao> categoryDaoProvider) {
    this.prayerDaoProvider = prayerDaoProvider;
    this.categoryDaoProvider = categoryDaoProvider;
  }

  @Override
  public SearchViewModel get() {
    return newInstance(prayerDaoProvider.get(), categoryDaoProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<PrayerDao> prayerDaoProvider,
      Provider<CategoryDao> categoryDaoProvider) {
    return new SearchViewModel_Factory(prayerDaoProvider, categoryDaoProvider);
  }

  // Callers that already hold both DAOs can build a ViewModel here without going through a
  // provider.
  public static SearchViewModel newInstance(PrayerDao prayerDao, CategoryDao categoryDao) {
    return new SearchViewModel(prayerDao, categoryDao);
  }
}
