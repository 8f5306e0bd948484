/*
 * Collects app-wide Android helpers: a permission check, chooser-based sharing of text or the
 * store link, soft-keyboard toggling, text readers for assets and internal files, an image
 * pipeline, and notification posting. In the image pipeline, resizeImg decodes a content URI,
 * downscales it, writes a JPEG into filesDir and returns its file URI. uploadImage then sends that
 * file to Firebase Storage and returns the download URL. sendNotification posts a notification
 * whose tap opens MainActivity with the given action and extras. The functions share no state
 * besides the log TAG.
 */
package io.taltarel.oraciones.util

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.firebase.storage.FirebaseStorage
import io.taltarel.oraciones.R
import io.taltarel.oraciones.view.MainActivity
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "Util"

/**
 * Returns true only when the permission is currently granted; sendNotification uses it to bail out
 * early.
 */
fun checkAppPermission(context: Context, permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        context, permission
    ) == PackageManager.PERMISSION_GRANTED
}

fun shareText(context: Context, text: String) {
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.type = "text/plain"
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
    val url = "https://play.google.com/store/apps/details?id=${context.packageName}"
    val str = context.getString(R.string.find_more_prayers)
    // The trim drops leading and trailing characters at or below a space, so an empty text yields
    // a body that starts directly with the promo line and URL.
    val body = "$text\n\n$str $url".trim { it <= ' ' }
    sendIntent.putExtra(Intent.EXTRA_TEXT, body)
    val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_title))
    context.startActivity(shareIntent)
}

fun shareApp(context: Context) {
    val url = "https://play.google.com/store/apps/details?id=${context.packageName}"
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // No activity may be able to view the store URL, so the failure is caught and shown as a long
    // toast instead of crashing.
    try {
        context.startActivity(
            Intent.createChooser(
                intent,
                context.getString(R.string.rate_app)
            )
        )
    } catch (e: Exception) {
        Toast.makeText(
            context,
            context.getString(R.string.no_app_for_intent),
            Toast.LENGTH_LONG
        ).show()
    }
}

fun showKeyboard(activity: FragmentActivity, show: Boolean) {
    val focusedView = activity.currentFocus
    // Without a focused view there is no target or window token, so nothing happens.
    if (focusedView != null) {
        val inputMethodManager = activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager?
        if (show) {
            inputMethodManager?.showSoftInput(focusedView, 0)
        } else {
            inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }
}

@Throws(IOException::class)
fun readLines(context: Context, file: String): String {
    // Lines are appended without separators, so an asset holding "a\nb" returns "ab"; a missing
    // asset throws, as declared.
    BufferedReader(
        InputStreamReader(context.assets.open(file))
    ).use { bufferedReader ->
        val text = StringBuilder(1024)
        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
            text.append(line)
        }
        return text.toString()
    }
}

/**
 * Each line becomes one list entry; a missing file makes FileInputStream throw, and nothing here
 * catches it.
 */
fun readLinesFromStorage(context: Context, file: String): ArrayList<String> {
    BufferedReader(
        InputStreamReader(
            FileInputStream(File(context.filesDir, file))
        )
    ).use { bufferedReader ->
        val array = ArrayList<String>()
        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
            array.add(line!!)
        }
        return array
    }
}

