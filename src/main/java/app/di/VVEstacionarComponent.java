/*
 * Builds the app's object graph as a Dagger component with no caching. The Builder fills in module
 * instances, requiring the context and alarm-manager holders and defaulting the rest. The
 * component keeps those modules and fourteen Provider fields that map each activity class, plus
 * the location receiver, to a factory for a per-instance injector. Injecting the application hands
 * it two DispatchingAndroidInjector objects built from that map. Each later inject call asks the
 * private provision methods for a presenter and a history store. No provision method stores its
 * result, so every call rebuilds repositories, API clients and settings from the modules.
 */
package app.di;

import android.app.Activity;

import api.TripDataApi;
import api.auth.AuthApi;
import api.client.GeocodingApi;
import api.client.ParkingServiceApi;

import service.AccountService;
import app.api.LorveRio;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.common.source.StateSource;
import app.config2.RemoteConfigAccess;
import app.module.AlarmManagerHolder;
import app.module.ContextHolder;
import app.module.EnvironmentModule;
import app.module.HawkRepositoryModule;
import app.module.HistoryModule;
import app.module.NetworkModule;
import app.module.PreferencesModule;
import app.module.RealmModule;
import app.module.RemoteClientModule;
import app.module.ServiceModule;
import app.module.SessionModule;
import app.module.UseCaseFactory;
import app.network2.ApiProvider;
import app.welrazo.WelraZoViewModel;
import app.preferences.PreferencesInteractor;
import app.recovery.RecoverPasswordModule;
import app.recovery.RecoverPasswordPresenter;
import app.remoteconfig.AppSettingsFactory;
import consent.ConsentPresenterFactory;
import consent.ConsentPresenter;
import app.session.SessionPresenter;
import app.session.SessionPresenterFactory;
import app.session.base.ActivityInjector;
import app.session.base.ApplicationInjector;
import session.SessionInteractor;
import app.repository.SessionRepository;
import app.session2.SessionGateway;
import app.startup.SessionStartupInteractor;
import app.startup2.Initializer;
import jh.StateProvider;
import app.webview.AppSettingsViewModel;
import app.webview.AppSettingsViewModelFactory;
import app.cynotia.CynoTiaInteractor;

import config.remote.RemoteConfigInitializerFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import geo.api.LocationSearchApi;

import java.util.Collections;
import java.util.Map;

import login.di.LoginSubcomponentFactory;

import parking.appusage.AppUsagePresenter;
import parking.appusage.AppUsagePresenterFactory;
import parking.welrazo.WelraZoPresenter;
import parking.welrazo.WelraZoPresenterFactory;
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

import binding.GeneralRGPDPresenter;

import register.RegisterPresenter;

import splash.SplashPresenter;
import splash.SplashPresenterFactory;

import ui.AppStorage;
import ui.whatsnew.WhatsNewViewModel;
import ui.whatsnew.WhatsNewViewModelFactory;

import vehicles.VehicleRepository;

/** Dagger component that supplies the injectors for the application's activities and receiver. */
public final class VVEstacionarComponent implements ApplicationComponentBuilder {
  /**
   * Like the other thirteen Provider fields, this one is assigned in
   * initializeSubcomponentFactories rather than in a declaration. It is keyed to RegisterActivity
   * in subcomponentFactories(), while AuthActivity uses authActivitySubcomponentFactory.
   */
  private Provider<AndroidInjector.Factory<RegisterActivity>> authSubcomponentFactory;

  private Provider<AndroidInjector.Factory<MainActivity>> mainSubcomponentFactory;

  private Provider<AndroidInjector.Factory<WebViewActivity>> webViewSubcomponentFactory;

  private Provider<AndroidInjector.Factory<ClientSupportActivity>> clientSupportSubcomponentFactory;

  private Provider<AndroidInjector.Factory<GeneralRGPDActivity>> generalRgpdSubcomponentFactory;

  private Provider<AndroidInjector.Factory<OperatorRGPDActivity>> operatorRgpdSubcomponentFactory;

  private Provider<AndroidInjector.Factory<ConfigureAccountActivity>> configureAccountSubcomponentFactory;

  private Provider<AndroidInjector.Factory<RecoverPasswordActivity>> recoverPasswordSubcomponentFactory;

  private Provider<AndroidInjector.Factory<CynoTiaDetailActivity>> cynoTiaDetailSubcomponentFactory;

  private Provider<AndroidInjector.Factory<WelraZoParkingServiceDetailsActivity>> welraZoDetailsSubcomponentFactory;

  /**
   * Registered under VVELocationReceiver.class, so the receiver is resolved through the same map
   * as the activities.
   */
  private Provider<AndroidInjector.Factory<VVELocationReceiver>>
      locationReceiverSubcomponentFactory;

  private Provider<AndroidInjector.Factory<SplashActivity>> splashSubcomponentFactory;

  private Provider<AndroidInjector.Factory<WizardActivity>> wizardSubcomponentFactory;

  private Provider<AndroidInjector.Factory<AuthActivity>> authActivitySubcomponentFactory;

  /**
   * This field holds an AppSettingsFactory. Every createAppSettings call in this class goes to
   * it.
   */
  private final AppSettingsFactory appModule;

  /**
   * Read by apiProvider() and initializer(), and each read calls provideEnvironment() again.
   */
  private final EnvironmentModule environmentModule;

  private final RemoteConfigInitializerFactory remoteConfigInitializerFactory;

