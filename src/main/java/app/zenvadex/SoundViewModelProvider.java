package app.zenvadex;

import android.content.Context;

import javax.inject.Provider;

import app.billing.RemoteConfigManager;

public final class SoundViewModelProvider implements Provider {
    private final Provider audioProvider;
    private final Provider contextProvider;
    private final Provider settingsProvider;

    public SoundViewModelProvider( Provider contextProvider, Provider audioProvider,  Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.audioProvider = audioProvider;
        this.settingsProvider = settingsProvider;
    }

    public static SoundViewModelProvider create( Provider contextProvider,  Provider audioProvider,  Provider settingsProvider) {
        return new SoundViewModelProvider(contextProvider, audioProvider, settingsProvider);
    }

    @Override
    public GridColors get() {
        return new GridColors((Context) this.contextProvider.get(), (RemoteConfigManager) this.audioProvider.get(), (PrefsGameSettings) this.settingsProvider.get());
    }
}
