package io.taltarel.oraciones.util

/**
 * Renaming this file name drops every saved setting.
 */
private const val ORACIONES_PREFERENCES = "oraciones_preferences"

private const val DARK_MODE = "dark_mode"

private const val PRAYERS_SHOWN = "prayers_shown"

private const val FONT_SIZE = "font_size"
private const val MIN_FONT_SIZE = 14
private const val MAX_FONT_SIZE = 32
private const val DEFAULT_FONT_SIZE = 20

/**
 * Font step used by Prefs. Starting from the default 20 within 14..32, sizes stay even.
 */
const val TITLE_INCREASE = 2
private const val FONT_SIZE_CHANGE = 2

private const val FIRST_LAUNCH = "first_launch"
private const val MIGRATION_COMPLETE = "migration_complete"
