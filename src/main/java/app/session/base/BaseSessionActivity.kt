/*
 * Turns session-expiring and session-ended broadcasts into a dialog while a subclass activity is
 * in the foreground. The receiver is registered in onResume and removed in onPause, so broadcasts
 * arriving while paused produce no dialog. Each new dialog first dismisses the one kept in
 * activeDialog, so at most one is showing, and onDestroy dismisses it. The positive button reopens
 * MainActivity with an action and the session, to extend it or show its details.
 */
package app.session.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AlertDialog
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.model.ParkingAction
import jj.ParkingHistoryItem
import app.ui.base.EstacionarDialogBuilder
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.broadcast.EstacionarNotificationPublisher
import pt.raldalix.vvestacionar.ui.common.view.SessionExpiringView
import pt.raldalix.vvestacionar.ui.main.MainActivity
import views.BaseView

abstract class BaseSessionActivity<VIEW : BaseView, PRESENTER : MviBasePresenter<VIEW, *>> : BaseActivity<VIEW, PRESENTER>() {
    /**
     * The last dialog shown by either show method; it keeps its value after dismissal, hence the
     * isShowing checks.
     */
    private var activeDialog: AlertDialog? = null

    /**
     * Only these two actions reach the receiver, matching the two branches in onReceive.
     */
    private val filter = IntentFilter().apply {
            addAction(EstacionarNotificationPublisher.sessionExpiringAction)
            addAction(EstacionarNotificationPublisher.sessionEndedAction)
        }
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A null context drops the broadcast without any dialog.
            context?.let { nonNullContext ->
                when (intent.action) {
                    // A missing remaining-time extra reads as -1, which passes true as
                    // bindSession's second argument, the same as 0.
                    EstacionarNotificationPublisher.sessionExpiringAction -> {
                        showExtendDialog(
                            nonNullContext,
                            intent.getIntExtra(EstacionarNotificationPublisher.remainingTimeKey, -1),
                            intent.getParcelableExtra(EstacionarNotificationPublisher.parkingSessionKey)
                        )
                    }
                    EstacionarNotificationPublisher.sessionEndedAction -> {
                        showSeeDialog(
                            nonNullContext,
                            intent.getIntExtra(EstacionarNotificationPublisher.remainingTimeKey, -1),
                            intent.getParcelableExtra(EstacionarNotificationPublisher.parkingSessionKey)
                        )
                    }
                }
            }
        }
    }

    private fun showExtendDialog(context: Context, remainingTime: Int, session: ParkingHistoryItem?) {
        // Copied to a local so the smart cast holds for the dismiss call below.
        val activeDialog = activeDialog
        if (activeDialog?.isShowing == true) {
            activeDialog.dismiss()
        }

        val dialog = EstacionarDialogBuilder(this)
            .setMessage(R.string.notification)
            .setCustomView(
                SessionExpiringView(this).apply {
                    setExpiryMessage(remainingTime, session?.type)
                    // True when no time is left, e.g. remainingTime 0 or -1 gives true and 300
                    // gives false.
                    bindSession(session, !(remainingTime > 0))
                }
            )
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.extend) { dialog, _ ->
                val intent = Intent(context, MainActivity::class.java)
                intent.action = ParkingAction.EXTEND.toString()
                intent.putExtra("pt.maksu.vvm.EXTRA_SESSION_TO_EXTEND", session)
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward, finishing
                // activities above it, and delivers the intent through onNewIntent instead of
                // creating a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                dialog.dismiss()
            }
            .show()

        this.activeDialog = dialog
    }

    private fun showSeeDialog(context: Context, remainingTime: Int, session: ParkingHistoryItem?) {
        // Subclasses can override isNotificationEnabled to suppress the ended dialog;
        // showExtendDialog has no such check.
        if (isNotificationEnabled()) {
            val activeDialog = activeDialog
            if (activeDialog?.isShowing == true) {
                activeDialog.dismiss()
            }

            val dialog = EstacionarDialogBuilder(this)
                .setMessage(R.string.notification)
                .setCustomView(
                    SessionExpiringView(this).apply {
                        setExpiryMessage(remainingTime, session?.type)
                        bindSession(session, !(remainingTime > 0))
                    }
                )
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.see) { dialog, _ ->
                    val intent = Intent(context, MainActivity::class.java)
                    intent.action = ParkingAction.SEE_DETAILS.toString()
                    intent.putExtra("pt.maksu.vvm.EXTRA_SESSION_TO_SEE", session)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                    dialog.dismiss()
                }
                .show()

            this.activeDialog = dialog
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        activeDialog?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        try {
            // Throws when the receiver is not registered, e.g. after registration in onResume
            // failed; the error is only recorded so onPause still reaches super.
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            // From API 33 the not-exported flag keeps other apps from delivering these actions;
            // before that, senders must hold this app-specific permission instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(receiver, filter, "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    open fun isNotificationEnabled() = true
}
