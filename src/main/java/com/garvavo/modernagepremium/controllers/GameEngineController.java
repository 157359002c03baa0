package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.libgdx.core.GdxBase;
import com.garvavo.modernagepremium.Constants;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.AdsType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.RestartLoadingListener;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.models.GameTime;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.DatabaseHelper;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DatabaseQueryHelper;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.PostDbUpgrade;
import com.garvavo.modernagepremium.utils.RandomHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hub of the game. It holds the context of the current screen, loads or creates the game and
 * its controllers, tells the controllers of each new day, keeps the pending database updates and
 * saves the game, and passes game events to the current screen.
 */
public class GameEngineController {

    /**
     * The player's country id. A new game builds the player's country and the distances and
     * attitudes of the other countries from it.
     */
    public static int playerCountryId;
    /**
     * Told of the image rescaling while the splash screen loads the game; null otherwise.
     */
    public static RestartLoadingListener currentLoadingListener;

    private static GameEngineController ourInstance;
    private static Context context;
    private static DisplayMetricsHelper displayMetricsHelper;
    private static boolean mainToolBarIsVisible = true;
    private static boolean showRate;
    private static long lastRateTime;
    /**
     * One entry per object, so an object updated several times is written once, as it is when
     * the updates are executed.
     */
    private static final HashMap<String, Savable> updatesToDB = new HashMap<>();

    /**
     * Kept from one game to the next: display metrics, purchases, settings, rate and sale offers,
     * achievements and high scores.
     */
    private static final List<String> TABLES_NOT_IN_GAME = Arrays.asList("android_metadata",
            "sqlite_sequence", "DISPLAY_METRICS", "PURCHASES", "SETTINGS", "SOCIAL_VISITED",
            "SELL_OUT", "ACHIEVEMENTS", "HIGH_SCORE");
    private static final String START_EASY_TIME = "StartEasyTime";
    private static final long GEMS_MADNESS_DELAY = 24 * 60 * 60 * 1000L;
    private static final long RATE_DELAY = 30 * 60 * 1000L;

    private boolean restartInProcess;
    private boolean cloudRestartInProcess;
    /**
     * True while this engine has no game loaded, as after the system ended the process and
     * brought back a screen other than the splash screen.
     */
    private boolean controllerRestarted = true;
    private boolean backPressedActive;
    private boolean mapActive;
    private boolean mapLoading;
    private boolean newStart;
    private boolean updatingGameState;
    private boolean adsFirstInit;
    private boolean easyStartPending;
    private AdsType adsType = AdsType.ADMOB;
    private int adsChangeCount;
    private int mapTooltip = 1;
    private EnumMap<FossilBuildingType, Boolean> unavailableFossilResourcesAfterUpdate;
    /**
     * Copied on change, so a restart may clear it while a day is being told.
     */
    private final List<GameControllerObserver> observers = new CopyOnWriteArrayList<>();

    private CalendarController calendarController;
    private SettingsController settingsController;
    private InAppShopController inAppShopController;
    private NewsController newsController;
    private NewspaperController newspaperController;
    private MessagesController messagesController;
    private AchievementController achievementController;
    private CountriesController countriesController;
    private AnnexationController annexationController;
    private DiplomacyController diplomacyController;
    private MapController mapController;
    private MeetingsController meetingsController;
    private ResearchController researchController;
    private FossilBuildingController fossilBuildingController;
    private DomesticBuildingController domesticBuildingController;
    private ArmyBuildingController armyBuildingController;
    private DraftController draftController;
    private DrillLevelController drillLevelController;
    private FossilResourcesController fossilResourcesController;
    private DomesticResourcesController domesticResourcesController;
    private MilitaryResourcesController militaryResourcesController;
    private StorageController storageController;
    private PopulationController populationController;
    private TributeController tributeController;
    private LawsController lawsController;
    private IdeologyController ideologyController;
    private ReligionController religionController;
    private PartyController partyController;
    private TradeController tradeController;
    private CaravanController caravanController;
    private InvasionController invasionController;
    private SpiesController spiesController;
    private SaboteurController saboteurController;
    private NuclearProgramController nuclearProgramController;

