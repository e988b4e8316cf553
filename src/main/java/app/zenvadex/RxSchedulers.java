/*
 * Supplies shared RxJava transformers that subscribe on the io scheduler and deliver results on
 * the Android main thread, one for Single chains and one for Completable chains, for use with
 * compose.
 */
package app.zenvadex;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class RxSchedulers {

    /**
     * Raw-typed so one instance serves every element type; getSingleTransformer hands it out
     * unchecked as the caller's T.
     */
    private static final SingleTransformer singleTransformer = upstream -> applySingleSchedulers(upstream);

    private static final CompletableTransformer completableTransformer = upstream -> applyCompletableSchedulers(upstream);

    public static <T> SingleTransformer<T, T> getSingleTransformer() {
        return singleTransformer;
    }

    public static CompletableTransformer getCompletableTransformer() {
        return completableTransformer;
    }

    private static SingleSource applySingleSchedulers(Single upstream) {
        // Subscribes on Schedulers.io() and observes on AndroidSchedulers.mainThread().
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same scheduling as applySingleSchedulers, for Completable.
     */
    private static CompletableSource applyCompletableSchedulers(Completable upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
