package com.garvavo.modernagepremium.activities;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.NewsController;
import com.garvavo.modernagepremium.controllers.SellOutInfoController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.dialogs.LoadingMapDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.CustomShapeButton;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.OutlineOpenSansTextView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaseActivity extends AppCompatActivity implements
    MessagesUpdated,
    OnDayChanged,
    PopulationUpdated,
    MilitaryActionsUpdated,
    NewspaperUpdated,
    BillingProcessor.IBillingHandler,
    TutorialViewControl,
    UserSettingsDialog.UserMenuClickListener,
    UserSettingsDialog.GooglePlayServicesListener,
    View.OnClickListener,
    InAppShopController.InAppShopLoadingListener,
    ViewCloseListener,
    BigResearchUpdated {

    /**
     * Static, so a bandit notification raised in one activity is shown by whichever activity
     * starts next.
     */
    public static BanditType banditTypeForNotification;
    /**
     * Static so a pending toolbar restore survives a switch between activities. NONE means nothing
     * is pending.
     */
    private static DecisionType showCloud = DecisionType.NONE;
    public static boolean isStartOpen = false;

    private boolean toolbarGdxClosed = false;

    private GameEngineController gameController;
    private InAppShopController inAppShopController;

    private ImageView backButton;
    private CustomShapeButton btGemsGold;
    public FragmentManager fragmentManager;
    protected InterceptorLayout fullView;
    private ImageView imgGems;
    private ImageView imgMoney;
    private ImageView imgPopulation;
    private ImageView imgRating;
    protected int initTutorialTries;
    private ImageView ivPlayAnimFrame;
    protected ImageView missionsButton;
    protected ImageView missionsCircle;
    protected OpenSansTextView missionsText;
    private NewsTextView newsView;
    private ImageView newspaperButton;
    private ImageView notificationButton;
    private GifImageView phAnimationGold;
    private LinearLayout phAnimationLayout;
    private LinearLayout phAnimationLayoutGems;
    private OutlineOpenSansTextView phBudget;
    private OutlineOpenSansTextView phBudgetGems;
    private OutlineOpenSansTextView phBudgetGrowth;
    private View phLayoutPopulationConst;
    private GifDrawable phMoneyAnimation;
    public boolean savedInstanceStateDone;
    private GifDrawable sellOutAnimation;
    private GifImageView sellOutButton;
    private int sellOutCountAnimation;
    private OpenSansTextView sellOutTime;
    protected SharedPreferences sharedPreferences;

    public void onNewsUpdated() {
        if (newsView != null) {
            // Skips the UI post when the top message is already displayed. The text is set on the
            // UI thread because this callback may arrive from elsewhere.
            if (NewsController.getInstance().getTopMessage().equals(newsView.getText().toString())) {
                return;
            }
            GameEngineController.runOnUiThread(() -> newsView.setText(NewsController.getInstance().getTopMessage()));
        }
    }

    private void startPlayAnimation() {
        // Pulses the play frame every 2500 ms, visible for 600 ms each time, until
        // "FirstPlayPress" is stored as true.
        if (!sharedPreferences.getBoolean("FirstPlayPress", false)) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_play_frane);
            ivPlayAnimFrame.setVisibility(View.VISIBLE);
            ivPlayAnimFrame.startAnimation(animation);
            new Handler().postDelayed(() -> ivPlayAnimFrame.setVisibility(View.INVISIBLE), 600);
            new Handler().postDelayed(() -> startPlayAnimation(), 2500);
        }
    }

    protected void initTutorial() {
        new Handler().postDelayed(
                () -> {
                    InteractiveController.getInstance().uiLoaded((ViewGroup) fullView.findViewById(R.id.activity_container));
                    HighlightController.getInstance().setParentRoot((ViewGroup) fullView.findViewById(R.id.activity_container));
                    initTutorialTries += 1;

                    // initTutorialTries is never reset here, so a later call starts from the count
                    // left by earlier calls.
                    if (InteractiveController.getInstance().isUiLoaded() || initTutorialTries > 3) {
                        if (!gameController.isRestartInProcess()) {
                            enableClicks();
                        }
                    } else {
                        initTutorial();
                    }
                },
                initTutorialTries == 0 ? 20 : initTutorialTries * 100
        );
    }

    private void openInAppShop() {
        // No navigation once instance state has been saved. The same guard opens every open*
        // method.
        if (savedInstanceStateDone) {
            return;
        }

        if (gameController.isRestartInProcess()) {
            return;
        }

        // The shop does not open itself again.
        if (!(this instanceof InAppShopActivity)) {
            Intent intent = new Intent(this, InAppShopActivity.class);
            startActivity(intent);

            // The current screen is finished unless the engine's context is MainActivity, so
            // secondary screens replace each other instead of stacking.
            if (!(GameEngineController.getContext() instanceof MainActivity)) {
                finish();
            }
        }
    }

    private void openFourResearch() {
        if (savedInstanceStateDone) {
            return;
        }

        if (gameController.isRestartInProcess()) {
            return;
        }

        if (!(GameEngineController.getContext() instanceof FourResearchActivity)) {
            Intent intent = new Intent(this, FourResearchActivity.class);
            startActivity(intent);

            if (!(GameEngineController.getContext() instanceof MainActivity)) {
                finish();
            }
        }
    }

    private void openMeetingsActivity() {
        if (savedInstanceStateDone) {
            return;
        }

        Intent intent = new Intent(this, MeetingsActivity.class);
        startActivity(intent);

        if (!(GameEngineController.getContext() instanceof MainActivity)) {
            finish();
        }
    }

    private void openMissionsActivity() {
        if (savedInstanceStateDone) {
            return;
        }

        Intent intent = new Intent(this, MissionsActivity.class);
        startActivity(intent);

        if (!(GameEngineController.getContext() instanceof MainActivity)) {
            finish();
        }
    }

    private void openMilitaryCampaigns() {
        if (savedInstanceStateDone) {
            return;
        }
        KievanLog.user("AnyActivity -> MilitaryCampaigns");

        Intent intent = new Intent(this, MilitaryCampaignsActivity.class);
        startActivity(intent);

        if (!(GameEngineController.getContext() instanceof MainActivity)) {
            finish();
        }
    }

    private void openNewspaper() {
        if (savedInstanceStateDone) {
            return;
        }
        KievanLog.user("AnyActivity -> Newspaper");
        // The newspaper button goes back to its idle image, and the saved flag is cleared so the
        // animation is not restored later.
        runOnUiThread(this::stopNewspaperAnimation);
        sharedPreferences.edit().putBoolean("NewspaperAnimation", false).apply();
        Intent intent = new Intent(this, NewspaperActivity.class);
        startActivity(intent);

        if (!(GameEngineController.getContext() instanceof MainActivity)) {
            finish();
        }
    }

    private void openMessages() {
        if (savedInstanceStateDone) {
            return;
        }
        KievanLog.user("AnyActivity -> Messages");

        Intent intent = new Intent(this, MessagesActivity.class);
        startActivity(intent);

        if (!(GameEngineController.getContext() instanceof MainActivity)) {
            finish();
        }
    }

    public void openMap(BanditType banditsType, boolean isBanditsInfluence, MissionType mission, int countryId) {
        if (savedInstanceStateDone) {
            return;
        }
        KievanLog.user("GdxMap - AnyActivity -> Map");

        Intent intent = new Intent(this, MapActivity.class);
        CalendarController calendarController = CalendarController.getInstance();

        // The running calendar is paused, and its speed is passed as "LastSpeed" so the next
        // screen can resume at the same speed.
        if (calendarController.isPlayed()) {
            calendarController.saveLastSpeed();
            intent.putExtra("LastSpeed", CalendarController.getInstance().getLastSpeed());
            calendarController.stopGame();
        }

        if (banditsType != null) {
            intent.putExtra("banditsType", banditsType.toString());
        }
        intent.putExtra("isBanditsInfluence", isBanditsInfluence);

        if (mission != null) {
            intent.putExtra("mission", mission.toString());
        }

        // A negative countryId means no country, and the extra is left out.
        if (countryId > -1) {
            intent.putExtra("countryId", countryId);
        }

        boolean fromMap = false;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            fromMap = extras.getBoolean("FromMap", false);
        }

        // When this screen was opened from the map, going back returns to it instead of starting a
        // new map activity. The extras built above are not used in that case.
        if (fromMap) {
            onBackPressed();
        } else {
            // The loading dialog is shown first and the activity starts 100 ms later, giving the
            // dialog time to appear.
            LoadingMapDialog loadingMapDialog = new LoadingMapDialog();
            loadingMapDialog.open = true;
            loadingMapDialog.timerClose();
            loadingMapDialog.show(fragmentManager, "mapLoading");
            loadingMapDialog.updateProgressBar(5);

            new Handler().postDelayed(() -> {
                startActivity(intent);
                if (!(GameEngineController.getContext() instanceof MainActivity)) {
                    finish();
                }
            }, 100);
        }
    }

    public void openBigResearch(BigResearchGdxType bigResearchGdxType, BigResearchType type) {
        if (savedInstanceStateDone) {
            return;
        }
        KievanLog.user("Gdx - AnyActivity -> Map");

        Intent intent = new Intent(this, BigResearchActivity.class);
        CalendarController calendarController = CalendarController.getInstance();

        if (calendarController.isPlayed()) {
            calendarController.saveLastSpeed();
            intent.putExtra("LastSpeed", CalendarController.getInstance().getLastSpeed());
            calendarController.stopGame();
        }

        boolean fromMap = false;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            fromMap = extras.getBoolean("FromMap", false);
        }

        intent.putExtra("BigResearchGdxType", bigResearchGdxType);

        if (type != null) {
            // The research type travels under the "mission" key.
            intent.putExtra("mission", type.toString());
        }

        if (fromMap) {
            onBackPressed();
        } else {
            LoadingMapDialog loadingMapDialog = new LoadingMapDialog();
            loadingMapDialog.open = true;
            loadingMapDialog.timerClose();
            loadingMapDialog.show(fragmentManager, "mapLoading");
            loadingMapDialog.updateProgressBar(2);

            // Unlike openMap, this activity is not finished after the launch.
            new Handler().postDelayed(() -> {
                loadingMapDialog.updateProgressBar(4);
                startActivity(intent);
            }, 100);
        }
    }

    private void startNewspaperAnimation() {
        if (newspaperButton != null) {
            Glide.with(GameEngineController.getContext())
                    .load(R.drawable.bt_newspaper_active)
                    .into(newspaperButton);
        }
    }

    private void stopNewspaperAnimation() {
        if (newspaperButton != null) {
            Glide.with(GameEngineController.getContext())
                    .load(R.drawable.bt_newspaper)
                    .into(newspaperButton);
        }
    }

    public void setToolbarButtonPosition(CustomShapeButton customShapeButton, String normal, String active, DisplayMetricsHelper displayMetricsHelper) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) customShapeButton.getLayoutParams();
        // Only the left and top margins come from the metrics key. Right and bottom are zeroed.
        params.setMargins(
                displayMetricsHelper.getMetrics(normal).left,
                displayMetricsHelper.getMetrics(normal).top,
                0,
                0
        );
        BitmapDrawable normalBitmap = new BitmapDrawable(getResources(), displayMetricsHelper.getBitmap(normal));
        BitmapDrawable activeBitmap = new BitmapDrawable(getResources(), displayMetricsHelper.getBitmap(active));
        customShapeButton.setBitmapNormal(normalBitmap);
        customShapeButton.setBitmapActive(activeBitmap);
    }

    public void setToolbarIconClick(View view, String toolbarKey, DisplayMetricsHelper displayMetricsHelper) {
        view.getLayoutParams().width = displayMetricsHelper.getMetrics(toolbarKey).width;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(displayMetricsHelper.getMetrics(toolbarKey).left, 0, 0, 0);
        view.setOnClickListener(this);
    }

    public void setToolbarIcon(View view, int size, int rightMargin) {
        view.getLayoutParams().width = size;
        view.getLayoutParams().height = size;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, rightMargin, 0);
        view.setOnClickListener(this);
    }

    public void toolbarGoldGemsVisibility(int visibility) {
        phLayoutPopulationConst.setVisibility(visibility);
        imgMoney.setVisibility(visibility);
        imgGems.setVisibility(visibility);
        imgPopulation.setVisibility(visibility);
        imgRating.setVisibility(visibility);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.INVISIBLE);
    }

    public void hideNotificationButton() {
        // The military animation state is saved before the button is hidden.
        saveStateAnimateMilitaryAnimate();
        notificationButton.setVisibility(View.INVISIBLE);
    }

    public void hideNewspaperButton() {
        findViewById(R.id.newspaperButton).setVisibility(View.INVISIBLE);
    }

    public void hideMissionsButton() {
        missionsButton.setVisibility(View.INVISIBLE);
        missionsCircle.setVisibility(View.INVISIBLE);
        missionsText.setVisibility(View.INVISIBLE);
    }

    public void addTimerForSellOut() {
        SellOutInfoController sellOut = SellOutInfoController.getInstance();

        // A first-start date whose period has ended is cleared before the visibility checks.
        if (sellOut.isFirtsStart() && sellOut.isFirstStartEnd()) {
            sellOut.removeFirstStartDate();
        }

        // The sell-out button shows only outside the tutorial (step 0) and outside Gdx activities,
        // while time remains, after the first start, and with a network.
        if (InteractiveController.getInstance().getStep() == 0
                && !(GameEngineController.getContext() instanceof BaseGdxActivity)
                && sellOut.isTimeContinue() && !sellOut.isFirtsStart() && isNetworkAvailable()) {
            sellOutButton.setVisibility(View.VISIBLE);

            if (sellOut.isFirstStartGifImage()) {
                sellOutTime.setVisibility(View.VISIBLE);
            }
            sellOutAnimation = null;

            try {
                if (sellOut.isFirstStartGifImage()) {
                    sellOutAnimation = new GifDrawable(getResources(), R.drawable.bt_sell_out_remove);
                } else {
                    sellOutAnimation = new GifDrawable(getResources(), R.drawable.bt_sell_out_start);
                }
                stopAnimation(sellOutAnimation);
            } catch (IOException e) {
                e.printStackTrace();
            }

            sellOutButton.setImageDrawable(sellOutAnimation);
            sellOutTime.setText(sellOut.getLastTimeSell());
            sellOutCountAnimation = 0;

            // Each tick refreshes the remaining-time text and drives the GIF cycle below.
            TimerController.getInstance().startSellOut(StorageListener.put(
                    () -> {
                        SellOutInfoController sellOutInfoController = SellOutInfoController.getInstance();
                        sellOutTime.setText(sellOutInfoController.getLastTimeSell());
                        sellOutCountAnimation++;

                        // The counter advances once per timer tick. The animation plays when count
                        // mod 10 is 0, and also at 3 while the start GIF is shown. For example,
                        // ticks 3 and 10 play the start GIF, tick 5 swaps in the remove GIF, and
                        // from then on only 10, 20, … play.
                        if (sellOutCountAnimation % 10 == 0 || (sellOutCountAnimation % 10 == 3 && !sellOutInfoController.isFirstStartGifImage())) {
                            startAnimationOne(sellOutAnimation);
                        }

                        // The swap to the remove GIF sets the first-start flag, so it happens once
                        // and the mod-3 plays stop after it.
                        if (sellOutCountAnimation % 10 == 5 && !sellOutInfoController.isFirstStartGifImage()) {
                            sellOutTime.setVisibility(View.VISIBLE);
                            try {
                                sellOutAnimation = new GifDrawable(getResources(), R.drawable.bt_sell_out_remove);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            stopAnimation(sellOutAnimation);
                            sellOutButton.setImageDrawable(sellOutAnimation);
                            sellOutInfoController.setFirstStartGifImage(true);
                        }

                        // The timer is cancelled before the finish runnable is posted, so
                        // finishing runs at most once per countdown.
                        if (sellOutInfoController.getLastTimeSellMilliseconds() <= 0) {
                            TimerController.getInstance().cancelSellOut();
                            TimerController.post(sellOutRunFinish);
                        }
                    }));
        } else {
            sellOutButton.setVisibility(View.INVISIBLE);
            sellOutTime.setVisibility(View.INVISIBLE);
        }
    }

    public void startCloudAnimation(boolean isPoplationType, boolean isGems, int res) {
        if (toolbarGdxClosed) {
            return;
        }
        // With the main toolbar hidden, the gems/gold toolbar is clicked so the cloud can be seen.
        // AGREED tells runBackToSelectedToolBar to click the player-resources button afterwards;
        // DISAGREED makes it click gems/gold.
        if (!GameEngineController.isMainToolBarIsVisible()) {
            btGemsGold.callOnClick();
            showCloud = DecisionType.AGREED;
        } else {
            showCloud = DecisionType.DISAGREED;
        }

        // The cloud GIF is decoded once and reused by later calls. If decoding fails it stays null
        // and is tried again next time.
        if (phMoneyAnimation == null) {
            try {
                phMoneyAnimation = new GifDrawable(getResources(), R.drawable.bg_cloud_anim);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        phAnimationGold.setImageDrawable(phMoneyAnimation);

        if (isGems) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) phAnimationGold.getLayoutParams();
            // The gems cloud sits at 80% of the "phGems" left margin. The gold/population cloud
            // uses zero margins.
            params.setMargins((int) (GameEngineController.getDisplayMetrics().getMetrics("phGems").left * 0.8), 0, 0, 0);
            startAnimationOne(phMoneyAnimation);
            phBudgetGems.setText(String.format("+%s", String.valueOf(res)));
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) phAnimationGold.getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            startAnimationOne(phMoneyAnimation);
            if (isPoplationType) {
                phBudget.setText(String.format("+%s", String.valueOf(res)));

                phBudgetGrowth.setVisibility(View.GONE);
            } else {
                phBudget.setText("            ");
                phBudgetGrowth.setText(String.format("+%s", String.valueOf(res)));
                phBudgetGrowth.setVisibility(View.VISIBLE);
            }
        }
        // Timeline: the amount label appears after 700 ms and hides 900 ms later. The toolbar is
        // then restored, 1600 ms after the start.
        TimerController.postDelayed(
                () -> {
                    if (isGems) {
                        phAnimationLayoutGems.setVisibility(View.VISIBLE);
                    } else {
                        phAnimationLayout.setVisibility(View.VISIBLE);
                    }
                    TimerController.postDelayed(
                            () -> {
                                if (isGems) {
                                    phAnimationLayoutGems.setVisibility(View.GONE);
                                } else {
                                    phAnimationLayout.setVisibility(View.GONE);
                                }
                                TimerController.postDelayed(runBackToSelectedToolBar, 0);
                            }, 900);
                },
                700
        );
    }

    /**
     * A loop count of 0 means endless looping in GIF playback. The drawable is then stopped, so it
     * stays still until startAnimationOne.
     */
    public void stopAnimation(GifDrawable gifDrawable) {
        gifDrawable.setLoopCount(0);
        gifDrawable.stop();
    }

    /**
     * Limits playback to one loop and rewinds to the first frame, so each call plays the GIF once
     * from the start.
     */
    public void startAnimationOne(GifDrawable gifDrawable) {
        gifDrawable.start();
        gifDrawable.setLoopCount(1);
        gifDrawable.reset();
    }

    public Runnable runBackToSelectedToolBar = () -> {
        if (showCloud == DecisionType.AGREED) {
            btPlayerResources.callOnClick();
        } else if (showCloud == DecisionType.DISAGREED) {
            btGemsGold.callOnClick();
        }

        // Reset so the toolbar restore runs only once per cloud animation, whether from the timer
        // or from onStart.
        showCloud = DecisionType.NONE;
    };

    @Override
    protected void onStart() {
        KievanLog.main("BaseActivity -> onStart() <- " + getClass().getSimpleName());

        // Set before super.onStart(), so code reached from the base start already sees it.
        isStartOpen = true;
        super.onStart();

        UpdatesListener.add(this);
        sharedPreferences = getApplicationContext().getSharedPreferences("SharedPrefs2", 0);

        // The system released the controllers' state. Any screen other than MainActivity backs out
        // to it.
        if (GameEngineController.getInstance().isControllerRestarted()) {
            KievanLog.main("BaseActivity -> onStart() -> controller(s) were collected by System!");

            if (!(GameEngineController.getContext() instanceof MainActivity)) {
                KievanLog.main("BaseActivity -> onStart() -> not in MainActivity, force onBackPressed()");
                onBackPressed();
            }
        }

        // Read once only to pick the delay: 1500 ms after a failed restart load, 0 otherwise. The
        // flag is read again when the task runs.
        boolean restartLoadingError = sharedPreferences.getBoolean("RestartLoadingStatus", false);
        // Clicks stay disabled until the 400 ms check below, or until the restart task finishes.
        disableClicks();
        TimerController.postDelayed(
                () -> {
                    // Finishes a pending restart by returning to MainActivity with everything
                    // above it cleared. Clicks are enabled and the restart flag is dropped in the
                    // same step.
                    if (gameController.isRestartInProcess() && !sharedPreferences.getBoolean("RestartLoadingStatus", false)) {
                        KievanLog.main("BaseActivity -> LoadingRestartTask -> onStart gameLoaded, isCancelled == false, restartLoadingError == false");

                        clearPendingDialogs();
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                        enableClicks();
                        gameController.setRestartInProcess(false);
                    }
                },
                restartLoadingError ? 1500 : 0
        );

        inAppShopController.setLoadingListener(this);

        if (sharedPreferences.getBoolean("FirstLoadGameSelectCountry", false)) {
            refreshPurchases();
        }

        new Handler().postDelayed(
                () -> {
                    // A tutorial is in progress (step > 0) but its UI never loaded, and no restart
                    // or state save is under way, so the app is reloaded.
                    if (!InteractiveController.getInstance().isUiLoaded() && !GameEngineController.getInstance().isRestartInProcess() && !savedInstanceStateDone && InteractiveController.getInstance().getStep() > 0) {
                        reloadApp();
                    }

                    if (!gameController.isRestartInProcess()) {
                        enableClicks();
                    }
                },
                400
        );

        // Builds the bandit toolbar only if a notification is pending, no container exists yet,
        // and this is not the map.
        if (banditTypeForNotification != null
                && findViewById(R.id.notificationContainer) == null
                && !(this instanceof MapActivity)) {
            configureBanditsToolbar();
        }

        // Removes a notification view left over after the robbers notification has ended, and
        // restores the emblem.
        if (findViewById(android.R.id.content).findViewById(R.id.notificationContainer) != null && !TimerController.getInstance().isRobbersNotificationShow()) {
            deleteNotificationView();
            restoreEmblem();
        }

        // A cloud animation was still pending when this activity started (showCloud is static and
        // outlives the activity). Restore the toolbar now and drop the queued restore so it does
        // not click again.
        if (showCloud != DecisionType.NONE) {
            runBackToSelectedToolBar.run();
            TimerController.removeCallbacks(runBackToSelectedToolBar);
        } else {
            // Gdx activities skip the resource toolbar refresh.
            if (!(this instanceof BaseGdxActivity)) {
                updateResourcesToolbar();
            }
        }
    }
}
