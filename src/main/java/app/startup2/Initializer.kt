package app.startup2

import ga.Single

interface Initializer {
    /**
     * Startup step whose outcome arrives asynchronously as a single Boolean value.
     */
    fun initialize(): Single<Boolean>
}
