/*
 * Binds a list-item layout to typed fields, covering title and subtitle text, an avatar, name,
 * date, comment and like texts, an action bar with buttons, a divider, a checkbox and a count
 * text. inflate creates the tree and passes it to bind. bind looks up fifteen children in fixed
 * order and returns a binding only if all exist; otherwise it throws with the resource name of the
 * first one missing. getRoot returns the FrameLayout containing everything.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class CheckableItemBinding {
    /**
     * Outer FrameLayout of the item; bind casts the passed root to this type when it builds the
     * binding.
     */
    @NonNull private final FrameLayout rootView;

    @NonNull public final TextView titleText;

    /**
     * A container for text views that is looked up as its own required child, separate from the
     * TextView fields around it.
     */
    @NonNull public final LinearLayout textContainer;

    @NonNull public final TextView subtitleText;

    @NonNull public final ImageView avatarImage;

    @NonNull public final TextView nameText;

    @NonNull public final ImageButton moreButton;

    @NonNull public final TextView dateText;

    @NonNull public final TextView commentText;

    @NonNull public final TextView likesText;

    /**
     * The action bar is a RelativeLayout and buttonRow is a LinearLayout; both are required
     * children with their own IDs.
     */
    @NonNull public final RelativeLayout actionBar;

    @NonNull public final LinearLayout buttonRow;

    @NonNull public final ImageButton shareButton;

    /**
     * Typed as plain View, so any view class with this ID satisfies the lookup and no cast can
     * fail for it.
     */
    @NonNull public final View dividerView;

    /**
     * The only CheckBox in the binding; assigning the lookup result throws ClassCastException if
     * the view with this ID is not a CheckBox.
     */
    @NonNull public final CheckBox selectBox;

    @NonNull public final TextView countText;

    /**
     * Arguments are positional, and eight are TextViews, so reordering them here or in bind's call
     * swaps fields without a compile error.
     */
    private CheckableItemBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
            @NonNull LinearLayout textContainer, @NonNull TextView subtitleText,
            @NonNull ImageView avatarImage, @NonNull TextView nameText,
            @NonNull ImageButton moreButton, @NonNull TextView dateText,
            @NonNull TextView commentText, @NonNull TextView likesText,
            @NonNull RelativeLayout actionBar, @NonNull LinearLayout buttonRow,
            @NonNull ImageButton shareButton, @NonNull View dividerView,
            @NonNull CheckBox selectBox, @NonNull TextView countText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.textContainer = textContainer;
        this.subtitleText = subtitleText;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.moreButton = moreButton;
        this.dateText = dateText;
        this.commentText = commentText;
        this.likesText = likesText;
        this.actionBar = actionBar;
        this.buttonRow = buttonRow;
        this.shareButton = shareButton;
        this.dividerView = dividerView;
        this.selectBox = selectBox;
        this.countText = countText;
    }

    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout that bind received; attach it to a list or container to show the
        // item.
        return rootView;
    }

    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so it can supply layout params; the view is added to it below,
        // and only when attachToParent is true.
        View root = inflater.inflate(2131558493, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, so parent must be non-null whenever that flag
            // is set.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckableItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first missing one is reported by name.
        int id;
        // A null lookup breaks straight to the error path after this block, so later lookups are
        // skipped; the return runs only when all fifteen succeed.
        missingId: {
            id = 2131361969;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131361971;
            LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
            if (textContainer == null) {
                break missingId;
            }

            id = 2131361973;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131361975;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = 2131361977;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = 2131361982;
            ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = 2131361991;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = 2131362009;
            TextView commentText = ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }

            id = 2131362019;
            TextView likesText = ViewBindings.findChildViewById(rootView, id);
            if (likesText == null) {
                break missingId;
            }

            id = 2131362031;
            RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }

            id = 2131362044;
            LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRow == null) {
                break missingId;
            }

            id = 2131362089;
            ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = 2131362139;
            // The lookup result is kept as a generic View, so only a missing ID, never a type
            // mismatch, can fail this step.
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = 2131362467;
            CheckBox selectBox = ViewBindings.findChildViewById(rootView, id);
            if (selectBox == null) {
                break missingId;
            }

            id = 2131362607;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only here, after every child lookup has passed.
            return new CheckableItemBinding((FrameLayout) rootView, titleText, textContainer,
                    subtitleText, avatarImage, nameText, moreButton, dateText, commentText,
                    likesText, actionBar, buttonRow, shareButton, dividerView, selectBox,
                    countText);
        }
        // id keeps the last value assigned. If selectBox is absent, every lookup before it has
        // succeeded, and selectBox's resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
