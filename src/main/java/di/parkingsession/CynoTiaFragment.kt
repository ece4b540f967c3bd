/*
 * Shows a list of news notifications with sticky headers and lets the user mark items read, delete
 * them or undo either change. Dagger fills the fragment in onAttach, and the presenter reads two
 * intent streams: cynoTiaIntent to load the list and changeCynoTiaStatusIntent for status changes.
 * The presenter sends CynoTiaState values back through renderState. Clicks, swipes and dismiss all
 * go through notifyStatusChange and showStatusSnackbar. These push a ChangeWhatsNewsStatusUI into
 * changeStatusSubject at once and show a snackbar whose "Anular" action sends the reverse change.
 */
package di.parkingsession

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import app.session.base.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.jay.widget.StickyHeadersLinearLayoutManager
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_whats_news.*
import app.whatsnew.ui.ChangeWhatsNewsStatusUI
import app.whatsnew.ui.WhatsNewItem as WhatsNewsUI
import app.module.ContextHolder
import notifications.NotificationsFragment
import pt.maksu.vvm.R
import pt.talrezo.authentication.ui.view.MultiStateView
import pt.raldalix.vvestacionar.ui.whats_news_detail.CynoTiaDetailActivity
import app.swipe.SwipeCallback
import whatsnew.ui.WhatsNewAdapter

internal class CynoTiaFragment : BaseFragment<CynoTiaView, CynoTiaPresenter>(), CynoTiaView, WhatsNewAdapter.WhatsNewListener, SwipeCallback.SwipeListener {

