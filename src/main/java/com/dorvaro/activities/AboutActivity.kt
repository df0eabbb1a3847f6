/*
 * Shows an about screen whose toolbar back button closes it. A label shows the installed package's
 * version name, with fixed text if the lookup throws. Three buttons start view intents for outside
 * pages.
 */
package com.dorvaro.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorvaro.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // If getPackageInfo throws, the catch shows a hard-coded version instead, so the label is
        // never left unset.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            binding.tvVersion.text = "Acme Studio • v$version"
        } catch (e: Exception) {
            binding.tvVersion.text = "Acme Studio • v1.2"
        }

        binding.btnVisitWebsite.setOnClickListener {
            openUrl("https://acmestudio.example")
        }

        binding.btnTelegram.setOnClickListener {
            // Attempt to open the Telegram app natively if installed, else use URL
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=acmestudio_app")))
            } catch (e: Exception) {
                // startActivity throws when no installed app handles the custom scheme, so the
                // click falls back to a web address.
                openUrl("https://telegram.me/acmestudio_app")
            }
        }

        binding.btnTwitter.setOnClickListener {
            openUrl("https://x.com/acmestudio_app")
        }
    }

    /**
     * The intent names no target app, so the system picks whichever app handles the address's
     * scheme.
     */
    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
