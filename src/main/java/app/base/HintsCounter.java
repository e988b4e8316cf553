package app.base;

import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * Keeps the toolbar hints label of a screen on the stored hints count.
 */
public final class HintsCounter {

    private final BaseActivity activity;
    /**
     * It starts disposed so the first refresh subscribes; a new subscription is made only after
     * release.
     */
    private Disposable subscription = Disposables.disposed();

    HintsCounter(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return activity.hintsLabel() != null && activity.prefs() != null;
    }

    /**
     * Shows the current count and follows later changes of it.
     */
    public void refresh() {
        TextView label = activity.hintsLabel();
        if (label == null || activity.prefs() == null) {
            return;
        }
        // The stored count is shown at once, without waiting for the stream's first value.
        label.setText(String.valueOf(activity.prefs().getHintsCount()));
        if (subscription.isDisposed()) {
            subscription = activity.prefs().getHintProgress()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(count -> {
                        // The label is looked up on every change, because a rebuilt menu replaces
                        // the view this started with.
                        TextView current = activity.hintsLabel();
                        if (current != null) {
                            current.setText(String.valueOf(count));
                        }
                    });
        }
    }

    /**
     * Shows the count after hints were added.
     */
    public void showAdded(int hints) {
        // The amount is not used; the label shows the stored count.
        refresh();
    }

    public void release() {
        // After release, the next refresh subscribes again.
        subscription.dispose();
    }
}
