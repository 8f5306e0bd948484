/*
 * UI text held either as a literal string or as a string resource id and resolved by
 * toString(context). Only the resource form needs a context, and it throws when the context is
 * null.
 */
package io.taltarel.oraciones.util

import android.content.Context

sealed class UiText {

  abstract fun toString(context: Context?): String

  class Value(val value: String) : UiText() {
    override fun toString(context: Context?): String {
      return value
    }
  }

  class Resource(val resource: Int) : UiText() {
    override fun toString(context: Context?): String {
      if (context == null) {
        throw Exception("Context cannot be null")
      }
      return context.getString(resource)
    }
  }

}
