/*
 * Pages through the children of a database reference, returning pageSize items per call to next.
 * It starts from the first or the last key and can keep only children whose orderByChildField
 * equals childValue. The key cursor lastId carries the position from one call to the next, so next
 * must run in sequence on one instance.
 */
package io.taltarel.firebasemodule

import com.google.firebase.database.DatabaseReference

class PagingModule<T: Item>(
    private val reference: DatabaseReference,
    private val type: Class<T>,
    private val pageSize: Int = 10,
    private val from: From = From.END,
    private val orderByChildField: String = "",
    private val childValue: String = "",
) {

    /**
     * Only listFromTask is used here, and it does not touch this instance's root reference.
     */
    private val api = DatabaseApi()

    enum class From {
        START, END
    }

    private var lastId: String = ""

    init {
        setup()
    }

    /**
     * Resets the cursor to its starting sentinel, so the next call to next returns the first page
     * again.
     */
    fun setup() {
        lastId = if (from == From.START) "0" else "Z"
    }

    suspend fun next(): List<T> {
        // The child filter applies only when both field and value are non-blank. childValue stays
        // fixed, bounds the range on both sides, and only the key cursor moves.
        val nextQuery = if (orderByChildField.isNotBlank() && childValue.isNotBlank()) {
            if (from == From.START) {
                reference.orderByChild(orderByChildField).startAfter(childValue, lastId)
                    .endAt(childValue).limitToFirst(pageSize)
            } else {
                reference.orderByChild(orderByChildField).endBefore(childValue, lastId)
                    .startAt(childValue).limitToLast(pageSize)
            }
        } else {
            if (from == From.START) {
                reference.orderByKey().startAfter(lastId).limitToFirst(pageSize)
            } else {
                reference.orderByKey().endBefore(lastId).limitToLast(pageSize)
            }
        }
        var res: List<T> = api.listFromTask(nextQuery.get(), type)
        // limitToLast gives the page in ascending order, so it is reversed to put the highest key
        // first. last() then holds the lowest key, which endBefore excludes on the next call.
        if (from == From.END) {
            res = res.reversed()
        }
        // An empty page leaves the cursor unchanged. With 25 children before the cursor and a
        // pageSize of 10, the calls return 10, 10 and 5 items, then empty lists.
        if (res.isNotEmpty())
            lastId = res.last().id
        return res
    }
}
