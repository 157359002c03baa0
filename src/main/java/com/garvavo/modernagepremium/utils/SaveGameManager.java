/*
 * Saves and loads the game as Google Play Games snapshots. Both paths go through
 * waitForClosedAndOpen, which waits on SnapshotCoordinator until the snapshot name is no longer
 * open and then opens it. Both then use processOpenDataOrConflict, which turns the open result
 * into a single snapshot or null. Loading reads the snapshot bytes, hands them to OnLoadResult and
 * discards the snapshot. Saving opens a new time-stamped snapshot, writes the serialized game with
 * a cover image and description, commits it, and reports progress through OnSaveResult; the
 * results all arrive in asynchronous Task listeners.
 */
package com.garvavo.modernagepremium.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.garvavo.modernagepremium.Constants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.models.PlayerCountry;

import java.io.IOException;
import java.nio.charset.Charset;

public class SaveGameManager {

    /**
     * Created on the first getInstance call; the operations below are static and do not use this
     * instance.
     */
    private static SaveGameManager ourInstance;

    public static SaveGameManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new SaveGameManager();
        }
        return ourInstance;
    }

    //region LoadResult interface
    public interface OnLoadResult {
        /**
         * Receives the raw snapshot bytes. onLoadFailure can still follow it if discarding the
         * snapshot afterwards fails.
         */
        void onLoadSuccess(byte[] data);

        void onLoadFailure();
    }
    //endregion

    //region SaveResult interface
    public interface OnSaveResult {

        /**
         * save reports progress 33 before opening, 66 once the open completes and 100 once the
         * write completes, before success or failure.
         */
        void onSaveSuccess();

        void onSaveFailure();

        void onSaveProgress(int progress);
    }
    //endregion

    //region SaveGameName
    private static String getLastSaveGameName() {
        StringBuilder saveFileName;
        // The name is this prefix plus whole seconds since the epoch, e.g. 1234567 ms gives
        // "KievanRusSave1234". Two saves started in the same second get the same name.
        saveFileName = new StringBuilder("KievanRusSave");
        saveFileName.append(Long.toString(System.currentTimeMillis() / 1000L));
        return saveFileName.toString();
    }
    //endregion

    //region load
    public static void load(final SnapshotsClient snapshotsClient, SnapshotMetadata metadata,
                            final OnLoadResult loadResult) {
        // A null client fails at once, before metadata is touched.
        if (snapshotsClient == null){
            if (loadResult != null) {
                loadResult.onLoadFailure();
            }
            return;
        }

        // The metadata's unique name is read here before the call, so metadata must not be null on
        // this path.
        waitForClosedAndOpen(metadata, snapshotsClient, metadata.getUniqueName())
                .addOnSuccessListener(conflict -> {

                    // Pass the SnapshotsClient.DataOrConflict object to our method for processing.
                    final Snapshot snapshot = processOpenDataOrConflict(Constants.RC_LOAD_SNAPSHOT, conflict, 0);

                    // A null snapshot means no side of a conflict had a unique name; on this path
                    // no load callback runs and only clicks are re-enabled.
                    if (snapshot == null) {
                        KievanLog.google("GoogleCloudSave SaveGameManager -> load() Conflict was not resolved automatically, waiting for user to resolve.");
                        GameEngineController.enableClicks();
                    } else {
                        try {
                            snapshot.getMetadata().getUniqueName();
                            // An IOException is only logged, so no load callback runs, but the
                            // snapshot is still discarded below.
                            byte[] data = snapshot.getSnapshotContents().readFully();
                            loadResult.onLoadSuccess(data);
                        } catch (IOException e) {
                            KievanLog.google("GoogleCloudSave SaveGameManager -> load() Error while reading Snapshot." + e);
                        }
                        KievanLog.google("GoogleCloudSave SaveGameManager -> load() Snapshot loaded.");

                        // Loading changes nothing, so the snapshot is closed without a commit,
                        // through the same coordinator whose waitForClosed guards each open here.
                        SnapshotCoordinator.getInstance().discardAndClose(snapshotsClient, snapshot)
                                .addOnFailureListener(e -> {
                                    handleException(e, "There was a problem discarding the snapshot!");
                                    loadResult.onLoadFailure();
                        });
                    }
                })
                // A failed wait or open is reported, so the caller stops waiting.
                .addOnFailureListener(e -> loadResult.onLoadFailure());
    }
    //endregion

    //region  save

    public static void save(final SnapshotsClient snapshotsClient,
                            final Bitmap bitmap, OnSaveResult progress) {
        // Each call builds a fresh time-stamped name, and the open below allows creation, so a new
        // snapshot is normally made per save.
        String currentSaveName = getLastSaveGameName();
        save(snapshotsClient, currentSaveName, bitmap, progress);
    }

    private static void save(final SnapshotsClient snapshotsClient,
                             String currentSaveName, final Bitmap bitmap, final OnSaveResult progress) {

        // Show progress 33%
        progress.onSaveProgress(33);

        // Passing null metadata forces the open by name.
        waitForClosedAndOpen(null, snapshotsClient, currentSaveName)
                .addOnCompleteListener(task -> {

                    // Show progress 66%
                    progress.onSaveProgress(66);

                    // A failed open has no result to read: the save is reported as failed.
                    if (!task.isSuccessful()) {
                        // Returning here skips the 100 progress step, so the caller sees 33, 66,
                        // then failure.
                        progress.onSaveFailure();
                        return;
                    }
                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                    // If there was an error, short circuit and don't write the data.
                    Snapshot snapshot = processOpenDataOrConflict(9004, result, 0);
                    // When no snapshot is usable this returns with no success or failure callback,
                    // leaving progress at 66.
                    if (snapshot == null) {
                        return;
                    }

                    KievanLog.google("SaveGameManager -> save() Writing data to snapshot: "
                            + snapshot.getMetadata().getUniqueName());

                    // We can now write the data to the snapshot.
                    Task<SnapshotMetadata> snapshotMetadataTask = writeSnapshot(snapshot, snapshotsClient, bitmap);
                    // Both outcomes report 100 before the final callback.
                    snapshotMetadataTask.addOnCompleteListener(task1 -> {

                        // If the write was successful, let the user know.
                        if (task1.isSuccessful()) {
                            // Show progress 100%
                            progress.onSaveProgress(100);

                            KievanLog.google("SaveGameManager -> save() Snapshot created!");
                            progress.onSaveSuccess();
                        } else {
                            // Show progress 100%
                            progress.onSaveProgress(100);

                            // Otherwise, let the user know
                            Exception exception = task1.getException();
                            handleException(exception, "ERROR WRITING SNAPSHOT");

                            progress.onSaveFailure();
                        }
                    });
                });
    }

    //endregion

    private static Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(
            @Nullable SnapshotMetadata metadata, final SnapshotsClient snapshotsClient, final String currentSaveName) {
        // Metadata is used only when it and its unique name are both non-null; otherwise the plain
        // name is opened.
        boolean useMetadata = metadata != null && metadata.getUniqueName() != null;

        if (useMetadata) {
            KievanLog.google("SaveGameManager -> waitForClosedAndOpen() Opening snapshot using metadata: " + metadata);
        } else {
            KievanLog.google("SaveGameManager -> waitForClosedAndOpen() Opening snapshot using currentSaveName: " + currentSaveName);
        }

        // These final copies are what the lambdas below capture.
        final boolean finalUseMetadata = useMetadata;
        final String fileName = useMetadata ? metadata.getUniqueName() : currentSaveName;
        final SnapshotMetadata finalMetadata = metadata;
        // The failure listener only logs. continueWithTask runs its continuation whether the wait
        // succeeded or failed, so the open is attempted either way.
        return SnapshotCoordinator.getInstance().waitForClosed(fileName)
                .addOnFailureListener(e -> handleException(e, "There was a problem waiting for the file to close!"))
                .continueWithTask(task -> {
                    Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask
                            = finalUseMetadata ? SnapshotCoordinator.getInstance().open(snapshotsClient, finalMetadata)
                            : SnapshotCoordinator.getInstance().open(snapshotsClient, fileName, true);

                    // addOnFailureListener returns the same task, so callers receive the open's
                    // own result or failure.
                    return openTask.addOnFailureListener(e -> handleException(e,
                            finalUseMetadata ? "Error opening metadata" : "Error opening file"));
                });
    }

    @Nullable
    private static Snapshot processOpenDataOrConflict(int requestCode, SnapshotsClient.DataOrConflict<Snapshot> open, int retryCount) {

        if (!open.isConflict()) {
            // Open was successful, return the Snapshot.
            return open.getData();

        } else {
            // There was a conflict, use one of the conflicting snapshots
            @Nullable SnapshotsClient.SnapshotConflict conflict = open.getConflict();
            // When there is a conflict, the snapshot from getSnapshot is returned if it has a
            // unique name, otherwise the conflicting one; if neither has a unique name, the result
            // is null.
            if (conflict != null) {
                Snapshot conflictingSnapshot = conflict.getConflictingSnapshot();
                Snapshot snapshot = conflict.getSnapshot();
                // Pick the snapshot that has a unique name
                if (snapshot.getMetadata().getUniqueName() != null) {
                    return snapshot;
                } else if (conflictingSnapshot.getMetadata().getUniqueName() != null) {
                    return conflictingSnapshot;
                }
            }
        }

        // No usable snapshot. Return null to stop the processing.
        return null;
    }

    // Given an exception, log the details of an exception from Google Play Services
    private static void handleException(Exception exception, String details) {
        // Calling getStatusCode on ApiException or it's subclasses will tell you more about the exception.
        if (exception instanceof ApiException) {
            // Only ApiException is logged, first with the details and then by status code. Any
            // other exception type passes without a log line.
            ApiException apiException = (ApiException) exception;
            int status = apiException.getStatusCode();
            KievanLog.google("GoogleCloudSave SaveGameManager -> handleException() "
                    + "exception instanceof ApiException Error: Snapshot not found Details: " + details);

            // Snapshot status codes: not found, contents unavailable, folder unavailable
            if (status == 26570) {
                KievanLog.google("GoogleCloudSave SaveGameManager -> handleException() Error: Snapshot not found");
            } else if (status == 26572){
                KievanLog.google("GoogleCloudSave SaveGameManager -> handleException() Error: Snapshot contents unavailable");
            } else if (status == 26575){
                KievanLog.google("GoogleCloudSave SaveGameManager -> handleException() Error: Snapshot folder unavailable");
            }else {
                KievanLog.google("GoogleCloudSave SaveGameManager -> handleException() Code: " + status + " Message: "
                        + apiException.getMessage());
            }
        }
    }

    private static Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot,
                                                        SnapshotsClient snapshotsClient,
                                                        Bitmap coverImage) {
        // Replaces the snapshot contents with the UTF-8 bytes of the string from saveGameToCloud;
        // load later hands these same bytes back.
        snapshot.getSnapshotContents().writeBytes(GameEngineController.getInstance()
                .saveGameToCloud().getBytes(Charset.forName("UTF-8")));

        // Without a cover image, a bundled drawable is decoded and used instead.
        if (coverImage == null){
            coverImage = BitmapFactory.decodeResource(GameEngineController.getContext().getResources(), R.drawable.emblem_ukraine);
        }

        KievanLog.google("GoogleCloudSave SaveGameManager -> writeSnapshot() writing Snapshot...");

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setCoverImage(coverImage)
                .setDescription(CalendarController.getInstance().getCurrentDateString() + " "
                        + PlayerCountry.getInstance().getResByNameCountry())
                .build();

        // Commits the contents and metadata and closes the snapshot through the coordinator, so a
        // later waitForClosed on this name can proceed.
        return SnapshotCoordinator.getInstance().commitAndClose(snapshotsClient, snapshot, metadataChange);
    }
}
