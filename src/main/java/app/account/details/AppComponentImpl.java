/*
 * Assembles the dependencies of an AccountDetailsFragment: inject hands the fragment a presenter
 * and a view state through ViewStateInjector. The presenter comes from a tree of private provide
 * methods, each calling one module method with results of other provide methods, so nothing is
 * cached and every injection rebuilds the whole tree. The only shared state is the twelve modules,
 * which the builder sets once and the final fields then hold unchanged.
 */
package app.account.details;

import app.api.LorveRio;

import api.auth.AuthApi;
import api.client.ParkingServiceApi;

import app.common.source.StateSource;

import app.config2.RemoteConfigAccess;

import app.module.EnvironmentModule;
import app.module.HawkRepositoryModule;
import app.module.RealmModule;
import app.module.RemoteClientModule;
import app.module.HistoryModule;
import app.module.ServiceModule;
import app.module.SessionModule;
import app.module.NetworkModule;
import app.module.UseCaseFactory;
import app.module.ContextHolder;

import app.network2.ApiProvider;

import app.remoteconfig.AppSettingsFactory;

import app.repository.SessionRepository;

import app.session.base.ViewStateInjector;

import app.session2.SessionGateway;

import dagger.internal.Preconditions;

import service.AccountService;

import login.di.LoginSubcomponentFactory;

import ui.AppStorage;

import vehicles.VehicleRepository;

public final class AppComponentImpl implements AccountDetailsFragmentInjector {
    /**
     * Field names do not match the module types they hold (httpModule holds the
     * AppSettingsFactory, schedulerModule the HistoryModule), so go by the declared type when
     * tracing a call.
     */
    private final EnvironmentModule settings;
    private final SessionModule cacheStore;
    private final AppSettingsFactory httpModule;
    private final RemoteClientModule apiModule;
    private final NetworkModule repositoryModule;
    private final ContextHolder authModule;
    private final HawkRepositoryModule storageModule;
    private final ServiceModule appContext;
    private final UseCaseFactory configModule;
    private final RealmModule logModule;
    private final AccountDetailsPresenterFactory appModule;
    private final HistoryModule schedulerModule;

    /**
     * The presenter is injected before the view state, and each inject call builds a fresh
     * presenter tree.
     */
    private void injectMembers(AccountDetailsFragment instance) {
        ViewStateInjector.injectPresenter(instance, provideValue());
        ViewStateInjector.injectViewState(instance, schedulerModule.provideHistoryStore());
    }

