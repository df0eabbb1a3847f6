package com.dorvaro

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.activities.LoginActivity
import com.dorvaro.activities.SplashActivity
import com.dorvaro.stubs.MediaServer
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): opens each launcher activity under Robolectric and writes a PNG of
 * its first screen to target/screens/. The Compose line signs in to the media server stand-in,
 * started over a small media folder of its own with one user, and shows that user's library.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val server = MediaServer.startTemp("admin", UUID.randomUUID().toString())
        try {
            server.createUser("demo", "demo-password", "demo")
            listOf("Holiday.mp4", "Concert.mkv").forEach { File(server.mediaDir, "demo/$it").writeBytes(ByteArray(64 * 1024)) }
            shoot("compose-login", compose.activity)
            compose.logIn(server.baseUrl, "demo", "demo-password")
            compose.waitForText("Holiday.mp4")
            shoot("compose-library", compose.activity)
        } finally {
            server.stop()
        }
        // The View line: the splash with no saved plan goes on to the login screen.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        shoot("view-splash", splash)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        shoot("view-login", Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get())
    }

    private fun shoot(name: String, activity: Activity) {
        ShadowLooper.idleMainLooper()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written: ${out.absolutePath}")
    }
}
