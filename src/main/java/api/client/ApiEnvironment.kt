/*
 * Implements CredentialsStore with four strings that only saveCredentials can change; until it
 * runs, each reads back as empty.
 */
package api.client

import app.network2.CredentialsStore

/**
 * Holds in memory what the remote config gives for the backend; empty until saveCredentials.
 */
class ApiEnvironment : CredentialsStore {
    override var baseUrl: String = ""
        private set
    override var basicAuthUser: String = ""
        private set
    override var basicAuthPassword: String = ""
        private set
    override var urlValidator: String = ""
        private set

    /**
     * The password comes before the user here, the reverse of the property order, so callers must
     * pass them in this order.
     */
    override fun saveCredentials(baseUrl: String, basicAuthPassword: String, basicAuthUser: String, urlValidator: String) {
        this.baseUrl = baseUrl
        this.basicAuthPassword = basicAuthPassword
        this.basicAuthUser = basicAuthUser
        this.urlValidator = urlValidator
    }

    companion object {
        /**
         * One shared instance for callers that do not create their own.
         */
        val default = ApiEnvironment()
    }
}
