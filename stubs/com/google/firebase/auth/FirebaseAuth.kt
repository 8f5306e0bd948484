/*
 * Sign-in stand-in for Firebase Authentication, which is not served here (see README). It checks no real account:
 * a Google credential signs in the user that its ID token names.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val token = (credential as GoogleAuthCredential).idToken
            ?: return Tasks.forException(FirebaseAuthException("The credential has no ID token"))
        return Tasks.forResult(AuthResult(FirebaseUser(uidFor(token), null, null, false).also { currentUser = it }))
    }

    fun signInAnonymously(): Task<AuthResult> =
        Tasks.forResult(AuthResult(FirebaseUser(uidFor("anonymous:" + System.nanoTime()), null, null, true).also { currentUser = it }))

    fun signOut() {
        currentUser = null
    }

    internal fun link(user: FirebaseUser, credential: AuthCredential): Task<AuthResult> {
        if ((credential as GoogleAuthCredential).idToken == null)
            return Tasks.forException(FirebaseAuthException("The credential has no ID token"))
        // Always keeps the user's uid and succeeds whenever a token is present, even if that
        // Google account already has its own user, where Firebase fails with a collision
        // exception.
        return Tasks.forResult(AuthResult(FirebaseUser(user.uid, user.displayName, user.email, false).also { currentUser = it }))
    }

    private fun uidFor(token: String) =
        MessageDigest.getInstance("SHA-1").digest(token.toByteArray()).joinToString("") { "%02x".format(it) }.take(28)

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseUser internal constructor(
    val uid: String,
    val displayName: String?,
    val email: String?,
    val isAnonymous: Boolean,
) {
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = FirebaseAuth.getInstance().link(this, credential)
}

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential internal constructor()

class GoogleAuthCredential internal constructor(val idToken: String?, val accessToken: String?) : AuthCredential()

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleAuthCredential(idToken, accessToken)
}

class FirebaseAuthException(message: String) : Exception(message)
