/*
 * Part of the in-memory replacement for the Firebase Realtime Database client (see FirebaseDatabase.kt and README):
 * a copy of one node's data as it was read.
 */
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val data: Any?) {

    val value: Any? get() = Values.copy(data)

    val children: Iterable<DataSnapshot>
        get() = (data as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()

    fun <T> getValue(type: Class<T>): T? = Values.fromData(data, type)

    fun <T> getValue(indicator: GenericTypeIndicator<T>): T? = Values.fromData(data, indicator.type())

    override fun toString() = "DataSnapshot { key = $key, value = $data }"
}
