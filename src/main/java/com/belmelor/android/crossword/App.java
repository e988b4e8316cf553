/*
 * Sets the app up only in its main process: builds the dependency component, sends Rx and Timber
 * errors to Crashlytics, gives the static helpers their context and locale, and records a
 * first-open time for new users. Other processes return right after super.onCreate, so
 * getAppComponent stays null there and no logging tree is planted. On a low-memory callback it
 * clears Glide's in-memory cache; onTrimMemory only logs.
 */
package com.belmelor.android.crossword;

import com.bumptech.glide.Glide;

import app.analytics.AnalyticsHub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import app.zenvadex.AppUtils;
import app.zenvadex.LevelStorage;
import app.zenvadex.LocaleHelper;
import app.zenvadex.PrefsGameSettings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.di.ContextModule;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.BehaviorSubject;
import timber.log.Timber;

public class App extends Application {

  /**
   * One background thread shared across the app, so tasks submitted here run one at a time in
   * submission order.
   */
  @NonNull
  public static Executor executor = Executors.newSingleThreadExecutor();
  @NonNull
  public static final BehaviorSubject appScope = BehaviorSubject.create();

  /**
   * Enabled in the constructor so it is in place before any activity inflates vector drawables
   * from resources.
   */
  public App() {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  private AppComponent appComponent;

  /**
   * Package-private so AppSettingsSetter, in the same package, can assign it.
   */
  PrefsGameSettings settings;

  private static void reportRxError(Throwable throwable) {
    Timber.e(throwable, "RxJavaPlugins Error handler reported");
  }

  /**
   * Matches the current pid against the running processes; returns null when the service, the list
   * or a match is missing, which makes isMainProcess false.
   */
  private String findProcessName() {
    final int pid = android.os.Process.myPid();
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    if (manager == null)
      return null;
    List<ActivityManager.RunningAppProcessInfo> running = manager.getRunningAppProcesses();
    if (running == null)
      return null;

    for (ActivityManager.RunningAppProcessInfo info : running) {
      if (info.pid == pid)
        return info.processName;
    }
    return null;
  }

  public static void showToast(Activity context, CharSequence msg) {
    if (context != null) {
      Toast.makeText(context, msg, Toast.LENGTH_SHORT)
          .show();
    }
  }

  private void plantLogTree() {
    Timber.plant(new CrashlyticsTree());
  }

  /**
   * Sends INFO, WARN, ERROR and ASSERT messages to Crashlytics as log lines and drops VERBOSE and
   * DEBUG; a throwable, when given, is also recorded as a non-fatal exception.
   */
  private static class CrashlyticsTree extends Timber.Tree {

    @Override
    protected void log(final int priority, final String tag,
        final String msg, final Throwable t) {
      if (priority != Log.VERBOSE
          && priority != Log.DEBUG) {
        FirebaseCrashlytics.getInstance()
            .log(msg);
        if (null != t) {
          FirebaseCrashlytics.getInstance()
              .recordException(t);
        }
      }
    }

  }

  /**
   * Android's default process is named after the package, so this is true only there and false in
   * any separately named process.
   */
  private boolean isMainProcess() {
    return this.getPackageName()
        .equals(findProcessName());
  }

  public AppComponent getAppComponent() {
    return appComponent;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    if (!isMainProcess())
      return;

    appComponent = AppComponentImpl.builder()
        .contextModule(new ContextModule(this))
        .build();
    appComponent.inject(this);

    // Sends errors that RxJava cannot deliver to Timber, and through the tree planted next on to
    // Crashlytics, instead of RxJava's default handling.
    RxJavaPlugins.setErrorHandler(App::reportRxError);
    plantLogTree();

    // The static helpers get their context before LocaleHelper.init and the first-open check read
    // preferences.
    AppUtils.setAppContext(this);
    PrefsGameSettings.initPreferences(this);
    LevelStorage.setContext(this);

    PrefsGameSettings prefs = appComponent.getPrefs();

    LocaleHelper.init(this, prefs);

    // Both must hold: no time stored yet and isFirstPlay still true; once a nonzero time is saved
    // this block does not run again.
    if (prefs.getFirstOpenTimeSec() == 0 && prefs.isFirstPlay()) {
      // Only new users
      AnalyticsHub analytics = appComponent.getAnalyticsHub();
      // Epoch milliseconds truncated to whole seconds, e.g. 5,999 ms becomes 5.
      long firstOpenTime = System.currentTimeMillis() / 1000L;
      analytics.setUserProperty("custom_first_open_sec", String.valueOf(firstOpenTime));
      prefs.setFirstOpenTimeSec(firstOpenTime);
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Timber.i("onLowMemory");
    Glide.get(this)
        .clearMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    Timber.i("onTrimMemory");
  }
}
