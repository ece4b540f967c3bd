package app.network

import app.certificate.PinnedCertificate
import app.certificate2.CertificateEntity
import app.config.RemoteConfigRepository
import app.network2.ApiProvider
import app.network2.CredentialsStore
import app.network2.HereApi
import app.network2.LorveRio
import app.network2.SessionStore
import app.network3.BasicAuthInterceptor
import app.network3.SessionHeaderInterceptor
import bm.t_2
import cm.g_2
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
import xe.g0_2
import xe.i_2
import xe.l_2
import xe.z_2

class ServiceProvider(
        private val environment: CredentialsStore,
        session: SessionStore,
        pinCertificates: kotlin.Boolean,
        appVersion: String,
        private val remoteConfigRepository: RemoteConfigRepository
) : ApiProvider {
    private val certificates: Lazy<List<PinnedCertificate>>
    private val fallbackCertificates: Lazy<List<PinnedCertificate>>
    private val sessionClientBuilder: z_2.a_2
    private val loggingClientBuilder: z_2.a_2
    private val plainClientBuilder: z_2.a_2

    private val loggingClient: z_2
    private val plainClient: z_2
    private val sessionClient: z_2

    private val gson: Gson
    private val parkingRetrofitBuilder: t_2.b_2
    private val loggingRetrofitBuilder: t_2.b_2
    private val plainRetrofitBuilder: t_2.b_2

    private val parkingServices: Lazy<LorveRio>
    private val mapboxServices: Lazy<HereApi>
    private val hereRouterServices: Lazy<HereApi>

    init {
        certificates = lazy { remoteConfigRepository.getCertificates().map { CertificateEntity.map(it) } }
        fallbackCertificates = lazy { remoteConfigRepository.getFallbackCertificates().map { CertificateEntity.map(it) } }

        // Create clients for server communications -----------------------------------------------------------------------------------------------------------------------
        sessionClientBuilder = createClient(pinCertificates, getCertificates())
                .b(SessionHeaderInterceptor(session, appVersion, environment.username))
                .b(BasicAuthInterceptor(environment.sessionToken, environment.password))

        loggingClientBuilder = z_2.a_2()
                .a(kf.a_2().apply { b(kf.a_2.a_3.BODY) }) // Create an http logger
                .b(SessionHeaderInterceptor(session, appVersion, environment.username))
                .b(BasicAuthInterceptor(environment.sessionToken, environment.password))

        plainClientBuilder = z_2.a_2()
                .a(kf.a_2().apply { b(kf.a_2.a_3.BODY) })  // Create an http logger
                .b(SessionHeaderInterceptor(session, appVersion, environment.username))

        // Define timeouts
        loggingClient = loggingClientBuilder
                .f(30, TimeUnit.SECONDS)
                .P(60, TimeUnit.SECONDS)
                .S(15, TimeUnit.SECONDS)
                .d()
        plainClient = plainClientBuilder
                .f(30, TimeUnit.SECONDS)
                .P(60, TimeUnit.SECONDS)
                .S(15, TimeUnit.SECONDS)
                .d()
        sessionClient = sessionClientBuilder
                .f(30, TimeUnit.SECONDS)
                .P(60, TimeUnit.SECONDS)
                .S(15, TimeUnit.SECONDS)
                .d()

        // Create retrofit services ---------------------------------------------------------------------------------------------------------------------------------------
        gson = GsonBuilder().create()
        parkingRetrofitBuilder = t_2.b_2()
                .a(g_2.d())
                .b(dm.a_2.f(gson))
                .g(sessionClient)
        loggingRetrofitBuilder = t_2.b_2()
                .a(g_2.d())
                .b(dm.a_2.f(gson))
                .g(loggingClient)
        plainRetrofitBuilder = t_2.b_2()
                .a(g_2.d())
                .b(dm.a_2.f(gson))
                .g(plainClient)

        parkingServices = lazy { parkingRetrofitBuilder.c(environment.username).e().b(LorveRio::class.java) } // Create endpoint interface short-cuts.
        mapboxServices = lazy { loggingRetrofitBuilder.c("https://api.mapbox.com/").e().b(HereApi::class.java) } // Create endpoint interface short-cuts.
        hereRouterServices = lazy { plainRetrofitBuilder.c("https://router.hereapi.com/").e().b(HereApi::class.java) } // Create endpoint interface short-cuts.
    }

    private fun buildConnectionSpec() =
            l_2.a_2(l_2.h)
                    .f(g0_2.TLS_1_2) // Only TLS 1.2 is supported
                    .c(i_2.Z0, i_2.d1, i_2.k0)
                    .a()

    private fun parseCertificates(certificates: List<PinnedCertificate>): List<Certificate> {
        val factory = CertificateFactory.getInstance("X.509")
        return certificates.map {
            val input = ByteArrayInputStream(it.encodedCertificate.toByteArray(Charsets.UTF_8))
            factory.generateCertificate(input)
        }
    }

    private fun createTrustManager(mainCertificates: List<PinnedCertificate>, parsedCertificates: List<Certificate>): X509TrustManager {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null, null)
        mainCertificates.forEachIndexed { index, certificate ->
            keyStore.setCertificateEntry(certificate.alias, parsedCertificates[index])
        }
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private fun createSslContext(mainCertificates: List<PinnedCertificate>, parsedCertificates: List<Certificate>): SSLContext {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(createTrustManager(mainCertificates, parsedCertificates)), null)
        return sslContext
    }

    private fun buildSecureClient(): z_2.a_2 {
        val clientBuilder = z_2.a_2()
                .g(listOf(buildConnectionSpec()))

        var parsedFallbackCertificates: List<Certificate> = emptyList()
        try {
            parsedFallbackCertificates = parseCertificates(getFallbackCertificates())
            val mainCertificates = getCertificates()
            val parsedCertificates = parseCertificates(mainCertificates)
            val trustManager = createTrustManager(mainCertificates, parsedCertificates)
            val sslContext = createSslContext(mainCertificates, parsedCertificates)
            val sslSocketFactory = sslContext.socketFactory
            clientBuilder.R(sslSocketFactory, trustManager)
        } catch (ignored: CertificateException) {
        } catch (ignored: IOException) {
        } catch (ignored: KeyStoreException) {
        } catch (ignored: NoSuchAlgorithmException) {
        } catch (ignored: KeyManagementException) { }

        // Pin the fallback certificates for the parking host
        val certificatePinner = xe.g_2.a_2()
        val pins = parsedFallbackCertificates.map { certificate: Certificate -> xe.g_2.d.a(certificate) }
        clientBuilder.e(certificatePinner.a("parking.example", *pins.toTypedArray()).b())
        return clientBuilder
    }

    private fun createClient(pinCertificates: kotlin.Boolean, certificates2: List<PinnedCertificate>?): z_2.a_2 =
            if (!pinCertificates || certificates2 == null) {
                z_2.a_2()
            } else {
                buildSecureClient()
            }

    private fun getCertificates(): List<PinnedCertificate> = certificates.value
    private fun getThirdNoAuthServices(): HereApi = hereRouterServices.value
    private fun getFallbackCertificates(): List<PinnedCertificate> = fallbackCertificates.value
    private fun getParkingServices(): LorveRio = parkingServices.value

    override fun getBaseUrl(): String = environment.deviceId
    override fun getLorveRio(): LorveRio = getParkingServices()
    override fun getHereApi(): HereApi = getThirdNoAuthServices()
}
