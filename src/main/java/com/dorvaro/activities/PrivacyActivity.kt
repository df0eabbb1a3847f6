/*
 * Screen that shows the privacy text. It inflates its layout and sets the toolbar, whose
 * navigation button closes the screen. It then renders the privacy_content string resource as HTML
 * into a text view, so the markup in the resource shows as formatted text.
 */
package com.dorvaro.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.dorvaro.R
import com.dorvaro.databinding.ActivityPrivacyBinding

class PrivacyActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val html = getString(R.string.privacy_content)
        binding.tvPrivacy.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
