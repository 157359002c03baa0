package com.garvavo.modernagepremium.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.dialogs.LoadingCloudSaveDialog;
import com.garvavo.modernagepremium.dialogs.LoadingDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.RestartLoadingListener;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.services.GoogleCloudSave;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.CountryMapUpdate;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.SaveGameManager;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import java.util.List;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaseActivity extends AppCompatActivity implements
        MessagesUpdated, OnDayChanged, PopulationUpdated, MilitaryActionsUpdated,
        NewspaperUpdated, BillingProcessor.IBillingHandler, TutorialViewControl,
        UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener,
        View.OnClickListener, InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {

    private LoadingDialog loadingDialog;
    private LoadingCloudSaveDialog loadingCloudSaveDialog;

    /**
     * Static, so it is shared by all activity instances. Restart tasks wait for it to finish
     * before loading.
     */
    protected static Thread saveThread;

    private GifDrawable gifMissionsAnimation;
    /**
     * Static and shared between screens. Null means no bandit notification is active.
     */
    static public BanditType banditTypeForNotification;

    private GifImageView gifMissionsImage;
    private Bitmap coverImage;
    public FragmentManager fragmentManager;

    private GameEngineController gameController;

    private ImageView emblemLarge;

    protected ImageView missionsCircle;
    private ImageView robbersInfluenceButton;
    protected OpenSansTextView missionsText;

    protected SharedPreferences sharedPreferences;

    /**
     * Dialogs whose dismissal was deferred because the activity state had already been saved.
     */
    protected List<DialogFragment> pendingCloseDialogs;
    /**
     * Dialogs whose showing was deferred for the same reason.
     */
    private List<DialogFragment> pendingDialogs;
    /**
     * True after the activity state has been saved. While it is set, dialog show and dismiss calls
     * go to the pending lists instead.
     */
    public boolean savedInstanceStateDone;

    /**
     * Restarts the game behind the loading dialog. It first waits for any running save, then opens
     * MainActivity when loading completes.
     */
    private class LoadingRestartTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            KievanLog.main("BaseActivity -> LoadingRestartTask -> onPreExecute()");
            super.onPreExecute();

            InteractiveController.getInstance().setUiLoaded(false);

            // After the activity's state is saved, showing a DialogFragment would fail. The dialog
            // is queued in pendingDialogs and shown later instead.
            if (!savedInstanceStateDone) {
                loadingDialog.show(getSupportFragmentManager(), "dialog");
            } else {
                pendingDialogs.add(loadingDialog);
            }

            loadingDialog.updateProgressBar(0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            KievanLog.main("BaseActivity -> LoadingRestartTask -> doInBackground()");
            // Restart must not read game state while a save is still being written, so this polls
            // the shared save thread once per second until it has finished or never started. An
            // interrupt is only logged and the wait goes on.
            boolean savingCompleted = saveThread == null || !saveThread.isAlive();

            while (!savingCompleted) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                savingCompleted = saveThread == null || !saveThread.isAlive();

                // While waiting for the save, the bar creeps up 1 point per second but stops at
                // 20. A 5 s wait shows 5; a 60 s wait still shows 20.
                if (loadingDialog.getProgress() < 20) {
                    loadingDialog.updateProgressBar(loadingDialog.getProgress() + 1);
                }
            }

            gameController.restartGame(new RestartLoadingListener() {

                @Override
                public void onLoadingProgressChanged(int progress) {
                    KievanLog.main("BaseActivity -> LoadingRestartTask -> progressChanged() " + progress);
                    if (!isCancelled()) {
                        if (!savedInstanceStateDone) {
                            KievanLog.main("BaseActivity -> LoadingRestartTask -> applying progress");
                            loadingDialog.updateProgressBar(progress);
                        }
                    }
                }

                @Override
                public void addProgress(int addedProgress) {
                    if (!isCancelled()) {
                        int linearProgress = loadingDialog.getProgress() + addedProgress;
                        loadingDialog.updateProgressBar(linearProgress);
                    }
                }

                @Override
                public void gameLoaded() {
                    // MainActivity is started, and the restart flag cleared, only if the task was
                    // not cancelled and the activity state was not saved. On any other path the
                    // restart flag stays set.
                    if (!isCancelled() && loadingDialog != null && !savedInstanceStateDone) {
                        KievanLog.main("BaseActivity -> LoadingRestartTask -> gameLoaded, isCancelled == false");
                        // The dialog's context is null once the dialog is detached. In that case
                        // no activity is started.
                        Context context = loadingDialog.getContext();

                        gameController.setRestartInProcess(false);

                        if (loadingDialog != null && context != null) {
                            clearPendingDialogs();
                            KievanLog.main("BaseActivity -> LoadingRestartTask -> gameLoaded, isCancelled == false" + ", restartLoadingError == false");
                            gameController.setRestartInProcess(false);
                            sharedPreferences.edit().putBoolean("NewGameLoadingStatus", false).apply();

                            Intent intent = new Intent(context, MainActivity.class);
                            // CLEAR_TOP finishes any activities above an existing MainActivity in
                            // the task instead of stacking a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }

                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            KievanLog.main("BaseActivity -> LoadingRestartTask -> onPostExecute()");
            super.onPostExecute(aVoid);

            // A dialog that has no fragment manager was never attached, so there is nothing to
            // dismiss. If state is saved, dismissal is deferred through pendingCloseDialogs.
            if (loadingDialog != null) {
                if (loadingDialog.getFragmentManager() != null) {
                    if (!savedInstanceStateDone) {
                        loadingDialog.updateProgressBar(100);
                        loadingDialog.dismiss();
                    } else {
                        pendingCloseDialogs.add(loadingDialog);
                        KievanLog.main("BaseActivity -> LoadingRestartTask -> onPostExecute() Adding loading dialog to pendingCloseDialogs...");
                    }
                }
            }
            enableClicks();
        }
    }

    /**
     * Loads a game from a cloud save. Unlike the local restart, the dialog is not shown here.
     */
    private class CloudLoadingRestartTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... data) {
            KievanLog.main("BaseActivity -> CloudLoadingRestartTask -> doInBackground()");
            boolean savingCompleted = saveThread == null || !saveThread.isAlive();

            while (!savingCompleted) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                savingCompleted = saveThread == null || !saveThread.isAlive();

                if (!savedInstanceStateDone) {
                    // The wait before a cloud load only fills the bar up to 10 points, and only
                    // while state is not saved.
                    if (loadingDialog.getProgress() < 10) {
                        loadingDialog.updateProgressBar(loadingDialog.getProgress() + 1);
                    }
                }
            }

            gameController.loadGameFromCloud(new RestartLoadingListener() {

                @Override
                public void onLoadingProgressChanged(int progress) {
                    KievanLog.main("BaseActivity -> CloudLoadingRestartTask -> progressChanged()");
                    if (!isCancelled()) {
                        if (!savedInstanceStateDone) {
                            loadingDialog.updateProgressBar(progress);
                        }
                    }
                }

                @Override
                public void addProgress(int addedProgress) {
                    // Do nothing
                }

                @Override
                public void gameLoaded() {
                    if (!isCancelled() && loadingDialog != null && !savedInstanceStateDone) {
                        KievanLog.main("BaseActivity -> CloudLoadingRestartTask -> gameLoaded, isCancelled == false");

                        if (loadingDialog != null) {
                            // The main toolbar is set visible before MainActivity is opened on the
                            // loaded game.
                            GameEngineController.setMainToolBarIsVisible(true);
                            KievanLog.main("BaseActivity -> CloudLoadingRestartTask -> gameLoaded, isCancelled == false" + ", restartLoadingError == false");
                            Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            gameController.setRestartInProcess(false);
                        }

                    }
                }
            }, data[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The cloud-restart flag and its preference are cleared here whether or not the task
            // was cancelled.
            gameController.setCloudRestartInProcess(false);
            sharedPreferences.edit().putBoolean("CloudRestartLoadingStatus", false).apply();

            if (!isCancelled() && loadingDialog != null) {
                if (loadingDialog.getFragmentManager() != null) {
                    if (!savedInstanceStateDone) {
                        loadingDialog.updateProgressBar(100);
                        loadingDialog.dismiss();
                    } else {
                        pendingCloseDialogs.add(loadingDialog);
                    }
                }
            }
            enableClicks();
        }
    }

    /**
     * Shows the cloud-save dialog and uploads the current game together with coverImage as the
     * snapshot cover.
     */
    private class CloudLoadingSaveTask extends AsyncTask<Context, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingCloudSaveDialog.show(getSupportFragmentManager(), "saveDialog");
            loadingCloudSaveDialog.updateProgressBar(0);
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            KievanLog.main("BaseActivity -> CloudLoadingSaveTask -> doInBackground()");
            // The 1.5 s pause is taken only when the engine reports no game-state update in
            // progress.
            if (!GameEngineController.getInstance().isUpdatingGameState()) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // contexts[0] is required. The snapshots client is built for the currently signed-in
            // Google account.
            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(contexts[0], GameServicesController.getInstance().getGoogleSignInAccount());

            GoogleCloudSave.getInstance().save(snapshotsClient, coverImage, new SaveGameManager.OnSaveResult() {

                @Override
                public void onSaveProgress(int progress) {
                    KievanLog.main("BaseActivity -> CloudLoadingSaveTask -> onSaveProgress()");
                    if (!isCancelled()) {
                        if (!savedInstanceStateDone) {
                            loadingCloudSaveDialog.updateProgressBar(progress);
                        }
                    }
                }

                @Override
                public void onSaveSuccess() {
                    KievanLog.main("BaseActivity -> CloudLoadingSaveTask -> onSaveSuccess()");
                    if (!isCancelled() & loadingCloudSaveDialog != null & fragmentManager != null) {
                        if (!savedInstanceStateDone) {
                            // Dialog changes from the save result are posted to the UI thread.
                            runOnUiThread(() -> {
                                loadingCloudSaveDialog.updateProgressBar(100);
                                loadingCloudSaveDialog.showResultAnimation(true);
                            });
                        } else {
                            pendingCloseDialogs.add(loadingCloudSaveDialog);
                        }
                    }
                }

                @Override
                public void onSaveFailure() {
                    KievanLog.main("BaseActivity -> CloudLoadingSaveTask -> onSaveFailure()");
                    if (!isCancelled() & loadingCloudSaveDialog != null & fragmentManager != null) {
                        if (!savedInstanceStateDone) {
                            runOnUiThread(() -> {
                                loadingCloudSaveDialog.updateProgressBar(100);
                                loadingCloudSaveDialog.showResultAnimation(false);
                            });
                        } else {
                            pendingCloseDialogs.add(loadingCloudSaveDialog);
                        }
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If state was saved by the time the save task ends, the save dialog is left for
            // pendingCloseDialogs to close.
            if (savedInstanceStateDone && loadingCloudSaveDialog != null) {
                pendingCloseDialogs.add(loadingCloudSaveDialog);
            }
        }
    }

    private void configureBanditsToolbar() {
        // Requires banditTypeForNotification to be non-null. The message is read on the calling
        // thread, and the views are changed on the UI thread.
        String notificationMessage = BanditsController.getInstance().getWarningMessageByType(banditTypeForNotification);

        runOnUiThread(() -> {
            emblemLarge.setImageResource(BanditsController.getInstance().getEmblemBitmapByType(banditTypeForNotification));

            emblemLarge.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    banditsBtnClicked(banditTypeForNotification);
                }
            });

            showNotificationView(notificationMessage);
        });
    }

    private void showNotificationView(String text) {
        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
        View oldNotif = mainView.findViewById(R.id.notificationContainer);
        // Any existing notification is removed first, so at most one notificationContainer is on
        // screen.
        if (oldNotif != null) {
            deleteNotificationView();
        }

        // Inflated with the content view as parent for layout params but not attached. It is added
        // explicitly at the end.
        View notificationView = getLayoutInflater().inflate(R.layout.layout_toolbar_notification, mainView, false);

        OpenSansTextView textView = (OpenSansTextView) notificationView.findViewById(R.id.tvMessage);
        textView.setText(text);


        ImageView pirate = (ImageView) notificationView.findViewById(R.id.ivPirate);
        // Types other than ROBBERS keep the layout's default image.
        if (banditTypeForNotification.equals(BanditType.ROBBERS)) {
            pirate.setImageResource(R.drawable.ic_robber);
        }

        ImageView cancelButton = (ImageView) notificationView.findViewById(R.id.ivCancel);
        cancelButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                delayedReset();
                cancelNotification();
            }
        });

        ImageView backgroundView = (ImageView) notificationView.findViewById(R.id.ivBackground);
        backgroundView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // openMap must run before cancelNotification, which sets banditTypeForNotification
                // to null.
                delayedReset();
                openMap(banditTypeForNotification, false, null, -1);
                cancelNotification();
            }
        });

        mainView.addView(notificationView);
    }

    /**
     * Clears the static notification type and the timer's robbers flag, so a later robbers
     * notification can be shown again.
     */
    public void cancelNotification() {
        deleteNotificationView();
        restoreEmblem();

        banditTypeForNotification = null;
        TimerController.getInstance().setRobbersNotificationShow(false);
    }

    private void deleteNotificationView() {
        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
        mainView.removeView(mainView.findViewById(R.id.notificationContainer));
    }

    public void restoreEmblem() {
        updateEmblem();
        emblemLarge.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The calendar is stopped before the player country info screen opens.
                CalendarController.getInstance().stopGame();
                GameEngineController.onEvent(EventType.PLAYER_COUNTRY_INFO, null);
                delayedReset();
            }
        });
    }

    // Robbers influence icon on the action bar
    public void checkBanditsInfluence() {
        // The robbers button is visible and clickable only while robbers have influence. Otherwise
        // its listener is removed.
        runOnUiThread(() -> {
            boolean isRobbersActionsHasInfluence = BanditsController.getInstance().isRobbersHaveInfluence();
            if (isRobbersActionsHasInfluence) {
                robbersInfluenceButton.setVisibility(View.VISIBLE);
                robbersInfluenceButton.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        delayedReset();
                        banditsBtnClicked(BanditType.ROBBERS);
                    }
                });
            } else {
                robbersInfluenceButton.setVisibility(View.GONE);
                robbersInfluenceButton.setOnClickListener(null);
            }
        });
    }

    final void banditsBtnClicked(BanditType type) {
        // If the map is already the current screen, only its camera moves to the bandits.
        // Otherwise a new map is opened.
        if (GameEngineController.getContext() instanceof MapActivity) {
            ((CountryMapUpdate)GameEngineController.getContext()).updateCamera(type);
        } else {
            openMap(type, true, null, -1);
        }

        restoreButtonClicked();
    }

    boolean isButtonClicked;

    private void restoreButtonClicked() {
        // isButtonClicked is cleared 600 ms later. The Handler uses the calling thread's looper,
        // so this must be called on a looper thread.
        new Handler().postDelayed(() -> isButtonClicked = false, 600);
    }

    public void updateMissionsButton() {
        // Does nothing until the FirstLoadGameSelectCountry preference has been set.
        if (GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)) {
            runOnUiThread(() -> {
                missionsText.setText(String.valueOf(MissionsController.getInstance().getAvailableMissionsAmount()));
                updateMissionsAmount();
            });
        }
    }

    public void updateMissionsAmount() {
        // Waits 1 s while the missions GIF is playing, otherwise runs at once. A null or empty
        // list of complete missions shows the plain circle, and any complete mission shows the
        // green one.
        TimerController.postDelayed(() -> {
            List<Mission> completeMissions = MissionsController.getInstance().getCompleteMissions();
            if (completeMissions == null || completeMissions.size() == 0) {
                missionsCircle.setImageBitmap(GameEngineController.getDisplayMetrics().getBitmap("icCircle"));
            } else {
                missionsCircle.setImageBitmap(GameEngineController.getDisplayMetrics().getBitmap("icCircleGreen"));
            }
        }, gifMissionsAnimation.isPlaying() ? 1000L : 0L);
    }

    public void startMissionsButtonAnimation() {
        // MissionsActivity does not animate its own missions button.
        if (this instanceof MissionsActivity) return;

        GameEngineController.runOnUiThread(() -> {
            gifMissionsImage.setVisibility(View.VISIBLE);
            startAnimationOne(gifMissionsAnimation);
            // The GIF view is hidden when an animation loop ends.
            gifMissionsAnimation.addAnimationListener(loopNumber -> gifMissionsImage.setVisibility(View.GONE));
        });
    }

    @Override
    public void messageUpdated(Message message) {

    }

    @Override
    public void checkedChanged() {

    }

    /**
     * Religious victory needs every annexed country and every country in the list to share the
     * player's current religion. Empty lists pass. The flag is stored only when the dialog is
     * confirmed, so the dialog can appear again until then.
     */
    public void checkOnReligionVictory() {
        boolean isReligionVictory = sharedPreferences.getBoolean("ReligionVictory", false);
        if (isReligionVictory) return;

        ReligionType playerCountryReligion = ReligionController.getInstance().getReligion().getCurrentReligion();

        for (AnnexedCountry annexedCountry : AnnexationController.getInstance().getAnnexedCountries()) {
            if (!annexedCountry.getReligionType().equals(playerCountryReligion)) {
                return;
            }
        }

        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            if (!country.getReligion().equals(playerCountryReligion)) {
                return;
            }
        }

        GameEngineController.onEvent(EventType.VICTORY_DIALOG, new BundleUtil()
                .mes(R.string.description_religious_victory)
                .title(R.string.title_religious_victory)
                .confirm(StorageListener.put(() -> sharedPreferences.edit().putBoolean("ReligionVictory", true).apply())).get());
    }

    /**
     * Military victory needs at most one country left in the list and every annexed country
     * annexed by the player. The flag is stored only on confirm.
     */
    public void checkOnMilitaryVictory() {
        boolean isMilitaryVictory = sharedPreferences.getBoolean("MilitaryVictory", false);
        if (isMilitaryVictory) return;

        if (CountriesController.getInstance().getCountryNonSort().size() > 1) return;

        for (AnnexedCountry annexedCountry : AnnexationController.getInstance().getAnnexedCountries()) {
            if (annexedCountry.getAnnexedById() != PlayerCountry.getInstance().getId()) {
                return;
            }
        }

        GameEngineController.onEvent(EventType.VICTORY_DIALOG, new BundleUtil()
                .res(R.drawable.bg_military)
                .mes(R.string.end_game_military_win_title)
                .title(R.string.title_military_victory)
                .confirm(StorageListener.put(() -> sharedPreferences.edit().putBoolean("MilitaryVictory", true).apply())).get());
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void stopClick(List<Message> messageList) {

    }
}