fun resizeImg(context: Context, uri: Uri?, maxSize: Int): Uri? {
    uri ?: return null
    var resized: Bitmap

    try {
        // Versions before P use MediaStore.getBitmap, later ones ImageDecoder; any decode failure
        // is logged and yields null.
        resized = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } else {
            val src = ImageDecoder.createSource(context.contentResolver, uri)
            ImageDecoder.decodeBitmap(src)
        }
    } catch (e: Exception) {
        Log.e(TAG, "resizeImg: $e", e)
        return null
    }

    val width = resized.width
    val height = resized.height

    var max = width
    var min = height

    // After this branch max holds the longer side and min the shorter one.
    if (width >= height) {
        max = width
        min = height
    } else {
        max = height
        min = width
    }

    if (max > maxSize) {
        // The shorter side keeps the aspect ratio by integer division: 4000x3000 with maxSize 1024
        // gives 1024*3000/4000 = 768.
        min = maxSize * min / max
        max = maxSize
        // Orientation puts the sides back in width-height order, so a 3000x4000 portrait becomes
        // 768x1024.
        val scaled = if (width >= height) {
            Bitmap.createScaledBitmap(resized, max, min, false)
        } else {
            Bitmap.createScaledBitmap(resized, min, max, false)
        }
        // The original bitmap is freed once replaced; images already within maxSize keep their
        // decoded size.
        resized.recycle()
        resized = scaled
    }

    val stream = ByteArrayOutputStream()
    // Output is always JPEG at quality 70, whatever the source format.
    resized.compress(Bitmap.CompressFormat.JPEG, 70, stream)

    val fileName = "${System.currentTimeMillis()}.jpg"
    val file = File(context.filesDir, fileName)
    var fileUri: Uri? = null
    try {
        file.createNewFile()
        FileOutputStream(file).use { fos ->
            fos.write(stream.toByteArray())
        }
        fileUri = Uri.fromFile(file)
    } catch (e: IOException) {
        Log.e(TAG, "resizeImg: $e", e)
    } finally {
        // The bitmap is recycled whether or not the write succeeded; on an IOException fileUri
        // stays null.
        resized.recycle()
    }

    return fileUri
}

suspend fun uploadImage(
    context: Context,
    uri: Uri?,
    imageSize: Int,
    currentUserId: String
): Uri? {
    // A blank user id returns null before any decoding or network work.
    if (currentUserId.isBlank()) return null

    val file = resizeImg(context, uri, imageSize) ?: return null
    val folderRef = FirebaseStorage.getInstance().getReference(Constants.STORAGE_IMAGES_PATH)
    // The storage object name is the timestamped file name under STORAGE_IMAGES_PATH.
    val ref = folderRef.child(file.lastPathSegment ?: return null)

    // Resumes with null when the upload or the download URL fails; on success it resumes with the
    // download URL.
    return suspendCoroutine { continuation ->
        ref.putFile(file)
            .addOnSuccessListener {
                // The download URL is requested only after putFile succeeds, so the continuation
                // resumes exactly once on every path.
                ref.downloadUrl.addOnSuccessListener { downloadUri ->
                    continuation.resume(downloadUri)
                }.addOnFailureListener {
                    continuation.resume(null)
                }
            }
            .addOnFailureListener {
                continuation.resume(null)
            }
    }
}

@SuppressLint("MissingPermission")
fun sendNotification(
    context: Context,
    title: String? = null,
    body: String,
    notificationId: Int,
    action: String? = null,
    data: Map<String, String>? = null
) {

    // Nothing is posted without the POST_NOTIFICATIONS grant; this check is what the
    // MissingPermission suppression relies on.
    if (!checkAppPermission(context, permission.POST_NOTIFICATIONS)) return

    val intent = Intent(context, MainActivity::class.java)
    // Every map entry becomes a String extra for MainActivity to read.
    data?.let { map -> map.keys.forEach { intent.putExtra(it, map[it]) } }
    action?.let { intent.action = it }
    // Tapping the notification clears any existing task and starts MainActivity fresh.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    // Request code 0 with FLAG_UPDATE_CURRENT means that notifications whose intents match on
    // action and component share one PendingIntent, and the latest extras overwrite earlier ones.
    val pendingIntent = PendingIntent.getActivity(context, 0, intent, flag)

    val builder = NotificationCompat.Builder(context, Constants.CHANNEL_ID)
        .setContentText(body)
        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL)
        .setAutoCancel(true)

    title?.let { builder.setContentTitle(it) }

    builder.setSmallIcon(R.drawable.notification_icon)
        .setColor(ContextCompat.getColor(context, R.color.on_surface))

    with(NotificationManagerCompat.from(context)) {
        // Posting with an existing notificationId replaces that notification instead of adding
        // another.
        notify(notificationId, builder.build())
    }
}
