/*
 * Part of the in-memory replacement for the Firebase Realtime Database client (see FirebaseDatabase.kt and README).
 */
package com.google.firebase.database

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Subclassed to name a generic type, which getValue reads from the subclass's type argument. */
abstract class GenericTypeIndicator<T> {
    internal fun type(): Type {
        var c: Class<*> = javaClass
        while (c.superclass != GenericTypeIndicator::class.java) c = c.superclass
        return (c.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }
}
