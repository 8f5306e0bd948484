/*
 * Part of the sign-in stand-in for Firebase Authentication (see FirebaseAuth.kt and README): Firebase.auth is its
 * one instance.
 */
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
