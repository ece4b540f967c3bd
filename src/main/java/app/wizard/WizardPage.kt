/*
 * Holds the three resource ids that make up one wizard page.
 */
package app.wizard

data class WizardPage(
    val titleStringResource: Int,
    val imageResource: Int,
    val infoStringResource: Int
)
