/*
 * Drives DiffUtil's comparison of LocalItem lists: a matching getItemId keeps the row, and equals
 * then decides whether it is rebound, so a row with the same id but unequal content is updated in
 * place.
 */
package io.taltarel.oraciones.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import io.taltarel.oraciones.model.local.LocalItem

/**
 * Items are the same when their ids match, and unchanged when they are equal.
 */
class RoomItemDiff<T : LocalItem> : DiffUtil.ItemCallback<T>() {

  override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.getItemId() == newItem.getItemId()

  @SuppressLint("DiffUtilEquals")
  override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}
