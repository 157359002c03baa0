/*
 * Hosts a libGDX map fragment behind a loading dialog. initMap starts a LoadingTask that shows the
 * dialog and installs a MapLoadingListener, then swaps the fragment in. The fragment reports back
 * through loadingProgress and dataLoaded, which forward to that listener to move and dismiss the
 * dialog and resume the calendar. onResume and onStop toggle the map-active flag in
 * GameEngineController.
 */
package com.garvavo.modernagepremium.activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.dialogs.LoadingMapDialog;
import com.garvavo.modernagepremium.interfaces.MapLoadingListener;
import com.garvavo.modernagepremium.interfaces.OnGdxFragmentAction;
import com.garvavo.modernagepremium.utils.KievanLog;

public class BaseGdxActivity extends BaseActivity implements AndroidFragmentApplication.Callbacks, OnGdxFragmentAction {

    /**
     * Set by initMap before the task starts and cleared in onPostExecute; subclasses such as
     * BigResearchActivity skip building a new fragment while it is true.
     */
    protected boolean loading;
    /**
     * Speed pushed into CalendarController once the map has loaded; 0 means nothing to restore.
     */
    protected int lastSpeed;
    /**
     * Created at most once per activity, because initMap starts a task only while this is null.
     */
    protected LoadingTask loadingTask;

    protected LoadingMapDialog loadingDialog;
    protected MapLoadingListener loadingListener;
    /**
     * The background step loads nothing; it only assigns loadingListener. Until that happens the
     * listener is null, and progress or completion reported earlier takes the fallback paths in
     * loadingProgress and dataLoaded.
     */
    private class LoadingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            KievanLog.main("BaseGdxActivity -> LoadingTask -> onPreExecute() " + this.hashCode());
            // onPreExecute runs on the main thread, so the dialog is shown before the listener
            // exists.
            loadingDialog.show(fragmentManager, "loadingMapDialog");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            KievanLog.main("BaseGdxActivity -> LoadingTask -> doInBackground()");
            // These callbacks run on whatever thread calls loadingProgress or dataLoaded, not on
            // the task's background thread.
            loadingListener = new MapLoadingListener() {
                @Override
                public void onLoadingProgressChanged(int progress) {
                    KievanLog.main("BaseGdxActivity -> LoadingTask -> doInBackground() -> onLoadingProgressChanged() " + progress);
                    loadingDialog.updateProgressBar(progress);
                }

                @Override
                public void onMapLoaded() {
                    KievanLog.main("BaseGdxActivity -> LoadingTask -> doInBackground() + onMapLoaded()" + this.hashCode());
                    // Only dismisses a dialog that is attached to a fragment manager, which skips
                    // one that was never shown or is already gone.
                    if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
                        loadingDialog.updateProgressBar(100);
                        loadingDialog.dismiss();
                    }
                    GameEngineController.getInstance().randomizeMapTooltip();

                    CalendarController controller = CalendarController.getInstance();
                    if(lastSpeed != 0)
                        controller.setLastSpeed(lastSpeed);
                    // The resume waits 500 ms and is skipped if the activity has been paused by
                    // then.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if(!paused)
                            CalendarController.getInstance().resumeGame();
                    }, 500);

                    LoadingTask.this.cancel(false);
                }
            };
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Clearing the flag lets a later onStart build the map fragment again.
            loading = false;
            super.onPostExecute(aVoid);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameEngineController.getInstance().setMapActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs before setMapActive(true), so it sees the flag left by onStop: a running
        // game is stopped if a map load is still pending and the map was not active.
        if (CalendarController.getInstance().isPlayed() && GameEngineController.getInstance().isMapLoading()
                && !GameEngineController.getInstance().isMapActive()) {
            CalendarController.getInstance().stopGame();
        }
        GameEngineController.getInstance().setMapActive(true);
    }

    @Override
    protected void onPause() {
        // Set before the base class's pause handling runs.
        lastActivityMap = true;
        super.onPause();
    }

    /**
     * Intentionally empty implementation of the OnGdxFragmentAction callback.
     */
    @Override
    public void exit() {

    }

    protected void initMap(Fragment fragment) {
        loadingDialog = new LoadingMapDialog();
        loadingDialog.open = true;

        if (loadingTask == null) {
            loading = true;
            loadingTask = new LoadingTask();
            loadingTask.execute();
        }
        // This loading flag is the one onResume reads.
        GameEngineController.getInstance().setMapLoading(true);
        findViewById(R.id.mapButton).setVisibility(View.GONE);
        // Replacing the container removes any earlier map fragment; "mapFragment" is its lookup
        // tag.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mapContainer, fragment, "mapFragment")
                .commit();

    }

    @Override
    public void loadingProgress(int progress) {
        KievanLog.main("BaseGdxActivity -> loadingProgress " + progress);
        // Progress arrives as a step that is added to the dialog's current value, e.g. 40 + 15
        // gives 55. Nothing happens after instance state is saved or before the listener exists.
        if (!savedInstanceStateDone && loadingListener != null) loadingListener.onLoadingProgressChanged(loadingDialog.getProgress() + progress);
    }

    @Override
    public void dataLoaded() {
        KievanLog.main("BaseGdxActivity -> dataLoaded");
        KievanLog.main(
                "GdxMap -> create() -> Fragment -> BaseGdxActivity dataLoaded()");
        if (!savedInstanceStateDone && loadingListener != null) {
            loadingListener.onMapLoaded();
            KievanLog.main(
                    "GdxMap -> create() -> Fragment -> BaseGdxActivity dataLoaded() OK releasing Loading Dialog");
        } else {
            // Fallback when the listener path cannot run: dismiss only while state is unsaved, and
            // resume the calendar only if state was already saved.
            if (loadingDialog != null && !savedInstanceStateDone) loadingDialog.dismiss();
            GameEngineController.getInstance().randomizeMapTooltip();
            if (savedInstanceStateDone) {
                CalendarController.getInstance().resumeGame();
            }
            KievanLog.main(
                    "GdxMap -> create() -> Fragment -> BaseGdxActivity dataLoaded() Error, savedInstanceStateDone = " +
                            savedInstanceStateDone + ", loadingListener: " + (loadingListener == null ? "null" : "not null"));
        }
    }
}
