package app.network3

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor(user: String, password: String) : Interceptor {
    /**
     * Built once at construction, so every request carries the same credentials.
     */
    private val authHeader = Credentials.basic(user, password)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Authorization", authHeader)
            .build()
        return chain.proceed(request)
    }
}
