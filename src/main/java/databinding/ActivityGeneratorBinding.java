package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.belmelor.android.crossword.R;
import com.belmelor.android.crossword.view.LevelImageView;

/**
 * Typed references to the views of the generator screen (layout activity_generator).
 */
public final class ActivityGeneratorBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final TextView lblClues;

  @NonNull
  public final Spinner spinnerClueSet;

  @NonNull
  public final Spinner spinnerSize;

  @NonNull
  public final TextView lblDifficulty;

  @NonNull
  public final Spinner spinnerDifficulty;

  @NonNull
  public final Button generateButton;

  @NonNull
  public final LevelImageView lvlImageContinue;

  @NonNull
  public final Button playButton;

  @NonNull
  public final ProgressBar progress;

  private ActivityGeneratorBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout background,
      @NonNull TextView lblClues, @NonNull Spinner spinnerClueSet, @NonNull Spinner spinnerSize,
      @NonNull TextView lblDifficulty, @NonNull Spinner spinnerDifficulty,
      @NonNull Button generateButton, @NonNull LevelImageView lvlImageContinue,
      @NonNull Button playButton, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.background = background;
    this.lblClues = lblClues;
    this.spinnerClueSet = spinnerClueSet;
    this.spinnerSize = spinnerSize;
    this.lblDifficulty = lblDifficulty;
    this.spinnerDifficulty = spinnerDifficulty;
    this.generateButton = generateButton;
    this.lvlImageContinue = lvlImageContinue;
    this.playButton = playButton;
    this.progress = progress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneratorBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated with no parent, so the root's layout params from the XML take effect
    // only once it is added to a parent.
    return bind(inflater.inflate(R.layout.activity_generator, null, false));
  }

  /**
   * Every view is required; a missing one throws with its id name.
   */
  @NonNull
  public static ActivityGeneratorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // missing.
    missingId: {
      // Views are checked in this order. Only the first missing one is reported, and the ones
      // after it are not looked up.
      id = R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.lbl_clues;
      TextView lblClues = ViewBindings.findChildViewById(rootView, id);
      if (lblClues == null) {
        break missingId;
      }

      id = R.id.spinner_clue_set;
      Spinner spinnerClueSet = ViewBindings.findChildViewById(rootView, id);
      if (spinnerClueSet == null) {
        break missingId;
      }

      id = R.id.spinner_size;
      Spinner spinnerSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSize == null) {
        break missingId;
      }

      id = R.id.lbl_difficulty;
      TextView lblDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (lblDifficulty == null) {
        break missingId;
      }

      id = R.id.spinner_difficulty;
      Spinner spinnerDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDifficulty == null) {
        break missingId;
      }

      id = R.id.generate_button;
      Button generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.lvl_image_continue;
      LevelImageView lvlImageContinue = ViewBindings.findChildViewById(rootView, id);
      if (lvlImageContinue == null) {
        break missingId;
      }

      id = R.id.play_button;
      Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout unchecked; a layout with a different root type throws
      // ClassCastException.
      return new ActivityGeneratorBinding((LinearLayout) rootView, background, lblClues,
          spinnerClueSet, spinnerSize, lblDifficulty, spinnerDifficulty, generateButton,
          lvlImageContinue, playButton, progress);
    }
    // getResourceName gives the full package:type/entry name, which makes the message name the
    // exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
