package app.ads;

import android.content.Context;

import javax.inject.Provider;

/**
 * Builds the store of used promo codes.
 */
public final class WordSource implements Provider<PromoStore> {
  private final Provider<Context> contextProvider;

  public WordSource(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PromoStore get() {
    // Each call builds a new store on the context the provider gives at that moment.
    return new PromoStore(contextProvider.get());
  }

  public static WordSource create(Provider<Context> contextProvider) {
    return new WordSource(contextProvider);
  }
}
