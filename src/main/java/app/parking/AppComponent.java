/*
 * Builds a parking screen's view model and history store through hand-wired factory calls and
 * injects them into a ParkingFragment. Builder supplies the thirteen module objects and creates
 * defaults for all but two of them. The component keeps those modules, and each private build
 * method asks one module for one object, passing in the results of other build methods. Nothing is
 * cached, so every inject call walks the whole graph again and every dependency, down to the
 * remote client, is created anew each time it is needed. The fragment gets its presenter first,
 * then its view state.
 */
package app.parking;

import dagger.internal.Preconditions;

import api.auth.AuthApi;

import api.client.ParkingServiceApi;

import app.api.LorveRio;

import app.config.RemoteConfigProvider;

import app.config2.RemoteConfigAccess;

import app.module.AlarmManagerHolder;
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

import app.parking3.ParkingInteractor;

import app.remoteconfig.AppSettingsFactory;

import app.session.base.ViewStateInjector;

import app.session2.SessionGateway;

import session.SessionRepository;

import vehicles.VehicleRepository;

import geo.api.LocationSearchApi;

import session.SessionInteractor;

import parking.session.repository.ParkingSessionRepository;

import ui.AppStorage;

/**
 * Callers of Builder.build see only the AppComponentHolder type with its inject method, and
 * instances come only from the private constructor called in build.
 */
public final class AppComponent implements AppComponentHolder {
  /**
   * All thirteen module fields are final and set once by the constructor, so the modules chosen in
   * Builder.build stay fixed for the component's lifetime.
   */
  private final ParkingUseCaseFactory providerModule;

  private final UseCaseFactory configModule;

  private final ServiceModule coreModule;

  private final RealmModule analyticsModule;

  private final NetworkModule authModule;

  private final RemoteClientModule storageModule;

  private final EnvironmentModule clockModule;

  private final SessionModule loggerModule;

  private final HawkRepositoryModule uiModule;

  private final ContextHolder apiModule;

  private final AlarmManagerHolder dataModule;

  private final AppSettingsFactory networkModule;

  private final HistoryModule settingsModule;

  /**
   * The presenter is built first through buildConfig, which assembles the whole interactor graph.
   * The view state then comes straight from settingsModule without any other build method.
   */
  private ParkingFragment injectMembers(ParkingFragment instance) {
    ViewStateInjector.injectPresenter(instance, buildConfig());
    ViewStateInjector.injectViewState(instance, settingsModule.provideHistoryStore());
    return instance;
  }

  /**
   * Stores the modules as given without null checks, because Builder.build has already created or
   * required every one of them.
   */
  private AppComponent(ParkingUseCaseFactory providerModuleParam, UseCaseFactory configModuleParam, ServiceModule coreModuleParam, RealmModule analyticsModuleParam, NetworkModule authModuleParam, RemoteClientModule storageModuleParam, EnvironmentModule clockModuleParam, SessionModule loggerModuleParam, HawkRepositoryModule uiModuleParam, ContextHolder apiModuleParam, AlarmManagerHolder dataModuleParam, AppSettingsFactory networkModuleParam, HistoryModule settingsModuleParam) {

    this.providerModule = providerModuleParam;
    this.configModule = configModuleParam;
    this.coreModule = coreModuleParam;
    this.analyticsModule = analyticsModuleParam;
    this.authModule = authModuleParam;
    this.storageModule = storageModuleParam;
    this.clockModule = clockModuleParam;
    this.loggerModule = loggerModuleParam;
    this.uiModule = uiModuleParam;
    this.apiModule = apiModuleParam;
    this.dataModule = dataModuleParam;
    this.networkModule = networkModuleParam;
    this.settingsModule = settingsModuleParam;

  }

  /**
   * The only way to get a Builder, since its constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gets its own executor, AppStorage and session, so none of them is shared with the instances
   * made for sibling arguments.
   */
  private LorveRio buildRequestHandler() {
    return coreModule.provideTripRepository(buildExecutor(), buildClock(), loggerModule.provideSession());
  }

  private SessionGateway buildSessionHandler() {
    return coreModule.provideAnalyticsTracker(apiModule.getContext());
  }

  private AuthApi buildTokenProvider() {
    return coreModule.provideBookingRepository(buildExecutor());
  }

  private RemoteConfigProvider buildCredentialStore() {
    return coreModule.provideNotificationRepository(apiModule.getContext());
  }

  /**
   * One buildConfig call reaches this five times: through buildRouter, buildRequestHandler and
   * buildScheduler. Each call goes to provideHawkRepository again.
   */
  private AppStorage buildClock() {
    return uiModule.provideHawkRepository(apiModule.getContext());
  }

  private LocationSearchApi buildDataSource() {
    return coreModule.provideRouteRepository(buildExecutor());
  }

  /**
   * Needs dataModule's alarm manager, which is one reason the builder refuses to build without
   * setDataModule.
   */
  private ParkingSessionRepository buildRouter() {
    return coreModule.provideReminderScheduler(apiModule.getContext(), dataModule.getAlarmManager(), buildClock());
  }

  /**
   * A null view model fails here with NullPointerException rather than inside the fragment.
   * buildPresenter runs fully before buildRepository, and the two interactors share no instance.
   */
  private ParkingViewModel buildConfig() {
    return NullCheckedProvider.provideChecked(providerModule, buildPresenter(), buildRepository());
  }

