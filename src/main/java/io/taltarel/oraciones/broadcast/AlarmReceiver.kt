/*
 * Sets up the daily prayer alarm and handles its broadcasts. registerAlarm schedules a repeating
 * broadcast aimed back at this receiver. Each delivery shows the day's prayer as a notification.
 * On device boot the receiver schedules the alarm again. In test mode a single alarm fires right
 * away instead.
 */
package io.taltarel.oraciones.broadcast

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.repo.DailyPrayerProvider
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.sendNotification
import java.util.Calendar
import javax.inject.Inject

private const val TAG = "AlarmReceiver"

/**
 * With the hour below, the first alarm is set for 08:30 device local time.
 */
private const val ALARM_START_MINUTES = 30
private const val ALARM_START_HOUR_OF_DAY = 8

private const val ALARM_INTERVAL = AlarmManager.INTERVAL_DAY

/**
 * Every registration uses this same code, so FLAG_UPDATE_CURRENT replaces any pending intent
 * already stored instead of adding a second alarm.
 */
private const val ALARM_REQUEST_CODE = 0

@AndroidEntryPoint
class AlarmReceiver : Hilt_AlarmReceiver() {

    @Inject
    lateinit var prayerProvider: DailyPrayerProvider

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt injects prayerProvider inside super.onReceive, so this call must come before
        // prayerProvider is used.
        super.onReceive(context, intent)

        if (intent.action == null) {
            Log.w(TAG, "onReceive: intent's action is null")
            return
        }

        when (intent.action) {
            Constants.ACTION_DAILY_PRAYER -> {
                val prayer = prayerProvider.dailyPrayer()
                sendNotification(context,
                        null,
                        prayer,
                        Constants.DAILY_PRAYER_NOTIFICATION_ID,
                        Constants.ACTION_DAILY_PRAYER,
                        null)
            }
            // The system clears alarms when the device restarts, so they are scheduled again after
            // boot.
            Intent.ACTION_BOOT_COMPLETED -> {
                registerAlarm(context)
            }
            else -> Log.w(TAG, "onReceive: Unsupported action ${intent.action}")
        }
    }

    companion object {
        fun registerAlarm(context: Context, test: Boolean = false) {
            val alarmIntent = Intent(context, AlarmReceiver::class.java)
            alarmIntent.action = Constants.ACTION_DAILY_PRAYER

            // FLAG_IMMUTABLE is required when targeting Android 12 or later. The intent carries no
            // extras that need changing.
            val flags: Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

            val alarmPendingIntent = PendingIntent.getBroadcast(
                context, ALARM_REQUEST_CODE, alarmIntent,
                flags
            )

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

            val now = System.currentTimeMillis()
            val calendar = Calendar.getInstance()

            // In test mode the calendar stays at the current time, so a single alarm fires right
            // away.
            if (!test) {
                // sets the first alarm at HOUR:MIN everyday
                calendar.timeInMillis = now
                // Only the hour and minute are replaced, so seconds and milliseconds stay as they
                // were in now.
                calendar.apply {
                    set(Calendar.HOUR_OF_DAY, ALARM_START_HOUR_OF_DAY)
                    set(Calendar.MINUTE, ALARM_START_MINUTES)
                }
                // makes sure the first alarm time is in the future
                if (calendar.timeInMillis < now + 60_000) {
                    // For example, registering at 10:00 finds 08:30 today already past, so the
                    // first alarm moves to 08:30 tomorrow.
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                }

                // setInexactRepeating returns Unit, so the elvis logs only when alarmManager is
                // null.
                alarmManager?.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    ALARM_INTERVAL,
                    alarmPendingIntent
                ) ?: Log.w(TAG, "registerAlarm: could not get reference to the AlarmManager")
            } else {
                alarmManager?.set(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    alarmPendingIntent
                )
                            ?: Log.w(TAG, "registerAlarm: could not get reference to the AlarmManager")
            }
        }
    }
}
