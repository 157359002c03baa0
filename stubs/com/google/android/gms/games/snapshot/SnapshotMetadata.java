// Stand-in for Play Games saved games (play-services-games), which no registry serves.
// Describes a saved game; the saved-games screen would hand it back as a Parcelable Intent extra
// (Snapshots.EXTRA_SNAPSHOT_METADATA). Never produced by the stand-in.
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable {
    String getUniqueName();
}
