package app.zenvadex;

import javax.inject.Provider;

import android.content.Context;

/**
 * Builds a new SoundPlayer on every get call from the two providers; nothing is cached.
 */
public final class StoreFactory implements Provider {
    private final Provider contextProvider;

    private final Provider preferencesProvider;

    public StoreFactory(Provider contextProvider, Provider provider2) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = provider2;
    }

    public static StoreFactory create(Provider contextProvider, Provider provider2) {
        return new StoreFactory(contextProvider, provider2);
    }

    @Override
    public SoundPlayer get() {
        return new SoundPlayer((Context) this.contextProvider.get(), (PrefsGameSettings) this.preferencesProvider.get());
    }
}
