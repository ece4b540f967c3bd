/*
 * Shows the detail of one news item, picked by a numeric id passed in the launch intent. The id is
 * offered to WhatsNewViewModel through getNewsIndexStream. States arriving in renderState switch
 * the MultiStateView between loading, content and error, and only a Success state binds its item
 * into the header and content layouts set in onCreate. Optional sections appear only when the
 * matching field of the item is non-null, and the terms section opens WebViewActivity.
 */
package pt.raldalix.vvestacionar.ui.whats_news_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.base.BaseCollapsingToolbarActivity
import io.reactivex.Observable
import app.ui.ImageLoader
import app.whatsnew.detail.CynoTiaItem
import pt.maksu.vvm.R
import pt.talrezo.authentication.ui.view.MultiStateView
import pt.raldalix.vvestacionar.ui.webview.WebViewActivity
import ui.whatsnew.WhatsNewView
import ui.whatsnew.WhatsNewViewModel
import ui.whatsnew.CynoTiaDetailViewState
import java.text.SimpleDateFormat
import java.util.Locale

class CynoTiaDetailActivity : BaseCollapsingToolbarActivity<WhatsNewView, WhatsNewViewModel>(), WhatsNewView {
    /**
     * A missing extra yields id 0, so the screen still asks for item 0 instead of failing.
     */
    private val notificationIdLazy = lazy { intent.getIntExtra(NOTIFICATION_ID_EXTRA, 0) }
    private val notificationId
        get() = notificationIdLazy.value


    /**
     * All optional sections are hidden first, then revealed one by one for each non-null field, so
     * binding a second item never leaves a section visible from the previous one. Dates are
     * formatted with patterns kept in string resources and the device's default locale.
     */
    private fun bindItem(item: CynoTiaItem) {
        ImageLoader.loadImage(findViewById<AppCompatImageView>(R.id.ivHeader), item.imageURL)
        findViewById<AppCompatImageView>(R.id.ivIcon).setImageDrawable(item.type.icon(this))
        findViewById<LinearLayoutCompat>(R.id.llValidate).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.llLocation).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.llTermsAndConditions).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.btnAction).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvFooter).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvTitle).text = item.title
        findViewById<AppCompatTextView>(R.id.tvDate).text = SimpleDateFormat(
            getString(R.string.whats_news_date_formmated),
            Locale.getDefault()
        ).format(item.date)
        findViewById<AppCompatTextView>(R.id.tvDescription).text = item.description

        // The validity date uses its own pattern resource, separate from the publication date
        // pattern.
        item.validate?.let { date ->
            findViewById<LinearLayoutCompat>(R.id.llValidate).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvValidate).text = SimpleDateFormat(
                getString(R.string.whats_news_validate),
                Locale.getDefault()
            ).format(date)
        }

        item.location?.let { location ->
            findViewById<LinearLayoutCompat>(R.id.llLocation).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvLocation).text = location
        }

        item.termsAndConditionsURL?.let { terms ->
            findViewById<LinearLayoutCompat>(R.id.llTermsAndConditions).visibility = View.VISIBLE
            // The listener captures the terms URL of the item being bound, so a tap opens that URL
            // under the localized terms title.
            findViewById<LinearLayoutCompat>(R.id.llTermsAndConditions).setOnClickListener {
                val title : String = getString(R.string.terms_and_conditions)
                WebViewActivity.start(this, terms, title)
            }
        }

        item.buttonText?.let { actionLabel ->
            findViewById<AppCompatButton>(R.id.btnAction).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btnAction).text = actionLabel
        }

        item.footer?.let { footerText ->
            findViewById<AppCompatTextView>(R.id.tvFooter).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvFooter).text = footerText
        }
    }

    override fun renderState(viewState: CynoTiaDetailViewState) {
        when (viewState) {
            is CynoTiaDetailViewState.Loading -> findViewById<MultiStateView>(R.id.multiStateView).viewState = MultiStateView.LOADING
            is CynoTiaDetailViewState.Success -> {
                findViewById<MultiStateView>(R.id.multiStateView).viewState = MultiStateView.CONTENT
                bindItem(viewState.item)
            }
            is CynoTiaDetailViewState.Error -> findViewById<MultiStateView>(R.id.multiStateView).viewState = MultiStateView.ERROR
        }
    }

    /**
     * Emits the id once and completes; the stream carries no later changes, since the id comes
     * from the intent that started this activity.
     */
    override fun getNewsIndexStream(): Observable<Int> = Observable.just(notificationId)

    /**
     * The toolbar starts transparent. The two layouts passed to setLayout supply the header and
     * content views that bindItem looks up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState).let {
        initToolbar(getColor(R.color.transparent))
        setLayout(
            R.layout.view_whats_news_detail_header,
            R.layout.view_whats_news_detail_content
        )
    }

    companion object {
        private const val NOTIFICATION_ID_EXTRA = "pt.maksu.vvm.NOTIFICATION_ID_EXTRA"

        fun start(activity: Activity, notificationId: Int) {
            val intent = Intent(activity, CynoTiaDetailActivity::class.java).apply {
                putExtra(NOTIFICATION_ID_EXTRA, notificationId)
            }
            activity.startActivity(intent)
        }
    }
}
