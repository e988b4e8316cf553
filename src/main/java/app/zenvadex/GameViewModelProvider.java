package app.zenvadex;

import app.ads.PromoStore;

import android.content.Context;

import com.belmelor.android.crossword.db.CrossDatabase;

public final class GameViewModelProvider  implements Q4.a_2 {
    private final Q4.a_2 contextProvider;
    private final Q4.a_2 databaseProvider;
    private final Q4.a_2 resourcesProvider;
    private final Q4.a_2 settingsProvider;
    private final  Q4.a_2 storageProvider;

    public GameViewModelProvider(Q4.a_2 provider, Q4.a_2 provider2, Q4.a_2 provider3, Q4.a_2 provider4, Q4.a_2 provider5) {
        this.contextProvider = provider;
        this.storageProvider = provider2;
        this.databaseProvider = provider3;
        this.settingsProvider = provider4;
        this.resourcesProvider = provider5;
    }

    public static GameViewModelProvider create( Q4.a_2 provider,  Q4.a_2 provider2,  Q4.a_2 provider3,  Q4.a_2 provider4,  Q4.a_2 provider5) {
        return new GameViewModelProvider(provider, provider2, provider3, provider4, provider5);
    }

    @Override
    public ZenvaDexManager get() {
        return new ZenvaDexManager((Context) this.contextProvider.get(), (GamePrefs) this.storageProvider.get(), (CrossDatabase) this.databaseProvider.get(), (AppPrefs) this.settingsProvider.get(), (PromoStore) this.resourcesProvider.get());
    }
}
