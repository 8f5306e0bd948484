/*
 * Maps category keys to drawable resource ids through a fixed table in the companion object.
 * getIcon looks a key up and falls back to 0 when the key is unknown.
 */
package io.taltarel.oraciones.util

import io.taltarel.oraciones.R
import io.taltarel.oraciones.util.Constants.FAVORITES_ICON

class Icons {

  companion object {

    fun getIcon(key: String): Int {
      // 0 means "no resource" on Android, and it is returned for an unknown key instead of
      // throwing.
      return icons[key] ?: 0
    }

    /**
     * Keys must match exactly, case included: getIcon("Navidad") returns 0, while
     * getIcon("navidad") returns the christmas drawable.
     */
    private val icons = hashMapOf(
        FAVORITES_ICON to R.drawable.love_icon,
        "a_los_angeles" to R.drawable.angels_icon,
        "a_los_sacerdotes" to R.drawable.priest_icon,
        "a_nuestra_senora" to R.drawable.mary_icon,
        "alimentos" to R.drawable.meal_icon,
        "buena_muerte" to R.drawable.death_icon,
        "catecismo" to R.drawable.church_icon,
        "funerarias" to R.drawable.funerary_icon,
        "navidad" to R.drawable.christmas_icon,
        "perdon" to R.drawable.forgiveness_icon,
        "principales" to R.drawable.main_icon,
        "sanacion" to R.drawable.heal_icon,
        "santificacion_del_dia" to R.drawable.day_icon,
        "oraciones_de_la_noche" to R.drawable.night_icon,
        "santo_rosario" to R.drawable.rosary_icon,
    )

  }

}
