/*
 * Binds a layout of text views, rows, check boxes, an icon and a toolbar, all of them required.
 * inflate builds the view tree from a layout resource and passes its root to bind. bind fetches
 * each child by ID in ascending ID order, regardless of view type. It stops at the first missing
 * view with a NullPointerException naming its ID. When all are present, it passes them in one long
 * argument list to the private constructor. The root must be a LinearLayout and is returned by
 * getRoot.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

public final class SettingsBinding {
  /**
   * Set from the root view cast to LinearLayout in bind; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field declaration order, constructor parameter order and lookup order all differ here. Adding
   * a view means updating each of the three by name, not by position.
   */
  @NonNull
  public final TextView labelFive;

  /**
   * The RelativeLayout row fields share one type, so bind's argument positions alone decide which
   * row lands in which field.
   */
  @NonNull
  public final RelativeLayout rowFifteen;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEight;

  @NonNull
  public final TextView labelNine;

  /**
   * Twelve CheckBox fields share one type and are told apart only by the ID each is looked up with
   * in bind.
   */
  @NonNull
  public final CheckBox checkBoxOne;

  @NonNull
  public final CheckBox checkBoxTwo;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView summaryText;

  /**
   * Looked up under the same ID value as the toolbars in the other bindings of this package, each
   * within its own root.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CheckBox checkBoxThree;

  @NonNull
  public final RelativeLayout rowOne;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final CheckBox checkBoxFour;

  @NonNull
  public final RelativeLayout rowTwo;

  @NonNull
  public final RelativeLayout rowThree;

  @NonNull
  public final RelativeLayout rowFour;

  @NonNull
  public final RelativeLayout rowFive;

  @NonNull
  public final CheckBox checkBoxFive;

  @NonNull
  public final RelativeLayout rowSix;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final RelativeLayout rowSeven;

  @NonNull
  public final RelativeLayout rowEight;

  @NonNull
  public final CheckBox checkBoxSix;

  @NonNull
  public final RelativeLayout rowNine;

  @NonNull
  public final RelativeLayout rowTen;

  @NonNull
  public final CheckBox checkBoxSeven;

  @NonNull
  public final RelativeLayout rowEleven;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final RelativeLayout rowTwelve;

  @NonNull
  public final RelativeLayout rowThirteen;

  @NonNull
  public final CheckBox checkBoxEight;

  @NonNull
  public final CheckBox checkBoxNine;

  @NonNull
  public final CheckBox checkBoxTen;

  @NonNull
  public final CheckBox checkBoxEleven;

  @NonNull
  public final CheckBox checkBoxTwelve;

  /**
   * The only ImageView here; bind throws if it is missing, like every other field.
   */
  @NonNull
  public final ImageView iconView;

  /**
   * Only bind calls this. With this many parameters of the same type, a misplaced argument
   * compiles and silently binds the wrong view, so keep bind's list in this exact order.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView summaryText,
      @NonNull RelativeLayout rowOne, @NonNull RelativeLayout rowTwo,
      @NonNull RelativeLayout rowThree, @NonNull RelativeLayout rowFour,
      @NonNull RelativeLayout rowFive, @NonNull RelativeLayout rowSix,
      @NonNull RelativeLayout rowSeven, @NonNull RelativeLayout rowEight,
      @NonNull RelativeLayout rowNine, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull TextView labelThree, @NonNull RelativeLayout rowTen,
      @NonNull RelativeLayout rowEleven, @NonNull RelativeLayout rowTwelve,
      @NonNull TextView labelFour, @NonNull RelativeLayout rowThirteen,
      @NonNull CheckBox checkBoxOne, @NonNull CheckBox checkBoxTwo,
      @NonNull CheckBox checkBoxThree, @NonNull CheckBox checkBoxFour,
      @NonNull CheckBox checkBoxFive, @NonNull CheckBox checkBoxSix,
      @NonNull CheckBox checkBoxSeven, @NonNull CheckBox checkBoxEight,
      @NonNull CheckBox checkBoxNine, @NonNull CheckBox checkBoxTen,
      @NonNull CheckBox checkBoxEleven, @NonNull CheckBox checkBoxTwelve,
      @NonNull ImageView iconView, @NonNull TextView labelFive,
      @NonNull RelativeLayout rowFifteen, @NonNull TextView labelSix, @NonNull Toolbar toolbar,
      @NonNull TextView labelSeven, @NonNull TextView labelEight, @NonNull TextView labelNine) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.summaryText = summaryText;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.rowFive = rowFive;
    this.rowSix = rowSix;
    this.rowSeven = rowSeven;
    this.rowEight = rowEight;
    this.rowNine = rowNine;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.rowTen = rowTen;
    this.rowEleven = rowEleven;
    this.rowTwelve = rowTwelve;
    this.labelFour = labelFour;
    this.rowThirteen = rowThirteen;
    this.checkBoxOne = checkBoxOne;
    this.checkBoxTwo = checkBoxTwo;
    this.checkBoxThree = checkBoxThree;
    this.checkBoxFour = checkBoxFour;
    this.checkBoxFive = checkBoxFive;
    this.checkBoxSix = checkBoxSix;
    this.checkBoxSeven = checkBoxSeven;
    this.checkBoxEight = checkBoxEight;
    this.checkBoxNine = checkBoxNine;
    this.checkBoxTen = checkBoxTen;
    this.checkBoxEleven = checkBoxEleven;
    this.checkBoxTwelve = checkBoxTwelve;
    this.iconView = iconView;
    this.labelFive = labelFive;
    this.rowFifteen = rowFifteen;
    this.labelSix = labelSix;
    this.toolbar = toolbar;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
  }

  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that inflate created or that the caller passed to bind; the views in the
    // fields are its descendants.
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout attributes are not turned into
    // layout params; the caller must place getRoot in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching; the code below attaches instead. A true
    // attachToParent with a null parent throws a NullPointerException from addView.
    View root = inflater.inflate(2131558436, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so a missing view throws after the tree is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup stores its ID in id before the null check. A break leaves the block with that
    // ID, and only the first missing view is reported.
    missingId: {
      id = 2131361972;
      // The lookup's type is inferred from the assignment, so a view of a different class under
      // this ID throws ClassCastException, not a missing-view error.
      TextView titleText = ViewBindings.findChildViewById(rootView, 2131361972);
      if (titleText == null) {
        break missingId;
      }

      id = 2131361977;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131361977);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131361978;
      TextView summaryText = ViewBindings.findChildViewById(rootView, 2131361978);
      if (summaryText == null) {
        break missingId;
      }

      id = 2131361984;
      RelativeLayout rowOne = ViewBindings.findChildViewById(rootView, 2131361984);
      if (rowOne == null) {
        break missingId;
      }

      id = 2131361989;
      RelativeLayout rowTwo = ViewBindings.findChildViewById(rootView, 2131361989);
      if (rowTwo == null) {
        break missingId;
      }

      id = 2131361999;
      RelativeLayout rowThree = ViewBindings.findChildViewById(rootView, 2131361999);
      if (rowThree == null) {
        break missingId;
      }

      id = 2131362000;
      RelativeLayout rowFour = ViewBindings.findChildViewById(rootView, 2131362000);
      if (rowFour == null) {
        break missingId;
      }

      id = 2131362001;
      RelativeLayout rowFive = ViewBindings.findChildViewById(rootView, 2131362001);
      if (rowFive == null) {
        break missingId;
      }

      id = 2131362002;
      RelativeLayout rowSix = ViewBindings.findChildViewById(rootView, 2131362002);
      if (rowSix == null) {
        break missingId;
      }

      id = 2131362004;
      RelativeLayout rowSeven = ViewBindings.findChildViewById(rootView, 2131362004);
      if (rowSeven == null) {
        break missingId;
      }

      id = 2131362008;
      RelativeLayout rowEight = ViewBindings.findChildViewById(rootView, 2131362008);
      if (rowEight == null) {
        break missingId;
      }

      id = 2131362014;
      RelativeLayout rowNine = ViewBindings.findChildViewById(rootView, 2131362014);
      if (rowNine == null) {
        break missingId;
      }

      // Labels and rows are interleaved here because lookups follow ascending ID order rather than
      // grouping by view type.
      id = 2131362017;
      TextView labelOne = ViewBindings.findChildViewById(rootView, 2131362017);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131362018;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, 2131362018);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131362021;
      TextView labelThree = ViewBindings.findChildViewById(rootView, 2131362021);
      if (labelThree == null) {
        break missingId;
      }

      id = 2131362028;
      RelativeLayout rowTen = ViewBindings.findChildViewById(rootView, 2131362028);
      if (rowTen == null) {
        break missingId;
      }

      id = 2131362031;
      RelativeLayout rowEleven = ViewBindings.findChildViewById(rootView, 2131362031);
      if (rowEleven == null) {
        break missingId;
      }

      id = 2131362032;
      RelativeLayout rowTwelve = ViewBindings.findChildViewById(rootView, 2131362032);
      if (rowTwelve == null) {
        break missingId;
      }

      id = 2131362038;
      TextView labelFour = ViewBindings.findChildViewById(rootView, 2131362038);
      if (labelFour == null) {
        break missingId;
      }

      id = 2131362039;
      RelativeLayout rowThirteen = ViewBindings.findChildViewById(rootView, 2131362039);
      if (rowThirteen == null) {
        break missingId;
      }

      // Start of the run of check box lookups: if, say, both checkBoxThree and checkBoxNine are
      // missing, the message names only checkBoxThree's ID.
      id = 2131362057;
      CheckBox checkBoxOne = ViewBindings.findChildViewById(rootView, 2131362057);
      if (checkBoxOne == null) {
        break missingId;
      }

      id = 2131362058;
      CheckBox checkBoxTwo = ViewBindings.findChildViewById(rootView, 2131362058);
      if (checkBoxTwo == null) {
        break missingId;
      }

      id = 2131362061;
      CheckBox checkBoxThree = ViewBindings.findChildViewById(rootView, 2131362061);
      if (checkBoxThree == null) {
        break missingId;
      }

      id = 2131362062;
      CheckBox checkBoxFour = ViewBindings.findChildViewById(rootView, 2131362062);
      if (checkBoxFour == null) {
        break missingId;
      }

      id = 2131362063;
      CheckBox checkBoxFive = ViewBindings.findChildViewById(rootView, 2131362063);
      if (checkBoxFive == null) {
        break missingId;
      }

      id = 2131362064;
      CheckBox checkBoxSix = ViewBindings.findChildViewById(rootView, 2131362064);
      if (checkBoxSix == null) {
        break missingId;
      }

      id = 2131362065;
      CheckBox checkBoxSeven = ViewBindings.findChildViewById(rootView, 2131362065);
      if (checkBoxSeven == null) {
        break missingId;
      }

      id = 2131362066;
      CheckBox checkBoxEight = ViewBindings.findChildViewById(rootView, 2131362066);
      if (checkBoxEight == null) {
        break missingId;
      }

      id = 2131362067;
      CheckBox checkBoxNine = ViewBindings.findChildViewById(rootView, 2131362067);
      if (checkBoxNine == null) {
        break missingId;
      }

      id = 2131362068;
      CheckBox checkBoxTen = ViewBindings.findChildViewById(rootView, 2131362068);
      if (checkBoxTen == null) {
        break missingId;
      }

      id = 2131362070;
      CheckBox checkBoxEleven = ViewBindings.findChildViewById(rootView, 2131362070);
      if (checkBoxEleven == null) {
        break missingId;
      }

      id = 2131362071;
      CheckBox checkBoxTwelve = ViewBindings.findChildViewById(rootView, 2131362071);
      if (checkBoxTwelve == null) {
        break missingId;
      }

      // After the check boxes, the remaining views follow in the same ascending ID order.
      id = 2131362237;
      ImageView iconView = ViewBindings.findChildViewById(rootView, 2131362237);
      if (iconView == null) {
        break missingId;
      }

      id = 2131362253;
      TextView labelFive = ViewBindings.findChildViewById(rootView, 2131362253);
      if (labelFive == null) {
        break missingId;
      }

      id = 2131362416;
      RelativeLayout rowFifteen = ViewBindings.findChildViewById(rootView, 2131362416);
      if (rowFifteen == null) {
        break missingId;
      }

      id = 2131362434;
      TextView labelSix = ViewBindings.findChildViewById(rootView, 2131362434);
      if (labelSix == null) {
        break missingId;
      }

      // A missing toolbar here is reported with its own resource name, as for any other required
      // view.
      id = 2131362576;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, 2131362576);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131362604;
      TextView labelSeven = ViewBindings.findChildViewById(rootView, 2131362604);
      if (labelSeven == null) {
        break missingId;
      }

      id = 2131362605;
      TextView labelEight = ViewBindings.findChildViewById(rootView, 2131362605);
      if (labelEight == null) {
        break missingId;
      }

      // Last lookup: getting past it means all required views were found, and the binding is
      // built.
      id = 2131362625;
      TextView labelNine = ViewBindings.findChildViewById(rootView, 2131362625);
      if (labelNine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout. The arguments
      // follow the constructor's parameter order, not the field order above.
      return new SettingsBinding((LinearLayout) rootView, titleText, subtitleText, summaryText,
          rowOne, rowTwo, rowThree, rowFour, rowFive, rowSix, rowSeven, rowEight, rowNine,
          labelOne, labelTwo, labelThree, rowTen, rowEleven, rowTwelve, labelFour, rowThirteen,
          checkBoxOne, checkBoxTwo, checkBoxThree, checkBoxFour, checkBoxFive, checkBoxSix,
          checkBoxSeven, checkBoxEight, checkBoxNine, checkBoxTen, checkBoxEleven, checkBoxTwelve,
          iconView, labelFive, rowFifteen, labelSix, toolbar, labelSeven, labelEight, labelNine);
    }
    // Reached only through a break; getResourceName throws Resources.NotFoundException instead if
    // the recorded ID is not defined in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
