/*
 * Compound view that inflates a web view with a progress bar: page start shows the bar, progress
 * updates fill it and page finish hides it. URLs containing .pdf, whether followed inside a page
 * or passed to loadUrlWithPdfViewer, are loaded through an embedded document viewer address.
 * tryGoBack lets the host send Back into the page history first.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.web_view.view.*
import pt.maksu.vvm.R

class EstacionarWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.web_view, this)
        setupWebView()
    }


    private fun setupWebView () {
        wvContent?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pbWV?.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pbWV?.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var url = request?.url.toString()

                // The viewer address itself contains the PDF address, so the startsWith check
                // stops it from being wrapped again in an endless loop. Returning true means this
                // method has loaded the page itself.
                return if (request != null && url != null && url.contains(".pdf") &&
                    !request.url.toString().startsWith("https://docs.google.com/gview?embedded=true&url=") &&
                    !request.url.toString().contains("https://www.google.com/url?q=")
                ) {
                    url = "https://docs.google.com/gview?embedded=true&url=${request.url}"
                    view?.loadUrl(url)
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
        wvContent?.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                pbWV?.progress = newProgress
            }
        }
        wvContent?.settings?.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            pluginState = WebSettings.PluginState.ON
        }
    }

    /**
     * Returns true when it stepped back in page history, so the caller should consume Back. False
     * means there is no history and the caller handles Back.
     */
    fun tryGoBack (): Boolean {
        if (wvContent != null && wvContent.canGoBack()) {
            wvContent?.goBack()
            return true
        }
        return false
    }

    fun loadUrlWithPdfViewer (url: String) {
        // Matches .pdf anywhere in the string, so a URL with .pdf only in its query is wrapped
        // too.
        val newURL = if (url.contains(".pdf")) {
            "https://docs.google.com/gview?embedded=true&url=$url"
        } else {
            url
        }
        wvContent?.loadUrl(newURL)
    }

    fun hideWebView () {
        wvContent.visibility = View.GONE
    }

}
