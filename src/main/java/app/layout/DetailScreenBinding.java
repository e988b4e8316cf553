/*
 * Binds a detail-screen layout to typed fields: a header image, five RelativeLayout rows, an
 * actions layout, a scroll view, title and icon views, an image container with two progress bars,
 * an overlay, and seventeen value texts. inflate builds the tree and hands it to bind. bind
 * resolves thirty children by ID in a fixed order and builds the binding only when all are
 * present, throwing with the first missing resource name otherwise. The overlay field is the root
 * FrameLayout itself and is not looked up.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding {
    /**
     * Outer FrameLayout of the screen; overlay refers to this same object, and bind casts the
     * passed root to this type.
     */
    @NonNull private final FrameLayout rootView;

    /**
     * Image at the top of the layout; its lookup runs first, so when it is missing its name is
     * reported even if other views are also absent.
     */
    @NonNull public final ImageView headerImage;

    /**
     * The five row containers have separate IDs, and all five must exist for bind to succeed.
     */
    @NonNull public final RelativeLayout firstRow;

    @NonNull public final RelativeLayout secondRow;

    @NonNull public final RelativeLayout thirdRow;

    @NonNull public final RelativeLayout fourthRow;

    @NonNull public final RelativeLayout fifthRow;

    /**
     * LinearLayout holding actions; looked up independently of the rows above it.
     */
    @NonNull public final LinearLayout actionsLayout;

    /**
     * The scroll view is a looked-up child, not the root, so the root FrameLayout contains it.
     */
    @NonNull public final ScrollView scrollView;

    @NonNull public final TextView titleText;

    @NonNull public final ImageView iconImage;

    /**
     * Image container and the two progress bars are required children; loadingBar and secondaryBar
     * are both ProgressBars, told apart only by their IDs.
     */
    @NonNull public final FrameLayout imageContainer;

    @NonNull public final ProgressBar loadingBar;

    @NonNull public final ProgressBar secondaryBar;

    /**
     * Points to the root FrameLayout itself, so views placed in overlay share the screen's
     * outermost container.
     */
    @NonNull public final FrameLayout overlay;

    /**
     * The seventeen value texts are all TextViews, distinguished only by ID. bind fills them in
     * ascending order of the IDs it checks, and each is required.
     */
    @NonNull public final TextView valueText1;

    @NonNull public final TextView valueText2;

    @NonNull public final TextView valueText3;

    @NonNull public final TextView valueText4;

    @NonNull public final TextView valueText5;

    @NonNull public final TextView valueText6;

    @NonNull public final TextView valueText7;

    @NonNull public final TextView valueText8;

    @NonNull public final TextView valueText9;

    @NonNull public final TextView valueText10;

    @NonNull public final TextView valueText11;

    @NonNull public final TextView valueText12;

    @NonNull public final TextView valueText13;

    @NonNull public final TextView valueText14;

    @NonNull public final TextView valueText15;

    @NonNull public final TextView valueText16;

    @NonNull public final TextView valueText17;

    /**
     * Thirty-two positional arguments, with seventeen value texts and the title all of type
     * TextView. Moving any argument here or in bind's call compiles fine but silently binds the
     * wrong view to a field.
     */
    private DetailScreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView headerImage,
            @NonNull RelativeLayout firstRow, @NonNull RelativeLayout secondRow,
            @NonNull RelativeLayout thirdRow, @NonNull RelativeLayout fourthRow,
            @NonNull RelativeLayout fifthRow, @NonNull LinearLayout actionsLayout,
            @NonNull ScrollView scrollView, @NonNull TextView titleText,
            @NonNull ImageView iconImage, @NonNull FrameLayout imageContainer,
            @NonNull ProgressBar loadingBar, @NonNull ProgressBar secondaryBar,
            @NonNull FrameLayout overlay, @NonNull TextView valueText1,
            @NonNull TextView valueText2, @NonNull TextView valueText3,
            @NonNull TextView valueText4, @NonNull TextView valueText5,
            @NonNull TextView valueText6, @NonNull TextView valueText7,
            @NonNull TextView valueText8, @NonNull TextView valueText9,
            @NonNull TextView valueText10, @NonNull TextView valueText11,
            @NonNull TextView valueText12, @NonNull TextView valueText13,
            @NonNull TextView valueText14, @NonNull TextView valueText15,
            @NonNull TextView valueText16, @NonNull TextView valueText17) {
        this.rootView = rootView;
        this.headerImage = headerImage;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.actionsLayout = actionsLayout;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.imageContainer = imageContainer;
        this.loadingBar = loadingBar;
        this.secondaryBar = secondaryBar;
        this.overlay = overlay;
        this.valueText1 = valueText1;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        this.valueText6 = valueText6;
        this.valueText7 = valueText7;
        this.valueText8 = valueText8;
        this.valueText9 = valueText9;
        this.valueText10 = valueText10;
        this.valueText11 = valueText11;
        this.valueText12 = valueText12;
        this.valueText13 = valueText13;
        this.valueText14 = valueText14;
        this.valueText15 = valueText15;
        this.valueText16 = valueText16;
        this.valueText17 = valueText17;
    }

    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attachment; the caller must add the inflated root to the
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the parent only supplies layout params for the root; the add
        // happens below, and only when attachToParent is true.
        View root = inflater.inflate(2131558440, parent, false);
        if (attachToParent) {
            // Executed only when attachToParent is true, so parent must be non-null whenever that
            // flag is set.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailScreenBinding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first missing one is reported by name.
        int id;
        // Each null lookup breaks to the error path after this block. The return at the end runs
        // only when all thirty looked-up children exist.
        missingId: {
            id = 2131361975;
            // findChildViewById returns a generic view that this assignment casts to ImageView; a
            // view with the right ID but another class throws ClassCastException instead of taking
            // the missing-view path.
            ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
            if (headerImage == null) {
                break missingId;
            }

            id = 2131362027;
            RelativeLayout firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }

            id = 2131362033;
            RelativeLayout secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }

            id = 2131362034;
            RelativeLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
            if (thirdRow == null) {
                break missingId;
            }

            id = 2131362035;
            RelativeLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
            if (fourthRow == null) {
                break missingId;
            }

            id = 2131362036;
            RelativeLayout fifthRow = ViewBindings.findChildViewById(rootView, id);
            if (fifthRow == null) {
                break missingId;
            }

            id = 2131362130;
            LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionsLayout == null) {
                break missingId;
            }

            id = 2131362132;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = 2131362227;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362242;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = 2131362414;
            FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = 2131362426;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = 2131362437;
            ProgressBar secondaryBar = ViewBindings.findChildViewById(rootView, id);
            if (secondaryBar == null) {
                break missingId;
            }

            // The overlay is taken from the root rather than looked up, so id is not changed here;
            // a root that is not a FrameLayout throws ClassCastException at this point.
            FrameLayout overlay = (FrameLayout) rootView;

            id = 2131362528;
            // The value-text lookups run in order from valueText1 to valueText17. For example, if
            // valueText3 and valueText9 are both absent, the loop of checks stops at valueText3
            // and only its name is reported.
            TextView valueText1 = ViewBindings.findChildViewById(rootView, id);
            if (valueText1 == null) {
                break missingId;
            }

            id = 2131362572;
            TextView valueText2 = ViewBindings.findChildViewById(rootView, id);
            if (valueText2 == null) {
                break missingId;
            }

            id = 2131362601;
            TextView valueText3 = ViewBindings.findChildViewById(rootView, id);
            if (valueText3 == null) {
                break missingId;
            }

            id = 2131362613;
            TextView valueText4 = ViewBindings.findChildViewById(rootView, id);
            if (valueText4 == null) {
                break missingId;
            }

            id = 2131362614;
            TextView valueText5 = ViewBindings.findChildViewById(rootView, id);
            if (valueText5 == null) {
                break missingId;
            }

            id = 2131362615;
            TextView valueText6 = ViewBindings.findChildViewById(rootView, id);
            if (valueText6 == null) {
                break missingId;
            }

            id = 2131362616;
            TextView valueText7 = ViewBindings.findChildViewById(rootView, id);
            if (valueText7 == null) {
                break missingId;
            }

            id = 2131362617;
            TextView valueText8 = ViewBindings.findChildViewById(rootView, id);
            if (valueText8 == null) {
                break missingId;
            }

            id = 2131362618;
            TextView valueText9 = ViewBindings.findChildViewById(rootView, id);
            if (valueText9 == null) {
                break missingId;
            }

            id = 2131362619;
            TextView valueText10 = ViewBindings.findChildViewById(rootView, id);
            if (valueText10 == null) {
                break missingId;
            }

            id = 2131362620;
            TextView valueText11 = ViewBindings.findChildViewById(rootView, id);
            if (valueText11 == null) {
                break missingId;
            }

            id = 2131362628;
            TextView valueText12 = ViewBindings.findChildViewById(rootView, id);
            if (valueText12 == null) {
                break missingId;
            }

            id = 2131362629;
            TextView valueText13 = ViewBindings.findChildViewById(rootView, id);
            if (valueText13 == null) {
                break missingId;
            }

            id = 2131362630;
            TextView valueText14 = ViewBindings.findChildViewById(rootView, id);
            if (valueText14 == null) {
                break missingId;
            }

            id = 2131362631;
            TextView valueText15 = ViewBindings.findChildViewById(rootView, id);
            if (valueText15 == null) {
                break missingId;
            }

            id = 2131362632;
            TextView valueText16 = ViewBindings.findChildViewById(rootView, id);
            if (valueText16 == null) {
                break missingId;
            }

            id = 2131362644;
            TextView valueText17 = ViewBindings.findChildViewById(rootView, id);
            if (valueText17 == null) {
                break missingId;
            }

            // The root is cast to FrameLayout once more for the rootView field; it is the same
            // object already stored as overlay.
            return new DetailScreenBinding((FrameLayout) rootView, headerImage, firstRow, secondRow,
                    thirdRow, fourthRow, fifthRow, actionsLayout, scrollView, titleText, iconImage,
                    imageContainer, loadingBar, secondaryBar, overlay, valueText1, valueText2,
                    valueText3, valueText4, valueText5, valueText6, valueText7, valueText8,
                    valueText9, valueText10, valueText11, valueText12, valueText13, valueText14,
                    valueText15, valueText16, valueText17);
        }
        // id holds whichever ID was assigned last, which is always the lookup that returned null,
        // since the overlay step leaves id untouched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
