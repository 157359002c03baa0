// Stand-in for AdMob (play-services-ads), which no registry serves.
// Only names the network whose extras bundle (e.g. "npa" = "1") an AdRequest carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
