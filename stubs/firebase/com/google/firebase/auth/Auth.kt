/*
 * Stand-in for com.google.firebase.auth (Firebase Authentication), a sign-in service that no
 * registry here serves. Only the members the app calls. It knows no account: sign-in fails and
 * currentUser stays null. The account list is filled only by test code (src/test). Task listeners
 * run on the main thread, as with the real client.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    /** Accounts by email address; the app ships none. */
    internal val accounts = mutableMapOf<String, FirebaseUser>()

    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val user = accounts[email]?.takeIf { it.password == password }
            ?: return Tasks.forException(Exception("The email address or the password is wrong."))
        currentUser = user
        return Tasks.forResult(object : AuthResult {})
    }

    fun sendPasswordResetEmail(email: String): Task<Void> =
        if (email in accounts) Tasks.forResult(null) else Tasks.forException(Exception("There is no user with this email address."))

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic fun getInstance() = instance
    }
}

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    internal var password: String
) {
    fun reauthenticate(credential: AuthCredential): Task<Void> =
        if (credential.email == email && credential.password == password) Tasks.forResult(null)
        else Tasks.forException(Exception("The password is wrong."))

    fun updatePassword(password: String): Task<Void> {
        this.password = password
        return Tasks.forResult(null)
    }
}

class AuthCredential internal constructor(internal val email: String, internal val password: String)

interface AuthResult

object EmailAuthProvider {
    @JvmStatic fun getCredential(email: String, password: String) = AuthCredential(email, password)
}
