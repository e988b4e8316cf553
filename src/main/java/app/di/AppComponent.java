package app.di;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity;
import com.belmelor.android.crossword.fragments.ReportErrorDialog;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;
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
import com.belmelor.android.crossword.view.GridWordleView;

import app.analytics.AnalyticsHub;
import app.base.BaseActivity;
import app.dialog.HostFragment;
import app.dialog.LevelDialogFragment;
import app.dialog.LevelHost;
import app.dialog.PreferenceFragment;
import app.dialog.PreferenceHost;
import app.dialog.RewardDialog;
import app.dialog.WordHost;
import app.resources.StatsWidget;
import app.zenvadex.PrefsGameSettings;

/**
 * The application's dependency graph: one inject method per injected target, plus the two
 * services read directly from the component.
 */
public interface AppComponent {

  /**
   * Overloads are chosen by the argument's compile-time type. A MainActivity passed as a
   * BaseActivity gets only BaseActivity's fields.
   */
  void inject(App app);

  /**
   * This sets only the fields BaseInjector writes; subclass fields need that subclass's own inject
   * method.
   */
  void inject(BaseActivity target);

  void inject(StatsWidget target);

  void inject(CategoryListActivity target);

  void inject(PreferenceHost target);

  void inject(CrossSettingsActivity target);

  /**
   * This is app.dialog.RewardDialog. The play screen's dialog of the same simple name is written
   * in full below.
   */
  void inject(RewardDialog target);

  void inject(FeedbackActivity target);

  void inject(StatsActivity target);

  /**
   * An abstract target: the fields of a concrete presenter's own class are not set by this method.
   */
  void inject(AbstractPlayPresenter target);

  void inject(GeneratorActivity target);

  void inject(GoogleGamesAccountActivity target);

  void inject(GridWordView target);

  void inject(GridWordleView target);

  void inject(PreferenceFragment target);

  void inject(LevelDialogFragment target);

  void inject(PlayActivity target);

  void inject(HostFragment target);

  void inject(com.belmelor.android.crossword.play.RewardDialog target);

  void inject(SelectColorsActivity target);

  void inject(SelectLevelFragment target);

  void inject(ReportErrorDialog target);

  void inject(LevelHost target);

  void inject(StoreActivity target);

  void inject(WordHost target);

  void inject(SettingsActivity target);

  void inject(MainActivity target);

  void inject(StartActivity target);

  /**
   * These are for code that reads the services directly rather than through an injected field.
   */
  PrefsGameSettings getPrefs();

  AnalyticsHub getAnalyticsHub();
}
