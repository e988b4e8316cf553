package app.di;

import android.content.Context;

import com.belmelor.android.crossword.App;

/**
 * Holds the application instance that the other modules build their services from.
 */
public final class ContextModule {
  private final App app;

  public ContextModule(App app) {
    this.app = app;
  }

  public App provideApp() {
    return app;
  }

  public Context provideContext() {
    // The application itself serves as the Context, so services get the application rather than a
    // screen.
    return app;
  }
}
