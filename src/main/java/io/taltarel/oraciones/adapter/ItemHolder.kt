/*
 * Base row holder: subclasses fill the row in bind, and onClick runs a 100 ms pulse that scales
 * the row to 102.5% and back.
 */
package io.taltarel.oraciones.adapter

import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemHolder<T>(val view: View) : RecyclerView.ViewHolder(view) {

  abstract fun bind(item: T)

  open fun onClick() {
    // Pivot at the centre (a 200x80 row gives 100, 40), so the row grows evenly.
    view.pivotX = view.measuredWidth.toFloat() / 2F
    view.pivotY = view.measuredHeight.toFloat() / 2F

    ObjectAnimator.ofFloat(
      view,
      View.SCALE_X,
      1F,
      1.025F,
      1F,
    ).apply {
      duration = 100
      start()
    }

    ObjectAnimator.ofFloat(
      view,
      View.SCALE_Y,
      1F,
      1.025F,
      1F,
    ).apply {
      duration = 100
      start()
    }
  }
}