    /**
     * Built on first access in onViewCreated, with this fragment as its click listener.
     */
    private val adapter by lazy { WhatsNewAdapter(this) }
    /**
     * A PublishSubject only passes on values emitted after a subscriber attaches, so status
     * changes sent before the presenter subscribes are lost.
     */
    private val changeStatusSubject: PublishSubject<ChangeWhatsNewsStatusUI> = PublishSubject.create()
    private val refreshCynoTiaPublish: PublishSubject<Unit> = PublishSubject.create()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_whats_news, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The component is built from the attaching Context wrapped in ContextHolder, so injection
        // happens before any view callback runs.
        ParkingSessionComponent.builder()
                .setParkingSessionModule(ContextHolder(context))
                .build()
                .inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setActionBarTitle(requireContext().getString(R.string.news))
        setBackButtonVisible(false)
        setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.whats_new_toolbar))
        rvCynoTia.adapter = adapter
        // The layout manager is typed with WhatsNewAdapter so it can read that adapter's sticky
        // header positions.
        rvCynoTia.layoutManager = StickyHeadersLinearLayoutManager<WhatsNewAdapter>(context)
        // Swipes on rows are routed through SwipeCallback to onItemSwipedStart and onItemSwipedEnd
        // below.
        ItemTouchHelper(SwipeCallback(this)).attachToRecyclerView(rvCynoTia)
        btnNotifications.setOnClickListener { navigateTo(NotificationsFragment()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun cynoTiaIntent(): Observable<Unit> {
        // A load is requested by either the base fragment's unit stream or a value pushed into
        // refreshCynoTiaPublish.
        return Observable.merge(emitUnitObservable(), refreshCynoTiaPublish)
    }

    override fun changeCynoTiaStatusIntent(): Observable<ChangeWhatsNewsStatusUI> {
        return changeStatusSubject
    }

    /**
     * The list states drive the MultiStateView. The change-status states only toggle the llLoading
     * overlay, so the list stays visible during a status update.
     */
    override fun renderState(viewState: CynoTiaState) {
        when (viewState) {

            is CynoTiaState.CynoTiaIdle -> {
                multiStateView.viewState = MultiStateView.LOADING
            }

            is CynoTiaState.CynoTiaEmpty -> {
                multiStateView.viewState = MultiStateView.EMPTY

            }
            is CynoTiaState.CynoTiaSuccessful -> {
                multiStateView.viewState = MultiStateView.CONTENT
                adapter.setItems(viewState.cynoTiaList)
                // After the list changes, this broadcast asks other components to refresh the
                // notification badge count.
                activity?.sendBroadcast(Intent("android.intent.action.NOTIFICATION_BADGE_REFRESH"))


            }
            is CynoTiaState.CynoTiaError -> {
                multiStateView.viewState = MultiStateView.ERROR
            }

            is CynoTiaState.ChangeCynoTiaStatusIdle -> {
                llLoading.isVisible = true
            }

            is CynoTiaState.ChangeCynoTiaStatusSuccessful -> {
                llLoading.isVisible = false
                adapter.setItems(viewState.cynoTiaList)
                activity?.sendBroadcast(Intent("android.intent.action.NOTIFICATION_BADGE_REFRESH"))


            }
            is CynoTiaState.ChangeCynoTiaStatusError -> {
                llLoading.isVisible = false
                showErrorDialog(errorDefaultText = getString(R.string.default_error_message))
            }
        }
    }

    // region listeners
    override fun onNotificationClick(notification: WhatsNewsUI.Notification) {
        // The detail screen opens, and a READ change is sent for the clicked item, with its id
        // taken from userId.
        CynoTiaDetailActivity.start(requireActivity(), notification.id)
        val notificationsList = listOf(notification)
        val notificationIds = notificationsList.map { it.userId.toLong() }
        changeStatusSubject.onNext(ChangeWhatsNewsStatusUI(notificationIds, WhatsNewsUI.Notification.NotificationKind.READ))
    }

    override fun onItemSwipedStart(position: Int) {
        // The adapter item is cast to a Notification, so this listener expects swipes only on
        // notification rows.
        val whatsNewItem = adapter.getItem(position) as WhatsNewsUI.Notification
        val notifications = listOf(whatsNewItem)
        notifyStatusChange(notifications, WhatsNewsUI.Notification.NotificationKind.DELETE)
    }

    override fun onItemSwipedEnd(position: Int) {
        val whatsNewItem = adapter.getItem(position) as WhatsNewsUI.Notification
        val notifications = listOf(whatsNewItem)
        notifyStatusChange(notifications, WhatsNewsUI.Notification.NotificationKind.READ)
    }
    override fun onDismiss() {
        // Collects every notification still in the NEW kind and marks them all READ in one change.
        val notifications = adapter.getItems().filterIsInstance(WhatsNewsUI.Notification::class.java)
                .filter { it.kind == WhatsNewsUI.Notification.NotificationKind.NEW }
        notifyStatusChange(notifications, WhatsNewsUI.Notification.NotificationKind.READ)

    }

    private fun notifyStatusChange(notifications: List<WhatsNewsUI.Notification>, action: WhatsNewsUI.Notification.NotificationKind) {

        // NEW here means undo. The first notification's kind is sent back, so undoing a READ on a
        // NEW item re-sends NEW for the same id. On an empty list it returns without a snackbar or
        // emission.
        when (action) {
            WhatsNewsUI.Notification.NotificationKind.READ -> showStatusSnackbar(notifications, action, "Notificação marcada como lida")
            WhatsNewsUI.Notification.NotificationKind.NEW -> {
                // undo: send the kind the notifications had before the change
                showStatusSnackbar(notifications, notifications.map { it.kind }.firstOrNull() ?: return, "Alteração anulada")
            }
            WhatsNewsUI.Notification.NotificationKind.DELETE -> {
                showStatusSnackbar(notifications, action, "Notificação eliminada")
            }
            else -> {
                // nop
            }
        }

    }

    private fun showStatusSnackbar(notifications: List<WhatsNewsUI.Notification>, action: WhatsNewsUI.Notification.NotificationKind, text: String) {
        // The non-null assertion needs the fragment's view to exist, so this can only run between
        // onViewCreated and onDestroyView.
        val snackbar = Snackbar.make(view!!, text, Snackbar.LENGTH_LONG)
        // The change is emitted before the snackbar shows, so it applies at once and "Anular" must
        // send a reverse change instead of cancelling it.
        changeStatusSubject.onNext(ChangeWhatsNewsStatusUI(notifications.map { it.userId.toLong() }, action))
        // The undo message gets no "Anular" action, so an undo cannot itself be undone.
        if (text != "Alteração anulada") {
            snackbar.setAction("Anular") { notifyStatusChange(notifications, WhatsNewsUI.Notification.NotificationKind.NEW) }
        }
        snackbar.show()
    }

    // endregion

}
