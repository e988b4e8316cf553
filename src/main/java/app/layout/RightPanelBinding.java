package app.layout;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The right button panel included in the crossword game screen; its buttons are looked up by id
 * from the screen itself.
 */
public final class RightPanelBinding {
  @NonNull
  private final View rootView;

  private RightPanelBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RightPanelBinding bind(@NonNull View rootView) {
    // Keeps only the root view. No child id is checked here, so binding cannot fail on a missing
    // view.
    return new RightPanelBinding(rootView);
  }
}
