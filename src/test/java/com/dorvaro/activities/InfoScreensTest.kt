/*
 * Robolectric tests for three informational screens: the privacy screen's text, the about screen's
 * link button, and the notification screen's list, badge reset and clear-all flow. Each test
 * builds its activity fresh. The notification test resets the Firebase test data and seeds
 * preferences before the activity is created, because the screen is expected to read them during
 * setup.
 */
package com.dorvaro.activities

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.FirebaseTestData
import com.dorvaro.R
import com.dorvaro.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class InfoScreensTest {

    @Test
    fun privacyShowsItsText() {
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.privacy_content),
            activity.findViewById<TextView>(R.id.tvPrivacy).text.toString())
    }

    @Test
    fun aboutTelegramButtonOpensTelegramLink() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnTelegram).performClick()
        // The click is expected to start an activity whose data is this exact link;
        // nextStartedActivity consumes that intent from the shadow.
        assertEquals("tg://resolve?domain=acmestudio_app", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun notificationsListSavedOnesAndClearingEmptiesThemAndRefreshesBadge() {
        // The reset comes first so the only saved notification is the one added below.
        FirebaseTestData.reset()
        val prefs = PreferencesManager.getInstance(ApplicationProvider.getApplicationContext())
        prefs.addNotification("New episode", "Season 2 is out")
        // The badge is set to a nonzero value so that the later check for 0 shows that opening the
        // screen cleared it, rather than it never having been set.
        prefs.notifBadge = 4

        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().visible().get()
        // Idling the main looper runs posted work such as the RecyclerView's first layout, so a
        // row exists at child index 0 when it is read below.
        ShadowLooper.idleMainLooper()
        assertEquals(0, prefs.notifBadge)
        val row = activity.findViewById<RecyclerView>(R.id.rvNotifications).getChildAt(0)
        assertEquals("New episode", row.findViewById<TextView>(R.id.tvNotifTitle).text.toString())

        // The clear button is expected to open a confirmation dialog, and only its positive button
        // performs the clear. The looper is idled afterwards so the empty layout and the
        // badge-refresh broadcast are in place before the checks.
        activity.findViewById<View>(R.id.btnClearNotifications).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(prefs.getNotifications().isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutEmpty).visibility)
        assertTrue(shadowOf(activity.application).broadcastIntents.any { it.action == "com.dorvaro.BADGE_REFRESH" })
    }
}
