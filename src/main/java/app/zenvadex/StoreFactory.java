/*
 * A provider that builds a new SoundPlayer on every get, passing the Context and PrefsGameSettings
 * from its two injected providers. The providers are raw-typed, so a wrong type only fails at the
 * casts inside get.
 */
package app.zenvadex;

import javax.inject.Provider;

import android.content.Context;

public final class StoreFactory implements Provider {
    private final Provider contextProvider;

    private final Provider preferencesProvider;

    public StoreFactory(Provider contextProvider, Provider preferencesProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static StoreFactory create(Provider contextProvider, Provider preferencesProvider) {
        return new StoreFactory(contextProvider, preferencesProvider);
    }

    @Override
    public SoundPlayer get() {
        return new SoundPlayer((Context) this.contextProvider.get(), (PrefsGameSettings) this.preferencesProvider.get());
    }
}
