/*
 * Lets the user choose a payment reference and a parking contract, enter a nickname, and submit
 * them as a ConfigureAccountRequest when the confirm button is clicked. The presenter drives the
 * screen through renderState: received lists are stored, and the first entry of each is
 * preselected. The four delegated properties update the views whenever they are assigned. The list
 * properties enable or disable the two picker fields, and the selection properties write the
 * chosen id into their field and refresh the confirm button. Clicking a field opens
 * PickElementFragment for a result, and onActivityResult writes the picked element back into the
 * matching selection.
 */
package account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.account.sibs.SibsReferenceAdapter
import app.config2.ConfigureMyAccountData
import app.contract.picker.ContractsAdapter
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.session.base.BaseFragment
import app.ui.openWizard
import auth.error.LoginContractException
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.EditTextClearable
import pt.raldalix.vvestacionar.ui.configure_account.register.model.ConfigureAccountRequest
import app.model.TalreZoContract
import app.model.TalreZoSibsReference
import pt.raldalix.vvestacionar.ui.main.MainActivity
import pt.raldalix.vvestacionar.ui.rgpd.general.GeneralRGPDActivity
import com.jakewharton.rxrelay2.PublishRelay
import ui.pickelement.PickElementFragment

/**
 * Fragment used to configure the current user account, associating it to a parking contract.
 */
