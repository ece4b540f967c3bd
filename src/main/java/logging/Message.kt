/*
 * Wraps one log message string with value equality.
 */
package logging

data class Message(val message: String)
