/*
 * Wraps a circular image view so each tap first plays a short pop animation and only then reaches
 * the caller's click listener, which is forwarded after the same 75 ms delay the animation uses.
 */
package io.taltarel.oraciones.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import io.taltarel.oraciones.animation.Pop

private const val TAG = "AnimatedImageView"

class AnimatedImageView : CircleImageView {
    private var listener: View.OnClickListener? = null
    private val duration: Long = 75
    private val pop = Pop(this, duration = duration)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Play the pop animation first, then forward the click once it has run
        super.setOnClickListener { v: View? ->
            pop.start()
            postDelayed({ listener?.onClick(v) }, duration)
        }
    }

    /**
     * The internal tap handler installed in the constructor stays in place; callers' listeners are
     * only stored here and invoked later.
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        listener = onClickListener
    }
}
