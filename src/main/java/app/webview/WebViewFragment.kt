/*
 * Shows a web page in a fragment whose URL and title are passed as arguments by newInstance. Once
 * the view exists, onViewCreated sets the title and back button, then loadUrl either loads the
 * page or hides the web view. canGoBack lets the host ask whether the web view handled a back
 * step.
 */
package app.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pt.maksu.vvm.R.id as ResourceIds
import app.session.base.BaseFragment
import app.session.base.EmptyBaseActivity
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.EstacionarWebView

class WebViewFragment : BaseFragment<Any, EmptyBaseActivity>() {

    init {
        // Injection runs in the constructor, before newInstance attaches the arguments.
        WebViewComponent.builder().inject(this)
    }

   /**
    * Read once per fragment instance. A missing key gives "", and null results only when arguments
    * is null.
    */
   private val webViewUrl = lazy { arguments?.getString("pt.maksu.vvm.web_view_url_key_extra", "") }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_web_view, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl() {
        // A null URL leaves the view untouched, an empty URL hides the web view, and any other URL
        // is loaded through loadUrlWithPdfViewer.
        getWebViewUrl()?.let { url ->
            if (url.isNotEmpty()) {
                view?.findViewById<EstacionarWebView>(ResourceIds.web_view)?.loadUrlWithPdfViewer(url)
            } else {
                view?.findViewById<EstacionarWebView>(ResourceIds.web_view)?.hideWebView()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setActionBarTitle(arguments?.getString("pt.maksu.vvm.title_extra", ""))
        setBackButtonVisible(true)
        loadUrl()
    }

    private fun getWebViewUrl(): String? = webViewUrl.value

    /**
     * Returns false when the view is gone or tryGoBack does not return true, so the host handles
     * back itself.
     */
    fun canGoBack(): Boolean = view?.findViewById<EstacionarWebView>(ResourceIds.web_view)?.tryGoBack() == true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the fragment with the URL and title stored under the same keys that webViewUrl
         * and onViewCreated read.
         */
        fun newInstance(url: String, title: String): WebViewFragment =
                WebViewFragment().apply {
                    arguments = Bundle().apply {
                        putString("pt.maksu.vvm.web_view_url_key_extra", url)
                        putString("pt.maksu.vvm.title_extra", title)
                    }
                }
    }
}
