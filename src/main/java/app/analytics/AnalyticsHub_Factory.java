/*
 * Supplies AnalyticsHub instances for dependency injection, reading the application, settings and
 * grid colors from their three providers at the moment each hub is requested.
 */
package app.analytics;

import android.app.Application;

import app.zenvadex.GridColors;
import app.zenvadex.PrefsGameSettings;

import javax.inject.Provider;

public final class AnalyticsHub_Factory implements Provider<AnalyticsHub> {
  private final Provider<Application> applicationProvider;

  private final Provider<PrefsGameSettings> settingsProvider;

  private final Provider<GridColors> gridColorsProvider;

  public AnalyticsHub_Factory(Provider<Application> applicationProvider,
      Provider<PrefsGameSettings> settingsProvider, Provider<GridColors> gridColorsProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
    this.gridColorsProvider = gridColorsProvider;
  }

  @Override
  public AnalyticsHub get() {
    // Builds a new hub on every call, and each hub constructs its own trackers, so a single shared
    // hub relies on an outer scope caching the result.
    return new AnalyticsHub(applicationProvider.get(), settingsProvider.get(), gridColorsProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor with the same three providers.
   */
  public static AnalyticsHub_Factory create(Provider<Application> applicationProvider,
      Provider<PrefsGameSettings> settingsProvider, Provider<GridColors> gridColorsProvider) {
    return new AnalyticsHub_Factory(applicationProvider, settingsProvider, gridColorsProvider);
  }
}
