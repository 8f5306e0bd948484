/*
 * Pairs a value with the Status of loading or refreshing it.
 */
package io.taltarel.oraciones.util

data class Resource<T>(val status: Status, val value: T)
