/*
 * A reusable button that inflates its own layout, fills its text and icon from android:text and
 * android:src in the XML attributes, and plays a pop animation when tapped. A tap lands on the
 * inflated root and starts the animation. The listener stored through setOnClickListener is called
 * only after the animation's duration has passed.
 */
package io.taltarel.oraciones.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import io.taltarel.oraciones.animation.Pop
import io.taltarel.oraciones.databinding.ItemButtonBinding

private const val ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android"

class ItemButton constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val binding: ItemButtonBinding
    private val pop = Pop(this, 1.025f)

    private var listener: OnClickListener? = null

    init {
        // Inflated without attaching, so the addView at the end of init adds the root as this
        // layout's child.
        binding = ItemButtonBinding.inflate(LayoutInflater.from(context), this, false)

        // android:text may be a string resource or a literal value
        val textAttr = attrs?.getAttributeResourceValue(ANDROID_SCHEMA, "text", 0) ?: 0

        if (textAttr != 0) {
            binding.tvOption.text = this.resources.getString(textAttr)
        } else {
            val text = attrs?.getAttributeValue(ANDROID_SCHEMA, "text")

            if (text != null) {
                binding.tvOption.text = text
            }
        }

        val iconId = attrs?.getAttributeResourceValue(ANDROID_SCHEMA, "src", 0) ?: 0
        if (iconId != 0) {
            binding.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, iconId))
        }

        // The listener runs once the pop animation has finished
        binding.root.setOnClickListener { view ->
            pop.start()
            binding.root.postDelayed(
                {
                    // The listener receives the inflated root view, not this ItemButton.
                    listener?.onClick(view)
                }, pop.duration
            )
        }

        addView(binding.root)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Stores the listener instead of registering it on this view, so taps go only through the
        // delayed handler set up in init.
        this.listener = listener
    }
}
