package io.taltarel.oraciones.repo

/**
 * File-private, so it does not clash with DailyPrayerProvider's TAG.
 */
private const val TAG = "Repository"
