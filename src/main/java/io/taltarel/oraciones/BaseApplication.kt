/*
 * Configures process-wide services when the app starts. Hilt fills the injected database path,
 * then onCreate turns off Firebase Realtime Database disk caching and syncing for that path and
 * registers the app's notification channel.
 */
package io.taltarel.oraciones

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.database.FirebaseDatabase
import dagger.hilt.android.HiltAndroidApp
import io.taltarel.oraciones.di.FirebaseDbPath
import io.taltarel.oraciones.util.Constants
import javax.inject.Inject

private const val TAG = "BaseApplication"

@HiltAndroidApp
class BaseApplication : Hilt_BaseApplication() {

  @Inject @FirebaseDbPath lateinit var firebaseDbPath: String

  override fun onCreate() {
    // Hilt injects firebaseDbPath inside super.onCreate(), so configureFb must run after it or the
    // lateinit read throws.
    super.onCreate()
    Log.i(TAG, "onCreate")

    configureFb()
    createNotificationChannel()
  }

  /**
   * setPersistenceEnabled must come before any other use of the database instance, which is why it
   * precedes the reference lookup.
   */
  private fun configureFb() {
    // Sin caché local de Firebase
    FirebaseDatabase.getInstance().setPersistenceEnabled(
      false
    )

    FirebaseDatabase.getInstance().reference.child(firebaseDbPath).apply {
      keepSynced(false)
    }
  }

  private fun createNotificationChannel() {
    // Create the NotificationChannel, only on API 26+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val name = Constants.CHANNEL_NAME
      val descriptionText = Constants.CHANNEL_DESCRIPTION
      val importance = NotificationManager.IMPORTANCE_DEFAULT
      val channel = NotificationChannel(Constants.CHANNEL_ID, name, importance).apply {
        description = descriptionText
      }
      // Register the channel with the system
      val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(this)
      // Registering an ID that already exists creates no duplicate, so this can run on every
      // launch.
      notificationManager.createNotificationChannel(channel)
    }
  }
}
