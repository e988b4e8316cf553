/*
 * A provider that creates a new SyncPreferences from the injected context on every get, so
 * instances are not shared, though all of them read the same preferences file.
 */
package app.zenvadex;

import javax.inject.Provider;

import android.content.Context;

public final class SyncPreferencesFactory implements Provider {
   private final Provider contextProvider;

   public SyncPreferencesFactory(Provider contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static SyncPreferencesFactory create(Provider contextProvider) {
      return new SyncPreferencesFactory(contextProvider);
   }

   @Override
   public SyncPreferences get() {
      return new SyncPreferences((Context) contextProvider.get());
   }
}
