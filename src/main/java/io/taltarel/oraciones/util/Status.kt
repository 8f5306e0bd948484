/*
 * Closed set of the four states a Resource can carry.
 */
package io.taltarel.oraciones.util

sealed class Status {
  object Loading : Status()
  object Ok : Status()
  object Updated : Status()
  object Error : Status()
}
