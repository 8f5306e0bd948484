/*
 * Supplies CategoriesViewModel objects from a single CategoryDao provider, which get resolves
 * again on each call before handing the DAO to newInstance.
 */
package io.taltarel.oraciones.viewmodel;

import dagger.internal.Factory;

import io.taltarel.oraciones.db.CategoryDao;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CategoriesViewModel_Factory implements Factory<CategoriesViewModel> {
  // Kept as a provider rather than a DAO so the lookup waits until get; neither create nor the
  // constructor calls it.
  private final Provider<CategoryDao> categoryDaoProvider;

  public CategoriesViewModel_Factory(Provider<CategoryDao> categoryDaoProvider) {
    this.categoryDaoProvider = categoryDaoProvider;
  }

  @Override
  public CategoriesViewModel get() {
    return newInstance(categoryDaoProvider.get());
  }

  public static CategoriesViewModel_Factory create(Provider<CategoryDao> categoryDaoProvider) {
    return new CategoriesViewModel_Factory(categoryDaoProvider);
  }

  public static CategoriesViewModel newInstance(CategoryDao categoryDao) {
    return new CategoriesViewModel(categoryDao);
  }
}
