package app.validation

/**
 * One SIBS reference the server listed: its id and its plates.
 */
class FieldWarning(val id: String?, val plates: String?)
