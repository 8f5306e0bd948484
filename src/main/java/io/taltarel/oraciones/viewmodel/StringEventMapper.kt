package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.taltarel.oraciones.util.Event

/**
 * Each call builds a new LiveData holding one Event for p1.
 */
internal object StringEventMapper : Function1<String, LiveData<Event<String>>> {
  override fun invoke(p1: String): LiveData<Event<String>> = MutableLiveData(Event(p1))
}
