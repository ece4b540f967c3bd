package app.network3

import app.network2.SessionStore
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import pe.m_2

class SessionHeaderInterceptor(
    private val session: SessionStore,
    private val appVersion: String,
    private val brokerBaseUrl: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The full URL string is needed for both the base-URL match and the endpoint checks.
        val url = originalRequest.url.toUrl().toString()

        // Matching ignores case because both sides are lowercased with Locale.ROOT.
        if (m_2.P(url.lowercase(Locale.ROOT), brokerBaseUrl.lowercase(Locale.ROOT), false, 2, null)) {
            val request = originalRequest.newBuilder().apply {
                // Add app version header
                a("AppVersion", appVersion)

                // Add session token header
                val token = session.token
                // The fallback token is used when no token is stored, or when the call adding the
                // stored one yields null.
                if (token == null || a("SessionToken", token) == null) {
                    // Add default session token when none is stored, except for these endpoints
                    if (!m_2.w(url, "Login", false, 2, null) && !m_2.w(url, "GetSettings", false, 2, null) &&
                        !m_2.w(url, "RecoverPassword", false, 2, null) &&
                        !m_2.w(url, "GetVersionInformation", false, 2, null)) {
                        a("SessionToken", "2")
                    }
                }
            }

            return chain.proceed(request.build())
        }

        // Requests that do not match the broker base URL go through unchanged.
        return chain.proceed(originalRequest)
    }
}
