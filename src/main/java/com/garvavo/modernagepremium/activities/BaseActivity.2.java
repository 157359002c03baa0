package com.garvavo.modernagepremium.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.SellOutInfoController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.LoadingDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.services.GoogleCloudSave;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.SignInUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.SaveGameManager;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen that ties the game's update listeners, billing, tutorial callbacks and Google Play
 * Games sign-in, leaderboards and cloud saves to one activity.
 */
public class BaseActivity extends AppCompatActivity
        implements MessagesUpdated, OnDayChanged, PopulationUpdated, MilitaryActionsUpdated, NewspaperUpdated,
        BillingProcessor.IBillingHandler, TutorialViewControl, UserSettingsDialog.UserMenuClickListener,
        UserSettingsDialog.GooglePlayServicesListener, View.OnClickListener,
        InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {

    private PopupWindow popupWindow;
    private ImageView pointerFirstCell;
    private ImageView pointerSecondCell;
    private ImageView pointerThirdCell;
    private int selectedCell;
    private LoadingDialog loadingDialog;
    protected SharedPreferences sharedPreferences;
    private InAppShopController inAppShopController;
    private GameEngineController gameController;
    private Bitmap coverImage;

    /**
     * Restores a cloud snapshot picked from the Games UI. The in-process flags are set both in the
     * controller and in preferences, and every failure path below clears both pairs again, so the
     * two stay in step.
     */
    private void loadSnapshot(Intent data) {

        gameController.setRestartInProcess(true);
        gameController.setCloudRestartInProcess(true);

        // Input stays blocked until the load task finishes or a failure path re-enables it.
        disableClicks();

        // show loading dialog
        loadingDialog = new LoadingDialog();
        loadingDialog.updateProgressBar(0);
        loadingDialog.show(getSupportFragmentManager(), "snapshotLoading");

        sharedPreferences.edit().putBoolean("RestartLoadingStatus", true).apply();
        sharedPreferences.edit().putBoolean("CloudRestartLoadingStatus", true).apply();

        GoogleSignInAccount googleSignInAccount = GameServicesController.getInstance().getGoogleSignInAccount();

        if (googleSignInAccount != null) {

            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, googleSignInAccount);
            // The metadata travels in the intent extra under this Games key; the load callback
            // receives the snapshot's bytes.
            SnapshotMetadata snapshotMetadata = data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");

            GoogleCloudSave.getInstance().load(snapshotsClient, snapshotMetadata, new SaveGameManager.OnLoadResult() {
                @Override
                public void onLoadSuccess(byte[] result) {

                    KievanLog.google("GoogleCloudSave BaseActivity -> onActivityResult -> Loading snapshot -> "
                            + "onLoadSuccess() Game loaded!");

                    // If the bytes are not valid JSON, the parse error is only printed and an
                    // empty object is handed to the restart task.
                    JSONObject jsonObject = new JSONObject();
                    String data = new String(result);

                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CloudLoadingRestartTask cloudLoadingRestartTask = new CloudLoadingRestartTask();
                    cloudLoadingRestartTask.execute(jsonObject);

                }

                @Override
                public void onLoadFailure() {

                    KievanLog.google("GoogleCloudSave BaseActivity -> onActivityResult -> Loading snapshot -> "
                            + "onLoadFailure() Failed!");

                    enableClicks();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    gameController.setRestartInProcess(false);
                    gameController.setCloudRestartInProcess(false);
                    sharedPreferences.edit().putBoolean("RestartLoadingStatus", false).apply();
                    sharedPreferences.edit().putBoolean("CloudRestartLoadingStatus", false).apply();
                }
            });

        } else {
            KievanLog.main("BaseActivity -> loadSnapshot() ERROR googleSignInAccount is NULL! Aborting and signing out.");

            signOut();

            enableClicks();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            gameController.setRestartInProcess(false);
            gameController.setCloudRestartInProcess(false);
            sharedPreferences.edit().putBoolean("RestartLoadingStatus", false).apply();
            sharedPreferences.edit().putBoolean("CloudRestartLoadingStatus", false).apply();
        }
    }

    public void updateSelectToolbar(int resToolbarId, OpenSansTextView resToolbarText, ImageView resToolbarImage) {
        Enum resToolbar = UserSettingsController.getResToolbar(resToolbarId);
        NumberHelp.set(resToolbarText, PlayerCountry.getInstance().getResourcesByType(resToolbar), 0, RoundingMode.HALF_DOWN);
        resToolbarImage.setImageResource(IconFactory.getResourceTrade(resToolbar.name()));
    }

    /**
     * The popup is always closed, but the toolbar is only rewritten when a different resource was
     * picked. Flipping scaleY turns the cell's pointer arrow back around; cells other than 1 to 3
     * flip nothing.
     */
    public void recyclerViewClicked(Enum resource) {
        popupWindow.dismiss();
        if (resource != UserSettingsController.getResToolbar(selectedCell)) {
            UserSettingsController.setResToolbar(selectedCell, resource);
            updateSelectedAdditionalToolbar();
        }
        if (selectedCell == 1) {
            pointerFirstCell.setScaleY(-pointerFirstCell.getScaleY());
        } else if (selectedCell == 2) {
            pointerSecondCell.setScaleY(-pointerSecondCell.getScaleY());
        } else if (selectedCell == 3) {
            pointerThirdCell.setScaleY(-pointerThirdCell.getScaleY());
        }

    }

    /**
     * The image is produced inside a layout callback, after this method has already returned the
     * current field value.
     */
    private Bitmap getScreenShot() {
        final View rootView = getWindow().getDecorView().getRootView();
        if (rootView == null) {
            return null;
        }

        final ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    Bitmap screenshot = Bitmap.createBitmap(DisplayMetricsHelper.getScreenWidth(),
                            DisplayMetricsHelper.getScreenHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(screenshot);
                    rootView.layout(0, 0, DisplayMetricsHelper.getScreenWidth(), DisplayMetricsHelper.getScreenHeight());
                    rootView.draw(canvas);
                    // Keeps the top third of the screen at half size, e.g. 1080x1920 is cropped to
                    // 1080x640 and scaled to 540x320.
                    int divisor = 2;
                    Bitmap crop = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), (screenshot.getHeight()) / 3);
                    coverImage = Bitmap.createScaledBitmap(crop, crop.getWidth() / divisor, crop.getHeight() / divisor, false);
                    // The listener is removed only after a successful capture; after an exception
                    // it stays registered and runs again on the next layout pass.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (Exception e) {
                    KievanLog.log("BaseActivity -> getScreenshot -> Failed to create screenshot, " + e);
                    coverImage = null;
                } finally {
                    rootView.setDrawingCacheEnabled(false);
                }
            }
        });
        return coverImage;
    }

    /**
     * Sets up the Google services clients once the user is signed in to Google Play Games.
     * @param googleSignInAccount - account
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        KievanLog.google("Base Activity -> onConnected() -> Google sign in: connected! Setting up google services clients");

        GameServicesController gameServicesController = GameServicesController.getInstance();

        gameServicesController.setGoogleSignInAccount(googleSignInAccount);
        gameServicesController.setLeaderboardsClient(Games.getLeaderboardsClient(this, googleSignInAccount));
        gameServicesController.setAchievementsClient(Games.getAchievementsClient(this, googleSignInAccount));
        gameServicesController.setSignedIn(true);

        UpdatesListener.update(SignInUpdated.class);

        AchievementController.getInstance().checkForPendingAchievements();

        // The first connection after install submits the scores once; later connections do not.
        if (!sharedPreferences.getBoolean("FirstSignIn", false)) {
            sharedPreferences.edit().putBoolean("FirstSignIn", true).apply();
            submitHighScore();
        }
    }

    /**
     * Clears the Google services clients once the user is signed out from Google Play Games.
     */
    private void onDisconnected() {
        KievanLog.google("Base Activity -> onDisconnected() ->  sign in: disconneced");

        GameServicesController gameServicesController = GameServicesController.getInstance();

        gameServicesController.setLeaderboardsClient(null);
        gameServicesController.setAchievementsClient(null);
        gameServicesController.setSignedIn(false);

        UpdatesListener.update(SignInUpdated.class);
    }

    /**
     * Purchases are refreshed at most while the shop reports them as not yet refreshed, after a
     * 3000 ms delay on this thread's looper.
     */
    private void refreshPurchases() {
        if (!inAppShopController.isRefreshedPurchases()) {
            new Handler().postDelayed(() -> inAppShopController.refreshNonConsumablePurchases(true), 3000);
        }
    }

    /**
     * Submits the income, army, production and population scores to the Google Play Games leaderboards.
     */
    public void submitHighScore() {
        KievanLog.google("Base Activity -> submitHighScore() -> started...");

        boolean isUserSignedId = GameServicesController.getInstance().checkIfSignedIn(this);

        if (!isUserSignedId) {
            KievanLog.google("Base Activity -> submitHighScore() -> submission denied, user currently is not signed-in. To submit score user must sign-in first");
        } else {
            if (PlayerCountry.getInstance().getMainResources() != null) {
                Long highScore;
                Double gross = PlayerCountry.getInstance().getMainResources().getBudgetGrowth();
                // Income above the long range is capped at Long.MAX_VALUE; the fraction is dropped
                // by the cast.
                if (gross <= Long.MAX_VALUE) {
                    highScore = Long.valueOf(String.valueOf((long)gross.doubleValue()));
                } else {
                    highScore = Long.MAX_VALUE;
                }
                KievanLog.google("Base Activity -> submitHighScore() -> High Score is " + highScore);

                LeaderboardsClient leaderboardsClient = GameServicesController.getInstance().getLeaderboardsClient();
                if (leaderboardsClient != null) {
                    leaderboardsClient.submitScoreImmediate(getString(R.string.leaderboards_income_id), highScore);
                    long miltaryTotalPotential = PlayerCountry.getInstance().getMilitaryTotalPotential().longValue();
                    leaderboardsClient.submitScoreImmediate(getString(R.string.leaderboards_army_id), miltaryTotalPotential);
                    // Production score is the daily sale value of all buildings: count times
                    // output per day times current sell price.
                    long productionHighScore = 0L;
                    TradeRatesFactory tradeRatesFactory = new TradeRatesFactory();
                    for (DomesticBuilding domesticBuilding : PlayerCountry.getInstance().getDomesticBuildings()) {
                        double amount = domesticBuilding.getAmount();
                        double dobule = DomesticBuildFactory.costBuild(domesticBuilding.getType()).getPerDay();
                        double priceForType = tradeRatesFactory.getSellPriceForType(domesticBuilding.getType().toString()).doubleValue();
                        // The compound assignment converts back to long on every add, so each
                        // building's fractional part is truncated before the next one is added.
                        productionHighScore += amount * dobule * priceForType;
                    }
                    for (FossilBuilding fossilBuilding : PlayerCountry.getInstance().getFossilBuildings()) {
                        double amount = fossilBuilding.getAmount();
                        double dobule = FossilBuildFactory.costBuild(fossilBuilding.getType()).getPerDay();
                        double priceForType = tradeRatesFactory.getSellPriceForType(fossilBuilding.getType().toString()).doubleValue();
                        productionHighScore += amount * dobule * priceForType;
                    }
                    leaderboardsClient.submitScoreImmediate(getString(R.string.leaderboards_production_id), productionHighScore);
                    long populationHighScore = PlayerCountry.getInstance().getMainResources().getPopulation().longValue();
                    leaderboardsClient.submitScoreImmediate(getString(R.string.leaderboards_population_id), populationHighScore);
                } else {
                    signOut();
                    showSignIDialog(R.string.tip_log_in_to_google_to_view_rating);
                }

            }

        }
    }

    /**
     * Listener from tutorial when it is closed.
     */
    public void tutorialClosed() {
        // Sign-in is offered automatically only on the first tutorial close; the flag is stored
        // even if the player was already signed in, so it is never offered here again.
        if (!sharedPreferences.getBoolean("GoogleSignInTried", false)) {
            if (!GameServicesController.getInstance().checkIfSignedIn(this)) {
                startSignInIntent();
            }
            sharedPreferences.edit()
                    .putBoolean("GoogleSignInTried", true)
                    .apply();
        }

        // The sell-out start date is created only once, on the first tutorial close.
        if (!sharedPreferences.getBoolean("FirstLoadGameForSellOut", false)) {
            SellOutInfoController.getInstance().createFirstStartDate();
            sharedPreferences.edit().putBoolean("FirstLoadGameForSellOut", true).apply();
        }

        checkAndConsumeCodeActivations();
    }
}
