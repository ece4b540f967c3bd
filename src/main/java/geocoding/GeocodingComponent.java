/*
 * Assembles the dependencies of a GeocodingAddressBar and injects them when inject is called. A
 * Builder collects one instance of each module or factory, requiring only a ContextHolder and
 * creating the rest, then passes them to the private constructor. inject walks a chain of private
 * providers: a remote client feeds a GeocodingApi, which joins the RealmModule source, an
 * AppStorage and the context to form a LorveRio. That LorveRio becomes an AddressRepository, which
 * is combined with a RemoteConfigAccess to build the GeocodingViewModel. No provider result is
 * stored, so every inject call runs the whole chain again through the module methods.
 */
package geocoding;

import api.client.GeocodingApi;

import app.address.AddressRepository;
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
import ui.AppStorage;

import dagger.internal.Preconditions;

import lorverio.LorveRio;

import pt.raldalix.vvestacionar.ui.common.view.PassParkingViewInjector;
import pt.raldalix.vvestacionar.ui.map.view.geocoding_bar.GeocodingAddressBar;

public final class GeocodingComponent implements GeocodingAddressBarInjector2 {
  /**
   * These are fixed at build time and none is null after the Builder runs, because contextHolder
   * is checked and the rest are defaulted.
   */
  private final GeocodingViewModelFactory geocodingViewModelFactory;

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
   * Sets the view model first and then the address source. Both come from new provider calls, so
   * whether two injected bars share objects depends on the modules, not on this class.
   */
  private GeocodingAddressBar injectAddressBar(GeocodingAddressBar instance) {
    PassParkingViewInjector.injectViewModel(instance, provideSearchController());
    // The history store is assigned directly to the bar's analyticsRepository field.
    GeocodingAddressBarInjector.injectAddressSource(instance, historyModule.provideHistoryStore());
    return instance;
  }

  /**
   * Private, so only Builder.build creates a component, after every argument has been checked or
   * defaulted.
   */
  private GeocodingComponent(GeocodingViewModelFactory geocodingViewModelFactoryParam,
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
    this.contextHolder = contextHolderParam;
    this.hawkRepositoryModule = hawkRepositoryModuleParam;
    this.serviceModule = serviceModuleParam;
    this.useCaseFactory = useCaseFactoryParam;
    this.geocodingViewModelFactory = geocodingViewModelFactoryParam;
    this.historyModule = historyModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  private GeocodingApi provideMapPresenter() {
    return networkModule.provideMapBoxApi(provideAddressStore());
  }

  /**
   * Java evaluates arguments left to right, so the whole search service chain runs before
   * provideGeocoder. Across both, createAppSettings runs three times per inject: in
   * provideAddressStore, provideSearchService and provideGeocoder.
   */
  private GeocodingViewModel provideSearchController() {
    return SearchControllerFactory.provideSearchController(geocodingViewModelFactory, provideSearchService(), provideGeocoder());
  }

  private AddressRepository provideSearchService() {
    return useCaseFactory.createGeolocationInteractor(provideSearchRepository(), appSettingsFactory.createAppSettings());
  }

  /**
   * Reads the context twice per call, once directly and once inside provideLocationSource, each
   * time from the same ContextHolder.
   */
  private LorveRio provideSearchRepository() {
    return serviceModule.provideLorveRio(provideMapPresenter(), realmModule.provideRealmSource(), provideLocationSource(), contextHolder.getContext());
  }

  private AppStorage provideLocationSource() {
    return hawkRepositoryModule.provideHawkRepository(contextHolder.getContext());
  }

  private RemoteConfigAccess provideGeocoder() {
    return useCaseFactory.createRemoteConfigInteractor(appSettingsFactory.createAppSettings());
  }

  /**
   * Combines the environment, the session and the app settings into the ApiProvider at the root of
   * the search chain.
   */
  private ApiProvider provideAddressStore() {
    return remoteClientModule.provideRemoteClient(environmentModule.provideEnvironment(), sessionModule.provideSession(), appSettingsFactory.createAppSettings());
  }

  @Override
  public void inject(GeocodingAddressBar instance) {
    injectAddressBar(instance);
  }

  /**
   * Only contextHolder has a setter, so on the first build every other field is null and receives
   * a new default instance.
   */
  public static final class Builder {
    private GeocodingViewModelFactory geocodingViewModelFactory;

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

    /**
     * A second build on the same Builder reuses the modules stored by the first one, so both
     * components would share, for example, one ServiceModule.
     */
    public GeocodingAddressBarInjector2 build() {
      if (geocodingViewModelFactory == null) {
        this.geocodingViewModelFactory = new GeocodingViewModelFactory();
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
      // Throws IllegalStateException when contextHolder was never set, since it is the one
      // dependency without a default.
      Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
      if (appSettingsFactory == null) {
        this.appSettingsFactory = new AppSettingsFactory();
      }
      if (historyModule == null) {
        this.historyModule = new HistoryModule();
      }
      return new GeocodingComponent(geocodingViewModelFactory, useCaseFactory, serviceModule, realmModule, networkModule, remoteClientModule, environmentModule, sessionModule, hawkRepositoryModule, contextHolder, appSettingsFactory, historyModule);
    }

    public Builder contextHolder(ContextHolder contextHolder) {
      // A null holder throws NullPointerException here, before build is ever reached.
      this.contextHolder = Preconditions.checkNotNull(contextHolder);
      return this;
    }
  }
}
