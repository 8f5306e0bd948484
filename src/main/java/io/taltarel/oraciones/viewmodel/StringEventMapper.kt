package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.taltarel.oraciones.util.Event

/**
 * Each call builds a new LiveData holding one Event for value.
 */
internal object StringEventMapper : Function1<String, LiveData<Event<String>>> {
  override fun invoke(value: String): LiveData<Event<String>> = MutableLiveData(Event(value))
}
