/*
 * A bare Throwable subtype with no message or cause, recognised only by its type.
 */
package app.errors

class ParseException : Throwable()
