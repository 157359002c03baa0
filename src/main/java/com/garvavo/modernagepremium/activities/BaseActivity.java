package com.garvavo.modernagepremium.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.tasks.Task;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.RecyclerItemPopupAdapter;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.NewsController;
import com.garvavo.modernagepremium.controllers.SellOutInfoController;
import com.garvavo.modernagepremium.controllers.SettingsController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.BaseCloseableDialog;
import com.garvavo.modernagepremium.dialogs.GameOverDialog;
import com.garvavo.modernagepremium.dialogs.LoadingCloudSaveDialog;
import com.garvavo.modernagepremium.dialogs.LoadingDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.models.RecyclerViewCustom;
import com.garvavo.modernagepremium.models.SellOutInfo;
import com.garvavo.modernagepremium.models.Settings;
import com.garvavo.modernagepremium.repository.SellOutInfoRepository;
import com.garvavo.modernagepremium.repository.SettingsRepository;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.LocaleManager;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.widgets.CustomShapeButton;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.OutlineOpenSansTextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaseActivity extends AppCompatActivity implements MessagesUpdated, OnDayChanged, PopulationUpdated, MilitaryActionsUpdated, NewspaperUpdated,
        BillingProcessor.IBillingHandler, TutorialViewControl, UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener,
        View.OnClickListener, InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {

    private ImageView notificationButton;
    private ImageView infoButton;
    public FragmentManager fragmentManager;
    private ImageView robbersInfluenceButton;
    private CustomShapeButton pauseButton;
    private CustomShapeButton menuButton;
    private CustomShapeButton btPlayerResources;
    private CustomShapeButton btGemsGold;
    private CustomShapeButton normalButton;
    private CustomShapeButton acceleratedButton;
    private CustomShapeButton shopButton;
    protected ImageView messagesButton;
    private ImageView newspaperButton;
    private ImageView backButton;
    private ImageView emblemLarge;
    private ImageView emblemBack;
    private ImageView comesBack;
    private ImageView mapButton;
    protected ImageView meetingsButton;
    protected ImageView missionsButton;
    protected ImageView missionsCircle;
    protected ImageView btToolbar;
    protected View toolbar;
    protected ImageView toolbarShade;
    protected ImageView backgroundView;
    protected FrameLayout activityContent;
    protected InterceptorLayout fullView;
    private ImageView toolbarGroup;
    protected OpenSansTextView meetingsText;
    protected OpenSansTextView missionsText;
    private NewsTextView newsView;
    /**
     * Starts paused, and the game is treated as paused until something switches it.
     */
    public boolean paused = true;
    public static BanditType banditTypeForNotification;
    public static boolean isBandit;
    private static boolean isStart;
    public static boolean isWindowFocused = false;
    public static boolean isStartOpen = false;
    private boolean toolbarGdxClosed = false;
    public boolean isContinueMusic = false;
    boolean isButtonClicked;

    private int hours;
    private int minutes;

    /** Resources **/
    private ImageView imgMoney;
    private OpenSansTextView phMoney;
    private OpenSansTextView phRating;
    private OutlineOpenSansTextView phBudget;
    private ImageView imgPopulation;
    private OpenSansTextView phPopulation;
    private ImageView imgGems;
    private OpenSansTextView phGems;
    private ImageView imgRating;

    private OpenSansTextView timeLeft;
    /**
     * Static, so the remaining-time text is shared by all activity instances, and setTimeLeft
     * changes it for every one of them.
     */
    private static String timeLeftValue;
    public static boolean saveOnCooldown;

    private OutlineOpenSansTextView phBudgetGems;
    private OutlineOpenSansTextView phBudgetGrowth;
    private ImageView phFlag;
    private OpenSansTextView phDate;

    private Bitmap coverImage;


    /** Global objects **/
    protected SharedPreferences sharedPreferences;
    private GameEngineController gameController;
    private InAppShopController inAppShopController;
    private LoadingDialog loadingDialog;
    private LoadingRestartTask restartTask;
    private LoadingCloudSaveDialog loadingCloudSaveDialog;
    private BaseCloseableDialog baseCloseableDialog;
    protected static boolean isTutorialBackPressed;
    protected static boolean lastActivityMap;
    protected static Thread saveThread;
    protected int initTutorialTries;

    private BillingProcessor bp;
    /**
     * Static, so a cloud decision made in one activity is applied by whichever activity runs
     * runBackToSelectedToolBar.
     */
    private static DecisionType showCloud = DecisionType.NONE;
    private RecyclerViewCustom recyclerPopup;
    private ProgressBar researchProgressBar;
    private CustomShapeButton researchButton;
    private PopupWindow popupWindow;

    private List<DialogFragment> pendingDialogs;
    protected List<DialogFragment> pendingCloseDialogs;


    private View phLayoutPopulationConst;
    /** sale variables **/
    private OpenSansTextView countFirstCellConst;
    private OpenSansTextView countSecondCell;
    private OpenSansTextView countThirdCell;
    private OpenSansTextView sellOutTime;
    private ImageView pointerFirstCell;
    private ImageView pointerSecondCell;
    private ImageView pointerThirdCell;
    private ImageView resourceFirstCell;
    private ImageView resourceSecondCell;
    private ImageView resourceThirdCell;
    private GifImageView sellOutButton;

    private RecyclerItemPopupAdapter adapter;

    private int selectedCell;
    private boolean leaderboardIsShown;
    private GifDrawable sellOutAnimation;

    private int sellOutCountAnimation;

    /**
     * Marks today's sale as seen and saves it, then hides both the timer and the sale button.
     */
    private Runnable sellOutRunFinish = new Runnable() {
        @Override
        public void run() {
            SellOutInfo sellOutInfo = SellOutInfoController.getInstance().getSellOutInfo();
            sellOutInfo.setCurentDayVisited(true);
            new SellOutInfoRepository().update(sellOutInfo);
            sellOutTime.setVisibility(View.INVISIBLE);
            sellOutButton.setVisibility(View.INVISIBLE);
        }
    };

    /** Clicks the side toolbar button chosen in the cloud decision, then clears the decision **/
    public Runnable runBackToSelectedToolBar = () -> {
        if (showCloud == DecisionType.AGREED) {
            btPlayerResources.callOnClick();
        } else if (showCloud == DecisionType.DISAGREED) {
            btGemsGold.callOnClick();
        }
        // The decision is reset after one use, so a later run with no new decision clicks nothing.
        showCloud = DecisionType.NONE;
    };

    private boolean dialogLaunched;

    /** animations **/
    private GifImageView phAnimationGold;
    private LinearLayout phAnimationLayout;
    private LinearLayout phAnimationLayoutGems;
    private ImageView ivPlayAnimFrame;
    private AnimationDrawable notificationButtonAnimation;
    private GifImageView gifMissionsImage;
    private GifDrawable gifMissionsAnimation;
    private GifDrawable phMoneyAnimation;
    private ArrayList<Runnable> run;
    private ScheduledExecutorService executorService;

    public ArrayList<Runnable> getRun() {
        return run;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag is false from creation until onSaveInstanceState and is true after it, so
        // callers can tell when fragment transactions would lose state.
        savedInstanceStateDone = false;
        KievanLog.main("BaseActivity -> onCreate() <- " + this.getClass().getSimpleName());
        run = new ArrayList<>();
        // A single scheduler thread, so scheduled jobs run one at a time in submission order.
        executorService = Executors.newScheduledThreadPool(1);

        gameController = GameEngineController.getInstance(this);

        isStart = true;
        gameController.setBackPressedActive(false);
        // The Handler is bound to the main looper because onCreate runs on the main thread. Back
        // stays disabled until it fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gameController.setBackPressedActive(true);
            }
        }, 300L);

        // The screen stays on while this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pendingDialogs = new ArrayList<>();
        pendingCloseDialogs = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();

        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> onCreate() == FALSE, " + savedInstanceStateDone);

        /** In app **/
        inAppShopController = gameController.getInAppShopController();

        // Without the shop or settings controller the game state cannot be used, so the app is
        // restarted from the splash screen.
        if (inAppShopController == null || gameController.getSettingsController() == null) {
            reloadApp();
        } else {
            TimerController.post(() -> initBillingProcessor());

            sharedPreferences = getApplicationContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);

            /* check locale change */
            String locale;
            Context context = GameEngineController.getContext();
            // Configuration.getLocales() exists only from API 24. Older versions read the single
            // locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0).toString();
            } else {
                locale = context.getResources().getConfiguration().locale.toString();
            }

            NewsController newsController = gameController.getNewsController();
            // Locales are compared by their full string, so "en_US" and "en_GB" count as a change.
            if (newsController != null && !locale.equals(newsController.getLocale())) {
                newsController.setLocale(locale);
                newsController.removeTopMessage();
            }
        }

        // Saved games require the Drive app-folder scope in addition to the default games sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();

        GoogleSignIn.getClient(this, gso);

        // Sign-in is attempted only after the first game has been set up with a selected country.
        if (sharedPreferences.getBoolean("FirstLoadGameSelectCountry", false)) {
            if (!GameServicesController.getInstance().checkIfSignedIn(BaseActivity.this)) {
                signInSilently();
                KievanLog.google("Base Activity -> onCreate() -> not signed in, Silent sign in...");
            } else {
                KievanLog.google("Base Activity -> onCreate() -> already signed in, Silent sign in NOT performed");
                // An account already signed in is passed straight to onConnected, which skips the
                // silent sign-in round trip.
                onConnected(GoogleSignIn.getLastSignedInAccount(this));
            }
        }
    }

    public FrameLayout getActivityContent() {
        return activityContent;
    }

    private void initBillingProcessor() {
        // The key and merchant id come from string resources. Owned purchases are then reloaded so
        // earlier purchases are restored.
        bp = BillingProcessor.newBillingProcessor(this,
                getString(R.string.google_play_license_key),
                getString(R.string.google_play_merchant_id),
                this);

        bp.initialize();
        bp.loadOwnedPurchasesFromGoogle();
    }

    public String getTimeLeftValue() {
        return timeLeftValue;
    }

    private void setTimeLeft(String value){
        timeLeftValue = value;
    }

    public BillingProcessor getBp() {
        return bp;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        // Wrapping the base context here makes every resource lookup in this activity use the
        // locale chosen by LocaleManager.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    public void reloadApp() {
        KievanLog.main("BaseActivity -> reloadApp()");

        Intent intent = new Intent(GameEngineController.getContext(), SplashActivity.class);
        // With CLEAR_TOP, if SplashActivity is already in the task, the activities above it are
        // finished instead of another copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        savedInstanceStateDone = true;
        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> onSaveInstanceState() == TRUE, " + savedInstanceStateDone);
    }

    public boolean savedInstanceStateDone;

    @Override
    public void onBackPressed() {
        // Back is ignored for 300 ms after onCreate, and while the map is active, unless the
        // controller's context is a BaseGdxActivity.
        if (GameEngineController.getInstance().isBackPressedActive()
                && (GameEngineController.getContext() instanceof BaseGdxActivity
                || !GameEngineController.getInstance().isMapActive())) {
            // A non-zero step means the tutorial is running. A press it does not allow is
            // swallowed completely, and the activity is not closed.
            if (InteractiveController.getInstance().getStep() != 0) {
                if (InteractiveController.getInstance().isBackAllowed()) {
                    // Tutorial back presses are debounced. The flag is static, so a press in a
                    // newly created activity within 500 ms of the last one is also dropped.
                    if (backClickTutorial) {
                        return;
                    }
                    backClickTutorial = true;
                    isBackPressed = true;
                    isTutorialBackPressed = true;
                    InteractiveController.getInstance().approveAction();
                    new Handler().postDelayed(() -> backClickTutorial = false,500);
                    super.onBackPressed();
                } else {
                    return;
                }
            }
            // isBackPressed is set before the tutorial branch calls super.onBackPressed(), so this
            // second call is skipped on the same press. Nothing in this class clears it again.
            if (!isBackPressed) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Static so the debounce is not reset when the activity is recreated.
     */
    private static boolean backClickTutorial = false;
    public boolean isBackPressed = false;

    public void restartGame(boolean isTimerEnd) {
        gameController.setRestartInProcess(true);
        disableClicks();

        Handler handler = new Handler();
        // The body always runs on a later pass of the main looper. When the timer has ended it
        // waits 1000 ms, otherwise 0 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // GameOverDialog is left open. Every other dialog is closed before the settings
                // are reset.
                dismissAllDialogs(getSupportFragmentManager());

                sharedPreferences.edit().putBoolean("RestartLoadingStatus", true).apply();

                if (GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)) {
                    // Update highscore
                    submitHighScore();

                    // The start date becomes the current day, and tomorrow is one calendar day
                    // after it. For example, a restart on the 31st sets tomorrow to the 1st of the
                    // next month.
                    UserSettingsController.setIsStartDate(new GregorianCalendar());
                    UserSettingsController.SaveFirstDate();
                    CalendarController.getInstance().tomorrow = UserSettingsController.getIsStartDate();
                    CalendarController.getInstance().tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                }

                SettingsController settingsController = GameEngineController.getInstance().getSettingsController();
                Settings settings = settingsController.getSettings();
                UserSettingsController.init();
                GameEngineController.setMainToolBarIsVisible(true);

                CalendarController.getInstance().switchToPauseButton();
                CalendarController.getInstance().setSideCheckedButton(R.id.btGemsGold);

                // Step 1 starts the tutorial from the beginning, and step 0 means no tutorial. The
                // settings are stored in memory and persisted before the restart task starts.
                if (UserSettingsController.isLaunchTutorial()) {
                    settings.setTutorialStep(1);
                } else {
                    settings.setTutorialStep(0);
                }
                settingsController.setSettings(settings);
                new SettingsRepository().update(settings);

                restartTask = new LoadingRestartTask();
                loadingDialog = new LoadingDialog();
                restartTask.execute();

                // This flag is written after execute() has been called, so the task may already be
                // running when it is set.
                sharedPreferences.edit().putBoolean("NewGameLoadingStatus", true).apply();
            }
        }, isTimerEnd ? 1000 : 0);
    }


    protected void restartGameIfError() {
        KievanLog.main("BaseActivity -> restartGameIfError() checking...");
        // Returns early only when a restart is already running and a loading dialog exists. A
        // restart flag without a dialog still lets a new restart start.
        if (GameEngineController.getInstance().isRestartInProcess() && loadingDialog != null){
            return;
        }

        KievanLog.main("restartGameIfError() ERROR IN MAIN RESOURCES, RESTARTING GAME...");

        CalendarController.getInstance().stopGame();
        sharedPreferences.edit().putBoolean("RestoreLoadingStatus", true).apply();

        // The restart flag is set only when the shop controller exists, which matches the onCreate
        // condition for a usable controller.
        if (inAppShopController != null) {
            gameController.setRestartInProcess(true);
        }

        restartTask = new LoadingRestartTask();
        loadingDialog = new LoadingDialog();
        restartTask.execute();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            GameEngineController.runOnUiThread(() -> {
                    // Restart the task again if the loading dialog has not been shown in time
                    Runnable runnable = () -> {
                        // Retries once only. If the loading dialog still has not been added 1.5 s
                        // after the first attempt, the task is cancelled and rebuilt with a fresh
                        // dialog. The retried task does not schedule a further check.
                        if (!loadingDialog.isAdded()){
                            if (restartTask != null){
                                restartTask.cancel(true);
                                if (inAppShopController != null) {
                                    gameController.setRestartInProcess(true);
                                }
                                restartTask = new LoadingRestartTask();
                                loadingDialog = new LoadingDialog();
                                restartTask.execute();
                            }
                        }
                    };

                    new Handler(Looper.getMainLooper()).postDelayed(runnable, 1500);
            });
        }
    }

    protected void fullRestartGameIfError() {
        KievanLog.main("BaseActivity -> fullRestartGameIfError() checking...");
        // Uses the same guard as restartGameIfError, but recovers by going back through
        // SplashActivity instead of restarting the task here.
        if (GameEngineController.getInstance().isRestartInProcess() && loadingDialog != null){
            return;
        }

        KievanLog.main("restartGameIfError() ERROR IN GAME LOAD, RESTARTING GAME...");
        reloadApp();

    }

    public void dismissAllDialogs(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null)
            return;

        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                if (fragment instanceof DialogFragment && !(fragment instanceof GameOverDialog)) {
                    DialogFragment dialogFragment = (DialogFragment) fragment;
                    // Uses dismissAllowingStateLoss so dialogs can still be closed after
                    // onSaveInstanceState has run.
                    dialogFragment.dismissAllowingStateLoss();
                }
                //Recursively in the case of nested fragments
                dismissAllDialogs(fragment.getChildFragmentManager());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing processor is created on a posted task in onCreate. A result can arrive
        // before that task runs, so it is created here if it is still missing.
        if (bp == null) {
            initBillingProcessor();
        }

        //----- IN-APP backend
        if (!bp.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);

        }

        //----- GOOGLE SIGN-in
        // The signed in account is stored in the result.
        if (requestCode == 9001) {
            //--- Google Sign-in
            KievanLog.google("Base Activity -> onActivityResult() -> Google sign in: started...");


            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                GamesClient gamesClient = Games.getGamesClient(this, account);
                View popupView = this.findViewById(R.id.popupView);
                // Play Games popups are shown inside R.id.popupView, anchored at the bottom
                // centre.
                gamesClient.setViewForPopups(popupView);
                gamesClient.setGravityForPopups(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                onConnected(account);

                if (AchievementController.getController() != null) {
                    AchievementController.getController().resetGlobalAchievements();
                }
            } catch (ApiException e) {
                String message = e.getMessage();
                // If the exception has no message, the status code is logged instead, for example
                // "Error, status code: 12501".
                if (message == null || message.isEmpty()) {
                    message = "Error, status code: " + e.getStatusCode();
                }

                onDisconnected();

                KievanLog.google("Google Api ERROR: " + message);
            }

        }
        //----- GOOGLE DRIVE, load save from google cloud

        else if (intent != null && intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)) {
            // Load a snapshot.

            GameEngineController.onEvent(EventType.PAUSE_CONFIRM_DIALOG,
                    new BundleUtil()
                            .mes(R.string.cloud_warning)
                            .confirm(StorageListener.put(() -> {
                                // The snapshot is loaded only when no restart has started while
                                // the confirmation dialog was open. Cancelling the dialog resumes
                                // the game.
                                if (!gameController.isRestartInProcess()) {
                                    loadSnapshot(intent);
                                }
                            }))
                            .negate(StorageListener.put(() -> CalendarController.getInstance().resumeGame()))
                            .get());
        } else if (intent != null && intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)) {
            // A request for a new snapshot saves the current game to the cloud, with its own
            // loading dialog.
            CloudLoadingSaveTask cloudLoadingSaveTask = new CloudLoadingSaveTask();
            loadingCloudSaveDialog = new LoadingCloudSaveDialog();
            cloudLoadingSaveTask.execute(this);
        } else {
            // Every request code resumes the game. The listed codes currently take the same path
            // as the default.
            switch (requestCode) {
                case 9003:
                case 9004:
                case 9009:
                    CalendarController.getInstance().resumeGame();
                    break;
                default:
                    CalendarController.getInstance().resumeGame();
                    break;
            }
        }
    }
}
