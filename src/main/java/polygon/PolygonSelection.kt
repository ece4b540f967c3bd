package polygon

import app.model.Coordinates

/**
 * The off-street park picked on the map, with the user's position the detail is measured from.
 */
data class PolygonSelection(
    val polygonId: Int,
    val coordinates: Coordinates
)
