/*
 * Turns Firebase Realtime Database tasks into suspending calls that work under one root child
 * reference. snapshotFromTask and waitForTask suspend until a task succeeds, or resume with an
 * exception when it fails. The read helpers decode the resulting snapshot with a
 * GenericTypeIndicator. Each Item read copies the snapshot key into item.id, and each Item write
 * keys the node either by item.id or by a pushed key. changeNode runs a transaction. saveWithId,
 * getSingle and removeValue take an explicit reference and log failures instead of throwing.
 */
package io.taltarel.firebasemodule

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private const val TAG = "DatabaseApi"

open class DatabaseApi(root: String = "") {
    /**
     * Every path given to this class resolves under this reference.
     */
    val reference: DatabaseReference = FirebaseDatabase.getInstance().reference.child(root)

    /**
     * Reified T lets the anonymous GenericTypeIndicator capture a full generic type, such as a
     * list of items, which a plain Class cannot. That is why these helpers are inline.
     */
    suspend inline fun <reified T> getObject(path: String): T? {
        return snapshotFromTask(reference.child(path).get()).getValue(object: GenericTypeIndicator<T>() {})
    }

    /**
     * A blank nodeId returns null without any database read. A missing node decodes to null;
     * otherwise the node key is copied into item.id.
     */
    suspend inline fun <reified T: Item> getItem(path: String, nodeId: String): T? {
        if (nodeId.isBlank()) return null
        val snapshot = snapshotFromTask(reference.child(path).child(nodeId).get())
        val item = snapshot.getValue(object: GenericTypeIndicator<T>() {}) ?: return null
        item.id = snapshot.key!!
        return item
    }

    /**
     * Children that decode to null are skipped, so the list can be shorter than the node's child
     * count.
     */
    suspend inline fun <reified T: Item> getItems(path: String): List<T> {
        val snapshot = snapshotFromTask(reference.child(path).get())
        val list = mutableListOf<T>()
        snapshot.children.forEach { child ->
            val item = child.getValue(object: GenericTypeIndicator<T>() {}) ?: return@forEach
            item.id = child.key!!
            list.add(item)
        }
        return list
    }

    /**
     * The list follows the snapshot's child order, which is set by ordering on childField.
     */
    suspend inline fun <reified T: Item> getItems(path: String, childField: String): List<T> {
        val snapshot = snapshotFromTask(reference.child(path).orderByChild(childField).get())
        val list = mutableListOf<T>()
        snapshot.children.forEach { child ->
            val item = child.getValue(object: GenericTypeIndicator<T>() {}) ?: return@forEach
            item.id = child.key!!
            list.add(item)
        }
        return list
    }

    /**
     * Only children whose childField equals value, compared as a string, are returned.
     */
    suspend inline fun <reified T: Item> getItems(path: String, childField: String, value: String): List<T> {
        val snapshot = snapshotFromTask(reference.child(path).orderByChild(childField).equalTo(value).get())
        val list = mutableListOf<T>()
        snapshot.children.forEach { child ->
            val item = child.getValue(object: GenericTypeIndicator<T>() {}) ?: return@forEach
            item.id = child.key!!
            list.add(item)
        }
        return list
    }

    /**
     * The item is written under its own id and overwrites any node already there. A blank id
     * returns null and writes nothing. Otherwise the same instance is returned once the write
     * completes.
     */
    suspend fun addItem(path: String, item: Item): Item? {
        if (item.id.isBlank()) return null
        waitForTask(reference.child(path).child(item.id).setValue(item))
        return item
    }

    /**
     * The pushed key is set on item.id only after setValue completes. So the stored value carries
     * whatever id the item held before the push.
     */
    suspend fun <T: Item> pushItem(path: String, item: T): T {
        val childRef = reference.child(path).push()
        waitForTask(childRef.setValue(item))
        item.id = childRef.key!!
        return item
    }

    /**
     * A blank id returns without removing anything.
     */
    suspend fun removeItem(path: String, item: Item) {
        if (item.id.isBlank()) return
        waitForTask(reference.child(path).child(item.id).removeValue())
    }

    suspend fun removeNode(path: String) {
        waitForTask(reference.child(path).removeValue())
    }

    suspend inline fun <reified T> objectFromTask(task: Task<DataSnapshot>): T? {
        return snapshotFromTask(task).getValue(object: GenericTypeIndicator<T>() {})
    }

