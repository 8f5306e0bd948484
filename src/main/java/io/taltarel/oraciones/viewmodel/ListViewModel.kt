/*
 * Base view model for a list that subclasses write through the protected field while observers
 * read the read-only view.
 */
package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class ListViewModel<T> : ViewModel() {

    protected val _items = MutableLiveData<List<T>>()
    val items: LiveData<List<T>> = _items

}
