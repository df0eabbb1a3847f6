package com.dorvaro.utils

import com.dorvaro.model.LibraryModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Libraries come from the libraries node of the app's main database, keyed by library key.
 */
object LibraryManager {

    /**
     * The active libraries that [planType] may open, in their order. Gold and Hema users also see
     * only the libraries their account allows, saved in [prefs]; library 372500 stays open to all.
     * A failed read gives an empty list.
     */
    suspend fun getLibrariesForPlan(planType: String, prefs: PreferencesManager): List<LibraryModel> = suspendCancellableCoroutine { cont ->
        FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("libraries")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val allowed = prefs.allowedLibraries
                    val restricted = planType == "gold" || planType == "hema"
                    val libs = snapshot.children.mapNotNull { child ->
                        child.getValue(LibraryModel::class.java)?.copy(key = child.key ?: "")
                    }.filter { lib ->
                        lib.active && lib.isAccessibleBy(planType) &&
                            (!restricted || lib.key in allowed || lib.libraryId == "372500")
                    }.sortedBy { it.order }
                    cont.resume(libs)
                }

                override fun onCancelled(error: DatabaseError) = cont.resume(emptyList())
            })
    }
}
