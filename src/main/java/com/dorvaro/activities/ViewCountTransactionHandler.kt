/*
 * Atomically adds one to the number at the reference the transaction runs on, so simultaneous
 * views each count.
 */
package com.dorvaro.activities

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

class ViewCountTransactionHandler : Transaction.Handler {
    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        // A missing value counts as 0, so the first view writes 1.
        val current = mutableData.getValue(Long::class.java) ?: 0L
        mutableData.value = current + 1
        return Transaction.success(mutableData)
    }

    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {}
}