  private final SessionModule sessionModule;

  /**
   * Each apiProvider() call asks this module for a new remote client, and most repositories in
   * this class sit on top of such a client.
   */
  private final RemoteClientModule remoteClientModule;

  private final NetworkModule networkModule;

  private final ServiceModule serviceModule;

  /**
   * Has no default, so the Builder's networkModule(ContextHolder) setter must supply it.
   * getContext() is called again by every provision method that needs a context.
   */
  private final ContextHolder contextHolder;

  private final HawkRepositoryModule hawkRepositoryModule;

  private final UseCaseFactory useCaseFactory;

  private final RealmModule realmModule;

  /**
   * Has no default either and is supplied through the Builder method named appModule. It is only
   * read by parkingSessionRepository().
   */
  private final AlarmManagerHolder alarmManagerHolder;

  private final SplashPresenterFactory splashPresenterFactory;

  /**
   * Every activity injector in this class takes its view state from provideHistoryStore() on this
   * module, fetched anew on each inject call.
   */
  private final HistoryModule historyModule;

  private final AppUsagePresenterFactory appUsagePresenterFactory;

  /**
   * Supplies the presenter for AuthActivity, ClientSupportActivity and ConfigureAccountActivity.
   * It is called directly rather than through a provision method.
   */
  private final PreferencesModule preferencesModule;

  private final SessionPresenterFactory sessionPresenterFactory;

  private final AppSettingsViewModelFactory appSettingsViewModelFactory;


  /**
   * Only operatorRgpdPresenter() uses this factory, passing an AccountService and a
   * RemoteConfigAccess.
   */
  private final ConsentPresenterFactory operatorRgpdModule;

  private final RecoverPasswordModule recoverPasswordModule;

  private final WhatsNewViewModelFactory whatsNewViewModelFactory;

  private final WelraZoPresenterFactory welraZoPresenterFactory;

  /**
   * Private, so the Builder is the only way in. Module fields are stored first, and the Provider
   * fields are installed afterwards. The providers only create factories lazily on get(), so
   * nothing in the graph is built during construction.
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
      ConsentPresenterFactory operatorRgpdModuleParam,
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
        operatorRgpdModuleParam,
        recoverPasswordModuleParam,
        appUsagePresenterFactoryParam,
        appSettingsViewModelFactoryParam,
        whatsNewViewModelFactoryParam,
        welraZoPresenterFactoryParam,
        sessionPresenterFactoryParam);
  }

  /**
   * Each call returns an independent Builder with every field null.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each Provider returns a new factory object on every get(). A factory's create then makes a new
   * injector per instance, so no factory or injector is ever shared between calls.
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
      ConsentPresenterFactory operatorRgpdModuleParam,
      RecoverPasswordModule recoverPasswordModuleParam,
      AppUsagePresenterFactory appUsagePresenterFactoryParam,
      AppSettingsViewModelFactory appSettingsViewModelFactoryParam,
      WhatsNewViewModelFactory whatsNewViewModelFactoryParam,
      WelraZoPresenterFactory welraZoPresenterFactoryParam,
      SessionPresenterFactory sessionPresenterFactoryParam) {
    // SplashActivity's chain runs SplashSubcomponentFactory, then SplashSubcomponentImpl, then
    // splashPresenter().
    this.splashSubcomponentFactory =
        new Provider<AndroidInjector.Factory<SplashActivity>>() {
          @Override
          public AndroidInjector.Factory<SplashActivity> get() {
            return new SplashSubcomponentFactory();
          }
        };
    this.wizardSubcomponentFactory =
        new Provider<AndroidInjector.Factory<WizardActivity>>() {
          @Override
          public AndroidInjector.Factory<WizardActivity> get() {
            return new WizardSubcomponentFactory();
          }
        };
    this.authActivitySubcomponentFactory =
        new Provider<AndroidInjector.Factory<AuthActivity>>() {
          @Override
          public AndroidInjector.Factory<AuthActivity> get() {
            return new AuthSubcomponentFactory();
          }
        };
    // The provider stored in authSubcomponentFactory yields RegisterSubcomponentFactory, which
    // injects RegisterActivity. Keep this pairing in step with the RegisterActivity.class entry in
    // subcomponentFactories().
    this.authSubcomponentFactory =
        new Provider<AndroidInjector.Factory<RegisterActivity>>() {
          @Override
          public AndroidInjector.Factory<RegisterActivity> get() {
            return new RegisterSubcomponentFactory();
          }
        };
    this.mainSubcomponentFactory =
        new Provider<AndroidInjector.Factory<MainActivity>>() {
          @Override
          public AndroidInjector.Factory<MainActivity> get() {
            return new MainSubcomponentFactory();
          }
        };
    this.webViewSubcomponentFactory =
        new Provider<AndroidInjector.Factory<WebViewActivity>>() {
          @Override
          public AndroidInjector.Factory<WebViewActivity> get() {
            return new WebViewSubcomponentFactory();
          }
        };
    this.clientSupportSubcomponentFactory =
        new Provider<AndroidInjector.Factory<ClientSupportActivity>>() {
          @Override
          public AndroidInjector.Factory<ClientSupportActivity> get() {
            return new ClientSupportSubcomponentFactory();
          }
        };
    this.generalRgpdSubcomponentFactory =
        new Provider<AndroidInjector.Factory<GeneralRGPDActivity>>() {
          @Override
          public AndroidInjector.Factory<GeneralRGPDActivity> get() {
            return new GeneralRgpdSubcomponentFactory();
          }
        };
    this.operatorRgpdSubcomponentFactory =
        new Provider<AndroidInjector.Factory<OperatorRGPDActivity>>() {
          @Override
          public AndroidInjector.Factory<OperatorRGPDActivity> get() {
            return new OperatorRgpdSubcomponentFactory();
          }
        };
    this.configureAccountSubcomponentFactory =
        new Provider<AndroidInjector.Factory<ConfigureAccountActivity>>() {
          @Override
          public AndroidInjector.Factory<ConfigureAccountActivity> get() {
            return new ConfigureAccountSubcomponentFactory();
          }
        };
    this.recoverPasswordSubcomponentFactory =
        new Provider<AndroidInjector.Factory<RecoverPasswordActivity>>() {
          @Override
          public AndroidInjector.Factory<RecoverPasswordActivity> get() {
            return new RecoverPasswordSubcomponentFactory();
          }
        };
    this.cynoTiaDetailSubcomponentFactory =
        new Provider<AndroidInjector.Factory<CynoTiaDetailActivity>>() {
          @Override
          public AndroidInjector.Factory<CynoTiaDetailActivity> get() {
            return new CynoTiaDetailSubcomponentFactory();
          }
        };
    this.welraZoDetailsSubcomponentFactory =
        new Provider<AndroidInjector.Factory<WelraZoParkingServiceDetailsActivity>>() {
          @Override
          public AndroidInjector.Factory<WelraZoParkingServiceDetailsActivity> get() {
            return new WelraZoDetailsSubcomponentFactory();
          }
        };
    // The receiver's provider follows the same pattern as the activity providers, yielding a new
    // LocationReceiverSubcomponentFactory per get().
    this.locationReceiverSubcomponentFactory =
        new Provider<AndroidInjector.Factory<VVELocationReceiver>>() {
          @Override
          public AndroidInjector.Factory<VVELocationReceiver> get() {
            return new LocationReceiverSubcomponentFactory();
          }
        };
  }

  /**
   * Entry point for the application object. It delegates to injectApplication so the
   * member-injection logic stays in one private method.
   */
  @Override
  public void inject(VVEstacionarApplication app) {
    injectApplication(app);
  }

