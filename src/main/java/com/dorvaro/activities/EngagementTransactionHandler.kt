/*
 * Toggles one user's like or dislike under a node inside a Realtime Database transaction, so
 * concurrent votes are not lost; adding a vote of one kind clears the user's vote of the other
 * kind.
 */
package com.dorvaro.activities

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

class EngagementTransactionHandler(
    private val type: String,
    private val userId: String
) : Transaction.Handler {
    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        val likedBy = mutableData.child("likedBy")
        val dislikedBy = mutableData.child("dislikedBy")

        // Any type other than "like" is handled as a dislike.
        if (type == "like") {
            if (likedBy.hasChild(userId)) {
                likedBy.child(userId).value = null
            } else {
                // Liking again removes the like; a new like also clears an existing dislike, so a
                // disliked post becomes liked.
                likedBy.child(userId).value = true
                dislikedBy.child(userId).value = null
            }
        } else {
            if (dislikedBy.hasChild(userId)) {
                dislikedBy.child(userId).value = null
            } else {
                dislikedBy.child(userId).value = true
                likedBy.child(userId).value = null
            }
        }
        return Transaction.success(mutableData)
    }

    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) { 
    }
}
