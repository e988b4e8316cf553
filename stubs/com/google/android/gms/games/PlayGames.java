// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games;

import android.app.Activity;

/**
 * Hands out the game clients. The signed-in state and the committed snapshots live for this run
 * only; sign-in succeeds only through the interactive GamesSignInClient.signIn().
 */
public final class PlayGames {
    private static final GamesSignInClient SIGN_IN_CLIENT = new GamesSignInClient();
    private static final AchievementsClient ACHIEVEMENTS_CLIENT = new AchievementsClient();
    private static final LeaderboardsClient LEADERBOARDS_CLIENT = new LeaderboardsClient();
    private static final PlayersClient PLAYERS_CLIENT = new PlayersClient();
    private static final SnapshotsClient SNAPSHOTS_CLIENT = new SnapshotsClient();

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return SIGN_IN_CLIENT;
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return ACHIEVEMENTS_CLIENT;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return LEADERBOARDS_CLIENT;
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return PLAYERS_CLIENT;
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return SNAPSHOTS_CLIENT;
    }
}