  private app.parking.remote.LorveRio buildListener() {
    return coreModule.providePaymentRepository(buildExecutor());
  }

  /**
   * The argument order follows UseCaseFactory.createReservationInteractor. Several of these builders are
   * called again by buildRepository.
   */
  private ParkingInteractor buildPresenter() {
    // One buildConfig call makes ten buildExecutor calls. Six are below: data source, listener,
    // cache, request handler, token provider, and scheduler through buildLogger. The other four
    // are in buildRepository, and each one builds a fresh remote client through buildSerializer.
    return configModule.createReservationInteractor(buildDataSource(), buildRouter(), buildCredentialStore(), buildListener(), buildCache(), buildRequestHandler(), buildTokenProvider(), buildScheduler(), buildSessionHandler(), networkModule.createAppSettings());
  }

  private SessionInteractor buildRepository() {
    // The argument order matches createNotificationInteractor, not buildPresenter, and every
    // argument is built again rather than reused.
    return configModule.createNotificationInteractor(buildTokenProvider(), buildDataSource(), buildRouter(), buildScheduler(), buildCache(), buildSessionHandler(), networkModule.createAppSettings());
  }

  private SessionRepository buildScheduler() {
    // Pulls in buildMetrics, which obtains app settings separately from the createAppSettings
    // results passed directly to the interactors.
    return coreModule.provideWhatsNewRepository(buildLogger(), buildClock(), loggerModule.provideSession(), buildMetrics(), buildSessionHandler());
  }

  private RemoteConfigAccess buildMetrics() {
    return configModule.createRemoteConfigInteractor(networkModule.createAppSettings());
  }

  private ParkingServiceApi buildExecutor() {
    // Every network-backed repository comes through here, so each call makes a new ApiProvider via
    // buildSerializer.
    return authModule.provideNetworkRepository(buildSerializer());
  }

  private ApiProvider buildSerializer() {
    // Combines the environment, a session and app settings, each obtained fresh from its module on
    // every call.
    return storageModule.provideRemoteClient(clockModule.provideEnvironment(), loggerModule.provideSession(), networkModule.createAppSettings());
  }

  private VehicleRepository buildCache() {
    // The only user of analyticsModule, pairing a network repository with the Realm source.
    return coreModule.provideCacheRepository(buildExecutor(), analyticsModule.provideRealmSource());
  }

  private app.repository.SessionRepository buildLogger() {
    return coreModule.provideUserRepository(buildExecutor());
  }

  @Override
  public void inject(ParkingFragment fragment) {
    // The fragment is filled in place, and the instance returned by injectMembers is discarded.
    injectMembers(fragment);
  }

  /**
   * Collects module instances before build. Only dataModule and apiModule have setters, so every
   * other module comes from its no-argument constructor.
   */
  public static final class Builder {
    private ParkingUseCaseFactory providerModule;

    private UseCaseFactory configModule;

    private ServiceModule coreModule;

    private RealmModule analyticsModule;

    private NetworkModule authModule;

    private RemoteClientModule storageModule;

    private EnvironmentModule clockModule;

    private SessionModule loggerModule;

    private HawkRepositoryModule uiModule;

    private ContextHolder apiModule;

    private AlarmManagerHolder dataModule;

    private AppSettingsFactory networkModule;

    private HistoryModule settingsModule;

    /**
     * Defaults are written back into the builder's fields, so calling build twice yields two
     * components that share the same module instances.
     */
    public AppComponentHolder build() {
      if (providerModule == null) {
        this.providerModule = new ParkingUseCaseFactory();
      }
      if (configModule == null) {
        this.configModule = new UseCaseFactory();
      }
      if (coreModule == null) {
        this.coreModule = new ServiceModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new RealmModule();
      }
      if (authModule == null) {
        this.authModule = new NetworkModule();
      }
      if (storageModule == null) {
        this.storageModule = new RemoteClientModule();
      }
      if (clockModule == null) {
        this.clockModule = new EnvironmentModule();
      }
      if (loggerModule == null) {
        this.loggerModule = new SessionModule();
      }
      if (uiModule == null) {
        this.uiModule = new HawkRepositoryModule();
      }
      // These two have no default. They are passed to Preconditions.checkBuilderRequirement with their class instead of being
      // created, and setApiModule and setDataModule are the only way to give them a value.
      Preconditions.checkBuilderRequirement(apiModule, ContextHolder.class);
      Preconditions.checkBuilderRequirement(dataModule, AlarmManagerHolder.class);
      // If either required module is missing, build fails before these last two defaults are
      // created.
      if (networkModule == null) {
        this.networkModule = new AppSettingsFactory();
      }
      if (settingsModule == null) {
        this.settingsModule = new HistoryModule();
      }
      return new AppComponent(providerModule, configModule, coreModule, analyticsModule, authModule, storageModule, clockModule, loggerModule, uiModule, apiModule, dataModule, networkModule, settingsModule);
    }

    private Builder() {
    }

    public Builder setDataModule(AlarmManagerHolder dataModule) {
      // Rejects null at once with NullPointerException, so a null alarm manager is caught here,
      // while never calling the setter is caught in build.
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder setApiModule(ContextHolder apiModule) {
      // Same rule as setDataModule: null fails at the setter, and an absent call fails in build.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
