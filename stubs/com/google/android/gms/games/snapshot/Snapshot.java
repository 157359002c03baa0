// Stand-in for Play Games saved games (play-services-games), which no registry serves.
// An opened saved game. Never produced by the stand-in, as opening fails as not signed in.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
