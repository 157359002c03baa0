/*
 * Lazily created singleton that passes cloud snapshot load and save requests on to
 * SaveGameManager. For load, a missing SnapshotsClient is reported to the caller as a failure
 * instead of being forwarded.
 */
package com.garvavo.modernagepremium.services;

import android.graphics.Bitmap;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.garvavo.modernagepremium.utils.SaveGameManager;

public class GoogleCloudSave {

    private static GoogleCloudSave mInstance;

    public static GoogleCloudSave getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleCloudSave();
        }
        return mInstance;
    }

    public void load(SnapshotsClient snapshotsClient, SnapshotMetadata mSnapshotMetadata, SaveGameManager.OnLoadResult loadResult) {
        // With no client, onLoadFailure is called if a callback was given, and SaveGameManager is
        // never reached.
        if (snapshotsClient == null) {
            if (loadResult != null) {
                loadResult.onLoadFailure();
            }
            return;
        }

        SaveGameManager.load(snapshotsClient, mSnapshotMetadata, loadResult);
    }

    /**
     * Forwarded unchanged, with no null check on the client.
     */
    public void save(SnapshotsClient snapshotsClient, Bitmap image, SaveGameManager.OnSaveResult saveResult) {
        SaveGameManager.save(snapshotsClient, image, saveResult);
    }

}
