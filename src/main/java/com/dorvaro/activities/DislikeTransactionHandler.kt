/*
 * Toggles one user's dislike on a node holding likedBy and dislikedBy user maps plus likesCount
 * and dislikesCount, as a Firebase transaction so concurrent votes are retried on fresh data
 * rather than overwritten. A new dislike also clears that user's like.
 */
package com.dorvaro.activities

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

class DislikeTransactionHandler(private val userId: String) : Transaction.Handler {

    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        val likedByMap = mutableData.child("likedBy")
        val dislikedByMap = mutableData.child("dislikedBy")

        // An absent counter reads as 0, so on a node without counters a first dislike writes
        // dislikesCount 1.
        val likesCount = mutableData.child("likesCount").getValue(Int::class.java) ?: 0
        val dislikesCount = mutableData.child("dislikesCount").getValue(Int::class.java) ?: 0

        if (dislikedByMap.hasChild(userId)) {
            dislikedByMap.child(userId).value = null
            // Clamped so a counter out of step with the map, such as dislikesCount 0 with the user
            // still listed, stops at 0 rather than -1.
            mutableData.child("dislikesCount").value = maxOf(0, dislikesCount - 1)
        } else {
            dislikedByMap.child(userId).value = true
            mutableData.child("dislikesCount").value = dislikesCount + 1
            // Remove like if was liked
            if (likedByMap.hasChild(userId)) {
                likedByMap.child(userId).value = null
                mutableData.child("likesCount").value = maxOf(0, likesCount - 1)
            }
        }

        // Firebase writes this node; if another client changed it meanwhile, doTransaction runs
        // again on the newer data.
        return Transaction.success(mutableData)
    }

    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {}
}
