/*
 * Builds the presenter for a PassParking screen and injects it through inject. The Builder
 * defaults ten modules, requires both a ContextHolder and an AlarmManagerHolder, and passes all
 * twelve to the private constructor. passParkingPresenter requests two objects, parkingInteractor
 * and parkingSessionRepository, and each calls the repository methods it needs on its own rather
 * than reusing the other's results. No object is kept between calls, so each inject rebuilds the
 * whole chain.
 */
package di.passparking;

import api.auth.AuthApi;
import api.client.ParkingServiceApi;
import app.config.RemoteConfigProvider;
import app.config2.RemoteConfigAccess;
import app.network2.ApiProvider;
import app.session2.SessionGateway;
import geo.api.LocationSearchApi;

import app.module.AlarmManagerHolder;
import app.module.ContextHolder;
import app.module.EnvironmentModule;
import app.module.HawkRepositoryModule;
import app.module.NetworkModule;
import app.module.RealmModule;
import app.module.RemoteClientModule;
import app.module.ServiceModule;
import app.module.SessionModule;
import app.module.UseCaseFactory;
import app.parking3.ParkingInteractor;

import app.remoteconfig.AppSettingsFactory;
import dagger.internal.Preconditions;

import parking2.ParkingSessionRepository;

import pt.raldalix.vvestacionar.ui.common.view.PassParkingViewInjector;
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.pass_parking.PassParking;

import session.SessionRepository;

import ui.AppStorage;

import vehicles.VehicleRepository;

public final class PassParkingComponent implements PassParkingSubcomponent {

    /**
     * Assigned once in the constructor and shared by the provider methods; these module references
     * are the component's only state.
     */
    private final EnvironmentModule environmentModule;
    private final SessionModule sessionModule;
    private final AppSettingsFactory appSettingsFactory;
    private final RemoteClientModule remoteClientModule;
    private final NetworkModule networkModule;
    private final ServiceModule serviceModule;
    private final ContextHolder contextHolder;
    private final AlarmManagerHolder alarmManagerHolder;
    private final HawkRepositoryModule hawkRepositoryModule;
    private final RealmModule realmModule;
    private final UseCaseFactory useCaseFactory;
    private final PassParkingPresenterFactory passParkingPresenterFactory;

    private PassParkingComponent(PassParkingPresenterFactory passParkingPresenterFactory, UseCaseFactory useCaseFactory,
                                 ServiceModule serviceModule, RealmModule realmModule, NetworkModule networkModule,
                                 RemoteClientModule remoteClientModule, EnvironmentModule environmentModule,
                                 SessionModule sessionModule, HawkRepositoryModule hawkRepositoryModule,
                                 ContextHolder contextHolder, AlarmManagerHolder alarmManagerHolder,
                                 AppSettingsFactory appSettingsFactory) {
        this.environmentModule = environmentModule;
        this.sessionModule = sessionModule;
        this.appSettingsFactory = appSettingsFactory;
        this.remoteClientModule = remoteClientModule;
        this.networkModule = networkModule;
        this.serviceModule = serviceModule;
        this.contextHolder = contextHolder;
        this.alarmManagerHolder = alarmManagerHolder;
        this.hawkRepositoryModule = hawkRepositoryModule;
        this.realmModule = realmModule;
        this.useCaseFactory = useCaseFactory;
        this.passParkingPresenterFactory = passParkingPresenterFactory;
    }

    /**
     * Used by both parkingSessionRepository and parkingInteractor, so building one presenter runs
     * this twice.
     */
    private app.api.LorveRio accountRepository() {
        return serviceModule.provideTripRepository(apiClient(), appStorage(), sessionModule.provideSession());
    }

    /**
     * Context-only; reached directly by both interactor methods and again inside each
     * sessionRepository call, so four times per presenter.
     */
    private SessionGateway deviceRepository() {
        return serviceModule.provideAnalyticsTracker(contextHolder.getContext());
    }

    private AuthApi parkingRepository() {
        return serviceModule.provideBookingRepository(apiClient());
    }

    /**
     * Built from the context alone and passed to both interactor methods.
     */
    private RemoteConfigProvider locationRepository() {
        return serviceModule.provideNotificationRepository(contextHolder.getContext());
    }

    private AppStorage appStorage() {
        return hawkRepositoryModule.provideHawkRepository(contextHolder.getContext());
    }

    /**
     * Only parkingInteractor uses this.
     */
    private LocationSearchApi paymentRepository() {
        return serviceModule.provideRouteRepository(apiClient());
    }

    /**
     * Built by createParkingInteractor from nine inputs; worked count: apiClient runs five times
     * here (ticketRepository, vehicleRepository, parkingRepository, accountRepository, and
     * userRepository inside sessionRepository).
     */
    private ParkingSessionRepository parkingSessionRepository() {
        return useCaseFactory.createParkingInteractor(alarmRepository(), locationRepository(), ticketRepository(),
                vehicleRepository(), parkingRepository(), sessionRepository(), accountRepository(), deviceRepository(),
                appSettingsFactory.createAppSettings());
    }

    /**
     * The only user of alarmManagerHolder, which is why build requires an AlarmManagerHolder; it
     * also pulls in app storage.
     */
    private parking.session.repository.ParkingSessionRepository alarmRepository() {
        return serviceModule.provideReminderScheduler(contextHolder.getContext(),
                alarmManagerHolder.getAlarmManager(), appStorage());
    }

