package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.taltarel.oraciones.model.User
import io.taltarel.oraciones.util.Event
import io.taltarel.oraciones.util.Resource

/**
 * Keeps only resource.value; any other Resource fields are dropped here.
 */
internal object UserEventMapper : Function1<Resource<User>, LiveData<Event<User>>> {
  override fun invoke(resource: Resource<User>): LiveData<Event<User>> =
    MutableLiveData(Event(resource.value))
}
