package app.model

/**
 * Data class describing a Via Verde SIBS reference.
 *
 * @param id Unique identifier of the Via Verde SIBS reference
 * @param plates List containing the associated vehicle's plates
 */
data class TalreZoSibsReference(
    val id: Long,
    val plates: List<String>
)
