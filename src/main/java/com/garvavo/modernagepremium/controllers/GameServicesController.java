/*
 * Singleton holder for Google Play Games sign-in state: the signed-in account, the achievements
 * and leaderboards clients, and a cached signed-in flag. Other code stores these through the
 * setters and reads them back through the getters, which return null until something has been set.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.garvavo.modernagepremium.utils.KievanLog;

public class GameServicesController {

    private static final GameServicesController ourInstance = new GameServicesController();

    private AchievementsClient achievementsClient;
    private LeaderboardsClient leaderboardsClient;

    private GoogleSignInAccount googleSignInAccount;
    private boolean signedIn;

    public static GameServicesController getInstance() {
        return ourInstance;
    }

    public boolean checkIfSignedIn(Context context) {
        // Asks GoogleSignIn for the last signed-in account and caches the result, which isSignedIn
        // then returns without querying again.
        signedIn = GoogleSignIn.getLastSignedInAccount(context) != null;
        return signedIn;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public GoogleSignInAccount getGoogleSignInAccount() {
        // A missing account is only logged; callers still get null and must handle it.
        if (googleSignInAccount == null) {
            KievanLog.main("GameServicesController -> getGoogleSignInAccount() ERROR googleSignInAccount is NULL!");
        }

        return googleSignInAccount;
    }

    public void setGoogleSignInAccount(GoogleSignInAccount googleSignInAccount) {
        this.googleSignInAccount = googleSignInAccount;
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return leaderboardsClient;
    }

    public void setLeaderboardsClient(LeaderboardsClient leaderboardsClient) {
        this.leaderboardsClient = leaderboardsClient;
    }

    public AchievementsClient getAchievementsClient() {
        return achievementsClient;
    }

    public void setAchievementsClient(AchievementsClient achievementsClient) {
        this.achievementsClient = achievementsClient;
    }

    /**
     * Overrides the cached flag until the next checkIfSignedIn call recomputes it.
     */
    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

}
