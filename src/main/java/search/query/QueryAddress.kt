/*
 * Pairs a search text with an optional coordinate; either coordinate may be null.
 */
package search.query

data class QueryAddress(
    val query: String,
    val latitude: Double?,
    val longitude: Double?
)
