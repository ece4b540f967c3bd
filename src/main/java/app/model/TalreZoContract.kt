package app.model

/**
 * Data class describing a Via Verde contract.
 *
 * @param id Unique identifier of the contract
 * @param address Via Verde account's address
 * @param plates List containing the associated vehicle's plates
 */
data class TalreZoContract(
    val id: Long,
    val address: String,
    val plates: List<String>
)
