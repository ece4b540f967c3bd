/*
 * Registers a security provider under the name AndroidKeyStore that answers KeyStore and AES
 * KeyGenerator requests from one shared in-memory map. install() adds the provider if no provider
 * of that name exists yet. After that, a KeyGenerator taken from this provider and given a
 * KeyGenParameterSpec makes a real AES key through SunJCE and files it under the spec's alias. The
 * Store engine then reads, lists and deletes entries in that same map. The map sits in the object
 * rather than in any Store, so keys outlive every Store instance.
 */
package app.ui

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * The host's part of the device keystore, for tests that start the app under Robolectric: Android's
 * "AndroidKeyStore" provider (which EncryptedSharedPreferences' MasterKey and Tink ask for) is not
 * there, so this one keeps plain AES keys in memory under their aliases.
 */
object TestKeyStore {
    /**
     * Providers are looked up by this string, so it must match the name callers pass to
     * getInstance.
     */
    private const val NAME = "AndroidKeyStore"
    /**
     * The Generator writes to this map and each Store reads from it.
     */
    private val keys = HashMap<String, Key>()

    fun install() {
        // The name check means repeated calls register only once. addProvider appends at the
        // lowest priority, so a KeyGenerator asked for "AES" without a provider name still comes
        // from an earlier provider.
        if (Security.getProvider(NAME) == null) Security.addProvider(KeyStoreProvider())
    }

    private class KeyStoreProvider : Provider(NAME, 1.0, "in-memory Android keystore for tests") {
        init {
            // The mapping names the engine classes, which are created by reflection, so Store and
            // Generator need public no-argument constructors.
            put("KeyStore.$NAME", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Any held alias reports the time of the call, not the time it was stored. An unknown
         * alias gives null.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        /**
         * A second key under the same alias replaces the first. The password and chain are
         * dropped.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * The keys are copied to a list first, so deleting entries while enumerating does not
         * disturb the enumeration.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = alias in keys
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = alias in keys
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Both load and store do nothing, so load(null) succeeds and entries only ever exist in
         * memory.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class Generator : KeyGeneratorSpi() {
        /**
         * Set only by the spec-based engineInit. Generating a key before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var spec: KeyGenParameterSpec

        /**
         * Size-only initialisation carries no alias to file the key under, so only the spec form
         * is accepted.
         */
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Any other kind of AlgorithmParameterSpec fails here with ClassCastException.
            spec = params as KeyGenParameterSpec
        }

        override fun engineGenerateKey(): SecretKey {
            // SunJCE is named explicitly so the request does not come back to this provider. On a
            // JVM without SunJCE this throws NoSuchProviderException.
            val generator = KeyGenerator.getInstance("AES", "SunJCE")
            generator.init(spec.keySize)
            // A keySize of 256 gives a 32-byte key. It is stored under keystoreAlias, replacing
            // any earlier key with that alias.
            return generator.generateKey().also { keys[spec.keystoreAlias] = it }
        }
    }
}
