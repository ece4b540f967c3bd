/*
 * Shows the support screen, which has a phone number and an FAQ link. Tapping the number opens the
 * dialer with the number's displayed text. The FAQ text stays hidden until SupportPresenter
 * delivers OnSettingsReceived, and tapping it then opens a WebViewFragment at urlFAQs. Both click
 * handlers wrap their work in paired Dynatrace enter and exit callbacks.
 */
package app.support

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.session.base.BaseFragment
import app.ui.AppComponentHolder
import app.support.SupportViewState.ErrorLoadingSettings
import app.support.SupportViewState.Loading
import app.support.SupportViewState.OnSettingsReceived
import app.webview.WebViewFragment
import io.reactivex.Observable
import pt.maksu.vvm.R

class SupportFragment : BaseFragment<SupportView, SupportPresenter>(), SupportView {

    /**
     * Each Unit emitted here makes SupportPresenter start a fresh settings load.
     */
    override fun loadSettingsIntent(): Observable<Unit> = emitUnitObservable()

    init {
        // Injection runs in the constructor, so it happens before onCreateView and onViewCreated.
        AppComponentHolder.component().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setActionBarTitle(requireActivity().getString(R.string.nav_support_label))
        setBackButtonVisible(false)
        setStatusBarColor2(ContextCompat.getColor(requireContext(), R.color.primary))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_client_support, container, false)
        // The listener also gets the root view, because the number is read from its text at the
        // moment of the tap.
        view.findViewById<AppCompatTextView>(R.id.number).setOnClickListener {
            onCallClick(view, it)
        }
        return view
    }

    override fun renderState(viewState: SupportViewState) {
        when (viewState) {
            is Loading -> {
                // INVISIBLE rather than GONE keeps the link's layout space, so the screen does not
                // shift when the link appears.
                view?.findViewById<AppCompatTextView>(R.id.support_information)?.visibility = View.INVISIBLE
            }
            is OnSettingsReceived -> {
                view?.findViewById<AppCompatTextView>(R.id.support_information)?.visibility = View.VISIBLE
                // Each OnSettingsReceived sets a new listener that replaces the previous one, so a
                // tap always uses the latest settings.
                view?.findViewById<AppCompatTextView>(R.id.support_information)?.setOnClickListener {
                    onFaqClick(viewState, it)
                }
            }
            is ErrorLoadingSettings -> {
                view?.findViewById<AppCompatTextView>(R.id.support_information)?.visibility = View.INVISIBLE
            }
        }

    }

    private fun onCallClick(rootView: View, view: View) {
        com.dynatrace.android.callback.Callback.onClick_ENTER(view)
        // The finally block makes onClick_EXIT run even if dialing throws, which keeps the enter
        // and exit calls paired.
        try {
            dialSupport(rootView, view)
        } finally {
            com.dynatrace.android.callback.Callback.onClick_EXIT()
        }
    }

    private fun onFaqClick(viewState: SupportViewState, view: View) {
        com.dynatrace.android.callback.Callback.onClick_ENTER(view)
        try {
            openFaq(viewState, view)
        } finally {
            com.dynatrace.android.callback.Callback.onClick_EXIT()
        }
    }

    private fun dialSupport(rootView: View?, view: View) {
        val intent = Intent(Intent.ACTION_DIAL)
        val number = rootView?.findViewById<AppCompatTextView>(R.id.number)?.text
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        intent.data = Uri.parse("tel:$number")
        startActivity(intent)
    }



    private fun openFaq(viewState: SupportViewState, view: View) {
        // The cast holds because onFaqClick is wired up only in the OnSettingsReceived branch of
        // renderState. faqTitle holds the FAQ URL, not a title.
        val faqTitle = (viewState as OnSettingsReceived).settings.urlFAQs
        // The URL is passed first and the localized FAQ label second.
        openFragment(
                WebViewFragment.newInstance(
                        faqTitle,
                        requireActivity().getString(R.string.questions_asked_frequently)
                )

        )
    }
}
