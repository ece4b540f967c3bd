/*
 * Adds an AppVersion header and a SessionToken header only to requests whose URL starts with the
 * broker base URL, compared case-insensitively; other requests pass through unchanged. The token
 * is read from SessionStore on every request. When none is stored, a fixed fallback token is sent,
 * except to the login, settings, password-recovery and version-information endpoints.
 */
package app.network3

import app.network2.SessionStore
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class SessionHeaderInterceptor(
    private val session: SessionStore,
    private val appVersion: String,
    private val brokerBaseUrl: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val url = originalRequest.url().url().toString()

        if (url.lowercase(Locale.ROOT).startsWith(brokerBaseUrl.lowercase(Locale.ROOT))) {
            val request = originalRequest.newBuilder().apply {
                // Add app version header
                addHeader("AppVersion", appVersion)

                // Add session token header
                val token = session.token
                // Only a null token reaches the fallback branch, because addHeader returns the
                // builder and never null.
                if (token == null || addHeader("SessionToken", token) == null) {
                    // Add default session token when none is stored, except for these endpoints
                    if (!url.contains("Login") && !url.contains("GetSettings") &&
                        !url.contains("RecoverPassword") &&
                        !url.contains("GetVersionInformation")) {
                        addHeader("SessionToken", "2")
                    }
                }
            }

            return chain.proceed(request.build())
        }

        return chain.proceed(originalRequest)
    }
}
