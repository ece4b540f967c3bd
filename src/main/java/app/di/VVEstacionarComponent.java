package app.di;

import android.app.Activity;

import api.TripDataApi;
import api.auth.AuthApi;
import api.client.GeocodingApi;
import api.client.ParkingServiceApi;

import service.AccountService;
import app.api.LorveRio;
import app.binding.BindingModule;
import app.binding.CheckedBinding;
import app.binding.NullCheckedProvider;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.common.source.StateSource;
import app.config2.RemoteConfigAccess;
import app.module.AccountServiceFactory;
import app.module.AlarmManagerHolder;
import app.module.ApiRepositoryFactory;
import app.module.AuthInterceptorFactory;
import app.module.AuthNavigatorFactory;
import app.module.AuthSubcomponent;
import app.module.ClientSupportSubcomponent;
import app.module.ConfigureAccountSubcomponent;
import app.module.ContextHolder;
import app.module.ContextProvider;
import app.module.EnvironmentModule;
import app.module.GeneralRgpdSubcomponent;
import app.module.GeocodingApiFactory;
import app.module.HawkRepositoryModule;
import app.module.HistoryModule;
import app.module.LocationReceiverSubcomponent;
import app.module.LocationSearchApiFactory;
import app.module.LoginSubcomponentFactoryProvider;
import app.module.MainSubcomponent;
import app.module.MapRouterFactory;
import app.module.NetworkModule;
import app.module.WelraZoDetailsSubcomponent;
import app.module.WelraZoViewModelProvider;
import app.module.OperatorRgpdSubcomponent;
import app.module.ParkingRepositoryFactory;
import app.module.ParkingSessionRepositoryFactory;
import app.module.ParkingStateFactory;
import app.module.ParkingUseCaseFactory;
import app.module.PaymentRepositoryFactory;
import app.module.PreferencesInteractorFactory;
import app.module.PreferencesModule;
import app.module.PreferencesPresenterProvider;
import app.module.RealmModule;
import app.module.RecoverPasswordSubcomponent;
import app.module.RegisterSubcomponent;
import app.module.RemoteClientModule;
import app.module.ResourceProvider;
import app.module.SchedulerProvider;
import app.module.ServiceModule;
import app.module.SessionApiFactory;
import app.module.SessionContextProvider;
import app.module.SessionInteractorFactory;
import app.module.SessionModule;
import app.module.SessionRepositoryFactory;
import app.module.SessionStartupInteractorFactory;
import app.module.SessionUseCaseFactory;
import app.module.SplashSubcomponent;
import app.module.StateProviderFactory;
import app.module.StateSourceProvider;
import app.module.TripDataApiFactory;
import app.module.UseCaseFactory;
import app.module.VehicleApiFactory;
import app.module.ViewStateProvider;
import app.module.WebViewSubcomponent;
import app.module.CynoTiaDetailSubcomponent;
import app.module.CynoTiaInteractorFactory;
import app.module.WizardSubcomponent;
import app.navigation.AuthNavigator;
import app.network2.ApiProvider;
import app.welrazo.WelraZoViewModel;
import app.preferences.PreferencesInteractor;
import app.recovery.RecoverPasswordModule;
import app.recovery.RecoverPasswordPresenter;
import app.recovery.RecoverPasswordPresenterFactory;
import app.remoteconfig.AppSettingsFactory;
import app.remoteconfig.ScreenContextProvider;
import app.rgpd.operator.OperatorRgpdModule;
import app.rgpd.operator.OperatorRgpdPresenter;
import app.rgpd.operator.OperatorRgpdPresenterFactory;
import app.session.SessionPresenter;
import app.session.SessionPresenterFactory;
import app.session.SessionPresenterProvider;
import app.session.base.ActivityInjector;
import app.session.base.ApplicationInjector;
import session.SessionInteractor;
import app.session.repo.SessionRepository;
import app.session.usecase.SessionUseCase;
import app.session2.SessionGateway;
import app.startup.SessionStartupInteractor;
import app.startup2.Initializer;
import jh.StateProvider;
import app.webview.AppSettingsViewModel;
import app.webview.AppSettingsViewModelFactory;
import app.webview.AppSettingsViewModelProvider;
import app.cynotia.CynoTiaInteractor;

import config.remote.InitializerProvider;
import config.remote.RemoteConfigInitializerFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import geo.api.LocationSearchApi;

import java.util.Collections;
import java.util.Map;

import login.di.LoginSubcomponentFactory;

import parking.appusage.AppUsageModule;
import parking.appusage.AppUsagePresenter;
import parking.appusage.AppUsagePresenterFactory;
import parking.welrazo.WelraZoPresenter;
import parking.welrazo.WelraZoPresenterFactory;
import parking.welrazo.WelraZoPresenterProvider;
import parking.session.repository.ParkingSessionRepository;

import pt.raldalix.vvestacionar.receiver.VVELocationReceiver;
import pt.raldalix.vvestacionar.ui.VVEstacionarApplication;
import pt.raldalix.vvestacionar.ui.auth.AuthActivity;
import pt.raldalix.vvestacionar.ui.auth.register.RegisterActivity;
import pt.raldalix.vvestacionar.ui.client_support.ClientSupportActivity;
import pt.raldalix.vvestacionar.ui.configure_account.ConfigureAccountActivity;
import pt.raldalix.vvestacionar.ui.main.MainActivity;
import pt.raldalix.vvestacionar.ui.map.view.off_street.WelraZoParkingServiceDetailsActivity;
import pt.raldalix.vvestacionar.ui.recover_password.RecoverPasswordActivity;
import pt.raldalix.vvestacionar.ui.rgpd.general.GeneralRGPDActivity;
import pt.raldalix.vvestacionar.ui.rgpd.operator.OperatorRGPDActivity;
import pt.raldalix.vvestacionar.ui.splash_screen.SplashActivity;
import pt.raldalix.vvestacionar.ui.webview.WebViewActivity;
import pt.raldalix.vvestacionar.ui.whats_news_detail.CynoTiaDetailActivity;
import pt.raldalix.vvestacionar.ui.wizard.WizardActivity;

