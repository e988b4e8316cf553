package app.zenvadex;

import app.ads.PromoStore;

import android.content.Context;

import javax.inject.Provider;

import com.belmelor.android.crossword.db.CrossDatabase;

public final class GameViewModelProvider  implements Provider {
    private final Provider contextProvider;
    private final Provider databaseProvider;
    private final Provider resourcesProvider;
    private final Provider settingsProvider;
    private final  Provider storageProvider;

    public GameViewModelProvider(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        this.contextProvider = provider;
        this.storageProvider = provider2;
        this.databaseProvider = provider3;
        this.settingsProvider = provider4;
        this.resourcesProvider = provider5;
    }

    public static GameViewModelProvider create( Provider provider,  Provider provider2,  Provider provider3,  Provider provider4,  Provider provider5) {
        return new GameViewModelProvider(provider, provider2, provider3, provider4, provider5);
    }

    @Override
    public ZenvaDexManager get() {
        return new ZenvaDexManager((Context) this.contextProvider.get(), (SyncPreferences) this.storageProvider.get(), (CrossDatabase) this.databaseProvider.get(), (PrefsGameSettings) this.settingsProvider.get(), (PromoStore) this.resourcesProvider.get());
    }
}
