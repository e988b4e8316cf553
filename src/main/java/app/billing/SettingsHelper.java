package app.billing;

import javax.inject.Provider;

/**
 * Builds the remote config manager.
 */
public final class SettingsHelper implements Provider<RemoteConfigManager> {

  @Override
  public RemoteConfigManager get() {
    // Each call builds a new manager; this provider keeps no state.
    return new RemoteConfigManager();
  }

  public static SettingsHelper create() {
    return new SettingsHelper();
  }
}
