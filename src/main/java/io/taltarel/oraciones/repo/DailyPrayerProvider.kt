/*
 * Returns the text of one asset under mensajes, chosen by the current day. dailyPrayer takes the
 * whole days elapsed since a fixed start date, divides them by the number of entries in that
 * folder, and opens the file named by the remainder. The choice therefore moves on by one file
 * each day and wraps around. Any exception returns a fixed Spanish sentence instead.
 */
package io.taltarel.oraciones.repo

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

private const val TAG = "DailyPrayerProvider"

class DailyPrayerProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    fun dailyPrayer(): String {
        return try {
            val totalPrayers = getTotalPrayers()
            val days = getDays()
            // With 365 files and 9000 days, 9000 % 365 = 240 opens mensajes/mensaje_00240; an
            // empty folder divides by zero and takes the fallback.
            val messagePath = "mensajes/mensaje_%05d".format(days % totalPrayers)

            Log.i(TAG, "dailyPrayer: $messagePath")
            return context.assets.open(messagePath).bufferedReader()
                .use(BufferedReader::readText)

        } catch (e: Exception) {
            Log.e(TAG, "dailyPrayer: error getting prayer", e)
            return "La vida suele darnos lecciones muy duras. La Palabra de Dios nos enseña lecciones muy sabias. Nosotros escogemos el método."
        }
    }

    private fun getDays(): Long {
        val startDate = df.parse("2000-01-01")!!
        val today = Calendar.getInstance().time

        return TimeUnit.DAYS.convert(today.time - startDate.time, TimeUnit.MILLISECONDS)
    }

    private fun getTotalPrayers(): Int {
        return context.assets.list("mensajes")?.size ?: 0
    }
}
