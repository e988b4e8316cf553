package app.zenvadex;

import r4.b_2;
import r4.r_2;
import r4.t_2;
import r4.u_2;

import t4.a_2;

/**
 * Shared transformers that run the upstream work on one scheduler and deliver results on another.
 */
public abstract class RxSchedulers {

    private static final u_2 singleTransformer = upstream -> applySingleSchedulers(upstream);

    private static final r4.e_2 completableTransformer = upstream -> applyCompletableSchedulers(upstream);

    public static u_2 getSingleTransformer() {
        return singleTransformer;
    }

    public static r4.e_2 getCompletableTransformer() {
        return completableTransformer;
    }

    private static t_2 applySingleSchedulers(r_2 upstream) {
        // Subscribes on O4.a_2.c() and observes on t4.a_2.a().
        return upstream.j(O4.a_2.c()).f(a_2.a());
    }

    private static r4.d_2 applyCompletableSchedulers(b_2 upstream) {
        return upstream.k(O4.a_2.c()).f(a_2.a());
    }
}
