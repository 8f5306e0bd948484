/*
 * Plain stand-in for Google Sign-In (play-services-auth), which needs Google Play services that this host lacks (see
 * README). The sign-in intent asks for Google's account screen, which is not here: a run or a test plays that screen's
 * part by returning a result whose EXTRA_ACCOUNT holds the chosen account. Signing out always succeeds.
 */
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Serializable

object GoogleSignIn {
    /** The extra of the account screen's result that holds the chosen [GoogleSignInAccount]. */
    const val EXTRA_ACCOUNT = "googleSignInAccount"

    /**
     * The options are ignored, so the returned account is whatever the result holds; the real
     * client gives an ID token only when requestIdToken was called.
     */
    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient()

    /** The account the account screen returned, or a failure with ApiException when its result holds none. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val account = data?.getSerializableExtra(EXTRA_ACCOUNT) as GoogleSignInAccount?
            ?: return Tasks.forException(ApiException(Status.RESULT_INTERNAL_ERROR))
        return Tasks.forResult(account)
    }
}

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    fun signOut(): Task<Void> = Tasks.forResult(null)
}

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = this

        fun requestId() = this

        fun requestEmail() = this

        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInAccount(val id: String?, val idToken: String?) : Serializable
