/*
 * Authenticates members against the "gold_users" list in a Firebase Realtime Database by comparing
 * a SHA-256 hex hash of the entered password with each record's stored hash. Both login and
 * checkValidity fetch the whole list in one request and parse each child with toGoldUser. They
 * pick the record whose userId matches, gather its allowedLibraries strings, and then run an
 * ordered series of checks. Results come back only through the callback, from the Task success or
 * failure listener. The database instance is created once and shared by both calls.
 */
package com.dorvaro.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import java.security.MessageDigest

object GoldAuthManager {

    private const val DB_URL = "https://gold-membership-db.example"

    /**
     * Lazy, so getInstance with the URL first runs on the first lookup rather than when the object
     * loads; later calls reuse the same instance.
     */
    private val db: FirebaseDatabase by lazy {
        FirebaseDatabase.getInstance(DB_URL)
    }
    /**
     * A getter, so each access builds a fresh reference to the same "gold_users" path.
     */
    private val usersRef: DatabaseReference get() = db.getReference("gold_users")

    /**
     * Each digest byte becomes two lowercase hex digits, so the result is always 64 characters;
     * for example, byte 0x0a formats as "0a". The input is encoded as UTF-8 before hashing.
     */
    fun sha256(input: String): String {
        val bytes       = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * A missing userId returns null, so callers skip that record. Other missing fields default to
     * empty, 0 or false, so a record without isActive reads as disabled and one without validTill
     * reads as expired. Type conversion errors are logged and also give null.
     */
    private fun DataSnapshot.toGoldUser(): GoldUser? {
        return try {
            GoldUser(
                userId     = child("userId").getValue(String::class.java)     ?: return null,
                passwordHash = child("passwordHash").getValue(String::class.java) ?: "",
                name       = child("name").getValue(String::class.java)       ?: "",
                phone      = child("phone").getValue(String::class.java)      ?: "",
                createdAt  = child("createdAt").getValue(Long::class.java)    ?: 0L,
                validTill  = child("validTill").getValue(Long::class.java)    ?: 0L,
                isActive   = child("isActive").getValue(Boolean::class.java)  ?: false
            )
        } catch (e: Exception) {
            Log.e("GoldAuth", "Parse error: ${e.message}")
            null
        }
    }

    /**
     * Login — returns (success, goldUser, allowedLibraries, errorMessage)
     */
    fun login(
        userId: String,
        password: String,
        callback: (Boolean, GoldUser?, Set<String>, String) -> Unit
    ) {
        // The hash is computed once and compared locally with each record's stored passwordHash.
        val hash = sha256(password)
        usersRef.get().addOnSuccessListener { snapshot ->
            if (!snapshot.exists()) {
                callback(false, null, emptySet(), "No users found. Contact admin.")
                return@addOnSuccessListener
            }

            var foundUser: GoldUser?   = null
            val allowedLibs            = mutableSetOf<String>()

            // If several records share the userId, the last one becomes foundUser, but allowedLibs
            // keeps the libraries from all of them.
            for (child in snapshot.children) {
                val u = child.toGoldUser() ?: continue
                if (u.userId == userId) {
                    foundUser = u
                    // collect allowed library names
                    child.child("allowedLibraries").children.forEach { lib ->
                        lib.getValue(String::class.java)?.let { allowedLibs.add(it) }
                    }
                }
            }

            when {
                // Checks run in this order, so a wrong password is reported even for a disabled or
                // expired account. The expiry message is "EXPIRED:" followed by
                // validTillFormatted() output, so the caller can split off the date.
                foundUser == null           -> callback(false, null, emptySet(), "User ID not found. Check your credentials.")
                foundUser.passwordHash != hash -> callback(false, null, emptySet(), "Incorrect password.")
                !foundUser.isActive         -> callback(false, null, emptySet(), "Your account has been disabled.\nPlease contact admin.")
                foundUser.isExpired()       -> callback(false, null, emptySet(), "EXPIRED:${foundUser.validTillFormatted()}")
                else                        -> callback(true, foundUser, allowedLibs, "")
            }
        }.addOnFailureListener { e ->
            callback(false, null, emptySet(), "Network error: ${e.message}")
        }
    }

    /**
     * Re-verify a saved session.
     * Updates cached user info in prefs.
     * Calls back with (stillValid, expiryDate)
     */
    fun checkValidity(
        userId: String,
        prefs: PreferencesManager? = null,
        callback: (Boolean, String?) -> Unit
    ) {
        // There is no exists() check here: an empty snapshot has no children, so foundUser stays
        // null and the callback gets false.
        usersRef.get().addOnSuccessListener { snapshot ->
            var foundUser: GoldUser? = null
            var allowedLibs          = mutableSetOf<String>()

            for (child in snapshot.children) {
                val u = child.toGoldUser() ?: continue
                if (u.userId == userId) {
                    foundUser  = u
                    child.child("allowedLibraries").children.forEach { lib ->
                        lib.getValue(String::class.java)?.let { allowedLibs.add(it) }
                    }
                }
            }

            // Refresh cached user info in prefs
            if (foundUser != null) {
                // Prefs are refreshed before the checks, so a disabled or expired record is still
                // cached. A null prefs skips this step.
                prefs?.saveGoldUser(foundUser, allowedLibs)
            }

            when {
                // The password is not re-checked here. The second argument carries a date only in
                // the expired case.
                foundUser == null     -> callback(false, null)
                !foundUser.isActive   -> callback(false, null)
                foundUser.isExpired() -> callback(false, foundUser.validTillFormatted())
                else                  -> callback(true, null)
            }
        }.addOnFailureListener {
            // Network error — allow offline access, keep cached date
            callback(true, null)
        }
    }
}
