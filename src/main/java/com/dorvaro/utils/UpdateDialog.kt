/*
 * Binds the update layout to an AppUpdateInfo and wires its two buttons; an in-app download
 * streams the APK on a background thread into the cache while posting progress to the UI thread.
 * show and download share one binding, so download can swap the buttons for the progress views and
 * later restore them with a new label and action.
 */
package com.dorvaro.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dorvaro.activities.SplashActivity
import com.dorvaro.databinding.DialogUpdateBinding
import com.dorvaro.ui.screens.installApk
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * Shown by the splash when app_update names a newer version: version and notes, then the APK
 * downloaded in the app (with progress, ending in the installer) or opened in the browser.
 * A forced update cannot be dismissed; otherwise "Later" goes on with the session check.
 */
object UpdateDialog {

    fun show(activity: Activity, info: AppUpdateInfo) {
        val b = DialogUpdateBinding.inflate(activity.layoutInflater)
        b.tvUpdateVersion.text = "Version ${info.versionName}"
        b.tvUpdateNotes.text = info.releaseNotes
        // A forced update cannot be closed by back press or outside tap and gets no Later button,
        // so the session check below is never attached.
        val builder = AlertDialog.Builder(activity).setView(b.root).setCancelable(!info.forceUpdate)
        if (!info.forceUpdate) {
            // Any dismissal, by Later or back press, resumes the splash flow, but only when the
            // host is a SplashActivity.
            builder.setNegativeButton("Later", null)
                .setOnDismissListener { (activity as? SplashActivity)?.checkSessionAndNavigate() }
        }
        builder.show()

        b.btnOpenBrowser.setOnClickListener {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl)))
            } catch (e: Exception) {
                activity.showToast("Could not open link")
            }
        }
        b.btnDownloadInApp.setOnClickListener { download(activity, info.apkUrl, b) }
    }

    private fun download(activity: Activity, apkUrl: String, b: DialogUpdateBinding) {
        b.layoutUpdateButtons.visibility = View.GONE
        b.updateProgressBar.visibility = View.VISIBLE
        b.tvDownloadProgress.visibility = View.VISIBLE
        // Every download writes to this same cache path, overwriting an earlier file.
        val apk = File(activity.cacheDir, "updates/update.apk").apply { parentFile?.mkdirs() }
        // Runs off the main thread because Android forbids network I/O there; every view change
        // goes back through runOnUiThread.
        thread {
            try {
                val connection = URL(apkUrl).openConnection()
                val total = connection.contentLengthLong
                connection.getInputStream().use { input ->
                    apk.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var shown = -1
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Long arithmetic keeps done * 100 from overflowing: 5,000,000 of
                            // 20,000,000 bytes gives 25; an unknown length of -1 keeps it at 0.
                            val percent = if (total > 0) (done * 100 / total).toInt() else 0
                            // Only a changed percent is posted, so the UI thread gets one update
                            // per percent step.
                            if (percent == shown) continue
                            shown = percent
                            activity.runOnUiThread {
                                b.updateProgressBar.progress = percent
                                b.tvDownloadProgress.text = "$percent%"
                            }
                        }
                    }
                }
                // Reached after both streams are closed, so the file is complete; the button then
                // reinstalls the same file.
                activity.runOnUiThread {
                    b.tvDownloadLabel.text = "Install"
                    b.layoutUpdateButtons.visibility = View.VISIBLE
                    b.btnDownloadInApp.setOnClickListener { installApk(activity, apk) }
                    installApk(activity, apk)
                }
            } catch (e: Exception) {
                // The download button keeps its download listener, so pressing it retries.
                activity.runOnUiThread {
                    b.tvDownloadLabel.text = "Retry download"
                    b.layoutUpdateButtons.visibility = View.VISIBLE
                    activity.showToast("Download failed: ${e.message}")
                }
            }
        }
    }
}
