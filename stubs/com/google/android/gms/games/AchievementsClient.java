// Stand-in for Play Games (play-services-games), which no registry serves.
// The achievements screen cannot be opened and nothing unlocks: each Task fails as not signed in.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.notSignedIn();
    }

    public Task<Void> unlockImmediate(String id) {
        return Games.notSignedIn();
    }
}
