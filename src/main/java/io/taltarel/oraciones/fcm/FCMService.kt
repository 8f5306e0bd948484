/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications, and logs refreshed
 * registration tokens.
 */
package io.taltarel.oraciones.fcm

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.taltarel.oraciones.util.Constants
import io.taltarel.oraciones.util.sendNotification

class FCMService : FirebaseMessagingService() {
	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		// Messages without a notification payload, such as data-only pushes, are ignored here.
		remoteMessage.notification?.let { notification ->
			val notificationTitle = notification.title
			val notificationMessage = notification.body
			// A null body skips the notification, but a null title is still passed on, together
			// with the message's data map.
			notificationMessage?.let { nMessage ->
				sendNotification(this, notificationTitle, nMessage, Constants.FIREBASE_NOTIFICATION_ID, data = remoteMessage.data)
			}
		}
	}

	override fun onNewToken(token: String) {
		Log.d(TAG, "Refreshed token: $token")
	}

	companion object {
		private const val TAG = "FCMService"
	}
}