    suspend inline fun <reified T: Item> itemFromTask(task: Task<DataSnapshot>): T? {
        val snapshot = snapshotFromTask(task)
        val item = snapshot.getValue(object: GenericTypeIndicator<T>() {}) ?: return null
        item.id = snapshot.key!!
        return item
    }

    suspend fun <T: Item> itemFromTask(task: Task<DataSnapshot>, type: Class<T>): T? {
        return itemFromSnapshot(snapshotFromTask(task), type)
    }

    /**
     * This is the non-suspending form, for a snapshot already in hand.
     */
    inline fun <reified T: Item> itemFromSnapshot(snapshot: DataSnapshot): T? {
        val item = snapshot.getValue(object: GenericTypeIndicator<T>() {}) ?: return null
        item.id = snapshot.key!!
        return item
    }

    /**
     * This Class-based form suits callers that cannot use reified types. It decodes plain classes
     * but cannot describe generic types.
     */
    fun <T: Item> itemFromSnapshot(snapshot: DataSnapshot, type: Class<T>): T? {
        val item = snapshot.getValue(type) ?: return null
        item.id = snapshot.key!!
        return item
    }

    inline fun <reified T> objectFromSnapshot(snapshot: DataSnapshot): T? {
        return snapshot.getValue(object: GenericTypeIndicator<T>() {})
    }

    suspend inline fun <reified T: Item> listFromTask(task: Task<DataSnapshot>): List<T> {
        val snapshot = snapshotFromTask(task)
        val list = mutableListOf<T>()
        snapshot.children.forEach { child ->
            val item: T = child.getValue(object: GenericTypeIndicator<T>() {}) ?: return@forEach
            item.id = child.key!!
            list.add(item)
        }
        return list
    }

    suspend fun <T: Item> listFromTask(task: Task<DataSnapshot>, type: Class<T>): List<T> {
        val snapshot = snapshotFromTask(task)
        val list = mutableListOf<T>()
        snapshot.children.forEach { child ->
            val item = itemFromSnapshot(child, type) ?: return@forEach
            list.add(item)
        }
        return list
    }

    /**
     * Suspends until the task finishes. A failure is logged and rethrown as a plain Throwable
     * whose message holds the task and the exception, so the original exception type does not
     * reach the caller.
     */
    suspend fun snapshotFromTask(task: Task<DataSnapshot>): DataSnapshot {
        return suspendCoroutine { cont ->
            task.addOnSuccessListener {
                cont.resume(it)
            }.addOnFailureListener {
                val message = "snapshotFromTask: failed task: $task exception: $it"
                Log.e(TAG, message, it)
                cont.resumeWithException(Throwable(message))
            }
        }
    }

    /**
     * Unlike snapshotFromTask, this rethrows the original exception unchanged.
     */
    suspend fun waitForTask(task: Task<Void>) {
        suspendCoroutine<Void?> { cont ->
            task.addOnSuccessListener {
                cont.resume(null)
            }.addOnFailureListener { e ->
                Log.e(TAG, "Error running task: $e")
                cont.resumeWithException(e)
            }
        }
    }

    /**
     * Runs change on the node's current data inside a transaction and returns the value change
     * produced. If the current value is null, the transaction commits without calling change.
     * newValue then stays null, and the call fails with the unknown-error exception. The database
     * may run doTransaction more than once, and each run replaces newValue.
     */
    suspend fun <T: Any> changeNode(path: String, change: (MutableData) -> T): T {
        return suspendCoroutine { cont ->
            reference.child(path).runTransaction(object: Transaction.Handler {
                private var newValue: T? = null

                override fun doTransaction(currentData: MutableData): Transaction.Result {
                    if (currentData.value == null) {
                        return Transaction.success(currentData)
                    }
                    newValue = change(currentData)
                    currentData.value = newValue
                    return Transaction.success(currentData)
                }

                override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
                    // Success needs both a committed transaction and a value from change.
                    // Otherwise the call rethrows the database error, or a generic error when
                    // there is none.
                    if (newValue != null && committed) {
                        cont.resume(newValue!!)
                    } else if (error != null) {
                        cont.resumeWithException(error.toException())
                    } else {
                        cont.resumeWithException(Throwable("Unknown error changing node"))
                    }
                }
            })
        }
    }

    /**
     * The pushed key is copied into item.id before setValue, so the stored object includes its own
     * key. The continuation resumes with the written reference even when the write failed, because
     * the error is only logged.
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
     * Decoding uses a Class, so T must be a plain class. A failed read is logged and returns null,
     * and a missing node also decodes to null.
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
     * onFinish runs whether or not the removal succeeded; errors are only logged.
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
