package app.validation

/**
 * One contract the server listed: its id and its address.
 */
class FieldError(val id: String?, val address: String?)
