/*
 * Provider that builds a new ZenvaDexManager on each get from five injected providers: context,
 * sync preferences, crossword database, game settings and promo store. The providers are untyped,
 * so each value is cast to the type the constructor expects. A provider yielding another type
 * fails with ClassCastException at get time, not at construction.
 */
package app.zenvadex;

import app.ads.PromoStore;

import android.content.Context;

import javax.inject.Provider;

import com.belmelor.android.crossword.db.CrossDatabase;

public final class GameViewModelProvider  implements Provider {
    private final Provider contextProvider;
    private final Provider databaseProvider;
    private final Provider promoStoreProvider;
    private final Provider settingsProvider;
    private final  Provider syncPreferencesProvider;

    public GameViewModelProvider(Provider contextProvider, Provider syncPreferencesProvider, Provider databaseProvider, Provider settingsProvider, Provider promoStoreProvider) {
        this.contextProvider = contextProvider;
        this.syncPreferencesProvider = syncPreferencesProvider;
        this.databaseProvider = databaseProvider;
        this.settingsProvider = settingsProvider;
        this.promoStoreProvider = promoStoreProvider;
    }

    /**
     * Static factory taking the providers in the constructor's order, which differs from the field
     * declaration order.
     */
    public static GameViewModelProvider create( Provider contextProvider,  Provider syncPreferencesProvider,  Provider databaseProvider,  Provider settingsProvider,  Provider promoStoreProvider) {
        return new GameViewModelProvider(contextProvider, syncPreferencesProvider, databaseProvider, settingsProvider, promoStoreProvider);
    }

    @Override
    public ZenvaDexManager get() {
        return new ZenvaDexManager((Context) this.contextProvider.get(), (SyncPreferences) this.syncPreferencesProvider.get(), (CrossDatabase) this.databaseProvider.get(), (PrefsGameSettings) this.settingsProvider.get(), (PromoStore) this.promoStoreProvider.get());
    }
}
