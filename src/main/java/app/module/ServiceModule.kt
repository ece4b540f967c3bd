/*
 * Binds the app's repository and service interfaces to concrete implementations for Dagger. Most
 * providers wrap the ParkingServiceApi client that NetworkModule builds over ApiProvider. Others
 * take the AppStorage from HawkRepositoryModule, the SessionStore, a VehicleStore or the Context.
 * No provider here has a scope annotation, so Dagger calls it again for each injection, and each
 * call constructs a new object. The session provider near the end consumes two bindings made
 * earlier in this class: the SessionRepository and the SessionGateway.
 */
package app.module

import app.session2.SessionGateway
import android.app.AlarmManager
import android.content.Context
import android.location.Geocoder
import api.client.GeocodingApi
import api.client.ParkingServiceApi
import api.auth.AuthApi
import dagger.Module
import dagger.Provides
import app.storage.VehicleStore
import geo.api.LocationSearchApi
import login.di.LoginSubcomponentFactory
import app.repository.SessionRepository
import lorverio.LorveRio
import app.network2.SessionStore
import app.config.RemoteConfigProvider
import parking.session.repository.ParkingSessionRepository
import app.repository2.AnalyticsSdkManager
import app.repository2.AppUsageRepositoryImpl
import app.repository2.AuthRepositoryImpl
import app.repository2.DeviceInfoProvider
import app.repository2.HistoryRepository
import app.repository2.LocationRepository
import app.repository2.NotificationRepository
import app.repository2.NotificationScheduler
import app.repository2.ParkingRepository
import app.repository2.ParticipantRepository
import app.repository2.SessionRepositoryImpl
import app.repository2.TermsRepository
import app.repository2.UserRepositoryImpl
import app.repository2.VehicleRepositoryImpl
import app.repository2.VersionRepositoryImpl
import app.config2.RemoteConfigAccess
import app.common.source.StateSource
import jh.StateProvider
import ui.AppStorage
import api.TripDataApi
import vehicles.VehicleRepository

@Module
class ServiceModule {
    /**
     * Returns the fully qualified app.api.LorveRio, a different type from the imported
     * lorverio.LorveRio bound further down, so the two bindings do not collide.
     */
    @Provides
    fun provideTripRepository(
        networkRepository: ParkingServiceApi,
        hawkRepository: AppStorage,
        session: SessionStore
    ): app.api.LorveRio {
        return UserRepositoryImpl(networkRepository, hawkRepository, session)
    }

    /**
     * Needs only the Context; this SessionGateway is what provideWhatsNewRepository later receives
     * as adobeRepository.
     */
    @Provides
    fun provideAnalyticsTracker(context: Context): SessionGateway = AnalyticsSdkManager(context)

    @Provides
    fun provideFavouritesRepository(networkRepository: ParkingServiceApi): StateProvider {
        return VersionRepositoryImpl(networkRepository)
    }

    @Provides
    fun provideBookingRepository(networkRepository: ParkingServiceApi): AuthApi {
        return AuthRepositoryImpl(networkRepository)
    }

    @Provides
    fun provideNotificationRepository(context: Context): RemoteConfigProvider = DeviceInfoProvider(context)

    /**
     * A new Geocoder is built from the Context on every call and passed last, after the geocoding
     * API, VehicleStore and AppStorage.
     */
    @Provides
    fun provideLorveRio(
        mapBoxApi: GeocodingApi,
        database: VehicleStore,
        hawkRepository: AppStorage,
        context: Context
    ): LorveRio = LocationRepository(mapBoxApi, database, hawkRepository, Geocoder(context))

    @Provides
    fun provideRouteRepository(networkRepository: ParkingServiceApi): LocationSearchApi {
        return HistoryRepository(networkRepository)
    }

    /**
     * Context, AlarmManager and AppStorage go to NotificationScheduler in this order.
     */
    @Provides
    fun provideReminderScheduler(
        context: Context,
        alarmManager: AlarmManager,
        hawkRepository: AppStorage
    ): ParkingSessionRepository {
        return NotificationScheduler(
            context,
            alarmManager,
            hawkRepository
        )
    }

    @Provides
    fun provideVehicleRepository(networkRepository: ParkingServiceApi): TripDataApi {
        return ParticipantRepository(networkRepository)
    }

    /**
     * Returns app.parking.remote.LorveRio, a third distinct type with that simple name.
     */
    @Provides
    fun providePaymentRepository(networkRepository: ParkingServiceApi): app.parking.remote.LorveRio {
        return ParkingRepository(networkRepository)
    }

    @Provides
    fun provideHistoryRepository(networkRepository: ParkingServiceApi): StateSource {
        return TermsRepository(networkRepository)
    }

    /**
     * The SessionRepository argument is the NotificationRepository from provideUserRepository, and
     * the SessionGateway is the AnalyticsSdkManager from provideAnalyticsTracker. The result type,
     * session.SessionRepository, differs from the imported SessionRepository.
     */
    @Provides
    fun provideWhatsNewRepository(
        cynoTiaRepositoryImpl: SessionRepository,
        hawkRepository: AppStorage,
        session: SessionStore,
        settingsInteractor: RemoteConfigAccess,
        adobeRepository: SessionGateway
    ): session.SessionRepository {
        return SessionRepositoryImpl(
            cynoTiaRepositoryImpl,
            hawkRepository,
            session,
            settingsInteractor,
            adobeRepository
        )
    }

    @Provides
    fun provideWhatsNewStore(hawkRepository: AppStorage): LoginSubcomponentFactory {
        return AppUsageRepositoryImpl(hawkRepository)
    }

    /**
     * Only provider here that combines the network client with the local VehicleStore.
     */
    @Provides
    fun provideCacheRepository(
        networkRepository: ParkingServiceApi,
        database: VehicleStore
    ): VehicleRepository {
        return VehicleRepositoryImpl(networkRepository, database)
    }

    /**
     * This binding feeds provideWhatsNewRepository, so changing it also changes what backs that
     * session repository.
     */
    @Provides
    fun provideUserRepository(networkRepository: ParkingServiceApi): SessionRepository {
        return NotificationRepository(networkRepository)
    }
}
