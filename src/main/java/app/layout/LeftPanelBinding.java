package app.layout;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The left button panel included in the crossword game screen; its buttons are looked up by id
 * from the screen itself.
 */
public final class LeftPanelBinding {
  @NonNull
  private final View rootView;

  /**
   * Only the root is kept. No child id is looked up, so bind never throws for a missing view.
   */
  private LeftPanelBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LeftPanelBinding bind(@NonNull View rootView) {
    return new LeftPanelBinding(rootView);
  }
}
