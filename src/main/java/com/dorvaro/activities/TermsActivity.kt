/*
 * Shows a static terms page. It inflates the layout, installs the toolbar with a navigation icon
 * that closes the screen, and renders the terms_content string resource as HTML.
 */
package com.dorvaro.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.dorvaro.R
import com.dorvaro.databinding.ActivityTermsBinding

class TermsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTermsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTermsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Load terms content from strings.xml
        val content = getString(R.string.terms_content)
        // Legacy mode separates block-level HTML elements with two newlines.
        binding.tvTerms.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