class ConfigureAccountFragment :
        BaseFragment<ConfigureAccountView, AccountContractsViewModel>(),
        ConfigureAccountView {

    /**
     * The request codes let onActivityResult tell which picker returned.
     */
    companion object {
        // Request codes for the element pickers
        private const val PICK_CONTRACT_REFERENCE_REQUEST = 200
        private const val PICK_PARKING_CONTRACT_REQUEST = 300

        fun newInstance() = ConfigureAccountFragment()
    }

    /**
     * Assigning any of these runs its afterChange, which calls requireView(), so they may only be
     * set while the fragment has a view; the initial values do not trigger afterChange.
     */
    private var contractsList by ContractsListProperty(emptyList())
    private var sibsList by SibsListProperty(emptyList())
    private var selectedContract by SelectedContractProperty(null)
    private var selectedReference by SelectedReferenceProperty(null)

    /**
     * emitUnit pushes into this relay; a PublishRelay does not replay, so only subscribers present
     * at that moment receive the value.
     */
    override val unitSubject = PublishRelay.create<Unit>()

    override fun backPressFlow(): Observable<Unit> = emitUnitObservable()

    fun emitUnit() {
        unitSubject.accept(Unit)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Builds the account component from holders that wrap the attach context and injects this
        // fragment, so injected members are ready before the view is created.
        AccountComponent
                .builder()
                .contextHolder(ContextHolder(context))
                .alarmManagerHolder(AlarmManagerHolder(context))
                .build()
                .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_register_configure_account, container, false)

        // Each field opens the picker for its own list; the request code passed along routes the
        // result to the matching selection.
        view.findViewById<AppCompatEditText>(R.id.registerConfigureAccountReference).setOnClickListener { handleReferenceClick(it) }
        view.findViewById<AppCompatEditText>(R.id.registerConfigureAccountContract).setOnClickListener { handleContractClick(it) }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The settings supply the nickname prefill, the action bar title and the header text.
        val accountData = requirePresenter().getSettings()

        view.findViewById<EditTextClearable>(R.id.parkingNicknameField)
                .setText(accountData.label)

        setActionBarTitle(accountData.title)

        bindHeader(accountData)

        // The fields and the button must be synced explicitly here, because the property delegates
        // have not fired yet; with empty lists and no selection, both fields and the button start
        // disabled.
        updateFieldStates()

        updateConfirmButton()
    }

    /**
     * Each click builds a request from the selections and nickname as they are at that moment; the
     * button is only enabled when both selections are non-null.
     */
    override fun configureAccountRequests(): Observable<ConfigureAccountRequest> {
        return requireView().findViewById<AppCompatButton>(R.id.registerConfigureAccountButton).clicks()
                .map { _ ->
                    ConfigureAccountRequest(
                            selectedReference?.id.toString(),
                            requireView().findViewById<EditTextClearable>(R.id.parkingNicknameField).text.toString(),
                            selectedContract?.id.toString()
                    )
                }
    }

    override fun renderState(viewState: AccountContractsState) {
        // A state may arrive after the fragment is detached, and the view lookups below would then
        // fail.
        if (!isAdded) return

        when (viewState) {
            is AccountContractsState.SessionEmptyState -> activity?.openWizard()
            is AccountContractsState.ContractsLoadingState -> {
                close()

                activity?.let { MainActivity.start(it) }
            }
            is AccountContractsState.OnContractAndSibsReferencesReceived -> {
                // The lists are assigned before selections so the field enabled states are updated
                // first; a default is picked only when nothing is selected, so an earlier user
                // choice survives a repeated emission. For example, with 3 contracts and no
                // selection, contractsList[0] becomes selected and the contract field is enabled
                // because 3 > 1.
                sibsList = viewState.sibsReference
                contractsList = viewState.contracts

                if (selectedReference == null && !sibsList.isEmpty()) {
                    selectedReference = sibsList[0]
                }

                if (selectedContract == null && !contractsList.isEmpty()) {
                    selectedContract = contractsList[0]
                }

                close()
            }
            is AccountContractsState.OnContractAndSibsReferencesError -> {
                // handleError returning true means the error was consumed elsewhere, so no alert
                // is shown.
                if (!handleError(viewState.error)) {
                    close()

                    showAlertDialog(getString(R.string.alert), getErrorMessage(viewState.error))
                }
            }
            is AccountContractsState.OnConfigurationsError -> {
                if (!handleError(viewState.error)) {
                    close()

                    // A LoginContractException opens the general RGPD screen instead of an alert.
                    if (viewState.error is LoginContractException) {
                        GeneralRGPDActivity.startFromFragment(this@ConfigureAccountFragment)
                    } else {
                        showAlertDialog(message = getErrorMessage(viewState.error))
                    }
                }
            }
            is AccountContractsState.ContractsEmptyState -> {
                // Both empty states show the parking wheel.
                showParkingWheel()
            }
            is AccountContractsState.SibsEmptyState -> {
                showParkingWheel()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            Companion.PICK_CONTRACT_REFERENCE_REQUEST -> {
                // A cancelled picker leaves the previous selection unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    selectedReference = data?.getParcelableExtra("pt.maksu.vvm.EXTRA_SELECTED_ELEMENT")
                }
            }
            Companion.PICK_PARKING_CONTRACT_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    selectedContract = data?.getParcelableExtra("pt.maksu.vvm.EXTRA_SELECTED_ELEMENT")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** View properties, a.k.a. getters/setters.*/
    private inner class ContractsListProperty(initialValue: List<TalreZoContract>) : ObservableProperty<List<TalreZoContract>>(initialValue) {
        /**
         * Refreshes the contract field's enabled state and icon for every new list.
         */
        override fun afterChange(property: KProperty<*>, oldValue: List<TalreZoContract>, newValue: List<TalreZoContract>) {
            updateFieldState(
                    requireView().findViewById(R.id.registerConfigureAccountContract),
                    newValue
            )
        }
    }

    private inner class SibsListProperty(initialValue: List<TalreZoSibsReference>) : ObservableProperty<List<TalreZoSibsReference>>(initialValue) {
        /**
         * Refreshes the reference field's enabled state and icon for every new list.
         */
        override fun afterChange(property: KProperty<*>, oldValue: List<TalreZoSibsReference>, newValue: List<TalreZoSibsReference>) {
            updateFieldState(
                    requireView().findViewById(R.id.registerConfigureAccountReference),
                    newValue
            )
        }
    }

    private inner class SelectedContractProperty(initialValue: TalreZoContract?) : ObservableProperty<TalreZoContract?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: TalreZoContract?, newValue: TalreZoContract?) {
            // A null assignment stores null but leaves the field text and the button untouched.
            newValue?.let {
                requireView().findViewById<AppCompatEditText>(R.id.registerConfigureAccountContract)
                        .setText(newValue.id.toString())

                updateConfirmButton()
            }
        }
    }

    private inner class SelectedReferenceProperty(initialValue: TalreZoSibsReference?) : ObservableProperty<TalreZoSibsReference?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: TalreZoSibsReference?, newValue: TalreZoSibsReference?) {
            // A null assignment stores null but leaves the field text and the button untouched.
            newValue?.let {
                requireView().findViewById<AppCompatEditText>(R.id.registerConfigureAccountReference)
                        .setText(newValue.id.toString())

                updateConfirmButton()
            }
        }
    }

    /** Private methods.*/
    private fun updateConfirmButton() {
        // The lock is the button view itself; both lookups return the same instance. The button is
        // enabled only when both a contract and a reference are selected.
        synchronized(requireView().findViewById<AppCompatButton>(R.id.registerConfigureAccountButton)) {
            requireView().findViewById<AppCompatButton>(R.id.registerConfigureAccountButton).isEnabled =
                    selectedContract != null && selectedReference != null
        }
    }

    private fun handleReferenceClick(it: View) {
        // The picker receives the current selection, the full list, the adapter class and this
        // fragment as its target, so the pick comes back through onActivityResult with
        // PICK_CONTRACT_REFERENCE_REQUEST.
        startForResult(PickElementFragment.newInstance(
                R.string.reference,
                R.string.VV_account_configuration_payment_ref,
                selectedReference!!,
                sibsList,
                SibsReferenceAdapter::class.java,
                this,
                PICK_CONTRACT_REFERENCE_REQUEST
        ))
    }

    private fun handleContractClick(it: View) {
        // The same flow as handleReferenceClick, but for contracts, returning with
        // PICK_PARKING_CONTRACT_REQUEST.
        startForResult(PickElementFragment.newInstance(
                R.string.contract,
                R.string.VV_account_configuration_contract,
                selectedContract!!,
                contractsList,
                ContractsAdapter::class.java,
                this,
                PICK_PARKING_CONTRACT_REQUEST
        ))
    }

    private fun bindHeader(accountData: ConfigureMyAccountData) {
        // Turns literal backslash-n sequences from the settings text into real line breaks before
        // the styling is applied.
        val spannableString = SpannableString(accountData.msg.replace("\\n", "\n"))

        val boldPart = accountData.msgBold

        // Bolds the first occurrence of msgBold. For example, msg "Hi\nWelcome back" with msgBold
        // "Welcome" becomes "Hi", a newline, then "Welcome back", so the span covers indices 3 to
        // 10. If msgBold is not found, indexOf gives -1 and setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                spannableString.indexOf(boldPart),
                spannableString.indexOf(boldPart) + boldPart.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<AppCompatTextView>(R.id.textNewUser)
                .text = spannableString
    }

    private fun updateFieldState(
            field: AppCompatEditText,
            list: List<Any>
    ) {
        // The field is enabled only when there is more than one entry to choose from; with 0 or 1
        // entries it is disabled and loses its trailing icon, while an enabled field shows
        // icon_add_hover at the right.
        field.isEnabled = list.size > 1

        if (!field.isEnabled) {
            field.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0)
        } else {
            field.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.icon_add_hover,
                    0)
        }
    }

    /**
     * Applies the same per-list rule to both fields with the lists as they currently stand.
     */
    private fun updateFieldStates() {
        val contractsField = requireView().findViewById<AppCompatEditText>(R.id.registerConfigureAccountContract)
        val sibsReferenceField = requireView().findViewById<AppCompatEditText>(R.id.registerConfigureAccountReference)

        updateFieldState(
                contractsField,
                contractsList
        )

        updateFieldState(
                sibsReferenceField,
                sibsList
        )
    }
}
