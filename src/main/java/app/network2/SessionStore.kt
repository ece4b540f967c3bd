/*
 * Holds a mutable, nullable session token plus a clear operation.
 */
package app.network2

interface SessionStore {
    var token: String?
    fun clear()
}
