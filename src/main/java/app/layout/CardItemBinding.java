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

/**
 * Holds the views of one inflated card item. Every field is non-null once construction succeeds,
 * because bind() throws before building an instance if any required child is absent.
 */
public final class CardItemBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final TextView titleText;

    @NonNull public final ImageView coverImage;

    @NonNull public final TextView artistText;

    @NonNull public final TextView albumText;

    @NonNull public final TextView yearText;

    @NonNull public final TextView genreText;

    @NonNull public final TextView ratingText;

    @NonNull public final CardView topCard;

    @NonNull public final CardView leftCard;

    @NonNull public final CardView rightCard;

    @NonNull public final CardView bottomCard;

    @NonNull public final FrameLayout mediaContainer;

    @NonNull public final ProgressBar loadingBar;

    @NonNull public final TextView playtimeText;

    @NonNull public final TextView footerText;

    private CardItemBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
            @NonNull ImageView coverImage, @NonNull TextView artistText,
            @NonNull TextView albumText, @NonNull TextView yearText,
            @NonNull TextView genreText, @NonNull TextView ratingText,
            @NonNull CardView topCard, @NonNull CardView leftCard, @NonNull CardView rightCard,
            @NonNull CardView bottomCard, @NonNull FrameLayout mediaContainer,
            @NonNull ProgressBar loadingBar, @NonNull TextView playtimeText,
            @NonNull TextView footerText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.artistText = artistText;
        this.albumText = albumText;
        this.yearText = yearText;
        this.genreText = genreText;
        this.ratingText = ratingText;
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
        // attachToRoot is false so that inflate returns the new root rather than the parent.
        // Passing parent still gives the root the parent's layout params.
        View root = inflater.inflate(2131558490, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first missing one is reported by name.
        int id;
        // Lookups run in the order listed, and the first absent view ends the search. id then
        // holds that view's ID for the error message.
        missingId: {
            id = 2131361968;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131361992;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = 2131361993;
            TextView artistText = ViewBindings.findChildViewById(rootView, id);
            if (artistText == null) {
                break missingId;
            }

            id = 2131361994;
            TextView albumText = ViewBindings.findChildViewById(rootView, id);
            if (albumText == null) {
                break missingId;
            }

            id = 2131361995;
            TextView yearText = ViewBindings.findChildViewById(rootView, id);
            if (yearText == null) {
                break missingId;
            }

            id = 2131361996;
            TextView genreText = ViewBindings.findChildViewById(rootView, id);
            if (genreText == null) {
                break missingId;
            }

            id = 2131362013;
            TextView ratingText = ViewBindings.findChildViewById(rootView, id);
            if (ratingText == null) {
                break missingId;
            }

            // The four CardView lookups each check for null and for nothing else.
            // findChildViewById returns whatever view has the ID, so a view of another type would
            // fail its cast rather than reach this check.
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

            // The arguments must follow the constructor's parameter order. Many of them are
            // TextView, so a swap would compile and silently bind the wrong view.
            return new CardItemBinding((FrameLayout) rootView, titleText, coverImage, artistText,
                    albumText, yearText, genreText, ratingText, topCard, leftCard, rightCard,
                    bottomCard, mediaContainer, loadingBar, playtimeText, footerText);
        }
        // Converts the numeric ID into its resource name for the message. An ID unknown to these
        // resources makes getResourceName throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
