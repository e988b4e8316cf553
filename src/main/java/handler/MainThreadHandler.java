/*
 * Final Handler whose messages run on whichever Looper its constructor receives.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler extends Handler {

    private final Looper mainLooper = Looper.getMainLooper();

    public MainThreadHandler(final Looper looper) {
        super(looper);
    }
}
