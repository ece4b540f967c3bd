package app.network3

import app.network2.CredentialsStore
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor(private val environment: CredentialsStore) : Interceptor {
    /**
     * Read on every request: the remote config saves the credentials after the clients are built.
     */
    private val authHeader get() = Credentials.basic(environment.basicAuthUser, environment.basicAuthPassword)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Authorization", authHeader)
            .build()
        return chain.proceed(request)
    }
}
