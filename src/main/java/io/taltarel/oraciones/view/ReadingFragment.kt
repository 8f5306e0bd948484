package io.taltarel.oraciones.view

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.databinding.FragmentReadingBinding
import io.taltarel.oraciones.util.Prefs
import io.taltarel.oraciones.util.TITLE_INCREASE
import javax.inject.Inject

/** [Fragment] which manages logic around the reading view - the fonts. */
@AndroidEntryPoint
open class ReadingFragment : Hilt_ReadingFragment() {
  /**
   * Assigned in onCreateView; touching it earlier throws.
   */
  lateinit var binding: FragmentReadingBinding
  @Inject lateinit var prefs: Prefs

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = FragmentReadingBinding.inflate(inflater, container, false)

    binding.ivZoomIn.apply {
      setDisableCircularTransformation(true)
      setOnClickListener {
        setFontSize(prefs.increaseFontSize())
      }
    }
    binding.ivZoomOut.apply {
      setDisableCircularTransformation(true)
      setOnClickListener {
        setFontSize(prefs.decreaseFontSize())
      }
    }

    // Once first inflated, make the font size adjust to the current user preference.
    setFontSize(prefs.getFontSize())

    return binding.root
  }

  /**
   * Reapplies the stored size so changes made on another screen show up when this one returns.
   */
  override fun onResume() {
    super.onResume()
    // Adjust the font size after the fragment resumes to respect the latest preferences.
    setFontSize(prefs.getFontSize())
  }

  private fun setFontSize(fontSize: Int) {
    binding.apply {
      // The title stays 2sp larger than the body, e.g. a preference of 16 gives an 18sp title and
      // a 16sp body.
      tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize + TITLE_INCREASE).toFloat())
      tvBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
    }
  }
}
