package app.layout;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.belmelor.android.crossword.R;

/**
 * Typed references to the main screen content inside the drawer: the six category cards with
 * their titles and solved counts.
 */
public final class DrawerContentBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final View backgroundView;
  @NonNull
  public final View cardEasy;
  @NonNull
  public final View cardClassic;
  @NonNull
  public final View cardHard;
  @NonNull
  public final View cardLetter;
  @NonNull
  public final View cardQuick;
  @NonNull
  public final View cardTheme;
  @NonNull
  public final TextView titleEasy;
  @NonNull
  public final TextView titleClassic;
  @NonNull
  public final TextView titleHard;
  @NonNull
  public final TextView titleLetter;
  @NonNull
  public final TextView titleQuick;
  @NonNull
  public final TextView titleTheme;
  @NonNull
  public final TextView tvEasyDesc;
  @NonNull
  public final TextView tvNormDesc;
  @NonNull
  public final TextView tvHardDesc;
  @NonNull
  public final TextView tvLetterDesc;
  @NonNull
  public final TextView tvVeryHardDesc;
  @NonNull
  public final TextView tvThemedDesc;

  /**
   * The array must follow the id order in bind; indexes 0 to 6 stay plain views, 7 to 18 are cast
   * to TextView and throw ClassCastException if the layout puts another type there.
   */
  private DrawerContentBinding(@NonNull View rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.backgroundView = views[0];
    this.cardEasy = views[1];
    this.cardClassic = views[2];
    this.cardHard = views[3];
    this.cardLetter = views[4];
    this.cardQuick = views[5];
    this.cardTheme = views[6];
    this.titleEasy = (TextView) views[7];
    this.titleClassic = (TextView) views[8];
    this.titleHard = (TextView) views[9];
    this.titleLetter = (TextView) views[10];
    this.titleQuick = (TextView) views[11];
    this.titleTheme = (TextView) views[12];
    this.tvEasyDesc = (TextView) views[13];
    this.tvNormDesc = (TextView) views[14];
    this.tvHardDesc = (TextView) views[15];
    this.tvLetterDesc = (TextView) views[16];
    this.tvVeryHardDesc = (TextView) views[17];
    this.tvThemedDesc = (TextView) views[18];
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerContentBinding bind(@NonNull View rootView) {
    // Nineteen ids. Inserting one shifts every later index in the constructor, so this list and
    // the constructor change together.
    int[] ids = {
        R.id.backgroundView,
        R.id.cardEasy,
        R.id.cardClassic,
        R.id.cardHard,
        R.id.cardLetter,
        R.id.cardQuick,
        R.id.cardTheme,
        R.id.titleEasy,
        R.id.titleClassic,
        R.id.titleHard,
        R.id.titleLetter,
        R.id.titleQuick,
        R.id.titleTheme,
        R.id.tvEasyDesc,
        R.id.tvNormDesc,
        R.id.tvHardDesc,
        R.id.tvLetterDesc,
        R.id.tvVeryHardDesc,
        R.id.tvThemedDesc
    };
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // The first missing id stops the loop and is named in the exception; later ids are not
      // checked.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new DrawerContentBinding(rootView, views);
  }
}
