/*
 * Drives a sign-in screen where the user picks one of three plans, enters credentials and is sent
 * to MainActivity on success. A plan button sets selectedPlan and restyles the form, and the login
 * button dispatches on that string to a plan-specific routine. Each routine validates input, then
 * hands a deferred action to performStagedLogin, which shows two timed loading messages before
 * running it. Gold and hema results come back through handleAuthResponse, diamond signs in by
 * email with FirebaseAuth inline, and guest access skips authentication. Each path that reaches
 * MainActivity first stores the plan in PreferencesManager, marks it checked and logs analytics.
 */
package com.dorvaro.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuth
import com.dorvaro.databinding.ActivityLoginBinding
import com.dorvaro.utils.AnalyticsHelper
import com.dorvaro.utils.GoldUser
import com.dorvaro.utils.HemaUser
import com.dorvaro.utils.PreferencesManager
import com.dorvaro.utils.StatusDialog
import com.dorvaro.utils.showToast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var auth: FirebaseAuth
    private lateinit var prefs: PreferencesManager
    /**
     * Holds "gold", "hema" or "diamond"; the login click's when has no branch for any other value,
     * so an unknown string would make the button do nothing.
     */
    private var selectedPlan = "gold"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        auth = FirebaseAuth.getInstance()
        prefs = PreferencesManager.getInstance(this)

        setupPlanSelectors()

        // The plan is read at click time, so whichever selector was tapped last decides the
        // routine.
        binding.btnLogin.setOnClickListener {
            hideKeyboard()
            when (selectedPlan) {
                "gold" -> loginGold()
                "hema" -> loginHema()
                "diamond" -> loginDiamond()
            }
        }

        binding.tvForgotPassword.setOnClickListener {
            val identifier = binding.etUserId.text.toString().trim()
            if (identifier.isEmpty()) {
                binding.tilUserId.error = "User ID/Email cannot be empty"
                return@setOnClickListener
            }
            binding.tilUserId.error = null
            setLoading(true)
            // The identifier is sent as an email address; the link is only visible for the diamond
            // plan, whose field asks for an email. The overlay is cleared in the completion
            // listener whether the request succeeded or failed.
            auth.sendPasswordResetEmail(identifier).addOnCompleteListener { task ->
                setLoading(false)
                showToast(if (task.isSuccessful) "Reset email sent" else "Error: ${task.exception?.message}")
            }
        }

        binding.tvGetAccess.setOnClickListener {
            // startActivity throws when no app can handle ACTION_VIEW, so the catch turns that
            // case into a toast instead of a crash.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://getaccess.example/"))
                startActivity(intent)
            } catch (e: Exception) {
                showToast("Could not open link")
            }
        }

        binding.btnGuestAccess.setOnClickListener {
            // Guest access stores planType "guest" with no credentials and no network call, then
            // goes straight to MainActivity.
            prefs.planType = "guest"
            prefs.markPlanChecked()
            AnalyticsHelper.logLogin("guest")
            goToMain()
        }
    }

    private fun setupPlanSelectors() {
        binding.btnPlanGold.setOnClickListener { selectPlan("gold") }
        binding.btnPlanHema.setOnClickListener { selectPlan("hema") }
        binding.btnPlanDiamond.setOnClickListener { selectPlan("diamond") }
        
        // Selecting gold here applies the initial card styling, hint and forgot-password
        // visibility.
        selectPlan("gold")
    }

    private fun selectPlan(plan: String) {
        selectedPlan = plan
        
        // A translucent white in Color.parseColor's ARGB form marks the active card; inactive
        // cards are transparent and dimmed to 0.6 alpha.
        val activeColor = Color.parseColor("#40FFFFFF")
        val inactiveColor = Color.TRANSPARENT

        binding.btnPlanGold.setCardBackgroundColor(if (plan == "gold") activeColor else inactiveColor)
        binding.btnPlanGold.alpha = if (plan == "gold") 1.0f else 0.6f
        
        binding.btnPlanHema.setCardBackgroundColor(if (plan == "hema") activeColor else inactiveColor)
        binding.btnPlanHema.alpha = if (plan == "hema") 1.0f else 0.6f
        
        binding.btnPlanDiamond.setCardBackgroundColor(if (plan == "diamond") activeColor else inactiveColor)
        binding.btnPlanDiamond.alpha = if (plan == "diamond") 1.0f else 0.6f

        // Diamond signs in by email, so its hint changes and only it shows the reset-email link.
        binding.tilUserId.hint = if (plan == "diamond") "Email Address" else "Username / ID"
        binding.tvForgotPassword.visibility = if (plan == "diamond") View.VISIBLE else View.GONE

        // Errors are cleared so a message from the previous plan's validation does not linger.
        binding.tilUserId.error = null
        binding.tilPassword.error = null
    }

    private fun loginGold() {
        val userId = binding.etUserId.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()

        // validateInput sets the field error itself; returning here leaves the overlay off and no
        // request is made.
        if (!validateInput(userId, password)) return
        
        // The result is handled in LoginGoldCallback, which hands it to handleAuthResponse.
        performStagedLogin(LoginGoldAction(userId, password, this))
    }

    private fun loginHema() {
        val userId = binding.etUserId.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()

        if (!validateInput(userId, password)) return

        // Same flow as gold; performStagedLogin invokes the action as a () -> Unit, so the action
        // object must be of that function type.
        performStagedLogin(LoginHemaAction(userId, password, this))
    }

    private fun loginDiamond() {
        val email = binding.etUserId.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()
        binding.tilUserId.error = null
        binding.tilPassword.error = null

        if (email.isEmpty()) {
            binding.tilUserId.error = "User ID cannot be empty"
            return
        }
        if (password.isEmpty()) {
            binding.tilPassword.error = "Password cannot be empty"
            return
        }
        // The format check runs only after both emptiness checks, so one error shows at a time,
        // user field first.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            binding.tilUserId.error = "Invalid email address"
            return
        }

        // Unlike gold and hema, the result is handled inline; setLoading(false) runs in both
        // branches before navigating or showing the toast.
        performStagedLogin {
            auth.signInWithEmailAndPassword(email, password).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    setLoading(false)
                    prefs.planType = "diamond"
                    prefs.markPlanChecked()
                    AnalyticsHelper.logLogin("diamond")
                    goToMain()
                } else {
                    setLoading(false)
                    val errorMsg = task.exception?.message ?: "Invalid User ID or Password"
                    showToast(sanitizeError(errorMsg))
                }
            }
        }
    }

    // Shows staged loading messages with short delays, then runs the actual auth action
    private fun performStagedLogin(authAction: () -> Unit) {
        // Runs in lifecycleScope, so if the activity is destroyed during the 1.8 s of delays (800
        // + 1000 ms) the coroutine is cancelled and authAction never runs. The loading state set
        // here is cleared only by the action's result handling.
        lifecycleScope.launch {
            setLoading(true)
            binding.tvLoadingStatus.text = "Connecting..."
            binding.tvLoadingDetail.text = "Establishing secure connection"
            delay(800)
            binding.tvLoadingStatus.text = "Verifying..."
            binding.tvLoadingDetail.text = "Checking credentials with server"
            delay(1000)
            authAction()
        }
    }

    /**
     * Clears both errors first, then reports only the first failing field; with both fields empty,
     * only the user ID error shows.
     */
    private fun validateInput(userId: String, password: String): Boolean {
        binding.tilUserId.error = null
        binding.tilPassword.error = null
        
        if (userId.isEmpty()) {
            binding.tilUserId.error = "User ID cannot be empty"
            return false
        }
        if (password.isEmpty()) {
            binding.tilPassword.error = "Password cannot be empty"
            return false
        }
        return true
    }

    /**
     * On success the user object is stored according to plan; on failure the error string is
     * tested against the branches in order, and the first match picks the dialog.
     */
    internal fun handleAuthResponse(success: Boolean, user: Any?, allowed: Set<String>, error: String?, plan: String) {
        // The auth callback may arrive off the main thread, so all view and dialog work is
        // posted to the UI thread.
        runOnUiThread {
            setLoading(false)
            if (success && user != null) {
                prefs.planType = plan
                if (plan == "gold") {
                    // The cast type follows the plan string, so the login must hand back a
                    // GoldUser for "gold" and a HemaUser for "hema"; a mismatch throws
                    // ClassCastException.
                    prefs.saveGoldUser(user as GoldUser, allowed)
                } else if (plan == "hema") {
                    prefs.saveHemaUser(user as HemaUser, allowed)
                }
                prefs.markPlanChecked()
                AnalyticsHelper.logLogin(plan.lowercase())
                goToMain()
            } else {
                // Expired errors carry the expiry date after the "EXPIRED:" prefix
                if (error?.startsWith("EXPIRED:") == true) {
                    // Everything after the prefix is passed unchanged as the date text shown in
                    // the dialog.
                    val dateStr = error.removePrefix("EXPIRED:")
                    val planLabel = if (plan == "gold") "Gold Plan" else "Addon Plan"
                    StatusDialog.showExpired(this, planLabel, dateStr, EXPIRED_DIALOG_NO_OP)
                } else if (error == "User ID not found. Check your credentials.") {
                    StatusDialog.showNotFound(this)
                } else if (error?.contains("disabled") == true) {
                    StatusDialog.showDisabled(this, DISABLED_DIALOG_NO_OP)
                } else if (error?.contains("Incorrect password") == true || error?.contains("password") == true) {
                    StatusDialog.showWrongPassword(this)
                } else {
                    showToast(sanitizeError(error ?: "Invalid User ID or Password"))
                }
            }
        }
    }

    /**
     * Any message containing "Internal error" or "exception" in any case, or "500" anywhere,
     * becomes the generic credentials message; "HTTP 500" thus shows "Invalid User ID or
     * Password", while "Network timeout" passes through unchanged.
     */
    private fun sanitizeError(error: String): String {
        return if (error.contains("Internal error", ignoreCase = true) || 
                   error.contains("exception", ignoreCase = true) || 
                   error.contains("500")) {
            "Invalid User ID or Password"
        } else {
            error
        }
    }

    private fun goToMain() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK empties the task before MainActivity starts, so Back from
            // MainActivity does not return here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    /**
     * Alpha is reset to 0 before fading in so the fade always starts from invisible, and GONE is
     * set only after the 300 ms fade-out ends. The buttons stay disabled while loading, so no
     * second login or plan change can start mid-request.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.loadingOverlay.alpha = 0f
            binding.loadingOverlay.visibility = View.VISIBLE
            binding.loadingOverlay.animate().alpha(1f).setDuration(300).start()
        } else {
            binding.loadingOverlay.animate().alpha(0f).setDuration(300).withEndAction {
                binding.loadingOverlay.visibility = View.GONE
            }.start()
        }
        
        binding.btnLogin.isEnabled = !loading
        binding.btnPlanGold.isEnabled = !loading
        binding.btnPlanHema.isEnabled = !loading
        binding.btnPlanDiamond.isEnabled = !loading
    }
}
