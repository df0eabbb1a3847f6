/*
 * Builds and shows modal, dark, card-style alert dialogs entirely in code, with no layout file.
 * Four public entry points fill in a preset emoji, colours, title, body and button text and pass
 * them to showCustom. showCustom stacks the emoji, title, tinted divider, body and action button
 * inside a rounded CardView, adds a cancel button when asked, sizes the window and shows it. Each
 * callback runs only after a button tap has dismissed the dialog.
 */
package com.dorvaro.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView

object PremiumDialog {

    /**
     * The plan name and expiry date go into the body text exactly as given, with blank lines
     * around the date; no date formatting is done here.
     */
    fun showExpired(context: Context, planName: String, expiredDate: String, onOk: () -> Unit) {
        showCustom(
            context  = context,
            emoji    = "⏰",
            emojiTint = 0xFFEF4444.toInt(),
            bgColor   = 0xFF1A0A0A.toInt(),
            title     = "Subscription Expired",
            body      = "Your $planName subscription ended on\n\n$expiredDate\n\nPlease contact admin to renew your plan.",
            btnText   = "Got it",
            btnColor  = 0xFFEF4444.toInt(),
            onAction  = onOk
        )
    }

    fun showDisabled(context: Context, planName: String, onOk: () -> Unit) {
        showCustom(
            context  = context,
            emoji    = "🔒",
            emojiTint = 0xFFFF9800.toInt(),
            bgColor   = 0xFF1A1000.toInt(),
            title     = "Account Disabled",
            body      = "Your $planName account has been temporarily disabled.\n\nPlease contact admin for assistance.",
            btnText   = "Okay",
            btnColor  = 0xFFFF9800.toInt(),
            onAction  = onOk
        )
    }

    fun showUserNotFound(context: Context, onOk: () -> Unit) {
        showCustom(
            context  = context,
            emoji    = "🔍",
            emojiTint = 0xFF7C4DFF.toInt(),
            bgColor   = 0xFF0A0A1A.toInt(),
            title     = "User Not Found",
            body      = "No account found with this User ID.\n\nPlease check your credentials or contact admin.",
            btnText   = "Try Again",
            btnColor  = 0xFF7C4DFF.toInt(),
            onAction  = onOk
        )
    }

    /**
     * The only entry point that passes cancelText and onCancel, so it alone gets a second,
     * transparent Cancel button below Retry.
     */
    fun showNetworkError(context: Context, onRetry: () -> Unit, onCancel: () -> Unit) {
        showCustom(
            context    = context,
            emoji      = "📡",
            emojiTint  = 0xFF00E5FF.toInt(),
            bgColor    = 0xFF0A1A1A.toInt(),
            title      = "Connection Error",
            body       = "Could not reach the server.\n\nPlease check your internet connection and try again.",
            btnText    = "Retry",
            btnColor   = 0xFF00E5FF.toInt(),
            onAction   = onRetry,
            cancelText   = "Cancel",
            onCancel     = onCancel
        )
    }

    /**
     * Sizes are written in dp and turned into pixels by multiplying by displayMetrics.density, so
     * at density 2.75 the 28 dp card radius becomes 77 px. bgColor fills the card, emojiTint
     * colours only the divider and not the emoji itself, and btnColor fills the rounded action
     * button.
     */
    private fun showCustom(
        context   : Context,
        emoji     : String,
        emojiTint : Int,
        bgColor   : Int,
        title     : String,
        body      : String,
        btnText   : String,
        btnColor  : Int,
        onAction  : () -> Unit,
        cancelText: String? = null,
        onCancel  : (() -> Unit)? = null
    ) {
        val dialog = Dialog(context).apply {
            // Back presses and taps outside the card don't close the dialog, so it closes through
            // its buttons and the matching callback runs.
            setCancelable(false)
            // A transparent window background lets the CardView's rounded corners show instead of
            // the default dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 0, 0, 0)
        }

        val card = CardView(context).apply {
            radius    = 28f * context.resources.displayMetrics.density
            cardElevation = 24f * context.resources.displayMetrics.density
            setCardBackgroundColor(bgColor)
        }

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val p = (28 * context.resources.displayMetrics.density).toInt()
            setPadding(p, (32 * context.resources.displayMetrics.density).toInt(), p, (24 * context.resources.displayMetrics.density).toInt())
        }

