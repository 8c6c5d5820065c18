package com.melviria.creaturesofearthfree

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import kotlin.jvm.JvmStatic
import unnamed.ActivityWebViewBinding
import unnamed.SafeToast
import unnamed.BaseCreatureActivity
import unnamed.LanguageUtils
import unnamed.logDebug
import unnamed.logInfo

/**
 * This class is an embedded browser for viewing web pages inside the App without an external app.
 */
class Activity_WebView : BaseCreatureActivity() {
    private lateinit var binding: ActivityWebViewBinding

    /* ### LIFECYCLE METHODS ################################################################## */
    override fun onBackPressed() {
        // Back steps through the WebView history first. The activity closes only when there is no
        // page to go back to.
        if (binding.webview.canGoBack())
            binding.webview.goBack()
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayUseLogoEnabled(false)
        }
        binding.progressBar.visibility = View.GONE

        // When the extras or the URL are missing, nothing is loaded and the activity closes at
        // once.
        intent.extras?.getString(KEY_URL, null)?.let {
            setupWebView(binding.webview, it)
        } ?: let {
            logDebug { "Error: URL is null!" }
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView, url: String) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The overlay and indicator are hidden when any page finishes, including pages
                // opened from links.
                binding.loading.overlay.visibility = View.GONE
                binding.loading.indicator.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                binding.loading.indicator.visibility = View.VISIBLE
                binding.loading.overlay.visibility = View.VISIBLE
            }

            // Links clicked in the page load in this WebView, so every navigation stays inside the
            // activity and shows the loading overlay.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url) // Open the URL in the current WebView
                return true // Return `true` to tell WebView that we have handled this URL
            }

            override fun onLoadResource(view: WebView, url: String) {
                // Intentionally empty.
            }
        }
        // JavaScript is enabled here, which is why the lint warning is suppressed on this method.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
    }

    /* ### COMPANION OBJECT ################################################################### */
    companion object {
        val TAG: String = Activity_WebView::class.java.simpleName

        /** Intent extra key of the URL to show. */
        const val KEY_URL = "KEY_URL"

        /** Open the URL in the browser app. */
        @JvmStatic
        fun Context.openInExternalBrowser(url: String) {
            try {
                // If no app handles ACTION_VIEW for this URI, an ActivityNotFoundException is
                // thrown and a long toast is shown instead.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (exc: ActivityNotFoundException) {
                SafeToast.makeText(this, R.string.error_browser_missing, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Opens the URL ("http://" turned into "https://") in the external browser
         * or in the embedded WebView, depending on [LanguageUtils.isExternalBrowserEnabled].
         */
        @JvmStatic
        fun openUrl(context: Context, url: String) {
            val secureUrl = url.replaceFirst("^http://".toRegex(RegexOption.IGNORE_CASE), "https://")
            if (LanguageUtils.isExternalBrowserEnabled(context)) {
                context.openInExternalBrowser(secureUrl)
            } else { // Show the web page within an embedded browser inside the App
                val intent = Intent()
                    .setClass(context, Activity_WebView::class.java)
                    .putExtras(Bundle().apply { putString(KEY_URL, secureUrl) })
                context.startActivity(intent)
            }
            // Both the given URL and the rewritten one are logged.
            logInfo(TAG) { "URL(origin) to start: $url" }
            logInfo(TAG) { "URL(secure) to start: $secureUrl" }
        }
    }
}
