package io.taltarel.firebasemodule

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import java.util.LinkedList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "DatabaseApi"

open class DatabaseApi {

    /**
     * push() creates a new child key. An Item gets that key as its id before the write, so the
     * stored object holds its own key. Resumes with the reference even when the write failed; the
     * error is only logged.
     */
    suspend fun <T> saveWithId(
        reference: DatabaseReference,
        value: T
    ) = suspendCoroutine<DatabaseReference> { continuation ->
        val nodeRef = reference.push()
        if (value is Item)
            value.id = nodeRef.key ?: ""
        nodeRef.setValue(value) { error, ref ->
            if (error != null) {
                Log.e(
                    TAG,
                    "saveWithId: $error - $value"
                )
            }
            continuation.resume(ref)
        }
    }

    /**
     * Null when the read fails or the node is absent.
     */
    suspend fun <T> getSingle(reference: DatabaseReference, type: Class<T>) =
        suspendCoroutine<T?> { continuation ->
            reference.get().addOnCompleteListener {
                if (it.isSuccessful) {
                    continuation.resume(it.result.getValue(type))
                } else {
                    Log.e(
                        TAG,
                        "getSingle: $it"
                    )
                    continuation.resume(null)
                }
            }
        }

    /**
     * Children that convert to null are skipped. A failed task resumes with an empty list, which
     * looks the same as an empty node.
     */
    suspend fun <T> listFromTask(
        task: Task<DataSnapshot>,
        type: Class<T>
    ) = suspendCoroutine<LinkedList<T>> { continuation ->
        val list = LinkedList<T>()
        task.addOnCompleteListener {
            if (it.isSuccessful) {
                val data = it.result
                data.children.forEach {
                    val t = it.getValue(type)
                    if (t != null)
                        list.add(t)
                }

                continuation.resume(list)

            } else {
                Log.e(
                    TAG,
                    "listFromTask: $it"
                )
                continuation.resume(list)
            }
        }
    }

    /**
     * onFinish runs whether or not removal succeeded.
     */
    fun <T> removeValue(reference: DatabaseReference, onFinish: () -> Unit) {
        reference.removeValue { error, ref ->
            if (error != null) {
                Log.e(
                    TAG,
                    "removeValue: $error - $reference"
                )
            }
            onFinish()
        }
    }

}
