/*
 * Lets Dagger's object graph build LovelyModule's objects through plain calls to its provider
 * methods. getBindings puts one binding per provider method into the group, each keyed by the
 * fully qualified name of the type it returns. When the graph links, the Linker calls attach on
 * each binding, which looks up the bindings it needs by the same key strings. getDependencies
 * reports those links so the graph can be checked, and get then calls the module method with the
 * values of those bindings. attach must run before get, because the dependency fields stay null
 * until then; bindings whose method takes no arguments override neither method.
 */
package com.welbetix.android;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;
import com.segment.analytics.Analytics;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.welbetix.android.data.api.ApiModule;
import com.welbetix.android.ui.AppContainer;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.PriceFormatter;
import com.welbetix.android.util.SearchManager;
import com.welbetix.android.util.TrackingUtil;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.io.File;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides adapters that can create bindings and injectors.
 */
public final class LovelyModule$$ModuleAdapter extends ModuleAdapter<LovelyModule> {
  /**
   * Each key is "members/" plus the fully qualified class name, and this list must mirror the
   * injects array on LovelyModule.
   */
  private static final String[] INJECTS = { "members/com.welbetix.android.GcmIntentService", "members/com.welbetix.android.GcmFavoriteReceiver", "members/com.welbetix.android.activity.OnboardingActivity", "members/com.welbetix.android.activity.SettingsActivity", "members/com.welbetix.android.activity.SendEmailActivity", "members/com.welbetix.android.activity.FloorplanActivity", "members/com.welbetix.android.activity.FullScreenPicturesActivity", "members/com.welbetix.android.activity.ListingActivity", "members/com.welbetix.android.activity.FiltersActivity", "members/com.welbetix.android.activity.LocationSearchActivity", "members/com.welbetix.android.activity.CreateAlertMapActivity", "members/com.welbetix.android.activity.AlertListingsActivity", "members/com.welbetix.android.activity.AlertMapActivity", "members/com.welbetix.android.activity.EditRenterCardActivity", "members/com.welbetix.android.activity.CreatePasswordActivity" };
  /**
   * No static fields are injected through this module, so the array is empty.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
  /**
   * ApiModule is linked together with this module, so its bindings land in the same graph as the
   * ones contributed below.
   */
  private static final Class<?>[] INCLUDES = { ApiModule.class };