  /**
   * The two injectors are built separately, each from its own freshly built map. Both maps still
   * point at the same fourteen Provider fields, so either injector resolves the same classes the
   * same way.
   */
  private VVEstacionarApplication injectApplication(VVEstacionarApplication instance) {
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

  /**
   * Same construction as activityInjector() but typed for Object, so non-activity types such as
   * VVELocationReceiver can also be dispatched. The empty second map means class keys are the only
   * lookup source.
   */
  private DispatchingAndroidInjector<Object> androidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(subcomponentFactories(), Collections.emptyMap());
  }

  /**
   * Built on its own apiProvider() call, separate from the one behind parkingServiceApi().
   * buildAuthNavigator() reaches the remote client through this path.
   */
  private GeocodingApi geocodingApi() {
    return networkModule.provideMapBoxApi(
            apiProvider());
  }

  /**
   * Every call builds a new remote client from a new environment, a new session object and a new
   * settings object. For example, sessionInteractor() reaches this method four times, so it
   * creates four clients.
   */
  private ApiProvider apiProvider() {
    return remoteClientModule.provideRemoteClient(
            environmentModule.provideEnvironment(),
            sessionModule.provideSession(),
            appModule.createAppSettings());
  }

  /**
   * parkingServiceApi() feeds tripDataApi, stateSource, appSessionRepository, lorveRio,
   * stateProvider, vehicleRepository, authApi and, through locationSearchApi, the session
   * interactor. Each of these makes its own call.
   */
  private ParkingServiceApi parkingServiceApi() {
    // Passes a fresh apiProvider() to networkModule, so each ParkingServiceApi wraps its own
    // remote client.
    return networkModule.provideNetworkRepository(
            apiProvider());
  }

  /**
   * Reads the context on every call. For example, sessionRepository() and lorveRio() each get
   * their own storage object.
   */
  private AppStorage appStorage() {
    return hawkRepositoryModule.provideHawkRepository(
            contextHolder.getContext());
  }

  /**
   * Builds the app.api-less lorverio.LorveRio from four inputs: geocodingApi() with its own
   * client, a new Realm source, a new storage object and the context. This type is distinct from
   * the app.api.LorveRio returned by lorveRio().
   */
  private lorverio.LorveRio buildAuthNavigator() {
    return serviceModule.provideLorveRio(
        geocodingApi(),
        realmModule.provideRealmSource(),
        appStorage(),
        contextHolder.getContext());
  }

  /**
   * Built by provideRouteRepository over its own ParkingServiceApi. It feeds only
   * sessionInteractor().
   */
  private LocationSearchApi locationSearchApi() {
    return serviceModule.provideRouteRepository(parkingServiceApi());
  }

  /**
   * Reads a new environment and a new settings object, and passes neither a client nor a context.
   * It feeds only sessionStartupInteractor().
   */
  private Initializer initializer() {
    return remoteConfigInitializerFactory.createInitializer(
        environmentModule.provideEnvironment(),
        appModule.createAppSettings());
  }

