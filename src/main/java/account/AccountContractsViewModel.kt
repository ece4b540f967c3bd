/*
 * Runs the account configuration screen as one stream of states. Each of the three view intents
 * starts a request to the session or account service, and each request becomes an initial state,
 * then a success state or an error state. Failures are turned into states, so no request ends the
 * merged stream. getSettings reads remote configuration directly, outside the state stream.
 */
package account

import app.session.base.StateRenderer
import app.config2.ConfigureMyAccountData
import app.config2.RemoteConfigAccess
import app.model.TalreZoContract as Contract
import pt.raldalix.vvestacionar.ui.configure_account.register.model.ConfigureAccountRequest
import app.model.TalreZoSibsReference as SibsReference
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.model.MobilitySibsContracts as MobilityContracts
import service.AccountService
import session.SessionInteractor

class AccountContractsViewModel(
    private val accountRepository: AccountService,
    private val sessionInteractor: SessionInteractor,
    private val settingsInteractor: RemoteConfigAccess
) : MviBasePresenter<ConfigureAccountView, AccountContractsState>() {

    private fun loadSession(): Observable<AccountContractsState> {
        // Emits ContractsEmptyState at once, then SessionEmptyState when the session refresh
        // completes. A failed refresh becomes OnConfigurationsError.
        return sessionInteractor.refreshSession()
            .andThen(Observable.just(AccountContractsState.SessionEmptyState))
            .cast(AccountContractsState::class.java)
            .startWith(AccountContractsState.ContractsEmptyState)
            .onErrorReturn(::mapConfigurationsError)
    }

    private fun updateConfigurations(params: ConfigureAccountRequest): Observable<AccountContractsState> {
        // Same shape as loadSession: ContractsEmptyState first, then ContractsLoadingState once
        // the contract is set from the request's reference, alias and number.
        return accountRepository.setMobilityContractBySibs(
            params.sibsRef,
            params.alias,
            params.contractNumber
        )
            .andThen(Observable.just(AccountContractsState.ContractsLoadingState))
            .cast(AccountContractsState::class.java)
            .startWith(AccountContractsState.ContractsEmptyState)
            .onErrorReturn(::mapConfigurationsError)
    }

    private fun loadContracts(): Observable<AccountContractsState> {
        // Emits SibsEmptyState first, then the mapped lists. A failed fetch becomes
        // OnContractAndSibsReferencesError, not OnConfigurationsError.
        return accountRepository.getContracts()
            .flatMapObservable(::mapContracts)
            .cast(AccountContractsState::class.java)
            .startWith(AccountContractsState.SibsEmptyState)
            .onErrorReturn(::mapSibsReferencesError)
    }

    private fun mapContracts(it: MobilityContracts): Observable<AccountContractsState> {
        // Rebuilds each reference and contract as the aliased model types, copying every plates
        // collection into a new ArrayList.
        return Observable.just(
            AccountContractsState.OnContractAndSibsReferencesReceived(
                it.talreZoSibsReferences.map { SibsReference(it.id, ArrayList(it.plates)) },
                it.talreZoContracts.map { Contract(it.id, it.address, ArrayList(it.plates)) }
            )
        )
    }

    // Merges the view's intents into a single state stream rendered on the main thread
    override fun bindIntents() {
        // switchMap drops a still-running request when the same intent fires again.
        // distinctUntilChanged skips a state equal to the one before it. For example,
        // ContractsEmptyState from loadSession followed directly by ContractsEmptyState from
        // updateConfigurations is rendered only once.
        subscribeViewState(
            Observable.merge(
                intent(ConfigureAccountView::backPressFlow).switchMap { loadContracts() },

                intent(ConfigureAccountView::configureAccountRequests)
                    .switchMap { updateConfigurations(it) },

                intent(ConfigureAccountView::unitSubject)
                    .switchMap { loadSession() }
            )
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()),
            StateRenderer<AccountContractsState>::renderState
        )
    }

    private fun mapSibsReferencesError(it: Throwable): AccountContractsState {
        return AccountContractsState.OnContractAndSibsReferencesError(it)
    }

    private fun mapConfigurationsError(it: Throwable): AccountContractsState {
        return AccountContractsState.OnConfigurationsError(it)
    }

    fun getSettings(): ConfigureMyAccountData {
        return settingsInteractor.getAccountData()
    }
}