  public LovelyModule$$ModuleAdapter() {
    // These arguments must mirror the @Module annotation: no overrides, ApiModule included,
    // complete true and library true.
    super(LovelyModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * No newModule is defined here because LovelyModule has no no-argument constructor, so an
   * instance must be passed in (Modules.list does).
   */
  @Override public void getBindings(BindingsGroup map, LovelyModule module) {
    // Each key is the provided type's name with no qualifier, and it must equal the string a
    // dependent passes to requestBinding in the adapters below; a binding that asks for a key
    // spelled differently is not linked to this one.
    map.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.util.PreferencesUtil", new ProvidePreferencesUtilProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.util.AccountManager", new ProvideAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.util.SearchManager", new ProvideSearchManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.android.gms.analytics.Tracker", new ProvideTrackerProvidesAdapter(module));
    map.contributeProvidesBinding("com.segment.analytics.Analytics", new ProvideAnalyticsProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.util.TrackingUtil", new ProvideTrackingUtilProvidesAdapter(module));
    // The File key carries no qualifier, so every unqualified File dependency in this graph
    // receives the application cache directory; the OkHttpClient adapter asks for exactly this
    // key.
    map.contributeProvidesBinding("java.io.File", new ProvideCacheDirProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
    // This binding and the last three below are created with false as their singleton argument, so
    // the graph calls the module method again on every request instead of reusing one result.
    map.contributeProvidesBinding("com.welbetix.android.ui.AppContainer", new ProvideAppContainerProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.ui.FeedbackBarContainer", new ProvideFeedbackBarContainerProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.util.FormatUtil", new ProvideFormatUtilProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.util.PicturesUrlFormatter", new ProvidePicturesUrlFormatterProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.util.PriceFormatter", new ProvidePriceFormatterProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.util.InventoryWrapper", new ProvideInventoryWrapperProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Application>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application> implements Provider<Application> {
    /**
     * The module instance whose provider method get calls; every adapter built in getBindings
     * shares the same instance.
     */
    private final LovelyModule module;

    public ProvideApplicationProvidesAdapter(LovelyModule module) {
      // The arguments are the key this binding answers, true to make it a singleton so the graph
      // calls get once and reuses the result, and the module class and method name that identify
      // the binding in messages.
      super("android.app.Application", true, "com.welbetix.android.LovelyModule", "provideApplication");
      this.module = module;
      // Library bindings are not reported as unused when nothing in the graph asks for their key.
      setLibrary(true);
    }

    @Override public Application get() {
      // No dependencies are needed, so there is no attach; the module hands back the application
      // it was constructed with.
      return module.provideApplication();
    }
  }

  /**
   * A {@code Binding<SharedPreferences>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final LovelyModule module;
    /**
     * Set by attach; it stays null until the Linker has linked this binding, so get must not be
     * called before that.
     */
    private Binding<Application> app;

    public ProvideSharedPreferencesProvidesAdapter(LovelyModule module) {
      super("android.content.SharedPreferences", true, "com.welbetix.android.LovelyModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    /**
     * requestBinding returns a binding of unknown type, so the cast to the Application binding
     * cannot be checked.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // LovelyModule.class is named as the one requiring the key, for the message if no binding
      // for it exists, and this class's loader is used to find bindings for the key.
      app = (Binding<Application>) linker.requestBinding("android.app.Application", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the Application binding lets checks of the graph follow the edge from
      // SharedPreferences to Application, for example when looking for missing bindings or cycles.
      getBindings.add(app);
    }

    @Override public SharedPreferences get() {
      // The Application binding is a singleton, so the same instance is passed each time; because
      // this binding is a singleton too, the preferences object is fetched once per graph.
      return module.provideSharedPreferences(app.get());
    }
  }

  /**
   * A {@code Binding<PreferencesUtil>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvidePreferencesUtilProvidesAdapter extends ProvidesBinding<PreferencesUtil> implements Provider<PreferencesUtil> {
    private final LovelyModule module;
    /**
     * Resolved by attach from the same Application key that the other adapters use.
     */
    private Binding<Application> app;

    public ProvidePreferencesUtilProvidesAdapter(LovelyModule module) {
      super("com.welbetix.android.util.PreferencesUtil", true, "com.welbetix.android.LovelyModule", "providePreferencesUtil");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      app = (Binding<Application>) linker.requestBinding("android.app.Application", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(app);
    }

    @Override public PreferencesUtil get() {
      // Every dependent of PreferencesUtil shares this one result, since the binding was created
      // as a singleton.
      return module.providePreferencesUtil(app.get());
    }
  }

  /**
   * A {@code Binding<AccountManager>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager> implements Provider<AccountManager> {
    private final LovelyModule module;
    /**
     * The three fields are filled by attach and read by get; all three must be set before get
     * runs.
     */
    private Binding<SharedPreferences> prefs;
    private Binding<Application> app;
    private Binding<PreferencesUtil> preferencesUtil;

    public ProvideAccountManagerProvidesAdapter(LovelyModule module) {
      super("com.welbetix.android.util.AccountManager", true, "com.welbetix.android.LovelyModule", "provideAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Three keys are requested, each from a binding contributed earlier in getBindings; the
      // SharedPreferences and PreferencesUtil bindings themselves depend on Application.
      prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", LovelyModule.class, getClass().getClassLoader());
      app = (Binding<Application>) linker.requestBinding("android.app.Application", LovelyModule.class, getClass().getClassLoader());
      preferencesUtil = (Binding<PreferencesUtil>) linker.requestBinding("com.welbetix.android.util.PreferencesUtil", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All three dependencies must be reported, otherwise checks of the graph miss the edges from
      // AccountManager to them.
      getBindings.add(prefs);
      getBindings.add(app);
      getBindings.add(preferencesUtil);
    }

    @Override public AccountManager get() {
      // Arguments are passed in the order of provideAccountManager's parameters: preferences,
      // application, then preferences helper. Each comes from a singleton binding, so the single
      // AccountManager is built from the same instances other dependents see.
      return module.provideAccountManager(prefs.get(), app.get(), preferencesUtil.get());
    }
  }

  /**
   * A {@code Binding<SearchManager>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideSearchManagerProvidesAdapter extends ProvidesBinding<SearchManager> implements Provider<SearchManager> {
    private final LovelyModule module;
    private Binding<Application> app;

    public ProvideSearchManagerProvidesAdapter(LovelyModule module) {
      super("com.welbetix.android.util.SearchManager", true, "com.welbetix.android.LovelyModule", "provideSearchManager");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      app = (Binding<Application>) linker.requestBinding("android.app.Application", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(app);
    }

    @Override public SearchManager get() {
      // Built once from the shared Application, because the binding was created as a singleton.
      return module.provideSearchManager(app.get());
    }
  }

  /**
   * A {@code Binding<Tracker>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideTrackerProvidesAdapter extends ProvidesBinding<Tracker> implements Provider<Tracker> {
    private final LovelyModule module;
    private Binding<Application> app;

    public ProvideTrackerProvidesAdapter(LovelyModule module) {
      super("com.google.android.gms.analytics.Tracker", true, "com.welbetix.android.LovelyModule", "provideTracker");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Only the Application binding is needed; the Tracker it yields is requested in turn by the
      // TrackingUtil adapter.
      app = (Binding<Application>) linker.requestBinding("android.app.Application", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(app);
    }

    @Override public Tracker get() {
      return module.provideTracker(app.get());
    }
  }

  /**
   * A {@code Binding<Analytics>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideAnalyticsProvidesAdapter extends ProvidesBinding<Analytics> implements Provider<Analytics> {
    private final LovelyModule module;
    private Binding<Application> app;

    public ProvideAnalyticsProvidesAdapter(LovelyModule module) {
      super("com.segment.analytics.Analytics", true, "com.welbetix.android.LovelyModule", "provideAnalytics");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      app = (Binding<Application>) linker.requestBinding("android.app.Application", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(app);
    }

    @Override public Analytics get() {
      // Called once per graph, since the binding was created as a singleton.
      return module.provideAnalytics(app.get());
    }
  }

  /**
   * A {@code Binding<TrackingUtil>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideTrackingUtilProvidesAdapter extends ProvidesBinding<TrackingUtil> implements Provider<TrackingUtil> {
    private final LovelyModule module;
    /**
     * Filled by attach with the bindings of the Tracker and Analytics keys, both contributed by
     * this same adapter.
     */
    private Binding<Tracker> tracker;
    private Binding<Analytics> analytics;

    public ProvideTrackingUtilProvidesAdapter(LovelyModule module) {
      super("com.welbetix.android.util.TrackingUtil", true, "com.welbetix.android.LovelyModule", "provideTrackingUtil");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Both keys are themselves bindings of this module that depend on Application, so linking
      // TrackingUtil also pulls in the Application binding through them.
      tracker = (Binding<Tracker>) linker.requestBinding("com.google.android.gms.analytics.Tracker", LovelyModule.class, getClass().getClassLoader());
      analytics = (Binding<Analytics>) linker.requestBinding("com.segment.analytics.Analytics", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(tracker);
      // Both dependencies are reported so the graph can see that TrackingUtil reaches Application
      // through two paths.
      getBindings.add(analytics);
    }

    @Override public TrackingUtil get() {
      // Arguments follow provideTrackingUtil's parameter order, tracker first and analytics
      // second.
      return module.provideTrackingUtil(tracker.get(), analytics.get());
    }
  }

  /**
   * A {@code Binding<File>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideCacheDirProvidesAdapter extends ProvidesBinding<File> implements Provider<File> {
    private final LovelyModule module;
    private Binding<Application> app;

    public ProvideCacheDirProvidesAdapter(LovelyModule module) {
      // Claims the bare File key, which the OkHttpClient binding depends on.
      super("java.io.File", true, "com.welbetix.android.LovelyModule", "provideCacheDir");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      app = (Binding<Application>) linker.requestBinding("android.app.Application", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(app);
    }

    @Override public File get() {
      // Returns the application's cache directory; being a singleton binding, the same File object
      // is handed to every dependent.
      return module.provideCacheDir(app.get());
    }
  }

  /**
   * A {@code Binding<OkHttpClient>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> implements Provider<OkHttpClient> {
    private final LovelyModule module;
    /**
     * The directory under which the client's HTTP cache is placed; filled by attach.
     */
    private Binding<File> cacheDir;

    public ProvideOkHttpClientProvidesAdapter(LovelyModule module) {
      super("com.squareup.okhttp.OkHttpClient", true, "com.welbetix.android.LovelyModule", "provideOkHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Depends on the File key rather than on Application, so the HTTP cache always sits under
      // whatever directory provideCacheDir returns.
      cacheDir = (Binding<File>) linker.requestBinding("java.io.File", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(cacheDir);
    }

    @Override public OkHttpClient get() {
      // The client is created once per graph; the Picasso binding receives this same instance.
      return module.provideOkHttpClient(cacheDir.get());
    }
  }

  /**
   * A {@code Binding<Picasso>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvidePicassoProvidesAdapter extends ProvidesBinding<Picasso> implements Provider<Picasso> {
    private final LovelyModule module;
    private Binding<Application> app;
    /**
     * The shared OkHttpClient singleton, used by Picasso for its downloads.
     */
    private Binding<OkHttpClient> client;

    public ProvidePicassoProvidesAdapter(LovelyModule module) {
      super("com.squareup.picasso.Picasso", true, "com.welbetix.android.LovelyModule", "providePicasso");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      app = (Binding<Application>) linker.requestBinding("android.app.Application", LovelyModule.class, getClass().getClassLoader());
      // Requests Application first and the client second, matching the two fields and the order of
      // the arguments in get.
      client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", LovelyModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(app);
      getBindings.add(client);
    }

    @Override public Picasso get() {
      // Arguments follow providePicasso's parameter order, application and then client.
      return module.providePicasso(app.get(), client.get());
    }
  }

  /**
   * A {@code Binding<AppContainer>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideAppContainerProvidesAdapter extends ProvidesBinding<AppContainer> implements Provider<AppContainer> {
    private final LovelyModule module;

    public ProvideAppContainerProvidesAdapter(LovelyModule module) {
      // false makes this binding not a singleton, so provideAppContainer runs on every request.
      super("com.welbetix.android.ui.AppContainer", false, "com.welbetix.android.LovelyModule", "provideAppContainer");
      this.module = module;
      setLibrary(true);
    }

    @Override public AppContainer get() {
      return module.provideAppContainer();
    }
  }

  /**
   * A {@code Binding<FeedbackBarContainer>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideFeedbackBarContainerProvidesAdapter extends ProvidesBinding<FeedbackBarContainer> implements Provider<FeedbackBarContainer> {
    private final LovelyModule module;

    public ProvideFeedbackBarContainerProvidesAdapter(LovelyModule module) {
      // Not a singleton either; each request calls provideFeedbackBarContainer again.
      super("com.welbetix.android.ui.FeedbackBarContainer", false, "com.welbetix.android.LovelyModule", "provideFeedbackBarContainer");
      this.module = module;
      setLibrary(true);
    }

    @Override public FeedbackBarContainer get() {
      return module.provideFeedbackBarContainer();
    }
  }

  /**
   * A {@code Binding<FormatUtil>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideFormatUtilProvidesAdapter extends ProvidesBinding<FormatUtil> implements Provider<FormatUtil> {
    private final LovelyModule module;

    public ProvideFormatUtilProvidesAdapter(LovelyModule module) {
      // true here, unlike the surrounding formatter bindings, so one FormatUtil is shared by all
      // dependents.
      super("com.welbetix.android.util.FormatUtil", true, "com.welbetix.android.LovelyModule", "provideFormatUtil");
      this.module = module;
      setLibrary(true);
    }

    @Override public FormatUtil get() {
      return module.provideFormatUtil();
    }
  }

  /**
   * A {@code Binding<PicturesUrlFormatter>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvidePicturesUrlFormatterProvidesAdapter extends ProvidesBinding<PicturesUrlFormatter> implements Provider<PicturesUrlFormatter> {
    private final LovelyModule module;

    public ProvidePicturesUrlFormatterProvidesAdapter(LovelyModule module) {
      // false: every injection point that asks for PicturesUrlFormatter gets the result of a new
      // call to the module method.
      super("com.welbetix.android.util.PicturesUrlFormatter", false, "com.welbetix.android.LovelyModule", "providePicturesUrlFormatter");
      this.module = module;
      setLibrary(true);
    }

    @Override public PicturesUrlFormatter get() {
      return module.providePicturesUrlFormatter();
    }
  }

  /**
   * A {@code Binding<PriceFormatter>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvidePriceFormatterProvidesAdapter extends ProvidesBinding<PriceFormatter> implements Provider<PriceFormatter> {
    private final LovelyModule module;

    public ProvidePriceFormatterProvidesAdapter(LovelyModule module) {
      // Not a singleton, so each request calls providePriceFormatter again.
      super("com.welbetix.android.util.PriceFormatter", false, "com.welbetix.android.LovelyModule", "providePriceFormatter");
      this.module = module;
      setLibrary(true);
    }

    @Override public PriceFormatter get() {
      return module.providePriceFormatter();
    }
  }

  /**
   * A {@code Binding<InventoryWrapper>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideInventoryWrapperProvidesAdapter extends ProvidesBinding<InventoryWrapper> implements Provider<InventoryWrapper> {
    private final LovelyModule module;

    public ProvideInventoryWrapperProvidesAdapter(LovelyModule module) {
      // Not a singleton, so each request calls provideInventoryWrapper again.
      super("com.welbetix.android.util.InventoryWrapper", false, "com.welbetix.android.LovelyModule", "provideInventoryWrapper");
      this.module = module;
      setLibrary(true);
    }

    @Override public InventoryWrapper get() {
      // The module method's result is returned directly, with no dependencies to resolve first.
      return module.provideInventoryWrapper();
    }
  }
}
