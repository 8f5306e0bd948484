/*
 * Lists categories for display. Stored categories are loaded once from the local DAO on the IO
 * dispatcher, and a Favorites entry built from constants is placed before them.
 */
package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.viewModelScope

import io.taltarel.oraciones.db.CategoryDao
import io.taltarel.oraciones.model.local.Category

import io.taltarel.oraciones.util.Constants
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CategoriesViewModel @Inject constructor(
    private val categoryDao: CategoryDao
) : ListViewModel<Category>() {

    init {
        loadItems()
    }

    private fun loadItems() {
        viewModelScope.launch(Dispatchers.IO) {
            val storedCategories = categoryDao.getCategories()
            // Favorites always sits at index 0, so two stored categories give three items.
            val categories = mutableListOf<Category>(Category(Constants.FAVORITES_ID, Constants.FAVORITES_TITLE, Constants.FAVORITES_ICON))
            categories.addAll(storedCategories)
            _items.postValue(categories)
        }
    }
}
