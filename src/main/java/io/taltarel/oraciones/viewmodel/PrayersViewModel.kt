/*
 * Loads the prayers of one category, or the favorite prayers, on the IO dispatcher and posts them
 * to the inherited _items, setting each prayer's isFavorite from a set of prayer ids held as
 * strings. Category name and id are read from saved state at construction, and updateFavorites
 * only reworks a list that loadItems has already posted.
 */
package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import io.taltarel.oraciones.db.PrayerDao
import io.taltarel.oraciones.model.local.Prayer
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.view.PrayersFragment
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrayersViewModel @Inject constructor(
        private val savedStateHandle: SavedStateHandle,
        private val prayerDao: PrayerDao
) : ListViewModel<Prayer>() {

    val categoryName = PrayersFragment.getCategoryName(savedStateHandle)
    private val categoryId = PrayersFragment.getCategoryId(savedStateHandle)

    fun loadItems(favorites: Set<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = if (categoryId != Constants.FAVORITES_ID) {
                prayerDao.getCategoryPrayers(categoryId)
            } else {
                prayerDao.getPrayers(favorites.map(String::toInt))
            }

            list.forEach { it.isFavorite = favorites.contains(it.id.toString()) }

            _items.postValue(list)
        }
    }

    fun updateFavorites(favorites: Set<String>) {
        val list = _items.value ?: return
        if (list.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            val newList = mutableListOf<Prayer>()
            list.forEach {
                it.isFavorite = favorites.contains(it.id.toString())
                // Other categories keep every prayer and only refresh its flag, while the
                // favorites view drops unmarked ones. For example, removing "7" from the set
                // removes prayer 7 from the list.
                if (categoryId != Constants.FAVORITES_ID || it.isFavorite) newList.add(it)
            }

            _items.postValue(newList)
        }
    }
}
