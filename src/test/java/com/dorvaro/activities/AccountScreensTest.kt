/*
 * Drives ProfileActivity and SettingsActivity with Robolectric over the Firebase classes of the
 * test setup. Each test first resets that data and the preferences singleton. It then adds a gold
 * member record to the database or signs in a diamond account, and sets the plan type in
 * preferences. Screens are built with buildActivity, the main looper is idled, and results are
 * read from views, toasts and started intents.
 */
package com.dorvaro.activities

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.FirebaseTestData
import com.dorvaro.R
import com.dorvaro.utils.PreferencesManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Profile and Settings of the View line, driven through their screens. */
@RunWith(AndroidJUnit4::class)
class AccountScreensTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private val day = 86_400_000L
    private val prefs by lazy { PreferencesManager.getInstance(ApplicationProvider.getApplicationContext()) }

    @Before fun setUp() = FirebaseTestData.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Fills the change-password dialog opened by [button] and confirms it; returns the toast shown. */
    private fun changePassword(activity: Activity, button: Int, current: String, new: String): String? {
        activity.findViewById<View>(button).performClick()
        val fields = mutableListOf<EditText>()
        // Gathers the dialog's EditText fields depth-first in layout order. fields[0] gets the
        // current password and fields[1] the new one.
        fun walk(v: View) { if (v is EditText) fields += v else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(dialog().window!!.decorView)
        fields[0].setText(current)
        fields[1].setText(new)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the password check finish and post its toast before it is
        // read.
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun signInDiamond() {
        FirebaseTestData.addAccount("dia@example.com", "old-pass")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("dia@example.com", "old-pass")
        prefs.planType = "diamond"
    }

    /**
     * push() stores the record under a new key in gold_users. The preferences then name the plan
     * and the userId alice that the record carries.
     */
    private fun goldMember(validTill: Long) {
        FirebaseDatabase.getInstance("https://gold-membership-db.example").getReference("gold_users").push().setValue(mapOf(
            "userId" to "alice", "name" to "Alice", "createdAt" to 1_700_000_000_000L, "validTill" to validTill, "isActive" to true))
        prefs.planType = "gold"
        prefs.goldUserId = "alice"
    }

    private fun openProfile() = Robolectric.buildActivity(ProfileActivity::class.java).setup().get().also { idle() }

    @Test
    fun goldProfileShowsNameExpiryAndDaysLeft() {
        // The extra hour keeps the count at 10 while a little time passes before the screen
        // computes it, so days left are counted in whole days.
        val validTill = System.currentTimeMillis() + 10 * day + 3_600_000L
        goldMember(validTill)
        val activity = openProfile()
        assertEquals("Alice", text(activity, R.id.tvDisplayName))
        assertEquals(SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(validTill)), text(activity, R.id.tvGoldValidTill))
        assertEquals("10", text(activity, R.id.tvGoldDaysLeft))
    }

    @Test
    fun lastThreeDaysShowHoursAndPastEndShowsExpired() {
        // 2 days 5 hours and one more minute still reads 2d 5h after the short delay before the
        // screen computes it.
        goldMember(System.currentTimeMillis() + 2 * day + 5 * 3_600_000L + 60_000L)
        assertEquals("2d 5h left", text(openProfile(), R.id.tvGoldDaysLeft))
        // reset removes the first record and the prefs singleton, so only the record that ended a
        // day ago is found.
        FirebaseTestData.reset()
        goldMember(System.currentTimeMillis() - day)
        assertEquals("Expired", text(openProfile(), R.id.tvGoldDaysLeft))
    }

    @Test
    fun diamondChangesPasswordOnProfileAfterWrongCurrentOneIsRefused() {
        signInDiamond()
        val activity = openProfile()
        assertEquals("dia@example.com", text(activity, R.id.tvEmail))
        // The wrong current password must be refused, and a correct one must then succeed in the
        // same activity.
        assertEquals("Current password incorrect", changePassword(activity, R.id.btnChangePassword, "guess", "new-pass"))
        assertEquals("Password changed!", changePassword(activity, R.id.btnChangePassword, "old-pass", "new-pass"))
        FirebaseAuth.getInstance().signOut()
        // Signing in again with the new password shows that the account itself changed.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("dia@example.com", "new-pass").isSuccessful)
    }

    @Test
    fun logoutEndsAtLoginWithPlanCleared() {
        goldMember(System.currentTimeMillis() + 30 * day)
        val activity = openProfile()
        activity.findViewById<View>(R.id.btnLogout).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("", prefs.planType)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsHideThemeAndPasswordFromGold() {
        prefs.planType = "gold"
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnTheme).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnChangePassword).visibility)
    }

    @Test
    fun diamondSettingsSaveThemeChoiceAndChangePassword() {
        signInDiamond()
        // Dark is the night mode the app started in; another one would stay set for later tests.
        prefs.themeMode = PreferencesManager.THEME_LIGHT
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnTheme).visibility)
        assertEquals("Password updated!", changePassword(activity, R.id.btnChangePassword, "old-pass", "new-pass"))

        activity.findViewById<View>(R.id.btnTheme).performClick()
        // Item 0 of the theme list is the dark choice, as the assertion below shows.
        dialog().listView.performItemClick(null, 0, 0L)
        idle()
        assertEquals(PreferencesManager.THEME_DARK, prefs.themeMode)
    }
}
