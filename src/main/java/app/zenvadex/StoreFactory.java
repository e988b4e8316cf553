package app.zenvadex;

import Q4.a_2;

import android.content.Context;

/**
 * Builds a new SoundPlayer on every get call from the two providers; nothing is cached.
 */
public final class StoreFactory implements a_2 {
    private final a_2 contextProvider;

    private final a_2 preferencesProvider;

    public StoreFactory(a_2 contextProvider, a_2 provider2) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = provider2;
    }

    public static StoreFactory create(a_2 contextProvider, a_2 provider2) {
        return new StoreFactory(contextProvider, provider2);
    }

    @Override
    public SoundPlayer get() {
        return new SoundPlayer((Context) this.contextProvider.get(), (AppPrefs) this.preferencesProvider.get());
    }
}
