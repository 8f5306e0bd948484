/*
 * Part of the in-memory replacement for the Firebase Realtime Database client (see FirebaseDatabase.kt and README):
 * a path in the tree, with its writes, push keys in time order and transactions.
 */
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlin.random.Random

class DatabaseReference internal constructor(db: FirebaseDatabase, path: List<String>) : Query(db, path) {

    fun interface CompletionListener {
        fun onComplete(error: DatabaseError?, ref: DatabaseReference)
    }

    val key: String? get() = path.lastOrNull()

    /**
     * Segments are not checked here; Firebase throws for keys holding ".", "#", "$", "[" or "]".
     */
    fun child(pathString: String) = DatabaseReference(db, path + pathString.split("/").filter { it.isNotEmpty() })

    /** A child with a new key: the time in milliseconds, then random characters, so keys sort by creation time. */
    fun push(): DatabaseReference = child(PushIds.next())

    fun setValue(value: Any?): Task<Void> {
        // The write lands and the task completes before setValue returns; the Firebase client
        // completes it only once the server confirms the write.
        db.write(path, value)
        return Tasks.forResult(null)
    }

    fun setValue(value: Any?, listener: CompletionListener) {
        db.write(path, value)
        listener.onComplete(null, this)
    }

    fun removeValue(): Task<Void> = setValue(null)

    fun removeValue(listener: CompletionListener) = setValue(null, listener)

    /** Runs the handler once on the current value and writes what it commits; there are no competing writers here. */
    fun runTransaction(handler: Transaction.Handler) {
        val result = synchronized(db.lock) {
            val data = MutableData(key, db.read(path))
            val result = handler.doTransaction(data)
            if (result.success) db.write(path, data.value)
            result
        }
        handler.onComplete(null, result.success, snapshot())
    }

    override fun toString(): String = "DatabaseReference(/${path.joinToString("/")})"

    private object PushIds {
        private const val CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        private var lastTime = 0L
        private val lastRandom = IntArray(12)

        @Synchronized
        fun next(): String {
            val now = System.currentTimeMillis()
            if (now != lastTime) {
                for (i in 0 until 12) lastRandom[i] = Random.nextInt(64)
            } else {
                var i = 11
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0
                if (i >= 0) lastRandom[i]++
            }
            lastTime = now
            val time = CharArray(8)
            var t = now
            for (i in 7 downTo 0) {
                time[i] = CHARS[(t % 64).toInt()]
                t /= 64
            }
            return String(time) + lastRandom.joinToString("") { CHARS[it].toString() }
        }
    }
}