    /**
     * Each parameter has a distinct type, so passing arguments in the wrong order fails to compile
     * instead of wiring the wrong module.
     */
    private AppComponentImpl(AccountDetailsPresenterFactory appModuleParam,
        UseCaseFactory configModuleParam, ServiceModule appContextParam,
        RealmModule logModuleParam, NetworkModule repositoryModuleParam,
        RemoteClientModule apiModuleParam, EnvironmentModule settingsParam,
        SessionModule cacheStoreParam, HawkRepositoryModule storageModuleParam,
        ContextHolder authModuleParam, AppSettingsFactory httpModuleParam,
        HistoryModule schedulerModuleParam) {
        this.settings = settingsParam;
        this.cacheStore = cacheStoreParam;
        this.httpModule = httpModuleParam;
        this.apiModule = apiModuleParam;
        this.repositoryModule = repositoryModuleParam;
        this.authModule = authModuleParam;
        this.storageModule = storageModuleParam;
        this.appContext = appContextParam;
        this.configModule = configModuleParam;
        this.logModule = logModuleParam;
        this.appModule = appModuleParam;
        this.schedulerModule = schedulerModuleParam;
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * provideScheduler() is called here and again inside provideMetrics(), so one injection calls
     * createRemoteConfigInteractor twice.
     */
    private AccountDetailsPresenter provideValue() {
        // provideChecked throws if the factory returns a null presenter, so a null never reaches
        // the fragment.
        return ProvisionFactory.provideChecked(appModule, provideConfig(), provideScheduler());
    }

    private AccountService provideConfig() {
        // Java evaluates these arguments left to right, so provideAnalytics runs its repository
        // chain first. Counting through this call and provideValue, one injection calls
        // createAppSettings 8 times: once directly here, twice through provideScheduler, and five
        // times through provideApiClient.
        return configModule.createProfileInteractor(provideAnalytics(), provideRouter(), httpModule.createAppSettings(), provideMetrics(), provideSessionStore(), provideLogger(), provideEventBus(), provideCacheClient());
    }

    private LorveRio provideAnalytics() {
        // Each cacheStore.provideSession call here, in provideMetrics and in provideApiClient is
        // separate; none reuses another's result.
        return appContext.provideTripRepository(provideRepository(), provideStorage(), cacheStore.provideSession());
    }

    /**
     * This is called from provideConfig() and from provideMetrics(), giving two
     * provideAnalyticsTracker calls per injection.
     */
    private SessionGateway provideCacheClient() {
        return appContext.provideAnalyticsTracker(authModule.getContext());
    }

    private AuthApi provideSessionStore() {
        // Takes its own provideRepository result, one of five built per injection.
        return appContext.provideBookingRepository(provideRepository());
    }

    private AppStorage provideStorage() {
        // Needs the context from authModule, which the builder requires to be set. This runs three
        // times per injection: from provideAnalytics, provideRouter and provideMetrics.
        return storageModule.provideHawkRepository(authModule.getContext());
    }

    private StateSource provideLogger() {
        return appContext.provideHistoryRepository(provideRepository());
    }

    private session.SessionRepository provideMetrics() {
        // Pulls in a repository through provideCrashReporter, storage, session, remote config and
        // the analytics tracker, so much of the tree is rebuilt here a second time.
        return appContext.provideWhatsNewRepository(provideCrashReporter(), provideStorage(), cacheStore.provideSession(), provideScheduler(), provideCacheClient());
    }

    private RemoteConfigAccess provideScheduler() {
        return configModule.createRemoteConfigInteractor(httpModule.createAppSettings());
    }

    private LoginSubcomponentFactory provideRouter() {
        return appContext.provideWhatsNewStore(provideStorage());
    }

    /**
     * This is not cached, so every caller gets the result of its own provideNetworkRepository call.
     */
    private ParkingServiceApi provideRepository() {
        // Provide calls reach this five times per injection (analytics, session store, logger,
        // crash reporter, event bus), each with a new API client.
        return repositoryModule.provideNetworkRepository(provideApiClient());
    }

    private ApiProvider provideApiClient() {
        // Combines the environment, the session and the app settings, and runs once for each
        // provideRepository call.
        return apiModule.provideRemoteClient(settings.provideEnvironment(), cacheStore.provideSession(), httpModule.createAppSettings());
    }

    private VehicleRepository provideEventBus() {
        // Joins a network repository with the Realm source from logModule.
        return appContext.provideCacheRepository(provideRepository(), logModule.provideRealmSource());
    }

    private SessionRepository provideCrashReporter() {
        return appContext.provideUserRepository(provideRepository());
    }

    @Override
    public void inject(AccountDetailsFragment fragment) {
        // Delegates to injectMembers, which does all the work.
        injectMembers(fragment);
    }

    /**
     * Holds modules until build. setAuthModule is the only setter, so every other module always
     * takes its default instance.
     */
    public static final class AppComponentBuilder {
        private AccountDetailsPresenterFactory appModule;
        private UseCaseFactory configModule;
        private ServiceModule appContext;
        private RealmModule logModule;
        private NetworkModule repositoryModule;
        private RemoteClientModule apiModule;
        private EnvironmentModule settings;
        private SessionModule cacheStore;
        private HawkRepositoryModule storageModule;
        private ContextHolder authModule;
        private AppSettingsFactory httpModule;
        private HistoryModule schedulerModule;

        private AppComponentBuilder() {
        }

        public AppComponentBuilder setAuthModule(ContextHolder authModule) {
            // Rejects null at the call, so a missing context surfaces here rather than later in
            // build.
            this.authModule = Preconditions.checkNotNull(authModule);
            return this;
        }

        /**
         * Defaults are written into the builder's fields, so calling build again on the same
         * builder gives components that share the same module instances.
         */
        public AccountDetailsFragmentInjector build() {
            if (appModule == null) {
                this.appModule = new AccountDetailsPresenterFactory();
            }
            if (configModule == null) {
                this.configModule = new UseCaseFactory();
            }
            if (appContext == null) {
                this.appContext = new ServiceModule();
            }
            if (logModule == null) {
                this.logModule = new RealmModule();
            }
            if (repositoryModule == null) {
                this.repositoryModule = new NetworkModule();
            }
            if (apiModule == null) {
                this.apiModule = new RemoteClientModule();
            }
            if (settings == null) {
                this.settings = new EnvironmentModule();
            }
            if (cacheStore == null) {
                this.cacheStore = new SessionModule();
            }
            if (storageModule == null) {
                this.storageModule = new HawkRepositoryModule();
            }
            // authModule has no default and must be supplied through setAuthModule
            Preconditions.checkBuilderRequirement(authModule, ContextHolder.class);
            // A null ContextHolder stops build at the check above, before these last two defaults
            // are created.
            if (schedulerModule == null) {
                this.schedulerModule = new HistoryModule();
            }
            if (httpModule == null) {
                this.httpModule = new AppSettingsFactory();
            }
            // Arguments follow the constructor's parameter order, not the field order.
            return new AppComponentImpl(appModule, configModule, appContext, logModule, repositoryModule, apiModule, settings, cacheStore, storageModule, authModule, httpModule, schedulerModule);
        }
    }
}
