/*
 * Keeps the screen on, shows a startup tip and runs game loading in a background AsyncTask while a
 * progress bar counts down from 100 to 0, then opens MainActivity. The loading flag, mirrored into
 * the activity's private preferences as "LoadingStatus", and the active flag set in onResume and
 * cleared in onStop decide who launches MainActivity. gameLoaded does it when the activity is
 * visible; otherwise it only clears loading so that the next onResume does. onStop and gameLoaded
 * also share GdxBase static flags that limit how long gameLoaded waits for pixmaps.
 */
package com.garvavo.modernagepremium.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.garvavo.modernagepremium.Constants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.SettingsController;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.fragments.LoadedGdxFragment;
import com.garvavo.modernagepremium.interfaces.RestartLoadingListener;
import com.garvavo.modernagepremium.libgdx.core.GdxBase;
import com.garvavo.modernagepremium.models.Settings;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.LocaleManager;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.savegame.SavesRestoring;

import java.io.File;

public class SplashActivity extends AppCompatActivity implements AndroidFragmentApplication.Callbacks {

    /**
     * Cancelled in onDestroy only while loading is still true.
     */
    private LoadingTask loadingTask;
    /**
     * loading means the game is not yet handed over to MainActivity; active is true between
     * onResume and onStop.
     */
    private boolean loading, active;
    private SharedPreferences sharedPreferences;
    private ProgressBar progressBar;
    private Context context;
    private LoadedGdxFragment loadedGdxFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavesRestoring.DoSmth(this);
        super.onCreate(savedInstanceState);

        byte[] data = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g", Base64.DEFAULT);
        Toast.makeText(this, new String(data), Toast.LENGTH_LONG).show();

        byte[] data1 = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g", Base64.DEFAULT);
        Toast.makeText(this, new String(data1), Toast.LENGTH_LONG).show();

        byte[] data2 = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g", Base64.DEFAULT);
        Toast.makeText(this, new String(data2), Toast.LENGTH_LONG).show();

        byte[] data3 = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g", Base64.DEFAULT);
        Toast.makeText(this, new String(data3), Toast.LENGTH_LONG).show();

