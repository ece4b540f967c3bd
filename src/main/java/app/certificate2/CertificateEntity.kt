/*
 * Immutable value holding an alias string and a second string, compared field by field as a data
 * class.
 */
package app.certificate2

data class CertificateEntity(
    val alias: String,
    val x509Base64encoded: String
)
