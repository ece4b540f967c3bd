package app.model

/**
 * Class storing lists of Via Verde SIBS references and Via Verde contracts.
 *
 * @param talreZoSibsReferences List containing all possible references.
 * @param talreZoContracts List containing all possible contracts.
 */
data class MobilitySibsContracts(
    val talreZoSibsReferences: List<TalreZoSibsReference>,
    val talreZoContracts: List<TalreZoContract>
)
