/*
 * Reads the app_update node once from a Realtime Database instance and compares its versionCode
 * with the installed code. It reports through exactly one of three callbacks. Missing fields fall
 * back to defaults, so a partial node still yields an update record.
 */
package com.dorvaro.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Checks Firebase RTDB node: app_update
 * Structure:
 *   app_update/
 *     versionCode:  2          ← integer, must be HIGHER than installed
 *     versionName:  "1.1.0"
 *     apkUrl:       "https://..."
 *     releaseNotes: "..."
 *     forceUpdate:  true
 */
object UpdateChecker {

    fun checkForUpdate(
        currentVersionCode: Int,
        onUpdateAvailable: (AppUpdateInfo) -> Unit,
        onUpToDate: () -> Unit,
        onError: (String) -> Unit
    ) {
        val db  = FirebaseDatabase.getInstance("https://membership-rtdb.example")
        val ref = db.getReference("app_update")

        // A single-value listener fires once and then detaches, so each check needs its own call.
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (!snapshot.exists()) { onUpToDate(); return }

                // The number is read as Long and narrowed to Int. An absent versionCode becomes 0,
                // which never exceeds a non-negative installed code, so the check reports up to
                // date. An absent forceUpdate defaults to true.
                val versionCode  = snapshot.child("versionCode").getValue(Long::class.java)?.toInt()  ?: 0
                val versionName  = snapshot.child("versionName").getValue(String::class.java) ?: ""
                val apkUrl       = snapshot.child("apkUrl").getValue(String::class.java)      ?: ""
                val releaseNotes = snapshot.child("releaseNotes").getValue(String::class.java) ?: "Bug fixes and performance improvements."
                val forceUpdate  = snapshot.child("forceUpdate").getValue(Boolean::class.java) ?: true

                val info = AppUpdateInfo(versionCode, versionName, apkUrl, releaseNotes, forceUpdate)
                // The comparison is strictly greater: a stored 2 against an installed 1 reports an
                // update, while 2 against 2 reports up to date.
                if (info.versionCode > currentVersionCode) {
                    onUpdateAvailable(info)
                } else {
                    onUpToDate()
                }
            }

            override fun onCancelled(error: DatabaseError) {
                onError(error.message ?: "Unknown error")
            }
        })
    }
}
