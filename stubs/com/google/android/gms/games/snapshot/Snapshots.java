// Stand-in for Play Games saved games (play-services-games), which no registry serves.
// The Intent extra keys of the saved-games screen's result. EXTRA_SNAPSHOT_METADATA is the key
// activities/BaseActivity reads the picked snapshot's metadata from. The stand-in never shows that
// screen, so no result carries them.
package com.google.android.gms.games.snapshot;

public final class Snapshots {

    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";

    private Snapshots() {
    }
}
