package app.di;

import app.billing.RemoteConfigManager;
import app.zenvadex.PrefsGameSettings;

import javax.inject.Provider;

/**
 * Builds the game settings on top of the remote config defaults.
 */
public final class PrefsModule implements Provider<PrefsGameSettings> {
  private final ContextModule module;

  private final Provider<RemoteConfigManager> remoteConfigProvider;

  public PrefsModule(ContextModule module, Provider<RemoteConfigManager> remoteConfigProvider) {
    this.module = module;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public PrefsGameSettings get() {
    // Each call builds new settings and asks the remote config provider again.
    return new PrefsGameSettings(module.provideContext(), remoteConfigProvider.get());
  }

  public static PrefsModule create(ContextModule module,
      Provider<RemoteConfigManager> remoteConfigProvider) {
    return new PrefsModule(module, remoteConfigProvider);
  }
}
