package app.zenvadex;

import android.content.Context;

import app.billing.RemoteConfigManager;

public final class SoundViewModelProvider implements Q4.a_2 {
    private final Q4.a_2 audioProvider;
    private final Q4.a_2 contextProvider;
    private final Q4.a_2 settingsProvider;

    public SoundViewModelProvider( Q4.a_2 contextProvider, Q4.a_2 audioProvider,  Q4.a_2 settingsProvider) {
        this.contextProvider = contextProvider;
        this.audioProvider = audioProvider;
        this.settingsProvider = settingsProvider;
    }

    public static SoundViewModelProvider create( Q4.a_2 contextProvider,  Q4.a_2 audioProvider,  Q4.a_2 settingsProvider) {
        return new SoundViewModelProvider(contextProvider, audioProvider, settingsProvider);
    }

    @Override
    public GridColors get() {
        return new GridColors((Context) this.contextProvider.get(), (RemoteConfigManager) this.audioProvider.get(), (AppPrefs) this.settingsProvider.get());
    }
}
