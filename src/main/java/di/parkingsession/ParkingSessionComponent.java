/*
 * Assembles the dependency graph behind a CynoTiaView's presenter and hands it over in inject. The
 * Builder fills each module it was not given with a default instance, requires a ContextHolder,
 * and passes all twelve modules to the private constructor. inject asks cynoTiaPresenter for a
 * presenter, which pulls in cynoTiaInteractor and, through it, the repository methods, each
 * calling the module methods that produce its inputs. Each call to inject repeats this whole
 * chain, since the component keeps only the module references between calls.
 */
package di.parkingsession;

import api.auth.AuthApi;
import api.client.ParkingServiceApi;
import app.config2.RemoteConfigAccess;
import app.network2.ApiProvider;
import app.session2.SessionGateway;

import app.module.ContextHolder;
import app.module.EnvironmentModule;
import app.module.HawkRepositoryModule;
import app.module.HistoryModule;
import app.module.NetworkModule;
import app.module.RealmModule;
import app.module.RemoteClientModule;
import app.module.ServiceModule;
import app.module.SessionModule;
import app.module.UseCaseFactory;
import app.remoteconfig.AppSettingsFactory;
import app.session.base.ViewStateInjector;

import app.cynotia.CynoTiaInteractor;

import dagger.internal.Preconditions;

import session.SessionRepository;

import ui.AppStorage;

import vehicles.VehicleRepository;

/**
 * Wires CynoTiaView through the CynoTiaComponent interface. Nothing is cached, so each
 * provider method builds a fresh graph per call.
 */
public final class ParkingSessionComponent implements CynoTiaComponent {

    /**
     * Set once in the constructor from Builder.build and read by the provider methods; these
     * twelve module references are the only state the component keeps.
     */
    private final EnvironmentModule environmentModule;
    private final SessionModule sessionModule;
    private final AppSettingsFactory appSettingsFactory;
    private final RemoteClientModule remoteClientModule;
    private final NetworkModule networkModule;
    private final ServiceModule serviceModule;
    private final RealmModule realmModule;
    private final ContextHolder contextHolder;
    private final HawkRepositoryModule hawkRepositoryModule;
    private final UseCaseFactory useCaseFactory;
    private final CynoTiaPresenterFactory cynoTiaPresenterFactory;
    private final HistoryModule historyModule;

    /**
     * Casts the view to CynoTiaFragment, so a CynoTiaView of any other class fails here with a
     * ClassCastException before anything is injected. The presenter is built and set first, then a
     * view state from historyModule.
     */
    private CynoTiaView injectCynoTiaView(CynoTiaView view) {
        ViewStateInjector.injectPresenter((CynoTiaFragment) view, cynoTiaPresenter());
        ViewStateInjector.injectViewState((CynoTiaFragment) view, historyModule.provideHistoryStore());
        return view;
    }

    /**
     * Only Builder.build calls this, passing the modules in this parameter order.
     */
    private ParkingSessionComponent(CynoTiaPresenterFactory cynoTiaPresenterFactory, UseCaseFactory useCaseFactory,
                                    ServiceModule serviceModule, RealmModule realmModule, NetworkModule networkModule,
                                    RemoteClientModule remoteClientModule, EnvironmentModule environmentModule,
                                    SessionModule sessionModule, HawkRepositoryModule hawkRepositoryModule,
                                    ContextHolder contextHolder, AppSettingsFactory appSettingsFactory,
                                    HistoryModule historyModule) {
        this.environmentModule = environmentModule;
        this.sessionModule = sessionModule;
        this.appSettingsFactory = appSettingsFactory;
        this.remoteClientModule = remoteClientModule;
        this.networkModule = networkModule;
        this.serviceModule = serviceModule;
        this.realmModule = realmModule;
        this.contextHolder = contextHolder;
        this.hawkRepositoryModule = hawkRepositoryModule;
        this.useCaseFactory = useCaseFactory;
        this.cynoTiaPresenterFactory = cynoTiaPresenterFactory;
        this.historyModule = historyModule;
    }

    /**
     * Needs an api client, app storage and the session; the api client is requested anew through
     * apiClient and remoteClient rather than taken from another repository of the same graph.
     */
    private app.api.LorveRio accountRepository() {
        return serviceModule.provideTripRepository(apiClient(), appStorage(), sessionModule.provideSession());
    }

    /**
     * Depends only on the context from contextHolder, so no network objects are involved.
     */
    private SessionGateway deviceRepository() {
        return serviceModule.provideAnalyticsTracker(contextHolder.getContext());
    }

    private AuthApi parkingRepository() {
        return serviceModule.provideBookingRepository(apiClient());
    }

    /**
     * Used by accountRepository and sessionRepository, each of which makes its own call here.
     */
    private AppStorage appStorage() {
        return hawkRepositoryModule.provideHawkRepository(contextHolder.getContext());
    }

    /**
     * Combines five inputs; userRepository and settingsInteractor each start their own chain, so
     * one call here reaches apiClient once and createAppSettings twice.
     */
    private SessionRepository sessionRepository() {
        return serviceModule.provideWhatsNewRepository(userRepository(), appStorage(), sessionModule.provideSession(),
                settingsInteractor(), deviceRepository());
    }

