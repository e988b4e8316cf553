package app.zenvadex;

import Q4.a_2;

import android.content.Context;

/**
 * Builds a new SyncPreferences on every get call; nothing is cached.
 */
public final class SyncPreferencesFactory implements a_2 {
   private final a_2 contextProvider;

   public SyncPreferencesFactory(a_2 contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static SyncPreferencesFactory create(a_2 contextProvider) {
      return new SyncPreferencesFactory(contextProvider);
   }

   @Override
   public SyncPreferences get() {
      return new SyncPreferences((Context) contextProvider.get());
   }
}
