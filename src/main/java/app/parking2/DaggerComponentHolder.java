package app.parking2;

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
import app.session2.SessionGateway;
import geo.api.LocationSearchApi;
import parking.session.repository.ParkingSessionRepository;
import session.SessionRepository;
import ui.AppStorage;
import vehicles.VehicleRepository;

import dagger.internal.Preconditions;

/**
 * ComponentHolder as Dagger builds it: both holders must be given, and each injection gets the
 * analytics repository HistoryModule provides and the session presenter over a ParkingInteractor
 * wired as the history screen's (history2.DaggerHistoryComponent); nothing is scoped.
 */
public final class DaggerComponentHolder implements ComponentHolder {
  private final HistoryModule historyModule;
  private final ContextHolder contextHolder;
  private final AlarmManagerHolder alarmManagerHolder;
  private final UseCaseFactory useCaseFactory = new UseCaseFactory();
  private final ServiceModule serviceModule = new ServiceModule();
  private final RealmModule realmModule = new RealmModule();
  private final NetworkModule networkModule = new NetworkModule();
  private final RemoteClientModule remoteClientModule = new RemoteClientModule();
  private final EnvironmentModule environmentModule = new EnvironmentModule();
  private final SessionModule sessionModule = new SessionModule();
  private final HawkRepositoryModule hawkRepositoryModule = new HawkRepositoryModule();
  private final AppSettingsFactory appSettingsFactory = new AppSettingsFactory();

  private DaggerComponentHolder(HistoryModule historyModuleParam, ContextHolder contextHolder, AlarmManagerHolder alarmManagerHolder) {
    this.historyModule = historyModuleParam;
    this.contextHolder = contextHolder;
    this.alarmManagerHolder = alarmManagerHolder;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ActiveParkingSessionView instance) {
    instance.setAnalyticsRepository(historyModule.provideHistoryStore());
    instance.setMPresenter(new ParkingPresenterFactory().create(parkingInteractor()));
  }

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

    /**
     * Fails with IllegalStateException naming the class if either holder was never given.
     */
    public ComponentHolder build() {
      Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
      Preconditions.checkBuilderRequirement(alarmManagerHolder, AlarmManagerHolder.class);
      return new DaggerComponentHolder(new HistoryModule(), contextHolder, alarmManagerHolder);
    }
  }
}
