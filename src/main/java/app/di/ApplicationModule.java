package app.di;

import android.app.Application;

import javax.inject.Provider;

/**
 * Provides the application held by the context module.
 */
public final class ApplicationModule implements Provider<Application> {
  private final ContextModule module;

  public ApplicationModule(ContextModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    // The same App instance is returned on every call; nothing new is built.
    return module.provideApp();
  }

  public static ApplicationModule create(ContextModule module) {
    return new ApplicationModule(module);
  }
}
