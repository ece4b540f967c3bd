package history2;

import dagger.internal.Preconditions;

import api.auth.AuthApi;

import api.client.ParkingServiceApi;

import app.api.LorveRio;

import app.config.RemoteConfigProvider;

import app.config2.RemoteConfigAccess;

import app.module.AlarmManagerHolder;
import app.module.ApiRepositoryFactory;
import app.module.AuthInterceptorFactory;
import app.module.ContextHolder;
import app.module.ContextProvider;
import app.module.EnvironmentModule;
import app.module.HawkRepositoryModule;
import app.module.HistoryModule;
import app.module.MapRouterFactory;
import app.module.NetworkModule;
import app.module.ParkingRepositoryFactory;
import app.module.ParkingSessionRepositoryFactory;
import app.module.ParkingStateFactory;
import app.module.PassParkingUseCaseFactory;
import app.module.PaymentRepositoryFactory;
import app.module.RealmModule;
import app.module.ReceiptApiFactory;
import app.module.RemoteClientModule;
import app.module.ResourceProvider;
import app.module.SchedulerProvider;
import app.module.ServiceModule;
import app.module.SessionApiFactory;
import app.module.SessionContextProvider;
import app.module.SessionModule;
import app.module.SessionRepositoryFactory;
import app.module.SessionUseCaseFactory;
import app.module.TicketApiFactory;
import app.module.TicketRepositoryFactory;
import app.module.UseCaseFactory;
import app.module.VehicleApiFactory;
import app.module.ViewStateProvider;

import app.network2.ApiProvider;

import app.parking3.ParkingInteractor;

import app.remoteconfig.AppSettingsFactory;
import app.remoteconfig.ScreenContextProvider;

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
    ViewStateInjector.injectViewState(instance, ViewStateProvider.provide(historyModule));
  }

  /**
   * The argument order follows PassParkingUseCaseFactory.provide, as in app.parking.AppComponent.
   */
  private ParkingInteractor parkingInteractor() {
    return PassParkingUseCaseFactory.provide(useCaseFactory, locationSearchApi(), parkingSessionRepository(), remoteConfigProvider(), lorveRio(), vehicleRepository(), paymentApi(), authApi(), sessionRepository(), sessionGateway(), ScreenContextProvider.provide(appSettingsFactory));
  }

  private LorveRio paymentApi() {
    return PaymentRepositoryFactory.provide(serviceModule, parkingServiceApi(), appStorage(), SchedulerProvider.provide(sessionModule));
  }

  private SessionGateway sessionGateway() {
    return ParkingRepositoryFactory.provide(serviceModule, SessionContextProvider.provide(contextHolder));
  }

  private AuthApi authApi() {
    return VehicleApiFactory.provide(serviceModule, parkingServiceApi());
  }

  private RemoteConfigProvider remoteConfigProvider() {
    return TicketApiFactory.provide(serviceModule, SessionContextProvider.provide(contextHolder));
  }

  private AppStorage appStorage() {
    return SessionRepositoryFactory.provide(hawkRepositoryModule, SessionContextProvider.provide(contextHolder));
  }

  private LocationSearchApi locationSearchApi() {
    return TicketRepositoryFactory.provide(serviceModule, parkingServiceApi());
  }

  private ParkingSessionRepository parkingSessionRepository() {
    return app.module.ParkingUseCaseFactory.provide(serviceModule, SessionContextProvider.provide(contextHolder), MapRouterFactory.provide(alarmManagerHolder), appStorage());
  }

  private app.parking.remote.LorveRio lorveRio() {
    return ReceiptApiFactory.provide(serviceModule, parkingServiceApi());
  }

  private SessionRepository sessionRepository() {
    return SessionUseCaseFactory.provide(serviceModule, sessionStore(), appStorage(), SchedulerProvider.provide(sessionModule), remoteConfigAccess(), sessionGateway());
  }

  private RemoteConfigAccess remoteConfigAccess() {
    return AuthInterceptorFactory.provide(useCaseFactory, ScreenContextProvider.provide(appSettingsFactory));
  }

  private ParkingServiceApi parkingServiceApi() {
    return SessionApiFactory.provide(networkModule, apiProvider());
  }

  private ApiProvider apiProvider() {
    return ApiRepositoryFactory.provide(remoteClientModule, ContextProvider.provide(environmentModule), SchedulerProvider.provide(sessionModule), ScreenContextProvider.provide(appSettingsFactory));
  }

  private VehicleRepository vehicleRepository() {
    return ParkingStateFactory.provide(serviceModule, parkingServiceApi(), ResourceProvider.provide(realmModule));
  }

  private app.repository.SessionRepository sessionStore() {
    return ParkingSessionRepositoryFactory.provide(serviceModule, parkingServiceApi());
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
