/*
 * Fetches the ads threshold from the remote database once, when the view model is created, and
 * exposes it with a constant fallback.
 */
package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.database.GenericTypeIndicator
import io.taltarel.firebasemodule.DatabaseApi
import io.taltarel.oraciones.di.FirebaseDb
import io.taltarel.oraciones.util.Constants
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "MainViewModel"

class MainViewModel @Inject constructor(
    @FirebaseDb val firebaseDb: DatabaseApi
) : ViewModel() {

    private val _showAdsAt = MutableLiveData<Int>()
    /**
     * Returns the default constant until the fetch posts a value, so early callers never get null.
     */
    val showAdsAt: Int
        get() = _showAdsAt.value ?: Constants.SHOW_ADS_AT

    init {
        loadAdsConfig()
    }

    private fun loadAdsConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            val task = firebaseDb.reference.child(Constants.ADS_CONFIG_PATH).get()
            val snapshot = firebaseDb.snapshotFromTask(task)

            val value = snapshot.getValue(object : GenericTypeIndicator<Int>() {})

                // Uses postValue because this runs on the IO dispatcher; a missing remote value
                // also falls back to the default.
                _showAdsAt.postValue(value ?: Constants.SHOW_ADS_AT)
        }
    }

}