        // Emoji icon
        val emojiView = TextView(context).apply {
            text     = emoji
            textSize = 48f
            gravity  = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = (16 * context.resources.displayMetrics.density).toInt() }
        }

        // Title
        val titleView = TextView(context).apply {
            text      = title
            textSize  = 20f
            setTextColor(0xFFffffff.toInt())
            setTypeface(null, android.graphics.Typeface.BOLD)
            gravity   = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = (12 * context.resources.displayMetrics.density).toInt() }
        }

        // Divider
        val divider = View(context).apply {
            // Infix and/or are applied left to right: the tint's alpha is cut to 0x33 and its RGB
            // kept, so 0xFFEF4444 becomes 0x33EF4444, a faint line in the accent colour.
            setBackgroundColor(emojiTint and 0x33FFFFFF or 0x33000000)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (1 * context.resources.displayMetrics.density).toInt()
            ).also { it.bottomMargin = (16 * context.resources.displayMetrics.density).toInt() }
        }

        // Body text
        val bodyView = TextView(context).apply {
            // Line height below is 1.7 times the pixel text size: 14 sp at a font scale of 2 reads
            // back as 28 px, giving 47 px lines.
            text      = body
            textSize  = 14f
            setTextColor(0xCCffffff.toInt())
            gravity   = Gravity.CENTER
            // textSize reads back in pixels, already scaled to the screen's density.
            setLineHeight((1.7f * textSize).toInt())
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = (24 * context.resources.displayMetrics.density).toInt() }
        }

        // Action button
        val btn = Button(context).apply {
            text     = btnText
            textSize = 15f
            setTextColor(0xFFffffff.toInt())
            setTypeface(null, android.graphics.Typeface.BOLD)
            // buildButtonBg replaces the theme's button background with a flat rounded shape in
            // btnColor.
            background = buildButtonBg(context, btnColor)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (52 * context.resources.displayMetrics.density).toInt()
            )
            // Dismisses before calling onAction, so anything the callback shows appears after this
            // dialog is gone.
            setOnClickListener { dialog.dismiss(); onAction() }
        }

        // Children are added in top-to-bottom display order; reordering these calls reorders the
        // card.
        content.addView(emojiView)
        content.addView(titleView)
        content.addView(divider)
        content.addView(bodyView)
        content.addView(btn)

        // Optional cancel button
        if (cancelText != null && onCancel != null) {
            val cancelBtn = Button(context).apply {
                text     = cancelText
                textSize = 14f
                setTextColor(0x88ffffff.toInt())
                background = ColorDrawable(Color.TRANSPARENT)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (44 * context.resources.displayMetrics.density).toInt()
                ).also { it.topMargin = (4 * context.resources.displayMetrics.density).toInt() }
                setOnClickListener { dialog.dismiss(); onCancel() }
            }
            content.addView(cancelBtn)
        }

        card.addView(content)
        root.addView(card)
        dialog.setContentView(root)

        // The window is 88% of the screen width, e.g. 1080 px gives 950 px, and as tall as its
        // content; this is set after the content view is attached.
        val width = (context.resources.displayMetrics.widthPixels * 0.88f).toInt()
        dialog.window?.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    /**
     * Returns a new drawable on each call: a rectangle with 26 dp corners filled with color. On
     * the 52 dp tall action button this rounds both ends into a pill.
     */
    private fun buildButtonBg(context: Context, color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape        = GradientDrawable.RECTANGLE
            cornerRadius = 26f * context.resources.displayMetrics.density
            setColor(color)
        }
    }
}
