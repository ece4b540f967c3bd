package app.account.details;

import app.api.LorveRio;

import api.auth.AuthApi;
import api.client.ParkingServiceApi;

import app.common.source.StateSource;

import app.config2.RemoteConfigAccess;

import app.module.AuthInterceptorFactory;
import app.module.ContextProvider;
import app.module.EnvironmentModule;
import app.module.ApiRepositoryFactory;
import app.module.HawkRepositoryModule;
import app.module.PaymentRepositoryFactory;
import app.module.ParkingRepositoryFactory;
import app.module.RealmModule;
import app.module.RemoteClientModule;
import app.module.ResourceProvider;
import app.module.SchedulerProvider;
import app.module.HistoryModule;
import app.module.ServiceModule;
import app.module.SessionApiFactory;
import app.module.SessionContextProvider;
import app.module.SessionModule;
import app.module.SessionRepositoryFactory;
import app.module.SessionUseCaseFactory;
import app.module.StateSourceFactory;
import app.module.VehicleApiFactory;
import app.module.VehicleRepositoryFactory;
import app.module.ParkingSessionRepositoryFactory;
import app.module.ViewStateProvider;
import app.module.LoginSubcomponentModule;
import app.module.NetworkModule;
import app.module.UseCaseFactory;
import app.module.ContextHolder;
import app.module.AccountServiceFactory;

import app.network2.ApiProvider;

import app.remoteconfig.AppSettingsFactory;
import app.remoteconfig.ScreenContextProvider;

import app.repository.SessionRepository;

import app.session.base.ViewStateInjector;

import app.session2.SessionGateway;

import dagger.internal.Preconditions;

import service.AccountService;

import login.di.LoginSubcomponentFactory;

import ui.AppStorage;

import usecase.SessionUseCase;

import vehicles.VehicleRepository;

/**
 * Each inject call builds the fragment's dependencies again, because no provided object is kept
 * between calls.
 */
public final class AppComponentImpl implements AccountDetailsFragmentInjector {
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

    private void injectMembers(AccountDetailsFragment instance) {
        ViewStateInjector.injectPresenter(instance, provideValue());
        ViewStateInjector.injectViewState(instance, ViewStateProvider.a(schedulerModule));
    }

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

    /**
     * The constructor is private, so this builder is the only way to obtain a component.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * provideScheduler() is called here and again inside provideMetrics(), so one injection calls
     * AuthInterceptorFactory twice.
     */
    private AccountDetailsPresenter provideValue() {
        return ProvisionFactory.provideChecked(appModule, provideConfig(), provideScheduler());
    }

    /**
     * One call reaches provideRepository() five times, through analytics, session store, logger,
     * event bus and crash reporter. Each of those also calls provideApiClient(). It reaches
     * provideStorage() three times, through analytics, router and metrics.
     */
    private AccountService provideConfig() {
        return AccountServiceFactory.a(configModule, provideAnalytics(), provideRouter(), ScreenContextProvider.a(httpModule), provideMetrics(), provideSessionStore(), provideLogger(), provideEventBus(), provideCacheClient());
    }

    private LorveRio provideAnalytics() {
        return PaymentRepositoryFactory.a(appContext, provideRepository(), provideStorage(), SchedulerProvider.a(cacheStore));
    }

    /**
     * This is called from provideConfig() and from provideMetrics(), giving two
     * ParkingRepositoryFactory calls per injection.
     */
    private SessionGateway provideCacheClient() {
        return ParkingRepositoryFactory.a(appContext, SessionContextProvider.a(authModule));
    }

    private AuthApi provideSessionStore() {
        return VehicleApiFactory.a(appContext, provideRepository());
    }

    private AppStorage provideStorage() {
        return SessionRepositoryFactory.a(storageModule, SessionContextProvider.a(authModule));
    }

    private StateSource provideLogger() {
        return StateSourceFactory.a(appContext, provideRepository());
    }

    private SessionUseCase provideMetrics() {
        return SessionUseCaseFactory.a(appContext, provideCrashReporter(), provideStorage(), SchedulerProvider.a(cacheStore), provideScheduler(), provideCacheClient());
    }

    private RemoteConfigAccess provideScheduler() {
        return AuthInterceptorFactory.a(configModule, ScreenContextProvider.a(httpModule));
    }

    private LoginSubcomponentFactory provideRouter() {
        return LoginSubcomponentModule.a(appContext, provideStorage());
    }

    /**
     * This is not cached, so every caller gets the result of its own SessionApiFactory call.
     */
    private ParkingServiceApi provideRepository() {
        return SessionApiFactory.a(repositoryModule, provideApiClient());
    }

    private ApiProvider provideApiClient() {
        return ApiRepositoryFactory.a(apiModule, ContextProvider.a(settings), SchedulerProvider.a(cacheStore), ScreenContextProvider.a(httpModule));
    }

    private VehicleRepository provideEventBus() {
        return VehicleRepositoryFactory.a(appContext, provideRepository(), ResourceProvider.a(logModule));
    }

    private SessionRepository provideCrashReporter() {
        return ParkingSessionRepositoryFactory.a(appContext, provideRepository());
    }

    @Override
    public void inject(AccountDetailsFragment fragment) {
        injectMembers(fragment);
    }

    /**
     * Only authModule has a setter. Every other module is always the default instance created in
     * build().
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
            this.authModule = Preconditions.checkNotNull(authModule);
            return this;
        }

        /**
         * Modules created here stay on the builder. A second build() call reuses them, so both
         * components share the same module instances.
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
            if (schedulerModule == null) {
                this.schedulerModule = new HistoryModule();
            }
            if (httpModule == null) {
                this.httpModule = new AppSettingsFactory();
            }
            // Arguments follow the constructor's parameter order, not the field order. Keep the
            // two lists aligned when adding a module.
            return new AppComponentImpl(appModule, configModule, appContext, logModule, repositoryModule, apiModule, settings, cacheStore, storageModule, authModule, httpModule, schedulerModule);
        }
    }
}
