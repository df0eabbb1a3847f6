package com.dorvaro

import com.dorvaro.utils.PreferencesManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase

/**
 * Test-only access to the Firebase stand-in (stubs/firebase). Tests write the records they need
 * through FirebaseDatabase, as the project's admin would; accounts are added only here.
 */
object FirebaseTestData {

    /** Empties every database and the account list, and drops the preferences singleton, which outlives a test's application. */
    fun reset() {
        synchronized(FirebaseDatabase.instances) {
            FirebaseDatabase.instances.values.forEach { synchronized(it) { it.root = null; it.registrations.clear() } }
        }
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().accounts.clear()
        PreferencesManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    fun addAccount(email: String, password: String, uid: String = "uid-$email", displayName: String? = null) {
        FirebaseAuth.getInstance().accounts[email] = FirebaseUser(uid, email, displayName, password)
    }
}
