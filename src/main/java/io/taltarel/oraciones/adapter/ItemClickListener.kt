/*
 * Callback that receives the item bound to a tapped row.
 */
package io.taltarel.oraciones.adapter

interface ItemClickListener<T> {

  fun onClick(item: T)
}
