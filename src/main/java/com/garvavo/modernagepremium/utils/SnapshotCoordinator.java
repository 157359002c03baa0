package com.garvavo.modernagepremium.utils;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Goes between SaveGameManager and the SnapshotsClient and keeps track of which snapshot names are
 * open. A name counts as open from open() until its commit or discard has finished, or until the
 * open itself failed; waitForClosed lets a caller wait for that before opening the name again.
 */
public class SnapshotCoordinator {

    private static SnapshotCoordinator ourInstance;

    public static synchronized SnapshotCoordinator getInstance() {
        if (ourInstance == null) {
            ourInstance = new SnapshotCoordinator();
        }
        return ourInstance;
    }

    /** Open names, each with the task that completes once it is closed. */
    private final Map<String, TaskCompletionSource<Void>> openFiles = new HashMap<>();

    private SnapshotCoordinator() {
    }

    /**
     * Completes at once when the name is not open, otherwise once it has been closed.
     */
    public synchronized Task<Void> waitForClosed(String fileName) {
        TaskCompletionSource<Void> closed = openFiles.get(fileName);
        if (closed == null) {
            return Tasks.forResult(null);
        }
        return closed.getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient snapshotsClient, String fileName,
                                                              boolean createIfNotFound) {
        setOpen(fileName);
        return snapshotsClient.open(fileName, createIfNotFound)
                .addOnFailureListener(e -> setClosed(fileName));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient snapshotsClient,
                                                              SnapshotMetadata metadata) {
        final String fileName = metadata.getUniqueName();
        setOpen(fileName);
        return snapshotsClient.open(metadata)
                .addOnFailureListener(e -> setClosed(fileName));
    }

    /**
     * The name is closed when the commit finishes, whether it succeeded or not.
     */
    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient snapshotsClient, Snapshot snapshot,
                                                 SnapshotMetadataChange metadataChange) {
        final String fileName = snapshot.getMetadata().getUniqueName();
        return snapshotsClient.commitAndClose(snapshot, metadataChange)
                .addOnCompleteListener(task -> setClosed(fileName));
    }

    public Task<Void> discardAndClose(SnapshotsClient snapshotsClient, Snapshot snapshot) {
        final String fileName = snapshot.getMetadata().getUniqueName();
        return snapshotsClient.discardAndClose(snapshot)
                .addOnCompleteListener(task -> setClosed(fileName));
    }

    private synchronized void setOpen(String fileName) {
        if (!openFiles.containsKey(fileName)) {
            openFiles.put(fileName, new TaskCompletionSource<>());
        }
    }

    private synchronized void setClosed(String fileName) {
        TaskCompletionSource<Void> closed = openFiles.remove(fileName);
        if (closed != null) {
            closed.trySetResult(null);
        }
    }
}
