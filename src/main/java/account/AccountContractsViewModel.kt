package account

import app.session.base.StateRenderer
import app.config2.ConfigureMyAccountData
import app.config2.RemoteConfigAccess
import contracts.Contract
import contracts.SetContractParams
import contracts.SibsReference
import d8.c_2
import ga.k_2
import ja.a_2
import app.model.MobilityContracts
import service.AccountService
import session.SessionInteractor

/**
 * Each of the three view intents starts its own request chain, while getSettings reads remote
 * config directly outside that state stream.
 */
class AccountContractsViewModel(
    private val accountRepository: AccountService,
    private val sessionInteractor: SessionInteractor,
    private val settingsInteractor: RemoteConfigAccess
) : c_2<ConfigureAccountView, AccountContractsState>() {

    private fun loadSession(): k_2<AccountContractsState> {
        return sessionInteractor.refreshSession()
            .c(k_2.K(AccountContractsState.SessionEmptyState))
            .l(AccountContractsState::class.java)
            .Y(AccountContractsState.ContractsEmptyState)
    }

    /**
     * The contract id, reference and plate are passed on in that order. mapConfigurationsError is
     * attached here, so failures of this call stay apart from contract-loading errors.
     */
    private fun updateConfigurations(params: SetContractParams): k_2<AccountContractsState> {
        return accountRepository.setMobilityContractBySibs(
            params.contractId,
            params.reference,
            params.plate
        )
            .c(k_2.K(AccountContractsState.ContractsLoadingState))
            .l(AccountContractsState::class.java)
            .Y(AccountContractsState.ContractsEmptyState)
            .T(::mapConfigurationsError)
    }

    private fun loadContracts(): k_2<AccountContractsState> {
        return accountRepository.getContracts()
            .j(::mapContracts)
            .l(AccountContractsState::class.java)
            .Y(AccountContractsState.SibsEmptyState)
            .T(::mapSibsReferencesError)
    }

    /**
     * The plates are copied into new ArrayLists, so each SibsReference and Contract holds its own
     * list. Empty inputs give empty lists.
     */
    private fun mapContracts(it: MobilityContracts): k_2<AccountContractsState> {
        return k_2.K(
            AccountContractsState.OnContractAndSibsReferencesReceived(
                it.talreZoSibsReferences.map { SibsReference(it.id, ArrayList(it.plates)) },
                it.talreZoContracts.map { Contract(it.id, it.address, ArrayList(it.plates)) }
            )
        )
    }

    // Merges the view's intents into a single state stream rendered on the main thread
    override fun f() {
        j(
            k_2.N(
                h(ConfigureAccountView::loadContractsIntent).f0 { loadContracts() },

                h(ConfigureAccountView::configureAccountRequests)
                    .f0 { updateConfigurations(it) },

                h(ConfigureAccountView::getUnitSubject)
                    .f0 { loadSession() }
            )
                .v()
                .Q(a_2.a()),
            StateRenderer<AccountContractsState>::renderState
        )
    }

    /**
     * Used only by the contracts-loading chain. The throwable is kept unchanged for the renderer.
     */
    private fun mapSibsReferencesError(it: Throwable): AccountContractsState {
        return AccountContractsState.OnContractAndSibsReferencesError(it)
    }

    private fun mapConfigurationsError(it: Throwable): AccountContractsState {
        return AccountContractsState.OnConfigurationsError(it)
    }

    /**
     * Returned as-is on every call, with no caching in this class.
     */
    fun getSettings(): ConfigureMyAccountData {
        return settingsInteractor.getAccountData()
    }
}
