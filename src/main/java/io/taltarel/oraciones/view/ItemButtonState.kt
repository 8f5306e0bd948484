/*
 * A button like ItemButton that also cycles through a list of state labels. Each tap plays the pop
 * animation, then moves to the next state, shows it and passes it to the listener. setStates must
 * be called before the first tap to supply the labels and the starting position.
 */
package io.taltarel.oraciones.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import io.taltarel.oraciones.animation.Pop
import io.taltarel.oraciones.databinding.ItemButtonStateBinding

private const val ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android"

class ItemButtonState constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val binding: ItemButtonStateBinding
    private val pop = Pop(this, 1.025f)

    private var index: Int = 0
    /**
     * setStates must supply a non-empty list before any tap, since the modulo in the click handler
     * divides by its size.
     */
    private var states: List<String> = emptyList()
    private var listener: ((String) -> Unit)? = null

    init {
        binding = ItemButtonStateBinding.inflate(LayoutInflater.from(context), this, false)

        // android:text may be a string resource or a literal value
        val textAttr =
            attrs?.getAttributeResourceValue(ANDROID_SCHEMA, "text", 0) ?: 0

        if (textAttr != 0) {
            binding.tvOption.text = this.resources.getString(textAttr)
        } else {
            val text = attrs?.getAttributeValue(ANDROID_SCHEMA, "text")

            if (text != null) {
                binding.tvOption.text = text
            }
        }

        if (attrs != null) {
            val iconId = attrs.getAttributeResourceValue(ANDROID_SCHEMA, "src", 0)
            binding.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, iconId))
        }
        // Cycle to the next state once the pop animation has finished
        binding.root.setOnClickListener {
            pop.start()
            postDelayed({
                // Advances and wraps around. With three states and index 2, ++index gives 3, and 3
                // % 3 sets index back to 0, so the first state shows again.
                index = ++index % states.size
                binding.tvState.text = states[index]
                listener?.invoke(states[index])
            }, pop.duration)
        }

        addView(binding.root)
    }

    fun setStates(options: List<String>, index: Int) {
        states = options
        this.index = index
        // index must be a valid position in options, or this lookup throws.
        binding.tvState.text = states[index]
    }

    fun setOnClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }

}
