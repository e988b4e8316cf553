package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.belmelor.android.crossword.R;

/**
 * Views of the clue dialog (R.layout.clue_edit): the clue shown, the three choices, the text
 * entered for a new clue and the two buttons.
 */
public final class ClueEditBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView clueInput;
  @NonNull
  public final View optionRow;
  @NonNull
  public final RadioButton saveRadio;
  @NonNull
  public final RadioButton revealRadio;
  @NonNull
  public final RadioButton deleteRadio;
  @NonNull
  public final EditText wordInput;
  @NonNull
  public final Button saveButton;
  @NonNull
  public final Button cancelButton;

  private ClueEditBinding(@NonNull View rootView, @NonNull TextView clueInput,
      @NonNull View optionRow, @NonNull RadioButton saveRadio, @NonNull RadioButton revealRadio,
      @NonNull RadioButton deleteRadio, @NonNull EditText wordInput, @NonNull Button saveButton,
      @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.clueInput = clueInput;
    this.optionRow = optionRow;
    this.saveRadio = saveRadio;
    this.revealRadio = revealRadio;
    this.deleteRadio = deleteRadio;
    this.wordInput = wordInput;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClueEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false gives the root its layout params from parent without adding it, so
    // the addView below is the only place the root is attached.
    View root = inflater.inflate(R.layout.clue_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClueEditBinding bind(@NonNull View rootView) {
    // bind casts by index into the constructor, so an id added or moved here must move the same
    // way in that call; radio_word ends up as revealRadio.
    int[] ids = {R.id.clue_input, R.id.option_row, R.id.radio_save, R.id.radio_word,
        R.id.radio_delete, R.id.word_input, R.id.save_button, R.id.cancelButton};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // A missing view fails at once with its resource name, so no null reaches a NonNull field.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new ClueEditBinding(rootView, (TextView) views[0], views[1], (RadioButton) views[2],
        (RadioButton) views[3], (RadioButton) views[4], (EditText) views[5], (Button) views[6],
        (Button) views[7]);
  }
}
