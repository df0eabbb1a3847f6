/*
 * Tests GoldAuthManager and HemaAuthManager sign-in and checkValidity against member records
 * pushed into two databases under gold_users and hema_users. Each record stores the SHA-256 of
 * "secret", is valid for 30 days unless told otherwise, and allows lib-a and lib-b. The managers
 * answer through callbacks that the database delivers on the main thread; answer() idles the main
 * looper so that each result is ready when it returns. Expired accounts are expected to produce
 * "EXPIRED:" followed by the date in dd MMM yyyy, in the default locale.
 */
package com.dorvaro.utils

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.FirebaseTestData
import com.google.firebase.database.FirebaseDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Gold and Hema sign-in and re-validation against membership records written as the admin would. */
@RunWith(AndroidJUnit4::class)
class MembershipTest {
    private val day = 86_400_000L
    /**
     * Two days in the past, so any validity check made during the run sees it as expired.
     */
    private val expiredOn = System.currentTimeMillis() - 2 * day
    private val expiredText = "EXPIRED:" + SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(expiredOn))

    @Before fun setUp() = FirebaseTestData.reset()

    /** Adds a member with password "secret" to the users node of the database at [url]. */
    private fun addMember(url: String, node: String, id: String, active: Boolean = true, validTill: Long = System.currentTimeMillis() + 30 * day) {
        // push() adds a child with a fresh key, so records are found by their userId field, not by
        // key.
        FirebaseDatabase.getInstance(url).getReference(node).push().setValue(mapOf(
            "userId" to id, "passwordHash" to GoldAuthManager.sha256("secret"), "name" to "Name of $id",
            "phone" to "555-0100", "createdAt" to 1_700_000_000_000L, "validTill" to validTill, "isActive" to active,
            "allowedLibraries" to listOf("lib-a", "lib-b")))
    }

    private fun addGold(id: String, active: Boolean = true, validTill: Long = System.currentTimeMillis() + 30 * day) =
        addMember("https://gold-membership-db.example", "gold_users", id, active, validTill)

    /** What the callback was given, once the database has answered on the main thread. */
    private fun answer(call: ((List<Any?>) -> Unit) -> Unit): List<Any?> {
        var got: List<Any?>? = null
        // The callback only stores its argument; it runs when idle() below drains the main looper,
        // and got!! fails if it never ran.
        call { got = it }
        shadowOf(Looper.getMainLooper()).idle()
        return got!!
    }

    private fun goldLogin(id: String, password: String) =
        answer { done -> GoldAuthManager.login(id, password) { ok, user, libs, error -> done(listOf(ok, user?.name, libs, error)) } }

    @Test
    fun goldLoginRefusesWrongPasswordDisabledAndExpiredUsers() {
        addGold("g-1")
        addGold("g-off", active = false)
        addGold("g-old", validTill = expiredOn)

        // A wrong password gives no user and an empty library set as well as the error.
        assertEquals(listOf(false, null, emptySet<String>(), "Incorrect password."), goldLogin("g-1", "wrong"))
        // "g-2" was never added.
        assertEquals("User ID not found. Check your credentials.", goldLogin("g-2", "secret")[3])
        assertEquals("Your account has been disabled.\nPlease contact admin.", goldLogin("g-off", "secret")[3])
        assertEquals(expiredText, goldLogin("g-old", "secret")[3])
    }

    @Test
    fun goldLoginAcceptsValidUserAndCheckValiditySavesIt() {
        addGold("g-1")
        assertEquals(listOf(true, "Name of g-1", setOf("lib-a", "lib-b"), ""), goldLogin("g-1", "secret"))

        val prefs = PreferencesManager.getInstance(ApplicationProvider.getApplicationContext())
        // With prefs passed in, a valid user gets (true, null), and the name and libraries are
        // written to prefs, checked on the next two lines.
        assertEquals(listOf(true, null), answer { done -> GoldAuthManager.checkValidity("g-1", prefs) { ok, date -> done(listOf(ok, date)) } })
        assertEquals("Name of g-1", prefs.goldUserName)
        assertEquals(setOf("lib-a", "lib-b"), prefs.allowedLibraries)
    }

    @Test
    fun goldCheckValidityAnswersExpiryAndRemovedUsers() {
        addGold("g-old", validTill = expiredOn)
        // checkValidity gives the bare date, without the "EXPIRED:" prefix that login adds.
        assertEquals(listOf(false, expiredText.removePrefix("EXPIRED:")),
            answer { done -> GoldAuthManager.checkValidity("g-old") { ok, date -> done(listOf(ok, date)) } })
        // A user missing from the database gets false with no date, unlike an expired one.
        assertEquals(listOf(false, null), answer { done -> GoldAuthManager.checkValidity("g-gone") { ok, date -> done(listOf(ok, date)) } })
    }

    @Test
    fun hemaAppliesTheSameRules() {
        // Hema records use their own database and node, but the same Gold sha256 hash of the
        // password.
        listOf("h-1" to true, "h-off" to false).forEach { (id, active) -> addMember("https://auth-store.example", "hema_users", id, active) }
        addMember("https://auth-store.example", "hema_users", "h-old", validTill = expiredOn)
        fun login(id: String, password: String) =
            answer { done -> HemaAuthManager.login(id, password) { ok, user, libs, error -> done(listOf(ok, user?.name, libs, error)) } }

        assertEquals("Incorrect password.", login("h-1", "wrong")[3])
        assertEquals("Your account has been disabled.\nPlease contact admin.", login("h-off", "secret")[3])
        assertEquals(expiredText, login("h-old", "secret")[3])
        assertEquals(listOf(true, "Name of h-1", setOf("lib-a", "lib-b"), ""), login("h-1", "secret"))

        val prefs = PreferencesManager.getInstance(ApplicationProvider.getApplicationContext())
        assertEquals(listOf(false, expiredText.removePrefix("EXPIRED:")),
            answer { done -> HemaAuthManager.checkValidity("h-old", prefs) { ok, date -> done(listOf(ok, date)) } })
        // Even when the account has expired, checkValidity still saves the hema user name to
        // prefs.
        assertEquals("Name of h-old", prefs.hemaUserName)
    }
}
