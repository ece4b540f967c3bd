/*
 * Shows the details of one off-street parking service, chosen by an integer id passed in the
 * launching intent. The companion start writes the id under the same extra key that serviceId
 * later reads. reloadRequests supplies that id as a single-value Observable. renderState receives
 * WelraZoServiceViewState values: it switches the multi-state container and, on success, fills the
 * header image, the text sections and the contact list through bindDetails. Contacts go to a
 * lazily built adapter whose taps start the item's intent; any failure is logged instead of
 * crashing the screen.
 */
package pt.raldalix.vvestacionar.ui.map.view.off_street

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseCollapsingToolbarActivity
import app.recycler.ContactActionAdapter
import app.ui.ImageLoader
import io.reactivex.Observable
import app.parking.detail.WelraZoServiceDetail
import parking.welrazo.WelraZoPresenter
import parking.welrazo.WelraZoServiceViewState
import parking.welrazo.WelraZoView
import pt.maksu.vvm.R
import pt.talrezo.authentication.ui.view.MultiStateView

class WelraZoParkingServiceDetailsActivity : BaseCollapsingToolbarActivity<WelraZoView, WelraZoPresenter>(), WelraZoView {

    /**
     * Built lazily so that the adapter, which needs this activity as its context, is created on
     * first use in onCreate rather than while the activity is being constructed.
     */
    private val contactsAdapter by lazy {
        ContactActionAdapter(
            context = this,
            onItemClickListener = { action ->
                try {
                    // Each contact action is an Intent. ActivityNotFoundException, or any other
                    // exception from startActivity, is caught so that one bad contact cannot crash
                    // the screen.
                    startActivity(action)
                } catch (e: Exception) {
                    // Any failure to start a contact's intent is logged under this activity's
                    // name, with the original message.
                    Log.w("WelraZoParkingServiceDetailsActivity", "Unable to perform intent -> ${e.message}", e)
                }
            }
        )
    }

    private val serviceId by lazy {
        // Reads the key written by start; if the extra is missing, the id falls back to 0.
        intent.getIntExtra("pt.maksu.vvm.SERVICE_ID_EXTRA", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        setLayout(
            R.layout.off_street_parking_service_detail_header,
            R.layout.off_street_parking_service_detail_content
        )
        // The adapter is attached only once, here; bindDetails later changes only its items.
        findViewById<RecyclerView>(R.id.welraZoServiceDetailContactsRecycler).adapter = contactsAdapter
    }

    override fun reloadRequests(): Observable<Int> {
        // Emits the id once and then completes, so every reload asks for the same service that the
        // intent named.
        return Observable.just(serviceId)
    }

    override fun renderState(viewState: WelraZoServiceViewState) {
        when (viewState) {
            is WelraZoServiceViewState.ViewStateLoading -> {
                // 3 = loading
                findViewById<MultiStateView>(R.id.multiStateView).setViewState(3)
            }
            is WelraZoServiceViewState.ViewStateSuccess -> {
                // 0 = content
                findViewById<MultiStateView>(R.id.multiStateView).setViewState(0)
                bindDetails(viewState.serviceDetail)
            }
            is WelraZoServiceViewState.ViewStateError -> {
                // 1 = error
                findViewById<MultiStateView>(R.id.multiStateView).setViewState(1)
            }
        }
    }

    private fun bindDetails(d: WelraZoServiceDetail) {
        ImageLoader.loadImage(findViewById<AppCompatImageView>(R.id.ivHeader), d.imageSourceUrl)
        findViewById<TextView>(R.id.serviceDetailTitle).apply {
            // Each section is hidden when its string is empty, so a blank field leaves no gap in
            // the layout.
            visibility = if (d.name.isEmpty()) View.GONE else View.VISIBLE
            text = d.name
        }
        findViewById<TextView>(R.id.welraZoServiceDetailDescriptive).apply {
            visibility = if (d.description.isEmpty()) View.GONE else View.VISIBLE
            text = d.description
        }
        findViewById<TextView>(R.id.welraZoServiceDetailOpenNow).apply {
            // The open-now line and its info line are always hidden, whatever the detail holds.
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.welraZoServiceDetailOpenNowInfo).apply {
            isVisible = false
        }
        findViewById<ImageView>(R.id.offStreeServiceCarIcon).apply {
            // The icon, heading and body of a section share one emptiness test. For example, an
            // empty descriptives string hides the car icon, the services heading and the services
            // description together.
            isVisible = d.descriptives.isNotEmpty()
        }
        findViewById<TextView>(R.id.welraZoServiceDetailServicosTitle).apply {
            visibility = if (d.descriptives.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.welraZoServiceDetailServicosDescription).apply {
            visibility = if (d.descriptives.isEmpty()) View.GONE else View.VISIBLE
            text = d.descriptives
        }
        findViewById<ImageView>(R.id.offStreeServiceClockIcon).apply {
            isVisible = d.schedule.isNotEmpty()
        }
        findViewById<TextView>(R.id.welraZoServiceDetailOpeningHoursTitle).apply {
            visibility = if (d.schedule.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.welraZoServiceDetailOpeningHoursDescription).apply {
            visibility = if (d.schedule.isEmpty()) View.GONE else View.VISIBLE
            text = d.schedule
        }
        findViewById<ImageView>(R.id.offStreeServiceDetailContactsIcon).apply {
            // The contact icon, heading and list all depend on whether contacts is empty.
            isVisible = d.contacts.isNotEmpty()
        }
        findViewById<TextView>(R.id.welraZoServiceDetailContactsTitle).apply {
            isVisible = d.contacts.isNotEmpty()
        }
        findViewById<RecyclerView>(R.id.welraZoServiceDetailContactsRecycler).apply {
            visibility = if (d.contacts.isEmpty()) View.GONE else View.VISIBLE
        }
        contactsAdapter.setItems(d.contacts)
    }

    companion object {
        /**
         * Opening the screen through this method keeps the extra key matched with the one
         * serviceId reads.
         */
        fun start(activity: Activity, serviceId: Int) {
            val intent = Intent(activity, WelraZoParkingServiceDetailsActivity::class.java)
            intent.putExtra("pt.maksu.vvm.SERVICE_ID_EXTRA", serviceId)
            activity.startActivity(intent)
        }
    }
}
