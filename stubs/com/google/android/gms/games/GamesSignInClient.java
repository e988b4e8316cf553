// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Nobody is signed in at start; isAuthenticated() (the silent check) reports that. The interactive
 * signIn() succeeds, as when the user picks an account, and the user stays signed in for this run.
 */
public class GamesSignInClient {
    private static volatile boolean signedIn;

    GamesSignInClient() {
    }

    static boolean isSignedIn() {
        return signedIn;
    }

    static void signOut() {
        signedIn = false;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        signedIn = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
