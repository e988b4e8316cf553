// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The current player: one local player (no icon) while signed in, an error otherwise. */
public class PlayersClient {
    private static final Player PLAYER = new Player() {
        @Override
        public String getPlayerId() {
            return "Player";
        }

        @Override
        public Uri getIconImageUri() {
            return null;
        }
    };

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        if (!GamesSignInClient.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Not signed in"));
        }
        return Tasks.forResult(PLAYER);
    }
}
