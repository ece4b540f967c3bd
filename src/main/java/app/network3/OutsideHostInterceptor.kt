package app.network3

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the requests for the HERE and Mapbox hosts to [replacement] (scheme, host and port; the
 * path and query stay), for runs and tests against the replacement server. Null leaves them as
 * they are.
 */
class OutsideHostInterceptor(private val replacement: HttpUrl?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url().host()
        if (replacement == null || OUTSIDE_DOMAINS.none { host == it || host.endsWith(".$it") }) {
            return chain.proceed(request)
        }
        val url = request.url().newBuilder()
            .scheme(replacement.scheme())
            .host(replacement.host())
            .port(replacement.port())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        /** System property naming the replacement server, e.g. http://127.0.0.1:8080/. */
        const val PROPERTY = "vvm.outsideHostsUrl"

        private val OUTSIDE_DOMAINS = listOf("here.com", "hereapi.com", "mapbox.com")

        fun fromSystemProperty() = OutsideHostInterceptor(System.getProperty(PROPERTY)?.let { HttpUrl.parse(it) })
    }
}
