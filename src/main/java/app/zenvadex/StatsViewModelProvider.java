package app.zenvadex;

import Q4.a_2;

import android.content.Context;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;

public final class StatsViewModelProvider  implements a_2 {
    private final a_2 audioProvider;
    private final a_2 contextProvider;
    private final a_2 settingsProvider;
    private final a_2 storageProvider;

    public StatsViewModelProvider( a_2 contextProvider, a_2 storageProvider,  a_2 settingsProvider,  a_2 audioProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.settingsProvider = settingsProvider;
        this.audioProvider = audioProvider;
    }

    public static StatsViewModelProvider create( a_2 contextProvider,  a_2 storageProvider,  a_2 settingsProvider,  a_2 audioProvider) {
        return new StatsViewModelProvider(contextProvider, storageProvider, settingsProvider, audioProvider);
    }

    @Override
    public AdsManager get() {
        return new AdsManager((Context) this.contextProvider.get(), (AnalyticsHub) this.storageProvider.get(), (AppPrefs) this.settingsProvider.get(), (RemoteConfigManager) this.audioProvider.get());
    }
}
