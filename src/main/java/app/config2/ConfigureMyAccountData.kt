/*
 * Holds a title, a message, a bold message part and a label as one immutable value.
 */
package app.config2

data class ConfigureMyAccountData(
    val title: String,
    val msg: String,
    val msgBold: String,
    val label: String
)
