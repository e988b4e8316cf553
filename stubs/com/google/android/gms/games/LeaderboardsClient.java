// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Takes submitted scores and only logs them. */
public class LeaderboardsClient {
    private static final String TAG = "LeaderboardsClient";

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        Log.d(TAG, "submitScore " + leaderboardId + " " + score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
