/*
 * Holds profile screen state: whether the current user is anonymous, checked at construction and
 * on request, and the status of a picture upload. updateProfileImage uploads the chosen image in
 * two sizes on the IO dispatcher and saves both links through the repository only when both
 * uploads return a URI. updateUsername forwards a new name only when a user id exists.
 */
package io.taltarel.oraciones.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.Status
import io.taltarel.oraciones.util.uploadImage
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileViewModel @Inject constructor(
        private val repo: Repository
) : ViewModel() {

    private val _pictureStatus = MutableLiveData<Status>(Status.Ok)
    val pictureStatus: LiveData<Status>
        get() = _pictureStatus

    private val _isAnonymous = MutableLiveData<Boolean>()
    val isAnonymous: LiveData<Boolean>
        get() = _isAnonymous

    init {
        checkIfAnonymous()
    }

    fun checkIfAnonymous() {
        _isAnonymous.value = repo.isAnonymous()
    }

    fun updateProfileImage(context: Context, uri: Uri) {
        // Set directly rather than posted, which requires calling from the main thread. A missing
        // or blank user id ends in Error before any upload starts.
        _pictureStatus.value = Status.Loading
        val userId = repo.currentUserId.value ?: ""

        if (userId.isBlank()) {
            _pictureStatus.value = Status.Error
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val smallPictureUri = uploadImage(context, uri, Constants.SMALL_PICTURE_SIZE, userId)
            val largePictureUri = uploadImage(context, uri, Constants.BIG_PICTURE_SIZE, userId)

            if (smallPictureUri == null || largePictureUri == null) {
                _pictureStatus.postValue(Status.Error)
            } else {
                repo.updatePictures(smallPictureUri.toString(), largePictureUri.toString())
                _pictureStatus.postValue(Status.Ok)
            }
        }
    }

    fun updateUsername(name: String) {
        val userId = repo.currentUserId.value ?: ""
        // With no user id the rename is dropped silently and no status is reported.
        if (userId.isBlank()) return

        viewModelScope.launch(Dispatchers.IO) {
            repo.updateUsername(name)
        }
    }


}