import register.RegisterPresenter;

import splash.SplashPresenter;
import splash.SplashPresenterFactory;
import splash.SplashPresenterProvider;

import ui.AppStorage;
import ui.whatsnew.WhatsNewViewModel;
import ui.whatsnew.WhatsNewViewModelFactory;
import ui.whatsnew.WhatsNewViewModelProvider;

import vehicles.VehicleRepository;

/** Dagger component that supplies the injectors for the application's activities and receiver. */
public final class VVEstacionarComponent implements ApplicationComponentBuilder {
  /**
   * This field holds the Register factory and is the entry for RegisterActivity. AuthActivity is
   * served by authActivitySubcomponentFactory, so keep the two apart when editing the map.
   */
  private Provider<RegisterSubcomponent.Factory> authSubcomponentFactory;

  private Provider<MainSubcomponent.Factory> mainSubcomponentFactory;

  private Provider<WebViewSubcomponent.Factory> webViewSubcomponentFactory;

  private Provider<ClientSupportSubcomponent.Factory> clientSupportSubcomponentFactory;

  private Provider<GeneralRgpdSubcomponent.Factory> generalRgpdSubcomponentFactory;

  private Provider<OperatorRgpdSubcomponent.Factory> operatorRgpdSubcomponentFactory;

  private Provider<ConfigureAccountSubcomponent.Factory> configureAccountSubcomponentFactory;

  private Provider<RecoverPasswordSubcomponent.Factory> recoverPasswordSubcomponentFactory;

  private Provider<CynoTiaDetailSubcomponent.Factory> cynoTiaDetailSubcomponentFactory;

  private Provider<WelraZoDetailsSubcomponent.Factory> welraZoDetailsSubcomponentFactory;

  private Provider<LocationReceiverSubcomponent.Factory>
      locationReceiverSubcomponentFactory;

  private Provider<SplashSubcomponent.Factory> splashSubcomponentFactory;

  private Provider<WizardSubcomponent.Factory> wizardSubcomponentFactory;

  private Provider<AuthSubcomponent.Factory> authActivitySubcomponentFactory;

  /**
   * This field holds an AppSettingsFactory. Every ScreenContextProvider.provideScreenContext call
   * in this class receives it.
   */
  private final AppSettingsFactory appModule;

  private final EnvironmentModule environmentModule;

  private final RemoteConfigInitializerFactory remoteConfigInitializerFactory;

  private final SessionModule sessionModule;

  private final RemoteClientModule remoteClientModule;

  private final NetworkModule networkModule;

  private final ServiceModule serviceModule;

  private final ContextHolder contextHolder;

  private final HawkRepositoryModule hawkRepositoryModule;

  private final UseCaseFactory useCaseFactory;

  private final RealmModule realmModule;

  private final AlarmManagerHolder alarmManagerHolder;

  private final SplashPresenterFactory splashPresenterFactory;

  private final HistoryModule historyModule;

  private final AppUsagePresenterFactory appUsagePresenterFactory;

  private final PreferencesModule preferencesModule;

  private final SessionPresenterFactory sessionPresenterFactory;

  private final AppSettingsViewModelFactory appSettingsViewModelFactory;

  private final BindingModule bindingModule;

  private final OperatorRgpdModule operatorRgpdModule;

  private final RecoverPasswordModule recoverPasswordModule;

  private final WhatsNewViewModelFactory whatsNewViewModelFactory;

  private final WelraZoPresenterFactory welraZoPresenterFactory;

