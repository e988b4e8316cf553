/*
 * Provider that builds a new AdsManager on each get from context, analytics, game settings and
 * remote config providers, casting each untyped value to the constructor's parameter type.
 */
package app.zenvadex;

import javax.inject.Provider;

import android.content.Context;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;

public final class StatsViewModelProvider  implements Provider {
    private final Provider remoteConfigProvider;
    private final Provider contextProvider;
    private final Provider settingsProvider;
    private final Provider analyticsProvider;

    /**
     * Parameters come in the AdsManager constructor's order: context, analytics, settings, remote
     * config; fields are declared in another order.
     */
    public StatsViewModelProvider( Provider contextProvider, Provider analyticsProvider,  Provider settingsProvider,  Provider remoteConfigProvider) {
        this.contextProvider = contextProvider;
        this.analyticsProvider = analyticsProvider;
        this.settingsProvider = settingsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    public static StatsViewModelProvider create( Provider contextProvider,  Provider analyticsProvider,  Provider settingsProvider,  Provider remoteConfigProvider) {
        return new StatsViewModelProvider(contextProvider, analyticsProvider, settingsProvider, remoteConfigProvider);
    }

    @Override
    public AdsManager get() {
        return new AdsManager((Context) this.contextProvider.get(), (AnalyticsHub) this.analyticsProvider.get(), (PrefsGameSettings) this.settingsProvider.get(), (RemoteConfigManager) this.remoteConfigProvider.get());
    }
}
