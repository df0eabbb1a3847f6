/*
 * Settings screen that hides the theme and password rows unless the stored plan type is "diamond",
 * and wires each row to another activity or to a dialog. The theme dialog converts between the
 * stored theme constants and list positions, saves the choice, applies it and recreates the
 * screen. The password dialog checks both fields locally, reauthenticates the signed-in Firebase
 * user with their email and current password, and only on success passes the user, new password
 * and this activity to a PasswordChangeCallback.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.dorvaro.R
import com.dorvaro.StreamApplication
import com.dorvaro.databinding.ActivitySettingsBinding
import com.dorvaro.utils.PreferencesManager
import com.dorvaro.utils.showToast

class SettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingsBinding
    private lateinit var prefs: PreferencesManager
    /**
     * Taken when the activity is constructed, but currentUser is only read when the password
     * dialog opens, so it reflects the sign-in state at that moment.
     */
    private val auth = FirebaseAuth.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be set before setupDiamondFeatures, which reads planType from it.
        prefs = PreferencesManager.getInstance(this)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Diamond-only feature visibility
        setupDiamondFeatures()

        binding.btnProfile.setOnClickListener { startActivity(Intent(this, ProfileActivity::class.java)) }
        binding.btnHistory.setOnClickListener { startActivity(Intent(this, WatchHistoryActivity::class.java)) }
        binding.btnTheme.setOnClickListener { showThemeDialog() }
        binding.btnTerms.setOnClickListener { startActivity(Intent(this, TermsActivity::class.java)) }
        binding.btnPrivacy.setOnClickListener { startActivity(Intent(this, PrivacyActivity::class.java)) }
        binding.btnAbout.setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        binding.btnChangePassword.setOnClickListener { showChangePasswordDialog() }

        setupVersionInfo()
    }

    /**
     * Shows the versionName from the package manager; if the lookup throws, a fixed fallback text
     * is shown instead.
     */
    private fun setupVersionInfo() {
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            binding.tvVersion.text = "Version $version"
        } catch (e: Exception) {
            binding.tvVersion.text = "Version 1.0.0"
        }
    }

    /**
     * Any plan value other than exactly "diamond", including an empty one, hides the four views;
     * nothing here makes them visible, so for diamond users the layout's own visibility applies.
     */
    private fun setupDiamondFeatures() {
        val isDiamond = prefs.planType == "diamond"
        if (!isDiamond) {
            binding.dividerTheme.visibility = android.view.View.GONE
            binding.btnTheme.visibility = android.view.View.GONE
            binding.dividerPassword.visibility = android.view.View.GONE
            binding.btnChangePassword.visibility = android.view.View.GONE
        }
    }

    private fun showThemeDialog() {
        // The order of these labels must match both index mappings below, since the dialog reports
        // only a position.
        val options = arrayOf("Dark", "Light", "System Default")
        // Theme modes: 0 = dark, 1 = light, 2 = system default
        val current = when (prefs.themeMode) {
            PreferencesManager.THEME_DARK -> 0
            PreferencesManager.THEME_LIGHT -> 1
            else -> 2
        }
        // A stored mode that is neither dark nor light preselects position 2, "System Default".
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.settings_theme))
            .setSingleChoiceItems(options, current) { dialog, which ->
                val newMode = when (which) {
                    0 -> PreferencesManager.THEME_DARK
                    1 -> PreferencesManager.THEME_LIGHT
                    else -> PreferencesManager.THEME_SYSTEM
                }
                // Example: tapping "Light" gives which = 1, so THEME_LIGHT is saved before it is
                // applied, and recreate then rebuilds this screen under the new theme.
                prefs.themeMode = newMode
                StreamApplication.applyTheme(newMode)
                dialog.dismiss()
                recreate()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showChangePasswordDialog() {
        // Opens no dialog when nobody is signed in or the account has no email, because the
        // reauthentication credential needs that email.
        val user = auth.currentUser ?: return
        val email = user.email ?: return

        val etCurrent = EditText(this).apply { hint = "Current Password"; inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD }
        val etNew = EditText(this).apply { hint = "New Password (min 6)"; inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; setPadding(48, 16, 48, 0)
            addView(etCurrent); addView(etNew)
        }

        AlertDialog.Builder(this)
            .setTitle("Change Password")
            .setView(container)
            .setPositiveButton("Change") { _, _ ->
                val cur = etCurrent.text.toString(); val nw = etNew.text.toString()
                // Returning from the click lambda does not keep the dialog open, so after a
                // validation toast the user must reopen it.
                if (cur.isEmpty() || nw.isEmpty()) { showToast("Fill all fields"); return@setPositiveButton }
                // Example: a 5-character password is rejected here, while a 6-character one
                // continues to reauthentication.
                if (nw.length < 6) { showToast("Min 6 characters"); return@setPositiveButton }
                val credential = EmailAuthProvider.getCredential(email, cur)
                // Reauthentication runs asynchronously, and every failure, whatever its cause,
                // shows the same wrong-password toast.
                user.reauthenticate(credential)
                    .addOnSuccessListener(PasswordChangeCallback(user, nw, this)::invoke)
                    .addOnFailureListener { showToast("Wrong current password") }
            }
            .setNegativeButton("Cancel", null).show()
    }
}
