// Stand-in for Play Games (play-services-games), which no registry serves.
// Where Play Games popups would show. Nothing is shown; the calls fail as not signed in.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient {

    GamesClient() {
    }

    public Task<Void> setViewForPopups(View view) {
        return Games.notSignedIn();
    }

    public Task<Void> setGravityForPopups(int gravity) {
        return Games.notSignedIn();
    }
}