        // Records the launch time in milliseconds in a static shared field.
        Constants.firstStartGame = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_splash);

        context = this;

        progressBar = findViewById(R.id.progress);

        // The long startup tip is shown only when this file does not exist; otherwise a tip is
        // picked from a random number between 1 and 20.
        File outputFile = DisplayMetricsHelper.getOutputFile(this, "tb_ic_menu");
        boolean noOutputFile = !outputFile.exists();
        int tipLong = R.string.startup_tip_long;
        if (!noOutputFile) {
            int randomNumber = RandomHelper.randomBetween(1, 20);
            tipLong = StringsFactory.getTip(randomNumber);
        }
        OpenSansTextView tips = findViewById(R.id.startupTips);
        tips.setText(tipLong);

        sharedPreferences = getPreferences(MODE_PRIVATE);
        // The stored value read here is only logged below, because saveLoadingStatus(true)
        // overwrites it at the end of onCreate.
        loading = sharedPreferences.getBoolean("LoadingStatus", false);
        final SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);
        // Resets the last rate time in a separate preferences file to 0 on every launch.
        prefs.edit().putLong("LastRateTime", 0).apply();

        GdxBase.setLoadingSettings(true);
        KievanLog.main("SplashActivity -> starting loadingTask, SharedPrefs.LoadingStatus = " + loading);
        loadingTask = new LoadingTask();
        // Loading starts before the flag is saved as true; both run on the main thread, so
        // onResume after creation still sees loading as true.
        loadingTask.execute();
        saveLoadingStatus(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KievanLog.main("SplashActivity -> onResume(), loading = " + loading);
        active = true;
        // This path starts MainActivity when gameLoaded finished while the activity was stopped
        // and left loading false.
        if (!loading) {
            saveLoadingStatus(false);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleManager.setLocale before the activity uses it.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Copies the base resources' configuration into the override but keeps the override's
            // uiMode, so only that field comes from the override.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Updates the field and the "LoadingStatus" preference together; apply writes the preference
     * asynchronously.
     */
    private void saveLoadingStatus(boolean status) {
        loading = status;
        sharedPreferences.edit().putBoolean("LoadingStatus", status).apply();
    }

    @Override
    protected void onStop() {
        KievanLog.main("SplashActivity -> onStop()");
        active = false;
        // The first stop only sets alreadyStop; a later stop clears isLoadAllPixmap, which ends
        // the pixmap wait loop in gameLoaded.
        if (GdxBase.alreadyStop) {
            GdxBase.isLoadAllPixmap = false;
        } else {
            GdxBase.alreadyStop = true;
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        KievanLog.main("SplashActivity -> onDestroy()");
        // A plain & with negation: the task is cancelled only while loading is true and it was not
        // already cancelled; cancel(true) may interrupt the background thread.
        if(loading &! loadingTask.isCancelled()){
            loadingTask.cancel(true);
        }
        context = null;
        super.onDestroy();
    }

    private class LoadingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar starts full and loading progress is subtracted from it.
            progressBar.setProgress(100);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the context field at the start of the background work; onDestroy later sets
            // that field to null.
            GameEngineController controller = GameEngineController.getInstance(context);

            KievanLog.main("SplashActivity -> GameEngineController.startGame() in background");
            controller.startGame(new RestartLoadingListener() {
                @Override
                public void onLoadingProgressChanged(int progress) {
                    if (!LoadingTask.this.isCancelled()) {
                        // Progress is inverted, so a reported 30 shows as 70 left; the cancel
                        // check stops updates after onDestroy cancels the task.
                        progressBar.setProgress(100 - progress);
                    }
                }

                @Override
                public void addProgress(int i) {
                    if (!LoadingTask.this.isCancelled()) {
                        // Decrements from the bar's current value, so from 70 an addProgress(10)
                        // leaves 60.
                        progressBar.setProgress(progressBar.getProgress() - i);
                    }
                }

                @Override
                public void gameLoaded() {
                    loadedGdxFragment = new LoadedGdxFragment();
                    // commitAllowingStateLoss lets the fragment swap proceed even if the activity
                    // state has already been saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.loadContainer, loadedGdxFragment, "loadFragment").commitAllowingStateLoss();
                    if (!LoadingTask.this.isCancelled()) {
                        KievanLog.main("SplashActivity -> gameLoaded -> starting MainActivity");
                        if (loadedGdxFragment != null && loadedGdxFragment.getGdxLoaded() != null) {
                            // Polls every 50 ms until the fragment reports its non-pixmap async
                            // work finished, or until isLoadAllPixmap is cleared.
                            while (GdxBase.isLoadAllPixmap && !loadedGdxFragment.getGdxLoaded().isAsyncFinishedNotPixmap()) {
                                loadedGdxFragment.getGdxLoaded().sleep(50);
                            }
                            loadedGdxFragment.setGdxLoaded(null);

                        }
                        // When the activity is visible it resets the settings' last rate time to
                        // "0", starts MainActivity and persists loading as false.
                        if (active) {
                            SettingsController settingsController = GameEngineController
                                    .getInstance()
                                    .getSettingsController();
                            Settings settings = settingsController.getSettings();
                            settings.setLastRateTime(String.valueOf(0));
                            settingsController.setSettings(settings);

                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            saveLoadingStatus(false);
                        } else {
                            // Only the field is cleared, not the preference, so the next onResume
                            // sees loading false and starts MainActivity itself.
                            loading = false;
                        }
                    }

                }
            }, false, false);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isCancelled()) {
                // Empties the bar once the background work returns without being cancelled.
                progressBar.setProgress(0);
            }
        }
    }

    @Override
    public void exit() {

    }
}
