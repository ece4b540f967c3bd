/*
 * Immutable value pairing an alias string with the x509Base64encoded certificate string.
 */
package app.certificate

data class Certificate(
    val alias: String,
    val x509Base64encoded: String
)
