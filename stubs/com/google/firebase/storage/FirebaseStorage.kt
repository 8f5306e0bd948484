/*
 * Replacement for Firebase Storage, which is not served here (see README): uploads are kept as files under the app's
 * files folder, and an object's download URL is the file's URI.
 */
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.io.File

class FirebaseStorage private constructor() {

    fun getReference(location: String) = StorageReference(location.trim('/'))

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance() = instance
    }
}

class StorageReference internal constructor(val path: String) {

    private val context get() = FirebaseApp.getInstance().applicationContext

    private val file get() = File(File(context.filesDir, "firebase-storage"), path)

    fun child(pathString: String) = StorageReference("$path/${pathString.trim('/')}")

    /**
     * This returns a task that has already finished with this reference, where the real putFile
     * returns an UploadTask whose result is a TaskSnapshot.
     */
    fun putFile(uri: Uri): Task<StorageReference> = try {
        file.parentFile?.mkdirs()
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        Tasks.forResult(this)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file)) else Tasks.forException(StorageException("No object at $path"))
}

class StorageException(message: String) : Exception(message)
