package io.taltarel.oraciones.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.taltarel.oraciones.model.local.LocalItem

private const val TAG = "ItemsAdapter"

class ItemsAdapter<T : LocalItem, VH : ItemHolder<T>>(
  private val holderFactory: ((ViewGroup) -> VH),
  private val listener: ItemClickListener<T>
) : ListAdapter<T, VH>(RoomItemDiff()) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    val holder: VH = holderFactory(parent)
    holder.view.setOnClickListener {
      holder.onClick()

      // Esperar a la animación
      holder.view.postDelayed({
        // Position is read when the delay ends, not at tap time; a row removed meanwhile has none.
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION)
          listener.onClick(getItem(position))
      }, 100)
    }

    return holder
  }

  override fun onBindViewHolder(holder: VH, position: Int) {
    val item = getItem(position)
    holder.bind(item)
  }
}
