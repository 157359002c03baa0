// Stand-in for AdMob (play-services-ads), which no registry serves.
// The reward handed to onRewarded. The project reads nothing from it (it picks the reward
// itself), so it has no members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
