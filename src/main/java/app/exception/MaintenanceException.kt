/*
 * Throwable with no message or cause, so only its type conveys meaning.
 */
package app.exception

class MaintenanceException : Throwable()
