package app.supportsettings

/**
 * The part of the app settings the support screen uses: the FAQ page address.
 */
data class Settings2(val urlFAQs: String)
