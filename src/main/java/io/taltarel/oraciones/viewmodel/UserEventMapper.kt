package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.taltarel.oraciones.model.User
import io.taltarel.oraciones.util.Event
import io.taltarel.oraciones.util.Resource

/**
 * Keeps only p1.value; any other Resource fields are dropped here.
 */
internal object UserEventMapper : Function1<Resource<User>, LiveData<Event<User>>> {
  override fun invoke(p1: Resource<User>): LiveData<Event<User>> =
    MutableLiveData(Event(p1.value))
}