    public static synchronized GameEngineController getInstance() {
        if (ourInstance == null) {
            ourInstance = new GameEngineController();
        }
        return ourInstance;
    }

    /**
     * Binds context as the current context before returning the engine.
     */
    public static GameEngineController getInstance(Context context) {
        bindContext(context);
        return getInstance();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Each screen binds itself when it comes to the front, so dialogs, strings and events go to
     * the screen the player sees.
     */
    public static void bindContext(Context newContext) {
        context = newContext;
    }

    //region game loading

    /**
     * Loads the saved game, or creates a new one when the database holds none: the tables, the
     * player's country, the other countries from the country data and the game time. Runs off the
     * main thread and ends with listener.gameLoaded().
     *
     * @param isRestart   a restart or a cloud load: the images are already scaled and the
     *                    controllers of the previous game were dropped
     * @param isCloudLoad the database was just filled from a cloud save
     */
    public void startGame(RestartLoadingListener listener, boolean isRestart, boolean isCloudLoad) {
        KievanLog.main("GameEngineController -> startGame(), restart = " + isRestart + ", cloud = " + isCloudLoad);
        if (isRestart && displayMetricsHelper != null) {
            TimerController.getInstance().startLoadingDialog(listener);
        } else {
            // The image rescaling reports its progress to the listener.
            currentLoadingListener = listener;
            displayMetricsHelper = new DisplayMetricsHelper();
            displayMetricsHelper.finalCorrections();
            DisplayMetricsHelper.recycleExecutor();
            currentLoadingListener = null;
        }
        if (isRestart) {
            // A new or loaded game is drawn afresh on the map.
            getShared().edit().putBoolean(Constants.COUNTRIES_ON_MAP_UPDATE, true).apply();
        }
        if (isCloudLoad) {
            getShared().edit().putBoolean(Constants.FIRST_LOAD_GAME_SELECT_COUNTRY, true).apply();
        }

        if (isRestart) {
            // A restart builds the game anew, which mends the failed or interrupted load that may
            // have asked for it; otherwise every later main menu would restart the game again.
            GameNewStartErrorController.getInstance().setNewGameStartError(false);
        } else {
            // Checked before this start builds a player's country, which sets the flag again.
            GameNewStartErrorController.getInstance().checkIfPlayerCountryLoadingInterrupted();
        }
        newStart = new PlayerCountryRepository().findById(1) == null;
        if (newStart && !isRestart) {
            playerCountryId = getShared().getInt(Constants.LAST_PLAYED_COUNTRY_ID, 0);
        }

        loadControllers();
        PostDbUpgrade.commitUpgrades();
        // The settings are loaded: the map's pixmap loading (GdxBase.loadAllPixmap) may go on.
        GdxBase.setLoadingSettings(false);

        showRate = settingsController.getSettings().getShowRate() == 1;
        // Writes what the loading created or changed, such as a new player's country.
        executeUpdateToDB();

        TimerController.getInstance().cancelLoadingDialog();
        if (isRestart) {
            // The restart's game is loaded: a screen that starts now finds no restart loading
            // (BaseActivity.onStart finishes a restart whose screen was hidden meanwhile), and the
            // next start no longer counts it as interrupted.
            getShared().edit().putBoolean(Constants.RESTART_LOADING_STATUS, false).apply();
        }
        controllerRestarted = false;
        KievanLog.main("GameEngineController -> startGame() -> game loaded, new start = " + newStart);
        listener.gameLoaded();
    }

    /**
     * Starts a new game for playerCountryId: every game table is emptied and the game is built
     * anew. Once the player has chosen a country, the new game counts as chosen.
     */
    public void restartGame(RestartLoadingListener listener) {
        KievanLog.main("GameEngineController -> restartGame() for country " + playerCountryId);
        pauseForReload();
        DatabaseQueryHelper queryHelper = new DatabaseQueryHelper();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        for (String table : getGameTables(db)) {
            queryHelper.addToStatementList(db.compileStatement("DELETE FROM " + table));
        }
        queryHelper.executeInTransaction();
        resetControllers();

        // Set after the reset, which must not yet build the missions of a chosen country.
        SharedPreferences shared = getShared();
        SharedPreferences.Editor editor = shared.edit()
                .putBoolean(Constants.NEW_GAME_DIPLOMACY_INITIALISED, false)
                .putBoolean(Constants.MILITARY_VICTORY, false)
                .putBoolean(Constants.RELIGION_VICTORY, false);
        // Only the country selection writes LastPlayedCountryId.
        if (shared.contains(Constants.LAST_PLAYED_COUNTRY_ID)) {
            editor.putBoolean(Constants.FIRST_LOAD_GAME_SELECT_COUNTRY, true);
        }
        editor.apply();

        startGame(listener, true, false);
    }

    /**
     * Replaces the game by the one saved in data, as written by saveGameToCloud, and loads it.
     * Data without a player's country (an unreadable save) leaves the current game as it is.
     */
    public void loadGameFromCloud(RestartLoadingListener listener, JSONObject data) {
        KievanLog.main("GameEngineController -> loadGameFromCloud()");
        JSONArray playerRows = data.optJSONArray("PLAYER_COUNTRY");
        if (playerRows != null && playerRows.length() > 0) {
            pauseForReload();
            DatabaseQueryHelper queryHelper = new DatabaseQueryHelper();
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            for (String table : getGameTables(db)) {
                queryHelper.addToStatementList(db.compileStatement("DELETE FROM " + table));
                List<String> tableColumns;
                try (Cursor cursor = db.query(table, null, null, null, null, null, null, "0")) {
                    tableColumns = Arrays.asList(cursor.getColumnNames());
                }
                JSONArray rows = data.optJSONArray(table);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (row == null) {
                        continue;
                    }
                    List<String> columns = new ArrayList<>();
                    List<String> values = new ArrayList<>();
                    // Only columns this table has; a save from another version may differ.
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String column = keys.next();
                        if (tableColumns.contains(column)) {
                            columns.add(column);
                            values.add(row.optString(column));
                        }
                    }
                    String[] marks = new String[columns.size()];
                    Arrays.fill(marks, "?");
                    SQLiteStatement insert = db.compileStatement("INSERT INTO " + table + " ("
                            + TextUtils.join(", ", columns) + ") VALUES (" + TextUtils.join(", ", marks) + ")");
                    insert.bindAllArgsAsStrings(values.toArray(new String[0]));
                    queryHelper.addToInsertStatementList(insert);
                }
            }
            queryHelper.loadGameStateInTransaction();
        } else {
            KievanLog.main("GameEngineController -> loadGameFromCloud() no game in the cloud data");
            // The current game is written, so the reload below brings it back as it is.
            CalendarController.getInstance().pauseGame();
            addDayProgressToDB(this);
            executeUpdateToDB();
        }
        resetControllers();
        startGame(listener, true, true);
    }

    /**
     * The whole game as JSON: every game table by name, each as an array of rows with their
     * columns as text.
     */
    public String saveGameToCloud() {
        saveGame(false);
        JSONObject data = new JSONObject();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        try {
            for (String table : getGameTables(db)) {
                JSONArray rows = new JSONArray();
                try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        JSONObject row = new JSONObject();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            if (!cursor.isNull(i)) {
                                row.put(cursor.getColumnName(i), cursor.getString(i));
                            }
                        }
                        rows.put(row);
                    }
                }
                data.put(table, rows);
            }
        } catch (JSONException e) {
            KievanLog.error("GameEngineController -> saveGameToCloud() " + e.getMessage());
        }
        return data.toString();
    }

    private static List<String> getGameTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (cursor.moveToNext()) {
                if (!TABLES_NOT_IN_GAME.contains(cursor.getString(0))) {
                    tables.add(cursor.getString(0));
                }
            }
        }
        return tables;
    }

    /**
     * Stops the days and drops the updates of the game that is about to be replaced.
     */
    private void pauseForReload() {
        CalendarController.getInstance().pauseGame();
        synchronized (updatesToDB) {
            updatesToDB.clear();
        }
    }

    /**
     * The controllers are created in this order: settings and the shop first (a screen that finds
     * either missing goes back to the splash screen), then the game time, news and messages, the
     * player's country, the other countries and the annexed ones, which diplomacy reads through
     * this engine, and the rest. The day order of the observers follows below.
     */
    private void loadControllers() {
        settingsController = SettingsController.getInstance();
        inAppShopController = InAppShopController.getInstance();
        calendarController = CalendarController.getInstance();
        newsController = NewsController.getInstance();
        newspaperController = NewspaperController.getInstance();
        messagesController = MessagesController.getInstance();
        achievementController = AchievementController.getInstance();

        // A new game builds the player's country for playerCountryId; a saved game sets it.
        playerCountryId = PlayerCountry.getInstance().getId();
        countriesController = CountriesController.getInstance();
        annexationController = AnnexationController.getInstance();
        diplomacyController = DiplomacyController.getInstance();
        mapController = MapController.getInstance();
        meetingsController = MeetingsController.getInstance();

        researchController = ResearchController.getInstance();
        fossilBuildingController = FossilBuildingController.getInstance();
        domesticBuildingController = DomesticBuildingController.getInstance();
        armyBuildingController = ArmyBuildingController.getInstance();
        draftController = DraftController.getInstance();
        drillLevelController = DrillLevelController.getInstance();
        fossilResourcesController = FossilResourcesController.getInstance();
        domesticResourcesController = DomesticResourcesController.getInstance();
        militaryResourcesController = MilitaryResourcesController.getInstance();
        storageController = StorageController.getInstance();
        populationController = PopulationController.getInstance();
        tributeController = TributeController.getInstance();
        lawsController = LawsController.getInstance();
        ideologyController = IdeologyController.getInstance();
        religionController = ReligionController.getInstance();
        partyController = PartyController.getInstance();
        tradeController = TradeController.getInstance();
        caravanController = CaravanController.getInstance();
        invasionController = InvasionController.getInstance();
        spiesController = SpiesController.getInstance();
        saboteurController = SaboteurController.getInstance();
        nuclearProgramController = NuclearProgramController.getInstance();

        // Day order: research and the building queues finish first, so production already uses
        // what they completed; fossil production comes before domestic and military production,
        // which consume it; the tribute sets the budget growth before the player's country adds
        // it, and the rating follows the day's economy. Then politics, the other countries, war,
        // the random events and missions, and the news and messages of the day last.
        observers.clear();
        register(researchController, BigResearchController.getInstance(), fossilBuildingController,
                domesticBuildingController, armyBuildingController, MinistryProductionController.getInstance(),
                draftController, drillLevelController, fossilResourcesController, domesticResourcesController,
                militaryResourcesController, storageController, populationController, tributeController,
                PlayerCountryController.getInstance(), RatingController.getInstance(), MinistriesController.getInstance(),
                lawsController, ideologyController, religionController, partyController, diplomacyController,
                tradeController, caravanController, meetingsController, annexationController, invasionController,
                AlliedArmyController.getInstance(), MercenariesController.getInstance(),
                spiesController, saboteurController, BanditsController.getInstance(), nuclearProgramController,
                WarHistoryController.getInstance(), EventController.getInstance(), MissionsController.getInstance(),
                mapController, achievementController, newspaperController, newsController, messagesController);
    }

    /**
     * Registers those of the controllers that observe the days. MissionsController is null until
     * the player has chosen a country.
     */
    private void register(Object... controllers) {
        for (Object controller : controllers) {
            if (controller instanceof GameControllerObserver) {
                observers.add((GameControllerObserver) controller);
            }
        }
    }

    /**
     * Drops every controller of the game, so the next load builds them from the database.
     */
    private void resetControllers() {
        observers.clear();
        CalendarController.getInstance().reset();
        countriesController.reset();
        annexationController.reset();
        diplomacyController.reset();
        mapController.reset();
        meetingsController.reset();
        newsController.reset();
        newspaperController.reset();
        messagesController.reset();
        researchController.reset();
        BigResearchController.getInstance().reset();
        fossilBuildingController.reset();
        domesticBuildingController.reset();
        armyBuildingController.reset();
        MinistryProductionController.getInstance().reset();
        MinistriesController.getInstance().reset();
        draftController.reset();
        drillLevelController.reset();
        fossilResourcesController.reset();
        domesticResourcesController.reset();
        militaryResourcesController.reset();
        storageController.reset();
        populationController.reset();
        tributeController.reset();
        PlayerCountryController.getInstance().reset();
        RatingController.getInstance().reset();
        lawsController.reset();
        ideologyController.reset();
        religionController.reset();
        partyController.reset();
        tradeController.reset();
        caravanController.reset();
        invasionController.reset();
        AlliedArmyController.getInstance().reset();
        MercenariesController.getInstance().reset();
        spiesController.reset();
        saboteurController.reset();
        BanditsController.getInstance().reset();
        nuclearProgramController.reset();
        WarHistoryController.getInstance().reset();
        EventController.getInstance().reset();
        OfficersController.getInstance().reset();
        StatisticsController.getInstance().reset();
        if (MissionsController.getController() != null) {
            MissionsController.getController().reset();
        }
        // Last, so a controller made by a getInstance above still finds the old player's country
        // instead of building a new one from the emptied tables.
        PlayerCountry.dropPlayerCountry();
    }

    //endregion

    //region days

    /**
     * Tells every observer of the new day, in the order of loadControllers, and queues the day's
     * progress, then checks for a defeat and the rate prompt. Runs on the calendar's worker thread.
     */
    public void updateGameData(Date date) {
        updatingGameState = true;
        try {
            for (GameControllerObserver observer : observers) {
                observer.dayChangedEvent(date);
            }
            if (!restartInProcess) {
                addDayProgressToDB(this);
            }
            checkDefeat();
            checkRateGame();
        } finally {
            updatingGameState = false;
        }
    }

    /**
     * The game is lost when the population falls below a fifteenth of the country's starting
     * population, or the rating below Constants.MINIMUM_RATING. The defeat is kept in the game
     * time, so every screen shows it again until GameOverDialog clears it.
     */
    private void checkDefeat() {
        GameTime gameTime = calendarController.getGameTime();
        if (gameTime.getIsDefeated() == 1 || restartInProcess) {
            return;
        }
        PlayerCountry player = PlayerCountry.getInstance();
        boolean population = player.getResourcesByType(OtherResourceType.POPULATION).doubleValue()
                < CountryConstants.populations[player.getId()] / 15d;
        if (population || player.getMainResources().getRating() < Constants.MINIMUM_RATING) {
            KievanLog.main("GameEngineController -> defeat, by population = " + population);
            gameTime.setIsDefeated(1);
            addUpdateToDB(gameTime);
            getShared().edit().putString(Constants.DEFEAT_CAUSE, population ? "POPULATION" : "RATING").apply();
            calendarController.pauseGame();
            onEvent(EventType.DEFEAT, new BundleUtil().bool(population).get());
        }
    }

    /**
     * Asks for a rating RATE_DELAY after this start, and again RATE_DELAY after each "later",
     * until the player has rated or refused (the stored setting). Not during the tutorial or the
     * first country choice.
     */
    private void checkRateGame() {
        long now = System.currentTimeMillis();
        if (lastRateTime == 0) {
            lastRateTime = now;
        }
        if (showRate && settingsController.getSettings().getShowRate() == 1 && now - lastRateTime >= RATE_DELAY
                && InteractiveController.getInstance().getStep() == 0
                && getShared().getBoolean(Constants.FIRST_LOAD_GAME_SELECT_COUNTRY, false)) {
            lastRateTime = now;
            onEvent(EventType.RATE_GAME, null);
        }
    }

    public boolean isUpdatingGameState() {
        return updatingGameState;
    }

    //endregion

    //region saving

    /**
     * Queues o to be written by the next executeUpdateToDB.
     */
    public static void addUpdateToDB(Savable o) {
        synchronized (updatesToDB) {
            updatesToDB.put(o.getClass().getName() + "@" + System.identityHashCode(o), o);
        }
    }

    /**
     * Writes every queued update in one transaction.
     */
    public static void executeUpdateToDB() {
        HashMap<String, Savable> updates;
        synchronized (updatesToDB) {
            if (updatesToDB.isEmpty()) {
                return;
            }
            updates = new HashMap<>(updatesToDB);
            updatesToDB.clear();
        }
        new DatabaseRepositoryImpl().update(updates);
    }

    /**
     * Saves the day's progress and every queued update. A full save also writes what the
     * controllers hold in memory and write themselves when it changes: the annexed countries,
     * religions, research levels, trade, allied armies, mercenaries, war history, officers,
     * purchases and missions. Nothing is saved during a restart.
     */
    public static synchronized void saveGame(boolean fastSave) {
        GameEngineController engine = getInstance();
        if (engine.restartInProcess || engine.cloudRestartInProcess || engine.calendarController == null) {
            return;
        }
        KievanLog.main("GameEngineController -> saveGame(), fastSave = " + fastSave);
        addDayProgressToDB(engine);
        if (!fastSave) {
            addUpdatesToDB(engine.annexationController.getAnnexedCountries(),
                    engine.religionController.getReligionList(), engine.researchController.getResearch(),
                    engine.tradeController.getTradeDeals(),
                    AlliedArmyController.getInstance().getAlliedArmies(), MercenariesController.getInstance().getMercenariesList(),
                    WarHistoryController.getInstance().getWarHistoryList(),
                    OfficersController.getInstance().getOfficers(), engine.inAppShopController.getPurchases());
            if (MissionsController.getInstance() != null) {
                addUpdatesToDB(MissionsController.getInstance().getAllMissions());
            }
        }
        executeUpdateToDB();
    }

    /**
     * Queues the game time, the player's country and what the day changes in memory alone: the
     * days left of the queues, running invasions, spy and saboteur missions and caravans, and the
     * day counters of the countries, diplomacy, storages, laws, ideology, parties, bandits and
     * events.
     */
    private static void addDayProgressToDB(GameEngineController engine) {
        PlayerCountry player = PlayerCountry.getInstance();
        addUpdatesToDB(engine.calendarController.getGameTime(), player, player.getMainResources(),
                player.getMilitaryResources(), player.getFossilResources(), player.getDomesticResources(),
                player.getNuclearProgram(), player.getTaxes(), player.getPopulationSegments(), player.getArmyUnits(),
                player.getArmyBuildings(), player.getFossilBuildings(), player.getDomesticBuildings(),
                player.getMinistryBuildings());
        addUpdatesToDB(engine.researchController.getResearchQueue(), engine.fossilBuildingController.getFossilBuildingQueueItems(),
                engine.domesticBuildingController.getDomesticBuildingQueueItems(),
                engine.armyBuildingController.getArmyBuildingQueueItems(),
                MinistryProductionController.getInstance().getMinistryBuildingQueueItems(),
                engine.draftController.getArmyUnitQueueItems(), engine.drillLevelController.getDrillLevelQueueItems(),
                engine.militaryResourcesController.getMilitaryQueueItems(), engine.invasionController.getInvasions(),
                engine.spiesController.getSpyDivisions(), engine.saboteurController.getSaboteurDivisions(),
                engine.caravanController.getCaravanList(), engine.countriesController.getCountryNonSort(),
                engine.diplomacyController.getDiplomacyAssets(), engine.storageController.getStorages(),
                engine.lawsController.getLaws(), engine.ideologyController.getIdeology(),
                engine.partyController.getPartyList(), BanditsController.getInstance().getBanditsList(),
                EventController.getInstance().getEvents());
    }

    /**
     * Queues each Savable item, and each Savable in an item that is a collection. A collection
     * that another thread changes meanwhile is left to the next save.
     */
    private static void addUpdatesToDB(Object... items) {
        for (Object item : items) {
            if (item instanceof Collection) {
                try {
                    addUpdatesToDB(((Collection<?>) item).toArray());
                } catch (java.util.ConcurrentModificationException e) {
                    KievanLog.error("GameEngineController -> saveGame() list changed while saving, " + e.getMessage());
                }
            } else if (item instanceof Savable) {
                addUpdateToDB((Savable) item);
            }
        }
    }

    //endregion

    //region screen

    /**
     * Passes the event to the current screen, which shows its dialog or queues it while paused.
     */
    public static void onEvent(EventType eventType, Bundle bundle) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onEvent(eventType, bundle);
        } else {
            KievanLog.main("GameEngineController -> onEvent(" + eventType + ") no game screen to show it");
        }
    }

    /**
     * Runs now on the main thread, or posts to it from any other thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            TimerController.post(runnable);
        }
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static SharedPreferences getShared() {
        return context.getApplicationContext().getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static DisplayMetricsHelper getDisplayMetrics() {
        return displayMetricsHelper;
    }

    /**
     * The next game start scales the images again.
     */
    public static void resetDisplayMetricsHelper() {
        displayMetricsHelper = null;
    }

    public static void disableClicks() {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            runOnUiThread(activity::disableClicks);
        }
    }

    public static void enableClicks() {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            runOnUiThread(activity::enableClicks);
        }
    }

    /**
     * Ignores taps for millis, e.g. while an animation runs.
     */
    public static void disableClicksTemporary(long millis) {
        disableClicks();
        TimerController.postDelayed(GameEngineController::enableClicks, millis);
    }

    public static boolean isMainToolBarIsVisible() {
        return mainToolBarIsVisible;
    }

    public static void setMainToolBarIsVisible(boolean visible) {
        mainToolBarIsVisible = visible;
    }

    //endregion

    //region offers

    public static void setShowRate(boolean show) {
        showRate = show;
    }

    public static void setLastRateTime(long time) {
        lastRateTime = time;
    }

    /**
     * Called when the game starts without the tutorial or the tutorial ends: the easy-start offer
     * is shown on the next screen, and the gems-madness offer a day later.
     */
    public void setStartEasyTime() {
        easyStartPending = true;
        getShared().edit().putLong(START_EASY_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Called whenever a screen resumes. Shows the offer that is due, if any: the easy-start offer
     * once after setStartEasyTime, and the gems-madness offer once, a day after it.
     */
    public void showGemsMadnessDialog() {
        if (restartInProcess || controllerRestarted || InteractiveController.getInstance().getStep() != 0) {
            return;
        }
        if (easyStartPending) {
            easyStartPending = false;
            onEvent(EventType.EASY_START_DIALOG, null);
            return;
        }
        long startEasyTime = getShared().getLong(START_EASY_TIME, 0);
        if (startEasyTime != 0 && System.currentTimeMillis() - startEasyTime >= GEMS_MADNESS_DELAY) {
            getShared().edit().putLong(START_EASY_TIME, 0).apply();
            onEvent(EventType.GEMS_MADNESS_DIALOG, null);
        }
    }

    public boolean isAdsFirstInit() {
        return adsFirstInit;
    }

    public void setAdsFirstInit(boolean adsFirstInit) {
        this.adsFirstInit = adsFirstInit;
    }

    public AdsType getAdsType() {
        return adsType;
    }

    /**
     * Counts the changes, so AdsController switches the type only a limited number of times.
     */
    public void setAdsType(AdsType adsType) {
        this.adsType = adsType;
        adsChangeCount++;
    }

    public int getAdsChangeCount() {
        return adsChangeCount;
    }

    //endregion

    //region flags

    public boolean isRestartInProcess() {
        return restartInProcess;
    }

    public void setRestartInProcess(boolean restartInProcess) {
        this.restartInProcess = restartInProcess;
    }

    public void setCloudRestartInProcess(boolean cloudRestartInProcess) {
        this.cloudRestartInProcess = cloudRestartInProcess;
    }

    public boolean isControllerRestarted() {
        return controllerRestarted;
    }

    public void setControllerRestarted(boolean controllerRestarted) {
        this.controllerRestarted = controllerRestarted;
    }

    public boolean isNewStart() {
        return newStart;
    }

    public boolean isBackPressedActive() {
        return backPressedActive;
    }

    public void setBackPressedActive(boolean backPressedActive) {
        this.backPressedActive = backPressedActive;
    }

    public boolean isMapActive() {
        return mapActive;
    }

    public void setMapActive(boolean mapActive) {
        this.mapActive = mapActive;
    }

    public boolean isMapLoading() {
        return mapLoading;
    }

    public void setMapLoading(boolean mapLoading) {
        this.mapLoading = mapLoading;
    }

    /**
     * Picks the tip number, 1 to 20, that the map loading dialog shows.
     */
    public void randomizeMapTooltip() {
        mapTooltip = RandomHelper.randomBetween(1, 20);
    }

    public int getMapTooltip() {
        return mapTooltip;
    }

    public EnumMap<FossilBuildingType, Boolean> getUnavailableFossilResourcesAfterUpdate() {
        return unavailableFossilResourcesAfterUpdate;
    }

    public void setUnavailableFossilResourcesAfterUpdate(EnumMap<FossilBuildingType, Boolean> resources) {
        unavailableFossilResourcesAfterUpdate = resources;
    }

    //endregion

    //region controllers

    public SettingsController getSettingsController() {
        return settingsController;
    }

    public InAppShopController getInAppShopController() {
        return inAppShopController;
    }

    public NewsController getNewsController() {
        return NewsController.getInstance();
    }

    public NewspaperController getNewspaperController() {
        return NewspaperController.getInstance();
    }

    public MessagesController getMessagesController() {
        return messagesController;
    }

    public AchievementController getAchievementController() {
        return AchievementController.getInstance();
    }

    public CountriesController getCountriesController() {
        return countriesController;
    }

    public AnnexationController getAnnexationController() {
        return annexationController;
    }

    public DiplomacyController getDiplomacyController() {
        return diplomacyController;
    }

    public MapController getMapController() {
        return mapController;
    }

    public MeetingsController getMeetingsController() {
        return MeetingsController.getInstance();
    }

    public ResearchController getResearchController() {
        return researchController;
    }

    public FossilBuildingController getFossilBuildingController() {
        return fossilBuildingController;
    }

    public DomesticBuildingController getDomesticBuildingController() {
        return domesticBuildingController;
    }

    public ArmyBuildingController getArmyBuildingController() {
        return armyBuildingController;
    }

    public DraftController getDraftController() {
        return draftController;
    }

    public DrillLevelController getDrillLevelController() {
        return drillLevelController;
    }

    public FossilResourcesController getFossilResourcesController() {
        return fossilResourcesController;
    }

    public DomesticResourcesController getDomesticResourcesController() {
        return domesticResourcesController;
    }

    public MilitaryResourcesController getMilitaryResourcesController() {
        return militaryResourcesController;
    }

    public StorageController getStorageController() {
        return storageController;
    }

    public PopulationController getPopulationController() {
        return populationController;
    }

    public TributeController getTributeController() {
        return tributeController;
    }

    public LawsController getLawsController() {
        return lawsController;
    }

    public IdeologyController getIdeologyController() {
        return ideologyController;
    }

    public ReligionController getReligionController() {
        return religionController;
    }

    public PartyController getPartyController() {
        return partyController;
    }

    public TradeController getTradeController() {
        return tradeController;
    }

    public CaravanController getCaravanController() {
        return caravanController;
    }

    public InvasionController getInvasionController() {
        return invasionController;
    }

    public SpiesController getSpiesController() {
        return spiesController;
    }

    public SaboteurController getSaboteurController() {
        return saboteurController;
    }

    public NuclearProgramController getNuclearProgramController() {
        return nuclearProgramController;
    }

    //endregion
}
