// Stand-in for Play Games saved games (play-services-games), which no registry serves.
// Every call fails as not signed in, so no snapshot is ever opened, written or listed.
// open / commitAndClose / discardAndClose are not called by the project directly: they are here
// for the SnapshotCoordinator that utils/SaveGameManager goes through.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public class SnapshotsClient {

    SnapshotsClient() {
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete,
                                                int maxSnapshots) {
        return Games.notSignedIn();
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        return Games.notSignedIn();
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return Games.notSignedIn();
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        return Games.notSignedIn();
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Games.notSignedIn();
    }

    /** Result of an open: the data, or a conflict between two versions. */
    public interface DataOrConflict<T> {
        boolean isConflict();

        T getData();

        SnapshotConflict getConflict();
    }

    /** Two versions of one snapshot that disagree. */
    public interface SnapshotConflict {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();
    }
}
