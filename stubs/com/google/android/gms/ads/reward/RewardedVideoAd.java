// Stand-in for AdMob (play-services-ads), which no registry serves.
// A rewarded video ad; MobileAds.getRewardedVideoAdInstance gives the plain stand-in one, which
// always loads and rewards when shown.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
