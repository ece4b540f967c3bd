/*
 * Shows the account's name and email on an MVI screen driven by AccountDetailsPresenter. The
 * fragment injects itself on attach, inflates its layout and wires the back button, then hands the
 * presenter a load intent through getAccountDataIntent. The presenter answers by calling
 * renderState, which fills the text fields and switches a MultiStateView.
 */
package app.account.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import app.changepassword.ChangePasswordFragment
import app.module.ContextHolder
import app.session.base.BaseFragment
import app.ui.openApp
import app.ui.setOnClickListeners
import io.reactivex.Observable
import pt.maksu.vvm.R
import pt.talrezo.authentication.ui.view.MultiStateView

class AccountDetailsFragment : BaseFragment<AccountDetailsView, AccountDetailsPresenter>(),
        AccountDetailsView {

    /**
     * Injection runs after super.onAttach and before onCreateView, so injected members are set
     * before the view is built.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppComponentImpl.builder()
                .setAuthModule(ContextHolder(context))
                .build()
                .inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_account_details, container, false)
                .also {
                    // The bBack button does not pop the screen; through openAccountDataDialog it
                    // opens a ChangePasswordFragment.
                    it.findViewById<AppCompatButton>(R.id.bBack).setOnClickListener {
                        openAccountDataDialog()
                    }
                    // The activity may be null here, in which case a null title is passed to
                    // setActionBarTitle.
                    setActionBarTitle(activity?.getString(R.string.account_data))
                    setBackButtonVisible(true)
                }
    }


    /**
     * Every lookup goes through view?, so a state delivered when no view exists is dropped without
     * throwing.
     */
    override fun renderState(viewState: AccountDetailsViewState) {
        when (viewState) {
            is AccountDetailsViewState.Loading -> {
                view?.findViewById<MultiStateView>(R.id.msv)?.setViewState(3)
            }
            is AccountDetailsViewState.OnAccountError -> {
                view?.findViewById<MultiStateView>(R.id.msv)?.setViewState(1)
            }
            is AccountDetailsViewState.OnAccountReceived -> {
                view?.findViewById<AppCompatTextView>(R.id.tvUserName)?.text =
                        viewState.account.userData.userFullname
                view?.findViewById<AppCompatTextView>(R.id.tvUserMail)?.text =
                        viewState.account.userData.email
                // The click handler captures this state's appId, so each new OnAccountReceived
                // replaces it with the latest account's app.
                view?.findViewById<Group>(R.id.myAccountGroup)?.setOnClickListeners {
                    activity?.openApp(viewState.account.appSettings.appId)
                }
                // The MultiStateView is switched only after both text fields and the click handler
                // are set.
                view?.findViewById<MultiStateView>(R.id.msv)?.setViewState(0)
            }
        }
    }


    private fun openAccountDataDialog() {
        openFragment(ChangePasswordFragment())
    }


    /**
     * The presenter reads this in bindIntents() to trigger loading the account.
     */
    override fun getAccountDataIntent(): Observable<Unit> {
        val accountDataIntent = emitUnitObservable()
        return accountDataIntent
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
