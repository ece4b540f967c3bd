/*
 * Builds three OkHttp clients and three lazily created Retrofit interfaces, and exposes two of
 * those interfaces plus a base URL through ApiProvider. All setup runs in init: builders are
 * assembled, given identical timeouts and built, then wrapped in Retrofit builders sharing one
 * Gson, whose services are created only on first access. Only the session client can get custom
 * TLS: when pinCertificates is true, buildSecureClient trusts just the certificates from the
 * remote config repository and pins the fallback certificates for one host. A certificate or key
 * store failure there makes the constructor throw IllegalStateException.
 */
package app.network

import app.certificate.Certificate as PinnedCertificate
import app.certificate2.CertificateEntity
import app.repository.RemoteConfigRepository
import app.network2.ApiProvider
import app.network2.CredentialsStore
import app.network2.HereApi
import app.network2.LorveRio
import app.network2.SessionStore
import app.network3.BasicAuthInterceptor
import app.network3.OutsideHostInterceptor
import app.network3.SessionHeaderInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.CertificatePinner
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ServiceProvider(
        private val environment: CredentialsStore,
        session: SessionStore,
        pinCertificates: kotlin.Boolean,
        appVersion: String,
        private val remoteConfigRepository: RemoteConfigRepository
) : ApiProvider {
    /**
     * Trusted by the secure client; init reads it through getCertificates() as the argument to
     * createClient, so the remote config is queried during construction even when pinning is off.
     */
    private val certificates: Lazy<List<PinnedCertificate>>
    /**
     * Only read inside buildSecureClient, where these certificates become public-key pins for
     * parking.example.
     */
    private val fallbackCertificates: Lazy<List<PinnedCertificate>>
    private val sessionClientBuilder: OkHttpClient.Builder
    private val loggingClientBuilder: OkHttpClient.Builder
    private val plainClientBuilder: OkHttpClient.Builder

    /**
     * Serves the Mapbox service; logs full bodies and runs both the session and basic-auth network
     * interceptors.
     */
    private val loggingClient: OkHttpClient
    /**
     * Serves the HERE router service; same chain as loggingClient but without
     * BasicAuthInterceptor.
     */
    private val plainClient: OkHttpClient
    /**
     * Serves the parking service; the only client that can carry the custom TLS setup, and it has
     * no logging interceptor.
     */
    private val sessionClient: OkHttpClient

    private val gson: Gson
    private val parkingRetrofitBuilder: Retrofit.Builder
    private val loggingRetrofitBuilder: Retrofit.Builder
    private val plainRetrofitBuilder: Retrofit.Builder

    /**
     * Kotlin's lazy is synchronized by default, so each Retrofit interface is created once, on
     * first read, even with concurrent callers.
     */
    private val parkingServices: Lazy<LorveRio>
    private val mapboxServices: Lazy<HereApi>
    private val hereRouterServices: Lazy<HereApi>

    /**
     * Order matters: both certificate lazies must be assigned before createClient runs, because
     * its argument getCertificates() forces the main list at once.
     */
    init {
        certificates = lazy { remoteConfigRepository.getCertificates().map { PinnedCertificate(it.alias, it.x509Base64encoded) } }
        fallbackCertificates = lazy { remoteConfigRepository.getTalreZoCertificates().map { PinnedCertificate(it.alias, it.x509Base64encoded) } }

        // Create clients for server communications -----------------------------------------------------------------------------------------------------------------------
        sessionClientBuilder = createClient(pinCertificates, getCertificates())
                .addNetworkInterceptor(SessionHeaderInterceptor(session, appVersion, environment.baseUrl))
                .addNetworkInterceptor(BasicAuthInterceptor(environment))

        // The logger is an application interceptor, so it runs before the network interceptors and
        // does not see what they change on the request; network interceptors also run again for
        // each redirect or retry.
        loggingClientBuilder = OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.BODY) }) // Create an http logger
                .addInterceptor(OutsideHostInterceptor.fromSystemProperty())
                .addNetworkInterceptor(SessionHeaderInterceptor(session, appVersion, environment.baseUrl))
                .addNetworkInterceptor(BasicAuthInterceptor(environment))

        plainClientBuilder = OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.BODY) })  // Create an http logger
                .addInterceptor(OutsideHostInterceptor.fromSystemProperty())
                .addNetworkInterceptor(SessionHeaderInterceptor(session, appVersion, environment.baseUrl))

        // Define timeouts
        loggingClient = loggingClientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()
        // All three clients get the same limits: 30 s to connect, 60 s per read, 15 s per write.
        plainClient = plainClientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()
        sessionClient = sessionClientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()

        // Create retrofit services ---------------------------------------------------------------------------------------------------------------------------------------
        gson = GsonBuilder().create()
        // Each Retrofit builder pairs one client with the RxJava2 call adapter and a converter on
        // the shared Gson; baseUrl is set only when the matching lazy service is first built.
        parkingRetrofitBuilder = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(sessionClient)
        loggingRetrofitBuilder = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(loggingClient)
        plainRetrofitBuilder = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(plainClient)

        // environment.baseUrl is read on first access, not at construction, and later changes are
        // not picked up; Retrofit rejects a base URL whose path does not end in a slash, which
        // would throw here.
        parkingServices = lazy { parkingRetrofitBuilder.baseUrl(environment.baseUrl).build().create(LorveRio::class.java) } // Create endpoint interface short-cuts.
        mapboxServices = lazy { loggingRetrofitBuilder.baseUrl("https://api.mapbox.com/").build().create(HereApi::class.java) } // Create endpoint interface short-cuts.
        hereRouterServices = lazy { plainRetrofitBuilder.baseUrl("https://router.hereapi.com/").build().create(HereApi::class.java) } // Create endpoint interface short-cuts.
    }

    /**
     * Restricts the secure client to TLS 1.2 and three AES-128-GCM suites, so a server offering
     * only other versions or suites fails the handshake; as the only spec given, it also leaves no
     * cleartext spec, so http URLs fail on that client.
     */
    private fun buildConnectionSpec() =
            ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2) // Only TLS 1.2 is supported
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                    .build()

    /**
     * Keeps list order so createTrustManager can pair results by index. Each text's UTF-8 bytes go
     * straight to the factory, which reads DER or Base64 between BEGIN and END CERTIFICATE
     * markers; anything else throws CertificateException.
     */
    private fun parseCertificates(certificates: List<PinnedCertificate>): List<Certificate> {
        val factory = CertificateFactory.getInstance("X.509")
        return certificates.map {
            val input = ByteArrayInputStream(it.x509Base64encoded.toByteArray(Charsets.UTF_8))
            factory.generateCertificate(input)
        }
    }

    private fun createTrustManager(mainCertificates: List<PinnedCertificate>, parsedCertificates: List<Certificate>): X509TrustManager {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with null creates an empty key store, which is required before
        // setCertificateEntry or it throws KeyStoreException.
        keyStore.load(null, null)
        // Pairs entries by index, so parsedCertificates must come from
        // parseCertificates(mainCertificates); a repeated alias replaces the earlier entry, so
        // only the last certificate under that alias is trusted.
        mainCertificates.forEachIndexed { index, certificate ->
            keyStore.setCertificateEntry(certificate.alias, parsedCertificates[index])
        }
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Initialised from this key store alone, the manager accepts only chains ending at these
        // certificates, not the platform's CAs.
        trustManagerFactory.init(keyStore)
        // Throws NoSuchElementException if no X509TrustManager is produced; that exception is not
        // among those buildSecureClient wraps.
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private fun createSslContext(mainCertificates: List<PinnedCertificate>, parsedCertificates: List<Certificate>): SSLContext {
        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers and null SecureRandom select the defaults; the trust manager here is
        // built again from the same certificates.
        sslContext.init(null, arrayOf(createTrustManager(mainCertificates, parsedCertificates)), null)
        return sslContext
    }

    private fun buildSecureClient(): OkHttpClient.Builder {
        val clientBuilder = OkHttpClient.Builder()
                .connectionSpecs(listOf(buildConnectionSpec()))

        // Declared outside the try so the pinning step after it can use the parsed list.
        var parsedFallbackCertificates: List<Certificate> = emptyList()
        try {
            // Fallback certificates are parsed first, so a malformed fallback entry fails before
            // the main list is touched.
            parsedFallbackCertificates = parseCertificates(getFallbackCertificates())
            val mainCertificates = getCertificates()
            val parsedCertificates = parseCertificates(mainCertificates)
            val trustManager = createTrustManager(mainCertificates, parsedCertificates)
            val sslContext = createSslContext(mainCertificates, parsedCertificates)
            val sslSocketFactory = sslContext.socketFactory
            clientBuilder.sslSocketFactory(sslSocketFactory, trustManager)
        } catch (e: CertificateException) {
            // Each of the five checked failures becomes an IllegalStateException with its cause
            // attached, which aborts construction of ServiceProvider.
            throw IllegalStateException("Unable to configure trusted certificates", e)
        } catch (e: IOException) {
            throw IllegalStateException("Unable to configure trusted certificates", e)
        } catch (e: KeyStoreException) {
            throw IllegalStateException("Unable to configure trusted certificates", e)
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalStateException("Unable to configure trusted certificates", e)
        } catch (e: KeyManagementException) {
            throw IllegalStateException("Unable to configure trusted certificates", e)
        }

        // Pin the fallback certificates for the parking host
        val certificatePinner = CertificatePinner.Builder()
        // Each pin is sha256/ plus the Base64 SHA-256 hash of the certificate's public key; an
        // empty fallback list gives an empty pin array.
        val pins = parsedFallbackCertificates.map { certificate: Certificate -> CertificatePinner.pin(certificate) }
        // Pins apply only to parking.example; other hosts on this client are checked only by the
        // trust manager.
        clientBuilder.certificatePinner(certificatePinner.add("parking.example", *pins.toTypedArray()).build())
        return clientBuilder
    }

    /**
     * When pinCertificates is false or the list is null, the session client gets a bare builder
     * with default TLS and trust; otherwise buildSecureClient reads both certificate lists itself.
     */
    private fun createClient(pinCertificates: kotlin.Boolean, certificates2: List<PinnedCertificate>?): OkHttpClient.Builder =
            if (!pinCertificates || certificates2 == null) {
                OkHttpClient.Builder()
            } else {
                buildSecureClient()
            }

    private fun getCertificates(): List<PinnedCertificate> = certificates.value
    private fun getThirdNoAuthServices(): HereApi = hereRouterServices.value
    private fun getFallbackCertificates(): List<PinnedCertificate> = fallbackCertificates.value
    private fun getParkingServices(): LorveRio = parkingServices.value

    override val baseUrl: String get() = environment.urlValidator
    /**
     * Each read goes through the lazy field, so the first read builds the Retrofit interface and
     * later reads return that same instance.
     */
    override val lorveRio: LorveRio get() = getParkingServices()
    override val hereApi: HereApi get() = getThirdNoAuthServices()
}
