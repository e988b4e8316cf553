package app.zenvadex;

import javax.inject.Provider;

import android.content.Context;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;

public final class StatsViewModelProvider  implements Provider {
    private final Provider audioProvider;
    private final Provider contextProvider;
    private final Provider settingsProvider;
    private final Provider storageProvider;

    public StatsViewModelProvider( Provider contextProvider, Provider storageProvider,  Provider settingsProvider,  Provider audioProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.settingsProvider = settingsProvider;
        this.audioProvider = audioProvider;
    }

    public static StatsViewModelProvider create( Provider contextProvider,  Provider storageProvider,  Provider settingsProvider,  Provider audioProvider) {
        return new StatsViewModelProvider(contextProvider, storageProvider, settingsProvider, audioProvider);
    }

    @Override
    public AdsManager get() {
        return new AdsManager((Context) this.contextProvider.get(), (AnalyticsHub) this.storageProvider.get(), (PrefsGameSettings) this.settingsProvider.get(), (RemoteConfigManager) this.audioProvider.get());
    }
}
