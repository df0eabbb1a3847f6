/*
 * Mirror of the dislike handler: flips one user's entry in likedBy and adjusts likesCount inside a
 * Firebase transaction. Adding a like withdraws the same user's dislike, so one vote replaces the
 * other. Removing a like leaves dislikes untouched.
 */
package com.dorvaro.activities

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

class LikeTransactionHandler(private val userId: String) : Transaction.Handler {

    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        val likedByMap = mutableData.child("likedBy")
        val dislikedByMap = mutableData.child("dislikedBy")

        // Both counters are read before any change, so each branch works from the values this
        // attempt started with.
        val likesCount = mutableData.child("likesCount").getValue(Int::class.java) ?: 0
        val dislikesCount = mutableData.child("dislikesCount").getValue(Int::class.java) ?: 0

        // Presence in likedBy, not the counter, decides the direction: listed means unlike,
        // unlisted means like.
        if (likedByMap.hasChild(userId)) {
            // Toggle off like
            likedByMap.child(userId).value = null
            mutableData.child("likesCount").value = maxOf(0, likesCount - 1)
        } else {
            // Add like
            likedByMap.child(userId).value = true
            // From an empty node this writes likesCount 1 and likedBy/userId true.
            mutableData.child("likesCount").value = likesCount + 1

            // Remove dislike if present
            if (dislikedByMap.hasChild(userId)) {
                dislikedByMap.child(userId).value = null
                mutableData.child("dislikesCount").value = maxOf(0, dislikesCount - 1)
            }
        }

        // Always commits; onComplete does nothing with the outcome, so callers get no result back
        // from this handler.
        return Transaction.success(mutableData)
    }

    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {}
}
