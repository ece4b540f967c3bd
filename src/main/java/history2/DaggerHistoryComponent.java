package history2;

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

import geo.api.LocationSearchApi;

import parking.session.repository.ParkingSessionRepository;

import session.SessionRepository;

import ui.AppStorage;

import vehicles.VehicleRepository;

/**
 * Builds the history screen's graph: its presenter over a ParkingInteractor wired as the parking
 * screen's (app.parking.AppComponent), and the analytics tracker. Nothing is kept between calls.
 */
public final class DaggerHistoryComponent implements HistoryInjectorBuilder {

  private final UseCaseFactory useCaseFactory;
  private final ServiceModule serviceModule;
  private final RealmModule realmModule;
  private final NetworkModule networkModule;
  private final RemoteClientModule remoteClientModule;
  private final EnvironmentModule environmentModule;
  private final SessionModule sessionModule;
  private final HawkRepositoryModule hawkRepositoryModule;
  private final ContextHolder contextHolder;
  private final AlarmManagerHolder alarmManagerHolder;
  private final AppSettingsFactory appSettingsFactory;
  private final HistoryModule historyModule;
  private final PresenterFactory presenterFactory;

  private DaggerHistoryComponent(Builder builder) {
    this.useCaseFactory = new UseCaseFactory();
    this.serviceModule = new ServiceModule();
    this.realmModule = new RealmModule();
    this.networkModule = new NetworkModule();
    this.remoteClientModule = new RemoteClientModule();
    this.environmentModule = new EnvironmentModule();
    this.sessionModule = new SessionModule();
    this.hawkRepositoryModule = new HawkRepositoryModule();
    this.contextHolder = builder.contextHolder;
    this.alarmManagerHolder = builder.alarmManagerHolder;
    this.appSettingsFactory = new AppSettingsFactory();
    this.historyModule = new HistoryModule();
    this.presenterFactory = new PresenterFactory();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(HistoryFragment instance) {
    ViewStateInjector.injectPresenter(instance, presenterFactory.create(parkingInteractor()));
    ViewStateInjector.injectViewState(instance, historyModule.provideHistoryStore());
  }

  /**
   * The argument order follows UseCaseFactory.createReservationInteractor, as in app.parking.AppComponent.
   */
  private ParkingInteractor parkingInteractor() {
    return useCaseFactory.createReservationInteractor(locationSearchApi(), parkingSessionRepository(), remoteConfigProvider(), lorveRio(), vehicleRepository(), paymentApi(), authApi(), sessionRepository(), sessionGateway(), appSettingsFactory.createAppSettings());
  }

  private LorveRio paymentApi() {
    return serviceModule.provideTripRepository(parkingServiceApi(), appStorage(), sessionModule.provideSession());
  }

  private SessionGateway sessionGateway() {
    return serviceModule.provideAnalyticsTracker(contextHolder.getContext());
  }

  private AuthApi authApi() {
    return serviceModule.provideBookingRepository(parkingServiceApi());
  }

  private RemoteConfigProvider remoteConfigProvider() {
    return serviceModule.provideNotificationRepository(contextHolder.getContext());
  }

  private AppStorage appStorage() {
    return hawkRepositoryModule.provideHawkRepository(contextHolder.getContext());
  }

  private LocationSearchApi locationSearchApi() {
    return serviceModule.provideRouteRepository(parkingServiceApi());
  }

  private ParkingSessionRepository parkingSessionRepository() {
    return serviceModule.provideReminderScheduler(contextHolder.getContext(), alarmManagerHolder.getAlarmManager(), appStorage());
  }

  private app.parking.remote.LorveRio lorveRio() {
    return serviceModule.providePaymentRepository(parkingServiceApi());
  }

  private SessionRepository sessionRepository() {
    return serviceModule.provideWhatsNewRepository(sessionStore(), appStorage(), sessionModule.provideSession(), remoteConfigAccess(), sessionGateway());
  }

  private RemoteConfigAccess remoteConfigAccess() {
    return useCaseFactory.createRemoteConfigInteractor(appSettingsFactory.createAppSettings());
  }

  private ParkingServiceApi parkingServiceApi() {
    return networkModule.provideNetworkRepository(apiProvider());
  }

  private ApiProvider apiProvider() {
    return remoteClientModule.provideRemoteClient(environmentModule.provideEnvironment(), sessionModule.provideSession(), appSettingsFactory.createAppSettings());
  }

  private VehicleRepository vehicleRepository() {
    return serviceModule.provideCacheRepository(parkingServiceApi(), realmModule.provideRealmSource());
  }

  private app.repository.SessionRepository sessionStore() {
    return serviceModule.provideUserRepository(parkingServiceApi());
  }

  public static final class Builder {
    private ContextHolder contextHolder;
    private AlarmManagerHolder alarmManagerHolder;

    private Builder() {
    }

    public Builder contextHolder(ContextHolder contextHolder) {
      this.contextHolder = Preconditions.checkNotNull(contextHolder);
      return this;
    }

    public Builder alarmManagerHolder(AlarmManagerHolder alarmManagerHolder) {
      this.alarmManagerHolder = Preconditions.checkNotNull(alarmManagerHolder);
      return this;
    }

    public HistoryInjectorBuilder build() {
      Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
      Preconditions.checkBuilderRequirement(alarmManagerHolder, AlarmManagerHolder.class);
      return new DaggerHistoryComponent(this);
    }
  }
}
