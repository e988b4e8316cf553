package app.di;

import android.content.Context;

import javax.inject.Provider;

/**
 * Provides the application context that most services are built from.
 */
public final class DataSourceModule implements Provider<Context> {
  private final ContextModule module;

  public DataSourceModule(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Always the application held by ContextModule, never an activity context.
    return module.provideContext();
  }

  public static DataSourceModule create(ContextModule module) {
    return new DataSourceModule(module);
  }
}
