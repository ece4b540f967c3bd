/*
 * Wraps the shared ApiProvider in the parking service and geocoding API clients. ServiceModule's
 * repositories take these as their ParkingServiceApi and GeocodingApi inputs.
 */
package app.module

import api.client.GeocodingApi
import api.client.GeocodingApiClient
import api.client.ParkingServiceApi
import api.client.ParkingServiceApiClient
import dagger.Module
import dagger.Provides
import app.network2.ApiProvider

@Module
class NetworkModule {

    @Provides
    fun provideNetworkRepository(
            client: ApiProvider
    ): ParkingServiceApi = ParkingServiceApiClient(client)

    @Provides
    fun provideMapBoxApi(
        client: ApiProvider
    ): GeocodingApi = GeocodingApiClient(client)
}