  /**
   * Used by MainActivity. Building it makes nine ParkingServiceApi instances in total: four
   * through sessionInteractor() and five through cynoTiaInteractor().
   */
  private SessionPresenter sessionPresenter() {
    return sessionPresenterFactory.createSessionPresenter(
        sessionInteractor(),
        remoteConfigAccess(),
        cynoTiaInteractor());
  }

  /**
   * The map is rebuilt on each call with a capacity of fourteen, matching the fourteen entries.
   * Adding an activity means adding a Provider field, assigning it in
   * initializeSubcomponentFactories, adding a put here and raising the capacity.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> subcomponentFactories() {
    // Keys are Class objects, and dagger.android dispatches by the runtime class of the object
    // being injected. A class that is not listed here gets no injector from either
    // DispatchingAndroidInjector.
    return ((MapBuilder) MapBuilder.newMapBuilder(14))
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

  /**
   * Takes only the context and is called fresh by each consumer, so the use cases in this class
   * each hold separate instances.
   */
  private SessionGateway sessionGateway() {
    return serviceModule.provideAnalyticsTracker(
        contextHolder.getContext());
  }

  /**
   * Needs eight arguments. Counting clients, it makes five ParkingServiceApi instances
   * (tripDataApi, vehicleRepository, lorveRio, sessionRepository, authApi) plus one more remote
   * client through buildAuthNavigator's geocodingApi(), giving six apiProvider() calls.
   */
  private WelraZoViewModel welraZoViewModel() {
    return useCaseFactory.createWelraZoInteractor(
        tripDataApi(),
        buildAuthNavigator(),
        appModule.createAppSettings(),
        vehicleRepository(),
        lorveRio(),
        sessionRepository(),
        authApi(),
        sessionGateway());
  }

  /**
   * Only WelraZoParkingServiceDetailsActivity reaches this presenter, and each inject call
   * rebuilds the whole view-model chain beneath it.
   */
  private WelraZoPresenter welraZoPresenter() {
    return welraZoPresenterFactory.create(
        welraZoViewModel());
  }

  /**
   * This method takes the AlarmManager from alarmManagerHolder, which is why that holder
   * is a required builder value.
   */
  private ParkingSessionRepository parkingSessionRepository() {
    // This is the only provision method that reads the alarm manager. If build() were allowed to
    // run without that holder, sessionInteractor() would fail here instead of at build time.
    return serviceModule.provideReminderScheduler(
        contextHolder.getContext(),
        alarmManagerHolder.getAlarmManager(),
        appStorage());
  }

  /**
   * Built by provideVehicleRepository over one ParkingServiceApi. Only welraZoViewModel() consumes
   * it.
   */
  private TripDataApi tripDataApi() {
    return serviceModule.provideVehicleRepository(
        parkingServiceApi());
  }

  /**
   * Builds a new AccountService, which alone makes five ParkingServiceApi instances, together with
   * a separate RemoteConfigAccess.
   */
  private ConsentPresenter operatorRgpdPresenter() {
    return operatorRgpdModule.create(
        accountService(),
        remoteConfigAccess());
  }

  /**
   * Built by provideHistoryRepository over one ParkingServiceApi. accountService() is its only
   * consumer.
   */
  private StateSource stateSource() {
    return serviceModule.provideHistoryRepository(
        parkingServiceApi());
  }

  /**
   * Builds its presenter from the same two inputs that RegisterPresenter takes, each freshly
   * created.
   */
  private RecoverPasswordPresenter recoverPasswordPresenter() {
    return recoverPasswordModule.presenter(
        accountService(),
        remoteConfigAccess());
  }

  /**
   * Trace of its clients: authApi, locationSearchApi, sessionRepository (through
   * appSessionRepository) and vehicleRepository each make one ParkingServiceApi, and
   * parkingSessionRepository makes none, giving four. Settings objects are created six times: four
   * inside those clients, one in remoteConfigAccess and one passed directly.
   */
  private SessionInteractor sessionInteractor() {
    return useCaseFactory.createNotificationInteractor(
        authApi(),
        locationSearchApi(),
        parkingSessionRepository(),
        sessionRepository(),
        vehicleRepository(),
        sessionGateway(),
        appModule.createAppSettings());
  }

  /**
   * This method returns the session.SessionRepository, built from appSessionRepository(), which
   * is the notifications repository (app.repository.SessionRepository). The names are swapped relative to the types, so wire by return type.
   */
  private session.SessionRepository sessionRepository() {
    // Takes five inputs. It makes one ParkingServiceApi through appSessionRepository() and one
    // settings object through remoteConfigAccess(), besides the client's own.
    return serviceModule.provideWhatsNewRepository(
        appSessionRepository(),
        appStorage(),
        sessionModule.provideSession(),
        remoteConfigAccess(),
        sessionGateway());
  }

  /**
   * Several presenters and use cases take remote config access. Each one gets its own instance
   * from useCaseFactory, built over the screen context.
   */
  private RemoteConfigAccess remoteConfigAccess() {
    // Its only input is a new settings object from appModule, so each RemoteConfigAccess is
    // separate from the one inside any client.
    return useCaseFactory.createRemoteConfigInteractor(
        appModule.createAppSettings());
  }

  /**
   * Built from a new storage object alone. It feeds sessionStartupInteractor(),
   * preferencesInteractor() and accountService().
   */
  private LoginSubcomponentFactory loginSubcomponentFactory() {
    return serviceModule.provideWhatsNewStore(
        appStorage());
  }

