/*
 * Loads one prayer by the id kept in the saved state, publishes it, and tracks whether it is a
 * favorite. Both loads run on the IO dispatcher at creation. The favorite flag starts from the
 * repository's current favorites and is later replaced by whatever toggleFavorite returns.
 */
package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.taltarel.oraciones.db.PrayerDao
import io.taltarel.oraciones.model.local.Prayer
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.view.PrayerFragment
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrayerViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val prayerDao: PrayerDao,
    private val repository: Repository
) : ViewModel() {

    val prayerCategory = PrayerFragment.getPrayerCategory(savedStateHandle)
    private val prayerId: Int = PrayerFragment.getPrayerId(savedStateHandle)

    private val _prayer = MutableLiveData<Prayer>()
    val prayer: LiveData<Prayer> = _prayer

    private val _isFavorite = MutableLiveData<Boolean>()
    val isFavorite: LiveData<Boolean> = _isFavorite

    init {
        loadPrayer()
    }

    private fun loadPrayer() {
        viewModelScope.launch(Dispatchers.IO) {
            val prayer = prayerDao.getPrayer(prayerId)
            _prayer.postValue(prayer)
            // Runs only after the prayer is posted, inside the same IO coroutine.
            loadFavoriteStatus(prayerId)
        }
    }

    private fun loadFavoriteStatus(prayerId: Int) {
        // Reads only the favorites' current value and compares the id as a string; a null value
        // counts as not favorite.
        val favorites = repository.favorites.value
        if (favorites?.contains(prayerId.toString()) == true) {
            _isFavorite.postValue(true)
        } else {
            _isFavorite.postValue(false)
        }
    }

    fun toggleFavorite() {
        viewModelScope.launch(Dispatchers.IO) {
            // Takes the state that the repository returns as the new flag instead of flipping the
            // local value.
            val isFavorite = repository.toggleFavorite(prayerId)
            _isFavorite.postValue(isFavorite)
        }
    }

}
