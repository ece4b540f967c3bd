/*
 * Assembles the dependencies of a VehiclesFragment2 and injects them when inject is called. The
 * Builder requires a ContextHolder, creates every other module or factory itself and passes them
 * all to the private constructor. inject builds a presenter by walking private providers: a remote
 * client feeds a ParkingServiceApi, and four providers each wrap their own copy of it. Those
 * results, together with an analytics gateway and app settings, form an
 * app.vehicles.VehiclesViewModel. The presenter factory then turns that into this package's
 * VehiclesViewModel. No result is stored, so each inject repeats the whole chain.
 */
package vehicles2;

import api.auth.AuthApi;
import api.client.ParkingServiceApi;

import app.api.LorveRio;
import app.config2.RemoteConfigAccess;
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
import app.network2.ApiProvider;
import app.remoteconfig.AppSettingsFactory;
import app.session.base.ViewStateInjector;
import app.session2.SessionGateway;
import session.SessionRepository;
import ui.AppStorage;
import vehicles.VehicleRepository;

import dagger.internal.Preconditions;

public final class MapComponent implements VehiclesFragmentInjector {
  /**
   * These are fixed at build time and none is null after the Builder runs.
   */
  private final VehiclesPresenterFactory presenterFactory;

  private final UseCaseFactory useCaseFactory;

  private final ServiceModule serviceModule;

  private final RealmModule realmModule;

  private final NetworkModule networkModule;

  private final RemoteClientModule remoteClientModule;

  private final EnvironmentModule environmentModule;

  private final SessionModule sessionModule;

  private final HawkRepositoryModule hawkRepositoryModule;

  private final ContextHolder contextHolder;

  private final AppSettingsFactory appSettingsFactory;

  private final HistoryModule historyModule;

  /**
   * Sets the presenter before the view state, and building the presenter argument alone runs the
   * entire provider chain.
   */
  private VehiclesFragment2 injectMapView(VehiclesFragment2 instance) {
    ViewStateInjector.injectPresenter(instance, provideMapConfig());
    // The view state is the history store from HistoryModule, which is the same method the
    // geocoding component uses for its address bar.
    ViewStateInjector.injectViewState(instance, historyModule.provideHistoryStore());
    return instance;
  }