  /**
   * Makes five ParkingServiceApi instances (stateProvider, sessionRepository, lorveRio, authApi,
   * vehicleRepository) and one geocoding client through buildAuthNavigator(). initializer() and
   * loginSubcomponentFactory() add no client.
   */
  private SessionStartupInteractor sessionStartupInteractor() {
    return useCaseFactory.createStartupInteractor(
        appModule.createAppSettings(),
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
   * The startup interactor and the session interactor are built independently. Worked count: six
   * apiProvider() calls from sessionStartupInteractor() plus four from sessionInteractor() give
   * ten remote clients per splash injection.
   */
  private SplashPresenter splashPresenter() {
    return splashPresenterFactory.createPresenter(
        sessionStartupInteractor(),
        sessionInteractor(),
        contextHolder.getContext());
  }

  /**
   * Returns app.repository.SessionRepository, built by provideUserRepository over one
   * ParkingServiceApi. It is consumed by sessionRepository() and cynoTiaInteractor().
   */
  private SessionRepository appSessionRepository() {
    return serviceModule.provideUserRepository(
            parkingServiceApi());
  }

  /**
   * Returns app.api.LorveRio from a ParkingServiceApi, a new storage object and a new session. It
   * is distinct from the lorverio.LorveRio built by buildAuthNavigator().
   */
  private LorveRio lorveRio() {
    return serviceModule.provideTripRepository(
        parkingServiceApi(),
        appStorage(),
        sessionModule.provideSession());
  }

  /**
   * Built by provideFavouritesRepository over one ParkingServiceApi. Only
   * sessionStartupInteractor() uses it.
   */
  private StateProvider stateProvider() {
    return serviceModule.provideFavouritesRepository(
        parkingServiceApi());
  }

  /**
   * Used by WizardActivity. It makes no remote client, since the chain below it only reaches
   * appStorage() through loginSubcomponentFactory().
   */
  private AppUsagePresenter appUsagePresenter() {
    return appUsagePresenterFactory.create(
            preferencesInteractor());
  }

  /**
   * Combines one ParkingServiceApi with a new Realm source. It is called by six provision methods
   * in this class, each getting its own repository.
   */
  private VehicleRepository vehicleRepository() {
    return serviceModule.provideCacheRepository(
        parkingServiceApi(),
        realmModule.provideRealmSource());
  }

  /**
   * Wraps loginSubcomponentFactory(), so each call creates a new storage object underneath.
   */
  private PreferencesInteractor preferencesInteractor() {
    return useCaseFactory.createPreferencesInteractor(
        loginSubcomponentFactory());
  }

  /**
   * WebViewActivity's presenter slot takes this view model, built over a new RemoteConfigAccess.
   */
  private AppSettingsViewModel appSettingsViewModel() {
    return appSettingsViewModelFactory.createViewModel(
        remoteConfigAccess());
  }

  /**
   * Makes five ParkingServiceApi instances through cynoTiaInteractor() each time
   * CynoTiaDetailActivity is injected.
   */
  private WhatsNewViewModel whatsNewViewModel() {
    return whatsNewViewModelFactory.create(
        cynoTiaInteractor());
  }

  /**
   * This method is built by provideBookingRepository. Likewise, vehicleRepository() comes from
   * provideCacheRepository and appSessionRepository() from provideUserRepository. The method
   * names do not match what they return.
   */
  private AuthApi authApi() {
    // Built from one ParkingServiceApi, like most repositories here. Changing that module method's
    // signature changes every method that calls authApi().
    return serviceModule.provideBookingRepository(
        parkingServiceApi());
  }

  /**
   * Built by createHomeInteractor from seven inputs. appSessionRepository is passed directly and
   * is also built again inside sessionRepository(), so the two are different instances.
   */
  private CynoTiaInteractor cynoTiaInteractor() {
    return useCaseFactory.createHomeInteractor(
        appSessionRepository(),
        vehicleRepository(),
        lorveRio(),
        sessionRepository(),
        authApi(),
        sessionGateway(),
        appModule.createAppSettings());
  }

  /**
   * Makes five ParkingServiceApi instances: lorveRio, sessionRepository, authApi, stateSource and
   * vehicleRepository contribute one each.
   */
  private AccountService accountService() {
    return useCaseFactory.createProfileInteractor(
        lorveRio(),
        loginSubcomponentFactory(),
        appModule.createAppSettings(),
        sessionRepository(),
        authApi(),
        stateSource(),
        vehicleRepository(),
        sessionGateway());
  }

  /**
   * The only presenter here that is constructed directly rather than through a module. Worked
   * count: accountService() makes five ParkingServiceApi instances and sessionInteractor() makes
   * four, so each GeneralRGPDActivity injection creates nine.
   */
  private GeneralRGPDPresenter checkedBinding() {
    return new GeneralRGPDPresenter(
        accountService(),
        sessionInteractor(),
        remoteConfigAccess());
  }

  /**
   * Exposes only two public setters, for the alarm-manager holder and the context holder. Every
   * other field is filled with its default in build().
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


    private ConsentPresenterFactory operatorRgpdModule;

    private RecoverPasswordModule recoverPasswordModule;

    private AppUsagePresenterFactory appUsagePresenterFactory;

    private AppSettingsViewModelFactory appSettingsViewModelFactory;

    private WhatsNewViewModelFactory whatsNewViewModelFactory;

    private WelraZoPresenterFactory welraZoPresenterFactory;

    private SessionPresenterFactory sessionPresenterFactory;

    /**
     * Private, so instances come only from VVEstacionarComponent.builder().
     */
    private Builder() {}

    /**
     * Defaults are written back into the Builder's own fields. If build() is called a second time,
     * the new component shares those same module objects with the first, while each component
     * keeps its own Provider fields.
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
      // Both checks run after the first ten defaults are assigned, and the component is not
      // created when either holder is missing.
      Preconditions.checkBuilderRequirement(alarmManagerHolder, AlarmManagerHolder.class);
      // The two holder checks sit between the defaults, but their position does not matter because
      // no default depends on the holders.
      if (appModule == null) {
        this.appModule = new AppSettingsFactory();
      }
      if (remoteConfigInitializerFactory == null) {
        this.remoteConfigInitializerFactory = new RemoteConfigInitializerFactory();
      }
      if (historyModule == null) {
        this.historyModule = new HistoryModule();
      }
      if (operatorRgpdModule == null) {
        operatorRgpdModule = new ConsentPresenterFactory();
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
      // Argument order must match the constructor's parameter list. Several parameters share no
      // type, so a swap would not compile, but adding a module means editing all three lists.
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
          operatorRgpdModule,
          recoverPasswordModule,
          appUsagePresenterFactory,
          appSettingsViewModelFactory,
          whatsNewViewModelFactory,
          welraZoPresenterFactory,
          sessionPresenterFactory);
    }

    /**
     * Despite its name, this setter stores the AlarmManagerHolder. It rejects null through
     * checkNotNull, so a null argument fails here rather than in build().
     */
    public Builder appModule( AlarmManagerHolder alarmManagerHolder) {
      this.alarmManagerHolder = Preconditions.checkNotNull(alarmManagerHolder);
      return this;
    }

    /**
     * Despite its name, this setter stores the ContextHolder. It also rejects null immediately.
     */
    public Builder networkModule(ContextHolder contextHolder) {
      this.contextHolder = Preconditions.checkNotNull(contextHolder);
      return this;
    }
  }

  /**
   * Its create rejects a null activity and returns a new injector. That injector ignores the
   * activity it was created with and injects whatever instance is later passed to inject.
   */
  private final class WizardSubcomponentFactory implements AndroidInjector.Factory<WizardActivity> {
    @Override
    public AndroidInjector<WizardActivity> create(WizardActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WizardSubcomponentImpl(activity);
    }
  }

  /**
   * Like every activity injector in this class, it holds no state. All dependencies are resolved
   * at inject time through the enclosing component.
   */
  private final class WizardSubcomponentImpl implements AndroidInjector<WizardActivity> {
    private WizardSubcomponentImpl(WizardActivity activity) {}

    @Override
    public void inject(WizardActivity activity) {
      injectActivity(activity);
    }

    /**
     * Presenter first, then view state. Each inject call creates a new AppUsagePresenter and a new
     * history store.
     */
    private WizardActivity injectActivity(WizardActivity instance) {
      ActivityInjector.injectPresenter(instance, appUsagePresenter());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * Follows the same create pattern as the other factories: null check, then a new stateless
   * injector.
   */
  private final class SplashSubcomponentFactory implements AndroidInjector.Factory<SplashActivity> {
    @Override
    public AndroidInjector<SplashActivity> create(SplashActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SplashSubcomponentImpl(activity);
    }
  }

  private final class SplashSubcomponentImpl implements AndroidInjector<SplashActivity> {
    private SplashSubcomponentImpl(SplashActivity activity) {}

    @Override
    public void inject(SplashActivity activity) {
      injectActivity(activity);
    }

    /**
     * splashPresenter() is the heaviest chain here, building both the startup and the session
     * interactor on every injection.
     */
    private SplashActivity injectActivity(SplashActivity instance) {
      ActivityInjector.injectPresenter(instance, splashPresenter());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * This factory serves AuthActivity, whose provider is authActivitySubcomponentFactory. Do not
   * confuse it with RegisterSubcomponentFactory behind authSubcomponentFactory.
   */
  private final class AuthSubcomponentFactory implements AndroidInjector.Factory<AuthActivity> {
    @Override
    public AndroidInjector<AuthActivity> create(AuthActivity activity) {
      Preconditions.checkNotNull(activity);
      return new AuthSubcomponentImpl(activity);
    }
  }

  private final class AuthSubcomponentImpl implements AndroidInjector<AuthActivity> {
    private AuthSubcomponentImpl(AuthActivity activity) {}

    @Override
    public void inject(AuthActivity activity) {
      injectActivity(activity);
    }

    /**
     * AuthActivity, ClientSupportActivity and ConfigureAccountActivity all take their presenter
     * from preferencesModule.
     */
    private AuthActivity injectActivity(AuthActivity instance) {
      // providePreferencesStore() is called once per injection, so repeated injections receive
      // separate stores.
      ActivityInjector.injectPresenter(
          instance, preferencesModule.providePreferencesStore());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * Created by the provider stored in authSubcomponentFactory and keyed to RegisterActivity.class.
   */
  private final class RegisterSubcomponentFactory implements AndroidInjector.Factory<RegisterActivity> {
    @Override
    public AndroidInjector<RegisterActivity> create(RegisterActivity activity) {
      Preconditions.checkNotNull(activity);
      return new RegisterSubcomponentImpl(activity);
    }
  }

  /**
   * The only injector with its own helper, createPresenter, which builds the presenter directly.
   */
  private final class RegisterSubcomponentImpl implements AndroidInjector<RegisterActivity> {
    private RegisterSubcomponentImpl(RegisterActivity activity) {}

    @Override
    public void inject(RegisterActivity activity) {
      injectActivity(activity);
    }

    private RegisterActivity injectActivity(RegisterActivity instance) {
      ActivityInjector.injectPresenter(instance, createPresenter());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }

    /**
     * Each call builds a fresh AccountService (five ParkingServiceApi instances) and a fresh
     * RemoteConfigAccess.
     */
    private RegisterPresenter createPresenter() {
      return new RegisterPresenter(accountService(), remoteConfigAccess());
    }
  }

  /**
   * MainActivity's factory, reached through mainSubcomponentFactory.
   */
  private final class MainSubcomponentFactory implements AndroidInjector.Factory<MainActivity> {
    @Override
    public AndroidInjector<MainActivity> create(MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainSubcomponentImpl(activity);
    }
  }

  private final class MainSubcomponentImpl implements AndroidInjector<MainActivity> {
    private MainSubcomponentImpl(MainActivity activity) {}

    @Override
    public void inject( MainActivity activity) {
      injectActivity(activity);
    }

    private MainActivity injectActivity(MainActivity instance) {
      // sessionPresenter() makes nine ParkingServiceApi instances per injection, as traced on that
      // method.
      ActivityInjector.injectPresenter(instance, sessionPresenter());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * WebViewActivity's factory. Its injector puts a view model rather than a presenter into the
   * presenter slot.
   */
  private final class WebViewSubcomponentFactory implements AndroidInjector.Factory<WebViewActivity> {
    @Override
    public AndroidInjector<WebViewActivity> create(WebViewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WebViewSubcomponentImpl(activity);
    }
  }

  private final class WebViewSubcomponentImpl implements AndroidInjector<WebViewActivity> {
    private WebViewSubcomponentImpl(WebViewActivity activity) {}

    @Override
    public void inject(WebViewActivity activity) {
      injectActivity(activity);
    }

    /**
     * appSettingsViewModel() creates only a RemoteConfigAccess and a settings object, with no
     * remote client.
     */
    private WebViewActivity injectActivity(WebViewActivity instance) {
      ActivityInjector.injectPresenter(instance, appSettingsViewModel());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * ClientSupportActivity's factory, reached through clientSupportSubcomponentFactory.
   */
  private final class ClientSupportSubcomponentFactory implements AndroidInjector.Factory<ClientSupportActivity> {
    @Override
    public AndroidInjector<ClientSupportActivity> create(ClientSupportActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ClientSupportSubcomponentImpl(activity);
    }
  }

  private final class ClientSupportSubcomponentImpl implements AndroidInjector<ClientSupportActivity> {
    private ClientSupportSubcomponentImpl(ClientSupportActivity activity) {}

    @Override
    public void inject(ClientSupportActivity activity) {
      injectActivity(activity);
    }

    /**
     * Gets the same kind of presenter as AuthActivity and ConfigureAccountActivity, but its own
     * instance.
     */
    private ClientSupportActivity injectActivity(ClientSupportActivity instance) {
      ActivityInjector.injectPresenter(
          instance, preferencesModule.providePreferencesStore());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * GeneralRGPDActivity's factory. Its injector uses checkedBinding(), the directly constructed
   * presenter.
   */
  private final class GeneralRgpdSubcomponentFactory implements AndroidInjector.Factory<GeneralRGPDActivity> {
    @Override
    public AndroidInjector<GeneralRGPDActivity> create(GeneralRGPDActivity activity) {
      Preconditions.checkNotNull(activity);
      return new GeneralRgpdSubcomponentImpl(activity);
    }
  }

  private final class GeneralRgpdSubcomponentImpl implements AndroidInjector<GeneralRGPDActivity> {
    private GeneralRgpdSubcomponentImpl(GeneralRGPDActivity activity) {}

    @Override
    public void inject(GeneralRGPDActivity activity) {
      injectActivity(activity);
    }

    /**
     * checkedBinding() rebuilds nine ParkingServiceApi instances on each call.
     */
    private GeneralRGPDActivity injectActivity(GeneralRGPDActivity instance) {
      ActivityInjector.injectPresenter(instance, checkedBinding());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * OperatorRGPDActivity's factory, reached through operatorRgpdSubcomponentFactory.
   */
  private final class OperatorRgpdSubcomponentFactory implements AndroidInjector.Factory<OperatorRGPDActivity> {
    @Override
    public AndroidInjector<OperatorRGPDActivity> create(OperatorRGPDActivity activity) {
      Preconditions.checkNotNull(activity);
      return new OperatorRgpdSubcomponentImpl(activity);
    }
  }

  private final class OperatorRgpdSubcomponentImpl implements AndroidInjector<OperatorRGPDActivity> {
    private OperatorRgpdSubcomponentImpl(OperatorRGPDActivity activity) {}

    @Override
    public void inject(OperatorRGPDActivity activity) {
      injectActivity(activity);
    }

    /**
     * The presenter comes from operatorRgpdModule, with the same two kinds of input as
     * RecoverPasswordPresenter.
     */
    private OperatorRGPDActivity injectActivity(OperatorRGPDActivity instance) {
      ActivityInjector.injectPresenter(instance, operatorRgpdPresenter());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * ConfigureAccountActivity's factory, reached through configureAccountSubcomponentFactory.
   */
  private final class ConfigureAccountSubcomponentFactory
      implements AndroidInjector.Factory<ConfigureAccountActivity> {
    @Override
    public AndroidInjector<ConfigureAccountActivity> create(ConfigureAccountActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ConfigureAccountSubcomponentImpl(activity);
    }
  }

  private final class ConfigureAccountSubcomponentImpl implements AndroidInjector<ConfigureAccountActivity> {
    private ConfigureAccountSubcomponentImpl(ConfigureAccountActivity activity) {}

    @Override
    public void inject(ConfigureAccountActivity activity) {
      injectActivity(activity);
    }

    /**
     * Uses preferencesModule directly, so no provision method stands between the activity and the
     * store.
     */
    private ConfigureAccountActivity injectActivity(ConfigureAccountActivity instance) {
      ActivityInjector.injectPresenter(
          instance, preferencesModule.providePreferencesStore());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * RecoverPasswordActivity's factory, reached through recoverPasswordSubcomponentFactory.
   */
  private final class RecoverPasswordSubcomponentFactory implements AndroidInjector.Factory<RecoverPasswordActivity> {
    @Override
    public AndroidInjector<RecoverPasswordActivity> create(RecoverPasswordActivity activity) {
      Preconditions.checkNotNull(activity);
      return new RecoverPasswordSubcomponentImpl(activity);
    }
  }

  private final class RecoverPasswordSubcomponentImpl implements AndroidInjector<RecoverPasswordActivity> {
    private RecoverPasswordSubcomponentImpl(RecoverPasswordActivity activity) {}

    @Override
    public void inject(RecoverPasswordActivity activity) {
      injectActivity(activity);
    }

    /**
     * recoverPasswordPresenter() builds an AccountService and a RemoteConfigAccess anew on each
     * injection.
     */
    private RecoverPasswordActivity injectActivity(RecoverPasswordActivity instance) {
      ActivityInjector.injectPresenter(instance, recoverPasswordPresenter());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * CynoTiaDetailActivity's factory, reached through cynoTiaDetailSubcomponentFactory.
   */
  private final class CynoTiaDetailSubcomponentFactory implements AndroidInjector.Factory<CynoTiaDetailActivity> {
    @Override
    public AndroidInjector<CynoTiaDetailActivity> create(CynoTiaDetailActivity activity) {
      Preconditions.checkNotNull(activity);
      return new CynoTiaDetailSubcomponentImpl(activity);
    }
  }

  private final class CynoTiaDetailSubcomponentImpl implements AndroidInjector<CynoTiaDetailActivity> {
    private CynoTiaDetailSubcomponentImpl(CynoTiaDetailActivity activity) {}

    @Override
    public void inject(CynoTiaDetailActivity activity) {
      injectActivity(activity);
    }

    /**
     * Presenter first, then history store, as in the other twelve activity injectors.
     */
    private CynoTiaDetailActivity injectActivity(CynoTiaDetailActivity instance) {
      // CynoTiaDetailActivity receives whatsNewViewModel() in the presenter slot.
      ActivityInjector.injectPresenter(instance, whatsNewViewModel());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * Serves WelraZoParkingServiceDetailsActivity and is keyed by its class in
   * subcomponentFactories().
   */
  private final class WelraZoDetailsSubcomponentFactory implements AndroidInjector.Factory<WelraZoParkingServiceDetailsActivity> {
    @Override
    public AndroidInjector<WelraZoParkingServiceDetailsActivity> create(WelraZoParkingServiceDetailsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WelraZoDetailsSubcomponentImpl(activity);
    }
  }

  private final class WelraZoDetailsSubcomponentImpl implements AndroidInjector<WelraZoParkingServiceDetailsActivity> {
    private WelraZoDetailsSubcomponentImpl(WelraZoParkingServiceDetailsActivity activity) {}

    @Override
    public void inject(WelraZoParkingServiceDetailsActivity activity) {
      injectActivity(activity);
    }

    /**
     * welraZoPresenter() triggers six apiProvider() calls through welraZoViewModel() on every
     * injection.
     */
    private WelraZoParkingServiceDetailsActivity injectActivity(WelraZoParkingServiceDetailsActivity instance) {
      // The off-street presenter wraps welraZoViewModel(), which builds nine dependencies,
      // including its own auth navigator.
      ActivityInjector.injectPresenter(instance, welraZoPresenter());
      ActivityInjector.injectViewState(instance, historyModule.provideHistoryStore());
      return instance;
    }
  }

  /**
   * Rejects a null receiver before creating the injector, like the activity factories.
   */
  private final class LocationReceiverSubcomponentFactory implements AndroidInjector.Factory<VVELocationReceiver> {
    @Override
    public AndroidInjector<VVELocationReceiver> create(VVELocationReceiver receiver) {
      // Dagger's checkNotNull throws NullPointerException, so a null receiver never reaches the
      // injector.
      Preconditions.checkNotNull(receiver);
      return new LocationReceiverSubcomponentImpl(receiver);
    }
  }

  private final class LocationReceiverSubcomponentImpl implements AndroidInjector<VVELocationReceiver> {
    private LocationReceiverSubcomponentImpl(VVELocationReceiver receiver) {}

    @Override
    public void inject(VVELocationReceiver receiver) {
    }
  }
}
