/*
 * Binds the views of one inflated layout to typed fields, so callers reach the app bar, toolbar,
 * title and subtitle texts and progress bar without repeated lookups. Both inflate overloads build
 * the view tree and pass it to bind. bind resolves every required child by ID and either returns a
 * fully populated instance or throws, naming the first view it could not find. All references are
 * final, so a binding stays tied to the one tree it was built from.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarBinding {
    /**
     * Root of the bound tree and the value getRoot returns; contentLayout holds this same object
     * rather than a separate child.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final AppBarLayout appBar;

    @NonNull public final LinearLayout contentLayout;

    @NonNull public final ProgressBar progressBar;

    @NonNull public final Toolbar toolbar;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    private AppBarBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull LinearLayout contentLayout, @NonNull ProgressBar progressBar,
            @NonNull Toolbar toolbar, @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        // Hand this view to setContentView or add it to a container; the fields below are views
        // inside it.
        return rootView;
    }

    @NonNull
    public static AppBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the caller must place getRoot() in the hierarchy
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false while still passing parent lets the parent supply
        // layout params for the root, and attachment is left to the flag check that follows.
        View root = inflater.inflate(2131558439, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarBinding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first missing one is reported by name.
        int id;
        // A failed lookup breaks out of this block to the error path at its end; the return inside
        // is reached only when all five lookups succeed.
        missingId: {
            id = 2131361916;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // The root itself serves as the content layout and is not looked up; a root that is
            // not a LinearLayout throws ClassCastException here.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131362437;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = 2131362576;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = 2131362622;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362623;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new AppBarBinding((LinearLayout) rootView, appBar, contentLayout, progressBar,
                    toolbar, titleText, subtitleText);
        }
        // id still holds the value tried last, so the message names the view that was absent. For
        // example, if the toolbar lookup fails, the app bar and progress bar were already found
        // and the toolbar's resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
