/*
 * Starts a startup step asynchronously and reports its Boolean result.
 */
package app.startup2

import io.reactivex.Single

interface Initializer {
    fun initialize(): Single<Boolean>
}
