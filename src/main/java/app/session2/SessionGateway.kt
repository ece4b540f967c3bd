/*
 * Contract for observing and ending a session and for saving and refreshing its token.
 */
package app.session2

import io.reactivex.Completable

interface SessionGateway {
    fun observeSession(): Completable
    fun logout()
    fun saveToken(token: String)
    fun refreshToken(token: String): Completable
}
