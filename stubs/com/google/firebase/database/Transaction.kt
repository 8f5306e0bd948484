/*
 * Part of the in-memory replacement for the Firebase Realtime Database client (see FirebaseDatabase.kt and README):
 * the data a transaction handler reads and changes, and its result.
 */
package com.google.firebase.database

class MutableData internal constructor(val key: String?, var value: Any?)

object Transaction {
    class Result internal constructor(internal val success: Boolean)

    interface Handler {
        fun doTransaction(currentData: MutableData): Result
        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }

    /**
     * The data argument is ignored and only the success flag is kept, where the real Result
     * carries that data to commit.
     */
    @JvmStatic
    fun success(resultData: MutableData) = Result(true)
}

class DatabaseError internal constructor(val code: Int, val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)

/** Marks a property that is neither written to nor read from the database. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
