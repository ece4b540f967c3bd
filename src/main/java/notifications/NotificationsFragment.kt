/*
 * Shows the user's notification settings as rows of ExpandableNotificationView inside ll_rows and
 * sends every change back to the presenter. When a row reports a switch change through
 * onCheckedChanged, the fragment reads the current notification from each row and pushes the whole
 * set through notificationsRelay. The presenter answers with states in renderState, which rebuilds
 * all rows from the list it is given. Dependencies are injected in onAttach, before any view
 * exists, from a NotificationsComponent built with the context and the system AlarmManager.
 */
package notifications

import android.app.AlarmManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import app.model.EstacionarNotification
import app.model.EstacionarNotifications
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.notifications.ExpandableNotificationView
import app.notifications.OnNotificationChangedListener
import app.session.base.BaseFragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pt.maksu.vvm.R

class NotificationsFragment :
  BaseFragment<NotificationsView, NotificationsPresenter>(), NotificationsView,
  OnNotificationChangedListener {

  /**
   * A PublishSubject only reaches subscribers present when it emits, so a change sent before the
   * presenter binds its intents is dropped.
   */
  private val notificationsRelay = PublishSubject.create<EstacionarNotifications>()

  override fun notificationsRelay(): PublishSubject<EstacionarNotifications> {
    return notificationsRelay
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setActionBarTitle(activity?.getString(R.string.notifications))
    setBackButtonVisible(true)
  }

  override fun onCheckedChanged(
    buttonView: CompoundButton,
    isChecked: Boolean
  ) {
    // The set is rebuilt from what the rows hold, not from the last rendered state; if the view is
    // gone, an empty set is still sent.
    val stateNotifications = mutableListOf<EstacionarNotification>()

    view?.findViewById<LinearLayoutCompat>(R.id.ll_rows)?.apply {
      for (i in 0 until childCount) {
        // Children of any other type in ll_rows are skipped.
        if (getChildAt(i) is ExpandableNotificationView) {
          stateNotifications.add((getChildAt(i) as ExpandableNotificationView).getNotification())
        }
      }
    }

    notificationsRelay.onNext(
      EstacionarNotifications(
        stateNotifications.toList()
      )
    )
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    NotificationsComponent.builder()
      .contextHolder(ContextHolder(context))
      .alarmManagerHolder(AlarmManagerHolder(alarmManager))
      .build()
      .inject(this)
  }

  override fun renderState(viewState: NotificationsViewState) {
    when (viewState) {
      is NotificationsViewState.Initial -> Unit
      is NotificationsViewState.NotificationsLoaded -> {
        renderNotifications(viewState.notifications)
        // Rows are rebuilt before close() runs.
        close()
      }
      is NotificationsViewState.LoadingNotificationsError -> {
        close()
        // A default dialog with getErrorMessage text appears only when handleError returns false.
        if (!handleError(viewState.error)) showErrorDialog(errorDefaultText = getErrorMessage(viewState.error))
      }
      is NotificationsViewState.UpdatingNotificationsError -> {
        // The list here is fetched again after the failed update, so the rows fall back to the
        // stored settings.
        renderNotifications(viewState.previousNotifications)
        close()
        if (!handleError(viewState.error)) showErrorDialog(errorDefaultText = getErrorMessage(viewState.error))
      }
      is NotificationsViewState.Loading -> showParkingWheel()
    }
  }

  private fun renderNotifications(notifications: EstacionarNotifications) {
    // Old rows are removed first so that repeated renders do not stack duplicates; activity!!
    // throws if the fragment is detached.
    view?.findViewById<LinearLayoutCompat>(R.id.ll_rows)?.removeAllViews()
    notifications.notifications.forEach {
      view?.findViewById<LinearLayoutCompat>(R.id.ll_rows)?.addView(
        ExpandableNotificationView.create(activity!!, it, this)
      )
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(
      R.layout.fragment_notifications, container, false
    )
  }

  /**
   * backPressFlow is the refresh trigger, and each emission makes the presenter reload the list.
   */
  override fun refreshEvents(): Observable<Unit> = backPressFlow
}
