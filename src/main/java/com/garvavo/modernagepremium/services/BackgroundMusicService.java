/*
 * Plays a looping MP3 from the app assets through a MediaPlayer while this Android service runs.
 * onCreate loads and prepares the track, each start command resumes from a position saved in
 * UserSettingsController (if one is set) and starts playback, and onDestroy saves the current
 * position and releases the player. The static destroyServise flag is false while running and true
 * after destruction.
 */
package com.garvavo.modernagepremium.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.io.IOException;

/**
 * Game background music service
 */
public class BackgroundMusicService extends Service {

    private MediaPlayer player;
    /**
     * Static, so other code can read it without a reference to the service; cleared in onCreate
     * and onStartCommand, set in onDestroy.
     */
    public static boolean destroyServise;

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            destroyServise = false;
            AssetFileDescriptor assetFileDescriptor = this.getAssets().openFd("music/background_music.mp3");
            player = new MediaPlayer();
            player.reset();
            // Offset and length are required because the descriptor points into the APK file, not
            // at a standalone MP3.
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // Synchronous prepare, so the player is ready for seekTo and start in onStartCommand.
            player.prepare();
            player.setLooping(true);
            assetFileDescriptor.close();
        } catch (IllegalArgumentException e) {
            KievanLog.error("BackgroundMusicService error -> " + e.getMessage());
        } catch (IllegalStateException e) {
            KievanLog.error("BackgroundMusicService error -> " + e.getMessage());
        } catch (IOException e) {
            KievanLog.error("BackgroundMusicService error -> " + e.getMessage());
        }
    }

    public void onDestroy() {
        // The position must be read before release(), after which the player can no longer report
        // it.
        UserSettingsController.setPlayerCurrentPosition(player.getCurrentPosition());
        player.release();
        destroyServise = true;
    }

    public void onLowMemory() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Zero means no saved position; the saved value is reset to 0 after seeking so a later
        // start does not seek again.
        if (UserSettingsController.getPlayerCurrentPosition() != 0) {
            player.seekTo(UserSettingsController.getPlayerCurrentPosition());
            UserSettingsController.setPlayerCurrentPosition(0);
        }
        destroyServise = false;
        player.start();
        // START_NOT_STICKY: the system does not recreate the service if it kills it.
        return START_NOT_STICKY;
    }
}
