package io.taltarel.oraciones.util

/**
 * Renaming this file name drops every saved setting.
 */
internal const val ORACIONES_PREFERENCES = "oraciones_preferences"

internal const val DARK_MODE = "dark_mode"

internal const val PRAYERS_SHOWN = "prayers_shown"

internal const val FONT_SIZE = "font_size"
internal const val MIN_FONT_SIZE = 14
internal const val MAX_FONT_SIZE = 32
internal const val DEFAULT_FONT_SIZE = 20

/**
 * Font step used by Prefs. Starting from the default 20 within 14..32, sizes stay even.
 */
const val TITLE_INCREASE = 2
private const val FONT_SIZE_CHANGE = 2

internal const val FIRST_LAUNCH = "first_launch"
internal const val MIGRATION_COMPLETE = "migration_complete"
