/*
 * Collects shared values in one place: notification ids and actions, the notification channel's
 * text, night-mode labels, the favorites entry, image sizes, storage and database paths, and ad
 * and report settings.
 */
package io.taltarel.oraciones.util

object Constants {
  private const val packageName = "io.taltarel.oraciones"

  const val DAILY_PRAYER_NOTIFICATION_ID = 0
  const val FIREBASE_NOTIFICATION_ID = 1

  const val ACTION_DAILY_PRAYER = "$packageName.daily_prayer"
  const val ACTION_SALE_PROMOTION = "$packageName.sale_promotion"

  const val CHANNEL_ID = "oración_del_día"
  const val CHANNEL_NAME = "Reflexión del día"
  const val CHANNEL_DESCRIPTION = "Canal de notificaciones para la reflexión del día"

  const val NIGHT_MODE_ON = "Encendido"
  const val NIGHT_MODE_OFF = "Apagado"
  const val NIGHT_MODE_AUTO = "Auto"

  /**
   * Auto is listed first and is also the value Prefs.getDarkMode falls back to when nothing is
   * stored.
   */
  val NIGHT_MODES = listOf(NIGHT_MODE_AUTO, NIGHT_MODE_ON, NIGHT_MODE_OFF)

  const val TERMS_OF_USE = "Términos de Uso"
  const val PRIVACY_POLICY = "Política de Privacidad"

  const val FAVORITES_ID = -1
  const val FAVORITES_TITLE = "Favoritas"
  /**
   * Key under which Icons maps the favorites entry to its drawable, so the two must keep the same
   * string.
   */
  const val FAVORITES_ICON = "favorites"
  const val FAVORITES_PATH = "favorites"

  const val BIG_PICTURE_SIZE = 1024
  const val SMALL_PICTURE_SIZE = 256
  const val MSG_PICTURE_SIZE = 512
  const val STORAGE_IMAGES_PATH = "images"

  const val BLOCKS_PATH = "blocks"
  const val USERS_PATH = "users"

  const val ADS_CONFIG_PATH = "config/show_ads_at"
  /**
   * When passed to Prefs.shouldShowAd, a value of 3 makes it return true on every third call.
   */
  const val SHOW_ADS_AT = 3

  // Max amount of characters that are allowed on a chat message.
  const val MAX_CHAT_MSG_SIZE = 3000

  const val REPORTS_THRESHOLD_PATH = "config/reports_threshold"
  const val DEFAULT_REPORTS_THRESHOLD = 20

  /**
   * Same string as ACTION_SALE_PROMOTION.
   */
  const val TOPIC_SALE = "$packageName.sale_promotion"
}
