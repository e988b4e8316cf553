/*
 * Binds a media list item to typed fields: a thumbnail, title and subtitle texts, an info row, a
 * duration text, a footer, a container, and badge, status and time texts. inflate creates the tree
 * and passes it to bind. bind resolves nine children by ID in a fixed order and returns the
 * binding only if all exist, throwing with the first missing resource name otherwise. The
 * container field is the root FrameLayout itself, not a looked-up child.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class MediaItemBinding {
    /**
     * Outer FrameLayout of the item; container refers to this same object.
     */
    @NonNull private final FrameLayout rootView;

    @NonNull public final ImageView thumbnail;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    /**
     * The info row and footer are layout containers looked up as required children, separate from
     * the text fields.
     */
    @NonNull public final RelativeLayout infoRow;

    @NonNull public final TextView durationText;

    @NonNull public final LinearLayout footer;

    /**
     * Set from the root cast, so adding views to container adds them to the item's outermost
     * layout.
     */
    @NonNull public final FrameLayout container;

    @NonNull public final TextView badgeText;

    @NonNull public final TextView statusText;

    @NonNull public final TextView timeText;

    /**
     * Arguments are positional, and six are TextViews, so swapping any two here or in bind's call
     * compiles but exchanges the fields.
     */
    private MediaItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView thumbnail,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull RelativeLayout infoRow, @NonNull TextView durationText,
            @NonNull LinearLayout footer, @NonNull FrameLayout container,
            @NonNull TextView badgeText, @NonNull TextView statusText,
            @NonNull TextView timeText) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.infoRow = infoRow;
        this.durationText = durationText;
        this.footer = footer;
        this.container = container;
        this.badgeText = badgeText;
        this.statusText = statusText;
        this.timeText = timeText;
    }

    @NonNull
    public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation; the view is added to it below,
        // and only when attachToParent is true.
        View root = inflater.inflate(2131558487, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, so parent must be non-null whenever that flag
            // is set.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first missing one is reported by name.
        int id;
        // A failed lookup breaks to the error path after this block; reaching the return requires
        // all nine lookups to succeed.
        missingId: {
            id = 2131361975;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = 2131361976;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131361979;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131362092;
            RelativeLayout infoRow = ViewBindings.findChildViewById(rootView, id);
            if (infoRow == null) {
                break missingId;
            }

            id = 2131362406;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = 2131362415;
            LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // The root is reused as the container without a lookup, so id keeps the footer's value
            // until the next assignment; a non-FrameLayout root throws ClassCastException here.
            FrameLayout container = (FrameLayout) rootView;

            id = 2131362528;
            TextView badgeText = ViewBindings.findChildViewById(rootView, id);
            if (badgeText == null) {
                break missingId;
            }

            id = 2131362572;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = 2131362611;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            return new MediaItemBinding((FrameLayout) rootView, thumbnail, titleText, subtitleText,
                    infoRow, durationText, footer, container, badgeText, statusText, timeText);
        }
        // id is the ID of the lookup that failed. For example, if only timeText is missing, the
        // eight earlier lookups pass and timeText's resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
