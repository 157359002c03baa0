/*
 * Builds the frame and shared behaviour of the game's screens. setContentView nests each screen's
 * layout inside activity_base and wires the toolbar, the side buttons and the speed controls;
 * their clicks mostly switch screens or call onEvent. onEvent turns an EventType into a
 * DialogFragment, usually skipping a type that is already shown, and queues it while the state is
 * saved or the screen is paused; onResumeFragments shows the queue later. The lifecycle callbacks
 * pause, save and resume the game clock and refresh the toolbar. Restart and cloud-load AsyncTasks
 * wait for the static save thread, report LoadingDialog progress and reopen MainActivity. Sign-in,
 * leaderboards and cloud saves go through GameServicesController, and purchases through bp and
 * InAppShopController.
 */
package com.garvavo.modernagepremium.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.garvavo.modernagepremium.Constants;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.RecyclerItemPopupAdapter;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CampaignsViewController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.HighscoreController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.controllers.NewsController;
import com.garvavo.modernagepremium.controllers.PopupController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.controllers.SellOutInfoController;
import com.garvavo.modernagepremium.controllers.SettingsController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.AnimationDialog;
import com.garvavo.modernagepremium.dialogs.AnnexedCountryDialog;
import com.garvavo.modernagepremium.dialogs.AnnexedDataDialog;
import com.garvavo.modernagepremium.dialogs.ArmyBuildConstructionDialog;
import com.garvavo.modernagepremium.dialogs.ArmyBuildInfoDialog;
import com.garvavo.modernagepremium.dialogs.AskAttackDialog;
import com.garvavo.modernagepremium.dialogs.AssessTranslationDialog;
import com.garvavo.modernagepremium.dialogs.AttackBanditsDialog;
import com.garvavo.modernagepremium.dialogs.AttackCountryDialog;
import com.garvavo.modernagepremium.dialogs.BaseCloseableDialog;
import com.garvavo.modernagepremium.dialogs.BaseConfirmationMilitaryDialog;
import com.garvavo.modernagepremium.dialogs.BaseDialog;
import com.garvavo.modernagepremium.dialogs.BaseInfoDialog;
import com.garvavo.modernagepremium.dialogs.BigResearchDialog;
import com.garvavo.modernagepremium.dialogs.BuildCancelDialog;
import com.garvavo.modernagepremium.dialogs.BuildConstructionDialog;
import com.garvavo.modernagepremium.dialogs.ChangePlayerCountryNameDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationBigResearchDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationDiplomacyDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationPauseGameDialog;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.dialogs.CountryMessageDialog;
import com.garvavo.modernagepremium.dialogs.DesertionDialog;
import com.garvavo.modernagepremium.dialogs.DiplomacyEmbassyDialog;
import com.garvavo.modernagepremium.dialogs.DiplomacyTreatyBreakDialog;
import com.garvavo.modernagepremium.dialogs.DiplomacyTreatyDialog;
import com.garvavo.modernagepremium.dialogs.DismissArmyDialog;
import com.garvavo.modernagepremium.dialogs.DraftInfoDialog;
import com.garvavo.modernagepremium.dialogs.DraftMercenariesDialog;
import com.garvavo.modernagepremium.dialogs.DraftPeasantsDialog;
import com.garvavo.modernagepremium.dialogs.DrillLevelDialog;
import com.garvavo.modernagepremium.dialogs.EasyStartDialog;
import com.garvavo.modernagepremium.dialogs.EndGameOptionsDialog;
import com.garvavo.modernagepremium.dialogs.EpidemyDialog;
import com.garvavo.modernagepremium.dialogs.EventInfoDialog;
import com.garvavo.modernagepremium.dialogs.EventInfoUncloseableDialog;
import com.garvavo.modernagepremium.dialogs.FreeCountryDialog;
import com.garvavo.modernagepremium.dialogs.FreeEverydayResourceDialog;
import com.garvavo.modernagepremium.dialogs.GameOverDialog;
import com.garvavo.modernagepremium.dialogs.GemsMadnessDialog;
import com.garvavo.modernagepremium.dialogs.IdeologyPayDialog;
import com.garvavo.modernagepremium.dialogs.IdeologySelectionDialog;
import com.garvavo.modernagepremium.dialogs.InAppShopThanksDialog;
import com.garvavo.modernagepremium.dialogs.IncomeOtherStatisticDialog;
import com.garvavo.modernagepremium.dialogs.InstantBuildDialog;
import com.garvavo.modernagepremium.dialogs.LawSelectionDialog;
import com.garvavo.modernagepremium.dialogs.LoadingCloudSaveDialog;
import com.garvavo.modernagepremium.dialogs.LoadingDialog;
import com.garvavo.modernagepremium.dialogs.LoadingMapDialog;
import com.garvavo.modernagepremium.dialogs.MapBanditsDialog;
import com.garvavo.modernagepremium.dialogs.MeetingProductionRestrictedDialog;
import com.garvavo.modernagepremium.dialogs.MeetingsAddDialog;
import com.garvavo.modernagepremium.dialogs.MeetingsVotesDialog;
import com.garvavo.modernagepremium.dialogs.MinistryBuildConstructionDialog;
import com.garvavo.modernagepremium.dialogs.MinistryBuildInfoDialog;
import com.garvavo.modernagepremium.dialogs.MovementOnMapDialog;
import com.garvavo.modernagepremium.dialogs.NotGemsDialog;
import com.garvavo.modernagepremium.dialogs.NuclearMbrDialog;
import com.garvavo.modernagepremium.dialogs.NuclearWarfareDialog;
import com.garvavo.modernagepremium.dialogs.OfficersRankSelectionDialog;
import com.garvavo.modernagepremium.dialogs.PartyDialog;
import com.garvavo.modernagepremium.dialogs.PlayerCountryInfoDialog;
import com.garvavo.modernagepremium.dialogs.PlayerCountrySelectDialog;
import com.garvavo.modernagepremium.dialogs.PopulationDraftDialog;
import com.garvavo.modernagepremium.dialogs.PopulationDraftInfoDialog;
import com.garvavo.modernagepremium.dialogs.ProductionInfoDialog;
import com.garvavo.modernagepremium.dialogs.RateGameDialog;
import com.garvavo.modernagepremium.dialogs.ReligionSelectionDialog;
import com.garvavo.modernagepremium.dialogs.ResearchDialog;
import com.garvavo.modernagepremium.dialogs.SabotageInfoDialog;
import com.garvavo.modernagepremium.dialogs.SellOutInfoDialog;
import com.garvavo.modernagepremium.dialogs.SendArmyDialog;
import com.garvavo.modernagepremium.dialogs.SendHelpDialog;
import com.garvavo.modernagepremium.dialogs.SignInDialog;
import com.garvavo.modernagepremium.dialogs.SpySabotageDialog;
import com.garvavo.modernagepremium.dialogs.StorageDialog;
import com.garvavo.modernagepremium.dialogs.TradeAgreementDialog;
import com.garvavo.modernagepremium.dialogs.TradeDealBuySellDialog;
import com.garvavo.modernagepremium.dialogs.TradeInfoDialogWithOptions;
import com.garvavo.modernagepremium.dialogs.TradeStockDialog;
import com.garvavo.modernagepremium.dialogs.TrophyDialog;
import com.garvavo.modernagepremium.dialogs.UnavailableResourceInfoDialog;
import com.garvavo.modernagepremium.dialogs.UnavailableResourcesAfterUpdateDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.dialogs.VictoryDialog;
import com.garvavo.modernagepremium.dialogs.WarEndDialog;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.RewardingVideoAdType;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.InAppShopFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.RestartLoadingListener;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.RecyclerViewCustom;
import com.garvavo.modernagepremium.models.SellOutInfo;
import com.garvavo.modernagepremium.models.Settings;
import com.garvavo.modernagepremium.repository.SellOutInfoRepository;
import com.garvavo.modernagepremium.repository.SettingsRepository;
import com.garvavo.modernagepremium.services.BackgroundMusicService;
import com.garvavo.modernagepremium.services.GoogleCloudSave;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.CountryMapUpdate;
import com.garvavo.modernagepremium.updated.LawsUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.SellOutClosed;
import com.garvavo.modernagepremium.updated.SignInUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.LocaleManager;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.SaveGameManager;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.CustomShapeButton;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.OutlineOpenSansTextView;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

// Base class for the game's screens: Google Play Games sign-in, leaderboards, achievements,
// cloud save, in-app purchases, navigation between screens and shared UI elements.
/**
 * Base screen that ties the game's update listeners, billing, tutorial callbacks and Google Play
 * Games sign-in, leaderboards and cloud saves to one activity.
 *
 * Base for every game screen. It wraps the screen's own layout in a shared frame (toolbar, side
 * buttons, news line, speed controls) and receives game-wide callbacks through the listed
 * interfaces.
 *
 * Shared base for the game's screens. It routes game events to dialogs and queues them while
 * fragment transactions cannot be committed.
 */
