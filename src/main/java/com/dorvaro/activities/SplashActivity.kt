/*
 * Decides where the app goes at launch. onCreate stops at a non-cancelable exit dialog when a VPN
 * is active. Otherwise it starts the entrance animation and schedules app-open analytics at 1 s
 * and the update check at 3 s. An available update shows the update dialog and stops there. When
 * the app is up to date, or the check fails, it asks for the notification permission and then
 * routes by the stored plan type to the main or login screen. pendingAction carries that next step
 * across the asynchronous permission request.
 */
package com.dorvaro.activities

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.google.firebase.auth.FirebaseAuth
import com.dorvaro.databinding.ActivitySplashBinding
import com.dorvaro.utils.AnalyticsHelper
import com.dorvaro.utils.GoldAuthManager
import com.dorvaro.utils.HemaAuthManager
import com.dorvaro.utils.PreferencesManager
import com.dorvaro.utils.UpdateChecker
import com.dorvaro.utils.UpdateDialog
import com.dorvaro.utils.VpnDetector

/**
 * App opening screen. Flow:
 *  1. VPN active → block with exit dialog
 *  2. Animate logo → check for update
 *  3. Update available → show update dialog
 *  4. No update/error → request permissions → check session → navigate
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private lateinit var prefs: PreferencesManager
    /**
     * Holds the next step while the permission prompt is open. Only requestPermissionsIfNeeded
     * sets it, and it is cleared after one run so it cannot fire twice.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. The result is ignored, so the pending action runs whether the permission
     * was granted or denied.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ ->
        pendingAction?.invoke()
        pendingAction = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = PreferencesManager.getInstance(this)

        // Checked before any animation or delayed task is posted. The early return leaves no
        // pending callbacks that could navigate away behind the dialog.
        if (VpnDetector.isVpnActive(this)) {
            showVpnBlockDialog()
            return
        }
        startAnimations()
        // Timeline in ms from here: logo from 0 to 1200, loader fade from 600 to 1400, analytics
        // at 1000 and the update check at 3000. The check therefore starts after both animations
        // have ended.
        binding.root.postDelayed({ checkForAppUpdate() }, 3000)
        binding.root.postDelayed({ AnalyticsHelper.logAppOpen() }, 1000)
    }

    private fun showVpnBlockDialog() {
        // Not cancelable, so back presses and outside taps cannot dismiss it. Exit, which finishes
        // this activity, is the only way out.
        AlertDialog.Builder(this)
            .setTitle("VPN Detected")
            .setMessage(
                "For security reasons, this app cannot be used while a VPN is active. " +
                "Please disable your VPN and restart the app."
            )
            .setPositiveButton("Exit") { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    private fun startAnimations() {
        // These starting values match the animators' from values, so the views do not flash at
        // their layout positions before the first frame.
        binding.contentWrapper.alpha = 0f
        binding.contentWrapper.translationY = 20f
        binding.progressBar.alpha = 0f

        val logoAnim = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.contentWrapper, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(binding.contentWrapper, View.TRANSLATION_Y, 20f, 0f)
            )
            duration = 1200
            // An overshoot tension of 1.2 carries the slide a little past its resting position
            // before it settles back.
            interpolator = OvershootInterpolator(1.2f)
        }
        val loaderAnim = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(binding.progressBar, View.ALPHA, 0f, 1f))
            // A 600 ms start delay makes the loader begin fading in halfway through the 1200 ms
            // logo animation.
            duration = 800; startDelay = 600
        }
        // The parent set only starts both sets together. Each child keeps its own duration, delay
        // and interpolator.
        AnimatorSet().apply {
            playTogether(logoAnim, loaderAnim)
            start()
        }
    }

    // ── Update check ─────────────────────────────────────────────────────────

    private fun checkForAppUpdate() {
        // longVersionCode is a Long on API 28 and up. It is narrowed to Int here so both branches
        // yield the same type.
        val currentVersionCode = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
            packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
        else @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, 0).versionCode

        // Each callback is wrapped in runOnUiThread, so dialogs and navigation run on the main
        // thread whichever thread the checker calls back on.
        UpdateChecker.checkForUpdate(
            currentVersionCode,
            onUpdateAvailable = { updateInfo ->
                runOnUiThread {
                    // This activity does not navigate on this path; it continues only through the
                    // up-to-date and error callbacks.
                    UpdateDialog.show(this, updateInfo)
                }
            },
            onUpToDate = {
                runOnUiThread { requestPermissionsIfNeeded { checkSessionAndNavigate() } }
            },
            onError = {
                runOnUiThread { requestPermissionsIfNeeded { checkSessionAndNavigate() } }
            }
        )
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only on API 33 and up. On older versions, or when
     * it is already granted, onGranted runs at once; otherwise it waits for the launcher callback.
     */
    private fun requestPermissionsIfNeeded(onGranted: () -> Unit) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val notificationPerm = Manifest.permission.POST_NOTIFICATIONS
            if (ContextCompat.checkSelfPermission(this, notificationPerm) != PackageManager.PERMISSION_GRANTED) {
                pendingAction = onGranted
                permissionLauncher.launch(notificationPerm)
                return
            }
        }
        onGranted()
    }

    // ── Session check ─────────────────────────────────────────────────────────

    fun checkSessionAndNavigate() {
        // Routing depends only on the stored plan string. Any value other than the four handled
        // cases goes straight to login without clearing data.
        when (prefs.planType) {
            "diamond" -> {
                // Firebase Auth session — check if user is still signed in
                val firebaseUser = FirebaseAuth.getInstance().currentUser
                // The diamond plan relies on the locally cached FirebaseAuth user; no network
                // validation happens here.
                if (firebaseUser != null) goTo(MainActivity::class.java)
                else { prefs.clearPlanSession(); goTo(LoginActivity::class.java) }
            }
            "gold" -> {
                val userId = prefs.goldUserId
                // An empty stored id means no usable session, so the plan data is cleared before
                // going to login.
                if (userId.isEmpty()) { prefs.clearPlanSession(); goTo(LoginActivity::class.java); return }
                GoldAuthManager.checkValidity(userId, prefs) { valid, expiryDate ->
                    runOnUiThread {
                        // valid true goes to main. False with an expiry date is shown as expired,
                        // and false with no date is shown as disabled. Both dialogs clear the
                        // session on OK and then go to login.
                        when {
                            valid -> goTo(MainActivity::class.java)
                            expiryDate != null -> {
                                AlertDialog.Builder(this)
                                    .setTitle("Subscription Expired")
                                    .setMessage("Your Gold subscription ended on\n$expiryDate\n\nPlease contact admin to renew your plan.")
                                    .setPositiveButton("OK") { _, _ -> prefs.clearPlanSession(); goTo(LoginActivity::class.java) }
                                    .setCancelable(false).show()
                            }
                            else -> {
                                AlertDialog.Builder(this)
                                    .setTitle("Account Disabled")
                                    .setMessage("Your account has been disabled.\nPlease contact admin.")
                                    .setPositiveButton("OK") { _, _ -> prefs.clearPlanSession(); goTo(LoginActivity::class.java) }
                                    .setCancelable(false).show()
                            }
                        }
                    }
                }
            }
            "hema" -> {
                val userId = prefs.hemaUserId
                if (userId.isEmpty()) { prefs.clearPlanSession(); goTo(LoginActivity::class.java); return }
                HemaAuthManager.checkValidity(userId, prefs) { valid, expiryDate ->
                    runOnUiThread {
                        // Same decision rules as the gold branch; only the expiry message wording
                        // differs.
                        when {
                            valid -> goTo(MainActivity::class.java)
                            expiryDate != null -> {
                                AlertDialog.Builder(this)
                                    .setTitle("Subscription Expired")
                                    .setMessage("Your Addon Plan subscription ended on\n$expiryDate\n\nPlease contact admin to renew.")
                                    .setPositiveButton("OK") { _, _ -> prefs.clearPlanSession(); goTo(LoginActivity::class.java) }
                                    .setCancelable(false).show()
                            }
                            else -> {
                                AlertDialog.Builder(this)
                                    .setTitle("Account Disabled")
                                    .setMessage("Your account has been disabled.\nPlease contact admin.")
                                    .setPositiveButton("OK") { _, _ -> prefs.clearPlanSession(); goTo(LoginActivity::class.java) }
                                    .setCancelable(false).show()
                            }
                        }
                    }
                }
            }
            "guest" -> goTo(MainActivity::class.java)
            else -> goTo(LoginActivity::class.java)
        }
    }

    private fun goTo(dest: Class<*>) {
        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from the destination
        // cannot return to the splash or login screens.
        startActivity(Intent(this, dest).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK })
        finish()
    }
}
