/*
 * Holds typed references to the views of one inflated layout. Either inflate method builds the
 * view tree from a layout resource, optionally attaches it to a parent, and passes its root to
 * bind. bind looks up each child by ID and hands all of them to the private constructor. A missing
 * required view makes bind throw a NullPointerException that names the first absent ID. The first
 * two icons, the drawer layout and the right panel are optional and may stay null. The two panels
 * are wrapped in their own binding objects, so this object also holds those nested bindings.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.belmelor.android.crossword.play.CluesRecyclerView;
import com.belmelor.android.crossword.view.GridWordView;
import com.belmelor.android.crossword.view.NewCustomKeyboardView;

public final class CrosswordGameBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Null when the inflated tree has no view with this ID, because bind looks it up without a null
   * check; iconTwo, drawerLayout and rightPanel behave the same way.
   */
  @Nullable
  public final ImageView iconOne;

  @Nullable
  public final ImageView iconTwo;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final View separatorView;

  @Nullable
  public final DrawerLayout drawerLayout;

  /**
   * The required fields below are always non-null, since bind throws instead of calling the
   * constructor when one of them is absent.
   */
  @NonNull
  public final GridWordView gridWordView;

  @NonNull
  public final NewCustomKeyboardView keyboardView;

  @NonNull
  public final CluesRecyclerView cluesRecyclerView;

  @NonNull
  public final RecyclerView recyclerViewOne;

  @NonNull
  public final RecyclerView recyclerViewTwo;

  /**
   * Same object as rootView: bind passes the cast root for both parameters, so changing this frame
   * changes what getRoot returns.
   */
  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Nested binding built by LeftPanelBinding.bind from the panel view found in this tree, not the
   * panel view itself.
   */
  @NonNull
  public final LeftPanelBinding leftPanel;

  @Nullable
  public final RightPanelBinding rightPanel;

  /**
   * The parameter order differs from the field order, and several parameters share a type (four
   * ImageViews, two RecyclerViews). The argument list in bind must therefore match this order
   * exactly, because a swap still compiles but binds the wrong view.
   */
  private CrosswordGameBinding(@NonNull FrameLayout rootView, @Nullable ImageView iconOne,
      @Nullable ImageView iconTwo, @NonNull ImageView iconThree, @NonNull ImageView iconFour,
      @NonNull View separatorView, @Nullable DrawerLayout drawerLayout,
      @NonNull GridWordView gridWordView, @NonNull NewCustomKeyboardView keyboardView,
      @NonNull CluesRecyclerView cluesRecyclerView, @NonNull RecyclerView recyclerViewOne,
      @NonNull RecyclerView recyclerViewTwo, @NonNull LeftPanelBinding leftPanel,
      @Nullable RightPanelBinding rightPanel, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout overlayFrame, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.iconFour = iconFour;
    this.separatorView = separatorView;
    this.drawerLayout = drawerLayout;
    this.gridWordView = gridWordView;
    this.keyboardView = keyboardView;
    this.cluesRecyclerView = cluesRecyclerView;
    this.recyclerViewOne = recyclerViewOne;
    this.recyclerViewTwo = recyclerViewTwo;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.progressBar = progressBar;
    this.overlayFrame = overlayFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrosswordGameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no layout params from a container; the caller
    // must add getRoot to one itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CrosswordGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but false is
    // always passed for attaching and the view is added below instead. With attachToParent true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(2131558435, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so if bind throws, the incomplete view is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static CrosswordGameBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each required lookup sets id first and, on null, breaks out of this block to the throw
    // below. Lookups run in ascending ID order and stop at the first miss. So if both the keyboard
    // and the toolbar are absent, the message names only the keyboard's ID.
    missingId: {
      // Optional lookups leave id unchanged and accept null. findChildViewById returns the
      // declared type, so a view of another class under this ID throws ClassCastException at the
      // assignment.
      ImageView iconOne = ViewBindings.findChildViewById(rootView, 2131361962);
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, 2131361963);
      id = 2131361964;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, 2131361964);
      if (iconThree == null) {
        break missingId;
      }

      id = 2131361965;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, 2131361965);
      if (iconFour == null) {
        break missingId;
      }

      id = 2131362093;
      View separatorView = ViewBindings.findChildViewById(rootView, 2131362093);
      if (separatorView == null) {
        break missingId;
      }

      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, 2131362146);

      id = 2131362201;
      GridWordView gridWordView = ViewBindings.findChildViewById(rootView, 2131362201);
      if (gridWordView == null) {
        break missingId;
      }

      id = 2131362247;
      NewCustomKeyboardView keyboardView = ViewBindings.findChildViewById(rootView, 2131362247);
      if (keyboardView == null) {
        break missingId;
      }

      id = 2131362268;
      CluesRecyclerView cluesRecyclerView = ViewBindings.findChildViewById(rootView, 2131362268);
      if (cluesRecyclerView == null) {
        break missingId;
      }

      id = 2131362270;
      RecyclerView recyclerViewOne = ViewBindings.findChildViewById(rootView, 2131362270);
      if (recyclerViewOne == null) {
        break missingId;
      }

      id = 2131362271;
      RecyclerView recyclerViewTwo = ViewBindings.findChildViewById(rootView, 2131362271);
      if (recyclerViewTwo == null) {
        break missingId;
      }

      id = 2131362410;
      View leftPanel = ViewBindings.findChildViewById(rootView, 2131362410);
      if (leftPanel == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so an exception from inside the left panel
      // surfaces ahead of any later missing view.
      LeftPanelBinding leftPanelBinding = LeftPanelBinding.bind(leftPanel);

      // The right panel's nested binding is created only when its view exists; otherwise the field
      // stays null.
      View rightPanel = ViewBindings.findChildViewById(rootView, 2131362413);
      RightPanelBinding rightPanelBinding;
      if (rightPanel != null) {
        rightPanelBinding = RightPanelBinding.bind(rightPanel);
      } else {
        rightPanelBinding = null;
      }

      id = 2131362425;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, 2131362425);
      if (progressBar == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a FrameLayout.
      FrameLayout overlayFrame = (FrameLayout) rootView;

      id = 2131362576;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, 2131362576);
      if (toolbar == null) {
        break missingId;
      }

      return new CrosswordGameBinding((FrameLayout) rootView, iconOne, iconTwo, iconThree, iconFour,
          separatorView, drawerLayout, gridWordView, keyboardView, cluesRecyclerView,
          recyclerViewOne, recyclerViewTwo, leftPanelBinding, rightPanelBinding, progressBar,
          overlayFrame, toolbar);
    }
    // getResourceName turns the recorded ID into its package:type/entry name for the message; it
    // throws Resources.NotFoundException for an ID that the app's resources do not define.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
