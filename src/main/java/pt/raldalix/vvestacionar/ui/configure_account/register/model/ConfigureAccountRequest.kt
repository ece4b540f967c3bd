package pt.raldalix.vvestacionar.ui.configure_account.register.model

/**
 * What the configure-account form sends, in the order AccountService.setMobilityContractBySibs
 * takes it: the SIBS payment reference, the parking nickname and the contract number.
 */
data class ConfigureAccountRequest(
    val sibsRef: String,
    val alias: String,
    val contractNumber: String
)
