/*
 * Builds the app's object graph from a ContextModule and an AppModule and hands shared services to
 * objects that Android creates. Builder.build checks the context module and creates the component.
 * The constructor then calls initialize, which links thirteen memoizing providers in dependency
 * order. Each public inject overload forwards to a private method that reads the providers it
 * needs and passes the instances to helper classes for that target type. Targets of one component
 * share the same service instances, except menu handlers, which menuHandler builds anew on each
 * call through MenuHandlerFactory.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.AppSettingsSetter;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.fragments.ReportErrorDialog;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;
import com.belmelor.android.crossword.fragments.FragmentFieldInjector;
import com.belmelor.android.crossword.generator.GeneratorActivity;
import com.belmelor.android.crossword.main.CategoryListActivity;
import com.belmelor.android.crossword.main.FeedbackActivity;
import com.belmelor.android.crossword.main.MainActivity;
import com.belmelor.android.crossword.play.AbstractPlayPresenter;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.settings.CrossSettingsActivity;
import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.store.StoreActivity;
import com.belmelor.android.crossword.theme.SelectColorsActivity;
import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.view.GridWordView;
import com.belmelor.android.crossword.view.GridWordViewAccessor;
import com.belmelor.android.crossword.view.GridWordleView;

import app.analytics.AnalyticsHub;
import app.analytics.AnalyticsHub_Factory;

import app.ads.PromoStore;
import app.ads.WordSource;

import app.base.BaseActivity;
import app.base.BaseInjector;
import app.base.GamesAccountHelper;

import app.billing.BillingManager;
import app.billing.RemoteConfigManager;
import app.billing.SettingsHelper;
import app.billing.SettingsStore;

import app.zenvadex.AdsManager;
import app.zenvadex.ZenvaDexManager;
import app.zenvadex.GameViewModelProvider;
import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SoundPlayer;
import app.zenvadex.SoundViewModelProvider;
import app.zenvadex.StatsViewModelProvider;
import app.zenvadex.StoreFactory;
import app.zenvadex.SyncPreferences;
import app.zenvadex.SyncPreferencesFactory;

import app.color.ColorPickerInjector;
import app.dialog.HostFragment;
import app.dialog.HostFragmentInjector;
import app.dialog.LevelHost;
import app.dialog.LevelHostInjector;
import app.dialog.PreferenceFragment;
import app.dialog.PreferenceFragmentInjector;
import app.dialog.PreferenceHost;
import app.dialog.PreferenceHostInjector;
import app.dialog.LevelDialogFragment;
import app.dialog.ResultHostInjector;
import app.dialog.RewardDialog;
import app.dialog.StatsHostInjector;
import app.dialog.WordHost;
import app.dialog.WordHostInjector;

import app.menu.CategoryListInjector;
import app.menu.FeedbackInjector;
import app.menu.MainInjector;
import app.menu.MenuHandler;

import app.resources.StatsInjector;
import app.resources.StatsWidget;
import app.resources.StatsWidgetInjector;

import app.settings.CrossSettingsInjector;
import app.settings.SettingsInjector;

import app.start.StartInjector;
import app.store.StoreInjector;

import app.tour.PlayActivityInjector;
import app.tour.PlayInjector;
import app.tour.PlaySettingsInjector;

import crossword.draw.GridViewBinder;
import crossword.layout.GeneratorInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hand-wired dependency graph for the app. Every long-lived service is built once in initialize
 * and held behind a provider, and each inject method pushes those instances into a target whose
 * fields cannot be constructor-injected, such as activities, fragments, views and widgets.
 */
public final class AppComponentImpl implements AppComponent {

  /**
   * Game settings provider, read by nearly every inject method. PrefsModule builds it from the
   * context module and remoteConfigManager, so it must be assigned after that field.
   */
  private Provider<PrefsGameSettings> prefs;

  /**
   * Only analyticsHub's factory takes this provider; no inject method reads it directly.
   */
  private Provider<Application> application;

