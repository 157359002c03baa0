package com.garvavo.modernagepremium.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.dialogs.BaseCloseableDialog;
import com.garvavo.modernagepremium.dialogs.EventInfoUncloseableDialog;
import com.garvavo.modernagepremium.dialogs.PlayerCountrySelectDialog;
import com.garvavo.modernagepremium.dialogs.SignInDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.InAppShopFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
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
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import pl.droidsonroids.gif.GifImageView;

// Base class for the game's screens: Google Play Games sign-in, leaderboards, achievements,
// cloud save, in-app purchases, navigation between screens and shared UI elements.
public class BaseActivity extends AppCompatActivity implements MessagesUpdated,
        OnDayChanged, PopulationUpdated, MilitaryActionsUpdated, NewspaperUpdated, BillingProcessor.IBillingHandler, TutorialViewControl,
        UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener, View.OnClickListener,
        InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {

    public FragmentManager fragmentManager;
    /**
     * While this is set, dialogs such as the purchase loading dialog are not shown.
     */
    public boolean savedInstanceStateDone;
    /**
     * The screen counts as paused until it is resumed.
     */
    public boolean paused = true;
    public boolean isContinueMusic = false;

    protected InterceptorLayout fullView;

    private List<DialogFragment> pendingDialogs;

    private boolean leaderboardIsShown;

    private OpenSansTextView sellOutTime;
    private OpenSansTextView timeLeft;
    private ImageView notificationButton;
    private ImageView mapButton;
    private ImageView newspaperButton;
    protected ImageView messagesButton;
    protected ImageView meetingsButton;
    private ImageView comesBack;
    private GifImageView sellOutButton;

    private boolean dialogLaunched;

    protected SharedPreferences sharedPreferences;
    private InAppShopController inAppShopController;
    private BillingProcessor bp;
    private BaseCloseableDialog baseCloseableDialog;
    private GameEngineController gameController;

    public void onMinistryActivityStart(MinistriesType.Ministries id, boolean isButtonMenu) {
        Context context = GameEngineController.getContext();
        Intent intent = new Intent(context, MinistryActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ministriesType", String.valueOf(id));
        intent.putExtras(extras);
        if (isButtonMenu) {
            // Opening from the menu button resumes the game and keeps no history. A screen other
            // than MainActivity then closes itself.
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
        HighlightController highlightController = HighlightController.getInstance();
        // Ignores the click while a highlight is already active, so highlights never stack.
        if (highlightController.getHighlightType() != null) {
            return;
        }

        String indResource = String.valueOf(incomeType);
        // Whether a mission intent gets the "mission" extra
        boolean isMissionExtra = true;
        // Whether the started screen is opened without history
        boolean isItSwitching = true;
        // Clicks are disabled before navigating, so a second tap cannot start another screen.
        GameEngineController.disableClicks();
        Context context = GameEngineController.getContext();
        Bundle extras = new Bundle();
        Class<?> destination;

        IndustryType type = IndustryType.getInd(indResource);
        // For every industry type except NOTHING, the target screen gets the clicked type to
        // highlight and whether it is production.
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
                // The gold mine opens the shop instead. The game resumes, the highlight is cleared
                // and the shop keeps history.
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
            case FREE_GEMS:
            case GEMS:
                destination = InAppShopActivity.class;
                isItSwitching = false;
                break;
            default://Side menus types
                // Any IndustryType not listed above, including NOTHING, lands here, so incomeType
                // must then be an IncomeGoldType or the cast throws ClassCastException.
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
        // Only missions not sent to the foreign ministry carry the "mission" extra.
        if (type.equals(IndustryType.MISSION) && isMissionExtra) {
            intent.putExtra("mission", "mission");
        }

        // Target screens open without history unless isItSwitching was cleared, which happens only
        // for the gold mine and the gems shop.
        if (isItSwitching) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

        startActivity(intent);
        // The screen that made the click finishes unless the target is the gems shop or the click
        // came from MainActivity, which stays underneath.
        if (type != IndustryType.GEMS) {
            if (type != IndustryType.FREE_GEMS) {
                if (!(context instanceof MainActivity)) {
                    finish();
                }
            }
        }
    }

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
        // Keeps only the most recently attached closeable dialog.
        if (fragment instanceof BaseCloseableDialog) {
            baseCloseableDialog = (BaseCloseableDialog) fragment;
        }
        super.onAttachFragment(fragment);
    }

    public void clearPendingDialogs() {
        // Safe to call before any dialog has been queued.
        if (pendingDialogs != null) {
            pendingDialogs.clear();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Set before every screen switch, including the one in finish().
        isContinueMusic = true;

        // Screens opened from MapActivity get no history, so going back skips them. Intents
        // carrying the "Restart" extra are exempt, so their own flags are kept.
        if (GameEngineController.getContext() instanceof MapActivity) {
            if (!intent.hasExtra("Restart")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
        }

        super.startActivity(intent);
    }

    public void updateTimerText() {
        // When isErrorTime is set, now and tomorrow are left as they are and the last stored
        // values are used.
        if (!CalendarController.getInstance().isErrorTime) {
            CalendarController.getInstance().now = new GregorianCalendar();
            if (CalendarController.getInstance().tomorrow == null) {
                CalendarController.getInstance().tomorrow = new GregorianCalendar();
                CalendarController.getInstance().tomorrow.setTimeInMillis(CalendarController.getInstance().now.getTimeInMillis());
                // Tomorrow is set only once, to the first call plus one day minus one minute. A
                // first call at 10:00 gives a deadline of 09:59 the next day, so the timer starts
                // at 23:59.
                CalendarController.getInstance().tomorrow.add(Calendar.DATE, 1);
                CalendarController.getInstance().tomorrow.add(Calendar.MINUTE, -1);
            }
        }

        // The countdown runs from now to tomorrow. For example, 5 h 7 min left shows as "05:07",
        // and 23 h 59 min shows as "23:59".
        long diff = CalendarController.getInstance().tomorrow.getTime().getTime() - CalendarController.getInstance().now.getTime().getTime();
        long diffHours = diff / (60 * 60 * 1000);
        long diffMin = (diff % (60 * 60 * 1000) / (60 * 1000));

        // Under one full minute left, the timer is hidden and any BASE_INFO dialog still shown is
        // removed.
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
        isContinueMusic = true;
        super.finish();
        KievanLog.main("BaseActivity -> finish()");
    }

    public void buyInAppShopProduct(InAppPurchaseType type, String saleCount) {
        KievanLog.main("BaseActivity -> buyInAppShopProduct() -> trying to buy " + type);

        if (saleCount != null) {
            KievanLog.main("BaseActivity -> buyInAppShopProduct() -> with sale out to -" + saleCount + "%");
        }

        // Only one purchase may run at a time. Every early return below clears this flag again.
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
            // Stops the purchase when the billing service is missing, bp was never created, or
            // one-time products are unsupported.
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
        if (saleCount != null) {
            // A sale price uses a separate product id made from the base id, "_" and the sale
            // count, so a 30% sale adds "_30".
            productId = InAppShopFactory.getProductIdForType(type) + "_" + saleCount;
        } else {
            productId = InAppShopFactory.getProductIdForType(type);
        }

        // A consumable the store still reports as owned must be consumed before the same product
        // can be bought again.
        if (bp.isPurchased(productId) & inAppShopController.isConsumable(productId)) {
            EventInfoUncloseableDialog uncloseableDialog = new EventInfoUncloseableDialog();
            // The loading dialog is skipped once the state has been saved, because showing a
            // fragment then throws IllegalStateException. dialogLaunched records whether it was
            // shown, so it is dismissed only in that case.
            if (!savedInstanceStateDone) {
                dialogLaunched = true;
                uncloseableDialog.setArguments(new BundleUtil()
                        .mes(R.string.dialog_loading_title_loading)
                        .get());
                uncloseableDialog.show(getSupportFragmentManager(), "loadingDialog");
            }

            // Consumption runs 1500 ms later, while the loading dialog is on screen. The purchase
            // is applied only if consumption succeeds.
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
            KievanLog.main("BaseActivity -> buyInAppShopProduct() -> already bought this non-consumable, refreshing purchases");
            // An owned non-consumable is not bought again. Purchases are refreshed once so it is
            // granted instead.
            if (!inAppShopController.isRefreshedPurchases()) {
                inAppShopController.refreshNonConsumablePurchases(false);
            }
        } else {
            KievanLog.main("BaseActivity -> buyInAppShopProduct() -> new purchase, calling bp.purchase()");
            // The outcome of a new purchase arrives through the BillingProcessor.IBillingHandler
            // callbacks, not here.
            bp.purchase(this, productId);
        }
    }

    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports no network when the connectivity service is unavailable.
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void showRestartGameDialog(int lastSpeed) {
        GameEngineController.onEvent(EventType.PAUSE_CONFIRM_DIALOG, new BundleUtil()
                .mes(R.string.confirmation_dialog_message_insurance)
                .confirm(StorageListener.put(() -> {
                    // Repeated confirmations are ignored while a restart is already running.
                    if (gameController.isRestartInProcess()) {
                        return;
                    }
                    disableClicks();
                    gameController.setRestartInProcess(true);
                    // The game is left paused, with the gems and gold side button selected, for
                    // the restarted session.
                    CalendarController.getInstance().setLastSpeed(R.id.pauseButton);
                    CalendarController.getInstance().setSideCheckedButton(R.id.btGemsGold);
                    GameEngineController.setMainToolBarIsVisible(true);

                    KievanLog.user("RestartGameDialog -> user chosen Yes");

                    // A restart started outside the main screen goes back to MainActivity with
                    // CLEAR_TOP and the "Restart" extra. RestartLoadingStatus records that a
                    // restart is loading there.
                    if (!(GameEngineController.getContext() instanceof MainActivity)) {
                        disableClicks();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("Restart", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        sharedPreferences.edit().putBoolean("RestartLoadingStatus", true).apply();
                    } else {
                        // On the main screen, the game restarts in place.
                        restartGame(false);
                    }
                }))
                .get()
        );
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only uiMode is taken from the override. Everything else, such as locale, is copied from
        // the base context's current configuration.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
            super.applyOverrideConfiguration(overrideConfiguration);
    }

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

        // The score is submitted first, so the leaderboard includes the current value.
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
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("CloudLoad", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            showCloudSave();
            fullView.requestLayout();
        }
    }

    protected void changeLocale(String newLocale) {
        LocaleManager.changeLocale(newLocale);
        // The current intent is reused, with ChangeLocale and AfterLocale extras added. Finishing
        // and starting it again rebuilds the screen in the new locale.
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

     private void signInSilently() {
        // Uses the same options as explicit sign-in, including the Drive app folder scope that
        // cloud saves need. A silent failure only logs, and the player can still sign in from the
        // menu.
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
                            // Play Games popups are drawn in the popupView, at the bottom centre.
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
        startActivityForResult(intent, 9001);
    }

    public void showLeaderboard(String leaderboardId) {
        LeaderboardsClient leaderboardsClient = GameServicesController.getInstance().getLeaderboardsClient();
        if (leaderboardsClient != null) {
            leaderboardsClient.getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener(intent -> {
                        KievanLog.google("BaseActivity -> showLeaderBoard() -> success");
                        // Request code for the leaderboard UI
                        startActivityForResult(intent, 9004);
                    })
                    .addOnFailureListener(e -> {
                        KievanLog.google("BaseActivity -> showLeaderBoard() -> failure, error: " + e.getMessage());
                        // A "Not signed in" message, or any message containing "4", is treated as
                        // lost sign-in. A stored sign-in is then cleared and the player is asked
                        // to sign in again.
                        if (e.getMessage().contains("Not signed in") || e.getMessage().contains("4")) {
                            if (GameServicesController.getInstance().checkIfSignedIn(this)) {
                                signOut();
                                showSignIDialog(R.string.tip_log_in_to_google_to_view_rating);
                            } else {
                                showSignInErrorDialog();
                            }
                        } else {
                            KievanLog.google("Google Api other ERROR: " + e.getMessage());
                            // On any other error, a stored sign-in is cleared as well.
                            if (GameServicesController.getInstance().checkIfSignedIn(this)) {
                                signOut();
                            }
                        }

                    }).addOnCompleteListener(task -> KievanLog.google("BaseActivity -> showLeaderBoard() -> complete"));
        } else {
            // With no leaderboards client, the stored sign-in is cleared and the player is asked
            // to sign in again.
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
                    .addOnSuccessListener(intent -> startActivityForResult(intent, 9003));
        }
    }

    private void showSignIDialog(int textId) {
        SignInDialog dialog = new SignInDialog();
        // A textId of 0 means no message argument, so the dialog uses its own default text.
        if (textId != 0) {
            Bundle bundle = new BundleUtil().mes(textId).get();
            dialog.setArguments(bundle);
        }
        dialog.show(fragmentManager, "signInDialog");
        // Confirming the dialog starts the explicit sign-in flow.
        dialog.setListener(this::startSignInIntent);
    }

}
