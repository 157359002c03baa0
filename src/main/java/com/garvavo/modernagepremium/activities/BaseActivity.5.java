package com.garvavo.modernagepremium.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.RecyclerItemPopupAdapter;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.PopupController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.RecyclerViewCustom;
import com.garvavo.modernagepremium.services.BackgroundMusicService;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.LawsUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.CustomShapeButton;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import pl.droidsonroids.gif.GifDrawable;

public class BaseActivity extends AppCompatActivity implements MessagesUpdated, OnDayChanged,
        PopulationUpdated, MilitaryActionsUpdated, NewspaperUpdated, BillingProcessor.IBillingHandler,
        TutorialViewControl, UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener, View.OnClickListener,
        InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {

    /**
     * These static fields are shared by every activity instance, not kept per screen.
     */
    private static boolean isStart;
    public boolean savedInstanceStateDone;
    public boolean paused = true;
    public boolean isContinueMusic = false;
    /**
     * Static so it carries over to the next activity; onResume resumes the game and clears it.
     */
    protected static boolean lastActivityMap;
    protected static Thread saveThread;
    public static boolean saveOnCooldown;
    public static boolean isStartOpen = false;
    private static DecisionType showCloud = DecisionType.NONE;

    public FragmentManager fragmentManager;

    protected SharedPreferences sharedPreferences;

    private GameEngineController gameController;
    private ScheduledExecutorService executorService;

    private BillingProcessor bp;

    protected InterceptorLayout fullView;
    private PopupWindow popupWindow;

    private RecyclerViewCustom recyclerPopup;
    private RecyclerItemPopupAdapter adapter;

    private InAppShopController inAppShopController;
    private boolean leaderboardIsShown;

    private LoadingRestartTask restartTask;
    private GifDrawable sellOutAnimation;

    protected List<DialogFragment> pendingCloseDialogs;
    private List<DialogFragment> pendingDialogs;

    private CustomShapeButton acceleratedButton;
    private CustomShapeButton normalButton;
    private CustomShapeButton pauseButton;
    private CustomShapeButton shopButton;

    private OpenSansTextView countFirstCellConst;
    private OpenSansTextView countSecondCell;
    private OpenSansTextView countThirdCell;

    private OpenSansTextView phDate;
    private OpenSansTextView phGems;
    private OpenSansTextView phMoney;
    private OpenSansTextView phRating;

    private ImageView pointerFirstCell;
    private ImageView pointerSecondCell;
    private ImageView pointerThirdCell;

    private ImageView resourceFirstCell;
    private ImageView resourceSecondCell;
    private ImageView resourceThirdCell;

    private ProgressBar researchProgressBar;

    private int hours;
    private int minutes;

    /**
     * AGREED opens the resources tab and DISAGREED the gems tab; the decision is always reset to
     * NONE, so it acts once.
     */
    public Runnable runBackToSelectedToolBar = () -> {
        if (BaseActivity.showCloud == DecisionType.AGREED) {
            btPlayerResources.callOnClick();
        } else if (BaseActivity.showCloud == DecisionType.DISAGREED) {
            btGemsGold.callOnClick();
        }
        BaseActivity.showCloud = DecisionType.NONE;
    };

    @Override
    protected void onResume() {
        KievanLog.main("BaseActivity -> onResume() <- " + getClass().getSimpleName());
        super.onResume();

        savedInstanceStateDone = false;
        paused = false;

        GameEngineController.getInstance().setControllerRestarted(false);

        // The two flags above are reset even during a restart; everything after this point is
        // skipped until the restart finishes.
        if (GameEngineController.getInstance().isRestartInProcess()) {
            return;
        }

        CalendarController calendarController = CalendarController.getInstance();

        if (calendarController.getGameTime().getIsDefeated() == 1) {
            KievanLog.main("BaseActivity -> onStart -> Game is in defeated state, show dialog");
            calendarController.pauseGame();

            // A missing cause counts as population; the event's boolean is true only for that
            // cause.
            String cause = sharedPreferences.getString("DefeatCause", "POPULATION");
            onEvent(EventType.DEFEAT,
                    new BundleUtil().bool(cause.equals("POPULATION")).get());
        }

        populationChanged();
        playerBudgetUpdated();
        updateGemsUI();
        checkBanditsInfluence();
        runOnUiThread(() -> {
            updateRatingUI();
            updateNewsUI();
            updateResearchUI();
            updateAddingToolbarAdapter();
            updateSelectedAdditionalToolbar();
        });

        if (fullView != null) {
            ViewGroup container = fullView.findViewById(R.id.activity_container);
            PopupController.getInstance().setParentRoot(container);
        }

        updateCalendarView(calendarController.getCurrentDateString());
        updateGameSpeed(calendarController.getCheckedButton());
        GameEngineController.bindContext(this);

        boolean mapLoading = gameController.isMapLoading();

        // Resumes only outside a no-tap period and map loading; a no-tap period is cleared without
        // resuming, and nothing changes while the map loads. The two checks below can still resume
        // in either case.
        if (!(calendarController.isNoTapPeriod() || mapLoading)) {
            calendarController.resumeGame();
        } else if (!mapLoading) {
            calendarController.setNoTapPeriod(false);
        }

        // Returning from the map always resumes, even during a no-tap period; the flag is consumed
        // here.
        if (lastActivityMap) {
            calendarController.resumeGame();
            lastActivityMap = false;
        }

        if (leaderboardIsShown) {
            CalendarController.getInstance().resumeGame();
            leaderboardIsShown = false;
        }

        isContinueMusic = false;

        // Flips the pointer images vertically on every resume.
        pointerFirstCell.setScaleY(-1);
        pointerSecondCell.setScaleY(-1);
        pointerThirdCell.setScaleY(-1);

        if (inAppShopController.isPurchaseInProcess()) {
            inAppShopController.setPurchaseInProcess(false);
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (sharedPreferences.getBoolean("NewspaperAnimation", false)) {
            runOnUiThread(this::startNewspaperAnimation);
        } else {
            runOnUiThread(this::stopNewspaperAnimation);
        }

        updateMessagesButton();

        GameServicesController.getInstance().checkIfSignedIn(this);

        if (UserSettingsController.isPlayMusic() && BackgroundMusicService.destroyServise) {
            UserSettingsController.playBackgroundMusic();
        } else if (UserSettingsController.bugfixMusic) {
            UserSettingsController.init();
            UserSettingsController.bugfixMusic = false;
        }
        addTimerForSellOut();
        onPendingMeetingsUpdated();
        // Without a first start date the clock check is skipped entirely.
        if (UserSettingsController.getUserFirstStartDate() != null) {
            // Sets tomorrow to one day after the first start date; it is the reference for the
            // clock check below.
            CalendarController.getInstance().tomorrow = UserSettingsController.getUserFirstStartDate();
            CalendarController.getInstance().tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            // Milliseconds from now until first start plus one day; integer division truncates, so
            // 23 h 59 min counts as 23 and stays in the normal branch.
            long difference = CalendarController.getInstance().tomorrow.getTime().getTime() - new GregorianCalendar().getTime().getTime();
            // The device clock is set earlier than the first start date
            if (difference / (60 * 60 * 1000) >= 24) {
                if (!CalendarController.getInstance().isErrorTime) {
                    CalendarController.getInstance().now = new GregorianCalendar();
                    // Calendar.set is lenient here, so out-of-range fields roll over: a minute of
                    // 50 + 20 = 70 becomes the next hour plus 10, and a day-of-month of 0 becomes
                    // the last day of the previous month.
                    CalendarController.getInstance().now.set(
                            CalendarController.getInstance().tomorrow.get(Calendar.YEAR),
                            CalendarController.getInstance().tomorrow.get(Calendar.MONTH),
                            CalendarController.getInstance().tomorrow.get(Calendar.DAY_OF_MONTH) - 1,
                            CalendarController.getInstance().tomorrow.get(Calendar.HOUR_OF_DAY) + hours,
                            CalendarController.getInstance().tomorrow.get(Calendar.MINUTE) + minutes,
                            CalendarController.getInstance().tomorrow.get(Calendar.SECOND)
                    );
                    // The flag makes this block run once per wrong-clock period; the offsets are
                    // stored so a later start can rebuild "now" after the process is gone.
                    CalendarController.getInstance().isErrorTime = true;
                    GameEngineController.getShared().edit().putInt("LastHour", hours).apply();
                    GameEngineController.getShared().edit().putInt("LastMinute", minutes).apply();
                    UserSettingsController.SaveNowDate(CalendarController.getInstance().now);
                } else if (CalendarController.getInstance().now == null) {
                    CalendarController.getInstance().now = new GregorianCalendar();
                    hours = GameEngineController.getShared().getInt("LastHour", 0);
                    minutes = GameEngineController.getShared().getInt("LastMinute", 0);
                    CalendarController.getInstance().now.add(Calendar.HOUR_OF_DAY, hours);
                    CalendarController.getInstance().now.add(Calendar.MINUTE, minutes);
                    CalendarController.getInstance().isErrorTime = true;
                }
                // Runs whether the offsets were just computed or restored.
                TimerController.getInstance().startWrongTime();
            } else {
                CalendarController.getInstance().isErrorTime = false;
                if (CalendarController.getInstance().now == null) {
                    CalendarController.getInstance().now = new GregorianCalendar();
                }
                // Only the minute and hour-of-day fields are compared, not elapsed time: a saved
                // 23:50 and a clock of 00:10 give minutes 40 and hours 23. These offsets feed the
                // wrong-clock branch on a later resume.
                minutes = new GregorianCalendar().get(Calendar.MINUTE) - CalendarController.getInstance().now.get(Calendar.MINUTE);
                if (minutes < 0) {
                    minutes = -minutes;
                }
                hours = new GregorianCalendar().get(Calendar.HOUR_OF_DAY) - CalendarController.getInstance().now.get(Calendar.HOUR_OF_DAY);
                if (hours < 0) {
                    hours = -hours;
                }
            }
            updateTimerText();
        } else {
            isStart = false;
        }
        // Only the first war-end entry is handled per resume, and only while its country still
        // exists.
        if(InvasionController.getInstance().getWarEndDialogItem().size()>0){
            if(GameEngineController.getInstance().getCountriesController().
                    getCountryById(InvasionController.getInstance().getWarEndDialogItem().get(0).getCountryId())!=null){
                GameEngineController.onEvent(EventType.WAR_END,
                        new BundleUtil().id(InvasionController.getInstance().getWarEndDialogItem().get(0).getWarId()).get());
            }
        }
        GameEngineController.getInstance().showGemsMadnessDialog();
        updateMissionsButton();
        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> " + "onResume() == FALSE, " + this.savedInstanceStateDone);
        militaryActionsUpdated();
    }

    /**
     * Shows the additional toolbar when the resources side button is checked, otherwise the main
     * toolbar.
     */
    public void updateResourcesToolbar() {
        if (CalendarController.getInstance().getSideCheckedButton() == R.id.btPlayerResources) {
            toggleAddToolbar();
        }else {
            toggleMainToolbar();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        savedInstanceStateDone = false;

        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> "
                + "onResumeFragments() == FALSE, " + this.savedInstanceStateDone);

        if (pendingDialogs != null && pendingDialogs.size() > 0) {
            KievanLog.main("BaseActivity -> onResumeFragments() -> showing "
                    + pendingDialogs.size() + " pending dialogs");

            // Walks backwards so remove(i) never shifts an entry not yet visited; it stops once
            // state is saved, because a fragment commit after onSaveInstanceState throws, and the
            // rest stay queued for the next resume.
            for (int i = pendingDialogs.size() - 1; i >= 0; i--) {
                if (!savedInstanceStateDone) {
                    pendingDialogs.get(i).show(fragmentManager, "dialog");
                    pendingDialogs.remove(i);
                } else {
                    break;
                }
            }
        }

        if (pendingCloseDialogs != null && pendingCloseDialogs.size() > 0) {
            KievanLog.main("BaseActivity -> onResumeFragments() -> closing "
                    + pendingCloseDialogs.size() + " pending dialogs needs to be closed");

            // Dialogs with no fragment manager are not attached yet and stay in the list for a
            // later pass.
            for (int i = pendingCloseDialogs.size() - 1; i >= 0; i--) {
                if (pendingCloseDialogs.get(i) != null && pendingCloseDialogs.get(i).getFragmentManager() != null) {
                    pendingCloseDialogs.get(i).dismiss();
                    pendingCloseDialogs.remove(i);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The billing processor is released before the superclass teardown.
        if (bp != null) {
            bp.release();
        }

        super.onDestroy();

        KievanLog.main("BaseActivity -> onDestroy() <- " + getClass().getSimpleName());

        // Stops the executor from taking new tasks; tasks already running are not interrupted.
        executorService.shutdown();

        GameEngineController.getInstance().getSettingsController();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set before saving and pausing so dialogs requested from here on are queued instead of
        // shown.
        savedInstanceStateDone = true;

        // No save while a restart task is running.
        if (restartTask == null || restartTask.getStatus() != AsyncTask.Status.RUNNING) {
            saveGame(false, true);
        }

        paused = true;

        KievanLog.main("BaseActivity -> onPause() <- " + getClass().getSimpleName());

        // Music stops unless a caller set isContinueMusic before leaving; onResume resets it to
        // false.
        if (!isContinueMusic) {
            UserSettingsController.close();
        }

        CalendarController calendarController = CalendarController.getInstance();
        calendarController.saveLastSpeed();
        calendarController.pauseGame();
        saveStateAnimateMilitaryAnimate();
        isStartOpen = false;

        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> "
                + "onPause() == TRUE, " + this.savedInstanceStateDone);
    }

    private void saveStateAnimateMilitaryAnimate() {
        if (TimerController.getInstance().isActivateState()) {
            TimerController.getInstance().setActivateState(false);
            TimerController.getInstance().removeAnimate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        KievanLog.main("BaseActivity -> onStop() <- " + getClass().getSimpleName());

        if (sellOutAnimation != null) {
            sellOutAnimation.seekToFrame(0);
            sellOutAnimation.stop();
        }
        // Applies a pending toolbar choice now and cancels its scheduled run so it cannot fire
        // after the activity stops.
        if (showCloud != DecisionType.NONE) {
            runBackToSelectedToolBar.run();
            TimerController.removeCallbacks(runBackToSelectedToolBar);
        }

        shopButton.setChecked(false);
        tutorialBackgroundRestartWindow();
        UpdatesListener.remove(this);
    }

    /**
     * forceSave bypasses only the cooldown; a live save thread or a restart still blocks the
     * threaded save. The cooldown is static and shared by all activities, and this method only
     * ever sets it.
     */
    public void saveGame(boolean forceSave, boolean fastSave) {
        if (!saveOnCooldown || forceSave) {
            if ((saveThread == null || !saveThread.isAlive()) && !gameController.isRestartInProcess()) {
                KievanLog.main("BaseActivity -> saveGame() -> "
                        + "Save available and save thread dead, starting save");

                // Runs at minimum priority so saving competes less with the UI thread.
                saveThread = new Thread(() -> GameEngineController.saveGame(fastSave));
                saveThread.setPriority(Thread.MIN_PRIORITY);
                saveThread.start();

                saveOnCooldown = true;
                TimerController.getInstance().startSaveGame();

                return;
            }
        }

        // When no threaded save starts, pending changes are still written through
        // executeUpdateToDB, except during a restart.
        if (!gameController.isRestartInProcess()) {
            GameEngineController.executeUpdateToDB();

            if (saveOnCooldown) {
                KievanLog.main("BaseActivity -> saveGame() -> Save not available, on cooldown!");
            } else {
                KievanLog.main("BaseActivity -> saveGame() -> Save Thread alive, skipping saving");
            }
        }
    }

    /**
     * Any id other than accelerate or play selects pause.
     */
    public void updateGameSpeed(int id) {
        if (fullView != null) {
            runOnUiThread(() -> {
                if (id == R.id.accelerateButton) {
                    acceleratedButton.callOnClick();
                } else if (id == R.id.playButton) {
                    normalButton.callOnClick();
                } else {
                    pauseButton.callOnClick();
                }
            });
        }
    }

    /**
     * A no-tap period always shows pause; an id matching no button leaves all three unchanged.
     */
    public void updateSpeedChecked(int id) {
        if (CalendarController.getInstance().isNoTapPeriod()) {
            id = R.id.pauseButton;
        }

        switch (id) {
            case R.id.pauseButton:
                pauseButton.setChecked(true);
                normalButton.setChecked(false);
                acceleratedButton.setChecked(false);
                break;
            case R.id.playButton:
                pauseButton.setChecked(false);
                normalButton.setChecked(true);
                acceleratedButton.setChecked(false);
                break;
            case R.id.accelerateButton:
                pauseButton.setChecked(false);
                normalButton.setChecked(false);
                acceleratedButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onDayChanged(Date date) {
        UpdatesListener.update(PopulationUpdated.class);

        UpdatesListener.update(LawsUpdated.class);

        playerBudgetUpdated();
        updateDateUI(date);
        runOnUiThread(() -> {
            updateRatingUI();
            updateNewsUI();
            updateResearchUI();
            updateAddingToolbarAdapter();
            updateSelectedAdditionalToolbar();
        });
    }

    private void updateDateUI(Date date) {
        String month = (String) DateFormat.format("MM", date);
        String day = (String) DateFormat.format("dd", date);
        // Fires on January 1 of every year except 2010; the date parts are compared as formatted
        // strings.
        if (month.equals("01") && day.equals("01") && !((String) DateFormat.format("yyyy", date)).equals("2010")) {
            submitHighScore();
        }
        updateCalendarView(DateFormatHelper.formatDate(date));
    }

    public void playerBudgetUpdated() {
        if (isToolbarNotUpdate()) {
            return;
        }

        PlayerCountry playerCountry = PlayerCountry.getInstance();
        BigDecimal income = BigDecimal.valueOf(playerCountry.getMainResources().getBudgetGrowth().doubleValue());
        BigDecimal gold = playerCountry.getResourcesByType(OtherResourceType.GOLD);

        String incomeText = NumberHelp.get(income);
        String goldText = NumberHelp.get(gold);

        Spanned formattedString;
        // Zero income falls into the red branch and gets no plus sign.
        if (income.compareTo(BigDecimal.ZERO) > 0) {
            formattedString = Html.fromHtml(goldText + "<font color='green' ><small><small><sup> +" + incomeText + "</sup></small></small></font>");
        } else {
            formattedString = Html.fromHtml(goldText + "<font color='red'> <small><small><sup> " + incomeText + "</sup></small></small></font>");
        }
        runOnUiThread(() -> phMoney.setText(formattedString));
    }

    public void updateGemsUI() {
        if (isToolbarNotUpdate()) {
            return;
        }

        runOnUiThread(() -> NumberHelp.set(phGems, PlayerCountry.getInstance().getResourcesByType(IndustryType.GEMS)));
    }

    public void updateCalendarView(String date) {
        if (gameController.isRestartInProcess() || gameController.isControllerRestarted() || fullView == null) {
            return;
        }

        runOnUiThread(() -> {
            updateSpeedChecked(CalendarController.getInstance().getCheckedButton());
            phDate.setText(date);
        });
    }

    public void updateRating() {
        runOnUiThread(this::updateRatingUI);
    }

    public void updateRatingUI() {
        if (isToolbarNotUpdate()) {
            return;
        }

        // Rounded rating bands: 30 and above white, 10 to 29 steady dark red, below 10 blinking.
        long rating = Math.round(PlayerCountry.getInstance().getMainResources().getRating());
        phRating.setText(String.valueOf(rating));

        if (rating < 30 && rating >= 10) {
            phRating.setTextColor(getResources().getColor(R.color.colorDarkRed));
            TimerController.getInstance().cancelUpdateRatingDown();
        } else if (rating < 10) {
            // Blink the rating between red and white while it is very low
            TimerController.getInstance().startUpdateRatingDown(StorageListener.put(new ConfirmPositive() {
                // Starts false, so the first tick turns the text white, the next dark red, and so
                // on.
                boolean color = false;

                @Override
                public void onPositive() {
                    if (color) {
                        phRating.setTextColor(getResources().getColor(R.color.colorDarkRed));
                    } else {
                        phRating.setTextColor(getResources().getColor(R.color.colorWhite));
                    }
                    color = !color;
                }
            }));
        } else {
            phRating.setTextColor(getResources().getColor(R.color.colorWhite));
            TimerController.getInstance().cancelUpdateRatingDown();
        }
    }

    private void updateNewsUI() {
        onNewsUpdated();
    }

    private void updateResearchUI() {
        if (gameController.isRestartInProcess() || gameController.isControllerRestarted() || fullView == null) {
            return;
        }

        BigResearchType bigResearch = PlayerCountry.getInstance().getCurrentResearch();

        if (bigResearch != BigResearchType.RESEARCH_NOTHING && bigResearch != null) {
            // Maps research percent 0..100 onto 5..95, so a started research always shows some
            // progress; for example 50% gives 45 + 5 = 50, which is then shown as 51, so a running
            // research never sits at exactly 50.
            int progress = (int) (BigResearchController.getInstance().getProcentProgress(bigResearch) * 0.9) + 5;
            researchProgressBar.setProgress(progress == 50 ? 51 : progress);
        } else {
            researchProgressBar.setProgress(0);
        }
    }

    private void updateSelectedAdditionalToolbar() {
        // The additional toolbar cells are refreshed only when it, not the main toolbar, is
        // visible.
        if (gameController.isRestartInProcess() || GameEngineController.isMainToolBarIsVisible()) {
            return;
        }

        updateSelectToolbar(1, countFirstCellConst, resourceFirstCell);
        updateSelectToolbar(2, countSecondCell, resourceSecondCell);
        updateSelectToolbar(3, countThirdCell, resourceThirdCell);
    }

    public void updateAddingToolbarAdapter() {
        // The refresh is posted to the list's queue and runs only while the additional toolbar is
        // shown.
        if (adapter != null && !GameEngineController.isMainToolBarIsVisible()) {
            recyclerPopup.post(() -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void messageAdded(List<Message> messages) {
        runOnUiThread(this::updateMessagesButton);
    }

    @Override
    public void messageDeleted(int messageRemovedId) {
        runOnUiThread(this::updateMessagesButton);
    }

}
