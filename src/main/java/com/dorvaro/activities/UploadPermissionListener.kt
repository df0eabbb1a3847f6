package com.dorvaro.activities

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class UploadPermissionListener(
    private val userId: String,
    private val activity: UploadReelActivity
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        val uploadersMode = snapshot.child("uploaders_mode").getValue(String::class.java) ?: "everyone"

        // If uploaders are allowed for everyone, skip permission checks
        if (uploadersMode == "everyone") return

        val uploadersSnapshot = snapshot.child("uploaders")
        val allowedUploaders = uploadersSnapshot.children.mapNotNull { it.getValue(String::class.java) }

        // If current user is not in the allowed uploaders list, deny upload
        if (!allowedUploaders.contains(userId)) {
            activity.showPermissionDenied()
        }
    }

    override fun onCancelled(error: DatabaseError) {
        // Cancellation is ignored
    }
}