    private RemoteConfigAccess settingsInteractor() {
        return useCaseFactory.createRemoteConfigInteractor(appSettingsFactory.createAppSettings());
    }

    /**
     * The network base of userRepository, vehicleRepository, accountRepository and
     * parkingRepository; each call wraps a newly requested remote client.
     */
    private ParkingServiceApi apiClient() {
        return networkModule.provideNetworkRepository(remoteClient());
    }

    /**
     * Takes the environment, session and app settings; the session is also requested separately by
     * accountRepository and sessionRepository.
     */
    private ApiProvider remoteClient() {
        return remoteClientModule.provideRemoteClient(environmentModule.provideEnvironment(),
                sessionModule.provideSession(), appSettingsFactory.createAppSettings());
    }

    private VehicleRepository vehicleRepository() {
        return serviceModule.provideCacheRepository(apiClient(), realmModule.provideRealmSource());
    }

    /**
     * Delegates to ParkingSessionProvidesModule, which rejects a null presenter from the factory.
     */
    private CynoTiaPresenter cynoTiaPresenter() {
        return ParkingSessionProvidesModule.providePresenter(cynoTiaPresenterFactory, cynoTiaInteractor());
    }

    /**
     * Worked count for one call: apiClient runs five times (userRepository, vehicleRepository,
     * accountRepository, parkingRepository, and userRepository again inside sessionRepository),
     * and createAppSettings runs seven times, five through remoteClient plus one in
     * settingsInteractor and one passed directly here.
     */
    private CynoTiaInteractor cynoTiaInteractor() {
        return useCaseFactory.createHomeInteractor(userRepository(), vehicleRepository(), accountRepository(),
                sessionRepository(), parkingRepository(), deviceRepository(), appSettingsFactory.createAppSettings());
    }

    private app.repository.SessionRepository userRepository() {
        return serviceModule.provideUserRepository(apiClient());
    }

    /**
     * Public entry point; it can be called any number of times, and each call builds and injects a
     * new presenter.
     */
    @Override
    public void inject(CynoTiaView view) {
        injectCynoTiaView(view);
    }

    /**
     * Field names do not match their types. sessionModule holds the EnvironmentModule,
     * parkingModule the RealmModule, sessionStateModule the CynoTiaPresenterFactory and
     * presenterModule the HistoryModule.
     */
    public static final class Builder {
        private EnvironmentModule sessionModule;
        private SessionModule clockModule;
        private CynoTiaPresenterFactory sessionStateModule;
        private UseCaseFactory serviceModule;
        private ServiceModule retrofitModule;
        private RealmModule parkingModule;
        private NetworkModule apiModule;
        private RemoteClientModule prefsModule;
        private HawkRepositoryModule dispatcherModule;
        /**
         * The one module with no default: it is supplied only through setParkingSessionModule, and
         * build fails if it is missing.
         */
        private ContextHolder parkingSessionModule;
        private AppSettingsFactory resourcesModule;
        private HistoryModule presenterModule;

        private Builder() {}

        /**
         * Creates each missing module with its no-argument constructor, then checks the
         * ContextHolder; since that check comes after most defaults, those constructors still run
         * when the build fails.
         */
        public CynoTiaComponent build() {

            if(this.sessionStateModule == null) {
                this.sessionStateModule = new CynoTiaPresenterFactory();
            }

            if (this.serviceModule == null) {
                this.serviceModule = new UseCaseFactory();
            }

            if (this.retrofitModule == null) {
                this.retrofitModule = new ServiceModule();
            }

            if (this.parkingModule == null) {
                this.parkingModule = new RealmModule();
            }

            if (this.apiModule == null) {
                this.apiModule = new NetworkModule();
            }

            if (this.prefsModule == null) {
                this.prefsModule = new RemoteClientModule();
            }

            if (this.sessionModule == null) {
                this.sessionModule = new EnvironmentModule();
            }

            if (this.clockModule == null) {
                this.clockModule = new SessionModule();
            }

            if (this.dispatcherModule == null) {
                this.dispatcherModule = new HawkRepositoryModule();
            }

            // Dagger's Preconditions throws IllegalStateException naming ContextHolder when
            // setParkingSessionModule was never called.
            Preconditions.checkBuilderRequirement(parkingSessionModule, ContextHolder.class);

            if(this.resourcesModule == null) {
                this.resourcesModule = new AppSettingsFactory();
            }

            if(this.presenterModule == null) {
                this.presenterModule = new HistoryModule();
            }

            return new ParkingSessionComponent(sessionStateModule, serviceModule, retrofitModule, parkingModule, apiModule, prefsModule,
                    sessionModule, clockModule, dispatcherModule, parkingSessionModule, resourcesModule, presenterModule);
        }

        /**
         * checkNotNull throws NullPointerException on null, so the field is either unset or
         * non-null; returns the builder for chaining.
         */
        public Builder setParkingSessionModule(ContextHolder parkingSessionModule) {
            this.parkingSessionModule = Preconditions.checkNotNull(parkingSessionModule);
            return this;
        }
    }

    /**
     * Each call gives an empty builder; the ContextHolder must be set before build.
     */
    public static Builder builder() {
        return new Builder();
    }

}
