/*
 * Builds an OkHttp client builder whose TLS socket factory uses the platform's default X.509 trust
 * manager.
 */
package app.network2

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object TrustAllSsl {

    /**
     * Builds an OkHttp client builder configured to validate X.509 server
     * certificates and host names with the platform defaults.
     */
    fun buildClient(): OkHttpClient.Builder {
        val defaultTrustManager = trustManager()
        val trustManagers = arrayOf<TrustManager>(defaultTrustManager)

        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustManagers, SecureRandom())

        val sslSocketFactory = sslContext.socketFactory

        // OkHttp needs the trust manager that matches the socket factory's context, so the same
        // instance is passed with it.
        return OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, defaultTrustManager)
    }

    /**
     * A null KeyStore loads the system default trust anchors. first() throws
     * NoSuchElementException if no X509TrustManager is returned.
     */
    fun trustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
