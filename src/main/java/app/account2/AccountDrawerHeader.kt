/*
 * Drawer header view that shows the account's short name and email and a notification badge, fed
 * by an MVI presenter. On construction it injects dependencies, inflates its layout and sends
 * badge clicks to the optional listener's onAccountClicked. The presenter turns
 * getAccountDataIntent into an account load and returns states through renderState, where only
 * OnAccountReceived changes the UI. Child views are found by id once and then reused from
 * viewCache.
 */
package app.account2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import pt.maksu.vvm.R.id as ResourceIds
import app.model.AccountData
import app.module.ContextHolder
import io.reactivex.Observable
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.MviConstraintLayout
import pt.raldalix.vvestacionar.ui.main.views.notification_badge.NotificationBadgeView
import ui.SharedPreferencesStorage

class AccountDrawerHeader
/**
 * @param context the context.
 * @param attrs the xml attrs.
 * @param defStyle the view definition style.
 */
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MviConstraintLayout<AccountView, AccountPresenter>(context, attrs, defStyle),
    AccountView {

    private var listener: AccountDrawerHeaderListener? = null

    private val viewCache = mutableMapOf<Int, View?>()

    // Emits one Unit, which the presenter maps to an account load; while view state is being
    // restored the value is filtered out, so no reload is started.
    override fun getAccountDataIntent(): Observable<Unit> {
        return Observable.just(Unit)
            .filter { !isViewRestoring }
    }

    override fun renderState(viewState: AccountViewState) {
        // Idle and error states fall through the when below, so the name and email fields keep
        // whatever they last showed.
        if (isViewRestoring) return

        when (viewState) {
            is AccountViewState.OnAccountReceived -> {
                renderAccountData(viewState.accountData)
            }
            else -> {}
        }
    }

    interface AccountDrawerHeaderListener {
        fun onAccountClicked()
    }

    // Inflation must come before the badge lookup, because findCachedView searches this view's
    // children; the !! throws if the layout has no badge id.
    init {
        // Injection and inflate
        AccountComponent.builder()
            .contextHolder(ContextHolder(context))
            .build()
            .inject(this)

        View.inflate(context, R.layout.main_drawer_header, this)

        findCachedView<NotificationBadgeView>(ResourceIds.badge)!!.setOnClickListener { onBadgeClick(it) }
        setupBadge()
    }

    private fun renderAccountData(accountData: AccountData) {
        findCachedView<AppCompatTextView>(ResourceIds.name)!!.text = accountData.getShortName()
        findCachedView<AppCompatTextView>(ResourceIds.email)!!.text = accountData.email
    }

    private fun onBadgeClick(view: View?) {
        notifyListener(view)
    }

    private fun notifyListener(view: View?) {
        listener?.onAccountClicked()
    }

    private val isViewRestoring: Boolean
        get() = isRestoringViewState

    // Searches the hierarchy only on a cache miss; lookups that find nothing are not cached, so
    // later calls search again. The cast is unchecked, so a wrong T fails where the caller uses
    // the result.
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    fun setListener(listener: AccountDrawerHeaderListener) {
        this.listener = listener
    }

    // Reads the stored count each time, so call it again after that count changes to refresh the
    // badge.
    fun setupBadge() {
        findCachedView<NotificationBadgeView>(ResourceIds.badge)!!.setBadgeCount(SharedPreferencesStorage.notificationBadge)
    }
}
