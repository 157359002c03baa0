// Stand-in for AdMob (play-services-ads), which no registry serves.
// A full-screen ad. The project only sets its unit id and loads it (it never shows one), so
// loading just marks it loaded and logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "AdMobStandIn";

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.d(TAG, "interstitial " + adUnitId + " loaded");
    }
}
