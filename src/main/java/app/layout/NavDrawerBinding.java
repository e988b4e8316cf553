/*
 * Binds a layout with a drawer, a coordinator, a navigation view and a toolbar, all required.
 * inflate builds the tree and passes its root to bind. bind looks up each child by ID, wraps one
 * child in a DrawerContentBinding, and throws a NullPointerException naming the first missing ID.
 * The root itself, cast to FrameLayout, fills both rootView and contentFrame.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

public final class NavDrawerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NavigationView navigationView;

  /**
   * The root frame itself, not a child: bind casts rootView and passes it for this field too.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A nested binding built from the child view found under its own ID, not the view itself.
   */
  @NonNull
  public final DrawerContentBinding drawerContent;

  /**
   * Argument order in bind must follow this parameter order, which differs from the field order.
   */
  private NavDrawerBinding(@NonNull FrameLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull DrawerContentBinding drawerContent, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull NavigationView navigationView, @NonNull FrameLayout contentFrame,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerContent = drawerContent;
    this.coordinatorLayout = coordinatorLayout;
    this.navigationView = navigationView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public static NavDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only helps the inflater build layout params; the code attaches through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558434, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavDrawerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups go in ascending ID order, and each one records its ID before a null check breaks
      // out of the block.
      id = 2131362146;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, 2131362146);
      if (drawerLayout == null) {
        break missingId;
      }

      id = 2131362278;
      View contentView = ViewBindings.findChildViewById(rootView, 2131362278);
      if (contentView == null) {
        break missingId;
      }
      // DrawerContentBinding.bind runs before the coordinator and later lookups, so its own
      // failures surface before theirs.
      DrawerContentBinding drawerContent = DrawerContentBinding.bind(contentView);

      id = 2131362279;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, 2131362279);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = 2131362371;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, 2131362371);
      if (navigationView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = 2131362576;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, 2131362576);
      if (toolbar == null) {
        break missingId;
      }

      return new NavDrawerBinding((FrameLayout) rootView, drawerLayout, drawerContent,
          coordinatorLayout, navigationView, contentFrame, toolbar);
    }
    // Runs only after a break; id then holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
