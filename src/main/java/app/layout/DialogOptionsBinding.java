/*
 * Binds a layout whose every listed child is required. inflate creates the tree from a layout
 * resource and hands its root to bind. bind finds each view by ID in ascending ID order, and
 * either builds the binding or throws a NullPointerException naming the first missing ID. The
 * result exposes the buttons, the option check box, the cards, the images, the progress bar, the
 * toolbar and the text views as public final fields. The root, which must be a LinearLayout, is
 * reachable through getRoot.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

public final class DialogOptionsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null once built, because bind throws before the constructor runs if
   * any of these views is absent; callers need no null checks.
   */
  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button neutralButton;

  @NonNull
  public final CheckBox optionCheckBox;

  /**
   * The five CardView fields share a type, so only their IDs in bind tell them apart.
   */
  @NonNull
  public final CardView cardOne;

  @NonNull
  public final CardView cardTwo;

  @NonNull
  public final CardView cardThree;

  @NonNull
  public final CardView cardFour;

  @NonNull
  public final CardView cardFive;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Only bind calls this. Its arguments must follow this parameter order, because three Buttons,
   * five CardViews, two ImageViews and two TextViews share types and a swap would compile
   * silently.
   */
  private DialogOptionsBinding(@NonNull LinearLayout rootView, @NonNull Button positiveButton,
      @NonNull Button negativeButton, @NonNull Button neutralButton,
      @NonNull CheckBox optionCheckBox, @NonNull CardView cardOne, @NonNull CardView cardTwo,
      @NonNull CardView cardThree, @NonNull CardView cardFour, @NonNull CardView cardFive,
      @NonNull ImageView logoImage, @NonNull ImageView iconImage,
      @NonNull LinearLayout contentLayout, @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbar, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.optionCheckBox = optionCheckBox;
    this.cardOne = cardOne;
    this.cardTwo = cardTwo;
    this.cardThree = cardThree;
    this.cardFour = cardFour;
    this.cardFive = cardFive;
    this.logoImage = logoImage;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    // bind casts the same root view to LinearLayout, so this is the view that inflate created or
    // that the caller passed to bind.
    return rootView;
  }

  @NonNull
  public static DialogOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: nothing is attached, and the root's layout attributes get no
    // container to become layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater never attaches; the explicit addView below does. That
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(2131558433, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOptionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A null lookup breaks out of this block with id still holding that lookup's ID, which the
    // code after the block turns into the error message.
    missingId: {
      id = 2131362005;
      // The generic lookup infers Button from the assignment, so a view of another class under
      // this ID throws ClassCastException rather than returning null.
      Button positiveButton = ViewBindings.findChildViewById(rootView, 2131362005);
      if (positiveButton == null) {
        break missingId;
      }

      id = 2131362023;
      Button negativeButton = ViewBindings.findChildViewById(rootView, 2131362023);
      if (negativeButton == null) {
        break missingId;
      }

      id = 2131362029;
      Button neutralButton = ViewBindings.findChildViewById(rootView, 2131362029);
      if (neutralButton == null) {
        break missingId;
      }

      id = 2131362051;
      CheckBox optionCheckBox = ViewBindings.findChildViewById(rootView, 2131362051);
      if (optionCheckBox == null) {
        break missingId;
      }

      id = 2131362111;
      CardView cardOne = ViewBindings.findChildViewById(rootView, 2131362111);
      if (cardOne == null) {
        break missingId;
      }

      id = 2131362112;
      CardView cardTwo = ViewBindings.findChildViewById(rootView, 2131362112);
      if (cardTwo == null) {
        break missingId;
      }

      id = 2131362113;
      CardView cardThree = ViewBindings.findChildViewById(rootView, 2131362113);
      if (cardThree == null) {
        break missingId;
      }

      id = 2131362114;
      CardView cardFour = ViewBindings.findChildViewById(rootView, 2131362114);
      if (cardFour == null) {
        break missingId;
      }

      id = 2131362116;
      CardView cardFive = ViewBindings.findChildViewById(rootView, 2131362116);
      if (cardFive == null) {
        break missingId;
      }

      id = 2131362216;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, 2131362216);
      if (logoImage == null) {
        break missingId;
      }

      id = 2131362236;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, 2131362236);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131362274;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, 2131362274);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362427;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, 2131362427);
      if (progressBar == null) {
        break missingId;
      }

      // The same ID value as the toolbar in the other bindings here; each lookup searches only its
      // own root, so the layouts do not clash.
      id = 2131362576;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, 2131362576);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131362637;
      TextView titleText = ViewBindings.findChildViewById(rootView, 2131362637);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362641;
      // Last required lookup: reaching the return means every view was found, and the cast below
      // throws ClassCastException if the root is not a LinearLayout.
      TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131362641);
      if (subtitleText == null) {
        break missingId;
      }

      return new DialogOptionsBinding((LinearLayout) rootView, positiveButton, negativeButton,
          neutralButton, optionCheckBox, cardOne, cardTwo, cardThree, cardFour, cardFive, logoImage,
          iconImage, contentLayout, progressBar, toolbar, titleText, subtitleText);
    }
    // getResourceName throws Resources.NotFoundException for an unknown ID, so the reported
    // exception may differ from the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
