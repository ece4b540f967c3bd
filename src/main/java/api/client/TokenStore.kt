package api.client

import app.network2.SessionStore

/**
 * The one session store of the process: the broker token set at login, sent by the session header
 * interceptor, dropped at logout.
 */
class TokenStore private constructor() : SessionStore {

    @Volatile
    override var token: String? = null

    override fun clear() {
        token = null
    }

    companion object {
        private val instance = TokenStore()

        @JvmStatic
        fun getInstance(): TokenStore = instance
    }
}
