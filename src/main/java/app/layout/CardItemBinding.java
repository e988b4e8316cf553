/*
 * Binds a card-style layout to typed fields: seven action controls, four CardView panels, a media
 * container with its loading bar, and two text lines. inflate creates the tree and forwards it to
 * bind. bind checks each required child in a fixed order and builds the binding only when every
 * one is present; otherwise it throws, naming the first missing ID. getRoot returns the
 * FrameLayout that contains everything, which the caller attaches or displays.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding {
    /**
     * Outer FrameLayout of the card; getRoot exposes it, and bind casts the passed view to this
     * type.
     */
    @NonNull private final FrameLayout rootView;

    /**
     * Every action control except cancelButton is a TextView; cancelButton is an ImageView. bind
     * assigns each lookup result to the declared type, so changing a control's class in the layout
     * makes bind throw ClassCastException.
     */
    @NonNull public final TextView askFriendButton;

    @NonNull public final ImageView cancelButton;

    @NonNull public final TextView letterHintButton;

    @NonNull public final TextView wordHintButton;

    @NonNull public final TextView solveButton;

    @NonNull public final TextView videoHintButton;

    @NonNull public final TextView storeButton;

    /**
     * The four CardView panels are looked up individually and are all required; bind fails if any
     * one of them is absent.
     */
    @NonNull public final CardView topCard;

    @NonNull public final CardView leftCard;

    @NonNull public final CardView rightCard;

    @NonNull public final CardView bottomCard;

    /**
     * Holds media content; the loadingBar below is a separate lookup and is not derived from this
     * container.
     */
    @NonNull public final FrameLayout mediaContainer;

    @NonNull public final ProgressBar loadingBar;

    @NonNull public final TextView playtimeText;

    @NonNull public final TextView footerText;

    /**
     * Arguments are matched by position, and ten of them are TextViews. Swapping two same-typed
     * arguments here or in bind's call compiles without error but silently exchanges the fields.
     */
    private CardItemBinding(@NonNull FrameLayout rootView, @NonNull TextView askFriendButton,
            @NonNull ImageView cancelButton, @NonNull TextView letterHintButton,
            @NonNull TextView wordHintButton, @NonNull TextView solveButton,
            @NonNull TextView videoHintButton, @NonNull TextView storeButton,
            @NonNull CardView topCard, @NonNull CardView leftCard, @NonNull CardView rightCard,
            @NonNull CardView bottomCard, @NonNull FrameLayout mediaContainer,
            @NonNull ProgressBar loadingBar, @NonNull TextView playtimeText,
            @NonNull TextView footerText) {
        this.rootView = rootView;
        this.askFriendButton = askFriendButton;
        this.cancelButton = cancelButton;
        this.letterHintButton = letterHintButton;
        this.wordHintButton = wordHintButton;
        this.solveButton = solveButton;
        this.videoHintButton = videoHintButton;
        this.storeButton = storeButton;
        this.topCard = topCard;
        this.leftCard = leftCard;
        this.rightCard = rightCard;
        this.bottomCard = bottomCard;
        this.mediaContainer = mediaContainer;
        this.loadingBar = loadingBar;
        this.playtimeText = playtimeText;
        this.footerText = footerText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation; attachment happens below,
        // and only when attachToParent is true.
        View root = inflater.inflate(2131558490, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, so parent must be non-null whenever that
            // flag is set.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first missing one is reported by name.
        int id;
        // Each failed lookup breaks to the error path after this block; only when all fifteen
        // children are found does control reach the return.
        missingId: {
            id = 2131361968;
            // findChildViewById is generic, so its result is cast to TextView by this assignment.
            // A view with the right ID but another class throws ClassCastException rather than
            // yielding null.
            TextView askFriendButton = ViewBindings.findChildViewById(rootView, id);
            if (askFriendButton == null) {
                break missingId;
            }

            id = 2131361992;
            ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = 2131361993;
            TextView letterHintButton = ViewBindings.findChildViewById(rootView, id);
            if (letterHintButton == null) {
                break missingId;
            }

            id = 2131361994;
            TextView wordHintButton = ViewBindings.findChildViewById(rootView, id);
            if (wordHintButton == null) {
                break missingId;
            }

            id = 2131361995;
            TextView solveButton = ViewBindings.findChildViewById(rootView, id);
            if (solveButton == null) {
                break missingId;
            }

            id = 2131361996;
            TextView videoHintButton = ViewBindings.findChildViewById(rootView, id);
            if (videoHintButton == null) {
                break missingId;
            }

            id = 2131362013;
            TextView storeButton = ViewBindings.findChildViewById(rootView, id);
            if (storeButton == null) {
                break missingId;
            }

            id = 2131362047;
            CardView topCard = ViewBindings.findChildViewById(rootView, id);
            if (topCard == null) {
                break missingId;
            }

            id = 2131362048;
            CardView leftCard = ViewBindings.findChildViewById(rootView, id);
            if (leftCard == null) {
                break missingId;
            }

            id = 2131362049;
            CardView rightCard = ViewBindings.findChildViewById(rootView, id);
            if (rightCard == null) {
                break missingId;
            }

            id = 2131362050;
            CardView bottomCard = ViewBindings.findChildViewById(rootView, id);
            if (bottomCard == null) {
                break missingId;
            }

            id = 2131362414;
            FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
            if (mediaContainer == null) {
                break missingId;
            }

            id = 2131362426;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = 2131362607;
            TextView playtimeText = ViewBindings.findChildViewById(rootView, id);
            if (playtimeText == null) {
                break missingId;
            }

            id = 2131362644;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast to FrameLayout here, so a root of any other type throws
            // ClassCastException after all the child lookups have passed.
            return new CardItemBinding((FrameLayout) rootView, askFriendButton, cancelButton, letterHintButton,
                    wordHintButton, solveButton, videoHintButton, storeButton, topCard, leftCard, rightCard,
                    bottomCard, mediaContainer, loadingBar, playtimeText, footerText);
        }
        // id holds the last ID attempted, so with both leftCard and footerText absent, leftCard's
        // name is reported because its lookup runs first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
