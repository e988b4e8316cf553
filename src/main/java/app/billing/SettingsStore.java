package app.billing;

import android.content.Context;

import app.analytics.AnalyticsHub;
import app.zenvadex.PrefsGameSettings;

import javax.inject.Provider;

/**
 * Builds the billing manager from the four providers.
 */
public final class SettingsStore implements Provider<BillingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<RemoteConfigManager> remoteConfigProvider;

  private final Provider<AnalyticsHub> analyticsProvider;

  private final Provider<PrefsGameSettings> prefsProvider;

  public SettingsStore(Provider<Context> contextProvider,
      Provider<RemoteConfigManager> remoteConfigProvider, Provider<AnalyticsHub> analyticsProvider,
      Provider<PrefsGameSettings> prefsProvider) {
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.analyticsProvider = analyticsProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public BillingManager get() {
    // Each call builds a new BillingManager and asks all four providers again, so any sharing
    // depends on those providers. The arguments follow the constructor order: context, remote
    // config, analytics, prefs.
    return new BillingManager(contextProvider.get(), remoteConfigProvider.get(),
        analyticsProvider.get(), prefsProvider.get());
  }

  public static SettingsStore create(Provider<Context> contextProvider,
      Provider<RemoteConfigManager> remoteConfigProvider, Provider<AnalyticsHub> analyticsProvider,
      Provider<PrefsGameSettings> prefsProvider) {
    // This takes the providers in the same order as the constructor.
    return new SettingsStore(contextProvider, remoteConfigProvider, analyticsProvider,
        prefsProvider);
  }
}
