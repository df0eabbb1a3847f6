/*
 * Writes an app_update record to the database and checks that UpdateChecker.checkForUpdate reports
 * a published versionCode above the installed one, and treats an equal one as up to date.
 */
package com.dorvaro.utils

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.FirebaseTestData
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class UpdateCheckerTest {
    @Before fun setUp() = FirebaseTestData.reset()

    private fun check(installed: Int): Any? {
        var answer: Any? = null
        // Each of the three callbacks (update, up to date, error) writes its own kind of value
        // into answer, so the returned value shows which callback ran.
        UpdateChecker.checkForUpdate(installed, { answer = it }, { answer = "up to date" }, { answer = "error $it" })
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    @Test
    fun newerPublishedVersionIsReportedAndEqualOneIsNot() {
        FirebaseDatabase.getInstance("https://membership-rtdb.example").getReference("app_update").setValue(
            mapOf("versionCode" to 7, "versionName" to "1.7.0", "apkUrl" to "https://downloads.example/app-7.apk", "forceUpdate" to false))

        // The record has no release notes, so the expected info carries "Bug fixes and performance
        // improvements." Installed version 6 is below the published 7.
        assertEquals(AppUpdateInfo(7, "1.7.0", "https://downloads.example/app-7.apk", "Bug fixes and performance improvements.", false), check(6))
        // Installed 7 equals the published 7, so it counts as up to date.
        assertEquals("up to date", check(7))
    }
}