  /**
   * Only the Builder calls this constructor. Every module field is assigned before
   * initializeSubcomponentFactories runs. The factories installed there read these fields only
   * when an inject call reaches a provision method, so the fields are always set by then.
   */
  private VVEstacionarComponent(
      PreferencesModule preferencesModuleParam,
      SplashPresenterFactory splashPresenterFactoryParam,
      UseCaseFactory useCaseFactoryParam,
      ServiceModule serviceModuleParam,
      RealmModule realmModuleParam,
      NetworkModule networkModuleParam,
      RemoteClientModule remoteClientModuleParam,
      EnvironmentModule environmentModuleParam,
      SessionModule sessionModuleParam,
      HawkRepositoryModule hawkRepositoryModuleParam,
      ContextHolder contextHolderParam,
      AlarmManagerHolder alarmManagerHolderParam,
      AppSettingsFactory appModuleParam,
      RemoteConfigInitializerFactory remoteConfigInitializerFactoryParam,
      HistoryModule historyModuleParam,
      BindingModule bindingModuleParam,
      OperatorRgpdModule operatorRgpdModuleParam,
      RecoverPasswordModule recoverPasswordModuleParam,
      AppUsagePresenterFactory appUsagePresenterFactoryParam,
      AppSettingsViewModelFactory appSettingsViewModelFactoryParam,
      WhatsNewViewModelFactory whatsNewViewModelFactoryParam,
      WelraZoPresenterFactory welraZoPresenterFactoryParam,
      SessionPresenterFactory sessionPresenterFactoryParam) {
    this.appModule = appModuleParam;
    this.environmentModule = environmentModuleParam;
    this.remoteConfigInitializerFactory = remoteConfigInitializerFactoryParam;
    this.sessionModule = sessionModuleParam;
    this.remoteClientModule = remoteClientModuleParam;
    this.networkModule = networkModuleParam;
    this.serviceModule = serviceModuleParam;
    this.contextHolder = contextHolderParam;
    this.hawkRepositoryModule = hawkRepositoryModuleParam;
    this.useCaseFactory = useCaseFactoryParam;
    this.realmModule = realmModuleParam;
    this.alarmManagerHolder = alarmManagerHolderParam;
    this.splashPresenterFactory = splashPresenterFactoryParam;
    this.historyModule = historyModuleParam;
    this.appUsagePresenterFactory = appUsagePresenterFactoryParam;
    this.preferencesModule = preferencesModuleParam;
    this.sessionPresenterFactory = sessionPresenterFactoryParam;
    this.appSettingsViewModelFactory = appSettingsViewModelFactoryParam;
    this.bindingModule = bindingModuleParam;
    this.operatorRgpdModule = operatorRgpdModuleParam;
    this.recoverPasswordModule = recoverPasswordModuleParam;
    this.whatsNewViewModelFactory = whatsNewViewModelFactoryParam;
    this.welraZoPresenterFactory = welraZoPresenterFactoryParam;
    // The helper does not read the parameters passed here. It only installs the fourteen
    // Provider fields, which is why those fields cannot be final.
    initializeSubcomponentFactories(
        preferencesModuleParam,
        splashPresenterFactoryParam,
        useCaseFactoryParam,
        serviceModuleParam,
        realmModuleParam,
        networkModuleParam,
        remoteClientModuleParam,
        environmentModuleParam,
        sessionModuleParam,
        hawkRepositoryModuleParam,
        contextHolderParam,
        alarmManagerHolderParam,
        appModuleParam,
        remoteConfigInitializerFactoryParam,
        historyModuleParam,
        bindingModuleParam,
        operatorRgpdModuleParam,
        recoverPasswordModuleParam,
        appUsagePresenterFactoryParam,
        appSettingsViewModelFactoryParam,
        whatsNewViewModelFactoryParam,
        welraZoPresenterFactoryParam,
        sessionPresenterFactoryParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each get() returns a new subcomponent factory instance. Nothing is cached, so two injections
   * of the same activity type share no state through these objects.
   */
  private void initializeSubcomponentFactories(
      PreferencesModule preferencesModuleParam,
      SplashPresenterFactory splashPresenterFactoryParam,
      UseCaseFactory useCaseFactoryParam,
      ServiceModule serviceModuleParam,
      RealmModule realmModuleParam,
      NetworkModule networkModuleParam,
      RemoteClientModule remoteClientModuleParam,
      EnvironmentModule environmentModuleParam,
      SessionModule sessionModuleParam,
      HawkRepositoryModule hawkRepositoryModuleParam,
      ContextHolder contextHolderParam,
      AlarmManagerHolder alarmManagerHolderParam,
      AppSettingsFactory appModuleParam,
      RemoteConfigInitializerFactory remoteConfigInitializerFactoryParam,
      HistoryModule historyModuleParam,
      BindingModule bindingModuleParam,
      OperatorRgpdModule operatorRgpdModuleParam,
      RecoverPasswordModule recoverPasswordModuleParam,
      AppUsagePresenterFactory appUsagePresenterFactoryParam,
      AppSettingsViewModelFactory appSettingsViewModelFactoryParam,
      WhatsNewViewModelFactory whatsNewViewModelFactoryParam,
      WelraZoPresenterFactory welraZoPresenterFactoryParam,
      SessionPresenterFactory sessionPresenterFactoryParam) {
    this.splashSubcomponentFactory =
        new Provider<SplashSubcomponent.Factory>() {
          @Override
          public SplashSubcomponent.Factory get() {
            return new SplashSubcomponentFactory();
          }
        };
    this.wizardSubcomponentFactory =
        new Provider<WizardSubcomponent.Factory>() {
          @Override
          public WizardSubcomponent.Factory get() {
            return new WizardSubcomponentFactory();
          }
        };
    this.authActivitySubcomponentFactory =
        new Provider<AuthSubcomponent.Factory>() {
          @Override
          public AuthSubcomponent.Factory get() {
            return new AuthSubcomponentFactory();
          }
        };
    this.authSubcomponentFactory =
        new Provider<RegisterSubcomponent.Factory>() {
          @Override
          public RegisterSubcomponent.Factory get() {
            return new RegisterSubcomponentFactory();
          }
        };
    this.mainSubcomponentFactory =
        new Provider<MainSubcomponent.Factory>() {
          @Override
          public MainSubcomponent.Factory get() {
            return new MainSubcomponentFactory();
          }
        };
    this.webViewSubcomponentFactory =
        new Provider<WebViewSubcomponent.Factory>() {
          @Override
          public WebViewSubcomponent.Factory get() {
            return new WebViewSubcomponentFactory();
          }
        };
    this.clientSupportSubcomponentFactory =
        new Provider<ClientSupportSubcomponent.Factory>() {
          @Override
          public ClientSupportSubcomponent.Factory get() {
            return new ClientSupportSubcomponentFactory();
          }
        };
    this.generalRgpdSubcomponentFactory =
        new Provider<GeneralRgpdSubcomponent.Factory>() {
          @Override
          public GeneralRgpdSubcomponent.Factory get() {
            return new GeneralRgpdSubcomponentFactory();
          }
        };
    this.operatorRgpdSubcomponentFactory =
        new Provider<OperatorRgpdSubcomponent.Factory>() {
          @Override
          public OperatorRgpdSubcomponent.Factory get() {
            return new OperatorRgpdSubcomponentFactory();
          }
        };
    this.configureAccountSubcomponentFactory =
        new Provider<ConfigureAccountSubcomponent.Factory>() {
          @Override
          public ConfigureAccountSubcomponent.Factory get() {
            return new ConfigureAccountSubcomponentFactory();
          }
        };
    this.recoverPasswordSubcomponentFactory =
        new Provider<RecoverPasswordSubcomponent.Factory>() {
          @Override
          public RecoverPasswordSubcomponent.Factory get() {
            return new RecoverPasswordSubcomponentFactory();
          }
        };
    this.cynoTiaDetailSubcomponentFactory =
        new Provider<CynoTiaDetailSubcomponent.Factory>() {
          @Override
          public CynoTiaDetailSubcomponent.Factory get() {
            return new CynoTiaDetailSubcomponentFactory();
          }
        };
    this.welraZoDetailsSubcomponentFactory =
        new Provider<WelraZoDetailsSubcomponent.Factory>() {
          @Override
          public WelraZoDetailsSubcomponent.Factory get() {
            return new WelraZoDetailsSubcomponentFactory();
          }
        };
    this.locationReceiverSubcomponentFactory =
        new Provider<LocationReceiverSubcomponent.Factory>() {
          @Override
          public LocationReceiverSubcomponent.Factory get() {
            return new LocationReceiverSubcomponentFactory();
          }
        };
  }

  @Override
  public void inject(VVEstacionarApplication app) {
    injectApplication(app);
  }

  private VVEstacionarApplication injectApplication(VVEstacionarApplication instance) {
    // Both injectors take the same class-keyed map and an empty second map. A type added to
    // subcomponentFactories therefore becomes reachable through both of them.
    ApplicationInjector.injectActivityInjector(instance, activityInjector());
    ApplicationInjector.injectAndroidInjector(instance, androidInjector());
    return instance;
  }

  /**
   * A new DispatchingAndroidInjector is created on every call. The factory map passed to it is
   * also rebuilt each time, from the same Provider fields.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(subcomponentFactories(), Collections.emptyMap());
  }

  private DispatchingAndroidInjector<Object> androidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(subcomponentFactories(), Collections.emptyMap());
  }

  /**
   * No provision method in this class keeps an instance. Every call runs its factory again with
   * freshly built arguments. Adding a call site to any of them repeats the whole chain beneath it.
   */
  private GeocodingApi geocodingApi() {
    return GeocodingApiFactory.create(
            networkModule,
            apiProvider());
  }

  /**
   * This is the root of the network chain. geocodingApi() and parkingServiceApi() each build their
   * own ApiProvider through this method.
   */
  private ApiProvider apiProvider() {
    return ApiRepositoryFactory.create(
            remoteClientModule,
            ContextProvider.provideContext(environmentModule),
            SchedulerProvider.provideScheduler(sessionModule),
            ScreenContextProvider.provideScreenContext(appModule));
  }

  /**
   * parkingServiceApi() feeds tripDataApi, stateSource, appSessionRepository, lorveRio,
   * stateProvider, vehicleRepository, authApi and, through locationSearchApi, the session
   * interactor. Each of these makes its own call.
   */
  private ParkingServiceApi parkingServiceApi() {
    return SessionApiFactory.create(
            networkModule,
            apiProvider());
  }

  /**
   * App storage is built over the Hawk repository module and the session context from
   * contextHolder. Many methods below call it, each separately.
   */
  private AppStorage appStorage() {
    return SessionRepositoryFactory
        .create(
            hawkRepositoryModule,
            SessionContextProvider.provideSessionContext(contextHolder));
  }

  /**
   * The auth navigator combines geocoding, the Realm-backed resource, app storage and the session
   * context. Both the startup interactor and the off-street view model build one.
   */
  private AuthNavigator buildAuthNavigator() {
    return AuthNavigatorFactory.create(
        serviceModule,
        geocodingApi(),
        ResourceProvider.provideResource(realmModule),
        appStorage(),
        SessionContextProvider.provideSessionContext(contextHolder));
  }

  private LocationSearchApi locationSearchApi() {
    return LocationSearchApiFactory.create(serviceModule, parkingServiceApi());
  }

  private Initializer initializer() {
    return InitializerProvider.provideInitializer(
        remoteConfigInitializerFactory,
        ContextProvider.provideContext(environmentModule),
        ScreenContextProvider.provideScreenContext(appModule));
  }

  private SessionPresenter sessionPresenter() {
    return SessionPresenterProvider.create(
        sessionPresenterFactory,
        sessionInteractor(),
        remoteConfigAccess(),
        cynoTiaInteractor());
  }

  /**
   * Each key is the exact class the dispatching injectors look up. It must map to the factory
   * whose create method takes that class. The 14 passed to newMapBuilder equals the number of put
   * calls below, so keep the two in step when adding an entry.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> subcomponentFactories() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
            .put(SplashActivity.class, splashSubcomponentFactory)
            .put(WizardActivity.class, wizardSubcomponentFactory)
            .put(AuthActivity.class, authActivitySubcomponentFactory)
            .put(RegisterActivity.class, authSubcomponentFactory)
            .put(MainActivity.class, mainSubcomponentFactory)
            .put(WebViewActivity.class, webViewSubcomponentFactory)
            .put(ClientSupportActivity.class, clientSupportSubcomponentFactory)
            .put(GeneralRGPDActivity.class, generalRgpdSubcomponentFactory)
            .put(OperatorRGPDActivity.class, operatorRgpdSubcomponentFactory)
            .put(ConfigureAccountActivity.class, configureAccountSubcomponentFactory)
            .put(RecoverPasswordActivity.class, recoverPasswordSubcomponentFactory)
            .put(CynoTiaDetailActivity.class, cynoTiaDetailSubcomponentFactory)
            .put(WelraZoParkingServiceDetailsActivity.class, welraZoDetailsSubcomponentFactory)
            .put(VVELocationReceiver.class, locationReceiverSubcomponentFactory)
            .build();
  }

  private SessionGateway sessionGateway() {
    return ParkingRepositoryFactory.create(
        serviceModule,
        SessionContextProvider.provideSessionContext(contextHolder));
  }

  private WelraZoViewModel welraZoViewModel() {
    return WelraZoViewModelProvider.create(
        useCaseFactory,
        tripDataApi(),
        buildAuthNavigator(),
        ScreenContextProvider.provideScreenContext(appModule),
        vehicleRepository(),
        lorveRio(),
        sessionRepository(),
        authApi(),
        sessionGateway());
  }

  private WelraZoPresenter welraZoPresenter() {
    return WelraZoPresenterProvider.create(
        welraZoPresenterFactory,
        welraZoViewModel());
  }

  /**
   * This method takes a MapRouterFactory built from alarmManagerHolder, which is why that holder
   * is a required builder value.
   */
  private ParkingSessionRepository parkingSessionRepository() {
    return ParkingUseCaseFactory.create(
        serviceModule,
        SessionContextProvider.provideSessionContext(contextHolder),
        MapRouterFactory.create(alarmManagerHolder),
        appStorage());
  }

  private TripDataApi tripDataApi() {
    return TripDataApiFactory.create(
        serviceModule,
        parkingServiceApi());
  }

  private OperatorRgpdPresenter operatorRgpdPresenter() {
    return OperatorRgpdPresenterFactory.create(
        operatorRgpdModule,
        accountService(),
        remoteConfigAccess());
  }

  private StateSource stateSource() {
    return StateSourceProvider.create(
        serviceModule,
        parkingServiceApi());
  }

  private RecoverPasswordPresenter recoverPasswordPresenter() {
    return RecoverPasswordPresenterFactory.create(
        recoverPasswordModule,
        accountService(),
        remoteConfigAccess());
  }

  private SessionInteractor sessionInteractor() {
    return SessionInteractorFactory.create(
        useCaseFactory,
        authApi(),
        locationSearchApi(),
        parkingSessionRepository(),
        sessionRepository(),
        vehicleRepository(),
        sessionGateway(),
        ScreenContextProvider.provideScreenContext(appModule));
  }

  /**
   * This method returns a SessionUseCase, built from appSessionRepository(), which is the actual
   * SessionRepository. The names are swapped relative to the types, so wire by return type.
   */
  private SessionUseCase sessionRepository() {
    return SessionUseCaseFactory.create(
        serviceModule,
        appSessionRepository(),
        appStorage(),
        SchedulerProvider.provideScheduler(sessionModule),
        remoteConfigAccess(),
        sessionGateway());
  }

  /**
   * Several presenters and use cases take remote config access. Each one gets its own instance
   * from AuthInterceptorFactory, built over useCaseFactory and the screen context.
   */
  private RemoteConfigAccess remoteConfigAccess() {
    return AuthInterceptorFactory.create(
        useCaseFactory,
        ScreenContextProvider.provideScreenContext(appModule));
  }

  private LoginSubcomponentFactory loginSubcomponentFactory() {
    return LoginSubcomponentFactoryProvider.create(
        serviceModule,
        appStorage());
  }

  /**
   * This is the widest chain in the component. It pulls in the remote-config initializer, state
   * provider, auth navigator, payment repository and login factory as well as the session pieces.
   * Any of them failing to build stops splash injection.
   */
  private SessionStartupInteractor sessionStartupInteractor() {
    return SessionStartupInteractorFactory.create(
        useCaseFactory,
        ScreenContextProvider.provideScreenContext(appModule),
        initializer(),
        stateProvider(),
        sessionRepository(),
        buildAuthNavigator(),
        lorveRio(),
        loginSubcomponentFactory(),
        authApi(),
        vehicleRepository(),
        sessionGateway());
  }

  /**
   * The startup interactor and the session interactor each make separate factory calls for
   * sessionRepository, authApi, vehicleRepository, sessionGateway and remoteConfigAccess. Splash
   * injection therefore runs those chains more than once.
   */
  private SplashPresenter splashPresenter() {
    return SplashPresenterProvider.create(
        splashPresenterFactory,
        sessionStartupInteractor(),
        sessionInteractor(),
        SessionContextProvider.provideSessionContext(contextHolder));
  }

  private SessionRepository appSessionRepository() {
    return ParkingSessionRepositoryFactory.create(
            serviceModule,
            parkingServiceApi());
  }

  private LorveRio lorveRio() {
    return PaymentRepositoryFactory.create(
        serviceModule,
        parkingServiceApi(),
        appStorage(),
        SchedulerProvider.provideScheduler(sessionModule));
  }

  private StateProvider stateProvider() {
    return StateProviderFactory.create(
        serviceModule,
        parkingServiceApi());
  }

  private AppUsagePresenter appUsagePresenter() {
    return AppUsageModule
        .provideAppUsagePresenter(
            appUsagePresenterFactory,
            preferencesInteractor());
  }

  private VehicleRepository vehicleRepository() {
    return ParkingStateFactory.create(
        serviceModule,
        parkingServiceApi(),
        ResourceProvider.provideResource(realmModule));
  }

  /**
   * The preferences interactor feeds only the app-usage presenter used by WizardActivity.
   */
  private PreferencesInteractor preferencesInteractor() {
    return PreferencesInteractorFactory.create(
        useCaseFactory,
        loginSubcomponentFactory());
  }

  private AppSettingsViewModel appSettingsViewModel() {
    return AppSettingsViewModelProvider.create(
        appSettingsViewModelFactory,
        remoteConfigAccess());
  }

  private WhatsNewViewModel whatsNewViewModel() {
    return WhatsNewViewModelProvider.create(
        whatsNewViewModelFactory,
        cynoTiaInteractor());
  }

  /**
   * This method is built by VehicleApiFactory. Likewise, vehicleRepository() comes from
   * ParkingStateFactory and appSessionRepository() from ParkingSessionRepositoryFactory. The
   * factory names do not match what they return.
   */
  private AuthApi authApi() {
    return VehicleApiFactory.create(
        serviceModule,
        parkingServiceApi());
  }

  private CynoTiaInteractor cynoTiaInteractor() {
    return CynoTiaInteractorFactory
            .create(
        useCaseFactory,
        appSessionRepository(),
        vehicleRepository(),
        lorveRio(),
        sessionRepository(),
        authApi(),
        sessionGateway(),
        ScreenContextProvider.provideScreenContext(appModule));
  }

  private AccountService accountService() {
    return AccountServiceFactory.create(
        useCaseFactory,
        lorveRio(),
        loginSubcomponentFactory(),
        ScreenContextProvider.provideScreenContext(appModule),
        sessionRepository(),
        authApi(),
        stateSource(),
        vehicleRepository(),
        sessionGateway());
  }

  /**
   * This binding is the presenter for GeneralRGPDActivity. It is assembled from account service,
   * session interactor and remote config access.
   */
  private CheckedBinding checkedBinding() {
    return NullCheckedProvider.provideChecked(
        bindingModule,
        accountService(),
        sessionInteractor(),
        remoteConfigAccess());
  }

  /**
   * There are only two setters, appModule and networkModule, and they fill the two required
   * holders. Every other field has no setter, so build() always falls through to a default
   * instance for it.
   */
  public static final class Builder {
    private PreferencesModule preferencesModule;

    private SplashPresenterFactory splashPresenterFactory;

    private UseCaseFactory useCaseFactory;

    private ServiceModule serviceModule;

    private RealmModule realmModule;

    private NetworkModule networkModule;

    private RemoteClientModule remoteClientModule;

    private EnvironmentModule environmentModule;

    private SessionModule sessionModule;

    private HawkRepositoryModule hawkRepositoryModule;

    private ContextHolder contextHolder;

    private AlarmManagerHolder alarmManagerHolder;

    private AppSettingsFactory appModule;

    private RemoteConfigInitializerFactory remoteConfigInitializerFactory;

    private HistoryModule historyModule;

    private BindingModule bindingModule;

    private OperatorRgpdModule operatorRgpdModule;

    private RecoverPasswordModule recoverPasswordModule;

    private AppUsagePresenterFactory appUsagePresenterFactory;

    private AppSettingsViewModelFactory appSettingsViewModelFactory;

    private WhatsNewViewModelFactory whatsNewViewModelFactory;

    private WelraZoPresenterFactory welraZoPresenterFactory;

    private SessionPresenterFactory sessionPresenterFactory;

    private Builder() {}

    /**
     * The null checks run in field order, and the two required holders are checked partway
     * through. The defaults created before the check are discarded if it fails, because no
     * component is built.
     */
    public ApplicationComponentBuilder build() {
      if (preferencesModule == null) {
        preferencesModule = new PreferencesModule();
      }
      if (splashPresenterFactory == null) {
        splashPresenterFactory = new SplashPresenterFactory();
      }
      if (useCaseFactory == null) {
        useCaseFactory = new UseCaseFactory();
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
      // These two holders have no default and must be supplied through the builder.
      Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
      Preconditions.checkBuilderRequirement(alarmManagerHolder, AlarmManagerHolder.class);
      if (appModule == null) {
        this.appModule = new AppSettingsFactory();
      }
      if (remoteConfigInitializerFactory == null) {
        this.remoteConfigInitializerFactory = new RemoteConfigInitializerFactory();
      }
      if (historyModule == null) {
        this.historyModule = new HistoryModule();
      }
      if (bindingModule == null) {
        bindingModule = new BindingModule();
      }
      if (operatorRgpdModule == null) {
        operatorRgpdModule = new OperatorRgpdModule();
      }
      if (recoverPasswordModule == null) {
        recoverPasswordModule = new RecoverPasswordModule();
      }
      if (appUsagePresenterFactory == null) {
        appUsagePresenterFactory = new AppUsagePresenterFactory();
      }
      if (appSettingsViewModelFactory == null) {
        appSettingsViewModelFactory = new AppSettingsViewModelFactory();
      }
      if (whatsNewViewModelFactory == null) {
        whatsNewViewModelFactory = new WhatsNewViewModelFactory();
      }
      if (welraZoPresenterFactory == null) {
        welraZoPresenterFactory = new WelraZoPresenterFactory();
      }
      if (sessionPresenterFactory == null) {
        sessionPresenterFactory = new SessionPresenterFactory();
      }
      return new VVEstacionarComponent(
          preferencesModule,
          splashPresenterFactory,
          useCaseFactory,
          serviceModule,
          realmModule,
          networkModule,
          remoteClientModule,
          environmentModule,
          sessionModule,
          hawkRepositoryModule,
          contextHolder,
          alarmManagerHolder,
          appModule,
          remoteConfigInitializerFactory,
          historyModule,
          bindingModule,
          operatorRgpdModule,
          recoverPasswordModule,
          appUsagePresenterFactory,
          appSettingsViewModelFactory,
          whatsNewViewModelFactory,
          welraZoPresenterFactory,
          sessionPresenterFactory);
    }

    /**
     * This setter stores the AlarmManagerHolder, not the appModule field, despite its name. It is
     * one of the two values build() requires. checkNotNull is applied before the value is stored.
     */
    public Builder appModule( AlarmManagerHolder alarmManagerHolder) {
      this.alarmManagerHolder = Preconditions.checkNotNull(alarmManagerHolder);
      return this;
    }

    /**
     * This setter stores the ContextHolder, not a NetworkModule. It is the other value build()
     * requires, and it is also passed through checkNotNull before being stored.
     */
    public Builder networkModule(ContextHolder contextHolder) {
      this.contextHolder = Preconditions.checkNotNull(contextHolder);
      return this;
    }
  }

  /**
   * Each subcomponent factory checks its argument with checkNotNull and then passes it to an
   * implementation that does not store it. Injection works on the instance later given to inject.
   */
  private final class WizardSubcomponentFactory implements WizardSubcomponent.Factory {
    @Override
    public WizardSubcomponent create(WizardActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WizardSubcomponentImpl(activity);
    }
  }

  /**
   * The constructor argument is ignored. Each inject call builds a new presenter chain from the
   * outer component's fields.
   */
  private final class WizardSubcomponentImpl implements WizardSubcomponent {
    private WizardSubcomponentImpl(WizardActivity activity) {}

    @Override
    public void inject(WizardActivity activity) {
      injectActivity(activity);
    }

    private WizardActivity injectActivity(WizardActivity instance) {
      // Every activity below receives a presenter first and then a view state from
      // provideViewState(historyModule). Only the presenter source differs between them.
      ActivityInjector.injectPresenter(instance, appUsagePresenter());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class SplashSubcomponentFactory implements SplashSubcomponent.Factory {
    @Override
    public SplashSubcomponent create(SplashActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SplashSubcomponentImpl(activity);
    }
  }

  private final class SplashSubcomponentImpl implements SplashSubcomponent {
    private SplashSubcomponentImpl(SplashActivity activity) {}

    @Override
    public void inject(SplashActivity activity) {
      injectActivity(activity);
    }

    private SplashActivity injectActivity(SplashActivity instance) {
      ActivityInjector.injectPresenter(instance, splashPresenter());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class AuthSubcomponentFactory implements AuthSubcomponent.Factory {
    @Override
    public AuthSubcomponent create(AuthActivity activity) {
      Preconditions.checkNotNull(activity);
      return new AuthSubcomponentImpl(activity);
    }
  }

  private final class AuthSubcomponentImpl implements AuthSubcomponent {
    private AuthSubcomponentImpl(AuthActivity activity) {}

    @Override
    public void inject(AuthActivity activity) {
      injectActivity(activity);
    }

    /**
     * AuthActivity, ClientSupportActivity and ConfigureAccountActivity all take their presenter
     * from PreferencesPresenterProvider over preferencesModule.
     */
    private AuthActivity injectActivity(AuthActivity instance) {
      ActivityInjector.injectPresenter(
          instance, PreferencesPresenterProvider.providePresenter(preferencesModule));
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class RegisterSubcomponentFactory implements RegisterSubcomponent.Factory {
    @Override
    public RegisterSubcomponent create(RegisterActivity activity) {
      Preconditions.checkNotNull(activity);
      return new RegisterSubcomponentImpl(activity);
    }
  }

  private final class RegisterSubcomponentImpl implements RegisterSubcomponent {
    private RegisterSubcomponentImpl(RegisterActivity activity) {}

    @Override
    public void inject(RegisterActivity activity) {
      injectActivity(activity);
    }

    private RegisterActivity injectActivity(RegisterActivity instance) {
      ActivityInjector.injectPresenter(instance, createPresenter());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }

    /**
     * This presenter is constructed directly rather than through a provider. Its arguments are
     * accountService() and then remoteConfigAccess().
     */
    private RegisterPresenter createPresenter() {
      return new RegisterPresenter(accountService(), remoteConfigAccess());
    }
  }

  private final class MainSubcomponentFactory implements MainSubcomponent.Factory {
    @Override
    public MainSubcomponent create(MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainSubcomponentImpl(activity);
    }
  }

  private final class MainSubcomponentImpl implements MainSubcomponent {
    private MainSubcomponentImpl(MainActivity activity) {}

    @Override
    public void inject( MainActivity activity) {
      injectActivity(activity);
    }

    private MainActivity injectActivity(MainActivity instance) {
      // The session presenter builds a session interactor and a whats-news interactor, each with
      // its own copy of the session chain.
      ActivityInjector.injectPresenter(instance, sessionPresenter());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class WebViewSubcomponentFactory implements WebViewSubcomponent.Factory {
    @Override
    public WebViewSubcomponent create(WebViewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WebViewSubcomponentImpl(activity);
    }
  }

  private final class WebViewSubcomponentImpl implements WebViewSubcomponent {
    private WebViewSubcomponentImpl(WebViewActivity activity) {}

    @Override
    public void inject(WebViewActivity activity) {
      injectActivity(activity);
    }

    private WebViewActivity injectActivity(WebViewActivity instance) {
      // WebViewActivity receives appSettingsViewModel() in the presenter slot.
      ActivityInjector.injectPresenter(instance, appSettingsViewModel());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class ClientSupportSubcomponentFactory implements ClientSupportSubcomponent.Factory {
    @Override
    public ClientSupportSubcomponent create(ClientSupportActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ClientSupportSubcomponentImpl(activity);
    }
  }

  private final class ClientSupportSubcomponentImpl implements ClientSupportSubcomponent {
    private ClientSupportSubcomponentImpl(ClientSupportActivity activity) {}

    @Override
    public void inject(ClientSupportActivity activity) {
      injectActivity(activity);
    }

    private ClientSupportActivity injectActivity(ClientSupportActivity instance) {
      ActivityInjector.injectPresenter(
          instance, PreferencesPresenterProvider.providePresenter(preferencesModule));
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class GeneralRgpdSubcomponentFactory implements GeneralRgpdSubcomponent.Factory {
    @Override
    public GeneralRgpdSubcomponent create(GeneralRGPDActivity activity) {
      Preconditions.checkNotNull(activity);
      return new GeneralRgpdSubcomponentImpl(activity);
    }
  }

  private final class GeneralRgpdSubcomponentImpl implements GeneralRgpdSubcomponent {
    private GeneralRgpdSubcomponentImpl(GeneralRGPDActivity activity) {}

    @Override
    public void inject(GeneralRGPDActivity activity) {
      injectActivity(activity);
    }

    private GeneralRGPDActivity injectActivity(GeneralRGPDActivity instance) {
      // GeneralRGPDActivity receives checkedBinding() as its presenter. That binding builds its
      // own account service and session interactor.
      ActivityInjector.injectPresenter(instance, checkedBinding());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class OperatorRgpdSubcomponentFactory implements OperatorRgpdSubcomponent.Factory {
    @Override
    public OperatorRgpdSubcomponent create(OperatorRGPDActivity activity) {
      Preconditions.checkNotNull(activity);
      return new OperatorRgpdSubcomponentImpl(activity);
    }
  }

  private final class OperatorRgpdSubcomponentImpl implements OperatorRgpdSubcomponent {
    private OperatorRgpdSubcomponentImpl(OperatorRGPDActivity activity) {}

    @Override
    public void inject(OperatorRGPDActivity activity) {
      injectActivity(activity);
    }

    private OperatorRGPDActivity injectActivity(OperatorRGPDActivity instance) {
      ActivityInjector.injectPresenter(instance, operatorRgpdPresenter());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class ConfigureAccountSubcomponentFactory
      implements ConfigureAccountSubcomponent.Factory {
    @Override
    public ConfigureAccountSubcomponent create(ConfigureAccountActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ConfigureAccountSubcomponentImpl(activity);
    }
  }

  private final class ConfigureAccountSubcomponentImpl implements ConfigureAccountSubcomponent {
    private ConfigureAccountSubcomponentImpl(ConfigureAccountActivity activity) {}

    @Override
    public void inject(ConfigureAccountActivity activity) {
      injectActivity(activity);
    }

    private ConfigureAccountActivity injectActivity(ConfigureAccountActivity instance) {
      ActivityInjector.injectPresenter(
          instance, PreferencesPresenterProvider.providePresenter(preferencesModule));
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class RecoverPasswordSubcomponentFactory implements RecoverPasswordSubcomponent.Factory {
    @Override
    public RecoverPasswordSubcomponent create(RecoverPasswordActivity activity) {
      Preconditions.checkNotNull(activity);
      return new RecoverPasswordSubcomponentImpl(activity);
    }
  }

  private final class RecoverPasswordSubcomponentImpl implements RecoverPasswordSubcomponent {
    private RecoverPasswordSubcomponentImpl(RecoverPasswordActivity activity) {}

    @Override
    public void inject(RecoverPasswordActivity activity) {
      injectActivity(activity);
    }

    private RecoverPasswordActivity injectActivity(RecoverPasswordActivity instance) {
      ActivityInjector.injectPresenter(instance, recoverPasswordPresenter());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class CynoTiaDetailSubcomponentFactory implements CynoTiaDetailSubcomponent.Factory {
    @Override
    public CynoTiaDetailSubcomponent create(CynoTiaDetailActivity activity) {
      Preconditions.checkNotNull(activity);
      return new CynoTiaDetailSubcomponentImpl(activity);
    }
  }

  private final class CynoTiaDetailSubcomponentImpl implements CynoTiaDetailSubcomponent {
    private CynoTiaDetailSubcomponentImpl(CynoTiaDetailActivity activity) {}

    @Override
    public void inject(CynoTiaDetailActivity activity) {
      injectActivity(activity);
    }

    private CynoTiaDetailActivity injectActivity(CynoTiaDetailActivity instance) {
      // CynoTiaDetailActivity receives whatsNewViewModel() in the presenter slot.
      ActivityInjector.injectPresenter(instance, whatsNewViewModel());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  private final class WelraZoDetailsSubcomponentFactory implements WelraZoDetailsSubcomponent.Factory {
    @Override
    public WelraZoDetailsSubcomponent create(WelraZoParkingServiceDetailsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WelraZoDetailsSubcomponentImpl(activity);
    }
  }

  private final class WelraZoDetailsSubcomponentImpl implements WelraZoDetailsSubcomponent {
    private WelraZoDetailsSubcomponentImpl(WelraZoParkingServiceDetailsActivity activity) {}

    @Override
    public void inject(WelraZoParkingServiceDetailsActivity activity) {
      injectActivity(activity);
    }

    private WelraZoParkingServiceDetailsActivity injectActivity(WelraZoParkingServiceDetailsActivity instance) {
      // The off-street presenter wraps welraZoViewModel(), which builds nine dependencies,
      // including its own auth navigator.
      ActivityInjector.injectPresenter(instance, welraZoPresenter());
      ActivityInjector.injectViewState(instance, ViewStateProvider.provideViewState(historyModule));
      return instance;
    }
  }

  /**
   * This factory applies the same checkNotNull to the receiver and does not keep it.
   */
  private final class LocationReceiverSubcomponentFactory implements LocationReceiverSubcomponent.Factory {
    @Override
    public LocationReceiverSubcomponent create(VVELocationReceiver receiver) {
      Preconditions.checkNotNull(receiver);
      return new LocationReceiverSubcomponentImpl(receiver);
    }
  }

  private final class LocationReceiverSubcomponentImpl implements LocationReceiverSubcomponent {
    private LocationReceiverSubcomponentImpl(VVELocationReceiver receiver) {}

    @Override
    public void inject(VVELocationReceiver receiver) {
    }
  }
}
