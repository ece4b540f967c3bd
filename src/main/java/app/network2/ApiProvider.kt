/*
 * Exposes the backend base URL alongside the two Retrofit service interfaces.
 */
package app.network2

interface ApiProvider {
    val baseUrl: String
    val lorveRio: LorveRio
    val hereApi: HereApi
}
