package com.belmelor.android.crossword;

import D0.c_2;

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

import di.AppComponent;
import app.di.AppComponentImpl;
import di.AppModule;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class App extends Application {

  @NonNull
  public static Executor executor = Executors.newSingleThreadExecutor();
  @NonNull
  public static final P4.a_2 appScope = P4.a_2.F();

  public App() {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  private AppComponent appComponent;

  PrefsGameSettings settings;

  private static void reportRxError(Throwable throwable) {
    I5.a_2.f(throwable, "RxJavaPlugins Error handler reported");
  }

  /**
   * Returns null when the activity manager or process list is unavailable or the pid is not
   * listed; isMainProcess then reports false.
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

  /**
   * A null activity is ignored so callers need not check before showing a message.
   */
  public static void showToast(Activity context, CharSequence msg) {
    if (context != null) {
      Toast.makeText(context, msg, Toast.LENGTH_SHORT)
          .show();
    }
  }

  private void plantLogTree() {
    I5.a_2.j(new CrashlyticsTree());
  }

  private static class CrashlyticsTree extends I5.a_2.b_2 {

    @Override
    protected void o(final int priority, final String tag,
        final String msg, final Throwable t) {
      // Verbose and debug messages are dropped; only higher priorities reach Crashlytics, and a
      // throwable is recorded as a non-fatal exception besides the log line.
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

    // Only the main process builds the component and initializes shared state; other processes
    // return here and leave appComponent null, so getAppComponent() can return null there.
    if (!isMainProcess())
      return;

    appComponent = AppComponentImpl.builder()
        .module(new AppModule(this))
        .build();
    // Injection must run before the prefs and analytics lookups below, since settings is filled
    // from the component.
    appComponent.inject(this);

    N4.a_2.z(App::reportRxError);
    plantLogTree();

    AppUtils.setAppContext(this);
    PrefsGameSettings.initPreferences(this);
    LevelStorage.setContext(this);

    PrefsGameSettings prefs = appComponent.getPrefs();

    LocaleHelper.init(this, prefs);

    // Both checks must hold, so a user who already played is never stamped even when the stored
    // time is zero.
    if (prefs.getFirstOpenTimeSec() == 0 && prefs.isFirstPlay()) {
      // Only new users
      AnalyticsHub analytics = appComponent.getAnalytics();
      // Whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
      long firstOpenTime = System.currentTimeMillis() / 1000L;
      analytics.setUserProperty("custom_first_open_sec", String.valueOf(firstOpenTime));
      prefs.setFirstOpenTimeSec(firstOpenTime);
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    I5.a_2.g("onLowMemory");
    c_2.c(this)
        .b();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    I5.a_2.g("onTrimMemory");
  }
}
