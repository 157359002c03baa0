/*
 * Passes a request code, a list of Play Games Snapshots, a snapshot name and an int reason.
 */
package com.garvavo.modernagepremium.interfaces;

import com.google.android.gms.games.snapshot.Snapshot;

import java.util.ArrayList;

public interface SnapshotConflict {
    void onSnapshotConflict(int requestCode, ArrayList<Snapshot> snapshotList, String snapshotName, int reason);
}
