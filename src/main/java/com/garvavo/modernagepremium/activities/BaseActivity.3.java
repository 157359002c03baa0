package com.garvavo.modernagepremium.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.CustomShapeButton;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.OutlineOpenSansTextView;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Base for every game screen. It wraps the screen's own layout in a shared frame (toolbar, side
 * buttons, news line, speed controls) and receives game-wide callbacks through the listed
 * interfaces.
 */
public class BaseActivity extends AppCompatActivity implements MessagesUpdated,
        OnDayChanged, PopulationUpdated, MilitaryActionsUpdated,
        NewspaperUpdated,
        BillingProcessor.IBillingHandler, TutorialViewControl,
        UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener,
        View.OnClickListener, InAppShopController.InAppShopLoadingListener,
        ViewCloseListener, BigResearchUpdated {

    /**
     * Static, so one value is shared by all screens. A tap on the news line reads it and then
     * clears it.
     */
    public static BanditType banditTypeForNotification;
    public static boolean isBandit;
    /**
     * Static and shared across screens. It is sent once with the daily-bonus event and then set to
     * false, so later bonus events in the same process carry false.
     */
    private static boolean isStart;
    private CustomShapeButton acceleratedButton;
    protected FrameLayout activityContent;
    private ImageView backButton;
    protected ImageView backgroundView;
    private CustomShapeButton btGemsGold;
    private CustomShapeButton btPlayerResources;
    protected ImageView btToolbar;
    private ImageView comesBack;
    private OpenSansTextView countFirstCellConst;
    private OpenSansTextView countSecondCell;
    private OpenSansTextView countThirdCell;
    private ImageView emblemBack;
    private ImageView emblemLarge;
    public FragmentManager fragmentManager;
    protected InterceptorLayout fullView;
    private GameEngineController gameController;
    private GifDrawable gifMissionsAnimation;
    private GifImageView gifMissionsImage;
    private ImageView imgGems;
    private ImageView imgMoney;
    private ImageView imgPopulation;
    private ImageView imgRating;
    private ImageView infoButton;
    protected int initTutorialTries;
    boolean isButtonClicked;
    private ImageView ivPlayAnimFrame;
    private ImageView mapButton;
    protected ImageView meetingsButton;
    protected OpenSansTextView meetingsText;
    private CustomShapeButton menuButton;
    protected ImageView messagesButton;
    protected ImageView missionsButton;
    protected ImageView missionsCircle;
    protected OpenSansTextView missionsText;
    private NewsTextView newsView;
    private ImageView newspaperButton;
    private CustomShapeButton normalButton;
    private ImageView notificationButton;
    private CustomShapeButton pauseButton;
    private GifImageView phAnimationGold;
    private LinearLayout phAnimationLayout;
    private LinearLayout phAnimationLayoutGems;
    private OutlineOpenSansTextView phBudget;
    private OutlineOpenSansTextView phBudgetGems;
    private OutlineOpenSansTextView phBudgetGrowth;
    private OpenSansTextView phDate;
    private ImageView phFlag;
    private OpenSansTextView phGems;
    private View phLayoutPopulationConst;
    private OpenSansTextView phMoney;
    private OpenSansTextView phPopulation;
    private OpenSansTextView phRating;
    private ImageView pointerFirstCell;
    private ImageView pointerSecondCell;
    private ImageView pointerThirdCell;
    private CustomShapeButton researchButton;
    private ProgressBar researchProgressBar;
    private ImageView resourceFirstCell;
    private ImageView resourceSecondCell;
    private ImageView resourceThirdCell;
    private ImageView robbersInfluenceButton;
    public boolean savedInstanceStateDone;
    private GifImageView sellOutButton;
    private OpenSansTextView sellOutTime;
    protected SharedPreferences sharedPreferences;
    private CustomShapeButton shopButton;
    private OpenSansTextView timeLeft;
    private ImageView toolbarGroup;
    protected ImageView toolbarShade;

    /**
     * Builds the whole frame and then inflates layoutResId into activityContent. gameController
     * and sharedPreferences must already be set, because both are dereferenced here.
     */
    @Override
    public void setContentView(int layoutResId) {

        // If either controller is missing, the app is reloaded. The method still goes on to build
        // the frame after that call.
        if (gameController.getInAppShopController() == null
                || gameController.getSettingsController() == null) {
            reloadApp();
        }

        LayoutInflater inflater;
        DisplayMetricsHelper metricsHelper = GameEngineController.getDisplayMetrics();

        // Root of the screen. Every base view below is looked up in it, and it is only attached to
        // the window by super.setContentView near the end.
        fullView = new InterceptorLayout(GameEngineController.getContext());
        fullView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_base, fullView, true);

        activityContent = fullView.findViewById(R.id.activity_content);

        // The margins need MarginLayoutParams from activity_content's parent. On a 1080x1920
        // screen they come out as left 1080/9.643*1.2 = 134, top 1920/2.849 = 673, right
        // 1080/9.31*1.2 = 139 and bottom 1920/22.857 = 84 px.
        ViewGroup.MarginLayoutParams marg = (ViewGroup.MarginLayoutParams)
                activityContent.getLayoutParams();

        // Content area is inset proportionally to the screen size
        marg.setMargins((int) (DisplayMetricsHelper.getScreenWidth() / 9.643 * 1.2), (int) (DisplayMetricsHelper.getScreenHeight() / 2.849), (int) (DisplayMetricsHelper.getScreenWidth() / 9.31 * 1.2), (int) (DisplayMetricsHelper.getScreenHeight() / 22.857));

        mapButton = fullView.findViewById(R.id.mapButton);
        mapButton.getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        mapButton.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        // The bottom margin set below is 9% of screen height, which is 172 px on a 1920-px screen.
        // The messages button uses the same value.
        Glide.with(this)
                .load(R.drawable.bt_map)
                .into(mapButton);
        ((ConstraintLayout.LayoutParams) mapButton.getLayoutParams()).setMargins(0, 0, 0, (int) (DisplayMetricsHelper.screenHeight * 0.09));
        mapButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // While the flag is set, a repeated tap does not open the map a second time.
                // restoreButtonClicked is called right after openMap.
                if (isButtonClicked) return;
                isButtonClicked = true;
                openMap(null, false, null, -1);
                delayedReset();
                restoreButtonClicked();
            }
        });

        notificationButton = fullView.findViewById(R.id.notificationButton);
        notificationButton.getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        notificationButton.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        notificationButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opens only while the InteractiveController step is 0. At any other step the tap
                // only calls delayedReset.
                if (InteractiveController.getInstance().getStep() == 0) {
                    openMilitaryCampaigns();
                }
                delayedReset();
            }
        });

        comesBack = fullView.findViewById(R.id.comesBack);
        comesBack.getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        comesBack.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        Glide.with(this)
                .load(R.drawable.bt_gift)
                .into(comesBack);
        // The first branch runs when no first start date is stored, and the second when the
        // countdown text is hidden. Both restart the countdown, store a new start date and grant
        // the bonus. When the countdown is showing, the tap only reports the remaining time.
        comesBack.setOnClickListener(v -> {
            if (UserSettingsController.getUserFirstStartDate() == null) {
                TimerController.getInstance().startCountDownTimerComesBack();
                UserSettingsController.setIsStartDate(new GregorianCalendar());
                UserSettingsController.SaveFirstDate();

                // now becomes the stored start date and tomorrow is a fresh calendar plus one day.
                // A tap at 10:00 on the 5th sets tomorrow to 10:00 on the 6th.
                CalendarController.getInstance().now = UserSettingsController.getIsStartDate();
                CalendarController.getInstance().tomorrow = new GregorianCalendar();
                CalendarController.getInstance().tomorrow.add(Calendar.DATE, 1);

                // Refresh the text before making it visible, so the old value is never shown.
                updateTimerText();
                timeLeft.setVisibility(View.VISIBLE);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isBonus", true);
                bundle.putBoolean("isStart", isStart);
                onEvent(EventType.FREE_EVERYDAY_RESOURCE, bundle);
                isStart = false;

            } else if (timeLeft.getVisibility() == View.GONE) {

                TimerController.getInstance().startCountDownTimerComesBack();
                UserSettingsController.setIsStartDate(new GregorianCalendar());
                UserSettingsController.SaveFirstDate();

                CalendarController.getInstance().now = UserSettingsController.getIsStartDate();
                CalendarController.getInstance().tomorrow = new GregorianCalendar();
                CalendarController.getInstance().tomorrow.add(Calendar.DATE, 1);

                updateTimerText();
                timeLeft.setVisibility(View.VISIBLE);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isBonus", true);
                bundle.putBoolean("isStart", isStart);
                onEvent(EventType.FREE_EVERYDAY_RESOURCE, bundle);
                isStart = false;

            } else {

                onEvent(EventType.BASE_INFO, new BundleUtil()
                        .mes(getString(R.string.come_back_every_day, getTimeLeftValue()))
                        .get());
            }
        });

        meetingsButton = fullView.findViewById(R.id.meetingsButton);
        // Narrower than the other buttons: a btButton width of 115 px gives 100 px.
        meetingsButton.getLayoutParams().width = (int) (metricsHelper.getMetrics("btButton").width / 1.15);
        meetingsButton.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        Glide.with(this)
                .load(R.drawable.bt_meetings)
                .into(meetingsButton);
        meetingsButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                openMeetingsActivity();
                delayedReset();
            }
        });

        meetingsText = fullView.findViewById(R.id.meetingsText);
        ((ConstraintLayout.LayoutParams) meetingsText.getLayoutParams()).width = (int) metricsHelper.getMetrics("icCircle").width;
        ((ConstraintLayout.LayoutParams) meetingsText.getLayoutParams()).height = (int) metricsHelper.getMetrics("icCircle").height;


        backButton = fullView.findViewById(R.id.backButton);
        backButton.getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        backButton.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        Glide.with(this)
                .load(R.drawable.btn_back)
                .into(backButton);
        ((ConstraintLayout.LayoutParams) backButton.getLayoutParams()).setMargins(0, (int) ((DisplayMetricsHelper.screenHeight * 0.32)), 0, 0);
        backButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                onBackPressed();
                delayedReset();
            }
        });

        messagesButton = fullView.findViewById(R.id.messagesButton);
        messagesButton.getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        messagesButton.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        ((ConstraintLayout.LayoutParams) messagesButton.getLayoutParams()).setMargins(0, 0, 0, (int) (DisplayMetricsHelper.screenHeight * 0.09));
        // Sets the button's initial state before the listener is attached.
        updateMessagesButton();
        messagesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                openMessages();
                delayedReset();
            }
        });

        newspaperButton = fullView.findViewById(R.id.newspaperButton);
        newspaperButton.getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        newspaperButton.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        Glide.with(this)
                .load(R.drawable.bt_newspaper)
                .into(newspaperButton);
        newspaperButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (InteractiveController.getInstance().getStep() == 0) {
                    openNewspaper();
                }
                delayedReset();
            }
        });

        gifMissionsImage = fullView.findViewById(R.id.gifMissionsImage);
        // If the GIF fails to load, the error is only printed. gifMissionsAnimation stays null and
        // the image gets a null drawable. stopAnimation is reached only after a successful load.
        try {
            gifMissionsAnimation = new GifDrawable(getResources(), R.drawable.gif_missions_cloud);
            stopAnimation(gifMissionsAnimation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gifMissionsImage.setImageDrawable(gifMissionsAnimation);
        gifMissionsImage.setVisibility(View.GONE);

        fullView.findViewById(R.id.adButtonShade).getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        fullView.findViewById(R.id.adButtonShade).getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        sellOutButton = fullView.findViewById(R.id.sellOutButton);
        // The button is 87.5% of btButton, so a 160-px button becomes 140 px. The text size below
        // is in raw pixels: a height of 130 gives 130/6.5*0.875 = 17.5 px.
        sellOutButton.getLayoutParams().width = (int) (metricsHelper.getMetrics("btButton").width * 0.875);
        sellOutButton.getLayoutParams().height = (int) (metricsHelper.getMetrics("btButton").height * 0.875);
        sellOutTime = fullView.findViewById(R.id.sellOutTime);
        sellOutTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (metricsHelper.getMetrics("btButton").height / 6.5f * 0.875f));
        sellOutButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Without a connection, an info message is shown instead of the sell-out event.
                if (!isNetworkAvailable()) {
                    GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil()
                            .mes(R.string.in_app_shop_error_no_internet)
                            .get());
                } else {
                    GameEngineController.onEvent(EventType.SELL_OUT, null);
                }
                delayedReset();
            }
        });

        missionsButton = fullView.findViewById(R.id.missionsButton);
        missionsButton.getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        missionsButton.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        Glide.with(this)
                .load(R.drawable.bt_button_missions)
                .into(missionsButton);
        missionsButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (InteractiveController.getInstance().getStep() == 0) {
                    openMissionsActivity();
                }
                delayedReset();
            }
        });

        missionsCircle = fullView.findViewById(R.id.missionsCircle);
        missionsCircle.setImageBitmap(metricsHelper.getBitmap("icCircle"));

        missionsText = fullView.findViewById(R.id.tvNumber);

        infoButton = fullView.findViewById(R.id.infoMainButton);
        Glide.with(this)
                .load(R.drawable.btn_info_menu)
                .into(infoButton);
        infoButton.getLayoutParams().width = metricsHelper.getMetrics("btInfo").width;
        infoButton.getLayoutParams().height = metricsHelper.getMetrics("btInfo").height;

        ((ConstraintLayout.LayoutParams) infoButton.getLayoutParams()).setMargins(0, metricsHelper.getMetrics("btInfo").top, 0, 0);

        toolbarGroup = fullView.findViewById(R.id.toolbarGroup);
        toolbarGroup.getLayoutParams().height = (int) metricsHelper.getMetrics("toolbarGroup").height;

        phMoney = fullView.findViewById(R.id.phMoney);

        phGems = fullView.findViewById(R.id.phGems);

        phPopulation = fullView.findViewById(R.id.phPopulation);

        phLayoutPopulationConst = fullView.findViewById(R.id.phLayoutPopulation);

        phRating = fullView.findViewById(R.id.phRating);


        setToolbarIconClick(fullView.findViewById(R.id.phLayoutMoney), "phMoney", metricsHelper);

        setToolbarIconClick(fullView.findViewById(R.id.phLayoutGems), "phGems", metricsHelper);

        setToolbarIconClick(phLayoutPopulationConst, "phPopulation", metricsHelper);
        phLayoutPopulationConst.getLayoutParams().height = (int) metricsHelper.getMetrics("phPopulation").height;
        ((ConstraintLayout.LayoutParams) phLayoutPopulationConst.getLayoutParams()).setMargins(metricsHelper.getMetrics("phPopulation").left, metricsHelper.getMetrics("phPopulation").top, 0, 0);

        setToolbarIconClick(fullView.findViewById(R.id.phLayoutRating), "phRating", metricsHelper);

        phAnimationGold = fullView.findViewById(R.id.phAnimationGold);
        phAnimationLayout = fullView.findViewById(R.id.phAnimationLayout);
        phAnimationLayout.getLayoutParams().width = (int) metricsHelper.getMetrics("phMoney").width;
        phAnimationLayout.getLayoutParams().height = (int) metricsHelper.getMetrics("phMoney").height;
        ((ConstraintLayout.LayoutParams) phAnimationLayout.getLayoutParams()).setMargins(metricsHelper.getMetrics("phMoney").left + (int) metricsHelper.getMetrics("phMoney").height, metricsHelper.getMetrics("phMoney").top, 0, 0);

        phAnimationLayoutGems = fullView.findViewById(R.id.phAnimationLayoutGems);
        phAnimationLayout.getLayoutParams().height = metricsHelper.getMetrics("phGems").height;
        ((ConstraintLayout.LayoutParams) phAnimationLayoutGems.getLayoutParams()).setMargins(metricsHelper.getMetrics("phGems").left, metricsHelper.getMetrics("phGems").top, 0, 0);

        phBudget = fullView.findViewById(R.id.phBudget);

        phBudgetGrowth = fullView.findViewById(R.id.phBudgetGrowth);

        phAnimationGold.getLayoutParams().height = (int) metricsHelper.getMetrics("toolbarGroup").height;

        phBudgetGems = fullView.findViewById(R.id.phBudgetGems);

        // All four toolbar icons share the phGems bottom and right metrics.
        int iconBottom = (int) metricsHelper.getMetrics("phGems").bottom;
        int iconRight = (int) metricsHelper.getMetrics("phGems").right;

        imgMoney = fullView.findViewById(R.id.imgMoney);

        imgGems = fullView.findViewById(R.id.imgResourcesGems);

        imgPopulation = fullView.findViewById(R.id.imgPopulation);

        imgRating = fullView.findViewById(R.id.imgRate);

        this.setToolbarIcon(imgMoney, iconBottom, iconRight);
        this.setToolbarIcon(imgGems, iconBottom, iconRight);
        this.setToolbarIcon(imgPopulation, iconBottom, iconRight);
        this.setToolbarIcon(imgRating, iconBottom, iconRight);

        timeLeft = fullView.findViewById(R.id.timeLeft);
        ((ConstraintLayout.LayoutParams) timeLeft.getLayoutParams()).setMargins(0, 0, 0, (int) (metricsHelper.getMetrics("btInfo").height / 1.5));

        menuButton = fullView.findViewById(R.id.btMenu);
        this.setToolbarButtonPosition(menuButton, "btMenu", "btMenu2", metricsHelper);
        menuButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UserSettingsDialog settingsDialog = new UserSettingsDialog();
                KievanLog.main("AnyActivity -> show UserSettingsDialog");
                fragmentManager = getSupportFragmentManager();
                // Showing a DialogFragment after the state has been saved throws
                // IllegalStateException, so the dialog is skipped then. The tag lookup keeps a
                // second copy from opening on a quick double tap.
                if (!savedInstanceStateDone) {
                    if (fragmentManager.findFragmentByTag("settingsDialog") == null) {
                        settingsDialog.show(fragmentManager, "settingsDialog");
                    }
                }
                // During a tutorial step the menu button is unchecked again, even if the dialog
                // was shown.
                if (InteractiveController.getInstance().getStep() > 0) {
                    menuButton.setChecked(false);
                }
                delayedReset();
            }
        });

        researchProgressBar = fullView.findViewById(R.id.researchProgressBar);
        // The progress drawable must be a LayerDrawable with background, progress and
        // researchImage layers. The ClipDrawable reveals the progress bitmap from the start edge
        // in proportion to the bar's level.
        LayerDrawable progressImage = (LayerDrawable) researchProgressBar.getProgressDrawable();
        progressImage.setDrawableByLayerId(android.R.id.background, new BitmapDrawable(getResources(), metricsHelper.getBitmap("btResearch")));
        progressImage.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(new BitmapDrawable(getResources(), metricsHelper.getBitmap("btResearch2")), Gravity.START, ClipDrawable.HORIZONTAL));
        progressImage.setDrawableByLayerId(R.id.researchImage, new BitmapDrawable(getResources(), metricsHelper.getBitmap("btResearchIcon")));
        researchButton = fullView.findViewById(R.id.btResearch);
        this.setToolbarButtonPosition(researchButton, "btResearchButton", "btResearchButton", metricsHelper);
        researchButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (InteractiveController.getInstance().getStep() == 0) {
                    openFourResearch();
                }
                delayedReset();
            }
        });

        shopButton = fullView.findViewById(R.id.btShop);
        this.setToolbarButtonPosition(shopButton, "btShop", "btShop2", metricsHelper);
        shopButton.setOnClickListener(v -> openInAppShop());

        CalendarController calendarController = CalendarController.getInstance();
        pauseButton = fullView.findViewById(R.id.pauseButton);
        this.setToolbarButtonPosition(pauseButton, "btPause", "btPause2", metricsHelper);
        // Pause, play and accelerate act as one radio group. Each listener records its id in
        // CalendarController and lets updateSpeedChecked set the visual state.
        pauseButton.setToggle();
        pauseButton.setOnClickListener(v -> {
            CalendarController.getInstance().pauseGame();
            CalendarController.getInstance().setCheckedButton(R.id.pauseButton);
            updateSpeedChecked(R.id.pauseButton);
        });

        normalButton = fullView.findViewById(R.id.playButton);
        this.setToolbarButtonPosition(normalButton, "btNormal", "btNormal2", metricsHelper);
        normalButton.setToggle();
        normalButton.setOnClickListener(v -> {
            CalendarController get = CalendarController.getInstance();
            // The game only resumes when getIsDefeated is 0. The button is still recorded as
            // checked either way. Accelerated passes 1500, half the value used by normal play.
            if (get.getGameTime().getIsDefeated() == 0) {
                get.playGameWithSpeed(3000L);
            }
            get.setCheckedButton(R.id.playButton);
            updateSpeedChecked(R.id.playButton);
            // Persisted, so the play-button hint below is never built again once either play speed
            // has been pressed.
            sharedPreferences.edit().putBoolean("FirstPlayPress", true).apply();
        });

        acceleratedButton = fullView.findViewById(R.id.accelerateButton);
        this.setToolbarButtonPosition(acceleratedButton, "btAccelerated", "btAccelerated2", metricsHelper);
        acceleratedButton.setToggle();
        acceleratedButton.setOnClickListener(v -> {
            CalendarController get = CalendarController.getInstance();
            if (get.getGameTime().getIsDefeated() == 0) {
                get.playGameWithSpeed(1500L);
            }
            get.setCheckedButton(R.id.accelerateButton);
            updateSpeedChecked(R.id.accelerateButton);
            sharedPreferences.edit().putBoolean("FirstPlayPress", true).apply();
        });

        // automatic selection of speedy button to display back user choice
        if (calendarController.getCheckedButton() == R.id.accelerateButton) {
            pauseButton.setChecked(false);
            normalButton.setChecked(false);
            acceleratedButton.setChecked(true);
        } else if (calendarController.getCheckedButton() == R.id.playButton) {
            pauseButton.setChecked(false);
            normalButton.setChecked(true);
            acceleratedButton.setChecked(false);
        } else {
            pauseButton.setChecked(true);
            normalButton.setChecked(false);
            acceleratedButton.setChecked(false);
        }

        phDate = fullView.findViewById(R.id.phDate);
        ((ConstraintLayout.LayoutParams) phDate.getLayoutParams()).setMargins(0, metricsHelper.getMetrics("phDate").top, 0, 0);
        phDate.setBackground(new BitmapDrawable(getResources(), metricsHelper.getBitmap("phDate")));

        phFlag = fullView.findViewById(R.id.phFlag);
        ((ConstraintLayout.LayoutParams) phFlag.getLayoutParams()).setMargins(0, metricsHelper.getMetrics("phFlag").top, 0, 0);
        phFlag.setBackground(new BitmapDrawable(getResources(), metricsHelper.getBitmap("phFlag")));

        emblemBack = fullView.findViewById(R.id.emblemBack);
        emblemBack.setImageBitmap(metricsHelper.getBitmap("emblemBack"));

        emblemLarge = fullView.findViewById(R.id.emblemLarge);
        updateEmblem();
        emblemLarge.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (InteractiveController.getInstance().getStep() == 0) {
                    CalendarController.getInstance().stopGame();
                    GameEngineController.onEvent(EventType.PLAYER_COUNTRY_INFO, null);
                }
                delayedReset();
            }
        });

        newsView = fullView.findViewById(R.id.newsView);
        // The height is 1/20 of screen height and the top margin 1/4, which is 96 px and 480 px on
        // a 1920-px screen.
        newsView.getLayoutParams().height = DisplayMetricsHelper.screenHeight / 20;
        ((ConstraintLayout.LayoutParams) newsView.getLayoutParams()).setMargins(0, DisplayMetricsHelper.screenHeight / 4, 0, 0);

        newsView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
                if (isBandit) {
                    ((BaseActivity) GameEngineController.getContext()).openMap(banditTypeForNotification, false, null, -1);
                    banditTypeForNotification = null;
                }
            }
        });

        btToolbar = fullView.findViewById(R.id.btToolbar);
        toolbarShade = fullView.findViewById(R.id.toolbarShade);
        // 4% of screen height, 76 px on a 1920-px screen.
        btToolbar.getLayoutParams().height = (int) (DisplayMetricsHelper.screenHeight * 0.04);

        Glide.with(this)
                .load(R.drawable.bt_toolbar_open)
                .into(btToolbar);

        backgroundView = fullView.findViewById(R.id.backgroundView);
        robbersInfluenceButton = fullView.findViewById(R.id.icRobbersInfluence);

        // The screen's own layout goes into activityContent only after the base views are wired.
        // Views looked up after this line can come from either layout.
        inflater.inflate(layoutResId, activityContent, true);

        btGemsGold = fullView.findViewById(R.id.btGemsGold);
        btPlayerResources = fullView.findViewById(R.id.btPlayerResources);

        btGemsGold.setToggle();
        btPlayerResources.setToggle();

        this.setToolbarButtonPosition(btGemsGold, "btGemsGold", "btGemsGold2", metricsHelper);
        this.setToolbarButtonPosition(btPlayerResources, "btResources", "btResources2", metricsHelper);

        // Restores the side toggle. Anything other than btPlayerResources selects gems and gold.
        if (calendarController.getSideCheckedButton() == R.id.btPlayerResources) {
            btPlayerResources.setChecked(true);
            btGemsGold.setChecked(false);
        } else {
            btGemsGold.setChecked(true);
            btPlayerResources.setChecked(false);
        }

        pointerFirstCell = fullView.findViewById(R.id.toolPointRes);
        pointerSecondCell = fullView.findViewById(R.id.toolPointResTwo);
        pointerThirdCell = fullView.findViewById(R.id.toolPointResThree);

        countFirstCellConst = fullView.findViewById(R.id.toolTextRes);
        countSecondCell = fullView.findViewById(R.id.toolTextResTwo);
        countThirdCell = fullView.findViewById(R.id.toolTextResThree);

        resourceFirstCell = fullView.findViewById(R.id.toolIconRes);
        resourceSecondCell = fullView.findViewById(R.id.toolIconResTwo);
        resourceThirdCell = fullView.findViewById(R.id.toolIconResThree);

        // The three cells and both side toggles share this activity's onClick.
        fullView.findViewById(R.id.clickFirstCell).setOnClickListener(this);
        fullView.findViewById(R.id.clickSecondCell).setOnClickListener(this);
        fullView.findViewById(R.id.clickThreeCell).setOnClickListener(this);
        btGemsGold.setOnClickListener(this);
        btPlayerResources.setOnClickListener(this);

        // Margins are fractions of screen width: on a 1080-px screen the first cell gets 83 px at
        // the start and 56 px at the end.
        countFirstCellConst.getLayoutParams().height = (int) metricsHelper.getMetrics("phGems").height;
        ((ConstraintLayout.LayoutParams) countFirstCellConst.getLayoutParams()).setMargins(DisplayMetricsHelper.getScreenWidth() / 13, (int) metricsHelper.getMetrics("phGems").top, DisplayMetricsHelper.getScreenWidth() / 19, 0);

        ((ConstraintLayout.LayoutParams) countSecondCell.getLayoutParams()).setMarginStart(DisplayMetricsHelper.getScreenWidth() / 16);
        ((ConstraintLayout.LayoutParams) countSecondCell.getLayoutParams()).setMarginEnd(DisplayMetricsHelper.getScreenWidth() / 17);

        ((ConstraintLayout.LayoutParams) countThirdCell.getLayoutParams()).setMarginStart(DisplayMetricsHelper.getScreenWidth() / 17);
        ((ConstraintLayout.LayoutParams) countThirdCell.getLayoutParams()).setMarginEnd(DisplayMetricsHelper.getScreenWidth() / 15);

        // Only the Gdx-based screens get the extra toolbar setup.
        if (this instanceof BaseGdxActivity) {
            initGdxToolbar();
        }

        ImageView countryInfo = fullView.findViewById(R.id.icCountryInfo);
        countryInfo.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                CalendarController.getInstance().stopGame();
                GameEngineController.onEvent(EventType.PLAYER_COUNTRY_INFO, null);
                delayedReset();
            }
        });

        // Attaches the frame to the window. Until here none of the views above are on screen.
        super.setContentView(fullView);
        activityContent.invalidate();
        activityContent.setVisibility(View.VISIBLE);

        // Marks the UI as not loaded and blocks clicks before the tutorial starts, with the retry
        // counter reset for this layout.
        InteractiveController.getInstance().setUiLoaded(false);
        disableClicks();
        initTutorialTries = 0;
        this.initTutorial();
        // Until the player presses play for the first time, frame the play button with a hint
        if (!sharedPreferences.getBoolean("FirstPlayPress", false)) {
            // activity_container must be a ConstraintLayout that holds playButton, because the
            // hint frame is constrained to it.
            ConstraintLayout constraintLayout = findViewById(R.id.activity_container);

            ivPlayAnimFrame = new ImageView(this);
            // A size of 0 with constraints on all four sides makes the frame match playButton's
            // bounds, minus the 25 px start and 20 px bottom margins.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            params.setMargins(25, 0, 0, 20);
            ivPlayAnimFrame.setLayoutParams(params);
            ivPlayAnimFrame.setImageDrawable(getResources().getDrawable(R.drawable.bg_play_button_shape));

            // ConstraintSet refers to views by id, so the new view needs one before the set is
            // built.
            ivPlayAnimFrame.setId(View.generateViewId());
            ivPlayAnimFrame.bringToFront();
            // Stays hidden until startPlayAnimation runs.
            ivPlayAnimFrame.setVisibility(View.INVISIBLE);
            constraintLayout.addView(ivPlayAnimFrame);

            ConstraintSet constraintSet = new ConstraintSet();
            // Cloned after addView, so the set already includes the new frame. Cloning earlier
            // would drop its constraints on applyTo.
            constraintSet.clone(constraintLayout);
            constraintSet.connect(ivPlayAnimFrame.getId(), ConstraintSet.TOP, R.id.playButton, ConstraintSet.TOP);
            constraintSet.connect(ivPlayAnimFrame.getId(), ConstraintSet.BOTTOM, R.id.playButton, ConstraintSet.BOTTOM);
            constraintSet.connect(ivPlayAnimFrame.getId(), ConstraintSet.START, R.id.playButton, ConstraintSet.START);
            constraintSet.connect(ivPlayAnimFrame.getId(), ConstraintSet.END, R.id.playButton, ConstraintSet.END);
            constraintSet.applyTo(constraintLayout);
            startPlayAnimation();
        }
    }
}
