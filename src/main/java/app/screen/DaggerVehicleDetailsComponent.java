package app.screen;

import api.auth.AuthApi;
import api.client.ParkingServiceApi;
import app.api.LorveRio;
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
import app.session2.SessionGateway;
import app.vehicles.VehiclesViewModel;
import dagger.internal.Preconditions;
import session.SessionRepository;
import ui.AppStorage;
import vehicles.VehicleRepository;

/**
 * Injector for VehicleDetailsFragment, built like the other screens' components: nothing is cached
 * or scoped, so each injection builds a new graph.
 */
public final class DaggerVehicleDetailsComponent implements FragmentInjectorBuilder {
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

  private DaggerVehicleDetailsComponent(Builder builder) {
    this.useCaseFactory = builder.useCaseFactory;
    this.serviceModule = builder.serviceModule;
    this.realmModule = builder.realmModule;
    this.networkModule = builder.networkModule;
    this.remoteClientModule = builder.remoteClientModule;
    this.environmentModule = builder.environmentModule;
    this.sessionModule = builder.sessionModule;
    this.hawkRepositoryModule = builder.hawkRepositoryModule;
    this.contextHolder = builder.contextHolder;
    this.appSettingsFactory = builder.appSettingsFactory;
    this.historyModule = builder.historyModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(VehicleDetailsFragment instance) {
    ViewStateInjector.injectPresenter(instance, providePresenter());
    ViewStateInjector.injectViewState(instance, historyModule.provideHistoryStore());
  }

  private VehicleDetailsPresenter providePresenter() {
    return new VehicleDetailsPresenter(provideVehicleInteractor(), appSettingsFactory.createAppSettings());
  }

  private VehiclesViewModel provideVehicleInteractor() {
    return useCaseFactory.createVehicleInteractor(provideVehicleRepository(), provideAccountRepository(),
        provideSessionRepository(), provideAuthApi(), provideSessionGateway(), appSettingsFactory.createAppSettings());
  }

  private ParkingServiceApi provideParkingServiceApi() {
    return networkModule.provideNetworkRepository(remoteClientModule.provideRemoteClient(
        environmentModule.provideEnvironment(), sessionModule.provideSession(), appSettingsFactory.createAppSettings()));
  }

  private AppStorage provideAppStorage() {
    return hawkRepositoryModule.provideHawkRepository(contextHolder.getContext());
  }

  private VehicleRepository provideVehicleRepository() {
    return serviceModule.provideCacheRepository(provideParkingServiceApi(), realmModule.provideRealmSource());
  }

  private LorveRio provideAccountRepository() {
    return serviceModule.provideTripRepository(provideParkingServiceApi(), provideAppStorage(), sessionModule.provideSession());
  }

  private SessionRepository provideSessionRepository() {
    return serviceModule.provideWhatsNewRepository(serviceModule.provideUserRepository(provideParkingServiceApi()),
        provideAppStorage(), sessionModule.provideSession(),
        useCaseFactory.createRemoteConfigInteractor(appSettingsFactory.createAppSettings()), provideSessionGateway());
  }

  private AuthApi provideAuthApi() {
    return serviceModule.provideBookingRepository(provideParkingServiceApi());
  }

  private SessionGateway provideSessionGateway() {
    return serviceModule.provideAnalyticsTracker(contextHolder.getContext());
  }

  /**
   * Only contextHolder has a setter and must be given; every module is a new default instance.
   */
  public static final class Builder {
    private final UseCaseFactory useCaseFactory = new UseCaseFactory();

    private final ServiceModule serviceModule = new ServiceModule();

    private final RealmModule realmModule = new RealmModule();

    private final NetworkModule networkModule = new NetworkModule();

    private final RemoteClientModule remoteClientModule = new RemoteClientModule();

    private final EnvironmentModule environmentModule = new EnvironmentModule();

    private final SessionModule sessionModule = new SessionModule();

    private final HawkRepositoryModule hawkRepositoryModule = new HawkRepositoryModule();

    private final AppSettingsFactory appSettingsFactory = new AppSettingsFactory();

    private final HistoryModule historyModule = new HistoryModule();

    private ContextHolder contextHolder;

    private Builder() {
    }

    public Builder contextHolder(ContextHolder contextHolder) {
      this.contextHolder = Preconditions.checkNotNull(contextHolder);
      return this;
    }

    public FragmentInjectorBuilder build() {
      Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
      return new DaggerVehicleDetailsComponent(this);
    }
  }
}
