/*
 * Builds and shows a modal status card for sign-in and subscription outcomes. Each convenience
 * method fills a Config with a fixed title, message and button text. The core show method inflates
 * the layout, picks the header icon and background from the Type, and wires the single button. The
 * dialog cannot be cancelled, so the button is its only exit, and a click dismisses it before
 * running the Config's onDismiss. Nothing is kept between calls, since every call creates a fresh
 * Dialog and binding.
 */
package com.dorvaro.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.dorvaro.R
import com.dorvaro.databinding.DialogSubscriptionStatusBinding

/**
 * Reusable Status Dialog — warna card, header stripe, dismissal yang kita kawal.
 *
 * MELIPUTI SENARIO AUTH:
 *  ✦ Langganan tamat            → showExpired()
 *  ✦ Akaun dinyahaktifkan        → showDisabled()
 *  ✦ User ID tidak dijumpai      → showNotFound()
 *  ✦ Password salah              → showWrongPassword()
 *  ✦ Custom tersuai              → show(Config(...))
 */
object StatusDialog {

    /**
     * In show, the type sets only the header icon and background; ERROR reuses the DISABLED
     * background drawable.
     */
    enum class Type { EXPIRED, DISABLED, NOT_FOUND, ERROR }

    /**
     * Value holder passed to show: a null or blank expiryDate hides the info box, and onDismiss
     * runs only after a button click has closed the dialog.
     */
    data class Config(
        val type: Type,
        val title: String,
        val message: String,
        val expiryDate: String? = null,
        val buttonText: String = "OK, Got it",
        val onDismiss: () -> Unit = {}
    )

    // ─── Core ─────────────────────────────────────────────────────────────────

    fun show(context: Context, config: Config) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancel off, back presses and outside touches leave the dialog open, so onDismiss is
        // reached only through the button.
        dialog.setCancelable(false)

        val binding = DialogSubscriptionStatusBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // The transparent window background lets the layout's own card shape show. The width is
        // 88% of the screen: a 1080 px screen gives 1080 × 0.88 = 950.4, truncated to 950 by
        // toInt.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout((context.resources.displayMetrics.widthPixels * 0.88f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }

        // Header icon & stripe colour
        when (config.type) {
            Type.EXPIRED -> {
                binding.dialogIcon.text = "⏰"
                binding.dialogHeader.setBackgroundResource(R.drawable.bg_dialog_header_expired)
            }
            Type.DISABLED -> {
                binding.dialogIcon.text = "🚫"
                binding.dialogHeader.setBackgroundResource(R.drawable.bg_dialog_header_disabled)
            }
            Type.NOT_FOUND -> {
                binding.dialogIcon.text = "🔍"
                binding.dialogHeader.setBackgroundResource(R.drawable.bg_dialog_header_notfound)
            }
            Type.ERROR -> {
                binding.dialogIcon.text = "⚠️"
                binding.dialogHeader.setBackgroundResource(R.drawable.bg_dialog_header_disabled)
            }
        }

        binding.dialogTitle.text = config.title
        binding.dialogMessage.text = config.message

        // A string of only spaces counts as absent, so the box is GONE rather than shown empty.
        if (!config.expiryDate.isNullOrBlank()) {
            binding.dialogInfoBox.visibility = android.view.View.VISIBLE
            binding.dialogExpiryDate.text = config.expiryDate
        } else {
            binding.dialogInfoBox.visibility = android.view.View.GONE
        }

        binding.dialogBtn.text = config.buttonText
        // The dialog is dismissed first, so a callback that opens another screen runs after the
        // card is gone.
        binding.dialogBtn.setOnClickListener {
            dialog.dismiss()
            config.onDismiss()
        }

        dialog.show()
    }

    // ─── Convenience methods ──────────────────────────────────────────────────

    fun showExpired(
        context: Context,
        planName: String,
        expiredDate: String,
        onDismiss: () -> Unit
    ) = show(context, Config(
        type        = Type.EXPIRED,
        title       = "Subscription Expired",
        message     = "Your $planName subscription has ended.\n\nTap below to contact admin on Telegram and renew your plan.",
        expiryDate  = expiredDate,
        buttonText  = "💬 Contact Admin on Telegram",
        onDismiss   = {
            try {
                // NEW_TASK lets the launch start from a non-Activity context. If no app handles
                // the tg: scheme, the call throws and the catch retries with the web address. The
                // caller's onDismiss runs after the launch.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_support"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (_: Exception) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_support"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            onDismiss()
        }
    ))

    /**
     * Unlike showNotFound and showWrongPassword, this callback is required; no expiry box is
     * shown.
     */
    fun showDisabled(
        context: Context,
        onDismiss: () -> Unit
    ) = show(context, Config(
        type        = Type.DISABLED,
        title       = "Account Disabled",
        message     = "Your account has been temporarily disabled by the admin.\n\nPlease contact support for assistance.",
        buttonText  = "OK, I understand",
        onDismiss   = onDismiss
    ))

    fun showNotFound(
        context: Context,
        onDismiss: () -> Unit = {}
    ) = show(context, Config(
        type        = Type.NOT_FOUND,
        title       = "User Not Found",
        message     = "No account found with this User ID.\n\nPlease double-check your credentials or contact admin.",
        buttonText  = "Try Again",
        onDismiss   = onDismiss
    ))

    /**
     * The ERROR type gives the warning icon on the disabled-style header background.
     */
    fun showWrongPassword(
        context: Context,
        onDismiss: () -> Unit = {}
    ) = show(context, Config(
        type        = Type.ERROR,
        title       = "Incorrect Password",
        message     = "The password you entered is wrong.\n\nPlease try again or contact admin if you forgot your password.",
        buttonText  = "Try Again",
        onDismiss   = onDismiss
    ))
}
