/*
 * Stores user settings in one private SharedPreferences file: the dark-mode choice, a font size
 * kept between 14 and 32, a counter that paces ads, and first-launch and migration flags. Every
 * read fetches the preferences from the context again. Every write opens a new editor and applies
 * it asynchronously, so the object itself holds no state.
 */
package io.taltarel.oraciones.util

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import io.taltarel.oraciones.util.Constants.NIGHT_MODE_AUTO
import javax.inject.Inject
import javax.inject.Singleton

internal const val ORACIONES_PREFERENCES = "oraciones_preferences"

internal const val DARK_MODE = "dark_mode"

internal const val PRAYERS_SHOWN = "prayers_shown"

internal const val FONT_SIZE = "font_size"
internal const val MIN_FONT_SIZE = 14
internal const val MAX_FONT_SIZE = 32
internal const val DEFAULT_FONT_SIZE = 20

/**
 * How much larger than the body a reading's title is.
 */
const val TITLE_INCREASE = 2

/**
 * Starting from the default of 20, steps of 2 land exactly on both bounds, 14 and 32.
 */
private const val FONT_SIZE_CHANGE = 2

internal const val FIRST_LAUNCH = "first_launch"
internal const val MIGRATION_COMPLETE = "migration_complete"

@Singleton
class Prefs @Inject constructor(
  @ApplicationContext
  private val context: Context,
) {

  private val prefs: SharedPreferences
    get() = context.getSharedPreferences(ORACIONES_PREFERENCES, MODE_PRIVATE)

  /**
   * Each access returns a new editor, so put and apply must be chained in one expression as done
   * here. Calling put on one access and apply on another would apply an empty editor.
   */
  private val editor: SharedPreferences.Editor
    get() = prefs.edit()

  fun getDarkMode(): String {
    return prefs.getString(DARK_MODE, NIGHT_MODE_AUTO) ?: NIGHT_MODE_AUTO
  }

  fun setDarkMode(mode: String) {
    editor.putString(DARK_MODE, mode).apply()
  }

  /**
   * Adds one to the stored count and returns true once the count reaches showAdsAt, storing 0
   * again. With showAdsAt = 3, stored 0 becomes 1 (false), then 2 (false), then 3 (true, stored
   * 0). With showAdsAt of 1 or less, every call returns true.
   */
  fun shouldShowAd(showAdsAt: Int): Boolean {
    val prayersShown = totalPrayersShown + 1
    return if (prayersShown >= showAdsAt) {
      totalPrayersShown = 0
      true
    } else {
      totalPrayersShown = prayersShown
      false
    }
  }

  private var totalPrayersShown: Int
    get() = prefs.getInt(PRAYERS_SHOWN, 0)
    set(count) {
      editor.putInt(PRAYERS_SHOWN, count).apply()
    }

  fun getFontSize(): Int {
    return prefs.getInt(FONT_SIZE, DEFAULT_FONT_SIZE)
  }

  private fun setFontSize(fontSize: Int) {
    editor.putInt(FONT_SIZE, fontSize).apply()
  }

  /**
   * The clamped size is both saved and returned: from 32 it stays 32, and from 31 it goes to 33
   * and is clamped to 32.
   */
  fun increaseFontSize(): Int {
    return (getFontSize() + FONT_SIZE_CHANGE)
        .coerceAtMost(MAX_FONT_SIZE)
        .also { setFontSize(it) }
  }

  fun decreaseFontSize(): Int {
    return (getFontSize() - FONT_SIZE_CHANGE)
        .coerceAtLeast(MIN_FONT_SIZE)
        .also { setFontSize(it) }
  }

  fun isFirstLaunch(): Boolean {
    return prefs.getBoolean(FIRST_LAUNCH, true)
  }

  fun setFirstLaunch(firstLaunch: Boolean) {
    editor.putBoolean(FIRST_LAUNCH, firstLaunch).apply()
  }

  fun migrationComplete(): Boolean {
    return prefs.getBoolean(MIGRATION_COMPLETE, false)
  }

  fun setMigrationComplete(complete: Boolean) {
    editor.putBoolean(MIGRATION_COMPLETE, complete).apply()
  }

}
