/*
 * Part of the in-memory replacement for the Firebase Realtime Database client (see FirebaseDatabase.kt and README).
 */
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * A read of one node with Firebase's ordering: by key (32-bit integer keys first, then strings) or by a child's value
 * (null, false, true, numbers, strings, then objects; ties by key). Bounds compare (value, key) pairs.
 */
open class Query internal constructor(
    internal val db: FirebaseDatabase,
    internal val path: List<String>,
    private val orderChild: String? = null,
    private val start: Bound? = null,
    private val end: Bound? = null,
    private val limit: Int = 0,
    private val fromEnd: Boolean = false,
) {
    internal class Bound(val value: Any?, val key: String?, val inclusive: Boolean)

    private fun copy(
        orderChild: String? = this.orderChild, start: Bound? = this.start, end: Bound? = this.end,
        limit: Int = this.limit, fromEnd: Boolean = this.fromEnd,
    ) = Query(db, path, orderChild, start, end, limit, fromEnd)

    fun orderByKey(): Query = copy(orderChild = null)
    /**
     * A later orderBy call replaces the earlier one, where the real Query throws on a second
     * orderBy call.
     */
    fun orderByChild(path: String): Query = copy(orderChild = path)
    /**
     * Only String values are taken, where the real Query also has Double and Boolean overloads of
     * these bound methods.
     */
    fun equalTo(value: String?): Query = copy(start = Bound(value, null, true), end = Bound(value, null, true))
    fun startAt(value: String?): Query = copy(start = Bound(value, null, true))
    fun startAfter(value: String?): Query = copy(start = Bound(value, null, false))
    fun startAfter(value: String?, key: String?): Query = copy(start = Bound(value, key, false))
    fun endAt(value: String?): Query = copy(end = Bound(value, null, true))
    fun endBefore(value: String?): Query = copy(end = Bound(value, null, false))
    fun endBefore(value: String?, key: String?): Query = copy(end = Bound(value, key, false))
    /**
     * A limit of zero or less means no limit and a repeat call overrides, where the real Query
     * throws on both.
     */
    fun limitToFirst(limit: Int): Query = copy(limit = limit, fromEnd = false)
    fun limitToLast(limit: Int): Query = copy(limit = limit, fromEnd = true)

    /** Nothing is synced with a server, so there is nothing to keep. */
    fun keepSynced(keepSynced: Boolean) {}

    /**
     * The task is already complete with the in-memory data, where the real get() waits for the
     * server or cache.
     */
    fun get(): Task<DataSnapshot> = Tasks.forResult(snapshot())

    internal fun snapshot(): DataSnapshot {
        val data = db.read(path)
        val key = path.lastOrNull()
        if (data !is Map<*, *>) return DataSnapshot(key, data)
        var entries = data.entries.map { (it.key as String) to it.value }.sortedWith(comparator())
        entries = entries.filter { (k, v) -> inBounds(k, v) }
        if (limit > 0) entries = if (fromEnd) entries.takeLast(limit) else entries.take(limit)
        return DataSnapshot(key, if (entries.isEmpty()) null else LinkedHashMap(entries.toMap()))
    }

    private fun sortValue(key: String, value: Any?): Any? =
        if (orderChild == null) key else orderChild.split("/").fold(value) { v, p -> (v as? Map<*, *>)?.get(p) }

    private fun comparator() = Comparator<Pair<String, Any?>> { a, b ->
        compareEntries(sortValue(a.first, a.second), a.first, sortValue(b.first, b.second), b.first)
    }

    private fun compareEntries(v1: Any?, k1: String, v2: Any?, k2: String?): Int {
        if (orderChild == null) return compareKeys(k1, v2 as String?)
        val byValue = compareValues(v1, v2)
        return if (byValue != 0 || k2 == null) byValue else compareKeys(k1, k2)
    }

    private fun inBounds(key: String, value: Any?): Boolean {
        val v = sortValue(key, value)
        start?.let { val c = compareEntries(v, key, it.value, it.key); if (c < 0 || (c == 0 && !it.inclusive)) return false }
        end?.let { val c = compareEntries(v, key, it.value, it.key); if (c > 0 || (c == 0 && !it.inclusive)) return false }
        return true
    }

    companion object {
        private fun rank(v: Any?) = when (v) {
            null -> 0
            false -> 1
            true -> 2
            is Number -> 3
            is String -> 4
            else -> 5
        }

        internal fun compareValues(a: Any?, b: Any?): Int {
            val r = rank(a).compareTo(rank(b))
            if (r != 0) return r
            return when (a) {
                is Number -> a.toDouble().compareTo((b as Number).toDouble())
                is String -> a.compareTo(b as String)
                else -> 0
            }
        }

        internal fun compareKeys(a: String, b: String?): Int {
            if (b == null) return 1
            val ia = a.toIntOrNull()
            val ib = b.toIntOrNull()
            return when {
                ia != null && ib != null -> ia.compareTo(ib)
                ia != null -> -1
                ib != null -> 1
                else -> a.compareTo(b)
            }
        }
    }
}
