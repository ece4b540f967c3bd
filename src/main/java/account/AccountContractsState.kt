/*
 * The presenter below emits these states for rendering. States that carry data hold the fetched
 * lists or a throwable. The object states are singletons, so two emissions of the same object
 * compare equal.
 */
package account

import app.model.TalreZoContract as Contract
import app.model.TalreZoSibsReference as SibsReference

sealed class AccountContractsState {

    data class OnContractAndSibsReferencesReceived(
        val sibsReference: List<SibsReference>,
        val contracts: List<Contract>
    ) : AccountContractsState()

    data class OnContractAndSibsReferencesError(
        val error: Throwable
    ) : AccountContractsState()

    object SessionEmptyState : AccountContractsState()
    object ContractsEmptyState : AccountContractsState()
    object ContractsLoadingState : AccountContractsState()
    object SibsEmptyState : AccountContractsState()

    data class OnConfigurationsError(
        val error: Throwable
    ) : AccountContractsState()
}
