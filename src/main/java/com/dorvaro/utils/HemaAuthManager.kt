/*
 * Authenticates Hema users and rechecks their account status against a dedicated Firebase Realtime
 * Database, reading the whole hema_users node on each call. login and checkValidity both download
 * every child, convert each with toHemaUser, and pick the one whose userId matches, collecting its
 * allowedLibraries strings. Results reach the caller only through the callbacks, which run later
 * from the Firebase task listeners. checkValidity can also write the matched user and libraries
 * into a PreferencesManager before answering.
 */
package com.dorvaro.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * HemaAuthManager — uses a separate Firebase DB for Hema users.
 *
 * Firebase Realtime DB structure:
 * hema_users/
 *   <key>/
 *     userId: "<user id>"
 *     passwordHash: "<sha256>"
 *     name: "<name>"
 *     phone: "<phone>"
 *     createdAt: 1700000000000
 *     validTill: 1703000000000
 *     isActive: true
 *     allowedLibraries: [ "<library id>", ... ]
 */
object HemaAuthManager {

    // ── Separate Firebase DB URL for Hema ─────────────────────────────────
    private const val DB_URL = "https://auth-store.example"

    /**
     * Created on first access, so the database instance for DB_URL is only obtained once a call
     * needs it.
     */
    private val db by lazy {
        FirebaseDatabase.getInstance(DB_URL)
    }

    /**
     * A getter rather than a stored field, so each use builds a fresh reference to the hema_users
     * node.
     */
    private val usersRef: DatabaseReference
        get() = db.getReference("hema_users")

    // ── Login ─────────────────────────────────────────────────────────────
    fun login(
        userId: String,
        password: String,
        callback: (success: Boolean, user: HemaUser?, allowedLibraries: Set<String>, error: String) -> Unit
    ) {
        // Hashed before the read so the match below is a plain string equality against the stored
        // passwordHash.
        val hash = GoldAuthManager.sha256(password)
        usersRef.get().addOnSuccessListener { snapshot ->
            if (!snapshot.exists()) {
                callback(false, null, emptySet(), "No users found. Contact admin.")
                return@addOnSuccessListener
            }
            var found: HemaUser? = null
            val allowed = mutableSetOf<String>()
            // There is no early exit. If several children share the userId, the last one wins as
            // found, while allowed gathers the libraries of all of them.
            for (child in snapshot.children) {
                val user = child.toHemaUser() ?: continue
                if (user.userId == userId) {
                    found = user
                    // Read allowedLibraries
                    val libs = child.child("allowedLibraries")
                    for (l in libs.children) {
                        l.getValue(String::class.java)?.let { allowed.add(it) }
                    }
                }
            }
            val user = found
            // The checks run in this order, so an unknown ID and then a wrong password are
            // reported before any inactive or expired status. The expired message carries an
            // EXPIRED: prefix followed by the formatted date for the caller to split.
            when {
                user == null ->
                    callback(false, null, emptySet(), "User ID not found. Check your credentials.")
                user.passwordHash != hash ->
                    callback(false, null, emptySet(), "Incorrect password.")
                !user.isActive ->
                    callback(false, null, emptySet(), "Your account has been disabled.\nPlease contact admin.")
                user.isExpired() ->
                    callback(false, null, emptySet(), "EXPIRED:${user.validTillFormatted()}")
                else ->
                    callback(true, user, allowed, "")
            }
        }.addOnFailureListener {
            callback(false, null, emptySet(), "Network error: ${it.message}")
        }
    }

    // ── Check validity ────────────────────────────────────────────────────
    fun checkValidity(
        userId: String,
        prefs: PreferencesManager? = null,
        callback: (valid: Boolean, expiredDate: String?) -> Unit
    ) {
        usersRef.get().addOnSuccessListener { snapshot ->
            var found: HemaUser? = null
            val allowed = mutableSetOf<String>()
            for (child in snapshot.children) {
                val user = child.toHemaUser() ?: continue
                if (user.userId == userId) {
                    found = user
                    val libs = child.child("allowedLibraries")
                    for (l in libs.children) l.getValue(String::class.java)?.let { allowed.add(it) }
                }
            }
            // Persist user and allowed libraries in PreferencesManager
            val u = found
            // Saved before the verdict, so an inactive or expired user is still stored along with
            // their libraries.
            if (u != null && prefs != null) prefs.saveHemaUser(u, allowed)

            when {
                found == null        -> callback(false, null)
                !found.isActive      -> callback(false, null)
                found.isExpired()    -> callback(false, found.validTillFormatted())
                else                 -> callback(true, null)
            }
        }.addOnFailureListener {
            callback(true, null) // fail open
        }
    }

    // ── Parse HemaUser from DataSnapshot ─────────────────────────────────
    private fun DataSnapshot.toHemaUser(): HemaUser? {
        // A missing userId returns null, so the child is skipped. Other missing fields fall back
        // to defaults, which makes a user without isActive inactive and one without validTill
        // expired. A conversion failure is logged and also yields null.
        return try {
            HemaUser(
                userId       = child("userId").getValue(String::class.java) ?: return null,
                passwordHash = child("passwordHash").getValue(String::class.java) ?: "",
                name         = child("name").getValue(String::class.java) ?: "",
                phone        = child("phone").getValue(String::class.java) ?: "",
                createdAt    = child("createdAt").getValue(Long::class.java) ?: 0L,
                validTill    = child("validTill").getValue(Long::class.java) ?: 0L,
                isActive     = child("isActive").getValue(Boolean::class.java) ?: false
            )
        } catch (e: Exception) {
            Log.e("HemaAuth", "Parse error: ${e.message}")
            null
        }
    }
}
