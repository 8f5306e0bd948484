/*
 * Callback contract for back navigation and for handing over a Fragment.
 */
package io.taltarel.oraciones.navigation

import androidx.fragment.app.Fragment

interface PrayerNavigator {
    fun onBackPressed()
    fun stackFragment(fragment: Fragment)
}
