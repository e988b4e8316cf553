package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.belmelor.android.crossword.R;

/**
 * Views of the crossword-input settings (R.layout.activity_settings): six rows, each with its
 * check box.
 */
public final class ActivitySettingsBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final View selectFirstEmptyCellRow;
  @NonNull
  public final CheckBox selectFirstEmptyCellCheck;
  @NonNull
  public final View jumpToFirstEmptyRow;
  @NonNull
  public final CheckBox jumpToFirstEmptyCheck;
  @NonNull
  public final View lockSolvedWordsRow;
  @NonNull
  public final CheckBox lockSolvedWordsCheck;
  @NonNull
  public final View skipFilledSquaresRow;
  @NonNull
  public final CheckBox skipFilledSquaresCheck;
  @NonNull
  public final View jumpToNextWordRow;
  @NonNull
  public final CheckBox jumpToNextWordCheck;
  @NonNull
  public final View clearBadWordRow;
  @NonNull
  public final CheckBox clearBadWordCheck;

  /**
   * views must follow the ids order in bind: each row at an even index, its check box right after
   * it. A change in one list without the other breaks the casts.
   */
  private ActivitySettingsBinding(@NonNull View rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.selectFirstEmptyCellRow = views[0];
    // This throws ClassCastException if the layout puts a view that is not a CheckBox at this id.
    this.selectFirstEmptyCellCheck = (CheckBox) views[1];
    this.jumpToFirstEmptyRow = views[2];
    this.jumpToFirstEmptyCheck = (CheckBox) views[3];
    this.lockSolvedWordsRow = views[4];
    this.lockSolvedWordsCheck = (CheckBox) views[5];
    this.skipFilledSquaresRow = views[6];
    this.skipFilledSquaresCheck = (CheckBox) views[7];
    this.jumpToNextWordRow = views[8];
    this.jumpToNextWordCheck = (CheckBox) views[9];
    this.clearBadWordRow = views[10];
    this.clearBadWordCheck = (CheckBox) views[11];
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root gets its layout params only when the caller attaches
    // it.
    return bind(inflater.inflate(R.layout.activity_settings, null, false));
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Rows and check boxes alternate here; this order must match the indices in the constructor.
    int[] ids = {R.id.select_first_empty_cell_row, R.id.select_first_empty_cell_check,
        R.id.jump_to_first_empty_row, R.id.jump_to_first_empty_check,
        R.id.lock_solved_words_row, R.id.lock_solved_words_check,
        R.id.skip_filled_squares_row, R.id.skip_filled_squares_check,
        R.id.jump_to_next_word_row, R.id.jump_to_next_word_check,
        R.id.clear_bad_word_row, R.id.clear_bad_word_check};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // A single missing id fails the whole bind and names that resource, so no binding is ever
      // built with some views absent.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new ActivitySettingsBinding(rootView, views);
  }
}
