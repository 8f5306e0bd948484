/*
 * Plays a quick grow-and-shrink "pop" on one view by running two scale animators together, scaling
 * around a pivot given as fractions of the view's measured size.
 */
package io.taltarel.oraciones.animation

import android.animation.ObjectAnimator
import android.view.View

internal class Pop(
        view: View,
        scale: Float = 1.15f,
        val duration: Long = 100L,
        pivotX: Float = .5f,
        pivotY: Float = .5f
) {

    /**
     * Keyframes 1 to scale to 1 fit into one duration, so each half takes half the time, for
     * example 50 ms each at the default 100 ms.
     */
    private val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scale, 1f)
                                 .setDuration(duration)

    private val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scale, 1f)
                                 .setDuration(duration)

    init {
        // Posting waits until after layout, so the measured size is set; for example, width 200
        // with pivotX .5 gives pivot 100.
        view.post {
            // Scaling focus
            view.pivotX = view.measuredWidth * pivotX
            view.pivotY = view.measuredHeight * pivotY
        }
    }

    fun start() {
        scaleX.start()
        scaleY.start()
    }
}
