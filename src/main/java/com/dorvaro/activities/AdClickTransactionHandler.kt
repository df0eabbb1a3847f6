/*
 * Atomically adds one to a click counter node in the Realtime Database, treating a missing value
 * as zero.
 */
package com.dorvaro.activities

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

class AdClickTransactionHandler : Transaction.Handler {
    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        // An empty node reads as null and counts from 0, so the first click stores 1.
        val currentClicks = mutableData.value?.toString()?.toLong() ?: 0L
        mutableData.value = currentClicks + 1
        return Transaction.success(mutableData)
    }

    /**
     * The commit result is not used, so errors or aborted transactions go unreported.
     */
    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) { 
    }
}
