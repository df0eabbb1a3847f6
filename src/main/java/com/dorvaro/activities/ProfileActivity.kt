/*
 * Shows the signed-in user's profile for one of three plan types read from PreferencesManager, and
 * offers logout and, for diamond users, a password change. Gold and hema share one details card,
 * filled from their own pref fields, with a countdown to the plan's expiry. Diamond reads name and
 * email from the current FirebaseAuth user. setupUI draws the profile once in onCreate, and each
 * onResume rechecks gold or hema validity before drawing it again. Library counts load in
 * lifecycle-bound coroutines after the rest of the screen is set.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.dorvaro.R
import com.dorvaro.databinding.ActivityProfileBinding
import com.dorvaro.utils.GoldAuthManager
import com.dorvaro.utils.HemaAuthManager
import com.dorvaro.utils.LibraryManager
import com.dorvaro.utils.PreferencesManager
import com.dorvaro.utils.showToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class ProfileActivity : AppCompatActivity() {

    /**
     * All three are set in onCreate before setupUI runs, so no other method can see them
     * uninitialised.
     */
    private lateinit var binding: ActivityProfileBinding
    private lateinit var auth:    FirebaseAuth
    private lateinit var prefs:   PreferencesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        auth  = FirebaseAuth.getInstance()
        prefs = PreferencesManager.getInstance(this)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        setupUI()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so a gold or hema profile is drawn once from
        // cached prefs and then again after the validity check returns.
        refreshFromDatabase()
    }

    private fun refreshFromDatabase() {
        // Only gold and hema plans are rechecked; any other plan type does nothing here. Both
        // callback arguments are ignored, and the profile is redrawn from prefs. runOnUiThread
        // makes the redraw run on the main thread, whichever thread calls back.
        when (prefs.planType) {
            "gold"  -> GoldAuthManager.checkValidity(prefs.goldUserId,  prefs) { _, _ -> runOnUiThread { showGoldProfile()  } }
            "hema" -> HemaAuthManager.checkValidity(prefs.hemaUserId, prefs) { _, _ -> runOnUiThread { showHemaProfile() } }
        }
    }

    /**
     * Epoch millis to a day-month-year string in the device locale and default time zone; a new
     * formatter is built on each call.
     */
    private fun fmt(ts: Long): String =
        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(ts))

    private fun setupUI() {
        // Any plan type other than these three closes the screen. finish() does not return early,
        // so the listeners below are still attached.
        when (prefs.planType) {
            "gold"  -> showGoldProfile()
            "hema"  -> showHemaProfile()
            "diamond" -> showDiamondProfile()
            else    -> finish()
        }

        binding.btnWatchHistory.setOnClickListener {
            startActivity(Intent(this, WatchHistoryActivity::class.java))
        }

        binding.btnManageReels.setOnClickListener {
            startActivity(Intent(this, ManageReelsActivity::class.java))
        }

        binding.btnLogout.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.logout))
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(getString(R.string.logout)) { _, _ ->
                    auth.signOut()
                    // Sign-out and the cleared plan session happen before LoginActivity starts, so
                    // the next screen sees no user or plan.
                    prefs.clearPlanSession()
                    val intent = Intent(this, LoginActivity::class.java).apply {
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                        // screen cannot reopen this profile.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    startActivity(intent)
                    finish()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        // Version
        try {
            // getPackageInfo throws if the package is not found, and any exception here falls back
            // to the fixed label.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            binding.tvAppVersion.text = getString(R.string.lustylabs_version_format, pInfo.versionName)
        } catch (e: Exception) {
            binding.tvAppVersion.text = getString(R.string.lustylabs_fallback)
        }
    }

    private fun showGoldProfile() {
        val name      = prefs.goldUserName.ifEmpty { "Gold User" }
        val userId    = prefs.goldUserId
        val validTill = prefs.goldValidTill
        val createdAt = prefs.goldCreatedAt

        // Worked example: with 2.5 days left, diff is 216,000,000 ms, daysLeft is 2, and hoursLeft
        // is 43,200,000 / 3,600,000 = 12. Once diff is negative, both values are clamped to 0.
        val diff      = validTill - System.currentTimeMillis()
        val daysLeft  = (diff / 86_400_000L).coerceAtLeast(0)
        val hoursLeft = (diff % 86_400_000L / 3_600_000L).coerceAtLeast(0)
        // validTill of 0 or less means no expiry is stored, and that case is not counted as
        // expired even though diff is then negative.
        val isExpired = diff <= 0L && validTill > 0L

        binding.tvDisplayName.text   = name
        // Falls back to "G" only if name is empty, which the ifEmpty default above makes
        // unreachable unless that default changes.
        binding.tvAvatarLetter.text  = name.firstOrNull()?.uppercaseChar()?.toString() ?: "G"
        binding.tvPlanBadge.text     = getString(R.string.plan_gold_badge)

        binding.cardGoldDetails.visibility    = View.VISIBLE
        binding.cardDiamondDetails.visibility = View.GONE
        // These visibility settings undo whatever an earlier diamond draw showed, since the same
        // views serve every plan.
        binding.btnChangePassword.visibility  = View.GONE
        binding.divChangePass.visibility      = View.GONE

        binding.tvGoldUserId.text    = userId
        binding.tvGoldName.text      = name
        binding.tvGoldCreated.text   = if (createdAt > 0L) fmt(createdAt) else getString(R.string.null_dash)
        binding.tvGoldValidTill.text = if (validTill > 0L) fmt(validTill)  else getString(R.string.null_dash)
        
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so setting text here needs no thread switch.
        lifecycleScope.launch {
            val libs = LibraryManager.getLibrariesForPlan(prefs.planType, prefs)
            binding.tvGoldLibrariesCount.text = libs.size.toString()
        }

        // Text uses < 3 while the colour below uses <= 3. At exactly 3 days, a plain "3" appears
        // in the warning colour. With no stored expiry, the dash is shown, but daysLeft is 0, so
        // the colour falls into the first warning branch.
        binding.tvGoldDaysLeft.text = when {
            isExpired  -> getString(R.string.expired_label)
            validTill <= 0 -> getString(R.string.null_dash)
            daysLeft < 3L -> getString(R.string.days_left_format, daysLeft, hoursLeft)
            else -> "$daysLeft"
        }
        binding.tvGoldDaysLeft.setTextColor(when {
            // Colours are ARGB ints checked in order: expired, then 3 days or fewer, then 7 or
            // fewer, else the last colour.
            isExpired  -> 0xFFEF4444.toInt()
            daysLeft <= 3 -> 0xFFFF9800.toInt()
            daysLeft <= 7 -> 0xFFFFCC00.toInt()
            else          -> 0xFF22C55E.toInt()
        })
    }

    /**
     * Same layout and countdown rules as showGoldProfile, but reads the hema pref fields and uses
     * the addon badge. It writes into the gold card's views.
     */
    private fun showHemaProfile() {
        val name      = prefs.hemaUserName.ifEmpty { "Addon User" }
        val userId    = prefs.hemaUserId
        val validTill = prefs.hemaValidTill
        val createdAt = prefs.hemaCreatedAt

        val diff      = validTill - System.currentTimeMillis()
        val daysLeft  = (diff / 86_400_000L).coerceAtLeast(0)
        val hoursLeft = (diff % 86_400_000L / 3_600_000L).coerceAtLeast(0)
        val isExpired = diff <= 0L && validTill > 0L

        binding.tvDisplayName.text   = name
        binding.tvAvatarLetter.text  = name.firstOrNull()?.uppercaseChar()?.toString() ?: "A"
        binding.tvPlanBadge.text     = getString(R.string.plan_addon_badge)

        binding.cardGoldDetails.visibility    = View.VISIBLE
        binding.cardDiamondDetails.visibility = View.GONE
        binding.btnChangePassword.visibility  = View.GONE
        binding.divChangePass.visibility      = View.GONE

        binding.tvGoldUserId.text    = userId
        binding.tvGoldName.text      = name
        binding.tvGoldCreated.text   = if (createdAt > 0L) fmt(createdAt) else getString(R.string.null_dash)
        binding.tvGoldValidTill.text = if (validTill > 0L) fmt(validTill)  else getString(R.string.null_dash)

        lifecycleScope.launch {
            val libs = LibraryManager.getLibrariesForPlan(prefs.planType, prefs)
            binding.tvGoldLibrariesCount.text = libs.size.toString()
        }

        binding.tvGoldDaysLeft.text = when {
            isExpired  -> getString(R.string.expired_label)
            validTill <= 0 -> getString(R.string.null_dash)
            daysLeft < 3L -> getString(R.string.days_left_format, daysLeft, hoursLeft)
            else -> "$daysLeft"
        }
        binding.tvGoldDaysLeft.setTextColor(when {
            isExpired  -> 0xFFEF4444.toInt()
            daysLeft <= 3 -> 0xFFFF9800.toInt()
            daysLeft <= 7 -> 0xFFFFCC00.toInt()
            else          -> 0xFF22C55E.toInt()
        })
    }

    /**
     * Details come from FirebaseAuth rather than prefs. With no current user, email becomes the
     * dash string.
     */
    private fun showDiamondProfile() {
        val user = auth.currentUser
        val email = user?.email ?: getString(R.string.null_dash)
        // A null or empty displayName falls back to the text before '@' with its first letter
        // upper-cased. If there is no '@', substringBefore returns the whole string.
        val name  = user?.displayName?.takeIf { it.isNotEmpty() } ?: email.substringBefore('@').replaceFirstChar { it.uppercase() }

        binding.tvDisplayName.text   = name
        binding.tvAvatarLetter.text  = name.firstOrNull()?.uppercaseChar()?.toString() ?: "D"
        binding.tvPlanBadge.text     = getString(R.string.plan_diamond_badge)

        binding.cardDiamondDetails.visibility = View.VISIBLE
        binding.cardGoldDetails.visibility    = View.GONE
        binding.btnChangePassword.visibility  = View.VISIBLE
        binding.divChangePass.visibility      = View.VISIBLE

        binding.tvEmail.text = email

        // Setting the listener again on each draw replaces the earlier one, so the dialog opens
        // once per tap.
        binding.btnChangePassword.setOnClickListener { showChangePasswordDialog() }

        // The count goes to the diamond card's own field, not the gold one.
        lifecycleScope.launch {
            val libs = LibraryManager.getLibrariesForPlan(prefs.planType, prefs)
            binding.tvDiamondLibrariesCount.text = libs.size.toString()
        }
    }

    private fun showChangePasswordDialog() {
        // With no signed-in user or no email, the tap does nothing, because the email is needed to
        // build the reauthentication credential.
        val user  = auth.currentUser ?: return
        val email = user.email ?: return

        val etCurrent = EditText(this).apply {
            hint = "Current Password"; inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val etNew = EditText(this).apply {
            hint = "New Password (min 6 chars)"; inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes raw pixels, not dp.
            setPadding(48, 16, 48, 0); addView(etCurrent); addView(etNew)
        }

        AlertDialog.Builder(this)
            .setTitle("Change Password")
            .setView(layout)
            .setPositiveButton("Change") { _, _ ->
                val current = etCurrent.text.toString()
                val newPass = etNew.text.toString()
                // Both checks run before any network call. The dialog closes on any positive
                // click, so a rejected entry must be typed again.
                if (current.isEmpty() || newPass.isEmpty()) { showToast("Fill all fields"); return@setPositiveButton }
                if (newPass.length < 6) { showToast("New password must be at least 6 characters"); return@setPositiveButton }
                // Firebase can reject updatePassword unless the user has signed in recently, so
                // the current password is checked first. updatePassword runs only inside the
                // success listener. Any reauthentication failure, whatever its cause, shows the
                // same incorrect-password toast.
                user.reauthenticate(EmailAuthProvider.getCredential(email, current))
                    .addOnSuccessListener {
                        user.updatePassword(newPass)
                            .addOnSuccessListener { showToast("Password changed!") }
                            .addOnFailureListener { showToast("Error: ${it.message}") }
                    }
                    .addOnFailureListener { showToast("Current password incorrect") }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
