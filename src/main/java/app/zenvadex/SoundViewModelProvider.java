/*
 * Provider that builds a new GridColors on each get from context, remote config and game settings
 * providers. The untyped values are cast, so a provider of another type fails with
 * ClassCastException at get.
 */
package app.zenvadex;

import android.content.Context;

import javax.inject.Provider;

import app.billing.RemoteConfigManager;

public final class SoundViewModelProvider implements Provider {
    private final Provider remoteConfigProvider;
    private final Provider contextProvider;
    private final Provider settingsProvider;

    public SoundViewModelProvider( Provider contextProvider, Provider remoteConfigProvider,  Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Static factory taking providers in constructor order.
     */
    public static SoundViewModelProvider create( Provider contextProvider,  Provider remoteConfigProvider,  Provider settingsProvider) {
        return new SoundViewModelProvider(contextProvider, remoteConfigProvider, settingsProvider);
    }

    @Override
    public GridColors get() {
        return new GridColors((Context) this.contextProvider.get(), (RemoteConfigManager) this.remoteConfigProvider.get(), (PrefsGameSettings) this.settingsProvider.get());
    }
}