  /**
   * Private, so only Builder.build calls it, after each argument has been defaulted or checked.
   */
  private MapComponent(VehiclesPresenterFactory presenterFactoryParam,
      UseCaseFactory useCaseFactoryParam, ServiceModule serviceModuleParam,
      RealmModule realmModuleParam, NetworkModule networkModuleParam,
      RemoteClientModule remoteClientModuleParam, EnvironmentModule environmentModuleParam,
      SessionModule sessionModuleParam, HawkRepositoryModule hawkRepositoryModuleParam,
      ContextHolder contextHolderParam, AppSettingsFactory appSettingsFactoryParam,
      HistoryModule historyModuleParam) {
    this.environmentModule = environmentModuleParam;
    this.sessionModule = sessionModuleParam;
    this.appSettingsFactory = appSettingsFactoryParam;
    this.remoteClientModule = remoteClientModuleParam;
    this.networkModule = networkModuleParam;
    this.realmModule = realmModuleParam;
    this.serviceModule = serviceModuleParam;
    this.contextHolder = contextHolderParam;
    this.hawkRepositoryModule = hawkRepositoryModuleParam;
    this.useCaseFactory = useCaseFactoryParam;
    this.presenterFactory = presenterFactoryParam;
    this.historyModule = historyModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  private LorveRio provideMapPresenter() {
    return serviceModule.provideTripRepository(provideMapService(), provideTileCache(), sessionModule.provideSession());
  }

  /**
   * provideMapPresenterState calls this both directly and through provideOverlayController, so it
   * runs twice per inject.
   */
  private SessionGateway provideMapRouter() {
    return serviceModule.provideAnalyticsTracker(contextHolder.getContext());
  }

  private AuthApi provideMarkerStore() {
    return serviceModule.provideBookingRepository(provideMapService());
  }

  private AppStorage provideTileCache() {
    return hawkRepositoryModule.provideHawkRepository(contextHolder.getContext());
  }

  /**
   * Returns session.SessionRepository, a different type from the app.repository.SessionRepository
   * that provideRouteHelper supplies as its first argument.
   */
  private SessionRepository provideOverlayController() {
    return serviceModule.provideWhatsNewRepository(provideRouteHelper(), provideTileCache(), sessionModule.provideSession(), provideLocationRepository(), provideMapRouter());
  }

  private RemoteConfigAccess provideLocationRepository() {
    return useCaseFactory.createRemoteConfigInteractor(appSettingsFactory.createAppSettings());
  }

  /**
   * Called four times per inject, by provideMarkerHelper, provideMapPresenter, provideRouteHelper
   * and provideMarkerStore. Each call requests its own remote client with its own
   * createAppSettings and provideSession calls.
   */
  private ParkingServiceApi provideMapService() {
    return networkModule.provideNetworkRepository(provideMapSource());
  }

  private ApiProvider provideMapSource() {
    return remoteClientModule.provideRemoteClient(environmentModule.provideEnvironment(), sessionModule.provideSession(), appSettingsFactory.createAppSettings());
  }

  /**
   * Worked count per inject: createAppSettings runs six times, four via provideMapSource, one in
   * provideLocationRepository and one here. provideSession also runs six times, four in
   * provideMapSource, one in provideMapPresenter and one in provideOverlayController. Arguments
   * are evaluated left to right, so the cache repository chain is built first.
   */
  private app.vehicles.VehiclesViewModel provideMapPresenterState() {
    return useCaseFactory.createVehicleInteractor(provideMarkerHelper(), provideMapPresenter(), provideOverlayController(), provideMarkerStore(), provideMapRouter(), appSettingsFactory.createAppSettings());
  }

  /**
   * Converts the interactor-built app.vehicles.VehiclesViewModel into this package's
   * VehiclesViewModel through the presenter factory, and a null result throws.
   */
  private VehiclesViewModel provideMapConfig() {
    return MapConfigModule.provideMapConfig(presenterFactory, provideMapPresenterState());
  }

  private VehicleRepository provideMarkerHelper() {
    return serviceModule.provideCacheRepository(provideMapService(), realmModule.provideRealmSource());
  }

  /**
   * Returns app.repository.SessionRepository, not the imported session.SessionRepository.
   */
  private app.repository.SessionRepository provideRouteHelper() {
    return serviceModule.provideUserRepository(provideMapService());
  }

  @Override
  public void inject(VehiclesFragment2 vehiclesView) {
    injectMapView(vehiclesView);
  }

  /**
   * Only contextHolder can be set, so every other field is created on the first build. A second
   * build on the same Builder reuses those instances, so the two components share modules.
   */
  public static final class Builder {
    private VehiclesPresenterFactory presenterFactory;

    private UseCaseFactory useCaseFactory;

    private ServiceModule serviceModule;

    private RealmModule realmModule;

    private NetworkModule networkModule;

    private RemoteClientModule remoteClientModule;

    private EnvironmentModule environmentModule;

    private SessionModule sessionModule;

    private HawkRepositoryModule hawkRepositoryModule;

    private ContextHolder contextHolder;

    private AppSettingsFactory appSettingsFactory;

    private HistoryModule historyModule;

    private Builder() {
    }

    public VehiclesFragmentInjector build() {
      if (presenterFactory == null) {
        this.presenterFactory = new VehiclesPresenterFactory();
      }
      if (useCaseFactory == null) {
        this.useCaseFactory = new UseCaseFactory();
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (realmModule == null) {
        this.realmModule = new RealmModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (remoteClientModule == null) {
        this.remoteClientModule = new RemoteClientModule();
      }
      if (environmentModule == null) {
        this.environmentModule = new EnvironmentModule();
      }
      if (sessionModule == null) {
        this.sessionModule = new SessionModule();
      }
      if (hawkRepositoryModule == null) {
        this.hawkRepositoryModule = new HawkRepositoryModule();
      }
      // Throws IllegalStateException if contextHolder was never set, since it is the only
      // dependency without a default.
      Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
      if (appSettingsFactory == null) {
        this.appSettingsFactory = new AppSettingsFactory();
      }
      if (historyModule == null) {
        this.historyModule = new HistoryModule();
      }
      return new MapComponent(presenterFactory, useCaseFactory, serviceModule, realmModule, networkModule, remoteClientModule, environmentModule, sessionModule, hawkRepositoryModule, contextHolder, appSettingsFactory, historyModule);
    }

    public Builder contextHolder(ContextHolder contextHolder) {
      // A null holder throws NullPointerException here, before build is reached.
      this.contextHolder = Preconditions.checkNotNull(contextHolder);
      return this;
    }
  }
}
