package di.parkingsession;

import account.AccountRepository;

import app.module.AccountRepositoryFactory;
import app.module.ApiClientFactory;
import app.module.AppStorageFactory;
import app.module.ContextHolder;
import app.module.ContextProvider;
import app.module.DeviceRepositoryFactory;
import app.module.EnvironmentFactory;
import app.module.EnvironmentModule;
import app.module.HawkRepositoryModule;
import app.module.HistoryFactory;
import app.module.HistoryModule;
import app.module.NetworkModule;
import app.module.ParkingRepositoryFactory;
import app.module.RealmFactory;
import app.module.RealmModule;
import app.module.RemoteClientFactory;
import app.module.RemoteClientModule;
import app.module.ServiceModule;
import app.module.SessionFactory;
import app.module.SessionModule;
import app.module.SessionRepositoryFactory;
import app.module.SettingsInteractorFactory;
import app.module.UseCaseFactory;
import app.module.UserRepositoryFactory;
import app.module.VehicleRepositoryFactory;
import app.module.CynoTiaInteractorFactory;

import app.remoteconfig.AppSettingsFactory;
import app.remoteconfig.AppSettingsProvider;

import app.session.base.ViewStateInjector;

import app.cynotia.CynoTiaInteractor;

import dagger.internal.Preconditions;

import device.DeviceRepository;

import network.ApiClient;

import parking.ParkingRepository;

import remote.RemoteClient;

import session.SessionRepository;

import settings.SettingsInteractor;

import ui.AppStorage;

import user.UserRepository;

import vehicles.VehicleRepository;

/**
 * Wires CynoTiaView through the CynoTiaComponent interface. Nothing is cached, so each
 * provider method builds a fresh graph per call.
 */
public final class ParkingSessionComponent implements CynoTiaComponent {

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
     * Sets both presenter and history on the same view, then returns that view. The history comes
     * from historyModule each time.
     */
    private CynoTiaView injectCynoTiaView(CynoTiaView view) {
        ViewStateInjector.injectPresenter(view, cynoTiaPresenter());
        ViewStateInjector.injectViewState(view, HistoryFactory.provide(historyModule));
        return view;
    }

    /**
     * All twelve parameter types differ, so the compiler rejects a misordered call from
     * Builder.build.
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

    private AccountRepository accountRepository() {
        return AccountRepositoryFactory.provide(serviceModule, apiClient(), appStorage(), SessionFactory.provide(sessionModule));
    }

    private DeviceRepository deviceRepository() {
        return DeviceRepositoryFactory.provide(serviceModule, ContextProvider.provide(contextHolder));
    }

    private ParkingRepository parkingRepository() {
        return ParkingRepositoryFactory.provide(serviceModule, apiClient());
    }

    private AppStorage appStorage() {
        return AppStorageFactory.provide(hawkRepositoryModule, ContextProvider.provide(contextHolder));
    }

    /**
     * Builds a new userRepository, settingsInteractor and deviceRepository on every call.
     */
    private SessionRepository sessionRepository() {
        return SessionRepositoryFactory.provide(serviceModule, userRepository(), appStorage(), SessionFactory.provide(sessionModule),
                settingsInteractor(), deviceRepository());
    }

    private SettingsInteractor settingsInteractor() {
        return SettingsInteractorFactory.provide(useCaseFactory, AppSettingsProvider.provide(appSettingsFactory));
    }

    private ApiClient apiClient() {
        return ApiClientFactory.provide(networkModule, remoteClient());
    }

    private RemoteClient remoteClient() {
        // Every ApiClient here wraps a RemoteClient built from environment, session and app
        // settings.
        return RemoteClientFactory.provide(remoteClientModule, EnvironmentFactory.provide(environmentModule),
                SessionFactory.provide(sessionModule), AppSettingsProvider.provide(appSettingsFactory));
    }

    private VehicleRepository vehicleRepository() {
        return VehicleRepositoryFactory.provide(serviceModule, apiClient(), RealmFactory.provide(realmModule));
    }

    private CynoTiaPresenter cynoTiaPresenter() {
        return ParkingSessionProvidesModule.providePresenter(cynoTiaPresenterFactory, cynoTiaInteractor());
    }

    /**
     * Calls apiClient() five times per interactor: for user, vehicle, account and parking, plus
     * the user repository inside sessionRepository.
     */
    private CynoTiaInteractor cynoTiaInteractor() {
        return CynoTiaInteractorFactory.provide(useCaseFactory, userRepository(), vehicleRepository(), accountRepository(),
                sessionRepository(), parkingRepository(), deviceRepository(), AppSettingsProvider.provide(appSettingsFactory));
    }

    private UserRepository userRepository() {
        return UserRepositoryFactory.provide(serviceModule, apiClient());
    }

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
        private ContextHolder parkingSessionModule;
        private AppSettingsFactory resourcesModule;
        private HistoryModule presenterModule;

        private Builder() {}

        /**
         * Only the ContextHolder is required. All other modules default to new no-argument
         * instances because nothing else can be set.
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

            // Fails with IllegalStateException naming ContextHolder if setParkingSessionModule was
            // not called first.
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
         * Rejects null immediately instead of deferring the failure to build.
         */
        public Builder setParkingSessionModule(ContextHolder parkingSessionModule) {
            this.parkingSessionModule = Preconditions.checkNotNull(parkingSessionModule);
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

}
