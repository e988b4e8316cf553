// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games;

/**
 * Test hook of the games stand-in (no such class exists in Play Games). Nothing here is called by the
 * app. The stand-in keeps its state for the whole run (JVM); a test may start over from nobody signed
 * in and no saved games.
 */
public final class StandInPlayGames {
    private StandInPlayGames() {
    }

    public static void reset() {
        GamesSignInClient.signOut();
        SnapshotsClient.clear();
    }
}
