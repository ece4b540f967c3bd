/*
 * Shows a web page in an EstacionarWebView under the app toolbar, in one of two modes chosen in
 * onCreate. When launched with a VIEW intent, it rebuilds the password-recovery URL from app
 * settings plus the link's query parameters. Otherwise it loads the URL and toolbar title that
 * start put in the extras. Back presses walk the web history first, and close the screen only once
 * the page cannot go back.
 */
package pt.raldalix.vvestacionar.ui.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.session.base.BaseActivity
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.EstacionarWebView
import pt.raldalix.vvestacionar.ui.main.views.estacionar_toolbar.EstacionarToolbarView
import app.webview.AppSettingsViewModel

class WebViewActivity : BaseActivity<Any, AppSettingsViewModel>() {

    /**
     * Read once, on first use; a missing extra becomes an empty string rather than null.
     */
    private val lazyUrl = lazy {
        intent.getStringExtra(WEB_VIEW_URL_KEY_EXTRA) ?: ""
    }

    override fun onBackPressed() {
        val webView = findViewById<EstacionarWebView>(R.id.webView)
        // tryGoBack returning false means there is no page history left, so the activity finishes
        // with the right-hand slide transition.
        if (!webView.tryGoBack()) {
            super.onBackPressed()
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.toolbar_title_support)
        setContentView(R.layout.activity_web_view)
        val toolbar = findViewById<EstacionarToolbarView>(R.id.webViewActivityToolbar)
        setupToolbar(toolbar)
        val intent = this.intent
        if (intent?.action == Intent.ACTION_VIEW) {
            // Opened from a link: rebuild the recover password URL with the link's query parameters
            supportActionBar?.title = getString(R.string.recover_password)
            val builder = Uri.Builder()
            builder.encodedPath(requirePresenter().appSettings.urlRecoverPassword)
            // Each distinct name is copied with its first value, so a link ending in
            // ?token=abc&lang=pt gives the recovery URL followed by ?token=abc&lang=pt. A name
            // repeated in the link keeps only its first value.
            intent.data?.queryParameterNames?.iterator()?.forEach {
                builder.appendQueryParameter(it, this.intent.data!!.getQueryParameter(it))
            }
            val urlImp = builder.build().toString()
            loadUrl(urlImp)
        } else {
            supportActionBar?.title = this.intent.getStringExtra(TITLE_KEY_EXTRA)
            loadUrl(urlExtra)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl(urlImp: String) {
        val webView = findViewById<EstacionarWebView>(R.id.webView)
        webView.loadUrlWithPdfViewer(urlImp)
    }

    private val urlExtra: String
        get() {
            return lazyUrl.value
        }

    companion object {
        private const val WEB_VIEW_URL_KEY_EXTRA = "pt.maksu.vvm.web_view_url_key_extra"
        private const val TITLE_KEY_EXTRA = "pt.maksu.vvm.title_extra"

        fun start(context: Activity, url: String, title: String) {

            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra(WEB_VIEW_URL_KEY_EXTRA, url)
                putExtra(TITLE_KEY_EXTRA, title)
            }
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        }
    }
}