  /**
   * Typed GridColors but produced by SoundViewModelProvider.create from context,
   * remoteConfigManager and prefs. It is injected as the theme manager into the grid views and
   * into the color, settings, play and level screens.
   */
  private Provider<GridColors> themeManager;

  /**
   * Shared analytics instance built from application, prefs and themeManager. It is also passed to
   * every menu handler and returned by getAnalyticsHub.
   */
  private Provider<AnalyticsHub> analyticsHub;

  private Provider<SyncPreferences> syncPreferences;

  /**
   * Unlike most context-based services, the database factory takes the ContextModule itself rather
   * than the context provider.
   */
  private Provider<CrossDatabase> crossDatabase;

  /**
   * Created by WordSource.create from context. Besides feeding zenvaDexManager, it reaches
   * WordHost as that host's word repository.
   */
  private Provider<PromoStore> promoStore;

  private Provider<ZenvaDexManager> zenvaDexManager;

  /**
   * Built from context, remoteConfigManager, analyticsHub and prefs. Only the base activities and
   * StoreActivity receive it.
   */
  private Provider<BillingManager> billingManager;

  private Provider<SoundPlayer> soundPlayer;

  /**
   * Produced by StatsViewModelProvider from context, analyticsHub, prefs and remoteConfigManager,
   * which is why initialize assigns it last.
   */
  private Provider<AdsManager> adsManager;

  /**
   * Its factory takes no provider inputs, so initialize assigns it first. prefs, themeManager,
   * billingManager and adsManager all take it.
   */
  private Provider<RemoteConfigManager> remoteConfigManager;

  /**
   * Android context taken from the context module; most factories in initialize take this provider
   * rather than the module.
   */
  private Provider<Context> context;

  /**
   * Kept so that menuHandler can ask it for new handlers after construction.
   */
  private final AppModule appModule;

