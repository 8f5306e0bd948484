/*
 * Lets an app sign in to Firebase with a Google account. The constructor builds a Google sign-in
 * client that asks for an ID token for the given web client id. The caller launches
 * getSignInIntent and passes the returned ActivityResult to signIn or linkAccount. Those methods
 * turn the Google ID token into a Firebase credential, then either sign in with it or link it to
 * the current Firebase user, and report through the supplied callbacks. signOut ends both the
 * Firebase session and the Google client session, and the query methods read the current Firebase
 * user.
 */
package io.taltarel.firebasemodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

private const val TAG = "FirebaseAuthImpl"

class Auth(context: Context, webClientId: String) {

    private val googleSignInClient: GoogleSignInClient

    /**
     * requestIdToken makes the account carry the idToken that signIn and linkAccount later turn
     * into a Firebase credential.
     */
    init {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(webClientId)
            .requestId()
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(context, gso)
    }

    fun interface OnSuccess {
        /**
         * @param userId Firebase authentication ID
         */
        fun run(userId: String, name: String, email: String)
    }

    /**
     * Returns an intent to start a Google sign-in dialog
     *
     * Just use as:
     * resultsObserver = registerForActivityResult(StartActivityForResult()) { result ->
     *      auth.signIn(result, ...)
     * }
     */
    fun getSignInIntent(): Intent = googleSignInClient.signInIntent

    fun signIn(result: ActivityResult, onSuccess: OnSuccess?, onFail: Runnable?) {
        // Every failure path goes through this helper, so each one logs and calls onFail the same
        // way. Because it returns Unit, `return fail()` also ends signIn.
        fun fail() {
            Log.e(TAG, "Error logging in")
            onFail?.run()
        }

        // A cancelled or failed sign-in activity stops here, before the intent data is read.
        if (result.resultCode != Activity.RESULT_OK)
            return fail()

        GoogleSignIn.getSignedInAccountFromIntent(result.data).also { task ->
            try {
                // getResult throws ApiException when Google sign-in failed, and the catch below
                // reports that through fail.
                task.getResult(ApiException::class.java).also { acc ->
                    if (acc.id == null)
                        return fail()
                    // The access token argument is null, so the credential rests on the Google ID
                    // token alone.
                    val credential = GoogleAuthProvider.getCredential(acc.idToken, null)
                    // Each outcome reaches onFail at most once. A failed task is reported only by
                    // the failure listener, while the complete listener handles success, including
                    // a success that has no user.
                    Firebase.auth.signInWithCredential(credential).addOnCompleteListener { t ->
                        // failures are handled by the failure listener
                        if (!t.isSuccessful)
                            return@addOnCompleteListener
                        val user = t.result.user
                        // A missing display name falls back to a fixed placeholder and a missing
                        // email to an empty string, so onSuccess always gets non-null strings.
                        val name = user?.displayName ?: "Usuari@"
                        val email = user?.email ?: ""
                        if (user != null) {
                            onSuccess?.run(user.uid, name, email)
                            Log.d(TAG, "Logged in: fb:${user.uid} acc:${acc.id} - ${user.displayName} - ${user.email}")
                        } else {
                            // error
                            signOut()
                            fail()
                        }
                    }.addOnFailureListener { e ->
                        Log.e(TAG, e.toString(), e)
                        fail()
                    }
                }
            } catch (e: ApiException) {
                Log.e(TAG, e.toString(), e)
                fail()
            }
        }
    }

    /**
     * The Firebase sign-out runs first and returns at once. The callbacks report only the outcome
     * of the Google client sign-out.
     */
    fun signOut(
        onSuccess: Runnable? = null,
        onFail: Runnable? = null
    ) {
        signOutFb()
        googleSignInClient.signOut().addOnSuccessListener {
            Log.d(TAG, "Sign out success")
            onSuccess?.run()
        }.addOnFailureListener {
            Log.e(TAG, "Sign out fail")
            onFail?.run()
        }
    }

    /**
     * Unlike signIn, this method does not check the activity result code. It reads the outcome
     * from the intent data alone.
     */
    fun linkAccount(result: ActivityResult, onSuccess: () -> Unit, onFail: () -> Unit) {
        fun fail(reason: String) {
            Log.e(TAG, "Error logging in: $reason")
            onFail()
        }

        GoogleSignIn.getSignedInAccountFromIntent(result.data).also { task ->
            val acc = try { task.getResult(ApiException::class.java) } catch (e: ApiException) { return fail(e.toString()) }
            val userId = acc.id
            if (userId == null)
                fail("UserId is null")
            else {
                // completed turns true only when a current Firebase user exists and the link task
                // has started. The check after the call uses it to report a missing user.
                var completed = false
                val credential = GoogleAuthProvider.getCredential(acc.idToken, null)
                Firebase.auth.currentUser?.linkWithCredential(credential)?.let { r ->
                    completed = true
                    r.addOnSuccessListener {
                        onSuccess()
                    }.addOnFailureListener { e ->
                        Log.e(TAG, "linkAccount: ${e}", e)
                        fail(e.toString())
                    }
                }
                if (!completed)
                    fail("CurrentUser is null")
            }
        }
    }

    /**
     * FirebaseAuth.getInstance() returns the same auth instance as Firebase.auth, so these queries
     * agree with signIn.
     */
    fun isSignedIn() = FirebaseAuth.getInstance().currentUser != null

    fun getUserId() = FirebaseAuth.getInstance().currentUser?.uid

    /**
     * This is false both for a permanent user and when nobody is signed in.
     */
    fun isAnonymous() = Firebase.auth.currentUser?.isAnonymous == true

    private fun signOutFb() {
        Firebase.auth.signOut()
    }
}
