/*
 * Hosts the game's main menu as a three-column grid and opens the screen for each menu item
 * tapped, with most ministry items going through one shared ministry activity. onCreate acts on
 * one-off intent extras (restart, cloud load, locale change, post-locale refresh) and may open the
 * country picker for a new player. onStart runs a loading check that restarts the game when a
 * flagged new-game load left an error or broken country data; it repeats on later starts until it
 * passes. Back presses are debounced and routed through a quit confirmation, and finish() saves
 * the calendar's current date.
 */
package com.garvavo.modernagepremium.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.CountryDialogMenuAdapter;
import com.garvavo.modernagepremium.adapters.MainMenuAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameNewStartErrorController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.TradeController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.DisplayMetricsRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.StorageListener;

import java.util.List;

public class MainActivity extends BaseActivity implements MainMenuAdapter.MainMenuOnClickListener {

    /**
     * Debounce flag for onBackPressed: set on the first press and cleared by a callback posted 600
     * ms later, so presses in between are ignored.
     */
    private boolean backPressed;
    private RecyclerView mainMenu;
    private MainMenuAdapter adapter;
    /**
     * Set once onStart's loading checks all pass, so later onStart calls on this instance skip
     * them; it stays false when a check triggers a restart, so they run again.
     */
    private boolean loadingChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_empty_recycler_view);
        hideBackButton();

        mainMenu = findViewById(R.id.emptyRecView);
        adapter = new MainMenuAdapter(this, this);
        mainMenu.setAdapter(adapter);

        // Each row has three spans: ordinary items take one cell, while adapter view type 2 takes
        // all three. For example, a type-2 item followed by four ordinary items gives a full-width
        // row, a row of three and a row holding one item.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 2) {
                    return 3;
                }
                return 1;
            }
        });
        manager.setAutoMeasureEnabled(false);
        mainMenu.setLayoutManager(manager);

        // Each extra below is checked on its own, so one intent can trigger several. The first
        // three are skipped when the engine reports its controller has already restarted.
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (intent.hasExtra("Restart") && !GameEngineController.getInstance().isControllerRestarted()) {
                // Only a true Restart value acts; a present but false extra does nothing.
                if (intent.getExtras().getBoolean("Restart")) {
                    GameEngineController.disableClicks();
                    KievanLog.main("MainActivity -> onCreate -> super.restartGame " + hashCode());
                    super.restartGame(true);
                }
            }

            if (intent.hasExtra("CloudLoad") && !GameEngineController.getInstance().isControllerRestarted()) {
                if (intent.getExtras().getBoolean("CloudLoad")) {
                    KievanLog.main("MainActivity -> onCreate -> super.showCloudSave " + hashCode());
                    super.showCloudSave();
                }
            }

            if (intent.hasExtra("ChangeLocale") && !GameEngineController.getInstance().isControllerRestarted()) {
                String newLang = intent.getExtras().getString("ChangeLocale");
                // A null or empty language string is ignored. Otherwise the locale changes and the
                // language is recorded as a crash-report key.
                if (newLang != null && !newLang.equals("")) {
                    KievanLog.main("MainActivity -> onCreate -> super.changeLocale to " + newLang + " " + hashCode());
                    super.changeLocale(newLang);
                    Crashlytics.setString("Локализация", newLang);
                }
            }

            // Runs whatever the restart state. It refreshes language-dependent data: maintenance
            // text, trade date and translated country names, and it resets the country dialog menu
            // height.
            if (intent.hasExtra("AfterLocale")) {
                PlayerCountry.getInstance().updateMaintenanceText();
                TradeController.getInstance().updateTradeDate();
                CountriesController.getInstance().updateAllCountryNameTrans();
                CountryDialogMenuAdapter.resetMenuHeight();
            }

        }

        // A non-null result is the trigger; the event is raised with no bundle.
        if (GameEngineController.getInstance().getUnavailableFossilResourcesAfterUpdate() != null) {
            GameEngineController.onEvent(EventType.UNAVAILABLE_RESOURCES_AFTER_UPDATE, null);
        }

        // Change country for new player
        if (!sharedPreferences.getBoolean("FirstLoadGameSelectCountry", false)) {
            // While the FirstLoadGameSelectCountry preference is false, the country picker opens
            // on every create, given the calendar's last speed.
            showChangeCountryDialog(CalendarController.getInstance().getLastSpeed());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning from the tutorial with back restarts it, with the retry counter set back to
        // zero.
        if (isTutorialBackPressed) {
            isTutorialBackPressed = false;
            initTutorialTries = 0;
            initTutorial();
        }

        if (loadingChecked) {
            return;
        }
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("SharedPrefs2", 0);
        // NewGameLoadingStatus in the SharedPrefs2 file marks a new-game load in progress. It
        // defaults to false and is cleared only at the end of this method, once every check
        // passes.
        boolean loadingStatus = sharedPref.getBoolean("NewGameLoadingStatus", false);

        KievanLog.log("MainActivity onStart() isRestartInProcess " + GameEngineController.getInstance().isRestartInProcess() + " isNewGameStartError " + GameNewStartErrorController.getInstance().isNewGameStartError());

        // new game start after resources loading error
        if (GameNewStartErrorController.getInstance().isNewGameStartError()) {
            KievanLog.main("MainActivity -> onStart -> resources loading error, restart " + hashCode());
            // A recorded start error takes priority over every other check and restarts at once,
            // leaving loadingChecked false.
            super.restartGameIfError();
            return;
        }
        // restart loading was interrupted
        else if (!GameEngineController.getInstance().isRestartInProcess() && loadingStatus) {
            // Only when no restart is running and the loading flag is still set does the
            // controller check for an interrupted restart. An error found there escalates to a
            // full restart.
            GameNewStartErrorController.getInstance().checkIfRestartLoadingInterrupted();
            if (GameNewStartErrorController.getInstance().isNewGameStartError()) {
                // reset DisplayMetricsHelper
                DisplayMetricsRepository displayMetricsHelper = new DisplayMetricsRepository();
                // Sets the stored display-metrics version to 0 and resets the engine's helper
                // before the full restart.
                displayMetricsHelper.saveUpdate("version", 0);
                GameEngineController.resetDisplayMetricsHelper();

                KievanLog.main("MainActivity -> onStart -> critical loading error, total restart " + hashCode());
                super.fullRestartGameIfError();
                return;
            }
        }

        boolean controllerError;
        CountriesController countriesController = CountriesController.getInstance();
        // A missing countries controller, or any null entry in its unsorted country list, counts
        // as a controller error. The loop logs every null index instead of stopping at the first.
        if (countriesController == null) {
            KievanLog.main("MainActivity -> onStart -> CountriesController null " + hashCode());
            controllerError = true;
        }
        else {
            controllerError = false;
            List<Country> countries = countriesController.getCountryNonSort();
            for (int i = 0; i < countries.size(); i++) {
                Country country = countries.get(i);
                if (country == null) {
                    KievanLog.main("MainActivity -> onStart -> Country " + i + " null");
                    controllerError = true;
                }
            }
        }

        // new game start after game loading error (reset)
        if (loadingStatus & controllerError) {
            KievanLog.main("MainActivity -> onStart -> loading error, restart");
            super.restartGameIfError();
            return;
        }

        loadingChecked = true;
        // Clearing the flag after a clean check stops a later start from reading this load as
        // still in progress.
        if (loadingStatus) {
            sharedPref.edit().putBoolean("NewGameLoadingStatus", false).apply();
        }
    }

    @Override
    protected void onResume() {
        desertionUpdated();
        checkAndConsumeCodeActivations();
        super.onResume();
    }

    /**
     * Runs its work on the UI thread, and the null check covers calls before onCreate has built
     * the adapter. Clearing the recycled view pool drops cached item views, so every row is
     * recreated rather than only rebound.
     */
    public void desertionUpdated() {
        runOnUiThread(() -> {
            if (adapter != null) {
                mainMenu.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void menuItemSelected(MainMenuItemType item) {
        // Taps are ignored while a restart runs. An item with no case in this switch does nothing.
        if (GameEngineController.getInstance().isRestartInProcess()) return;

        switch (item) {
            case ARMY:
                KievanLog.user("Main Activity -> Army");
                startActivity(new Intent(MainActivity.this, StaffActivity.class));
                break;
            case DRAFT:
                KievanLog.user("Main Activity -> Recruitment");
                // Draft, trade, production and tribute approve the current interactive step only
                // when one is active (step above zero). Culture approves unconditionally, after
                // starting its screen.
                if (InteractiveController.getInstance().getStep() > 0) {
                    InteractiveController.getInstance().approveAction();
                }
                startActivity(new Intent(MainActivity.this, DraftActivity.class));
                break;
            case TRADE:
                KievanLog.user("Main Activity -> Trade");
                if (InteractiveController.getInstance().getStep() > 0) {
                    InteractiveController.getInstance().approveAction();
                }
                startActivity(new Intent(MainActivity.this, TradeActivity.class));
                break;
            case PRODUCTION:
                KievanLog.user("Main Activity -> MinistryProductionFragment");
                if (InteractiveController.getInstance().getStep() > 0) {
                    InteractiveController.getInstance().approveAction();
                }
                startActivity(new Intent(MainActivity.this, ProductionActivity.class));
                break;
            case TRIBUTE:
                KievanLog.user("Main Activity -> Tribute");
                if (InteractiveController.getInstance().getStep() > 0) {
                    InteractiveController.getInstance().approveAction();
                }
                startActivity(new Intent(MainActivity.this, TributeActivity.class));
                break;
            case LAWS:
                KievanLog.user("Main Activity -> Laws");
                startActivity(new Intent(MainActivity.this, LawsActivity.class));
                break;
            case INFRASTRUCTURE:
                KievanLog.user("Main Activity -> Infrastructure");
                startActivity(getMinistryIntent(MinistriesType.Ministries.INFRASTRUCTURE));
                break;
            case EDUCATION:
                KievanLog.user("Main Activity -> Education");
                startActivity(getMinistryIntent(MinistriesType.Ministries.EDUCATION));
                break;
            case FOREIGN:
                KievanLog.user("Main Activity -> International Meetings");
                startActivity(new Intent(MainActivity.this, MeetingsActivity.class));
                break;
            case FOREIGN_AFFAIRS:
                KievanLog.user("Main Activity -> Foreign Affairs");
                startActivity(getMinistryIntent(MinistriesType.Ministries.FOREIGN));
                break;
            case HEALTH:
                KievanLog.user("Main Activity -> Foreign Health");
                startActivity(getMinistryIntent(MinistriesType.Ministries.HEALTH));
                break;
            case CULTURE:
                KievanLog.user("Main Activity -> Foreign Culture");
                startActivity(getMinistryIntent(MinistriesType.Ministries.CULTURE));

                InteractiveController interactive = InteractiveController.getInstance();
                interactive.approveAction();
                break;
            case POPULATION:
                KievanLog.user("Main Activity -> Population");
                startActivity(new Intent(MainActivity.this, PopulationActivity.class));
                break;
            case RELIGION:
                KievanLog.user("Main Activity -> Religion");
                startActivity(new Intent(MainActivity.this, ReligionActivity.class));
                break;
            case STATISTICS:
                KievanLog.user("Main Activity -> Statistic");
                startActivity(new Intent(MainActivity.this, StatisticsActivity.class));
                break;
            case SCIENCE:
                KievanLog.user("Main Activity -> Science");
                startActivity(getMinistryIntent(MinistriesType.Ministries.SCIENCE));
                break;
            case STORAGES:
                KievanLog.user("Main Activity -> Storages");
                startActivity(new Intent(MainActivity.this, StorageActivity.class));
                break;
            case DEFENCE:
                KievanLog.user("Main Activity -> Defence");
                startActivity(getMinistryIntent(MinistriesType.Ministries.DEFENCE));
                break;
            case NATIONAL_GUARD:
                KievanLog.user("Main Activity -> National Guard");
                startActivity(getMinistryIntent(MinistriesType.Ministries.NATIONAL_GUARD));
                break;
            case POLICE:
                KievanLog.user("Main Activity -> Police");
                startActivity(getMinistryIntent(MinistriesType.Ministries.POLICE));
                break;
            case SECURITY:
                KievanLog.user("Main Activity -> Security Service");
                startActivity(getMinistryIntent(MinistriesType.Ministries.SECURITY));
                break;
            case SPORT:
                KievanLog.user("Main Activity -> Sport");
                startActivity(getMinistryIntent(MinistriesType.Ministries.SPORT));
                break;
            case ENVIRONMENT:
                KievanLog.user("Main Activity -> Environment");
                startActivity(getMinistryIntent(MinistriesType.Ministries.ENVIRONMENT));
                break;
            case HOUSE_COMMUNAL:
                KievanLog.user("Main Activity -> Research");
                startActivity(getMinistryIntent(MinistriesType.Ministries.HOUSE_COMMUNAL));
                break;
            case IDEOLOGY:
                KievanLog.user("Main Activity -> Ideology");
                startActivity(new Intent(MainActivity.this, IdeologyActivity.class));
                break;
        }
    }

    /**
     * Targets the shared ministry screen, which learns which ministry to show from the
     * ministriesType extra holding the String.valueOf text of the enum constant.
     */
    public Intent getMinistryIntent(MinistriesType.Ministries type) {
        Intent intent = new Intent(MainActivity.this, MinistryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ministriesType", String.valueOf(type));
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The 600 ms timer starts before the interactive-step check, so even presses that show no
        // dialog block further presses for that time.
        if (backPressed) return;
        backPressed = true;

        KievanLog.main("MainActivity -> onBackPressed()");

        new Handler().postDelayed(() -> backPressed = false, 600);

        // No quit dialog appears while any interactive step is non-zero.
        if (InteractiveController.getInstance().getStep() != 0) return;

        // The confirm action is stored through StorageListener. When the player confirms, it saves
        // the calendar date and then hands over to the base back handling.
        GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY,
                new BundleUtil()
                        .mes(R.string.dialog_quit_game_message)
                        .confirm(StorageListener.put(() -> {
                    KievanLog.user("Main Activity -> Back button pressed, user chosen Yes to quit game");

                    //Save the current game Calendar state
                    UserSettingsController.SaveNowDate(CalendarController.getInstance().now);

                    super.onBackPressed();
                }))
                .get());
    }

    @Override
    public void finish() {
        // Runs on every finish, whatever its cause: isContinueMusic is cleared and the calendar's
        // current date is saved.
        super.finish();
        KievanLog.main("Main Activity -> finish()");
        isContinueMusic = false;

        //Save the current game Calendar state
        UserSettingsController.SaveNowDate(CalendarController.getInstance().now);
    }
}
