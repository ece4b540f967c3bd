package app.model

/**
 * Class storing lists of Via Verde SIBS references and Via Verde contracts.
 *
 * @param TalreZoSibsReference List containing all possible references.
 * @param TalreZoContract List containing all possible contracts.
 */
data class MobilitySibsContracts(
    val TalreZoSibsReference: List<TalreZoSibsReference>,
    val TalreZoContract: List<TalreZoContract>
)
