// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), not the real SDK.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Takes unlocks and increments and only logs them. */
public class AchievementsClient {
    private static final String TAG = "AchievementsClient";

    AchievementsClient() {
    }

    public void unlock(String id) {
        Log.d(TAG, "unlock " + id);
    }

    public void increment(String id, int numSteps) {
        Log.d(TAG, "increment " + id + " by " + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