  /**
   * Reached only through Builder.build, which guarantees both modules are non-null before this
   * runs.
   */
  private AppComponentImpl(ContextModule contextModuleParam, AppModule appModuleParam) {
    this.appModule = appModuleParam;
    initialize(contextModuleParam, appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not memoized: each call builds a new handler. StartActivity and MainActivity therefore get
   * separate handlers that share the component's single analyticsHub.
   */
  private MenuHandler menuHandler() {
    return MenuHandlerFactory.provideMenuHandler(
						appModule, this.analyticsHub.get());
  }

  /**
   * Only wires providers. DoubleCheck.provider memoizes, so each factory runs on the first get and
   * every later get returns that same object. A field must be assigned before any later line
   * passes it, because a factory captures the field's value at that moment. Moving a line above
   * one of its dependencies would hand that factory null.
   */
  private void initialize(final ContextModule contextModuleParam, final AppModule appModuleParam) {
    this.remoteConfigManager = DoubleCheck.provider(SettingsHelper.create());
    // Every factory result is wrapped by DoubleCheck.provider, and each service is read only through get on
    // that wrapper.
    this.prefs = DoubleCheck.provider(
							PrefsModule.create(
							contextModuleParam, remoteConfigManager));
    this.application = DoubleCheck.provider(
							ApplicationModule.create(
							contextModuleParam));
    this.context = DoubleCheck.provider(
							DataSourceModule.create(
							contextModuleParam));
    this.themeManager = DoubleCheck.provider(SoundViewModelProvider.create(context,
						remoteConfigManager, prefs));
    // Must come after application, prefs and themeManager. billingManager and adsManager below
    // take this provider, so they must stay after it.
    this.analyticsHub = DoubleCheck.provider(AnalyticsHub_Factory.create(application, prefs, themeManager));
    this.syncPreferences = DoubleCheck.provider(SyncPreferencesFactory.create(context));
    this.crossDatabase = DoubleCheck.provider(
							DatabaseModule.create(
							contextModuleParam));
    this.promoStore = DoubleCheck.provider(
							WordSource.create(
							context));
    // This needs five earlier providers, so it can only come after crossDatabase and
    // promoStore.
    this.zenvaDexManager = DoubleCheck.provider(GameViewModelProvider.create(context,
						syncPreferences, crossDatabase, prefs, promoStore));
    this.billingManager = DoubleCheck.provider(SettingsStore.create(context, remoteConfigManager, analyticsHub, prefs));
    this.soundPlayer = DoubleCheck.provider(StoreFactory.create(context,
						prefs));
    this.adsManager = DoubleCheck.provider(StatsViewModelProvider.create(context,
						analyticsHub, prefs, remoteConfigManager));
  }

  /**
   * Hands the shared settings to the Application object through AppSettingsSetter rather than
   * through a field injector.
   */
  private App injectApp(App app) {
    AppSettingsSetter.setSettings(app, prefs.get());
    return app;
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Sets the six base dependencies. injectCategoryList, injectStart and injectMainActivity repeat
   * these same six calls before adding their own, so a new base dependency has to be added in all
   * four methods.
   */
  private BaseActivity injectBaseActivity(BaseActivity target) {
    BaseInjector.injectPrefs(target, prefs.get());
    BaseInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    BaseInjector.injectBillingManager(target, billingManager.get());
    BaseInjector.injectSoundPlayer(target, soundPlayer.get());
    BaseInjector.injectAnalyticsHub(target, analyticsHub.get());
    BaseInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    return target;
  }

  @Override
  public void inject(BaseActivity target) {
    injectBaseActivity(target);
  }

  /**
   * Despite its name, this fills a StatsWidget, reached through inject(StatsWidget).
   */
  private StatsWidget injectReceiver(StatsWidget target) {
    // Each get here creates that service on first use. A widget injected before any activity can
    // therefore be the first consumer that builds the database or the ads manager.
    StatsWidgetInjector.injectSoundPlayer(target, soundPlayer.get());
    StatsWidgetInjector.injectPrefs(target, prefs.get());
    StatsWidgetInjector.injectSyncPreferences(target, syncPreferences.get());
    StatsWidgetInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    StatsWidgetInjector.injectCrossDatabase(target, crossDatabase.get());
    StatsWidgetInjector.injectAdsManager(target, adsManager.get());
    return target;
  }

  @Override
  public void inject(StatsWidget target) {
    injectReceiver(target);
  }

  private CategoryListActivity injectCategoryList(CategoryListActivity target) {
    BaseInjector.injectPrefs(target, prefs.get());
    BaseInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    BaseInjector.injectBillingManager(target, billingManager.get());
    BaseInjector.injectSoundPlayer(target, soundPlayer.get());
    BaseInjector.injectAnalyticsHub(target, analyticsHub.get());
    BaseInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    CategoryListInjector.injectAdsManager(target, adsManager.get());
    return target;
  }

  @Override
  public void inject(CategoryListActivity target) {
    injectCategoryList(target);
  }

  private PreferenceHost injectPreferenceHost(PreferenceHost target) {
    PreferenceHostInjector.injectPrefs(target, prefs.get());
    return target;
  }

  @Override
  public void inject(PreferenceHost target) {
    injectPreferenceHost(target);
  }

  private CrossSettingsActivity injectCrossSettings(CrossSettingsActivity target) {
    CrossSettingsInjector.injectPrefs(target, prefs.get());
    CrossSettingsInjector.injectAnalyticsHub(target, analyticsHub.get());
    return target;
  }

  @Override
  public void inject(CrossSettingsActivity target) {
    injectCrossSettings(target);
  }

  /**
   * Fills app.dialog.RewardDialog, the type the unqualified name resolves to through the imports.
   * The play package's RewardDialog is a separate type, handled by injectPlaySettings with a
   * different set of services.
   */
  private RewardDialog injectStatsHost(RewardDialog target) {
    StatsHostInjector.injectPrefs(target, prefs.get());
    StatsHostInjector.injectAnalyticsHub(target, analyticsHub.get());
    StatsHostInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    StatsHostInjector.injectAdsManager(target, adsManager.get());
    StatsHostInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    return target;
  }

  @Override
  public void inject(RewardDialog target) {
    injectStatsHost(target);
  }

  private FeedbackActivity injectFeedback(FeedbackActivity target) {
    FeedbackInjector.injectPrefs(target, prefs.get());
    FeedbackInjector.injectAnalyticsHub(target, analyticsHub.get());
    FeedbackInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    return target;
  }

  @Override
  public void inject(FeedbackActivity target) {
    injectFeedback(target);
  }

  private StatsActivity injectStats(StatsActivity target) {
    StatsInjector.injectSyncPreferences(target, syncPreferences.get());
    StatsInjector.injectCrossDatabase(target, crossDatabase.get());
    StatsInjector.injectPrefs(target, prefs.get());
    return target;
  }

  @Override
  public void inject(StatsActivity target) {
    injectStats(target);
  }

  /**
   * Targets the play presenter, not the activity. PlayActivity is filled separately by
   * injectPlayActivity with a different set: for example, it gets syncPreferences and
   * crossDatabase but neither soundPlayer nor zenvaDexManager.
   */
  private AbstractPlayPresenter injectPlayTarget(AbstractPlayPresenter target) {
    PlayInjector.injectAnalyticsHub(target, analyticsHub.get());
    PlayInjector.injectSoundPlayer(target, soundPlayer.get());
    PlayInjector.injectPrefs(target, prefs.get());
    PlayInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    PlayInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    return target;
  }

  @Override
  public void inject(AbstractPlayPresenter target) {
    injectPlayTarget(target);
  }

  private GeneratorActivity injectGenerator(GeneratorActivity target) {
    GeneratorInjector.injectCrossDatabase(target, crossDatabase.get());
    GeneratorInjector.injectPrefs(target, prefs.get());
    GeneratorInjector.injectSyncPreferences(target, syncPreferences.get());
    GeneratorInjector.injectAnalyticsHub(target, analyticsHub.get());
    GeneratorInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    return target;
  }

  @Override
  public void inject(GeneratorActivity target) {
    injectGenerator(target);
  }

  private GoogleGamesAccountActivity injectGamesAccount(
      GoogleGamesAccountActivity target) {
    // The games account screen needs only the game manager, passed through GamesAccountHelper.
    GamesAccountHelper.injectZenvaDexManager(target, zenvaDexManager.get());
    return target;
  }

  @Override
  public void inject(
      GoogleGamesAccountActivity target) {
    injectGamesAccount(target);
  }

  /**
   * Uses the same six base calls as injectBaseActivity, then the start screen's extras. The
   * menuHandler call creates a handler owned by this activity alone.
   */
  private StartActivity injectStart(StartActivity target) {
    BaseInjector.injectPrefs(target, prefs.get());
    BaseInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    BaseInjector.injectBillingManager(target, billingManager.get());
    BaseInjector.injectSoundPlayer(target, soundPlayer.get());
    BaseInjector.injectAnalyticsHub(target, analyticsHub.get());
    BaseInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    StartInjector.injectAdsManager(target, adsManager.get());
    StartInjector.injectSyncPreferences(target, syncPreferences.get());
    StartInjector.injectMenuHandler(target, menuHandler());
    StartInjector.injectCrossDatabase(target, crossDatabase.get());
    return target;
  }

  @Override
  public void inject(StartActivity target) {
    injectStart(target);
  }

  private GridWordView injectGridWordView(GridWordView target) {
    GridWordViewAccessor.injectPrefs(target, prefs.get());
    GridWordViewAccessor.injectThemeManager(target, themeManager.get());
    return target;
  }

  @Override
  public void inject(GridWordView target) {
    injectGridWordView(target);
  }

  /**
   * Gets the same pair as GridWordView, prefs and themeManager, but through GridViewBinder instead
   * of GridWordViewAccessor. A change to one grid view's dependencies does not carry over to the
   * other.
   */
  private GridWordleView injectGridWordleView(GridWordleView target) {
    GridViewBinder.injectPrefs(target, prefs.get());
    GridViewBinder.injectThemeManager(target, themeManager.get());
    return target;
  }

  @Override
  public void inject(GridWordleView target) {
    injectGridWordleView(target);
  }

  private PreferenceFragment injectPreferenceFragment(
      PreferenceFragment target) {
    PreferenceFragmentInjector.injectCrossDatabase(target, crossDatabase.get());
    PreferenceFragmentInjector.injectAnalyticsHub(target, analyticsHub.get());
    return target;
  }

  @Override
  public void inject(
      PreferenceFragment target) {
    injectPreferenceFragment(target);
  }

  /**
   * Despite its name, this fills LevelDialogFragment through ResultHostInjector.
   */
  private LevelDialogFragment injectResultHost(LevelDialogFragment target) {
    ResultHostInjector.injectPrefs(target, prefs.get());
    ResultHostInjector.injectAdsManager(target, adsManager.get());
    ResultHostInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    ResultHostInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    return target;
  }

  @Override
  public void inject(LevelDialogFragment target) {
    injectResultHost(target);
  }

  private PlayActivity injectPlayActivity(PlayActivity target) {
    PlayActivityInjector.injectAnalyticsHub(target, analyticsHub.get());
    PlayActivityInjector.injectPrefs(target, prefs.get());
    PlayActivityInjector.injectSyncPreferences(target, syncPreferences.get());
    PlayActivityInjector.injectAdsManager(target, adsManager.get());
    PlayActivityInjector.injectThemeManager(target, themeManager.get());
    PlayActivityInjector.injectCrossDatabase(target, crossDatabase.get());
    PlayActivityInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    return target;
  }

  @Override
  public void inject(PlayActivity target) {
    injectPlayActivity(target);
  }

  private HostFragment injectHostFragment(HostFragment target) {
    HostFragmentInjector.injectAnalyticsHub(target, analyticsHub.get());
    return target;
  }

  @Override
  public void inject(HostFragment target) {
    injectHostFragment(target);
  }

  /**
   * Despite its name, this fills a RewardDialog, reached through inject(play.RewardDialog).
   */
  private com.belmelor.android.crossword.play.RewardDialog injectPlaySettings(
      com.belmelor.android.crossword.play.RewardDialog target) {
    PlaySettingsInjector.injectPrefs(target, prefs.get());
    PlaySettingsInjector.injectAdsManager(target, adsManager.get());
    PlaySettingsInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    PlaySettingsInjector.injectAnalyticsHub(target, analyticsHub.get());
    PlaySettingsInjector.injectSoundPlayer(target, soundPlayer.get());
    return target;
  }

  @Override
  public void inject(
      com.belmelor.android.crossword.play.RewardDialog target) {
    injectPlaySettings(target);
  }

  private SelectColorsActivity injectSelectColors(SelectColorsActivity target) {
    ColorPickerInjector.injectThemeManager(target, themeManager.get());
    ColorPickerInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    ColorPickerInjector.injectPrefs(target, prefs.get());
    ColorPickerInjector.injectAnalyticsHub(target, analyticsHub.get());
    return target;
  }

  @Override
  public void inject(SelectColorsActivity target) {
    injectSelectColors(target);
  }

  /**
   * Setter names differ from the services they receive: setProgress takes prefs,
   * setGeneratorUnlock takes syncPreferences and setPreferences takes remoteConfigManager. When
   * changing one, go by the argument, not the setter name.
   */
  private SelectLevelFragment injectSelectLevel(SelectLevelFragment target) {
    FragmentFieldInjector.setDatabase(target, crossDatabase.get());
    FragmentFieldInjector.setProgress(target, prefs.get());
    FragmentFieldInjector.setGeneratorUnlock(target, syncPreferences.get());
    FragmentFieldInjector.setAnalytics(target, analyticsHub.get());
    FragmentFieldInjector.setPreferences(target, remoteConfigManager.get());
    return target;
  }

  @Override
  public void inject(SelectLevelFragment target) {
    injectSelectLevel(target);
  }

  private ReportErrorDialog injectReportError(ReportErrorDialog target) {
    // setFeedbackSender receives the analytics hub, the only service this dialog gets.
    FragmentFieldInjector.setFeedbackSender(target, analyticsHub.get());
    return target;
  }

  @Override
  public void inject(ReportErrorDialog target) {
    injectReportError(target);
  }

  private LevelHost injectLevelHost(LevelHost target) {
    LevelHostInjector.injectAdsManager(target, adsManager.get());
    LevelHostInjector.injectPrefs(target, prefs.get());
    LevelHostInjector.injectThemeManager(target, themeManager.get());
    LevelHostInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    LevelHostInjector.injectAnalyticsHub(target, analyticsHub.get());
    return target;
  }

  @Override
  public void inject(LevelHost target) {
    injectLevelHost(target);
  }

  private StoreActivity injectStore(StoreActivity target) {
    StoreInjector.injectPrefs(target, prefs.get());
    StoreInjector.injectBillingManager(target, billingManager.get());
    StoreInjector.injectAnalyticsHub(target, analyticsHub.get());
    StoreInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    StoreInjector.injectAdsManager(target, adsManager.get());
    StoreInjector.injectSoundPlayer(target, soundPlayer.get());
    return target;
  }

  @Override
  public void inject(StoreActivity target) {
    injectStore(target);
  }

  private WordHost injectWordHost(WordHost target) {
    WordHostInjector.injectPrefs(target, prefs.get());
    WordHostInjector.injectSyncPreferences(target, syncPreferences.get());
    WordHostInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    WordHostInjector.injectAnalyticsHub(target, analyticsHub.get());
    // injectWordRepository receives promoStore, the service built by WordSource.create.
    WordHostInjector.injectWordRepository(target, promoStore.get());
    WordHostInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    return target;
  }

  @Override
  public void inject(WordHost target) {
    injectWordHost(target);
  }

  private SettingsActivity injectSettings(SettingsActivity target) {
    SettingsInjector.injectPrefs(target, prefs.get());
    SettingsInjector.injectThemeManager(target, themeManager.get());
    SettingsInjector.injectAnalyticsHub(target, analyticsHub.get());
    SettingsInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    SettingsInjector.injectAdsManager(target, adsManager.get());
    SettingsInjector.injectCrossDatabase(target, crossDatabase.get());
    return target;
  }

  @Override
  public void inject(SettingsActivity target) {
    injectSettings(target);
  }

  /**
   * Same shape as injectStart: the six base calls, then ads, sync preferences, a freshly built
   * menu handler and the database.
   */
  private MainActivity injectMainActivity(MainActivity target) {
    BaseInjector.injectPrefs(target, prefs.get());
    BaseInjector.injectZenvaDexManager(target, zenvaDexManager.get());
    BaseInjector.injectBillingManager(target, billingManager.get());
    BaseInjector.injectSoundPlayer(target, soundPlayer.get());
    BaseInjector.injectAnalyticsHub(target, analyticsHub.get());
    BaseInjector.injectRemoteConfigManager(target, remoteConfigManager.get());
    MainInjector.injectAdsManager(target, adsManager.get());
    MainInjector.injectSyncPreferences(target, syncPreferences.get());
    MainInjector.injectMenuHandler(target, menuHandler());
    MainInjector.injectCrossDatabase(target, crossDatabase.get());
    return target;
  }

  @Override
  public void inject(MainActivity target) {
    injectMainActivity(target);
  }

  /**
   * Returns the component's memoized settings, the same object the inject methods hand out, for
   * callers that fetch it directly.
   */
  @Override
  public PrefsGameSettings getPrefs() {
    return prefs.get();
  }

  @Override
  public AnalyticsHub getAnalyticsHub() {
    return analyticsHub.get();
  }

  /**
   * Collects the modules for one component. Each build call creates a new component with its own
   * memoizing providers, so services are not shared between two built components.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * A null argument fails immediately here rather than later in build.
     */
    public Builder contextModule(ContextModule contextModuleParam) {
      // Preconditions.checkNotNull is applied to the argument before it is stored.
      this.contextModule = Preconditions.checkNotNull(contextModuleParam);
      return this;
    }

    public AppComponent build() {
      // Fails the build when contextModule was never set.
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      // appModule starts null in a new Builder and only this line assigns it, so every component
      // gets a fresh default AppModule.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new AppComponentImpl(contextModule, appModule);
    }
  }
}