public class BaseActivity extends AppCompatActivity implements MessagesUpdated, OnDayChanged, PopulationUpdated, MilitaryActionsUpdated, NewspaperUpdated,
        BillingProcessor.IBillingHandler, TutorialViewControl, UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener,
        View.OnClickListener, InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {

    /**
     * Military notifications button. militaryActionsUpdated picks its image from the attack state
     * and the campaign list. hideNotificationButton stops the blinking timer before hiding the
     * button, so no animation keeps running on a hidden view. Its click opens the campaigns screen
     * only while no tutorial step is active.
     */
    private ImageView notificationButton;
    private ImageView infoButton;
    /**
     * Public so dialogs and other code can share the same manager. onCreate sets it and the menu
     * click reassigns it from getSupportFragmentManager. onEvent also reassigns it, but only when
     * it is null. onEvent, destroyOpenDialog and isNoFragment look dialogs up in it by their
     * EventType tag.
     */
    public FragmentManager fragmentManager;
    /**
     * Shown, with a click handler, only while BanditsController reports robber influence. In every
     * other case checkBanditsInfluence hides it and removes the handler, so a hidden icon cannot
     * react to taps.
     */
    private ImageView robbersInfluenceButton;
    /**
     * The three speed toggles (pauseButton, normalButton, acceleratedButton) are kept exclusive:
     * updateSpeedChecked checks exactly one of them for the three known ids. updateGameSpeed
     * replays a recorded choice by clicking that button, which also applies the speed.
     */
    private CustomShapeButton pauseButton;
    private CustomShapeButton menuButton;
    /**
     * Side toggles that switch between the main toolbar (gold, gems, population, rating) and the
     * three-cell resource toolbar. toggleMainToolbar and toggleAddToolbar keep the two toggles
     * opposite and record the choice in CalendarController, so each new screen restores it.
     */
    private CustomShapeButton btPlayerResources;
    private CustomShapeButton btGemsGold;
    private CustomShapeButton normalButton;
    private CustomShapeButton acceleratedButton;
    private CustomShapeButton shopButton;
    /**
     * Shows urgent, unread or no messages, in that order of priority, through
     * updateMessagesButton. It is refreshed on create, on resume and on each message added or
     * deleted.
     */
    protected ImageView messagesButton;
    private ImageView newspaperButton;
    private ImageView backButton;
    private ImageView emblemLarge;
    private ImageView emblemBack;
    private ImageView comesBack;
    private ImageView mapButton;
    protected ImageView meetingsButton;
    protected ImageView missionsButton;
    /**
     * Badge behind missionsText. updateMissionsAmount switches its bitmap to the green icCircle
     * variant while at least one mission is complete, and back to the plain one otherwise.
     */
    protected ImageView missionsCircle;
    protected ImageView btToolbar;
    protected View toolbar;
    protected ImageView toolbarShade;
    protected ImageView backgroundView;
    /**
     * Container inside activity_base that receives the screen's own layout in setContentView. Its
     * margins, derived from the screen size, inset the screen's content from the frame around it.
     */
    protected FrameLayout activityContent;
    /**
     * Root of the whole frame, built in setContentView. Several update methods
     * (updateCalendarView, updateResearchUI, isToolbarNotUpdate, updateGameSpeed) return early
     * while it is null, that is before setContentView has run.
     */
    protected InterceptorLayout fullView;
    private ImageView toolbarGroup;
    protected OpenSansTextView meetingsText;
    protected OpenSansTextView missionsText;
    /**
     * Shows NewsController's top message. onNewsUpdated writes only when the text differs from
     * what is shown. updateGdxToolbar hides this line on BaseGdxActivity screens.
     */
    private NewsTextView newsView;
    /**
     * Starts paused, and the game is treated as paused until something switches it.
     *
     * Starts true, so dialogs requested before the activity is first marked as resumed are queued
     * rather than shown.
     *
     * The screen counts as paused until it is resumed.
     */
    public boolean paused = true;
    /**
     * Static, so one value is shared by all screens. A tap on the news line reads it and then
     * clears it.
     *
     * Static, so a bandit notification raised in one activity is shown by whichever activity
     * starts next.
     *
     * Static and shared between screens. Null means no bandit notification is active.
     */
    public static BanditType banditTypeForNotification;
    /**
     * Static. notifyBanditsHaveAppeared sets it together with banditTypeForNotification. While it
     * is true, a tap on the news line opens the map at that bandit type and then clears the type.
     */
    public static boolean isBandit;
    /**
     * Static and shared across screens. It is sent once with the daily-bonus event and then set to
     * false, so later bonus events in the same process carry false.
     *
     * These static fields are shared by every activity instance, not kept per screen.
     */
    private static boolean isStart;
    /**
     * Static copy of the last window focus state, written in onWindowFocusChanged.
     * tutorialBackgroundRestartWindow reads it when a screen stops, to tell whether the app lost
     * focus.
     */
    public static boolean isWindowFocused = false;
    /**
     * Static; true from a screen's onStart until its onPause. When screen A opens B, A's onPause
     * clears it, B's onStart sets it, and then A's onStop runs and sees true, so
     * tutorialBackgroundRestartWindow leaves the process running.
     */
    public static boolean isStartOpen = false;
    /**
     * Used on BaseGdxActivity screens only. initGdxToolbar starts it true (collapsed) and each
     * btToolbar tap flips it. While it is true, startCloudAnimation does nothing, because
     * updateGdxToolbar has hidden the toolbar parts that the animation covers.
     */
    private boolean toolbarGdxClosed = false;
    /**
     * Set by the startActivity and finish overrides, so the onPause that follows a screen change
     * keeps the music playing. onResume clears it, so leaving the app in any other way reaches
     * UserSettingsController.close() in onPause.
     */
    public boolean isContinueMusic = false;
    /**
     * Guards the map button against a second tap. restoreButtonClicked clears it 600 ms later;
     * banditsBtnClicked also schedules that clearing.
     */
    boolean isButtonClicked;

    /**
     * Hour and minute offsets between the device clock and CalendarController.now. While the clock
     * looks right, onResume measures them as absolute differences of the fields. It applies them,
     * and stores them as LastHour and LastMinute, once the device clock is found earlier than the
     * first start date.
     */
    private int hours;
    private int minutes;

    /** Resources **/
    private ImageView imgMoney;
    /**
     * Gold amount followed by the daily income as a small superscript, green when positive and red
     * otherwise. playerBudgetUpdated writes it on the UI thread.
     */
    private OpenSansTextView phMoney;
    /**
     * Rounded rating. updateRatingUI colours it dark red below 30 and makes it blink between red
     * and white below 10.
     */
    private OpenSansTextView phRating;
    /**
     * Label used by the gold cloud animation. startCloudAnimation writes a one-off reward there or
     * fills it with spaces when the reward goes on the growth label.
     */
    private OutlineOpenSansTextView phBudget;
    private ImageView imgPopulation;
    private OpenSansTextView phPopulation;
    private ImageView imgGems;
    private OpenSansTextView phGems;
    private ImageView imgRating;

    /**
     * Countdown until the daily gift can be collected again, shown as HH:MM. updateTimerText sets
     * it to GONE when the countdown is over, and the gift button reads GONE as the signal to grant
     * the bonus again.
     */
    private OpenSansTextView timeLeft;
    /**
     * Static, so the countdown text survives screen changes and the BASE_INFO message from the
     * gift button can quote it.
     */
    private static String timeLeftValue;
    /**
     * Static. saveGame sets it when it starts a save thread and calls
     * TimerController.startSaveGame at the same time. While it is set, saveGame starts a new
     * thread only when forced, and otherwise runs executeUpdateToDB.
     */
    public static boolean saveOnCooldown;

    private OutlineOpenSansTextView phBudgetGems;
    private OutlineOpenSansTextView phBudgetGrowth;
    private ImageView phFlag;
    private OpenSansTextView phDate;

    /**
     * Cover picture for a cloud save: the top third of the screen at half size. It is written by
     * the layout listener that getScreenShot adds, and set to null when the capture throws.
     * CloudLoadingSaveTask passes it to GoogleCloudSave.
     */
    private Bitmap coverImage;


    /** Global objects **/
    protected SharedPreferences sharedPreferences;
    /**
     * Engine singleton, fetched in onCreate with this activity. Nearly every path checks its
     * restart flag before touching the UI or the game state, and its controllers (shop, settings,
     * news, invasion) are reached through it.
     */
    private GameEngineController gameController;
    private InAppShopController inAppShopController;
    /**
     * Shared by the restart and cloud-load paths and replaced on each run. It must be assigned
     * before a LoadingRestartTask executes, because onPreExecute shows or queues this field.
     * restartGameIfError and fullRestartGameIfError treat a non-null value plus the restart flag
     * as a restart already running.
     */
    private LoadingDialog loadingDialog;
    /**
     * Last started restart task. onPause skips its save while this task is RUNNING. The
     * restartGameIfError watchdog cancels and replaces it when its dialog was never added.
     */
    private LoadingRestartTask restartTask;
    /**
     * Progress dialog of the cloud upload. It is created just before CloudLoadingSaveTask runs,
     * and the task's result callbacks update it or queue it for closing.
     */
    private LoadingCloudSaveDialog loadingCloudSaveDialog;
    /**
     * Last BaseCloseableDialog attached, tracked by onAttachFragment. onEvent calls its onPause
     * and forgets it before showing another dialog directly, so two of them are not open together.
     */
    private BaseCloseableDialog baseCloseableDialog;
    /**
     * Static. onBackPressed sets it when a back press advances the tutorial.
     */
    protected static boolean isTutorialBackPressed;
    /**
     * Static. When it is set, the next onResume resumes the game clock and clears it again.
     */
    protected static boolean lastActivityMap;
    /**
     * Static, so at most one save thread runs across all screens. saveGame starts a new thread
     * only when this one is null or dead. The restart and cloud-load tasks poll it once a second
     * and load only after it has ended, so a save cannot overlap a load.
     */
    protected static Thread saveThread;
    /**
     * Number of attempts initTutorial has made since the last setContentView. It also sets the
     * retry delay: 100 ms times the number of attempts.
     */
    protected int initTutorialTries;

    /**
     * Billing processor built by initBillingProcessor. It can still be null when onActivityResult
     * or buyInAppShopProduct run, so both handle that case. onDestroy releases it before the
     * activity tears down.
     */
    private BillingProcessor bp;
    /**
     * Static, so a cloud decision made in one activity is applied by whichever activity runs
     * runBackToSelectedToolBar.
     *
     * Static so a pending toolbar restore survives a switch between activities. NONE means nothing
     * is pending.
     */
    private static DecisionType showCloud = DecisionType.NONE;
    private RecyclerViewCustom recyclerPopup;
    /**
     * Layered research bar whose progress layer is clipped from the start edge. updateResearchUI
     * maps the research percentage into it, or sets 0 when nothing is being researched.
     */
    private ProgressBar researchProgressBar;
    private CustomShapeButton researchButton;
    /**
     * Resource picker for the three toolbar cells. createPopupWindow builds it once and it is
     * reused for every cell. onResume, recyclerViewClicked and notifyBanditsHaveAppeared dismiss
     * it.
     */
    private PopupWindow popupWindow;

    /**
     * Must be assigned before any dialog is queued, or the add call below throws a
     * NullPointerException.
     *
     * Dialogs whose showing was deferred for the same reason.
     */
    private List<DialogFragment> pendingDialogs;
    /**
     * Dialogs to dismiss later. onResumeFragments dismisses each one that has a fragment manager
     * by then and keeps the rest for a later pass. The restart and cloud tasks add their loading
     * dialogs here when they finish after the state was saved.
     */
    protected List<DialogFragment> pendingCloseDialogs;


    /**
     * Population block of the main toolbar. toolbarGoldGemsVisibility shows or hides it together
     * with the four toolbar icons.
     */
    private View phLayoutPopulationConst;
    /** sale variables **/
    private OpenSansTextView countFirstCellConst;
    /**
     * Texts of the three resource cells. The first cell's text (countFirstCellConst) is shown by
     * toggleAddToolbar and hidden by toggleMainToolbar and by the collapsed Gdx toolbar.
     * updateSelectToolbar fills all three.
     */
    private OpenSansTextView countSecondCell;
    private OpenSansTextView countThirdCell;
    private OpenSansTextView sellOutTime;
    /**
     * Arrows under the three cells: scaleY -1 draws them closed and 1 open. toolbarCellClick, its
     * touch interceptor and recyclerViewClicked flip them together with the popup, and onResume
     * resets all three to -1.
     */
    private ImageView pointerFirstCell;
    private ImageView pointerSecondCell;
    private ImageView pointerThirdCell;
    private ImageView resourceFirstCell;
    private ImageView resourceSecondCell;
    private ImageView resourceThirdCell;
    /**
     * Sale button. addTimerForSellOut shows it and plays its GIF on timer ticks; sellOutRunFinish
     * hides it together with the time text.
     */
    private GifImageView sellOutButton;

    /**
     * Also marks whether the popup exists: createPopupWindow builds the adapter, the recycler view
     * and the window only while this is null.
     */
    private RecyclerItemPopupAdapter adapter;

    /**
     * Which cell, 1 to 3, opened the popup. onClick sets it before toolbarCellClick, and
     * recyclerViewClicked stores the chosen resource under this index.
     */
    private int selectedCell;
    /**
     * Set when the leaderboard UI is launched from the menu, so the next onResume resumes the game
     * clock and clears it.
     */
    private boolean leaderboardIsShown;
    /**
     * Sale GIF in play. addTimerForSellOut and its timer swap it between the start and remove
     * variants, and onStop rewinds it to frame 0 and stops it.
     */
    private GifDrawable sellOutAnimation;

    /**
     * Ticks of the sale timer since addTimerForSellOut last ran. Its value modulo 10 spaces out
     * the GIF plays and picks the tick on which the GIF is swapped.
     */
    private int sellOutCountAnimation;

    /**
     * Ends the sale for today: it marks the current day visited, stores that through
     * SellOutInfoRepository, then hides the button and the time. It is posted when the sale timer
     * reaches zero and when a sale product (id containing _50 or _80) is applied.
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
        // AGREED means startCloudAnimation switched from the resource toolbar to the main one, so
        // this switches back. DISAGREED means the main toolbar was already shown, so the main
        // toggle is clicked again, which keeps it in front and refreshes its values.
        if (showCloud == DecisionType.AGREED) {
            btPlayerResources.callOnClick();
        } else if (showCloud == DecisionType.DISAGREED) {
            btGemsGold.callOnClick();
        }

        // Reset so the toolbar restore runs only once per cloud animation, whether from the timer
        // or from onStart.
        // The decision is reset after one use, so a later run with no new decision clicks nothing.
        showCloud = DecisionType.NONE;
    };

    /**
     * Set when buyInAppShopProduct actually showed its loading dialog, so the delayed consumer
     * dismisses only a dialog that was shown.
     */
    private boolean dialogLaunched;

    /** animations **/
    private GifImageView phAnimationGold;
    private LinearLayout phAnimationLayout;
    private LinearLayout phAnimationLayoutGems;
    /**
     * Hint frame around the play button. It is created only while FirstPlayPress is not stored,
     * and startPlayAnimation blinks it.
     */
    private ImageView ivPlayAnimFrame;
    /**
     * Runs the play-hint loop. onDestroy removes all of its callbacks, so the loop does not
     * outlive the screen.
     */
    private final Handler playAnimationHandler = new Handler();
    private AnimationDrawable notificationButtonAnimation;
    /**
     * Overlay that plays the missions GIF once. missionsAnimationListener hides it again when the
     * loop ends.
     */
    private GifImageView gifMissionsImage;
    private GifDrawable gifMissionsAnimation;
    /**
     * Kept in a field so startMissionsButtonAnimation can remove it before adding it again, which
     * leaves at most one registration on the GIF.
     */
    private final AnimationListener missionsAnimationListener = loopNumber -> gifMissionsImage.setVisibility(View.GONE);
    /**
     * Cloud GIF, loaded once by startCloudAnimation and reused for every later reward.
     */
    private GifDrawable phMoneyAnimation;
    /**
     * Created empty in onCreate and returned by getRun.
     */
    private ArrayList<Runnable> run;
    /**
     * One-thread scheduler created in onCreate. checkAndConsumeCodeActivations uses it, and
     * onDestroy shuts it down.
     */
    private ScheduledExecutorService executorService;

    /**
     * Returns the list created in onCreate; before onCreate has run it returns null.
     */
    public ArrayList<Runnable> getRun() {
        return run;
    }

    /**
     * Sets up per-instance state before any screen layout exists: flags, dialog queues, the
     * fragment manager and the engine singleton. When the shop and settings controllers are
     * loaded, it also starts billing and checks the news locale; otherwise it goes back to
     * SplashActivity. It ends with Google sign-in for players past country selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here as well as in the resume callbacks. onEvent still queues dialogs because
        // paused stays true until onResume.
        savedInstanceStateDone = false;
        KievanLog.main("BaseActivity -> onCreate() <- " + this.getClass().getSimpleName());
        run = new ArrayList<>();
        executorService = Executors.newScheduledThreadPool(1);

        gameController = GameEngineController.getInstance(this);

        // Each new screen sets isStart again, so the first gift collected after this onCreate
        // sends isStart true and later ones send false.
        isStart = true;
        // Back presses are ignored for the first 300 ms of a new screen; onBackPressed checks this
        // flag before anything else.
        gameController.setBackPressedActive(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gameController.setBackPressedActive(true);
            }
        }, 300L);

        // Keeps the display on while any game screen is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both queues must exist before anything calls onEvent or starts a restart task, since
        // those add to them.
        pendingDialogs = new ArrayList<>();
        pendingCloseDialogs = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();

        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> onCreate() == FALSE, " + savedInstanceStateDone);

        /** In app **/
        inAppShopController = gameController.getInAppShopController();

        // A null shop or settings controller means the engine state is not loaded, so the app
        // restarts from the splash screen. sharedPreferences is still assigned on this path
        // because the sign-in check at the end of onCreate reads it.
        if (inAppShopController == null || gameController.getSettingsController() == null) {
            sharedPreferences = getApplicationContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);
            reloadApp();
        } else {
            // Billing starts through TimerController.post instead of inline, so bp may still be
            // null in early callbacks.
            TimerController.post(() -> initBillingProcessor());

            sharedPreferences = getApplicationContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);

            /* check locale change */
            String locale;
            Context context = GameEngineController.getContext();
            // Configuration.getLocales exists from API 24; older versions read the single locale
            // field. Both give a string such as en_US, which is compared with the locale
            // NewsController stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0).toString();
            } else {
                locale = context.getResources().getConfiguration().locale.toString();
            }

            NewsController newsController = gameController.getNewsController();
            // On a locale change, the news controller stores the new locale and drops its top
            // message.
            if (newsController != null && !locale.equals(newsController.getLocale())) {
                newsController.setLocale(locale);
                newsController.removeTopMessage();
            }
        }

        // Games sign-in plus the Drive app-folder scope that cloud snapshots need. signInSilently,
        // startSignInIntent and signOut build the same options.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();

        GoogleSignIn.getClient(this, gso);

        // Sign-in is attempted only after the FirstLoadGameSelectCountry flag is stored. An
        // account that is already signed in goes straight to onConnected; otherwise a silent
        // sign-in is tried.
        if (sharedPreferences.getBoolean("FirstLoadGameSelectCountry", false)) {
            if (!GameServicesController.getInstance().checkIfSignedIn(BaseActivity.this)) {
                signInSilently();
                KievanLog.google("Base Activity -> onCreate() -> not signed in, Silent sign in...");
            } else {
                KievanLog.google("Base Activity -> onCreate() -> already signed in, Silent sign in NOT performed");
                onConnected(GoogleSignIn.getLastSignedInAccount(this));
            }
        }
    }

    public FrameLayout getActivityContent() {
        return activityContent;
    }

    /**
     * Creates the processor with the license key and merchant id from string resources, with this
     * activity as handler, then initializes it and asks for owned purchases. It runs from a
     * TimerController post in onCreate, and directly from onActivityResult when bp is still null.
     */
    private void initBillingProcessor() {
        bp = BillingProcessor.newBillingProcessor(this,
                getString(R.string.google_play_license_key),
                getString(R.string.google_play_merchant_id),
                this);

        bp.initialize();
        bp.loadOwnedPurchasesFromGoogle();
    }

    /**
     * Reads the static countdown text last set by updateTimerText; the gift button's BASE_INFO
     * message quotes it.
     */
    public String getTimeLeftValue() {
        return timeLeftValue;
    }

    private void setTimeLeft(String value){
        timeLeftValue = value;
    }

    public BillingProcessor getBp() {
        return bp;
    }

    /**
     * Every screen's base context goes through LocaleManager.setLocale, so resources resolve in
     * LocaleManager's locale. changeLocale depends on this when it recreates the screen.
     */
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    /**
     * Goes back to SplashActivity with CLEAR_TOP, which removes the screens above it if it is
     * still in the task, and finishes this one. It is used when controllers are missing, when the
     * tutorial UI never loaded and when a restart is requested.
     */
    public void reloadApp() {
        KievanLog.main("BaseActivity -> reloadApp()");

        Intent intent = new Intent(GameEngineController.getContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * From here until onResume or onResumeFragments, fragment transactions must not be committed.
     * During that time onEvent queues dialogs, the open* methods do nothing and the loading tasks
     * queue their dialogs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        savedInstanceStateDone = true;
        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> onSaveInstanceState() == TRUE, " + savedInstanceStateDone);
    }

    /**
     * While this is set, dialogs such as the purchase loading dialog are not shown.
     *
     * True after the activity state has been saved. While it is set, dialog show and dismiss calls
     * go to the pending lists instead.
     */
    public boolean savedInstanceStateDone;

    /**
     * Back works only once the 300 ms guard from onCreate has passed, and only when the current
     * context is a BaseGdxActivity or the map is not active. During the tutorial a back press is
     * swallowed unless the current step allows it. An allowed press approves the step and goes
     * back, with a 500 ms debounce through backClickTutorial.
     */
    @Override
    public void onBackPressed() {
        if (GameEngineController.getInstance().isBackPressedActive()
                && (GameEngineController.getContext() instanceof BaseGdxActivity
                || !GameEngineController.getInstance().isMapActive())) {
            if (InteractiveController.getInstance().getStep() != 0) {
                if (InteractiveController.getInstance().isBackAllowed()) {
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
            // In the tutorial branch isBackPressed was set just before, so super is not called a
            // second time. Outside the tutorial, the screen goes back only while isBackPressed is
            // false.
            if (!isBackPressed) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Static debounce for tutorial back presses; it is cleared 500 ms after each accepted press.
     */
    private static boolean backClickTutorial = false;
    /**
     * Set by tutorial back presses. tutorialBackgroundRestartWindow also reads it to tell a back
     * navigation apart from leaving the app.
     */
    public boolean isBackPressed = false;

    /**
     * Starts a new game. Clicks are disabled at once, and the work below runs after 1000 ms when
     * called at the end of a timer, or right away otherwise.
     */
    public void restartGame(boolean isTimerEnd) {
        gameController.setRestartInProcess(true);
        disableClicks();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every dialog is closed first, except GameOverDialog, so none of them carries
                // over into the new game.
                dismissAllDialogs(getSupportFragmentManager());

                // Stored in preferences so that onStart, even on another screen instance, knows a
                // restart loading is pending and waits 1500 ms before checking it.
                sharedPreferences.edit().putBoolean("RestartLoadingStatus", true).apply();

                // Players who already picked a country get their scores submitted, and the
                // daily-gift clock restarts from now with the next gift due one day later.
                if (GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)) {
                    // Update highscore
                    submitHighScore();

                    UserSettingsController.setIsStartDate(new GregorianCalendar());
                    UserSettingsController.SaveFirstDate();
                    CalendarController.getInstance().tomorrow = UserSettingsController.getIsStartDate();
                    CalendarController.getInstance().tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                }

                SettingsController settingsController = GameEngineController.getInstance().getSettingsController();
                Settings settings = settingsController.getSettings();
                // The settings reset brings the main toolbar to the front, sets the speed to pause
                // and the side toggle to gold/gems, so the new game's first screen starts from
                // that state.
                UserSettingsController.init();
                GameEngineController.setMainToolBarIsVisible(true);

                CalendarController.getInstance().switchToPauseButton();
                CalendarController.getInstance().setSideCheckedButton(R.id.btGemsGold);

                // Tutorial step 1 restarts the tutorial when UserSettingsController asks for it;
                // step 0 means no tutorial. The settings go to the repository as well as to the
                // controller, so the step survives a process restart.
                if (UserSettingsController.isLaunchTutorial()) {
                    settings.setTutorialStep(1);
                } else {
                    settings.setTutorialStep(0);
                }
                settingsController.setSettings(settings);
                new SettingsRepository().update(settings);

                // loadingDialog has to be set before execute, because the task's onPreExecute
                // shows or queues that very field.
                restartTask = new LoadingRestartTask();
                loadingDialog = new LoadingDialog();
                restartTask.execute();

                sharedPreferences.edit().putBoolean("NewGameLoadingStatus", true).apply();
            }
        }, isTimerEnd ? 1000 : 0);
    }


    /**
     * Restarts the game after a failure in the main resources, unless a restart with a loading
     * dialog is already running. It stops the clock, marks the pending restart in preferences and
     * starts a LoadingRestartTask with a new dialog.
     */
    protected void restartGameIfError() {
        KievanLog.main("BaseActivity -> restartGameIfError() checking...");
        if (GameEngineController.getInstance().isRestartInProcess() && loadingDialog != null){
            return;
        }

        KievanLog.main("restartGameIfError() ERROR IN MAIN RESOURCES, RESTARTING GAME...");

        CalendarController.getInstance().stopGame();
        sharedPreferences.edit().putBoolean("RestartLoadingStatus", true).apply();

        // The engine restart flag is raised only when the shop controller exists; the watchdog
        // below follows the same rule.
        if (inAppShopController != null) {
            gameController.setRestartInProcess(true);
        }

        restartTask = new LoadingRestartTask();
        loadingDialog = new LoadingDialog();
        restartTask.execute();

        // On API 28 and above, a watchdog checks after 1.5 s whether the loading dialog was added.
        // If it was not, for example because onPreExecute only queued it in pendingDialogs after
        // the state was saved, the task is cancelled and started again with a new dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            GameEngineController.runOnUiThread(() -> {
                    // Restart the task again if the loading dialog has not been shown in time
                    Runnable runnable = () -> {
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

    /**
     * Uses the same guard as restartGameIfError, but recovers from a failed game load by
     * restarting the whole app from the splash screen.
     */
    protected void fullRestartGameIfError() {
        KievanLog.main("BaseActivity -> fullRestartGameIfError() checking...");
        if (GameEngineController.getInstance().isRestartInProcess() && loadingDialog != null){
            return;
        }

        KievanLog.main("restartGameIfError() ERROR IN GAME LOAD, RESTARTING GAME...");
        reloadApp();

    }

    /**
     * Walks the fragment tree depth first through each added fragment's child manager and
     * dismisses every DialogFragment except GameOverDialog. dismissAllowingStateLoss lets it run
     * even after the state was saved.
     */
    public void dismissAllDialogs(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null)
            return;

        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                if (fragment instanceof DialogFragment && !(fragment instanceof GameOverDialog)) {
                    DialogFragment dialogFragment = (DialogFragment) fragment;
                    dialogFragment.dismissAllowingStateLoss();
                }
                //Recursively in the case of nested fragments
                dismissAllDialogs(fragment.getChildFragmentManager());
            }
        }
    }

    /**
     * Routes every activity result in order: billing first, then sign-in, then the saved-games
     * picker (load an existing snapshot or create a new one). Any other result, such as returning
     * from the leaderboard or achievements UI, resumes the game clock.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // bp may still be null here, because its creation was posted in onCreate, or skipped when
        // onCreate reloaded the app.
        if (bp == null) {
            initBillingProcessor();
        }

        //----- IN-APP backend
        if (!bp.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);

        }

        //----- GOOGLE SIGN-in
        // The signed in account is stored in the result.
        if (requestCode == Constants.RC_SIGN_IN) {
            //--- Google Sign-in
            KievanLog.google("Base Activity -> onActivityResult() -> Google sign in: started...");


            // getResult throws ApiException when sign-in failed; that path calls onDisconnected
            // and logs the reason.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                GamesClient gamesClient = Games.getGamesClient(this, account);
                // Play Games popups, such as achievement banners, are drawn in popupView at the
                // bottom centre of the screen.
                View popupView = this.findViewById(R.id.popupView);
                gamesClient.setViewForPopups(popupView);
                gamesClient.setGravityForPopups(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                onConnected(account);

                // After an interactive connection, AchievementController resets its global
                // achievements when it exists.
                if (AchievementController.getController() != null) {
                    AchievementController.getController().resetGlobalAchievements();
                }
            } catch (ApiException e) {
                // Some ApiExceptions carry no message, so the status code is logged instead.
                String message = e.getMessage();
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
                                // Confirming loads the chosen snapshot, unless a restart has
                                // started meanwhile. Declining resumes the game clock.
                                if (!gameController.isRestartInProcess()) {
                                    loadSnapshot(intent);
                                }
                            }))
                            .negate(StorageListener.put(() -> CalendarController.getInstance().resumeGame()))
                            .get());
        } else if (intent != null && intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)) {
            // The picker's add button was used: CloudLoadingSaveTask uploads the current game with
            // the coverImage captured in showCloudSave, behind its own progress dialog.
            CloudLoadingSaveTask cloudLoadingSaveTask = new CloudLoadingSaveTask();
            loadingCloudSaveDialog = new LoadingCloudSaveDialog();
            cloudLoadingSaveTask.execute(this);
        } else {
            // Every request code resumes the clock; the named cases only list the Play Games
            // screens this activity opens.
            switch (requestCode) {
                case Constants.RC_ACHIEVEMENT_UI:
                case Constants.RC_LEADERBOARD_UI:
                case Constants.RC_SAVED_GAMES:
                    CalendarController.getInstance().resumeGame();
                    break;
                default:
                    CalendarController.getInstance().resumeGame();
                    break;
            }
        }
    }

    /**
     * Replaces the running game with a cloud snapshot. The restart and cloud flags are raised in
     * the engine and in preferences, clicks are disabled and a loading dialog is shown before the
     * download. Success hands the parsed JSON to CloudLoadingRestartTask. A failure, or a missing
     * account, clears each flag again, re-enables clicks and closes the dialog.
     */
    private void loadSnapshot(Intent data) {

        gameController.setRestartInProcess(true);
        gameController.setCloudRestartInProcess(true);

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
            // The selected snapshot's metadata comes from the picker's result intent.
            SnapshotMetadata snapshotMetadata = data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");

            GoogleCloudSave.getInstance().load(snapshotsClient, snapshotMetadata, new SaveGameManager.OnLoadResult() {
                @Override
                public void onLoadSuccess(byte[] result) {

                    KievanLog.google("GoogleCloudSave BaseActivity -> onActivityResult -> Loading snapshot -> "
                            + "onLoadSuccess() Game loaded!");

                    JSONObject jsonObject = new JSONObject();
                    // The bytes are decoded with the platform default charset. If parsing fails,
                    // the empty JSONObject created just above is what the restart task receives.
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

    /**
     * Fills one toolbar cell: the resource stored for the cell index, its amount with 0 decimals
     * rounded HALF_DOWN, and its trade icon looked up by the enum name.
     */
    public void updateSelectToolbar(int resToolbarId, OpenSansTextView resToolbarText, ImageView resToolbarImage) {
        Enum resToolbar = UserSettingsController.getResToolbar(resToolbarId);
        NumberHelp.set(resToolbarText, PlayerCountry.getInstance().getResourcesByType(resToolbar), 0, RoundingMode.HALF_DOWN);
        resToolbarImage.setImageResource(IconFactory.getResourceTrade(resToolbar.name()));
    }

    /**
     * Called by the popup adapter with the picked resource. The cell is updated only when the
     * choice changed; the arrow of selectedCell flips back in either case, since the popup has
     * just closed.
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
     * Captures the cover picture asynchronously. On the next global layout, the listener lays the
     * root view out at full screen size, draws it into an ARGB_8888 bitmap, keeps the top third
     * and halves it. On 1920x1080 that is a 1920x360 crop scaled to 960x180.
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
                    int divisor = 2;
                    Bitmap crop = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), (screenshot.getHeight()) / 3);
                    coverImage = Bitmap.createScaledBitmap(crop, crop.getWidth() / divisor, crop.getHeight() / divisor, false);
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (Exception e) {
                    KievanLog.log("BaseActivity -> getScreenshot -> Failed to create screenshot, " + e);
                    coverImage = null;
                } finally {
                    rootView.setDrawingCacheEnabled(false);
                }
            }
        });
        // Returns coverImage as it is when this method is called; the listener assigns the new
        // capture when it runs.
        return coverImage;
    }

    /**
     * Sets up the Google services clients once the user is signed in to Google Play Games.
     * @param googleSignInAccount - account
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        KievanLog.google("Base Activity -> onConnected() -> Google sign in: connected! Setting up google services clients");

        // The account, and the leaderboard and achievement clients built from it, are stored in
        // GameServicesController, which the rest of the game reads. SignInUpdated listeners are
        // told after all three are set.
        GameServicesController gameServicesController = GameServicesController.getInstance();

        gameServicesController.setGoogleSignInAccount(googleSignInAccount);
        gameServicesController.setLeaderboardsClient(Games.getLeaderboardsClient(this, googleSignInAccount));
        gameServicesController.setAchievementsClient(Games.getAchievementsClient(this, googleSignInAccount));
        gameServicesController.setSignedIn(true);

        UpdatesListener.update(SignInUpdated.class);

        AchievementController.getInstance().checkForPendingAchievements();

        // The FirstSignIn flag limits this score submission to the first connection that reaches
        // this point.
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

        // Only the clients and the signed-in flag are cleared; the account stored in
        // GameServicesController stays as it was.
        gameServicesController.setLeaderboardsClient(null);
        gameServicesController.setAchievementsClient(null);
        gameServicesController.setSignedIn(false);

        UpdatesListener.update(SignInUpdated.class);
    }

    /**
     * Asks the shop controller to refresh owned non-consumables 3 s later, unless it reports them
     * as already refreshed.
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
        // Submits nothing unless the player is signed in and the main resources exist. Four scores
        // are sent: income, army potential, production value and population.
        KievanLog.google("Base Activity -> submitHighScore() -> started...");

        boolean isUserSignedId = GameServicesController.getInstance().checkIfSignedIn(this);

        if (!isUserSignedId) {
            KievanLog.google("Base Activity -> submitHighScore() -> submission denied, user currently is not signed-in. To submit score user must sign-in first");
        } else {
            if (PlayerCountry.getInstance().getMainResources() != null) {
                Long highScore;
                // Income is the budget growth truncated to a long and capped at Long.MAX_VALUE, so
                // 1234.9 gives 1234.
                Double gross = PlayerCountry.getInstance().getMainResources().getBudgetGrowth();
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
                    // Production value sums amount × daily output × sell price over domestic and
                    // fossil buildings. The += onto a long truncates after each step: two
                    // buildings worth 1.6 each give 1 and then 2, not 3.
                    long productionHighScore = 0L;
                    TradeRatesFactory tradeRatesFactory = new TradeRatesFactory();
                    for (DomesticBuilding domesticBuilding : PlayerCountry.getInstance().getDomesticBuildings()) {
                        double amount = domesticBuilding.getAmount();
                        double dobule = DomesticBuildFactory.costBuild(domesticBuilding.getType()).getPerDay();
                        double priceForType = tradeRatesFactory.getSellPriceForType(domesticBuilding.getType().toString()).doubleValue();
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
                    // A signed-in player without a leaderboard client is signed out and asked to
                    // sign in again.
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
        // On the first close only, a player who is not signed in gets the sign-in screen.
        // GoogleSignInTried is stored in either case, so later closes skip this.
        if (!sharedPreferences.getBoolean("GoogleSignInTried", false)) {
            if (!GameServicesController.getInstance().checkIfSignedIn(this)) {
                startSignInIntent();
            }
            sharedPreferences.edit()
                    .putBoolean("GoogleSignInTried", true)
                    .apply();
        }

        // The sale start date is created on the first close only, under the
        // FirstLoadGameForSellOut flag.
        if (!sharedPreferences.getBoolean("FirstLoadGameForSellOut", false)) {
            SellOutInfoController.getInstance().createFirstStartDate();
            sharedPreferences.edit().putBoolean("FirstLoadGameForSellOut", true).apply();
        }

        checkAndConsumeCodeActivations();
    }

    /**
     * Replaces the plain content view with the shared frame: an InterceptorLayout holding
     * activity_base, whose activity_content receives the screen's layout. Views are sized from
     * DisplayMetricsHelper keys and listeners are attached. Then the frame becomes the content
     * view, with clicks disabled until initTutorial finishes.
     */
    @Override
    public void setContentView(int layoutResId) {

        // reloadApp starts the splash screen and finishes this activity, but the frame below is
        // still built.
        if (gameController.getInAppShopController() == null
                || gameController.getSettingsController() == null) {
            reloadApp();
        }

        LayoutInflater inflater;
        DisplayMetricsHelper metricsHelper = GameEngineController.getDisplayMetrics();

        // The frame is built on GameEngineController's context, not on this activity.
        fullView = new InterceptorLayout(GameEngineController.getContext());
        fullView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_base, fullView, true);

        activityContent = fullView.findViewById(R.id.activity_content);

        // The insets follow screen size: on 1920x1080 the content gets about 238 px left, 379 px
        // top, 247 px right and 47 px bottom.
        ViewGroup.MarginLayoutParams marg = (ViewGroup.MarginLayoutParams)
                activityContent.getLayoutParams();

        // Content area is inset proportionally to the screen size
        marg.setMargins((int) (DisplayMetricsHelper.getScreenWidth() / 9.643 * 1.2), (int) (DisplayMetricsHelper.getScreenHeight() / 2.849), (int) (DisplayMetricsHelper.getScreenWidth() / 9.31 * 1.2), (int) (DisplayMetricsHelper.getScreenHeight() / 22.857));

        mapButton = fullView.findViewById(R.id.mapButton);
        // Edge buttons share the btButton size from DisplayMetricsHelper. The map button sits 9%
        // of the screen height above the bottom, which is 97 px on a 1080 px screen.
        mapButton.getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        mapButton.getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        Glide.with(this)
                .load(R.drawable.bt_map)
                .into(mapButton);
        ((ConstraintLayout.LayoutParams) mapButton.getLayoutParams()).setMargins(0, 0, 0, (int) (DisplayMetricsHelper.screenHeight * 0.09));
        mapButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // isButtonClicked drops further taps until restoreButtonClicked clears it 600 ms
                // later, so one tap opens one map.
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
                // Like the newspaper, missions and research buttons, it does nothing while a
                // tutorial step is active.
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
        comesBack.setOnClickListener(v -> {
            // No gift has ever been collected. The countdown starts now and the start date is
            // saved. tomorrow becomes now plus one day, so updateTimerText shows about 24:00
            // before the FREE_EVERYDAY_RESOURCE dialog opens.
            if (UserSettingsController.getUserFirstStartDate() == null) {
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
                // The bundle carries the static isStart, which is then cleared, so only the first
                // gift since the last onCreate sends true.
                bundle.putBoolean("isStart", isStart);
                onEvent(EventType.FREE_EVERYDAY_RESOURCE, bundle);
                isStart = false;

            } else if (timeLeft.getVisibility() == View.GONE) {

                // timeLeft is GONE once updateTimerText finds the countdown over, so the gift is
                // granted again exactly as on first use.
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

                // While the countdown runs, a tap only shows how long remains, taken from the
                // static timeLeftValue.
                onEvent(EventType.BASE_INFO, new BundleUtil()
                        .mes(getString(R.string.come_back_every_day, getTimeLeftValue()))
                        .get());
            }
        });

        meetingsButton = fullView.findViewById(R.id.meetingsButton);
        // The meetings button is narrower, 1/1.15 of the btButton width, so 115 px becomes 100.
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
        // The icon is set from the message state at once, before any message update arrives.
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
        // The missions GIF is created stopped and hidden; startMissionsButtonAnimation plays it
        // once. When loading throws, the field stays null.
        try {
            gifMissionsAnimation = new GifDrawable(getResources(), R.drawable.gif_missions_cloud);
            stopAnimation(gifMissionsAnimation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gifMissionsImage.setImageDrawable(gifMissionsAnimation);
        gifMissionsImage.setVisibility(View.GONE);

        // The shade behind the ad slot takes the edge-button size; hideAdButton removes it.
        fullView.findViewById(R.id.adButtonShade).getLayoutParams().width = metricsHelper.getMetrics("btButton").width;
        fullView.findViewById(R.id.adButtonShade).getLayoutParams().height = metricsHelper.getMetrics("btButton").height;
        sellOutButton = fullView.findViewById(R.id.sellOutButton);
        // The sale button is 87.5% of an edge button, and its time text is 1/6.5 of that height,
        // so a 130 px button gives 17.5 px text.
        sellOutButton.getLayoutParams().width = (int) (metricsHelper.getMetrics("btButton").width * 0.875);
        sellOutButton.getLayoutParams().height = (int) (metricsHelper.getMetrics("btButton").height * 0.875);
        sellOutTime = fullView.findViewById(R.id.sellOutTime);
        sellOutTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (metricsHelper.getMetrics("btButton").height / 6.5f * 0.875f));
        sellOutButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // The sale dialog needs a connection; without one, an info message is shown
                // instead.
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


        // Each toolbar block gets its width and left margin from its metrics key and sends its
        // clicks to onClick, which tells the blocks apart by view id.
        setToolbarIconClick(fullView.findViewById(R.id.phLayoutMoney), "phMoney", metricsHelper);

        setToolbarIconClick(fullView.findViewById(R.id.phLayoutGems), "phGems", metricsHelper);

        setToolbarIconClick(phLayoutPopulationConst, "phPopulation", metricsHelper);
        phLayoutPopulationConst.getLayoutParams().height = (int) metricsHelper.getMetrics("phPopulation").height;
        ((ConstraintLayout.LayoutParams) phLayoutPopulationConst.getLayoutParams()).setMargins(metricsHelper.getMetrics("phPopulation").left, metricsHelper.getMetrics("phPopulation").top, 0, 0);

        setToolbarIconClick(fullView.findViewById(R.id.phLayoutRating), "phRating", metricsHelper);

        phAnimationGold = fullView.findViewById(R.id.phAnimationGold);
        phAnimationLayout = fullView.findViewById(R.id.phAnimationLayout);
        // The gold cloud layout covers the phMoney block, shifted right by the block's height:
        // with a left of 200 and a height of 60 it starts at 260.
        phAnimationLayout.getLayoutParams().width = (int) metricsHelper.getMetrics("phMoney").width;
        phAnimationLayout.getLayoutParams().height = (int) metricsHelper.getMetrics("phMoney").height;
        ((ConstraintLayout.LayoutParams) phAnimationLayout.getLayoutParams()).setMargins(metricsHelper.getMetrics("phMoney").left + (int) metricsHelper.getMetrics("phMoney").height, metricsHelper.getMetrics("phMoney").top, 0, 0);

        phAnimationLayoutGems = fullView.findViewById(R.id.phAnimationLayoutGems);
        phAnimationLayoutGems.getLayoutParams().height = metricsHelper.getMetrics("phGems").height;
        ((ConstraintLayout.LayoutParams) phAnimationLayoutGems.getLayoutParams()).setMargins(metricsHelper.getMetrics("phGems").left, metricsHelper.getMetrics("phGems").top, 0, 0);

        phBudget = fullView.findViewById(R.id.phBudget);

        phBudgetGrowth = fullView.findViewById(R.id.phBudgetGrowth);

        phAnimationGold.getLayoutParams().height = (int) metricsHelper.getMetrics("toolbarGroup").height;

        phBudgetGems = fullView.findViewById(R.id.phBudgetGems);

        // All four toolbar icons become squares whose side is the gems block's bottom value, with
        // its right value as their right margin.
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
                // The settings dialog opens only before the state is saved and only when none with
                // the settingsDialog tag exists. During the tutorial, the menu toggle is unchecked
                // again right away.
                UserSettingsDialog settingsDialog = new UserSettingsDialog();
                KievanLog.main("AnyActivity -> show UserSettingsDialog");
                fragmentManager = getSupportFragmentManager();
                if (!savedInstanceStateDone) {
                    if (fragmentManager.findFragmentByTag("settingsDialog") == null) {
                        settingsDialog.show(fragmentManager, "settingsDialog");
                    }
                }
                if (InteractiveController.getInstance().getStep() > 0) {
                    menuButton.setChecked(false);
                }
                delayedReset();
            }
        });

        researchProgressBar = fullView.findViewById(R.id.researchProgressBar);
        // The bar's layer list is rebuilt from bitmaps: the background, a progress layer clipped
        // horizontally from the start edge so it fills with progress, and the research icon on
        // top.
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
        // The shop button uses a plain listener, not OnOneClickListener. openInAppShop ignores
        // taps after the state was saved or during a restart.
        shopButton.setOnClickListener(v -> openInAppShop());

        CalendarController calendarController = CalendarController.getInstance();
        // Speed buttons are toggles. Each click records its id in CalendarController, and
        // onResume, updateGameSpeed and updateCalendarView read it back.
        pauseButton = fullView.findViewById(R.id.pauseButton);
        this.setToolbarButtonPosition(pauseButton, "btPause", "btPause2", metricsHelper);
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
            // A defeated game (isDefeated 1) does not start again on play, but the button is still
            // marked. The FirstPlayPress flag stored here ends the hint animation around this
            // button.
            if (get.getGameTime().getIsDefeated() == 0) {
                get.playGameWithSpeed(Constants.GAME_DAY_NORMAL);
            }
            get.setCheckedButton(R.id.playButton);
            updateSpeedChecked(R.id.playButton);
            sharedPreferences.edit().putBoolean("FirstPlayPress", true).apply();
        });

        acceleratedButton = fullView.findViewById(R.id.accelerateButton);
        this.setToolbarButtonPosition(acceleratedButton, "btAccelerated", "btAccelerated2", metricsHelper);
        acceleratedButton.setToggle();
        acceleratedButton.setOnClickListener(v -> {
            CalendarController get = CalendarController.getInstance();
            if (get.getGameTime().getIsDefeated() == 0) {
                get.playGameWithSpeed(Constants.GAME_DAY_ACCELERATED);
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
        // configureBanditsToolbar replaces this listener while a bandit notice is shown, and
        // restoreEmblem installs one that opens the same country dialog.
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
        // The news line's height and top margin are 1/20 and 1/4 of the screen height: 54 and 270
        // px at 1080.
        newsView.getLayoutParams().height = DisplayMetricsHelper.screenHeight / 20;
        ((ConstraintLayout.LayoutParams) newsView.getLayoutParams()).setMargins(0, DisplayMetricsHelper.screenHeight / 4, 0, 0);

        newsView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
                // After a bandit notice, tapping the news opens the map focused on that bandit
                // type through the current screen, then forgets the type.
                if (isBandit) {
                    ((BaseActivity) GameEngineController.getContext()).openMap(banditTypeForNotification, false, null, -1);
                    banditTypeForNotification = null;
                }
            }
        });

        btToolbar = fullView.findViewById(R.id.btToolbar);
        toolbarShade = fullView.findViewById(R.id.toolbarShade);
        btToolbar.getLayoutParams().height = (int) (DisplayMetricsHelper.screenHeight * 0.04);

        Glide.with(this)
                .load(R.drawable.bt_toolbar_open)
                .into(btToolbar);

        backgroundView = fullView.findViewById(R.id.backgroundView);
        robbersInfluenceButton = fullView.findViewById(R.id.icRobbersInfluence);

        // The screen's own layout goes into activity_content here. The lookups below search the
        // whole frame, so they find views from both layouts.
        inflater.inflate(layoutResId, activityContent, true);

        btGemsGold = fullView.findViewById(R.id.btGemsGold);
        btPlayerResources = fullView.findViewById(R.id.btPlayerResources);

        btGemsGold.setToggle();
        btPlayerResources.setToggle();

        this.setToolbarButtonPosition(btGemsGold, "btGemsGold", "btGemsGold2", metricsHelper);
        this.setToolbarButtonPosition(btPlayerResources, "btResources", "btResources2", metricsHelper);

        // The side toggles are restored from CalendarController, so each new screen shows the
        // toolbar chosen on the last one; gold/gems is the default.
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

        // The three cell hit areas and both side toggles all send their clicks to onClick.
        fullView.findViewById(R.id.clickFirstCell).setOnClickListener(this);
        fullView.findViewById(R.id.clickSecondCell).setOnClickListener(this);
        fullView.findViewById(R.id.clickThreeCell).setOnClickListener(this);
        btGemsGold.setOnClickListener(this);
        btPlayerResources.setOnClickListener(this);

        // Cell text margins scale with the screen width: on a 1920 px screen the first cell gets
        // 147 px before it and 101 px after it.
        countFirstCellConst.getLayoutParams().height = (int) metricsHelper.getMetrics("phGems").height;
        ((ConstraintLayout.LayoutParams) countFirstCellConst.getLayoutParams()).setMargins(DisplayMetricsHelper.getScreenWidth() / 13, (int) metricsHelper.getMetrics("phGems").top, DisplayMetricsHelper.getScreenWidth() / 19, 0);

        ((ConstraintLayout.LayoutParams) countSecondCell.getLayoutParams()).setMarginStart(DisplayMetricsHelper.getScreenWidth() / 16);
        ((ConstraintLayout.LayoutParams) countSecondCell.getLayoutParams()).setMarginEnd(DisplayMetricsHelper.getScreenWidth() / 17);

        ((ConstraintLayout.LayoutParams) countThirdCell.getLayoutParams()).setMarginStart(DisplayMetricsHelper.getScreenWidth() / 17);
        ((ConstraintLayout.LayoutParams) countThirdCell.getLayoutParams()).setMarginEnd(DisplayMetricsHelper.getScreenWidth() / 15);

        // BaseGdxActivity screens get the collapsible toolbar, starting collapsed.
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

        // The frame replaces the content view only now; initTutorial looks up views inside it.
        super.setContentView(fullView);
        activityContent.invalidate();
        activityContent.setVisibility(View.VISIBLE);

        // Clicks stay disabled from here until initTutorial reports the tutorial UI loaded or
        // gives up.
        InteractiveController.getInstance().setUiLoaded(false);
        disableClicks();
        initTutorialTries = 0;
        this.initTutorial();
        // Until the player presses play for the first time, frame the play button with a hint
        if (!sharedPreferences.getBoolean("FirstPlayPress", false)) {
            // The hint frame is a new view constrained to all four sides of playButton with a 0x0
            // size, so it takes the button's bounds, with a 25 px start margin and a 20 px bottom
            // margin.
            ConstraintLayout constraintLayout = findViewById(R.id.activity_container);

            ivPlayAnimFrame = new ImageView(this);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            params.setMargins(25, 0, 0, 20);
            ivPlayAnimFrame.setLayoutParams(params);
            ivPlayAnimFrame.setImageDrawable(getResources().getDrawable(R.drawable.bg_play_button_shape));

            ivPlayAnimFrame.setId(View.generateViewId());
            ivPlayAnimFrame.bringToFront();
            ivPlayAnimFrame.setVisibility(View.INVISIBLE);
            constraintLayout.addView(ivPlayAnimFrame);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(ivPlayAnimFrame.getId(), ConstraintSet.TOP, R.id.playButton, ConstraintSet.TOP);
            constraintSet.connect(ivPlayAnimFrame.getId(), ConstraintSet.BOTTOM, R.id.playButton, ConstraintSet.BOTTOM);
            constraintSet.connect(ivPlayAnimFrame.getId(), ConstraintSet.START, R.id.playButton, ConstraintSet.START);
            constraintSet.connect(ivPlayAnimFrame.getId(), ConstraintSet.END, R.id.playButton, ConstraintSet.END);
            constraintSet.applyTo(constraintLayout);
            startPlayAnimation();
        }
    }

    /**
     * Called on news changes and from updateNewsUI. Text equal to what is shown is skipped, and a
     * new top message is set on the UI thread.
     */
    public void onNewsUpdated() {
        if (newsView != null) {
            if (NewsController.getInstance().getTopMessage().equals(newsView.getText().toString())) {
                return;
            }
            GameEngineController.runOnUiThread(() -> newsView.setText(NewsController.getInstance().getTopMessage()));
        }
    }

    /**
     * Loops while FirstPlayPress is not stored. Each round shows the frame, runs the scale
     * animation, hides the frame after 600 ms and schedules the next round 2500 ms after the
     * start. Pressing play or the fast speed stores the flag, so the next round ends the loop.
     */
    private void startPlayAnimation() {
        if (!sharedPreferences.getBoolean("FirstPlayPress", false)) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_play_frane);
            ivPlayAnimFrame.setVisibility(View.VISIBLE);
            ivPlayAnimFrame.startAnimation(animation);
            playAnimationHandler.postDelayed(() -> ivPlayAnimFrame.setVisibility(View.INVISIBLE), 600);
            playAnimationHandler.postDelayed(() -> startPlayAnimation(), 2500);
        }
    }

    /**
     * Hands the frame's container to the tutorial and highlight controllers, retrying until the
     * tutorial reports its UI loaded. The delay is read when each attempt is scheduled: 20 ms
     * first, then 100 ms times the attempts so far.
     */
    protected void initTutorial() {
        new Handler().postDelayed(
                () -> {
                    InteractiveController.getInstance().uiLoaded((ViewGroup) fullView.findViewById(R.id.activity_container));
                    HighlightController.getInstance().setParentRoot((ViewGroup) fullView.findViewById(R.id.activity_container));
                    initTutorialTries += 1;

                    // Gives up after the fourth attempt, with delays of 20, 100, 200 and 300 ms
                    // (620 ms in all). Clicks then come back even if the tutorial UI never
                    // reported ready, unless a restart is running.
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

    /**
     * Opens the shop unless the state was saved or a restart is running, and never from the shop
     * screen itself.
     */
    private void openInAppShop() {
        if (savedInstanceStateDone) {
            return;
        }

        if (gameController.isRestartInProcess()) {
            return;
        }

        if (!(this instanceof InAppShopActivity)) {
            Intent intent = new Intent(this, InAppShopActivity.class);
            startActivity(intent);

            // MainActivity stays in the back stack under the other screens, while any other
            // current screen is finished, so switching between them replaces it. The other open
            // methods follow the same rule.
            if (!(GameEngineController.getContext() instanceof MainActivity)) {
                finish();
            }
        }
    }

    /**
     * Compares the current context from GameEngineController, not this activity, with the research
     * screen.
     */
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

        // Meetings and missions open without the restart check that the shop and research screens
        // use.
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
        // The newspaper highlight is dropped and its flag cleared, so onResume does not restore it
        // on return.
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

    /**
     * Opens the map, optionally focused on bandits, a mission or a country.
     */
    public void openMap(BanditType banditsType, boolean isBanditsInfluence, MissionType mission, int countryId) {
        if (savedInstanceStateDone) {
            return;
        }
        KievanLog.user("GdxMap - AnyActivity -> Map");

        Intent intent = new Intent(this, MapActivity.class);
        CalendarController calendarController = CalendarController.getInstance();

        // A running clock is stopped, and its speed goes to the map as LastSpeed.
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

        // countryId -1 means no country; only values above -1 are passed on.
        if (countryId > -1) {
            intent.putExtra("countryId", countryId);
        }

        boolean fromMap = false;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            fromMap = extras.getBoolean("FromMap", false);
        }

        // A screen opened from the map (FromMap extra) just goes back to it, and the extras built
        // above are not used on that path.
        if (fromMap) {
            onBackPressed();
        } else {
            // Otherwise a map loading dialog at 5% covers the 100 ms before the map starts.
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

    /**
     * Same pattern as openMap, for the research view. The research type goes as the mission extra,
     * and this screen is not finished after the start.
     */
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

    /**
     * Places a speed or menu toggle from the metrics of its normal key and gives it the normal and
     * active bitmaps, for example btPause and btPause2.
     */
    public void setToolbarButtonPosition(CustomShapeButton customShapeButton, String normal, String active, DisplayMetricsHelper displayMetricsHelper) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) customShapeButton.getLayoutParams();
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

    /**
     * Makes the view a size×size square with the given right margin and sends its clicks to
     * onClick.
     */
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

    /**
     * Shows the sale button and drives its timer, or hides the button when the sale does not
     * apply.
     */
    public void addTimerForSellOut() {
        SellOutInfoController sellOut = SellOutInfoController.getInstance();

        // A finished first-start period has its start date removed before the checks below.
        if (sellOut.isFirtsStart() && sellOut.isFirstStartEnd()) {
            sellOut.removeFirstStartDate();
        }

        // The sale shows only when no tutorial step is active, the screen is not a
        // BaseGdxActivity, the sale time continues, the first-start period is over and a network
        // is present.
        if (InteractiveController.getInstance().getStep() == 0
                && !(GameEngineController.getContext() instanceof BaseGdxActivity)
                && sellOut.isTimeContinue() && !sellOut.isFirtsStart() && isNetworkAvailable()) {
            sellOutButton.setVisibility(View.VISIBLE);

            // Until the remove-GIF stage has been reached, the button starts with the start GIF
            // and no time text.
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

            // Each tick updates the time, and sellOutCountAnimation picks the GIF. From the start
            // stage, tick 3 plays the start GIF and tick 5 swaps in the remove GIF, shows the time
            // and stores the stage; after that every tenth tick plays the remove GIF.
            TimerController.getInstance().startSellOut(StorageListener.put(
                    () -> {
                        SellOutInfoController sellOutInfoController = SellOutInfoController.getInstance();
                        sellOutTime.setText(sellOutInfoController.getLastTimeSell());
                        sellOutCountAnimation++;

                        if (sellOutCountAnimation % 10 == 0 || (sellOutCountAnimation % 10 == 3 && !sellOutInfoController.isFirstStartGifImage())) {
                            startAnimationOne(sellOutAnimation);
                        }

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

                        // At zero remaining milliseconds the timer stops and sellOutRunFinish is
                        // posted.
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

    /**
     * Cloud animation for a rewarded video: 1,000 gold for SINGLE, 40 gold per day for CONSTANT
     * and 30 gems for GEMS, the amounts the ad rewards grant.
     */
    public void startCloudAnimation(RewardingVideoAdType type) {
        // The reward types map to the animation flags: SINGLE writes on phBudget, CONSTANT on the
        // growth label and GEMS on the gems label.
        switch (type) {
            case SINGLE:
                startCloudAnimation(true, false, 1_000);
                break;
            case CONSTANT:
                startCloudAnimation(false, false, 40);
                break;
            case GEMS:
                startCloudAnimation(false, true, 30);
                break;
        }
    }

    /**
     * The frame has no ad button of its own, only the shade behind the side button slot, which
     * goes once the rewarded ad is used up or failed to load.
     */
    public void hideAdButton(boolean loadFailed) {
        if (fullView != null) {
            fullView.findViewById(R.id.adButtonShade).setVisibility(View.GONE);
        }
    }

    /**
     * Shows a reward floating over the toolbar. If the resource toolbar is in front, the main one
     * is brought forward and AGREED is recorded, so runBackToSelectedToolBar restores the resource
     * toolbar afterwards; otherwise DISAGREED is recorded.
     */
    public void startCloudAnimation(boolean isPoplationType, boolean isGems, int res) {
        if (toolbarGdxClosed) {
            return;
        }
        if (!GameEngineController.isMainToolBarIsVisible()) {
            btGemsGold.callOnClick();
            showCloud = DecisionType.AGREED;
        } else {
            showCloud = DecisionType.DISAGREED;
        }

        if (phMoneyAnimation == null) {
            try {
                phMoneyAnimation = new GifDrawable(getResources(), R.drawable.bg_cloud_anim);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        phAnimationGold.setImageDrawable(phMoneyAnimation);

        // For gems, the cloud moves to 80% of the gems block's left margin; for gold it stays at
        // the left edge.
        if (isGems) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) phAnimationGold.getLayoutParams();
            params.setMargins((int) (GameEngineController.getDisplayMetrics().getMetrics("phGems").left * 0.8), 0, 0, 0);
            startAnimationOne(phMoneyAnimation);
            phBudgetGems.setText(String.format("+%s", String.valueOf(res)));
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) phAnimationGold.getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            startAnimationOne(phMoneyAnimation);
            // A one-off reward, such as SINGLE's 1000, shows as +1000 on phBudget with the growth
            // label hidden. A per-day reward, such as CONSTANT's 40, shows +40 on the growth
            // label.
            if (isPoplationType) {
                phBudget.setText(String.format("+%s", String.valueOf(res)));

                phBudgetGrowth.setVisibility(View.GONE);
            } else {
                phBudget.setText("            ");
                phBudgetGrowth.setText(String.format("+%s", String.valueOf(res)));
                phBudgetGrowth.setVisibility(View.VISIBLE);
            }
        }
        // Timeline: the reward layout appears 700 ms after the start and disappears 900 ms later.
        // The toolbar restore is posted right after that, 1.6 s in all.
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

    public void stopAnimation(GifDrawable gifDrawable) {
        gifDrawable.setLoopCount(0);
        gifDrawable.stop();
    }

    /**
     * start, a loop count of 1 and a reset to the first frame make the GIF play once from the
     * beginning.
     */
    public void startAnimationOne(GifDrawable gifDrawable) {
        gifDrawable.start();
        gifDrawable.setLoopCount(1);
        gifDrawable.reset();
    }

    /**
     * Registers for updates, checks for a finished restart or dropped controllers, applies pending
     * bandit and cloud state and redraws the toolbar.
     */
    @Override
    protected void onStart() {
        KievanLog.main("BaseActivity -> onStart() <- " + getClass().getSimpleName());

        // isStartOpen is raised before the previous screen's onStop runs;
        // tutorialBackgroundRestartWindow depends on that order.
        isStartOpen = true;
        super.onStart();

        // Update callbacks reach this screen from here until onStop removes it.
        UpdatesListener.add(this);
        sharedPreferences = getApplicationContext().getSharedPreferences("SharedPrefs2", 0);

        // When the system dropped the controllers, screens other than MainActivity go back at
        // once.
        if (GameEngineController.getInstance().isControllerRestarted()) {
            KievanLog.main("BaseActivity -> onStart() -> controller(s) were collected by System!");

            if (!(GameEngineController.getContext() instanceof MainActivity)) {
                KievanLog.main("BaseActivity -> onStart() -> not in MainActivity, force onBackPressed()");
                onBackPressed();
            }
        }

        // A pending restart loading, marked in preferences, delays the check below by 1500 ms.
        boolean restartLoadingError = sharedPreferences.getBoolean("RestartLoadingStatus", false);
        disableClicks();
        TimerController.postDelayed(
                () -> {
                    // A restart is marked in the engine but preferences say loading finished, so
                    // the loading ended while this screen was away: queued dialogs are cleared and
                    // MainActivity is reopened.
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

        // After 400 ms, a screen in a tutorial step whose UI never reported loaded reloads the
        // app, unless a restart is running or the state was saved. Clicks come back whenever no
        // restart is running.
        new Handler().postDelayed(
                () -> {
                    if (!InteractiveController.getInstance().isUiLoaded() && !GameEngineController.getInstance().isRestartInProcess() && !savedInstanceStateDone && InteractiveController.getInstance().getStep() > 0) {
                        reloadApp();
                    }

                    if (!gameController.isRestartInProcess()) {
                        enableClicks();
                    }
                },
                400
        );

        // A pending bandit notice is shown on each new screen except the map, unless a notice is
        // already attached.
        if (banditTypeForNotification != null
                && findViewById(R.id.notificationContainer) == null
                && !(this instanceof MapActivity)) {
            configureBanditsToolbar();
        }

        // A notice view left behind while TimerController no longer shows robbers is removed and
        // the emblem restored.
        if (findViewById(android.R.id.content).findViewById(R.id.notificationContainer) != null && !TimerController.getInstance().isRobbersNotificationShow()) {
            deleteNotificationView();
            restoreEmblem();
        }

        // A cloud decision still pending when the screen starts is applied now and its posted run
        // dropped. Otherwise, non-Gdx screens redraw the toolbar that the side toggle selects.
        if (showCloud != DecisionType.NONE) {
            runBackToSelectedToolBar.run();
            TimerController.removeCallbacks(runBackToSelectedToolBar);
        } else {
            if (!(this instanceof BaseGdxActivity)) {
                updateResourcesToolbar();
            }
        }
    }

    /**
     * Makes the screen live: dialogs may show directly, the toolbar and badges refresh, the clock
     * resumes when allowed and the daily-gift clock is checked against the device clock.
     */
    @Override
    protected void onResume() {
        KievanLog.main("BaseActivity -> onResume() <- " + getClass().getSimpleName());
        super.onResume();

        // Cleared before anything else, so dialogs raised by the steps below show at once instead
        // of queuing.
        savedInstanceStateDone = false;
        paused = false;

        GameEngineController.getInstance().setControllerRestarted(false);

        // During a restart nothing else runs, and the loading path takes over.
        if (GameEngineController.getInstance().isRestartInProcess()) {
            return;
        }

        CalendarController calendarController = CalendarController.getInstance();

        // A defeated game (isDefeated 1) pauses and shows DEFEAT, passing true when the stored
        // cause is POPULATION, which is also the default.
        if (calendarController.getGameTime().getIsDefeated() == 1) {
            KievanLog.main("BaseActivity -> onStart -> Game is in defeated state, show dialog");
            calendarController.pauseGame();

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
        // updateGameSpeed clicks the recorded speed button, which applies the speed again as well
        // as its checked state.
        updateGameSpeed(calendarController.getCheckedButton());
        GameEngineController.bindContext(this);

        boolean mapLoading = gameController.isMapLoading();

        // The clock resumes unless a no-tap period is active or the map is loading. A no-tap
        // period ends here without resuming, unless the map is loading.
        if (!(calendarController.isNoTapPeriod() || mapLoading)) {
            calendarController.resumeGame();
        } else if (!mapLoading) {
            calendarController.setNoTapPeriod(false);
        }

        if (lastActivityMap) {
            calendarController.resumeGame();
            lastActivityMap = false;
        }

        if (leaderboardIsShown) {
            CalendarController.getInstance().resumeGame();
            leaderboardIsShown = false;
        }

        isContinueMusic = false;

        // The arrows start closed, because the popup is dismissed just below.
        pointerFirstCell.setScaleY(-1);
        pointerSecondCell.setScaleY(-1);
        pointerThirdCell.setScaleY(-1);

        // A purchase flag left over from before the pause is cleared, so the shop accepts a new
        // purchase.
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

        // Music restarts when it should play and its service was destroyed; the other path
        // reinitialises the settings once and clears its flag.
        if (UserSettingsController.isPlayMusic() && BackgroundMusicService.destroyServise) {
            UserSettingsController.playBackgroundMusic();
        } else if (UserSettingsController.bugfixMusic) {
            UserSettingsController.init();
            UserSettingsController.bugfixMusic = false;
        }
        addTimerForSellOut();
        onPendingMeetingsUpdated();
        // tomorrow is the first start date plus one day. A difference of 24 hours or more means
        // the device clock is behind the start date: with a start at 10:00 on day D and the device
        // at 09:00 on D, tomorrow is 25 hours away.
        if (UserSettingsController.getUserFirstStartDate() != null) {
            CalendarController.getInstance().tomorrow = UserSettingsController.getUserFirstStartDate();
            CalendarController.getInstance().tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            long difference = CalendarController.getInstance().tomorrow.getTime().getTime() - new GregorianCalendar().getTime().getTime();
            // The device clock is set earlier than the first start date
            if (difference / (60 * 60 * 1000) >= 24) {
                // On the first detection, now is rebuilt from tomorrow minus one day with the last
                // measured hour and minute offsets added; it is saved, and the offsets are stored
                // as LastHour and LastMinute. On a later run with no now, the device time plus the
                // stored offsets is used.
                if (!CalendarController.getInstance().isErrorTime) {
                    CalendarController.getInstance().now = new GregorianCalendar();
                    CalendarController.getInstance().now.set(
                            CalendarController.getInstance().tomorrow.get(Calendar.YEAR),
                            CalendarController.getInstance().tomorrow.get(Calendar.MONTH),
                            CalendarController.getInstance().tomorrow.get(Calendar.DAY_OF_MONTH) - 1,
                            CalendarController.getInstance().tomorrow.get(Calendar.HOUR_OF_DAY) + hours,
                            CalendarController.getInstance().tomorrow.get(Calendar.MINUTE) + minutes,
                            CalendarController.getInstance().tomorrow.get(Calendar.SECOND)
                    );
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
                TimerController.getInstance().startWrongTime();
            } else {
                // With a sane clock, the offsets are absolute differences of the hour and minute
                // fields: device 14:05 against now 12:50 gives 2 hours and 45 minutes.
                CalendarController.getInstance().isErrorTime = false;
                if (CalendarController.getInstance().now == null) {
                    CalendarController.getInstance().now = new GregorianCalendar();
                }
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
            // Without a start date no gift has been collected yet, so isStart is cleared.
            isStart = false;
        }
        // The first queued war end is shown only while its country still exists.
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

    public void updateResourcesToolbar() {
        if (CalendarController.getInstance().getSideCheckedButton() == R.id.btPlayerResources) {
            toggleAddToolbar();
        }else {
            toggleMainToolbar();
        }
    }

    /**
     * Flushes both queues now that fragment transactions are allowed again.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        savedInstanceStateDone = false;

        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> "
                + "onResumeFragments() == FALSE, " + this.savedInstanceStateDone);

        if (pendingDialogs != null && pendingDialogs.size() > 0) {
            KievanLog.main("BaseActivity -> onResumeFragments() -> showing "
                    + pendingDialogs.size() + " pending dialogs");

            // Queued dialogs are shown newest first under the tag dialog, not their EventType tag,
            // and each is removed as it goes; every step checks savedInstanceStateDone first.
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

            // A dialog without a fragment manager stays in the list for a later pass.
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
        // Billing is released before the activity's own teardown.
        if (bp != null) {
            bp.release();
        }

        super.onDestroy();

        KievanLog.main("BaseActivity -> onDestroy() <- " + getClass().getSimpleName());

        // Stops the scheduler used by checkAndConsumeCodeActivations and the play-hint loop.
        executorService.shutdown();
        playAnimationHandler.removeCallbacksAndMessages(null);

        GameEngineController.getInstance().getSettingsController();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set before the save and the pause, so dialogs raised by either are queued.
        savedInstanceStateDone = true;

        // No save while a restart task is running.
        if (restartTask == null || restartTask.getStatus() != AsyncTask.Status.RUNNING) {
            saveGame(false, true);
        }

        paused = true;

        KievanLog.main("BaseActivity -> onPause() <- " + getClass().getSimpleName());

        // Music stops only when leaving the app, not when moving to another screen of it.
        if (!isContinueMusic) {
            UserSettingsController.close();
        }

        CalendarController calendarController = CalendarController.getInstance();
        // The speed is stored before pausing, so it can be restored later.
        calendarController.saveLastSpeed();
        calendarController.pauseGame();
        saveStateAnimateMilitaryAnimate();
        isStartOpen = false;

        KievanLog.main("BaseActivity " + this.hashCode() + " -> savedInstanceStateDone -> "
                + "onPause() == TRUE, " + this.savedInstanceStateDone);
    }

    /**
     * Stops the military button animation if TimerController has it active.
     */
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

        // The sale GIF is rewound and stopped.
        if (sellOutAnimation != null) {
            sellOutAnimation.seekToFrame(0);
            sellOutAnimation.stop();
        }
        // A pending cloud decision is applied before the screen goes away.
        if (showCloud != DecisionType.NONE) {
            runBackToSelectedToolBar.run();
            TimerController.removeCallbacks(runBackToSelectedToolBar);
        }

        shopButton.setChecked(false);
        tutorialBackgroundRestartWindow();
        UpdatesListener.remove(this);
    }

    /**
     * Runs a full save on a low-priority background thread when not on cooldown (or when forced),
     * no save thread is alive and no restart is running. Otherwise, outside a restart,
     * executeUpdateToDB runs instead and the reason (cooldown or a live thread) is logged.
     */
    public void saveGame(boolean forceSave, boolean fastSave) {
        if (!saveOnCooldown || forceSave) {
            if ((saveThread == null || !saveThread.isAlive()) && !gameController.isRestartInProcess()) {
                KievanLog.main("BaseActivity -> saveGame() -> "
                        + "Save available and save thread dead, starting save");

                saveThread = new Thread(() -> GameEngineController.saveGame(fastSave));
                saveThread.setPriority(Thread.MIN_PRIORITY);
                saveThread.start();

                // The cooldown starts with each new save, together with
                // TimerController.startSaveGame.
                saveOnCooldown = true;
                TimerController.getInstance().startSaveGame();

                return;
            }
        }

        if (!gameController.isRestartInProcess()) {
            GameEngineController.executeUpdateToDB();

            if (saveOnCooldown) {
                KievanLog.main("BaseActivity -> saveGame() -> Save not available, on cooldown!");
            } else {
                KievanLog.main("BaseActivity -> saveGame() -> Save Thread alive, skipping saving");
            }
        }
    }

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
     * During a no-tap period the pause button shows as checked whatever id is passed; ids other
     * than the three speed buttons change nothing.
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

    /**
     * Each game day notifies the population and law listeners, then refreshes the budget, date,
     * rating, news, research and resource cells.
     */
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

    /**
     * On each 1 January, except in 2010, scores are submitted before the date is shown.
     */
    private void updateDateUI(Date date) {
        String month = (String) DateFormat.format("MM", date);
        String day = (String) DateFormat.format("dd", date);
        if (month.equals("01") && day.equals("01") && !((String) DateFormat.format("yyyy", date)).equals("2010")) {
            submitHighScore();
        }
        updateCalendarView(DateFormatHelper.formatDate(date));
    }

    /**
     * Skipped while isToolbarNotUpdate holds. Positive income appears as a green + superscript
     * after the gold; zero or negative income appears in red with its own sign.
     */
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

    /**
     * Rounds the rating for display and picks its colour.
     */
    public void updateRatingUI() {
        if (isToolbarNotUpdate()) {
            return;
        }

        long rating = Math.round(PlayerCountry.getInstance().getMainResources().getRating());
        phRating.setText(String.valueOf(rating));

        // Ratings of 10 to 29 turn dark red, ratings under 10 blink between dark red and white on
        // a TimerController timer, and 30 and up are white. 9.6 rounds to 10, so it is dark red
        // without blinking.
        if (rating < 30 && rating >= 10) {
            phRating.setTextColor(getResources().getColor(R.color.colorDarkRed));
            TimerController.getInstance().cancelUpdateRatingDown();
        } else if (rating < 10) {
            // Blink the rating between red and white while it is very low
            TimerController.getInstance().startUpdateRatingDown(StorageListener.put(new ConfirmPositive() {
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

    /**
     * Shows the current research progress, or 0 when nothing is being researched.
     */
    private void updateResearchUI() {
        if (gameController.isRestartInProcess() || gameController.isControllerRestarted() || fullView == null) {
            return;
        }

        BigResearchType bigResearch = PlayerCountry.getInstance().getCurrentResearch();

        if (bigResearch != BigResearchType.RESEARCH_NOTHING && bigResearch != null) {
            // The value maps to 5..95: 0 shows 5 and 100 shows 95. A computed 50, as from 50, is
            // shown as 51.
            int progress = (int) (BigResearchController.getInstance().getProcentProgress(bigResearch) * 0.9) + 5;
            researchProgressBar.setProgress(progress == 50 ? 51 : progress);
        } else {
            researchProgressBar.setProgress(0);
        }
    }

    /**
     * Runs only while the resource toolbar is in front.
     */
    private void updateSelectedAdditionalToolbar() {
        if (gameController.isRestartInProcess() || GameEngineController.isMainToolBarIsVisible()) {
            return;
        }

        updateSelectToolbar(1, countFirstCellConst, resourceFirstCell);
        updateSelectToolbar(2, countSecondCell, resourceSecondCell);
        updateSelectToolbar(3, countThirdCell, resourceThirdCell);
    }

    /**
     * The refresh is posted to the recycler view's queue, so it runs on the UI thread.
     */
    public void updateAddingToolbarAdapter() {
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

    /**
     * Before a country is chosen, the emblem comes from GameEngineController.playerCountryId, and
     * afterwards from the player country; both index CountryConstants.emblems.
     */
    public void updateEmblem() {
        if (!GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)) {
            updateEmblem(GameEngineController.playerCountryId);
        } else {
            updateEmblem(PlayerCountry.getInstance().getId());
        }
    }

    public void updateEmblem(int id) {
        emblemLarge.setImageResource(CountryConstants.emblems[id]);
    }

    @Override
    public void bigResearchUpdated(BigResearchType type) {
        runOnUiThread(this::updateResearchUI);
    }

    /**
     * The badge and button show the number of unvoted meetings, but never on the meetings or
     * research screens.
     */
    public void onPendingMeetingsUpdated() {
        final int amountPendingMeetings = MeetingsController.getInstance().getUnvotedMeetingsAmount();
        runOnUiThread(() -> {
            if (amountPendingMeetings > 0 && !(GameEngineController.getContext() instanceof MeetingsActivity) && !(GameEngineController.getContext() instanceof BigResearchActivity)) {
                meetingsText.setText(String.valueOf(amountPendingMeetings));
                meetingsText.setVisibility(View.VISIBLE);
                meetingsButton.setVisibility(View.VISIBLE);
            } else {
                meetingsText.setVisibility(View.INVISIBLE);
                meetingsButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onNewspaperUpdated() {
        animateNewspaperButton();
    }

    /**
     * Urgent wins over unread, and unread over empty.
     */
    public void updateMessagesButton() {
        if (MessagesController.getInstance().hasUrgent()) {
            Glide.with(this)
                    .load(R.drawable.bt_messages_urgent)
                    .into(messagesButton);
        } else if (MessagesController.getInstance().hasUnread()) {

            Glide.with(this)
                    .load(R.drawable.bt_messages_new)
                    .into(messagesButton);
        } else {
            Glide.with(this)
                    .load(R.drawable.bt_messages_empty)
                    .into(messagesButton);
        }
    }

    /**
     * The highlighted icon and the NewspaperAnimation flag are set only when there are active
     * news; openNewspaper clears the flag.
     */
    private void animateNewspaperButton() {
        if (GameEngineController.getInstance().getNewspaperController().getNewspaperActiveNewsList().size() > 0) {
            sharedPreferences = getApplicationContext().getSharedPreferences("SharedPrefs2", 0);
            runOnUiThread(this::startNewspaperAnimation);
            sharedPreferences.edit().putBoolean("NewspaperAnimation", true).apply();
        }
    }

    /**
     * Population is drawn white while it is at least a tenth of CountryConstants.populations for
     * the player's id, and dark red below that. The colour is chosen here and applied on the UI
     * thread.
     */
    @Override
    public void populationChanged() {
        if (isToolbarNotUpdate()) {
            return;
        }
        final PlayerCountry playerCountry = PlayerCountry.getInstance();
        if (playerCountry.getMainResources().getPopulation() == null) {
            return;
        }
        int colorFont;
        if (playerCountry.getHaveResourcesByType(OtherResourceType.POPULATION, new BigDecimal(CountryConstants.populations[PlayerCountry.getInstance().getId()] / 10))) {
            colorFont = getResources().getColor(R.color.colorWhite);
        } else {
            colorFont = getResources().getColor(R.color.colorDarkRed);
        }
        final int font = colorFont;
        runOnUiThread(() -> {
            NumberHelp.set(phPopulation, playerCountry.getMainResources().getPopulation());
            phPopulation.setTextColor(font);
        });
    }

    /**
     * True when the main toolbar is hidden, a restart is running, the controllers were restarted,
     * the frame is missing or the player data is not loaded.
     */
    public boolean isToolbarNotUpdate() {
        return !(GameEngineController.isMainToolBarIsVisible() && !gameController.isRestartInProcess() && !gameController.isControllerRestarted() && fullView != null && PlayerCountry.getInstance() != null && PlayerCountry.getInstance().getMainResources() != null);
    }

    public void changeImageMilitaryButton(int picture) {
        notificationButton.setImageResource(picture);
    }

    /**
     * Updates the military button from the attack state.
     */
    @Override
    public void militaryActionsUpdated() {
        if (gameController.isRestartInProcess() || gameController.isControllerRestarted()) {
            return;
        }
        boolean active = GameEngineController.getShared().getBoolean("NotificationUpdate", false);
        final boolean playerUnderAttack = gameController.getInvasionController().getPlayerUnderAttack();
        runOnUiThread(() -> {
            if (notificationButton == null) {
                return;
            }
            // Under attack with NotificationUpdate set, the blink timer starts unless it is
            // already active, from the image matching isActiveNotification. Under attack without
            // that flag, the inactive icon shows. Without an attack, the icon is empty or normal
            // depending on whether any campaign actions exist, and the blinking stops.
            if (playerUnderAttack) {
                if (active) {
                    if (!TimerController.getInstance().isActivateState()) {
                        if (TimerController.getInstance().isActiveNotification) {
                            changeImageMilitaryButton(R.drawable.bt_notification_deactive);
                        } else {
                            changeImageMilitaryButton(R.drawable.bt_notification_active);
                        }
                        TimerController.getInstance().startAnimationMilitaryActions();
                    }
                } else {
                    notificationButton.setImageResource(R.drawable.bt_notification_deactive);
                }
            } else if (CampaignsViewController.getInstance().getActionList().size() == 0) {
                notificationButton.setImageResource(R.drawable.bt_notification_empty);
                saveStateAnimateMilitaryAnimate();
            } else {
                notificationButton.setImageResource(R.drawable.bt_notification);
                saveStateAnimateMilitaryAnimate();
            }
        });
    }

    /**
     * Finds an open dialog by its EventType tag and dismisses it; the dialog must be a BaseDialog.
     */
    public void destroyOpenDialog(EventType dialogType) {
        BaseDialog dialog = (BaseDialog) fragmentManager.findFragmentByTag(String.valueOf(dialogType));
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Closes every build, draft, dismiss and nuclear dialog, so the next one can open without
     * onEvent's exclusion checks blocking it.
     */
    public void destroyAnotherInstantDialog() {
        destroyOpenDialog(EventType.INSTANT_BUILD);
        destroyOpenDialog(EventType.CANCEL_BUILD);
        destroyOpenDialog(EventType.BUILD_CONSTRUCTION);
        destroyOpenDialog(EventType.ARMY_BUILD_CONSTRUCTION);
        destroyOpenDialog(EventType.DRAFT_PEASANTS);
        destroyOpenDialog(EventType.NUCLEAR_MBR);
        destroyOpenDialog(EventType.DISMISS_ARMY);
    }

    public boolean isNoFragment(EventType dialogType) {
        return (fragmentManager.findFragmentByTag(String.valueOf(dialogType)) == null);
    }

	/**
	 * Picks the dialog class for the event. Most types skip creation when a dialog with their tag
	 * already exists, some always create a new one, and build-related types also refuse while
	 * another dialog of that family is open.
	 */
	public void onEvent(EventType dialogType, Bundle bundle) {
		KievanLog.main("BaseActivity -> onEvent() -> trying to show " + dialogType + " dialog");

		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		DialogFragment dialogFragment = null;
		String dialogTag = String.valueOf(dialogType);

		switch (dialogType) {
			case OFFICER_RANK:
				if (isNoFragment(dialogType))
					dialogFragment = new OfficersRankSelectionDialog();
				break;
			case UNAVAILABLE_RESOURCES_AFTER_UPDATE:
				if (isNoFragment(dialogType))
					dialogFragment = new UnavailableResourcesAfterUpdateDialog();
				break;
			// Opens the map directly; this case needs a bundle with countryId.
			case OPEN_MAP_OF_DIALOG:
				openMap(null, false, null, bundle.getInt("countryId"));
				break;
			case SEND_ARMY:
				if (isNoFragment(dialogType))
					dialogFragment = new SendArmyDialog();
				break;
			case ANNEXED_COUNTRY:
				if (isNoFragment(dialogType))
					dialogFragment = new AnnexedCountryDialog();
				break;
			case ASK_ATTACK:
				if (isNoFragment(dialogType))
					dialogFragment = new AskAttackDialog();
				break;
			case COUNTRY_MESSAGE:
				if (isNoFragment(dialogType))
					dialogFragment = new CountryMessageDialog();
				break;
			case CONFIRM_BIG_RESEARCH_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new ConfirmationBigResearchDialog();
				break;
			case BIG_RESEARCH_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new BigResearchDialog();
				break;
			case EVENT_PRODUCTION_INFO:
                // Some types, such as this one, always create a new dialog, even when one is
                // already open.
                dialogFragment = new ProductionInfoDialog();
				break;
			case VOTING:
                dialogFragment = new MeetingsVotesDialog();
                break;
            case MINISTRY_BUILD_CONSTRUCTION:
                if (isNoFragment(dialogType))
                    dialogFragment = new MinistryBuildConstructionDialog();
                break;
            case MINISTRY_BUILD_INFO:
                if (isNoFragment(dialogType))
                    dialogFragment = new MinistryBuildInfoDialog();
                break;
            case PARTY_DIALOG:
                if (isNoFragment(dialogType))
                    dialogFragment = new PartyDialog();
                break;
            case LAW_SELECT:
                if (isNoFragment(dialogType))
                    dialogFragment = new LawSelectionDialog();
                break;
            case IDEOLOGY_SELECT:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new IdeologySelectionDialog();
				break;
            case RELIGION_SELECT:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new ReligionSelectionDialog();
				break;
            case SEND_HELP:
                if (fragmentManager.findFragmentByTag(dialogTag) == null)
                    dialogFragment = new SendHelpDialog();
                break;
			case MEETING_PROD_RESTRICTED:
                if (isNoFragment(dialogType))
                    dialogFragment = new MeetingProductionRestrictedDialog();
                break;
            case UNAVAILABLE_RESOURCE:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new UnavailableResourceInfoDialog();
				break;
			case ASSESS_TRANSLATION:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new AssessTranslationDialog();
				break;
            case SHOW_ANIMATION:
                dialogFragment = new AnimationDialog();
                break;
            case SELL_OUT:
				dialogFragment = new SellOutInfoDialog();
				break;
			case EASY_START_DIALOG:
                if (isNoFragment(dialogType))
    				dialogFragment = new EasyStartDialog();
				break;
            case GEMS_MADNESS_DIALOG:
                if (isNoFragment(dialogType))
                    dialogFragment = new GemsMadnessDialog();
                break;
            case ANNEXED_DATA:
				if (isNoFragment(dialogType))
					dialogFragment = new AnnexedDataDialog();
				break;
			case NOT_GEMS:
                if (isNoFragment(dialogType))
                    dialogFragment = new NotGemsDialog();
                break;
			case DISMISS_ARMY:
				// DISMISS_ARMY is refused while any cancel, instant, build, peasants or
				// mercenaries dialog is open.
				if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD) && isNoFragment(EventType.BUILD_CONSTRUCTION) && isNoFragment(EventType.DRAFT_PEASANTS) && isNoFragment(EventType.DRAFT_MERCENARIES))
					dialogFragment = new DismissArmyDialog();
				break;
			case DRAFT_MERCENARIES:
				if (isNoFragment(dialogType))
					dialogFragment = new DraftMercenariesDialog();
				break;
            case DRAFT_INFO:
                if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new DraftInfoDialog();
                break;
            case DRAFT_PEASANTS:
				// Drafting peasants is refused while a cancel, instant or dismiss dialog is open.
				if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD) && isNoFragment(EventType.DISMISS_ARMY))
					dialogFragment = new DraftPeasantsDialog();
				break;
			case CANCEL_BUILD:
				// Cancelling a build is refused while any other dialog of the build family is
				// open.
				if (isNoFragment(dialogType) && isNoFragment(EventType.INSTANT_BUILD) && isNoFragment(EventType.DRAFT_PEASANTS) && isNoFragment(EventType.ARMY_BUILD_CONSTRUCTION) && isNoFragment(EventType.BUILD_CONSTRUCTION) && isNoFragment(EventType.DISMISS_ARMY) && isNoFragment(EventType.NUCLEAR_MBR))
					dialogFragment = new BuildCancelDialog();
				break;
            case THANKS:
                dialogFragment = new InAppShopThanksDialog();
                break;
            case DIPLOMACY_TREATY:
                dialogFragment = new DiplomacyTreatyDialog();
                break;
            case SPY_SABOTAGE:
                if (isNoFragment(dialogType))
                    dialogFragment = new SpySabotageDialog();
                break;
			case SABOTAGE_INFO:
                if (fragmentManager.findFragmentByTag(dialogTag) == null)
                    dialogFragment = new SabotageInfoDialog();
                break;
			case BANDITS_ON_MAP:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new MapBanditsDialog();
				break;
			case COUNTRY_ON_MAP:
				// A second country dialog opens only when the bundle has the Exit key; that check
				// reads the bundle, so it must not be null here.
				if (fragmentManager.findFragmentByTag(dialogTag) != null && !bundle.containsKey("Exit"))
					break;
				dialogFragment = new CountryInfoAllDialog();
				break;
            case FREE_EVERYDAY_RESOURCE:
                if (isNoFragment(dialogType))
                    dialogFragment = new FreeEverydayResourceDialog();

                break;
			case FREE_COUNTRY:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new FreeCountryDialog();
				break;
			case PLAYER_COUNTRY_INFO:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new PlayerCountryInfoDialog();
				break;
            case CHANGE_PLAYER_COUNTRY_NAME:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new ChangePlayerCountryNameDialog();
				break;
			case RATE_GAME:
				if (isNoFragment(dialogType))
					dialogFragment = new RateGameDialog();
				break;
			case STORAGE:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new StorageDialog();
				break;
            case TRADE_INFO_WITH_OPTIONS:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new TradeInfoDialogWithOptions();
				break;
            case TRADE_AGREEMENT:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new TradeAgreementDialog();
				break;
            case TRADE_STOCK:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new TradeStockDialog();
				break;
            case TRADE_DEAL_BUYSELL:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new TradeDealBuySellDialog();
				break;
            case DIPLOMACY_TREATY_BREAK:
                if (isNoFragment(dialogType))
                    dialogFragment = new DiplomacyTreatyBreakDialog();
                break;
            case DIPLOMACY_EMBASSY:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new DiplomacyEmbassyDialog();
				break;
            case MEETINGS_ADD_DIALOG:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new MeetingsAddDialog();
				break;
            case POPULATION_DRAFT_INFO:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new PopulationDraftInfoDialog();
				break;
			case POPULATION_DRAFT:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new PopulationDraftDialog();
				break;
            case INCOME_OTHER:
                if (isNoFragment(dialogType))
                    dialogFragment = new IncomeOtherStatisticDialog();
                break;
			case ARMY_BUILD_CONSTRUCTION:
				if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD))
					dialogFragment = new ArmyBuildConstructionDialog();
				break;
			case BUILD_CONSTRUCTION:
				if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD))
					dialogFragment = new BuildConstructionDialog();
				break;
			case DRILL:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new DrillLevelDialog();
				break;
			case RESEARCH_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new ResearchDialog();
				break;
			case VICTORY_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new VictoryDialog();
				break;
            case DIPLOMACY_CONFIRM_DIALOG:
                // With the Exit key, a new diplomacy confirmation opens even if one is already
                // shown.
                if (isNoFragment(dialogType) || bundle.containsKey("Exit")) {
                    dialogFragment = new ConfirmationDiplomacyDialog();
                }
                break;
            case PAUSE_CONFIRM_DIALOG:
				if (isNoFragment(dialogType))
                     dialogFragment = new ConfirmationPauseGameDialog();
				break;
            case CONFIRM_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new ConfirmationDialog();
				break;
            case BASE_CONFIRM_MILITARY:
				dialogFragment = new BaseConfirmationMilitaryDialog();
				break;
			case BASE_INFO:
				dialogFragment = new BaseInfoDialog();
				break;
			case LIBERALISM_DIALOG:
				dialogFragment = new IdeologyPayDialog();
				break;
            case TROPHY:
				dialogFragment = new TrophyDialog();
				break;
            case DESERTION_ARMY:
				dialogFragment = new DesertionDialog();
				break;
            case ARMY_BUILD_INFO:
                if (isNoFragment(dialogType))
                    dialogFragment = new ArmyBuildInfoDialog();
                break;
            case NUCLEAR_MBR:
                if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD))
                    dialogFragment = new NuclearMbrDialog();
				break;
			case NUCLEAR_WARFARE:
				dialogFragment = new NuclearWarfareDialog();
				break;
			case ATTACK_COUNTRY:
				dialogFragment = new AttackCountryDialog();
				break;
            case EPIDEMY:
				dialogFragment = new EpidemyDialog();
				break;
			case MOVEMENT:
				dialogFragment = new MovementOnMapDialog();
				break;
			case WAR_END:
				dialogFragment = new WarEndDialog();
				break;
			case EVENT_INFO:
				dialogFragment = new EventInfoDialog();
				break;
			case DEFEAT:
				// A defeat during a restart is ignored. Otherwise every dialog except
				// GameOverDialog is closed, posted to the UI thread, and the game-over dialog
				// opens unless one already exists.
				if (gameController.isRestartInProcess())
					return;
				runOnUiThread(() -> dismissAllDialogs(getSupportFragmentManager()));
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new GameOverDialog();
				break;
            // The condition reads as (instant build open and step ≠ 15) or any other build-family
            // dialog open. So at step 15 a second instant build is allowed, but only while no
            // other dialog of the family is open.
            case INSTANT_BUILD:
				// during tutorial step 15 the dialog may be shown again even if it is already open
				if (!isNoFragment(dialogType) && InteractiveController.getInstance().getStep() != 15
						|| !isNoFragment(EventType.CANCEL_BUILD) || !isNoFragment(EventType.DRAFT_PEASANTS)
						|| !isNoFragment(EventType.ARMY_BUILD_CONSTRUCTION)
						|| !isNoFragment(EventType.BUILD_CONSTRUCTION) || !isNoFragment(EventType.DISMISS_ARMY)
						|| !isNoFragment(EventType.NUCLEAR_MBR))
					break;
				dialogFragment = new InstantBuildDialog();
				break;
            case ATTACK_BANDITS:
				dialogFragment = new AttackBanditsDialog();
				break;
		}

		// Types without a case, and refused ones, end here.
		if (dialogFragment == null) {
			return;
		}

		if (bundle != null) {
			dialogFragment.setArguments(bundle);
		}

		// Queued when the state is saved or the screen is paused, which includes the time before
		// the first onResume. The | evaluates both flags.
		if (savedInstanceStateDone | paused) {
			pendingDialogs.add(dialogFragment);
		} else {
			// if there is a BaseCloseableDialog instance - make sure it is closed when the new one opens
			if (baseCloseableDialog != null) {
				baseCloseableDialog.onPause();
				baseCloseableDialog = null;
			}
			dialogFragment.show(fragmentManager, dialogTag);
		}
	}

    /**
     * From the button menu, the ministry opens without history, the clock resumes and this screen
     * finishes unless it is MainActivity; otherwise the current screen stays under it.
     */
    public void onMinistryActivityStart(MinistriesType.Ministries id, boolean isButtonMenu) {
        Context context = GameEngineController.getContext();
        Intent intent = new Intent(context, MinistryActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ministriesType", String.valueOf(id));
        intent.putExtras(extras);
        if (isButtonMenu) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            CalendarController.getInstance().resumeGame();
        }

        startActivity(intent);

        if (isButtonMenu && !(context instanceof MainActivity)) {
            finish();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    // Opens the screen that matches the clicked resource or income type.
    public void onResourceClicked(Enum incomeType, boolean isProduction) {
        // A highlight that is still pending blocks a second resource click.
        HighlightController highlightController = HighlightController.getInstance();
        if (highlightController.getHighlightType() != null) {
            return;
        }

        String indResource = String.valueOf(incomeType);
        // Whether a mission intent gets the "mission" extra
        boolean isMissionExtra = true;
        // Whether the started screen is opened without history
        boolean isItSwitching = true;
        GameEngineController.disableClicks();
        Context context = GameEngineController.getContext();
        Bundle extras = new Bundle();
        Class<?> destination;

        // Industry types other than NOTHING set a highlight in HighlightController, together with
        // the production flag.
        IndustryType type = IndustryType.getInd(indResource);
        if (type != IndustryType.NOTHING) {
            highlightController.setHighlightType(incomeType);
            highlightController.setProduct(isProduction);
        }

        switch (type) {
            case NUCLEAR_PROGRAM:
                destination = NuclearActivity.class;
                break;
            case POPULATION:
                destination = PopulationActivity.class;
                break;
            case FOSSIL:
                // The gold mine sends the player to the shop instead, with the clock resumed, the
                // highlight cleared and normal history.
                if (IndustryType.getFossil(indResource) == FossilBuildingType.GOLD_MINE) {
                    destination = InAppShopActivity.class;
                    CalendarController.getInstance().resumeGame();
                    highlightController.setHighlightType(null);
                    isItSwitching = false;
                } else {
                    destination = ProductionActivity.class;
                }
                break;
            case FOOD:
            case MILITARY:
                destination = ProductionActivity.class;
                break;
            case ARMY_UNIT:
            case ARMY_BUILDING:
                destination = DraftActivity.class;
                break;
            case PARTY:
                destination = MinistryActivity.class;
                extras.putString("ministriesType", MinistriesType.Ministries.CULTURE.name());
                break;
            case MISSION:
                // Four diplomatic missions open the foreign ministry without the mission extra;
                // the other mission types carry it.
                switch (IndustryType.getMission(indResource)) {
                    case HELP_COUNTRY:
                    case MERCHANT:
                    case NONAGRESSION:
                    case AMBASSADOR:
                        isMissionExtra = false;
                        destination = MinistryActivity.class;
                        extras.putString("ministriesType", MinistriesType.Ministries.FOREIGN.name());
                        break;
                    case HIRE_SPIES:
                    case HIRE_SABOTEURS:
                        destination = PopulationActivity.class;
                        break;
                    case VOTE:
                    case MEETING_OFFER:
                        destination = MeetingsActivity.class;
                        break;
                    case INCREASE_UNIT_LEVEL:
                        destination = DraftActivity.class;
                        break;
                    case DEFEND_COUNTRY:
                        destination = MilitaryCampaignsActivity.class;
                        break;
                    default:
                        extras.putString("ministriesType", MinistriesType.Ministries.FOREIGN.name());
                        destination = MinistryActivity.class;
                        break;
                }
                break;
            // Gem types open the shop with history and leave this screen running.
            case FREE_GEMS:
            case GEMS:
                destination = InAppShopActivity.class;
                isItSwitching = false;
                break;
            // Everything else is treated as an IncomeGoldType from the side menus; most entries
            // set a highlight for their screen.
            default://Side menus types
                switch ((IncomeGoldType) incomeType) {
                    case TRIBUTE:
                        destination = TributeActivity.class;
                        break;
                    case SHOP:
                        destination = InAppShopActivity.class;
                        break;
                    case RESEARCH:
                        destination = ProductionActivity.class;
                        highlightController.setHighlightType(incomeType);
                        break;
                    case MEETING_CANCEL:
                        destination = MeetingsActivity.class;
                        highlightController.setHighlightType(incomeType);
                        break;
                    case OFFICER:
                        destination = MinistryActivity.class;
                        extras.putString("ministriesType", MinistriesType.Ministries.DEFENCE.name());
                        highlightController.setHighlightType(incomeType);
                        break;
                    case DIPLOMACY:
                        destination = MinistryActivity.class;
                        extras.putString("ministriesType", MinistriesType.Ministries.FOREIGN.name());
                        highlightController.setHighlightType(incomeType);
                        break;
                    case ARMY:
                        destination = DraftActivity.class;
                        highlightController.setHighlightType(incomeType);
                        break;
                    default:
                        destination = ProductionActivity.class;
                        highlightController.setHighlightType(incomeType);
                        break;
                }
                break;
        }

        Intent intent = new Intent(context, destination);
        intent.putExtras(extras);
        if (type.equals(IndustryType.MISSION) && isMissionExtra) {
            intent.putExtra("mission", "mission");
        }

        // NO_HISTORY keeps the destination out of the back stack.
        if (isItSwitching) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

        startActivity(intent);
        // Only GEMS and FREE_GEMS keep this screen; other types finish it unless it is
        // MainActivity.
        if (type != IndustryType.GEMS) {
            if (type != IndustryType.FREE_GEMS) {
                if (!(context instanceof MainActivity)) {
                    finish();
                }
            }
        }
    }

    /**
     * Hides every edge button, including the missions badge and the gift countdown.
     */
    public void onCloseEdgeButton() {
        notificationButton.setVisibility(View.GONE);
        mapButton.setVisibility(View.GONE);
        newspaperButton.setVisibility(View.GONE);
        messagesButton.setVisibility(View.GONE);
        meetingsButton.setVisibility(View.GONE);
        sellOutButton.setVisibility(View.GONE);
        sellOutTime.setVisibility(View.GONE);
        comesBack.setVisibility(View.GONE);
        timeLeft.setVisibility(View.GONE);

        hideMissionsButton();
    }

    @Override
    public void onHighlightViewClosed() {
        HighlightController.getInstance().onHighlightViewClosed();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof BaseCloseableDialog) {
            baseCloseableDialog = (BaseCloseableDialog) fragment;
        }
        super.onAttachFragment(fragment);
    }

    public void clearPendingDialogs() {
        if (pendingDialogs != null) {
            pendingDialogs.clear();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // isContinueMusic keeps the music running across the screen change.
        isContinueMusic = true;

        // From the map, targets open without history unless the intent carries Restart. setFlags
        // replaces any flags the caller set, such as CLEAR_TOP.
        if (GameEngineController.getContext() instanceof MapActivity) {
            if (!intent.hasExtra("Restart")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
        }

        super.startActivity(intent);
    }

    /**
     * Computes the daily-gift countdown and shows or hides timeLeft.
     */
    public void updateTimerText() {
        // With a sane clock, now is the device time, and a missing tomorrow defaults to 23 h 59
        // min ahead.
        if (!CalendarController.getInstance().isErrorTime) {
            CalendarController.getInstance().now = new GregorianCalendar();
            if (CalendarController.getInstance().tomorrow == null) {
                CalendarController.getInstance().tomorrow = new GregorianCalendar();
                CalendarController.getInstance().tomorrow.setTimeInMillis(CalendarController.getInstance().now.getTimeInMillis());
                CalendarController.getInstance().tomorrow.add(Calendar.DATE, 1);
                CalendarController.getInstance().tomorrow.add(Calendar.MINUTE, -1);
            }
        }

        // The gap splits into whole hours and leftover minutes, so 5 h 7 min shows 05:07. A gap
        // under a minute, or one already past, ends the countdown.
        long diff = CalendarController.getInstance().tomorrow.getTime().getTime() - CalendarController.getInstance().now.getTime().getTime();
        long diffHours = diff / (60 * 60 * 1000);
        long diffMin = (diff % (60 * 60 * 1000) / (60 * 1000));

        if ((diffHours > 0) || (diffMin > 0)) {
            String timeLeftHoursStr;
            if (diffHours < 10) {
                timeLeftHoursStr = "0" + diffHours;
            } else {
                timeLeftHoursStr = "" + diffHours;
            }
            String timeLeftMinutesStr;
            if (diffMin < 10) {
                timeLeftMinutesStr = "0" + diffMin;
            } else {
                timeLeftMinutesStr = "" + diffMin;
            }

            timeLeft.setVisibility(View.VISIBLE);
            setTimeLeft(timeLeftHoursStr + ":" + timeLeftMinutesStr);
            timeLeft.setText(getTimeLeftValue());
        } else {
            // When the countdown ends, an open BASE_INFO dialog is removed and timeLeft is hidden,
            // which lets the gift button grant the bonus again.
            String tag = String.valueOf(EventType.BASE_INFO);
            Fragment f = fragmentManager.findFragmentByTag(tag);
            if (f != null) {
                fragmentManager.beginTransaction().remove(f).commit();
            }
            timeLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Marks the exit as in-app navigation before finishing, as startActivity does.
        isContinueMusic = true;
        super.finish();
        KievanLog.main("BaseActivity -> finish()");
    }

    /**
     * Runs one purchase at a time, guarded by the controller's in-process flag. The early exits
     * for a missing connection or missing billing clear that flag again.
     */
    public void buyInAppShopProduct(InAppPurchaseType type, String saleCount) {
        KievanLog.main("BaseActivity -> buyInAppShopProduct() -> trying to buy " + type);

        if (saleCount != null) {
            KievanLog.main("BaseActivity -> buyInAppShopProduct() -> with sale out to -" + saleCount + "%");
        }

        if (inAppShopController.isPurchaseInProcess()) {
            KievanLog.main("BaseActivity -> buyInAppShopProduct() -> another purchase in progress, stop buying");
            return;
        }

        inAppShopController.setPurchaseInProcess(true);

        if (!InAppShopController.isInternetAvailable()) {
            KievanLog.main("BaseActivity -> buyInAppShopProduct() -> no Internet, stop buying");
            onEvent(EventType.EVENT_INFO, new BundleUtil()
                    .mes(R.string.in_app_shop_error_no_internet)
                    .get());
            inAppShopController.setPurchaseInProcess(false);
            return;
        }

        try {
            // A null bp counts as missing billing services, and an NPE raised here is handled the
            // same way.
            if (!BillingProcessor.isIabServiceAvailable(this) || bp == null || !bp.isOneTimePurchaseSupported()) {
                KievanLog.main("BaseActivity -> buyInAppShopProduct() -> GooglePlayServices unavailable, stop buying");
                onEvent(EventType.EVENT_INFO, new BundleUtil()
                        .mes(R.string.in_app_shop_error_no_gp_services)
                        .get());
                inAppShopController.setPurchaseInProcess(false);
                return;
            }
        } catch (NullPointerException e) {
            onEvent(EventType.EVENT_INFO, new BundleUtil()
                    .mes(R.string.in_app_shop_error_no_gp_services)
                    .get());
            inAppShopController.setPurchaseInProcess(false);
            return;
        }

        String productId;
        // A sale uses a separate product whose id appends the discount: with saleCount 50 the id
        // gets _50, which applyPurchase later recognises to close the sale.
        if (saleCount != null) {
            productId = InAppShopFactory.getProductIdForType(type) + "_" + saleCount;
        } else {
            productId = InAppShopFactory.getProductIdForType(type);
        }

        // An owned consumable is consumed first, 1.5 s later, under a loading dialog; a successful
        // consume applies it and thanks the player. The & evaluates both checks.
        if (bp.isPurchased(productId) & inAppShopController.isConsumable(productId)) {
            EventInfoUncloseableDialog uncloseableDialog = new EventInfoUncloseableDialog();
            if (!savedInstanceStateDone) {
                dialogLaunched = true;
                uncloseableDialog.setArguments(new BundleUtil()
                        .mes(R.string.dialog_loading_title_loading)
                        .get());
                uncloseableDialog.show(getSupportFragmentManager(), "loadingDialog");
            }

            new Handler().postDelayed(() -> {
                if (bp.consumePurchase(productId)) {
                    KievanLog.main("BaseActivity -> buyInAppShopProduct() -> already bought consumable -> consuming try OK");
                    if (dialogLaunched) {
                        uncloseableDialog.dismiss();
                    }
                    inAppShopController.applyPurchase(productId, false);
                    onEvent(EventType.THANKS, new BundleUtil()
                            .mes(R.string.in_app_shop_thanks_for_purchase)
                            .get());
                    inAppShopController.setPurchaseInProcess(false);
                } else {
                    KievanLog.main("BaseActivity -> buyInAppShopProduct() -> already bought this consumable -> consuming try failed");
                    if (dialogLaunched) {
                        uncloseableDialog.dismiss();
                    }

                    KievanLog.error("BaseActivity bp.consumePurchase not worked");

                    onEvent(EventType.EVENT_INFO, new BundleUtil()
                            .mes(R.string.in_app_shop_error_activation_try_later)
                            .get());
                    inAppShopController.setPurchaseInProcess(false);
                }
            }, 1500);
        } else if (bp.isPurchased(productId) & !inAppShopController.isConsumable(productId)) {
            // An owned non-consumable is not bought again; its purchases are refreshed unless they
            // already were.
            KievanLog.main("BaseActivity -> buyInAppShopProduct() -> already bought this non-consumable, refreshing purchases");
            if (!inAppShopController.isRefreshedPurchases()) {
                inAppShopController.refreshNonConsumablePurchases(false);
            }
        } else {
            // A new purchase starts the billing flow. Its result comes back through
            // onActivityResult and reaches onProductPurchased.
            KievanLog.main("BaseActivity -> buyInAppShopProduct() -> new purchase, calling bp.purchase()");
            bp.purchase(this, productId);
        }
    }

    /**
     * True only when an active network reports connected; a missing ConnectivityManager counts as
     * offline.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Asks whether to restart. Confirming sets the speed to pause and the side toggle to
     * gold/gems, then restarts here in MainActivity, or opens MainActivity with the Restart extra
     * and marks the restart in preferences.
     */
    @Override
    public void showRestartGameDialog(int lastSpeed) {
        GameEngineController.onEvent(EventType.PAUSE_CONFIRM_DIALOG, new BundleUtil()
                .mes(R.string.confirmation_dialog_message_insurance)
                .confirm(StorageListener.put(() -> {
                    if (gameController.isRestartInProcess()) {
                        return;
                    }
                    disableClicks();
                    gameController.setRestartInProcess(true);
                    CalendarController.getInstance().setLastSpeed(R.id.pauseButton);
                    CalendarController.getInstance().setSideCheckedButton(R.id.btGemsGold);
                    GameEngineController.setMainToolBarIsVisible(true);

                    KievanLog.user("RestartGameDialog -> user chosen Yes");

                    if (!(GameEngineController.getContext() instanceof MainActivity)) {
                        disableClicks();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("Restart", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        sharedPreferences.edit().putBoolean("RestartLoadingStatus", true).apply();
                    } else {
                        restartGame(false);
                    }
                }))
                .get()
        );
    }

    /**
     * The override keeps its own uiMode but takes every other field from the base context's
     * configuration, such as the locale set in attachBaseContext.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
            super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Shows the country picker directly, outside onEvent's queue, with the speed to restore passed
     * as LastSpeed.
     */
    @Override
    public void showChangeCountryDialog(int lastSpeed) {

       Bundle bundle = new Bundle();
        bundle.putInt("LastSpeed", lastSpeed);
        FragmentManager manager = getSupportFragmentManager();
        PlayerCountrySelectDialog dialog = new PlayerCountrySelectDialog();
        dialog.setArguments(bundle);
        dialog.show(manager, "chooseCountry");
    }

    @Override
    public void showLeaderBoardsFromMenu() {
        if (!GameServicesController.getInstance().checkIfSignedIn(this)) {
            showSignIDialog(R.string.tip_log_in_to_google_to_view_rating);
            return;
        }

        // Scores are submitted first, so the board shows them; leaderboardIsShown makes onResume
        // resume the clock.
        submitHighScore();
        leaderboardIsShown = true;
        showLeaderboard(getString(R.string.leaderboards_income_id));
    }

    @Override
    public void showAchievementsFromMenu() {
        if (!GameServicesController.getInstance().checkIfSignedIn(this)) {
            showSignIDialog(0);
        } else {
            showAchievements();
        }
    }

    @Override
    public void showCloudSaveFromMenu() {
        if (!GameServicesController.getInstance().checkIfSignedIn(this)) {
            showSignIDialog(0);
        } else if (!(GameEngineController.getContext() instanceof MainActivity)) {
            // Cloud saves open only from MainActivity: other screens go there with CloudLoad and
            // CLEAR_TOP.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("CloudLoad", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            showCloudSave();
            fullView.requestLayout();
        }
    }

    /**
     * Switches the locale, marks the intent with ChangeLocale and AfterLocale, and recreates this
     * screen from the same intent.
     */
    protected void changeLocale(String newLocale) {
        LocaleManager.changeLocale(newLocale);
        Intent intent = getIntent();
        intent.putExtra("ChangeLocale", "");
        intent.putExtra("AfterLocale", "");
        finish();
        startActivity(intent);
    }

    @Override
    public void startSignInFromMenu() {
        startSignInIntent();
    }

     /**
      * Tries to sign in without UI, with the same scopes. On success the popups are placed and
      * onConnected runs; on failure the player can still sign in with the button.
      */
     private void signInSilently() {
        GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
        signInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            // The signed in account is stored in the task's result.
                            KievanLog.google("Base Activity -> signInSilently() -> completed successful");
                            GoogleSignInAccount signedInAccount = task.getResult();

                            GamesClient gamesClient = Games.getGamesClient(BaseActivity.this, signedInAccount);
                            gamesClient.setViewForPopups(findViewById(R.id.popupView));
                            gamesClient.setGravityForPopups(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                            onConnected(signedInAccount);
                        } else {
                            // Player will need to sign-in explicitly via UI
                            KievanLog.google("Base Activity -> signInSilently() -> completed with error: " + task.getException() + " Player still can sign-in explicitly using UI button");
                        }
                    }
                }
        );
    }

    private void startSignInIntent() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();

        // Create the client used to sign in to Google services.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent intent = mGoogleSignInClient.getSignInIntent();
        // Request code for the sign-in result
        startActivityForResult(intent, Constants.RC_SIGN_IN);
    }

    /**
     * Opens one leaderboard. A failure whose message contains Not signed in or 4 signs a signed-in
     * player out and offers sign-in, or shows the auth error when not signed in; other failures
     * only sign out. With no client at all, the player is signed out and offered sign-in.
     */
    public void showLeaderboard(String leaderboardId) {
        LeaderboardsClient leaderboardsClient = GameServicesController.getInstance().getLeaderboardsClient();
        if (leaderboardsClient != null) {
            leaderboardsClient.getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener(intent -> {
                        KievanLog.google("BaseActivity -> showLeaderBoard() -> success");
                        // Request code for the leaderboard UI
                        startActivityForResult(intent, Constants.RC_LEADERBOARD_UI);
                    })
                    .addOnFailureListener(e -> {
                        KievanLog.google("BaseActivity -> showLeaderBoard() -> failure, error: " + e.getMessage());
                        if (e.getMessage().contains("Not signed in") || e.getMessage().contains("4")) {
                            if (GameServicesController.getInstance().checkIfSignedIn(this)) {
                                signOut();
                                showSignIDialog(R.string.tip_log_in_to_google_to_view_rating);
                            } else {
                                showSignInErrorDialog();
                            }
                        } else {
                            KievanLog.google("Google Api other ERROR: " + e.getMessage());
                            if (GameServicesController.getInstance().checkIfSignedIn(this)) {
                                signOut();
                            }
                        }

                    }).addOnCompleteListener(task -> KievanLog.google("BaseActivity -> showLeaderBoard() -> complete"));
        } else {
            signOut();
            showSignIDialog(R.string.tip_log_in_to_google_to_view_rating);
        }

    }

    private void showAchievements() {
        GameServicesController game = GameServicesController.getInstance();
        if (!game.checkIfSignedIn(this)) {
            showSignIDialog(0);
        } else {
            // Request code for the achievements UI
            game.getAchievementsClient()
                    .getAchievementsIntent()
                    .addOnSuccessListener(intent -> startActivityForResult(intent, Constants.RC_ACHIEVEMENT_UI));
        }
    }

    /**
     * textId 0 keeps the dialog's own text. The listener, set after show, starts interactive
     * sign-in.
     */
    private void showSignIDialog(int textId) {
        SignInDialog dialog = new SignInDialog();
        if (textId != 0) {
            Bundle bundle = new BundleUtil().mes(textId).get();
            dialog.setArguments(bundle);
        }
        dialog.show(fragmentManager, "signInDialog");
        dialog.setListener(this::startSignInIntent);
    }

    /**
     * Needs a stored account and otherwise signs out. It marks the pause button, captures the
     * cover and opens the picker titled Saved games, with add and delete allowed and at most 3
     * snapshots. The picker's result comes back to onActivityResult.
     */
    protected void showCloudSave() {
        GameServicesController googleController = GameServicesController.getInstance();
        GoogleSignInAccount googleSignInAccount = googleController.getGoogleSignInAccount();

        if (googleSignInAccount == null) {
            KievanLog.main("BaseActivity -> showCloudSave() ERROR googleSignInAccount is NULL! Aborting and signing out.");
            signOut();
            return;
        }

        CalendarController.getInstance().setCheckedButton(R.id.pauseButton);
        coverImage = getScreenShot();

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(BaseActivity.this, googleSignInAccount);
        Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent("Saved games", true, true, 3);

        intentTask.addOnSuccessListener(
                intent -> startActivityForResult(intent, Constants.RC_SAVED_GAMES)
        ).addOnFailureListener(
                e -> {
                    String errorMessage = e.getMessage();
                    KievanLog.google("BaseActivity -> showCloud() -> failure, error: " + errorMessage);

                    GameServicesController controller = GameServicesController.getInstance();
                    if (errorMessage.contains("Not signed in") || errorMessage.contains("4")) {
                        if (controller.checkIfSignedIn(BaseActivity.this)) {
                            signOut();
                            showSignIDialog(0);
                        } else {
                            showSignInErrorDialog();
                        }
                    } else {
                        KievanLog.google("Google Api other ERROR: " + errorMessage);
                        if (controller.checkIfSignedIn(BaseActivity.this)) {
                            signOut();
                        }
                    }
                }
        );
    }

    private void showSignInErrorDialog() {
        onEvent(EventType.EVENT_INFO, new BundleUtil().mes(R.string.leaderboard_google_auth_error_message).get());
    }

    private void signOut() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(BaseActivity.this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build());
        signInClient.signOut().addOnCompleteListener(BaseActivity.this,
                        task -> KievanLog.google("BaseActivity -> signOut() -> Complete")).addOnFailureListener(BaseActivity.this,
                e -> KievanLog.google("BaseActivity -> signOut() -> Failure: " + e));

    }

    /**
     * Asks for confirmation, then marks the restart, submits scores and restarts: through
     * MainActivity with Restart from other screens, or through restartGame(true) and its 1 s delay
     * when already there.
     */
    public void onRestartClicked() {

        GameEngineController.onEvent(EventType.CONFIRM_DIALOG,
                new BundleUtil()
                        .mes(R.string.end_game_dialog_options_restart_confirmation)
                        .confirm(
                                StorageListener.put(() -> {
                                    GameEngineController.disableClicks();
                                    CalendarController.getInstance().setBugfixDoubleWin(true);

                                    sharedPreferences.edit()
                                            .putBoolean("RestartLoadingStatus", true)
                                            .apply();

                                    submitHighScore();
                                    KievanLog.user("EndGameOptionsDialog -> user chosen Restart");

                                    if (!(GameEngineController.getContext() instanceof MainActivity)) {
                                        Intent intent = new Intent(GameEngineController.getContext().getApplicationContext(), MainActivity.class);
                                        intent.putExtra("Restart", true);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        startActivity(intent);
                                        return;
                                    }

                                    restartGame(true);
                                })
                        )
                        .get()
        );
    }

    /**
     * Opens the end-game options only once, under the endDialog tag.
     */
    public void gameEnded() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        final EndGameOptionsDialog endGameOptionsDialog = new EndGameOptionsDialog();

        if (fragmentManager.findFragmentByTag("endDialog") == null) {
            endGameOptionsDialog.show(fragmentManager, "endDialog");
        }
    }

    /**
     * Continuing moves the date to 1 January 2050 (month 0 is January), keeps the time of day and
     * plays at normal speed.
     */
    public void onContinueClicked() {
        KievanLog.user("EndGameOptionsDialog -> user chosen Continue");

        final CalendarController controller = CalendarController.getInstance();
        final Calendar currentCalendar = Calendar.getInstance();

        final int YEAR_2050 = 2050;
        final int JANUARY = 0;

        currentCalendar.set(YEAR_2050, JANUARY, 1);

        controller.setCurrentDate(currentCalendar);
        controller.playGameWithSpeed(Constants.GAME_DAY_NORMAL);
    }

    /**
     * The refreshes run 100 ms later, after the main-toolbar flag set here lets isToolbarNotUpdate
     * pass.
     */
    private void toggleMainToolbar() {
        btGemsGold.setChecked(true);
        btPlayerResources.setChecked(false);
        toolbarGroup.setImageResource(R.drawable.ic_toolbar_group);
        toolbarGoldGemsVisibility(View.VISIBLE);
        countFirstCellConst.setVisibility(View.GONE);
        GameEngineController.setMainToolBarIsVisible(true);
        CalendarController.getInstance().setSideCheckedButton(R.id.btGemsGold);

        TimerController.postDelayed(this::updateGemsUI, 100L);
        TimerController.postDelayed(this::playerBudgetUpdated, 100L);
    }

    public void toggleAddToolbar() {
        btGemsGold.setChecked(false);
        btPlayerResources.setChecked(true);
        toolbarGroup.setImageResource(R.drawable.toolbar_add);
        toolbarGoldGemsVisibility(View.GONE);
        countFirstCellConst.setVisibility(View.VISIBLE);
        GameEngineController.setMainToolBarIsVisible(false);
        CalendarController.getInstance().setSideCheckedButton(R.id.btPlayerResources);
    }

    /**
     * Builds the cell popup once: a single-column list over a background bitmap, in a window the
     * size of that bitmap.
     */
    private void createPopupWindow() {
        if (adapter == null) {
            Bitmap bitmap = GameEngineController.getDisplayMetrics().getBitmap("PopupWindowBackground");
            final double POPUP_WIDTH_ADJUSTMENT = 0.86;
            final double POPUP_HEIGHT_ADJUSTMENT = 0.9;
            final double POPUP_WIDTH_OFFSET_ADJUSTMENT = 0.073;
            final double POPUP_HEIGHT_OFFSET_ADJUSTMENT = 0.051;
            // The list fills 86% × 90% of the background bitmap and is offset by 7.3% and 5.1%, so
            // a 500×800 bitmap gives a 430×720 list at 36, 40.
            RelativeLayout.LayoutParams rv_popup = new RelativeLayout.LayoutParams((int)(bitmap.getWidth() * POPUP_WIDTH_ADJUSTMENT), (int)(bitmap.getHeight() * POPUP_HEIGHT_ADJUSTMENT));
            rv_popup.setMargins((int) (bitmap.getWidth() * POPUP_WIDTH_OFFSET_ADJUSTMENT), (int) (bitmap.getHeight() * POPUP_HEIGHT_OFFSET_ADJUSTMENT), 0, 0);
            adapter = new RecyclerItemPopupAdapter(BaseActivity.this);

            View popupViews = getLayoutInflater().inflate(R.layout.dialog_popup, activityContent, false);
            recyclerPopup = popupViews.findViewById(R.id.recyclerPopup);
            recyclerPopup.setLayoutManager(new GridLayoutManager(BaseActivity.this, 1));
            recyclerPopup.setAdapter(adapter);
            recyclerPopup.setLayoutParams(rv_popup);
            final ImageView background = popupViews.findViewById(R.id.popup_background);
            background.setImageBitmap(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            popupWindow = new PopupWindow(popupViews, width, height);
            // Closes the popup window when touch outside of it - when looses focus
            popupWindow.setOutsideTouchable(true);
            // Removes default background.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Dispatches the frame's clicks by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phLayoutMoney:
                // During the tutorial, a tap on gold advances the step instead of opening
                // statistics.
                if (InteractiveController.getInstance().getStep() == 0) {
                    onEvent(EventType.INCOME_OTHER, new BundleUtil()
                            .id(0)
                            .get());
                } else {
                    InteractiveController.getInstance().approveAction();
                    InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
                }
                break;
            case R.id.phLayoutGems:
                // Income statistics are indexed 0 for gold, 1 for gems, 2 for population and 3 for
                // rating.
                onEvent(EventType.INCOME_OTHER, new BundleUtil()
                        .id(1)
                        .get());
                break;
            case R.id.phLayoutPopulation:
                onEvent(EventType.INCOME_OTHER, new BundleUtil()
                        .id(2)
                        .get());
                break;
            case R.id.phLayoutRating:
                onEvent(EventType.INCOME_OTHER, new BundleUtil()
                        .id(3)
                        .get());
                InteractiveController.getInstance().approveAction();
                break;
            case R.id.clickFirstCell:
                selectedCell = 1;
                // The popup opens under the cell at an x offset: 0 for the first cell, the first
                // arrow's right edge for the second, and the second arrow's right edge for the
                // third.
                toolbarCellClick(pointerFirstCell, fullView.findViewById(R.id.clickFirstCell),0);
                break;
            case R.id.clickSecondCell:
                selectedCell = 2;
                toolbarCellClick(pointerSecondCell,fullView.findViewById(R.id.clickSecondCell),pointerFirstCell.getRight());
                break;
            case R.id.clickThreeCell:
                selectedCell = 3;
                toolbarCellClick(pointerThirdCell,fullView.findViewById(R.id.clickThreeCell), pointerSecondCell.getRight());
                break;
            case R.id.btGemsGold:
                // Switching to the main toolbar refreshes each value right away; toggleMainToolbar
                // also posts refreshes 100 ms later.
                toggleMainToolbar();
                populationChanged();
                playerBudgetUpdated();
                updateGemsUI();
                runOnUiThread(this::updateRatingUI);
                break;
            case R.id.btPlayerResources:
                toggleAddToolbar();
                updateSelectedAdditionalToolbar();
                break;
        }
    }

    /**
     * Toggles the shared popup under a cell: opening turns the arrow up (scaleY 1), closing turns
     * it down.
     */
    public void toolbarCellClick(ImageView pointer, View view, int pixelsMove){
        createPopupWindow();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            pointer.setScaleY(-1);
        } else {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, pixelsMove, view.getBottom());
            pointer.setScaleY(1);
        }
        // The interceptor is replaced on each click, so it refers to the current cell. An outside
        // touch over the cell returns true, which stops the popup's own outside dismissal and
        // leaves the toggle to the cell's click. Any other outside touch flips the arrow and
        // dismisses the popup.
        popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                Rect sizeRect = new Rect();
                view.getGlobalVisibleRect(sizeRect);
                if (popupWindow.isShowing()) {
                    if (!sizeRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        pointer.setScaleY(-pointer.getScaleY());
                        popupWindow.dismiss();
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * A completed purchase is applied (and consumed if consumable), scores are submitted and
     * leaderboards reloaded; the loading end then resumes the clock.
     */
    @Override
    public void onProductPurchased(String id, TransactionDetails details) {
        makePurchase(id, false, false);
        submitHighScore();
        HighscoreController.getInstance().loadAllLeaderboards();
        purchasesLoadingFinished(false, false);
        KievanLog.main("BaseActivity -> onProductPurchased (" + id + ") -> sending query to our server, " + details);
    }

    @Override
    public void purchasesLoadingStarted(String id, boolean multiplePurchases) {
        // Restoring a single purchase stops the clock; batch restores keep it running and stay
        // quiet.
        if (!multiplePurchases) {
            CalendarController.getInstance().stopGame();
        }
        makePurchase(id, true, multiplePurchases);
    }

    @Override
    public void purchasesLoadingFinished(boolean isRestoring, boolean silent) {
        // Only a non-silent restore thanks the player, and only a non-silent end resumes the
        // clock.
        if (isRestoring && !silent) {
            onEvent(EventType.THANKS, new BundleUtil()
                    .mes(R.string.in_app_shop_purchases_restored)
                    .get());
        }
        if (!silent) {
            CalendarController.getInstance().resumeGame();
        }
        inAppShopController.setPurchaseInProcess(false);
    }

    @Override
    public void refreshPurchasesNoPurchases(boolean silent) {
        if (!silent) {
            onEvent(EventType.THANKS, new BundleUtil()
                    .mes(R.string.in_app_shop_no_restoring_purchases)
                    .get());
        }
        inAppShopController.setPurchaseInProcess(false);
    }

    /**
     * applyPurchase gets isRestoring as its silent flag and silent as its multiplePurchases flag.
     */
    private void makePurchase(String id, boolean isRestoring, boolean silent) {
        KievanLog.main("BaseActivity -> onResultReceived() -> purchase approved by our server");
        applyPurchase(id, isRestoring, silent);
        inAppShopController.setPurchaseInProcess(false);
    }

    /**
     * Consumables must be consumed before they are applied. A failed consume shows the try-later
     * message, unless it is part of a batch.
     */
    private void applyPurchase(String id, boolean silent, boolean multiplePurchases) {
        boolean productConsumed = true;
        if (inAppShopController.isConsumable(id)) {
            productConsumed = bp.consumePurchase(id);
        }

        if (productConsumed) {
            KievanLog.main("BaseActivity -> onResultReceived() -> purchase consumed, applying purchase");
            inAppShopController.applyPurchase(id, silent);

            if (!silent && !multiplePurchases) {
                // Sale products, with _50 or _80 in the id, close the sale the same way as its
                // timer.
                if (id != null && (id.contains("_50") || id.contains("_80"))) {
                    UpdatesListener.close(SellOutClosed.class);
                    TimerController.getInstance().cancelSellOut();

                    TimerController.post(sellOutRunFinish);
                }

                onEvent(EventType.THANKS, new BundleUtil()
                        .mes(R.string.in_app_shop_thanks_for_purchase)
                        .get());
            }
        } else if (!multiplePurchases) {
            KievanLog.main("BaseActivity -> onResultReceived() -> purchase not consumed, showing Check Internet dialog");
            onEvent(EventType.EVENT_INFO, new BundleUtil()
                    .mes(R.string.in_app_shop_error_activation_try_later)
                    .get());
        }
    }

    public void checkAndConsumeCodeActivations() {
        // Runs only outside the tutorial, 800 ms later on the scheduler thread.
        if (InteractiveController.getInstance().getStep() != 0) {
            return;
        }
        executorService.schedule(new Runnable() {
            boolean oneSubscription;
            @Override
            public void run() {
                // An uninitialised processor gets one extra second.
                if (!bp.isInitialized()){
                    try {
                        // give the billing processor a second to initialize
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                boolean connected = bp.loadOwnedPurchasesFromGoogle();
                if (connected) {
                    List<String> ids = bp.listOwnedProducts();
                    if (ids.size() > 0) {
                        for (String id : ids) {
                            // The first owned non-consumable triggers one refresh for all of them.
                            // Each owned consumable is applied quietly as part of a batch, and the
                            // gold display is refreshed.
                            if (!inAppShopController.isConsumable(id) && !oneSubscription) {
                                inAppShopController.refreshNonConsumablePurchases(true);
                                oneSubscription = true;
                            } else
                            if (inAppShopController.isConsumable(id)) {
                                makePurchase(id, false, true);
                                playerBudgetUpdated();
                            }
                        }
                    }
                }
            }
        }, 800, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        KievanLog.error("BaseActivity -> onBillingError() code: " + errorCode + ", error: " + error);
    }

    @Override
    public void disableBackButton() {
        backButton.setEnabled(false);
    }

    @Override
    public void enableBackButton() {
        backButton.setEnabled(true);
    }

    @Override
    public void restart() {
        reloadApp();
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore every touch; clearing it here gives clicks back
     * after a restart or a load.
     */
    public void enableClicks() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Freezes the whole window, including the frame and dialogs, until enableClicks runs.
     */
    public void disableClicks() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void tutorialBackgroundRestartWindow() {
        // kill the app when it went to the background during the tutorial
        if (!BaseActivity.isWindowFocused &&
                isBackPressed == false &&
                BaseActivity.isStartOpen == false) {
            // Pressing home at step 3: onPause clears isStartOpen, focus is lost and there was no
            // back press, so onStop finishes the task and ends the process. At step 1 the process
            // survives.
            if (InteractiveController.getInstance().getStep() > 1) {
                this.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        BaseActivity.isWindowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shows or hides every toolbar part according to toolbarGdxClosed, flips the toggle arrow and
     * moves it to 26% or 4% of the screen height. Opening also redraws the selected resource
     * toolbar.
     */
    protected void updateGdxToolbar() {
        newsView.setVisibility(View.GONE);
        toolbarShade.setVisibility(View.VISIBLE);
        btToolbar.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btToolbar.getLayoutParams();
        if (!toolbarGdxClosed) {
            toolbarGoldGemsVisibility(View.VISIBLE);
            countFirstCellConst.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            researchButton.setVisibility(View.VISIBLE);
            researchProgressBar.setVisibility(View.VISIBLE);
            shopButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            normalButton.setVisibility(View.VISIBLE);
            acceleratedButton.setVisibility(View.VISIBLE);
            phDate.setVisibility(View.VISIBLE);
            phFlag.setVisibility(View.VISIBLE);
            emblemBack.setVisibility(View.VISIBLE);
            emblemLarge.setVisibility(View.VISIBLE);
            btGemsGold.setVisibility(View.VISIBLE);
            btPlayerResources.setVisibility(View.VISIBLE);
            toolbarGroup.setVisibility(View.VISIBLE);
            fullView.findViewById(R.id.icCountryInfo).setVisibility(View.VISIBLE);
            btToolbar.setScaleY(-1);
            params.setMargins(0, (int) (DisplayMetricsHelper.getScreenHeight() * 0.26), 0, 0);
            Glide.with(this).load(R.drawable.toolbar_shade_opened).into(toolbarShade);
            updateResourcesToolbar();
        } else {
            toolbarGoldGemsVisibility(View.GONE);
            countFirstCellConst.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            researchButton.setVisibility(View.GONE);
            researchProgressBar.setVisibility(View.GONE);
            shopButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            normalButton.setVisibility(View.GONE);
            acceleratedButton.setVisibility(View.GONE);
            phDate.setVisibility(View.GONE);
            phFlag.setVisibility(View.GONE);
            emblemBack.setVisibility(View.GONE);
            emblemLarge.setVisibility(View.GONE);
            btGemsGold.setVisibility(View.GONE);
            btPlayerResources.setVisibility(View.GONE);
            toolbarGroup.setVisibility(View.GONE);
            fullView.findViewById(R.id.icCountryInfo).setVisibility(View.GONE);
            btToolbar.setScaleY(1);
            params.setMargins(0, (int) (DisplayMetricsHelper.screenHeight * 0.04), 0, 0);
            Glide.with(this).load(R.drawable.toolbar_shade_closed).into(toolbarShade);
        }
        btToolbar.invalidate();
        toolbarShade.invalidate();
    }

    /**
     * Starts collapsed; each later tap on the toggle flips the state and redraws the toolbar.
     */
    protected void initGdxToolbar() {
        toolbarGdxClosed = true;
        updateGdxToolbar();
        btToolbar.setOnClickListener(view -> {
            toolbarGdxClosed = !toolbarGdxClosed;
            updateGdxToolbar();
        });
    }

    /**
     * Bandits of any type other than robbers matter only with sea access; robbers always do.
     * Outside the map, the type is stored, a warning goes to the news and the notice is shown,
     * closing any open cell popup and reversing its arrows. Influence is rechecked in every case.
     */
    public void notifyBanditsHaveAppeared(BanditType banditType) {
        if (!(this instanceof MapActivity) && (banditType.equals(BanditType.ROBBERS) || PlayerCountry.getInstance().isSeaAccess())) {
            banditTypeForNotification = banditType;
            String message = BanditsController.getInstance().getWarningMessageByType(banditType);
            NewsController.getInstance().addNews(message, 170);
            isBandit = true;
            configureBanditsToolbar();

            runOnUiThread(() -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    pointerFirstCell.setScaleY(-pointerFirstCell.getScaleY());
                    pointerSecondCell.setScaleY(-pointerSecondCell.getScaleY());
                    pointerThirdCell.setScaleY(-pointerThirdCell.getScaleY());
                }
            });

        }

        checkBanditsInfluence();
    }

    /**
     * Runs the restart: onPreExecute shows or queues loadingDialog, doInBackground waits for the
     * save thread and then runs the engine restart, and onPostExecute fills and closes the dialog.
     */
    private class LoadingRestartTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            KievanLog.main("BaseActivity -> LoadingRestartTask -> onPreExecute()");
            super.onPreExecute();

            // The UI is marked not loaded, so the tutorial waits for the new game.
            InteractiveController.getInstance().setUiLoaded(false);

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
            boolean savingCompleted = saveThread == null || !saveThread.isAlive();

            // Polls once a second until any save thread ends, moving the progress up by 1 until it
            // reaches 20.
            while (!savingCompleted) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                savingCompleted = saveThread == null || !saveThread.isAlive();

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
                    // MainActivity is reopened with CLEAR_TOP only when the task is not cancelled
                    // and the dialog is attached to a context.
                    if (!isCancelled() && loadingDialog != null && !savedInstanceStateDone) {
                        KievanLog.main("BaseActivity -> LoadingRestartTask -> gameLoaded, isCancelled == false");
                        Context context = loadingDialog.getContext();

                        gameController.setRestartInProcess(false);

                        if (loadingDialog != null && context != null) {
                            clearPendingDialogs();
                            KievanLog.main("BaseActivity -> LoadingRestartTask -> gameLoaded, isCancelled == false" + ", restartLoadingError == false");
                            gameController.setRestartInProcess(false);
                            sharedPreferences.edit().putBoolean("NewGameLoadingStatus", false).apply();

                            Intent intent = new Intent(context, MainActivity.class);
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

            if (loadingDialog != null) {
                // A dialog that was never added has no fragment manager and is left alone; after a
                // saved state it is queued for closing.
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
     * Loads a cloud snapshot the same way: it waits for the save thread, runs the engine's cloud
     * load and reopens MainActivity.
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
                    // While waiting, progress moves up only until 10, and only while the state is
                    // not saved.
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
                            // The loaded game starts with the main toolbar in front.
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

            // The cloud flags are cleared whatever the outcome.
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
     * Uploads the current game as a snapshot behind loadingCloudSaveDialog.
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
            // Waits 1.5 s unless the engine reports it is updating the game state.
            if (!GameEngineController.getInstance().isUpdatingGameState()) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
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
                    // Results show on the UI thread as full progress plus a success or failure
                    // animation; after a saved state, the dialog is queued for closing instead.
                    if (!isCancelled() & loadingCloudSaveDialog != null & fragmentManager != null) {
                        if (!savedInstanceStateDone) {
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
            if (savedInstanceStateDone && loadingCloudSaveDialog != null) {
                pendingCloseDialogs.add(loadingCloudSaveDialog);
            }
        }
    }

    /**
     * The emblem shows the bandit type's emblem and opens the bandits on tap; the notice view
     * carries the warning text.
     */
    private void configureBanditsToolbar() {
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
        ViewGroup mainView = findViewById(android.R.id.content);
        // Only one notice exists at a time, so an old one is removed first.
        View oldNotif = mainView.findViewById(R.id.notificationContainer);
        if (oldNotif != null) {
            deleteNotificationView();
        }

        View notificationView = getLayoutInflater().inflate(R.layout.layout_toolbar_notification, mainView, false);

        OpenSansTextView textView = notificationView.findViewById(R.id.tvMessage);
        textView.setText(text);


        ImageView pirate = notificationView.findViewById(R.id.ivPirate);
        // The pirate icon is the default; robbers switch it to the robber icon.
        if (banditTypeForNotification.equals(BanditType.ROBBERS)) {
            pirate.setImageResource(R.drawable.ic_robber);
        }

        ImageView cancelButton = notificationView.findViewById(R.id.ivCancel);
        cancelButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                delayedReset();
                cancelNotification();
            }
        });

        ImageView backgroundView = notificationView.findViewById(R.id.ivBackground);
        backgroundView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                delayedReset();
                openMap(banditTypeForNotification, false, null, -1);
                cancelNotification();
            }
        });

        mainView.addView(notificationView);
    }

    /**
     * Ends the notice: the view is removed, the emblem restored and the type forgotten, and
     * TimerController is told the notice is no longer shown.
     */
    public void cancelNotification() {
        deleteNotificationView();
        restoreEmblem();

        banditTypeForNotification = null;
        TimerController.getInstance().setRobbersNotificationShow(false);
    }

    private void deleteNotificationView() {
        ViewGroup mainView = findViewById(android.R.id.content);
        mainView.removeView(mainView.findViewById(R.id.notificationContainer));
    }

    public void restoreEmblem() {
        updateEmblem();
        emblemLarge.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                CalendarController.getInstance().stopGame();
                GameEngineController.onEvent(EventType.PLAYER_COUNTRY_INFO, null);
                delayedReset();
            }
        });
    }

    // Robbers influence icon on the action bar
    public void checkBanditsInfluence() {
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

    /**
     * On the map the camera moves to the bandits; elsewhere the map opens with the influence flag
     * set. isButtonClicked is cleared 600 ms later in both cases.
     */
    final void banditsBtnClicked(BanditType type) {
        if (GameEngineController.getContext() instanceof MapActivity) {
            ((CountryMapUpdate)GameEngineController.getContext()).updateCamera(type);
        } else {
            openMap(type, true, null, -1);
        }

        restoreButtonClicked();
    }

    private void restoreButtonClicked() {
        new Handler().postDelayed(() -> isButtonClicked = false, 600);
    }

    public void updateMissionsButton() {
        if (GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)) {
            runOnUiThread(() -> {
                missionsText.setText(String.valueOf(MissionsController.getInstance().getAvailableMissionsAmount()));
                updateMissionsAmount();
            });
        }
    }

    public void updateMissionsAmount() {
        // The circle swap waits 1 s while the missions GIF plays and runs at once otherwise; green
        // means at least one complete mission.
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
        // The GIF is not played on the missions screen itself.
        if (this instanceof MissionsActivity) return;

        GameEngineController.runOnUiThread(() -> {
            gifMissionsImage.setVisibility(View.VISIBLE);
            startAnimationOne(gifMissionsAnimation);
            gifMissionsAnimation.removeAnimationListener(missionsAnimationListener);
            gifMissionsAnimation.addAnimationListener(missionsAnimationListener);
        });
    }

    @Override
    public void messageUpdated(Message message) {

    }

    @Override
    public void checkedChanged() {

    }

    public void checkOnReligionVictory() {
        // Checked once: after the player confirms, ReligionVictory stops further checks.
        boolean isReligionVictory = sharedPreferences.getBoolean("ReligionVictory", false);
        if (isReligionVictory) return;

        ReligionType playerCountryReligion = ReligionController.getInstance().getReligion().getCurrentReligion();

        // Victory needs every annexed country and every remaining country to share the player's
        // current religion; any mismatch ends the check.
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

    public void checkOnMilitaryVictory() {
        boolean isMilitaryVictory = sharedPreferences.getBoolean("MilitaryVictory", false);
        if (isMilitaryVictory) return;

        // More than one entry in the country list rules out a military victory; every annexed
        // country must also be annexed by the player.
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
