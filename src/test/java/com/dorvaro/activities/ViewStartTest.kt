/*
 * Shared helpers and Robolectric tests for the app's start path: splash checks, login for gold and
 * guest users, and the home screen's grid, tabs, library picker, collections, refresh and push
 * badge. setUp clears Firebase test data, points RetrofitClient at a BunnyServer, and writes three
 * libraries with their videos. Gold members are added per test through addGold, and the expected
 * home state comes from preferences written directly or through the login screen. Most steps
 * advance the main looper by fixed seconds or with waitFor, because server and database replies
 * arrive on other threads.
 */
package com.dorvaro.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.FirebaseTestData
import com.dorvaro.PushMessagingService
import com.dorvaro.R
import com.dorvaro.model.VideoModel
import com.dorvaro.network.RetrofitClient
import com.dorvaro.stubs.BunnyServer
import com.dorvaro.utils.GoldAuthManager
import com.dorvaro.utils.PreferencesManager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper, 100 ms at a time, until [done] holds; the stand-ins answer on their own threads. */
fun waitFor(done: () -> Boolean) {
    // Up to 100 rounds, each advancing 100 ms of main-looper time and then sleeping 20 ms of real
    // time. That allows about 10 s of looper time before a final check, which fails with the
    // message.
    repeat(100) { if (done()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    assertTrue("condition not met", done())
}

/** A view and all views below it. */
fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The View line's start (Splash, Login) and its home, against the Firebase and Bunny stand-ins. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class ViewStartTest {
    private val app: android.app.Application = ApplicationProvider.getApplicationContext()
    private val prefs by lazy { PreferencesManager.getInstance(app) }
    private val bunny = BunnyServer("lib-key").start()
    // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
    private val day = 86_400_000L

    @Before
    fun setUp() {
        FirebaseTestData.reset()
        RetrofitClient.baseUrl = bunny.url
        // Notification permission is granted ahead of time, so screens that check it find it
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val libraries = FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("libraries")
        // Libraries get order 0, 1 and 2. films and docs are for gold users, kids for guests, and
        // each name is the key with its first letter capitalized, such as films becoming Films.
        listOf(Triple("films", 101L, "gold"), Triple("docs", 102L, "gold"), Triple("kids", 103L, "guest")).forEachIndexed { i, (key, id, plan) ->
            bunny.addLibrary(id)
            libraries.child(key).setValue(mapOf("name" to key.replaceFirstChar { it.uppercase() }, "libraryId" to "$id",
                "apiKey" to "lib-key", "cdnHostname" to "cdn-$key.test", "order" to i, "planAccess" to listOf(plan)))
        }
        // The view counts of 900 and 5 give the second home tab a different order from the default
        // newest-first grid.
        bunny.addVideo(101, "Old Hit", "2024-01-01T10:00:00", views = 900)
        bunny.addVideo(101, "New Clip", "2024-03-01T10:00:00", views = 5)
        bunny.addVideo(102, "Deep Sea", "2024-02-01T10:00:00")
        bunny.addVideo(103, "Cartoon", "2024-02-01T10:00:00")
    }

    @After
    fun tearDown() = bunny.stop()

    // Pushes a member whose password hash is that of secret. By default it is valid for 30 days,
    // and only films is allowed.
    private fun addGold(id: String, validTill: Long = System.currentTimeMillis() + 30 * day) =
        FirebaseDatabase.getInstance("https://gold-membership-db.example").getReference("gold_users").push().setValue(mapOf(
            "userId" to id, "passwordHash" to GoldAuthManager.sha256("secret"), "name" to "Member $id",
            "createdAt" to 1_700_000_000_000L, "validTill" to validTill, "isActive" to true, "allowedLibraries" to listOf("films")))

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun withText(root: View, text: String) = views(root).first { (it as? TextView)?.text?.toString() == text }

    /** The titles of the home grid, below its header row. */
    private fun grid(home: Activity): List<String?> {
        val rv = home.findViewById<RecyclerView>(R.id.rvVideos)
        // Position 0 is the header row. With no adapter, the count defaults to 1 and the range is
        // empty. Rows that are not bound yield null, so comparisons keep failing until every row
        // is laid out.
        return (1 until (rv.adapter?.itemCount ?: 1)).map {
            rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvVideoTitle)?.text?.toString()
        }
    }

    // Consumes the next started intent, checks its target class and returns it for reuse.
    private fun started(from: Activity, screen: String) = shadowOf(from).nextStartedActivity.also {
        assertEquals("com.dorvaro.activities.$screen", it.component!!.className)
    }

    // With from given, home is built from the intent that the earlier screen started, so its
    // extras carry over.
    private fun openHome(from: Activity? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, from?.let { started(it, "MainActivity") }).setup().get()

    private fun login(id: String, password: String): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.etUserId).setText(id)
            findViewById<EditText>(R.id.etPassword).setText(password)
            findViewById<View>(R.id.btnLogin).performClick()
            // Login is given two seconds of looper time for its database check.
            idleFor(2)
        }

    private fun goldHome(): MainActivity {
        prefs.planType = "gold"
        prefs.goldUserId = "g-1"
        // Writing the gold session straight to preferences skips the login screen. The grid then
        // shows films newest first.
        prefs.allowedLibraries = setOf("films", "docs")
        return openHome().also { home -> waitFor { grid(home) == listOf("New Clip", "Old Hit") } }
    }

    @Test
    fun goldUserLogsInAndLandsOnHomeWithTheirLibrarysVideos() {
        addGold("g-1")
        val home = openHome(login("g-1", "secret"))
        waitFor { grid(home) == listOf("New Clip", "Old Hit") }
        assertEquals("gold", prefs.planType)
        // The library name appears with a film emoji prefix.
        assertEquals("🎬 Films", home.findViewById<TextView>(R.id.tvLibraryName).text.toString())
    }

    @Test
    fun wrongPasswordAndExpiredUserGetTheirDialogs() {
        addGold("g-1")
        addGold("g-old", validTill = System.currentTimeMillis() - 2 * day)
        for ((id, password, title) in listOf(Triple("g-1", "nope", "Incorrect Password"), Triple("g-old", "secret", "Subscription Expired"))) {
            val login = login(id, password)
            assertEquals(title, ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogTitle).text.toString())
            // Neither failed login starts another screen.
            assertEquals(null, shadowOf(login).nextStartedActivity)
        }
        // No plan is stored after either failure.
        assertEquals("", prefs.planType)
    }

    @Test
    fun guestReachesHomeWithGuestLibrariesAndVipPopup() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btnGuestAccess).performClick()
        val home = openHome(login)
        // The latest dialog right after home opens is the popup shown to guests.
        val vip = ShadowDialog.getLatestDialog()
        waitFor { grid(home) == listOf("Cartoon") }
        // Ticking the box before tapping Later is expected to store that the popup stays hidden.
        vip.findViewById<CheckBox>(R.id.cbDontShow).isChecked = true
        vip.findViewById<View>(R.id.btnLater).performClick()
        idleFor(1)
        assertTrue(prefs.isVipPopupHidden)
    }

    @Test
    fun splashWithExpiredGoldPlanShowsExpiryAndEndsAtLogin() {
        addGold("g-old", validTill = System.currentTimeMillis() - 2 * day)
        prefs.planType = "gold"
        prefs.goldUserId = "g-old"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Four seconds of looper time cover the splash delay and the membership check.
        idleFor(4)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Subscription Expired", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(1)
        started(splash, "LoginActivity")
        assertEquals("", prefs.planType)
    }

    @Test
    fun splashWithNewerUpdateShowsUpdateDialogThatDownloadsTheApkOrLetsTheUserGoOn() {
        // A local HTTP server on the loopback address and a free port, serving 4 bytes at
        // /app.apk.
        val apk = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/app.apk") { it.sendResponseHeaders(200, 4); it.responseBody.use { out -> out.write(byteArrayOf(1, 2, 3, 4)) } }
            start()
        }
        val update = FirebaseDatabase.getInstance("https://membership-rtdb.example").getReference("app_update")
        // versionCode 2 is expected to count as newer. Because forceUpdate is false, the dialog
        // can be dismissed.
        update.setValue(mapOf("versionCode" to 2, "versionName" to "1.1", "releaseNotes" to "Faster start",
            "apkUrl" to "http://127.0.0.1:${apk.address.port}/app.apk", "forceUpdate" to false))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleFor(4)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Version 1.1", dialog.findViewById<TextView>(R.id.tvUpdateVersion)!!.text.toString())
        dialog.findViewById<View>(R.id.btnDownloadInApp)!!.performClick()
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        // After the download, an install intent with the APK MIME type is started.
        assertEquals("application/vnd.android.package-archive", shadowOf(splash).nextStartedActivity.type)
        apk.stop(0)
        // The negative button continues to the login screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleFor(1)
        started(splash, "LoginActivity")

        // Rerunning the splash screen with forceUpdate set gives a dialog that cannot be cancelled
        // and has no negative button.
        update.child("forceUpdate").setValue(true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleFor(4)
        val forced = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(shadowOf(forced).isCancelable)
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun homeTabsReorderAndLibraryPickerSwitchesLibrary() {
        val home = goldHome()
        // The second tab is expected to put Old Hit, with 900 views, ahead of New Clip.
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor { grid(home) == listOf("Old Hit", "New Clip") }

        home.findViewById<View>(R.id.nav_library).performClick()
        // The picker lists libraries by name. Choosing Docs stores its key and its library id,
        // 102.
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "🎬  Docs").performClick()
        waitFor { grid(home) == listOf("Deep Sea") }
        assertEquals("docs", prefs.selectedLibraryId)
        assertEquals(102L, prefs.selectedLibraryApiId)
    }

    @Test
    fun homeOpensACollectionAndAVideo() {
        val trips = bunny.addCollection(101, "Trips")
        val home = goldHome()
        waitFor { home.findViewById<View>(R.id.rvCollections).visibility == View.VISIBLE }
        (withText(home.window.decorView, "Trips").parent as View).performClick()
        val collection = started(home, "CollectionVideosActivity")
        assertEquals(trips, collection.getStringExtra("collection_guid"))
        // The collection intent carries the library id and CDN hostname of films.
        assertEquals(101L, collection.getLongExtra("library_id", 0))
        assertEquals("cdn-films.test", collection.getStringExtra("cdn_hostname"))

        // Position 2 is the second video after the header. The player is expected to get that
        // video, built from the films CDN host, and both grid videos as its list.
        home.findViewById<RecyclerView>(R.id.rvVideos).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val player = started(home, "VideoPlayerActivity")
        val video = player.getParcelableExtra("extra_video", VideoModel::class.java)!!
        assertEquals("https://cdn-films.test/${video.guid}/playlist.m3u8", video.bestStreamUrl)
        assertEquals(2, player.getParcelableArrayListExtra("extra_video_list", VideoModel::class.java)!!.size)
    }

    @Test
    @Config(qualifiers = "+xxhdpi")
    fun refreshWithAnExpiredPlanEndsTheSession() {
        // The member expired two days ago, but goldHome writes the session straight to
        // preferences, so home still opens and only the refresh rechecks the plan.
        addGold("g-1", validTill = System.currentTimeMillis() - 2 * day)
        val home = goldHome()
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The message's lines stand 1.7 text heights apart, on a dense screen too.
        val body = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.startsWith("Your ") }
        // The check allows 1 px of difference, and the +xxhdpi qualifier makes it run on a dense
        // screen.
        assertEquals(1.7f * body.textSize, body.lineHeight.toFloat(), 1f)
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "Got it").performClick()
        // Confirming the dialog starts login and clears the stored plan.
        started(home, "LoginActivity")
        assertEquals("", prefs.planType)
    }

    @Test
    fun pushMessagesRaiseTheHomeBadgeAndAreListedNewestFirst() {
        val home = goldHome()
        val service = Robolectric.setupService(PushMessagingService::class.java)
        // The first message uses notification keys and has no type. The second is data-only with
        // type offer.
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "New episode", "gcm.n.body" to "Season 2")))
        service.onMessageReceived(RemoteMessage(bundleOf("title" to "Gold offer", "body" to "20% off", "type" to "offer")))
        idleFor(1)
        assertEquals("2", home.findViewById<TextView>(R.id.tvNotifBadge).text.toString())
        // Two messages raise the badge to 2. They are stored newest first, and the untyped one is
        // listed as general.
        assertEquals(listOf("offer", "general"), prefs.getNotifications().map { it.type })

        home.findViewById<View>(R.id.btnNotifications).performClick()
        // The notification screen is built from the intent home started, and it lists the newest
        // message first.
        val rows = Robolectric.buildActivity(NotificationActivity::class.java, started(home, "NotificationActivity")).setup().get()
            .findViewById<RecyclerView>(R.id.rvNotifications)
        idleFor(1)
        assertEquals(listOf("Gold offer", "New episode"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvNotifTitle).text.toString() })
    }
}
