/*
 * Application base class that starts Firebase in onCreate, right after the base Application setup
 * has run.
 */
package io.taltarel.firebasemodule

import android.app.Application
import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize

private const val TAG = "FirebaseApplication"

open class FirebaseApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate")
        Firebase.initialize(this)
    }

}
