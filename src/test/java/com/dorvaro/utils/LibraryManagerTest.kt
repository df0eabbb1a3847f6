/*
 * Seeds five libraries into the database and checks which keys LibraryManager.getLibrariesForPlan
 * returns for the guest, gold and hema plans. Entries are ordered by their "order" field, inactive
 * ones are left out, and gold and hema are limited by the allowedLibraries saved in preferences.
 * The entry with libraryId 372500 is expected for every plan, even though its planAccess names
 * only diamond.
 */
package com.dorvaro.utils

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.FirebaseTestData
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class LibraryManagerTest {
    private val prefs by lazy { PreferencesManager.getInstance(ApplicationProvider.getApplicationContext()) }

    @Before
    fun setUp() {
        FirebaseTestData.reset()
        // getInstance trims the trailing slash from the URL, so this is the same tree as the URL
        // without it.
        val libraries = FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("libraries")
        // Lists only "diamond" and has the highest order (5), yet every plan below expects it,
        // last.
        libraries.child("free").setValue(mapOf("name" to "Free", "libraryId" to "372500", "order" to 5, "planAccess" to listOf("diamond")))
        libraries.child("open").setValue(mapOf("name" to "Open", "libraryId" to "1001", "order" to 1))
        libraries.child("kids").setValue(mapOf("name" to "Kids", "libraryId" to "1002", "order" to 2, "planAccess" to listOf("guest", "gold")))
        libraries.child("gold").setValue(mapOf("name" to "Gold", "libraryId" to "1003", "order" to 3, "planAccess" to listOf("gold", "hema")))
        // Order 0 would sort first, but active false keeps it out of every result.
        libraries.child("old").setValue(mapOf("name" to "Old", "libraryId" to "1004", "order" to 0, "active" to false))
    }

    private fun keysFor(plan: String): List<String> {
        var keys: List<String>? = null
        // The coroutine and the database answers it waits on are all posted to the main looper.
        // idle() runs them to the end, so keys is set by the time the next line reads it.
        CoroutineScope(Dispatchers.Main).launch { keys = LibraryManager.getLibrariesForPlan(plan, prefs).map { it.key } }
        shadowOf(Looper.getMainLooper()).idle()
        return keys!!
    }

    @Test
    fun eachPlanGetsItsActiveLibrariesInOrderAnd372500Always() {
        // Guest gets open (1, no planAccess), kids (2, lists guest) and free; gold (3) does not
        // list guest.
        assertEquals(listOf("open", "kids", "free"), keysFor("guest"))
        prefs.allowedLibraries = setOf("kids", "gold")
        // With allowedLibraries set to kids and gold, the gold plan gets exactly those two in
        // order, plus free.
        assertEquals(listOf("kids", "gold", "free"), keysFor("gold"))
        prefs.allowedLibraries = emptySet()
        // gold lists hema, but the empty allowed set leaves hema with only free.
        assertEquals(listOf("free"), keysFor("hema"))
    }
}