    private app.parking.remote.LorveRio ticketRepository() {
        return serviceModule.providePaymentRepository(apiClient());
    }

    /**
     * Built by createReservationInteractor from ten inputs; it reaches apiClient six times, one
     * more than parkingSessionRepository because of paymentRepository, so one presenter makes
     * eleven apiClient calls in total.
     */
    private ParkingInteractor parkingInteractor() {
        return useCaseFactory.createReservationInteractor(paymentRepository(), alarmRepository(), locationRepository(),
                ticketRepository(), vehicleRepository(), accountRepository(), parkingRepository(), sessionRepository(),
                deviceRepository(), appSettingsFactory.createAppSettings());
    }

    /**
     * Java evaluates the arguments left to right, so the parkingInteractor chain is built before
     * parkingSessionRepository; PassParkingUseCaseModule rejects a null result.
     */
    private PassParkingPresenter passParkingPresenter() {
        return PassParkingUseCaseModule.providePassParkingUseCase(passParkingPresenterFactory, parkingInteractor(), parkingSessionRepository());
    }

    /**
     * One call reaches apiClient once through userRepository and createAppSettings twice, via
     * remoteClient and settingsInteractor.
     */
    private SessionRepository sessionRepository() {
        return serviceModule.provideWhatsNewRepository(userRepository(), appStorage(), sessionModule.provideSession(),
                settingsInteractor(), deviceRepository());
    }

    private RemoteConfigAccess settingsInteractor() {
        return useCaseFactory.createRemoteConfigInteractor(appSettingsFactory.createAppSettings());
    }

    private ParkingServiceApi apiClient() {
        return networkModule.provideNetworkRepository(remoteClient());
    }

    private ApiProvider remoteClient() {
        return remoteClientModule.provideRemoteClient(environmentModule.provideEnvironment(),
                sessionModule.provideSession(), appSettingsFactory.createAppSettings());
    }

    private VehicleRepository vehicleRepository() {
        return serviceModule.provideCacheRepository(apiClient(), realmModule.provideRealmSource());
    }

    private app.repository.SessionRepository userRepository() {
        return serviceModule.provideUserRepository(apiClient());
    }

    /**
     * Sets only the presenter, with no cast of the view and no view state.
     */
    private PassParking injectPassParking(PassParking parking) {
        PassParkingViewInjector.injectPresenter(parking, passParkingPresenter());
        return parking;
    }

    /**
     * Public entry point; each call builds and injects a new presenter.
     */
    @Override
    public void inject(PassParking parking) {
        injectPassParking(parking);
    }

    public static final class Builder {
        private EnvironmentModule contextModule;
        private SessionModule clockModule;
        private PassParkingPresenterFactory viewModule;
        private UseCaseFactory serviceModule;
        private ServiceModule retrofitModule;
        private RealmModule repositoryModule;
        private NetworkModule apiModule;
        private RemoteClientModule prefsModule;
        private HawkRepositoryModule dispatcherModule;
        /**
         * This and mapModule are the two modules with no defaults; each is set only through its
         * setter.
         */
        private ContextHolder parkingSessionModule;
        private AlarmManagerHolder mapModule;
        private AppSettingsFactory resourcesModule;

        private Builder() {}

        /**
         * Missing modules get no-argument defaults first; the two required holders are checked
         * only afterwards.
         */
        public PassParkingSubcomponent build() {

            if(this.viewModule == null) {
                this.viewModule = new PassParkingPresenterFactory();
            }

            if (this.serviceModule == null) {
                this.serviceModule = new UseCaseFactory();
            }

            if (this.retrofitModule == null) {
                this.retrofitModule = new ServiceModule();
            }

            if (this.repositoryModule == null) {
                this.repositoryModule = new RealmModule();
            }

            if (this.apiModule == null) {
                this.apiModule = new NetworkModule();
            }

            if (this.prefsModule == null) {
                this.prefsModule = new RemoteClientModule();
            }

            if (this.contextModule == null) {
                this.contextModule = new EnvironmentModule();
            }

            if (this.clockModule == null) {
                this.clockModule = new SessionModule();
            }

            if (this.dispatcherModule == null) {
                this.dispatcherModule = new HawkRepositoryModule();
            }

            // ContextHolder is checked first, so when both are missing the IllegalStateException
            // names ContextHolder.
            Preconditions.checkBuilderRequirement(parkingSessionModule, ContextHolder.class);
            Preconditions.checkBuilderRequirement(mapModule, AlarmManagerHolder.class);

            if(this.resourcesModule == null) {
                this.resourcesModule = new AppSettingsFactory();
            }

            return new PassParkingComponent(viewModule, serviceModule, retrofitModule, repositoryModule, apiModule, prefsModule,
                                            contextModule, clockModule, dispatcherModule, parkingSessionModule, mapModule, resourcesModule);
        }

        /**
         * Null is rejected with a NullPointerException; returns the builder for chaining.
         */
        public Builder setMapModule(AlarmManagerHolder mapModule) {
            this.mapModule = Preconditions.checkNotNull(mapModule);
            return this;
        }

        public Builder setParkingSessionModule(ContextHolder parkingSessionModule) {
            this.parkingSessionModule = Preconditions.checkNotNull(parkingSessionModule);
            return this;
        }
    }

    /**
     * Each call gives an empty builder; both holders must be set before build.
     */
    public static Builder builder() {
        return new Builder();
    }

}
