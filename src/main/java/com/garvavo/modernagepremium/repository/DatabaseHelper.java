/*
 * Creates and migrates the game's SQLite save database through one lazily built SQLiteOpenHelper.
 * getInstance builds the helper on first use from the engine's Context, reading the database file
 * name and schema version from the application's manifest meta-data. It then opens a writable
 * database, which is the moment Android calls onCreate for a new file or onUpgrade for an older
 * version. onCreate builds every table in its newest shape, while onUpgrade runs the upgradeFromN
 * steps as a fall-through chain that adds columns through alterTable and creates the tables
 * introduced later. Most schema failures inside that chain are caught and only logged.
 */
package com.garvavo.modernagepremium.repository;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.utils.KievanLog;

/**
 * Singleton helper: the constructor is private, so getInstance is the only way to obtain one, and
 * callers share the same helper and therefore the same connection it caches.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared helper, set once by getInstance. It stays null while the engine has no Context, so
     * getInstance tries again to build it on each later call.
     */
    private static DatabaseHelper instance;

    /**
     * Private so no second helper for the same file can be built; getInstance is the only caller
     * and supplies the name and version read from the manifest.
     */
    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized on the class, so two threads making the first call together cannot build two
     * helpers. It returns null while GameEngineController has no Context, and callers must cope
     * with that.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            // The Context comes from the engine controller rather than from a parameter, so no
            // helper can exist before the engine has stored one.
            Context context = GameEngineController.getContext();
            if (context != null) {
                // The name and version lookups each query the package manager separately. The
                // version passed here, compared with the one stored in the file, decides whether
                // the first open creates the schema or upgrades it.
                instance = new DatabaseHelper(context, getDataBaseName(context), null, getDataBaseVersion(context));
            }
        }
        // Opening the writable database right away forces onCreate or onUpgrade to run on the
        // first call, not at some later query. Once the database is open, each later call gets the
        // connection SQLiteOpenHelper has cached.
        if (instance != null) {
            SQLiteDatabase db = instance.getWritableDatabase();
            // This is only a diagnostic. When the calling thread already holds the database lock,
            // for example inside an open transaction, the calling method is logged and the
            // instance is still returned as usual.
            if (db.isDbLockedByCurrentThread()) {
                KievanLog.log("Database locked... " + KievanLog.getJumpMethod());
            }
        }
        return instance;
    }

    /**
     * Runs only when the garbage collector finalizes a helper object. It acts on the static shared
     * instance, not necessarily on this object. Closing the helper first and then calling
     * getWritableDatabase opens a fresh connection, which the next statement closes again.
     */
    @Override
    public void finalize() throws Throwable {
        if (instance != null) {
            instance.close();
        }
        if (DatabaseHelper.instance != null && DatabaseHelper.instance.getWritableDatabase() != null) {
            DatabaseHelper.instance.getWritableDatabase().close();
        }
        // The superclass finalizer runs last, after both closes have been attempted.
        super.finalize();
    }

    /**
     * Reads the "DATABASE" string from the application's manifest meta-data. The "kievan.db"
     * fallback survives only when the lookup throws: an unknown package name, or a null metaData
     * bundle, which makes the next lines raise NullPointerException. Both cases are caught and
     * logged.
     */
    private static String getDataBaseName(Context context) {
        String dbName = "kievan.db";

        try {
            // GET_META_DATA is needed here; without that flag the returned ApplicationInfo does
            // not carry the meta-data bundle.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // When the bundle exists but has no "DATABASE" key, getString returns null and
            // overwrites the fallback. SQLiteOpenHelper treats a null name as an in-memory
            // database that is lost when it is closed.
            dbName = bundle.getString("DATABASE");
        } catch (PackageManager.NameNotFoundException e) {
            KievanLog.error("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            KievanLog.error("Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return dbName;
    }

    /**
     * Uses the same meta-data lookup as getDataBaseName, this time for the integer "VERSION". The
     * fallback 5 is kept only when the lookup throws. Whatever value comes back, onUpgrade's chain
     * ends with upgradeFrom10.
     */
    public static int getDataBaseVersion(Context context) {
        int version = 5;

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Bundle.getInt returns 0 for a missing key, so a bundle without "VERSION" yields 0
            // rather than the fallback 5.
            version = bundle.getInt("VERSION");
        } catch (PackageManager.NameNotFoundException e) {
            KievanLog.error("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            KievanLog.error("Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return version;
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema yet, and it runs inside a
     * transaction, so an exception from any create rolls back the whole schema. Every table is
     * created already holding the columns that the upgrade steps add, so a fresh install needs no
     * upgrade step. A column added in an upgrade step must also be added to the matching create
     * method, and the reverse. Columns created here have no DEFAULT clause, so on a fresh file an
     * insert that omits a column stores NULL, while the same column added by alterTable gets its
     * default.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        KievanLog.main("DatabaseHelper -> onCreate()");
        // No foreign keys are declared anywhere in the schema, so the order of these creates
        // carries no dependency. The ID columns that link tables are plain integers.
        createGameTimeTable(db);
        createPlayerCountryTable(db);
        createMainResourcesTable(db);
        createMilitaryResourcesTable(db);
        createFossilResourcesTable(db);
        createDomesticResourcesTable(db);
        createNuclearProgramTable(db);
        createCountryBuildingTable(db);
        createPopulationSegmentTable(db);
        createTaxesTable(db);
        createArmyUnitCountryTable(db);
        createCountryTable(db);
        createQueueItemTable(db);
        createDivisionTable(db);
        createInvasionTable(db);
        createCaravanTable(db);
        createTradeRatesTable(db);
        createTradeDealsTable(db);
        createAnnexedCountriesTable(db);
        createResearchTable(db);
        createEventTable(db);
        createLawsTable(db);
        createReligionTable(db);
        createDiplomacyTable(db);
        createPurchasesTable(db);
        createMeetingsTable(db);
        createMeetingHistoryTable(db);
        createNewsTable(db);
        createOfficersTable(db);
        createWarEndDialogTable(db);
        createDisplayMetricsTable(db);
        createSettingsTable(db);
        createPartyTable(db);
        createStoragesTable(db);
        createNewspaperTable(db);
        createAchievementsTable(db);
        createMessagesTable(db);
        createMessagesWithLossesTable(db);
        createSpiesSucceedMessagesTable(db);
        createMapCountryTable(db);
        createMapBorderTable(db);
        createSocialVisited(db);
        createSellOut(db);
        createMapNameGroups(db);
        createMinistries(db);
        // These last tables are the ones the upgrade steps also create: statistics and ideology in
        // upgradeFrom6, bandits and war reward in upgradeFrom5, missions and big research in
        // upgradeFrom7, and mercenaries through high score in upgradeFrom9.
        createStatisticsTable(db);
        createIdeologyTable(db);
        createBanditsTable(db);
        createMessageWarRewardTable(db);
        createMissionsTable(db);
        createBigResearchTable(db);
        createMercenariesTable(db);
        createAlliedArmyTable(db);
        createWarsHistoryTable(db);
        createHighscoreTable(db);
    }

    /**
     * Called only when the version stored in the file is lower than the one passed to the
     * constructor. SQLiteOpenHelper wraps this in a transaction and stores newVersion only if the
     * method returns normally, so an exception that escapes leaves the file at its old version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        KievanLog.main("DatabaseHelper -> onUpgrade() from " + oldVersion + " to " + newVersion);
        // oldVersion is recorded under "LastUpdateDBVersion" before any step runs, so it is kept
        // even if a step later throws. apply() writes in the background, so the value may not be
        // on disk yet when the steps start.
        GameEngineController.getShared().edit().putInt("LastUpdateDBVersion", oldVersion).apply();
        // each step falls through so that all later upgrades are applied as well
        switch (oldVersion) {
            // Example: oldVersion 7 enters at case 7 and runs upgradeFrom7, upgradeFrom8,
            // upgradeFrom9 and upgradeFrom10 in that order. newVersion is never consulted, so
            // every step through upgradeFrom10 runs whatever the target version is.
            case 1:
                upgradeFrom1(db);
            case 2:
                upgradeFrom2(db);
            case 3:
                upgradeFrom3(db);
            case 4:
                upgradeFrom4(db);
            case 5:
                upgradeFrom5(db);
            case 6:
                upgradeFrom6(db);
            case 7:
                upgradeFrom7(db);
            case 8:
                upgradeFrom8(db);
            case 9:
                upgradeFrom9(db);
            case 10:
                upgradeFrom10(db);
            // Only an oldVersion below 1 or above 10 lands here directly, and then nothing
            // changes. All the lower cases also end here after falling through.
            default:
                break;
        }
    }

    /**
     * The default is given with its own quotes because alterTable pastes defaultValue into the SQL
     * unchanged, so existing rows read the text UNKNOWN.
     */
    private void upgradeFrom1(SQLiteDatabase db) {
        alterTable("PLAYER_COUNTRY", "LAST_RESTART_TYPE", "TEXT", "'UNKNOWN'", db, 1);
    }

    /**
     * Each call stands alone: a failure on one column is logged inside alterTable and the
     * following calls still run. Rows that already exist take the DEFAULT, so existing players get
     * 600 in GEMS and -1 in TRADE_DEALS.CARAVAN_ID.
     */
    private void upgradeFrom2(SQLiteDatabase db) {
        alterTable("CARAVAN", "TOTAL_DAYS", "INTEGER", "0", db, 2);
        alterTable("DIPLOMACY", "PEACE_TREATY_TOTAL_DAYS", "INTEGER", "0", db, 2);
        alterTable("DIPLOMACY", "TRADE_AGREEMENT_TOTAL_DAYS", "INTEGER", "0", db, 2);
        alterTable("PLAYER_COUNTRY", "GEMS", "INTEGER", "600", db, 2);
        alterTable("TRADE_DEALS", "CARAVAN_ID", "INTEGER", "-1", db, 2);
        alterTable("PURCHASES", "IS_FIRST_PURCHASE_GEMS_DONE", "INTEGER", "0", db, 2);
        alterTable("WAR_END_DIALOG", "GEMS_REWARD", "INTEGER", "0", db, 2);
        alterTable("WAR_END_DIALOG", "INVASION_ID", "INTEGER", "0", db, 2);
        // Quoted so SQLite stores the default as a text literal. Unquoted, the dotted value would
        // not parse as a single literal.
        alterTable("COUNTRY", "LAST_REWARD_GEMS_DATE", "TEXT", "'01.01.101'", db, 2);
    }

    /**
     * Adds POWER_PLANT to annexed countries, with 0 for rows already present.
     */
    private void upgradeFrom3(SQLiteDatabase db) {
        alterTable("ANNEXED_COUNTRIES", "POWER_PLANT", "INTEGER", "0", db, 3);
    }

    /**
     * Adds BUDGET_BONUS to MAIN_RESOURCES, with 0 for rows already present.
     */
    private void upgradeFrom4(SQLiteDatabase db) {
        alterTable("MAIN_RESOURCES", "BUDGET_BONUS", "INTEGER", "0", db, 4);
    }

    /**
     * In a chain that started at 4 or lower, upgradeFrom4 has already added BUDGET_BONUS, so this
     * ALTER fails on the existing column and is only logged. It changes the schema only when the
     * column is still absent.
     */
    private void upgradeFrom5(SQLiteDatabase db) {
        alterTable("MAIN_RESOURCES", "BUDGET_BONUS", "INTEGER", "0", db, 5);
        // Both creates share one try: if BANDITS already exists, its exception also skips
        // createMessageWarRewardTable. The column additions after the try run either way.
        try {
            createBanditsTable(db);
            createMessageWarRewardTable(db);
        } catch (Exception e) {
            KievanLog.main("SQL: DatabaseHelper -> upgradeFrom5(): " + e.getMessage());
        }
        // The three cooldown columns start at 0 for the existing EVENT row or rows.
        alterTable("EVENT", "PIRATES_NEAR_COOLDOWN", "INTEGER", "0", db, 5);
        alterTable("EVENT", "PIRATES_FAR_COOLDOWN", "INTEGER", "0", db, 5);
        alterTable("EVENT", "ROBBERS_COOLDOWN", "INTEGER", "0", db, 5);
        alterTable("CARAVAN", "INVASION_ID", "INTEGER", "0", db, 5);
        // GOLD and GEMS are TEXT columns with the unquoted numeric default 0, the same pattern as
        // MESSAGES.BANDITS_TYPE below.
        alterTable("CARAVAN", "GOLD", "TEXT", "0", db, 5);
        alterTable("CARAVAN", "GEMS", "TEXT", "0", db, 5);
        alterTable("MESSAGES", "BANDITS_TYPE", "TEXT", "0", db, 5);

    }

    /**
     * Unlike the creates in upgradeFrom5, these two are not inside a try. If either table already
     * exists, the exception leaves onUpgrade and SQLiteOpenHelper rolls back the whole upgrade, so
     * these tables must be absent in files whose stored version is 6 or lower.
     */
    private void upgradeFrom6(SQLiteDatabase db) {
        createStatisticsTable(db);
        createIdeologyTable(db);
        // columns for disasters
        alterTable("EVENT", "DISASTER", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_COOLDOWN", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_FLOODS", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_FLOODS_COOLDOWN", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_DROUGHT", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_DROUGHT_COOLDOWN", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_TSUNAMI", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_TSUNAMI_COOLDOWN", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_VOLCANIC_ERUPTION", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_VOLCANIC_ERUPTION_COOLDOWN", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_RADIOACTIVE_INFECTION", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_RADIOACTIVE_INFECTION_COOLDOWN", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_FOREST_FIRES", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_FOREST_FIRES_COOLDOWN", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_EARTHQUAKE", "INTEGER", "0", db, 6);
        alterTable("EVENT", "DISASTER_EARTHQUAKE_COOLDOWN", "INTEGER", "0", db, 6);
    }

    /**
     * Adds experience and research-level columns. The two creates then share one try, so an
     * existing BIG_RESEARCH table also skips MISSIONS.
     */
    private void upgradeFrom7(SQLiteDatabase db) {
        alterTable("PLAYER_COUNTRY", "EXPERIENCE", "INTEGER", "0", db, 7);
        alterTable("PLAYER_COUNTRY", "CURRENT_BIG_RESEARCH", "TEXT", "RESEARCH_NOTHING", db, 7);

        alterTable("ARMY_UNIT_COUNTRY", "RESEARCH_LEVEL", "INTEGER", "0", db, 7);
        try {
            createBigResearchTable(db);
            createMissionsTable(db);
        } catch (Exception e) {
            KievanLog.main("SQL: DatabaseHelper -> upgradeFrom7(): " + e.getMessage());
        }
    }

    /**
     * Eleven independent column additions across seven tables. MESSAGE_WAR_REWARD must already
     * exist here; for files from before version 6 it was created by upgradeFrom5 earlier in the
     * same chain.
     */
    private void upgradeFrom8(SQLiteDatabase db) {
        alterTable("INVASION", "IS_QUERIED", "INTEGER", "0", db, 8);
        alterTable("EVENT", "RELATION_ATTACKS", "INTEGER", "0", db, 8);
        alterTable("EVENT", "RELATION_ATTACKS_COOLDOWN", "INTEGER", "0", db, 8);
        alterTable("EVENT", "NO_ANNEXED_ATTACKS", "INTEGER", "0", db, 8);
        alterTable("EVENT", "NO_ANNEXED_ATTACKS_COOLDOWN", "INTEGER", "0", db, 8);
        alterTable("CARAVAN", "BIND_TO_MESSAGE", "INTEGER", "0", db, 8);
        alterTable("MESSAGE_WAR_REWARD", "IS_ANNEXATION", "INTEGER", "0", db, 8);
        alterTable("MESSAGE_WAR_REWARD", "POPULATION_AMOUNT", "INTEGER", "0", db, 8);
        alterTable("SELL_OUT", "ACCELERATION_COUNT", "INTEGER", "0", db, 8);
        alterTable("WAR_END_DIALOG", "MESSAGE_ID", "INTEGER", "0", db, 8);
        alterTable("PURCHASES", "IS_LIBERALISM_BUY", "INTEGER", "0", db, 8);
    }

    /**
     * Most of the later ANNEXED_COUNTRIES columns arrive here. IS_TRIBUTE defaults to 1 rather
     * than 0, so annexed rows present before the upgrade read 1. RELIGION and CUSTOM_NAME get
     * quoted text defaults.
     */
    private void upgradeFrom9(SQLiteDatabase db) {
        alterTable("RELIGION", "COUNTRY_ID", "INTEGER", "-1", db, 9);
        alterTable("ANNEXED_COUNTRIES", "TENSITY", "FLOAT", "0", db, 9);
        alterTable("ANNEXED_COUNTRIES", "RIOTS_PER_YEAR", "INTEGER", "0", db, 9);
        alterTable("ANNEXED_COUNTRIES", "RIOTS_TOTAL", "INTEGER", "0", db, 9);
        alterTable("ANNEXED_COUNTRIES", "PROMISES", "INTEGER", "0", db, 9);
        alterTable("ANNEXED_COUNTRIES", "ROBBERIES_PER_YEAR", "INTEGER", "0", db, 9);
        alterTable("ANNEXED_COUNTRIES", "IS_TRIBUTE", "INTEGER", "1", db, 9);
        alterTable("ANNEXED_COUNTRIES", "RELIGION", "TEXT", "''", db, 9);
        alterTable("ANNEXED_COUNTRIES", "CUSTOM_NAME", "TEXT", "''", db, 9);
        // The version argument only feeds the log text inside alterTable, so it has no effect on
        // the statement that is executed.
        alterTable("ANNEXED_COUNTRIES", "INTIMIDATE_PER_YEAR", "INTEGER", "0",db, 53);
        alterTable("COUNTRY", "RELATIONSHIP_COOLDOWN", "INTEGER", "0", db, 9);
        alterTable("COUNTRY", "SURRENDER_DEMANDS", "INTEGER", "0", db, 9);
        alterTable("COUNTRY", "ROBBERIES", "INTEGER", "0", db, 9);
        alterTable("COUNTRY", "UPHOLD_AMOUNT", "INTEGER", "0", db, 9);
        alterTable("COUNTRY", "SEND_ATTACK", "INTEGER", "0", db, 9);
        alterTable("DIPLOMACY", "HAS_DEFENSIVE_ALLIANCE", "INTEGER", "0", db, 9);
        alterTable("DIPLOMACY", "DEFENSIVE_ALLIANCE_REQUEST_DAYS", "INTEGER", "0", db, 9);
        alterTable("DIPLOMACY", "DEFENSIVE_ALLIANCE_TOTAL_DAYS", "INTEGER", "0", db, 9);
        alterTable("DIPLOMACY", "HAS_RESEARCH_CONTRACT", "INTEGER", "0", db, 9);
        alterTable("MESSAGES", "ALLY_COUNTRY_ID", "INTEGER", "-1", db, 9);
        alterTable("EVENT", "SEPARATISM_COOLDOWN", "INTEGER", "0", db, 9);
        // Any chain that reaches this step from version 8 or lower has already added this column
        // in upgradeFrom8, so the ALTER then fails and is only logged.
        alterTable("PURCHASES", "IS_LIBERALISM_BUY", "INTEGER", "0", db, 9);
        // One try covers four creates and the drop: the first failure skips every statement after
        // it in the block.
        try {
            createMercenariesTable(db);
            createAlliedArmyTable(db);
            createWarsHistoryTable(db);
            createHighscoreTable(db);
            // IF EXISTS makes the drop a no-op when the table is already gone. onCreate never
            // creates TRADE_COEFFICIENTS, so fresh files never have it.
            db.execSQL("DROP TABLE IF EXISTS TRADE_COEFFICIENTS");
        } catch (Exception e) {
            KievanLog.main("SQL: DatabaseHelper -> upgradeFrom9(): " + e.getMessage());
        }
    }

    /**
     * Last link of the chain. A new step needs its own case placed after case 10 and before
     * default, so that older versions fall through into it.
     */
    private void upgradeFrom10(SQLiteDatabase db) {
        alterTable("ANNEXED_COUNTRIES", "DAYS_TO_HELP", "INTEGER", "0", db, 10);
    }

    /**
     * Builds "ALTER TABLE t ADD COLUMN c TYPE DEFAULT v" by plain concatenation, so defaultValue
     * must already be valid SQL and text needs its own quotes. For example, "'UNKNOWN'" gives
     * DEFAULT 'UNKNOWN'. Any exception, including a duplicate column or a missing table, is logged
     * and swallowed, so the caller carries on and the upgrade can still finish.
     */
    public void alterTable(String tableName, String columnName, String type, String defaultValue, SQLiteDatabase db, int version) {
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type + " DEFAULT " + defaultValue);
        } catch (Exception e) {
            // The message is labeled with the version argument, so the log names the step that
            // passed it.
            KievanLog.main("SQL: DatabaseHelper -> upgradeFrom" + String.valueOf(version) + "(): " + e.getMessage());
        }
    }

    /**
     * Holds the game calendar (day, month, year) plus CHECKED_BUTTON and IS_DEFEATED. SQLite has
     * no boolean type, so this and the other IS_ columns are INTEGERs.
     */
    private void createGameTimeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE GAME_TIME (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " CHECKED_BUTTON INTEGER," +
                " DAY INTEGER," +
                " MONTH INTEGER," +
                " YEAR INTEGER," +
                " IS_DEFEATED INTEGER" +
                " );");
    }

    /**
     * The only table whose ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may hand out
     * the largest ID again after that row is deleted. The *_RESOURCES_ID and NUCLEAR_PROGRAM_ID
     * columns are plain integers that nothing in the schema ties to other rows. It already has the
     * LAST_RESTART_TYPE, GEMS, CURRENT_BIG_RESEARCH and EXPERIENCE columns that upgradeFrom1,
     * upgradeFrom2 and upgradeFrom7 add.
     */
    private void createPlayerCountryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PLAYER_COUNTRY (" +
                " ID INTEGER PRIMARY KEY," +
                " COUNTRY_ID INTEGER," +
                " DOMESTIC_RESOURCES_ID INTEGER," +
                " FOSSIL_RESOURCES_ID INTEGER," +
                " MAIN_RESOURCES_ID INTEGER," +
                " MILITARY_RESOURCES_ID INTEGER," +
                " NUCLEAR_PROGRAM_ID INTEGER," +
                " COUNTRY_NAME TEXT," +
                " CAPITAL_NAME TEXT," +
                " POPULATION_GROWTH FLOAT," +
                " VOTES INTEGER," +
                " SEA INTEGER," +
                " AREA TEXT," +
                " WARNED_FOOD INTEGER," +
                " WARNED_TAXES INTEGER," +
                " WARNED_RATING INTEGER," +
                " MEETINGS_COOLDOWN INTEGER," +
                " NUCLEAR_PROGRAM_DAYS_LEFT INTEGER," +
                " MAINTENANCE_DAYS_LEFT_ARMY INTEGER," +
                " MAINTENANCE_GOLD_COST TEXT," +
                "LAST_RESTART_TYPE TEXT," +
                "GEMS INTEGER," +
                "CURRENT_BIG_RESEARCH TEXT," +
                "EXPERIENCE INTEGER" +
                ");");
    }

    /**
     * POPULATION is TEXT while the budget figures are FLOAT. BUDGET_BONUS is already declared,
     * matching what upgradeFrom4 and upgradeFrom5 add.
     */
    private void createMainResourcesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MAIN_RESOURCES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNTRY_ID INTEGER," +
                " BUDGET FLOAT," +
                " BUDGET_GROWTH FLOAT," +
                " BUDGET_GOLD_MINE FLOAT," +
                " POPULATION TEXT," +
                " BUDGET_MINUS INTEGER," +
                " BUDGET_BONUS INTEGER," +
                " RATING FLOAT" +
                " );");
    }

    /**
     * Stock amounts are TEXT and growth values INTEGER. Each of the six goods has its own
     * IS_PRODUCE_ integer column.
     */
    private void createMilitaryResourcesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MILITARY_RESOURCES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNTRY_ID INTEGER," +
                " BOWS TEXT," +
                " BOWS_GROWTH INTEGER," +
                " HELMETS TEXT," +
                " HELMETS_GROWTH INTEGER," +
                " IS_PRODUCE_BOWS INTEGER," +
                " IS_PRODUCE_HELMETS INTEGER," +
                " IS_PRODUCE_SHIELDS INTEGER," +
                " IS_PRODUCE_SHIPS INTEGER," +
                " IS_PRODUCE_SPEARS INTEGER," +
                " IS_PRODUCE_SWORDS INTEGER," +
                " SHIELDS TEXT," +
                " SHIELDS_GROWTH INTEGER," +
                " SHIPS TEXT," +
                " SHIPS_GROWTH INTEGER," +
                " SPEARS TEXT," +
                " SPEARS_GROWTH INTEGER," +
                " SWORDS TEXT," +
                " SWORDS_GROWTH INTEGER" +
                " );");
    }

    /**
     * Every amount column is TEXT. COUNTRY_ID ties a row to a country by value only.
     */
    private void createFossilResourcesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE FOSSIL_RESOURCES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNTRY_ID INTEGER," +
                " COPPER TEXT," +
                " IRON TEXT," +
                " PLUMBUM TEXT," +
                " STONE TEXT," +
                " WOOD TEXT," +
                " OIL TEXT," +
                " ALUMINUM TEXT," +
                " RUBBER TEXT," +
                " URANIUM TEXT" +
                ");");
    }

    /**
     * Twelve goods, all TEXT. The same names reappear in CARAVAN, TRADE_RATES and
     * ANNEXED_COUNTRIES, so a new good needs columns in each of them.
     */
    private void createDomesticResourcesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DOMESTIC_RESOURCES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNTRY_ID INTEGER," +
                " BREAD TEXT," +
                " CLOTHES TEXT," +
                " COWS TEXT," +
                " FLOUR TEXT," +
                " FUR TEXT," +
                " HATS TEXT," +
                " HORSES TEXT," +
                " INCENSE TEXT," +
                " MEAT TEXT," +
                " SALT TEXT," +
                " SHEEPS TEXT," +
                " WHEAT TEXT" +
                " );");
    }

    /**
     * MBR and the program status are both TEXT, next to the COUNTRY_ID link.
     */
    private void createNuclearProgramTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE NUCLEAR_PROGRAM (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                " COUNTRY_ID INTEGER," +
                " NUCLEAR_PROGRAM_STATUS TEXT," +
                " MBR TEXT" +
                " );");
    }

    /**
     * Rows pair TYPE and INDUSTRY_TYPE with an AMOUNT for a COUNTRY_ID. No UNIQUE constraint stops
     * two rows for the same pair.
     */
    private void createCountryBuildingTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE COUNTRY_BUILDING (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " AMOUNT INTEGER," +
                " COUNTRY_ID INTEGER," +
                " TYPE TEXT," +
                " INDUSTRY_TYPE TEXT" +
                " )");
    }

    /**
     * COUNT is TEXT, while GOLD_COST and GROWTH are FLOAT. As with buildings, nothing in the
     * schema keeps TYPE unique per country.
     */
    private void createPopulationSegmentTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE POPULATION_SEGMENT (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNT TEXT," +
                " COUNTRY_ID INTEGER," +
                " GOLD_COST FLOAT," +
                " GROWTH FLOAT," +
                " TYPE TEXT)");
    }

    /**
     * Five tax rates as INTEGERs. The table has no COUNTRY_ID column, unlike most of the
     * per-country tables here.
     */
    private void createTaxesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TAXES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " VALUE_ADDED_TAX INTEGER," +
                " CORPORATE_TAX INTEGER," +
                " INCOME_TAX INTEGER," +
                " EXCISE_TAX INTEGER," +
                " ECO_TAX INTEGER)");
    }

    /**
     * RESEARCH_LEVEL is already declared, matching what upgradeFrom7 adds. AMOUNT is TEXT, LEVEL
     * an INTEGER.
     */
    private void createArmyUnitCountryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ARMY_UNIT_COUNTRY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " AMOUNT TEXT," +
                " COUNTRY_ID INTEGER," +
                " LEVEL INTEGER," +
                " RESEARCH_LEVEL INTEGER," +
                " TYPE TEXT" +
                " )");
    }

    /**
     * Already has the columns that upgradeFrom2 and upgradeFrom9 add: LAST_REWARD_GEMS_DATE, and
     * RELATIONSHIP_COOLDOWN through SEND_ATTACK. Dates are TEXT, and TRADE_RATES_ID and the
     * resource IDs are plain integers.
     */
    private void createCountryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE COUNTRY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " DOMESTIC_RESOURCES_ID INTEGER," +
                " FOSSIL_RESOURCES_ID INTEGER," +
                " MAIN_RESOURCES_ID INTEGER," +
                " MILITARY_RESOURCES_ID INTEGER," +
                " NUCLEAR_PROGRAM_ID INTEGER," +
                " NAME TEXT," +
                " RELIGION TEXT," +
                " CAPITAL TEXT," +
                " AREA INTEGER," +
                " POPULATION_GROWTH INTEGER," +
                " RELATIONSHIP FLOAT," +
                " SEA_ACCESS INTEGER," +
                " TRAVELLING_DAYS INTEGER," +
                " VOTES INTEGER," +
                "IS_BARBARIAN INTEGER," +
                " TRADE_RATES_ID INTEGER," +
                " LAST_UPDATE_DATE_RESOURCES TEXT," +
                " LAST_UPDATE_DATE_ARMY TEXT," +
                " LAST_REWARD_GEMS_DATE TEXT," +
                " RELATIONSHIP_COOLDOWN INTEGER," +
                " SURRENDER_DEMANDS INTEGER," +
                " ROBBERIES INTEGER," +
                " UPHOLD_AMOUNT INTEGER," +
                " SEND_ATTACK INTEGER" +
                ")");
    }

    /**
     * DAYS_LEFT and AMOUNT are TEXT here, so SQLite's TEXT affinity turns numbers written into
     * them into text.
     */
    private void createQueueItemTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE QUEUE_ITEM (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " AMOUNT TEXT," +
                " COUNTRY_ID INTEGER," +
                " DAYS_LEFT TEXT," +
                "TYPE TEXT," +
                "INNER_TYPE TEXT" +
                " )");
    }

    /**
     * Each division has a TYPE and an ARMY_UNIT_TYPE, and may point at a country and an invasion
     * through TARGET_COUNTRY_ID and TARGET_INVASION_ID.
     */
    private void createDivisionTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DIVISION (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " AMOUNT TEXT," +
                " IS_ACTIVE INTEGER," +
                " DAYS_LEFT INTEGER," +
                " DAYS_COOLDOWN INTEGER," +
                " DAYS_LEFT_TO_CHECK INTEGER," +
                " DAYS_TOTAL INTEGER," +
                " TARGET_COUNTRY_ID INTEGER," +
                " TARGET_INVASION_ID INTEGER," +
                " TYPE TEXT," +
                " ARMY_UNIT_TYPE TEXT" +
                ")");
    }

    /**
     * One TEXT column per unit type for army sizes, plus invader and target IDs. IS_QUERIED is
     * already declared, matching what upgradeFrom8 adds.
     */
    private void createInvasionTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE INVASION (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " INVASION_ID INTEGER," +
                " DAYS_LEFT INTEGER," +
                " TOTAL_DAYS INTEGER," +
                " TARGET_COUNTRY_ID INTEGER," +
                " SWORDSMEN TEXT," +
                " SPEARMEN TEXT," +
                " ARCHERS TEXT," +
                " HORSEMEN TEXT," +
                " WARSHIPS TEXT," +
                " SIEGE_WEAPON TEXT," +
                " INVADER_COUNTRY_ID INTEGER," +
                " IS_ATTACK INTEGER," +
                " IS_QUERIED INTEGER" +
                " )");
    }

    /**
     * Repeats the goods columns of the three resource tables and adds GOLD and GEMS. It already
     * has TOTAL_DAYS, INVASION_ID, GOLD, GEMS and BIND_TO_MESSAGE, the columns that upgradeFrom2,
     * upgradeFrom5 and upgradeFrom8 add.
     */
    private void createCaravanTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CARAVAN (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " CARAVAN_ID INTEGER," +
                " DAYS_LEFT INTEGER," +
                " DAYS_LEFT_TO_CHECK INTEGER," +
                " TOTAL_DAYS INTEGER," +
                " ATTACK_TYPE INTEGER," +
                " IS_TRADE INTEGER," +
                " COUNTRY_ID INTEGER," +
                " INVASION_ID INTEGER," +
                " PRICE_FOR_TYPE TEXT," +
                " GOLD TEXT," +
                " GEMS TEXT," +
                " BOWS TEXT," +
                " HELMETS TEXT," +
                " SHIELDS TEXT," +
                " SHIPS TEXT," +
                " SPEARS TEXT," +
                " SWORDS TEXT," +
                " COPPER TEXT," +
                " IRON TEXT," +
                " PLUMBUM TEXT," +
                " STONE TEXT," +
                " WOOD TEXT," +
                " OIL TEXT," +
                " ALUMINUM TEXT," +
                " RUBBER TEXT," +
                " URANIUM TEXT," +
                " BREAD TEXT," +
                " CLOTHES TEXT," +
                " COWS TEXT," +
                " FLOUR TEXT," +
                " FUR TEXT," +
                " HATS TEXT," +
                " HORSES TEXT," +
                " INCENSE TEXT," +
                " MEAT TEXT," +
                " SALT TEXT," +
                " SHEEPS TEXT," +
                " WHEAT TEXT," +
                " BIND_TO_MESSAGE INTEGER" +
                " );");
    }

    /**
     * GEMS_REWARD and INVASION_ID match what upgradeFrom2 adds, and MESSAGE_ID matches what
     * upgradeFrom8 adds.
     */
    private void createWarEndDialogTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE WAR_END_DIALOG (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " DAYS_RETURN INTEGER," +
                " GEMS_REWARD INTEGER," +
                " COUNTRY_ID INTEGER," +
                " INVASION_ID INTEGER," +
                " WAR_ID INTEGER," +
                " IS_CLOSE INTEGER," +
                " MESSAGE_ID INTEGER" +
                " );");
    }

    /**
     * Application settings: LAST_RATE_TIME is TEXT, the rest INTEGER.
     */
    private void createSettingsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SETTINGS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " SHOW_RATE INTEGER," +
                " LAST_RATE_TIME TEXT," +
                " SHOW_KICKSTARTER INTEGER," +
                " TUTORIAL_STEP INTEGER" +
                " );");
    }

    /**
     * Same goods list as CARAVAN, without gold, gems or caravan bookkeeping, so the two must
     * change together when a good is added.
     */
    private void createTradeRatesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TRADE_RATES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNTRY_ID INTEGER," +
                " BOWS TEXT," +
                " HELMETS TEXT," +
                " SHIELDS TEXT," +
                " SHIPS TEXT," +
                " SPEARS TEXT," +
                " SWORDS TEXT," +
                " COPPER TEXT," +
                " IRON TEXT," +
                " PLUMBUM TEXT," +
                " STONE TEXT," +
                " WOOD TEXT," +
                " OIL TEXT," +
                " ALUMINUM TEXT," +
                " RUBBER TEXT," +
                " URANIUM TEXT," +
                " BREAD TEXT," +
                " CLOTHES TEXT," +
                " COWS TEXT," +
                " FLOUR TEXT," +
                " FUR TEXT," +
                " HATS TEXT," +
                " HORSES TEXT," +
                " INCENSE TEXT," +
                " MEAT TEXT," +
                " SALT TEXT," +
                " SHEEPS TEXT," +
                " WHEAT TEXT" +
                " );");
    }

    /**
     * CARAVAN_ID is declared without a default here, while upgradeFrom2 adds it with DEFAULT -1.
     * Fresh and upgraded files therefore differ (NULL versus -1) for inserts that leave it out.
     */
    private void createTradeDealsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TRADE_DEALS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " DEAL_ID INTEGER," +
                " BUY_SELL INTEGER," +
                " COUNTRY_ID INTEGER," +
                " RES_TYPE TEXT," +
                " AMOUNT TEXT," +
                " PRICE TEXT," +
                " DAYS_LEFT INTEGER," +
                " DATE_OF_RECEIPT TEXT," +
                " CARAVAN_ID INTEGER" +
                " );");
    }

    /**
     * Already has every column upgradeFrom3, upgradeFrom9 and upgradeFrom10 add. The mine,
     * building and goods counts that follow CUSTOM_NAME are INTEGERs, unlike the TEXT amounts in
     * the resource tables.
     */
    private void createAnnexedCountriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ANNEXED_COUNTRIES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNTRY_ID INTEGER," +
                " ANNEXED_BY_ID INTEGER," +
                " COUNTRY_NAME TEXT," +
                " RELIGION TEXT," +
                " TENSITY FLOAT," +
                " RIOTS_PER_YEAR INTEGER," +
                " RIOTS_TOTAL INTEGER," +
                " PROMISES INTEGER," +
                " ROBBERIES_PER_YEAR INTEGER," +
                " INTIMIDATE_PER_YEAR INTEGER," +
                " IS_TRIBUTE INTEGER," +
                " CUSTOM_NAME TEXT," +
                " DAYS_TO_HELP INTEGER," +
                " IRON_MINE INTEGER," +
                " COPPER_MINE INTEGER," +
                " PLUMBUM_MINE INTEGER," +
                " SAWMILL INTEGER," +
                " QUARRY INTEGER," +
                " OIL_MINE INTEGER," +
                " ALUMINUM_MINE INTEGER," +
                " RUBBER_MINE INTEGER," +
                " URANIUM_MINE INTEGER," +
                " POWER_PLANT INTEGER," +
                " BREAD INTEGER," +
                " CLOTHES INTEGER," +
                " COWS INTEGER," +
                " FLOUR INTEGER," +
                " FUR INTEGER," +
                " HATS INTEGER," +
                " HORSES INTEGER," +
                " INCENSE INTEGER," +
                " MEAT INTEGER," +
                " SALT INTEGER," +
                " SHEEPS INTEGER," +
                " WHEAT INTEGER" +
                " );");
    }

    /**
     * Three INTEGER columns, FOOD, FOSSIL and MILITARY, with no COUNTRY_ID.
     */
    private void createResearchTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RESEARCH (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " FOOD INTEGER," +
                " FOSSIL INTEGER," +
                " MILITARY INTEGER" +
                ");");
    }

    /**
     * Most events are a counter and _COOLDOWN INTEGER pair. NUCLEAR_ATTACK_LAST_TIME is the only
     * TEXT column. It already has the columns added by upgradeFrom5, upgradeFrom6, upgradeFrom8
     * and upgradeFrom9.
     */
    private void createEventTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE EVENT (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " TRADE_OFFERS INTEGER," +
                " TRADE_OFFERS_COOLDOWN INTEGER," +
                " FOREIGN_WARS INTEGER," +
                " FOREIGN_WARS_COOLDOWN INTEGER," +
                " ATTACKS INTEGER," +
                " ATTACKS_COOLDOWN INTEGER," +
                " RELATION_ATTACKS INTEGER," +
                " RELATION_ATTACKS_COOLDOWN INTEGER," +
                " NO_ANNEXED_ATTACKS INTEGER," +
                " NO_ANNEXED_ATTACKS_COOLDOWN INTEGER," +
                " ATTACKS_BARBARIAN INTEGER," +
                " ATTACKS_BARBARIAN_COOLDOWN INTEGER," +
                " HELP_OFFERS INTEGER," +
                " HELP_OFFERS_COOLDOWN INTEGER," +
                " EVENT_OFFERS INTEGER," +
                " EVENT_OFFERS_COOLDOWN INTEGER," +
                " MEETING_OFFERS INTEGER," +
                " MEETING_OFFERS_COOLDOWN INTEGER," +
                " PEACE_TREATY_OFFERS INTEGER," +
                " PEACE_TREATY_OFFERS_COOLDOWN INTEGER," +
                " EPIDEMIES_UNKNOWN INTEGER," +
                " EPIDEMIES_UNKNOWN_COOLDOWN INTEGER," +
                " EPIDEMIES_CAMP_FEVER INTEGER," +
                " EPIDEMIES_CAMP_FEVER_COOLDOWN INTEGER," +
                " EPIDEMIES_PLAGUE INTEGER," +
                " EPIDEMIES_PLAGUE_COOLDOWN INTEGER," +
                " EPIDEMIES_TUBERCULOSIS INTEGER," +
                " EPIDEMIES_TUBERCULOSIS_COOLDOWN INTEGER," +
                " EPIDEMIES_MALARIA INTEGER," +
                " EPIDEMIES_MALARIA_COOLDOWN INTEGER," +
                " RULER_DAYS INTEGER," +
                " RULER_DAYS_COOLDOWN INTEGER," +
                " FOREIGN_QUERIES INTEGER," +
                " FOREIGN_QUERIES_COOLDOWN INTEGER," +
                " TRADE_AGREEMENT_OFFERS INTEGER," +
                " TRADE_AGREEMENT_OFFERS_COOLDOWN INTEGER," +
                " NEWSPAPER_UPDATE_COOLDOWN INTEGER," +
                " NUCLEAR_ATTACK_LAST_TIME TEXT," +
                " PIRATES_NEAR_COOLDOWN INTEGER," +
                " PIRATES_FAR_COOLDOWN INTEGER," +
                " ROBBERS_COOLDOWN INTEGER," +
                "DISASTER INTEGER," +
                "DISASTER_COOLDOWN INTEGER," +
                "DISASTER_FLOODS INTEGER," +
                "DISASTER_FLOODS_COOLDOWN INTEGER," +
                "DISASTER_DROUGHT INTEGER," +
                "DISASTER_DROUGHT_COOLDOWN INTEGER," +
                "DISASTER_TSUNAMI INTEGER," +
                "DISASTER_TSUNAMI_COOLDOWN INTEGER," +
                "DISASTER_VOLCANIC_ERUPTION INTEGER," +
                "DISASTER_VOLCANIC_ERUPTION_COOLDOWN INTEGER," +
                "DISASTER_RADIOACTIVE_INFECTION INTEGER," +
                "DISASTER_RADIOACTIVE_INFECTION_COOLDOWN INTEGER," +
                "DISASTER_FOREST_FIRES INTEGER," +
                "DISASTER_FOREST_FIRES_COOLDOWN INTEGER," +
                "DISASTER_EARTHQUAKE INTEGER," +
                " DISASTER_EARTHQUAKE_COOLDOWN INTEGER," +
                " SEPARATISM_COOLDOWN INTEGER" +
                ");");
    }

    /**
     * Keeps one military and one economic law as TEXT, each with its own days-left counter.
     */
    private void createLawsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LAWS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MILITARY_LAW TEXT," +
                " ECONOMIC_LAW TEXT," +
                " MILITARY_DAYS_LEFT INTEGER," +
                " ECONOMIC_DAYS_LEFT INTEGER" +
                ");");
    }

    /**
     * COUNTRY_ID is declared here without a default, whereas upgradeFrom9 adds it with DEFAULT -1.
     */
    private void createReligionTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RELIGION (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " CURRENT_RELIGION TEXT," +
                " CHANGE_DAYS_LEFT INTEGER," +
                " COUNTRY_ID INTEGER" +
                ");");
    }

    /**
     * Embassy, peace treaty, trade agreement, defensive alliance and research contract state per
     * COUNTRY_ID. The last four columns match what upgradeFrom9 adds.
     */
    private void createDiplomacyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DIPLOMACY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNTRY_ID INTEGER," +
                " HAS_EMBASSY INTEGER," +
                " EMBASSY_BUILD_DAYS INTEGER," +
                " PEACE_TREATY_TERM INTEGER," +
                " PEACE_TREATY_REQUEST_DAYS INTEGER," +
                " HAS_TRADE_AGREEMENT INTEGER," +
                " TRADE_AGREEMENT_REQUEST_DAYS INTEGER," +
                " PEACE_TREATY_TOTAL_DAYS INTEGER," +
                " TRADE_AGREEMENT_TOTAL_DAYS INTEGER," +
                " REQUESTED_PRODUCT_TYPE INTEGER," +
                " REQUESTED_PRODUCT_AMOUNT INTEGER," +
                " REQUIRED_MILITARY_PRODUCT TEXT," +
                " REQUIRED_FOSSIL_PRODUCT TEXT," +
                " REQUIRED_DOMESTIC_PRODUCT TEXT," +
                " HAS_DEFENSIVE_ALLIANCE INTEGER," +
                " DEFENSIVE_ALLIANCE_REQUEST_DAYS INTEGER," +
                " DEFENSIVE_ALLIANCE_TOTAL_DAYS INTEGER," +
                " HAS_RESEARCH_CONTRACT INTEGER" +
                ");");
    }

    /**
     * Purchase and officer flags. IS_FIRST_PURCHASE_GEMS_DONE and IS_LIBERALISM_BUY match what
     * upgradeFrom2 and upgradeFrom8 add.
     */
    private void createPurchasesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PURCHASES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " DAILY_INCOME TEXT," +
                " EPIDEMIES_DISABLED INTEGER," +
                " ATTACKS_DISABLED INTEGER," +
                " RIOTS_DISABLED INTEGER," +
                " PREMIUM_ENABLED INTEGER," +
                " ACCELERATION_ENABLED INTEGER," +
                " ADS_DISABLED INTEGER," +
                " NAVY_OFFICER INTEGER," +
                " MILITARY_OFFICER INTEGER," +
                " GENERAL_OFFICER INTEGER," +
                " TRIBUTE_OFFICER INTEGER," +
                " TRADE_OFFICER INTEGER," +
                " BUILDING_OFFICER INTEGER," +
                " IS_FIRST_PURCHASE_DONE INTEGER," +
                " IS_FIRST_PURCHASE_GEMS_DONE INTEGER," +
                "IS_LIBERALISM_BUY" +
                ");");
    }

    /**
     * STATE and RESOURCE_TYPE are TEXT, while the day counters and votes-related flags are
     * INTEGER.
     */
    private void createMeetingsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MEETINGS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MEETING_ID INTEGER," +
                " COUNTRY_ID INTEGER," +
                " TYPE TEXT," +
                " DAYS_TO_VOTE INTEGER," +
                " ACCEPTED INTEGER," +
                " PLAYER_AGREED INTEGER," +
                " DAYS_FOR_HISTORY INTEGER," +
                " TOTAL_DAYS INTEGER," +
                " DAYS_TO_EXPIRE INTEGER," +
                " STATE TEXT," +
                " TARGET_COUNTRY_ID INTEGER," +
                " RESOURCE_TYPE TEXT" +
                ");");
    }

    /**
     * The table is named MEETINGS_HISTORY, not after the method, so queries must use that name.
     * Rows join to MEETINGS through MEETING_ID by value.
     */
    private void createMeetingHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MEETINGS_HISTORY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MEETING_ID INTEGER," +
                " COUNTRY_ID INTEGER," +
                " COUNTRY TEXT," +
                " AGREED INTEGER," +
                " ATTITUDE INTEGER," +
                " VOTES INTEGER" +
                ");");
    }

    /**
     * Stores TOP_MESSAGE with the LOCALE it was written for.
     */
    private void createNewsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE NEWS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " TOP_MESSAGE TEXT," +
                " LOCALE TEXT" +
                ");");
    }

    /**
     * Pairs an OFFICER_TYPE name with an integer rank.
     */
    private void createOfficersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE OFFICERS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " OFFICER_TYPE TEXT," +
                " OFFICER_RANK INTEGER" +
                ");");
    }

    /**
     * Tag and value pairs; no UNIQUE constraint on TAG, so one tag can appear in several rows.
     */
    private void createDisplayMetricsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DISPLAY_METRICS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " TAG TEXT," +
                " VALUE INTEGER" +
                ");");
    }

    /**
     * Holds a party TYPE with its own DAYS_LEFT counter.
     */
    private void createPartyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PARTY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " TYPE TEXT," +
                " DAYS_LEFT INTEGER" +
                ");");
    }

    /**
     * Each storage has a type, a level and a days-to-upgrade counter.
     */
    private void createStoragesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE STORAGES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " STORAGE_TYPE TEXT," +
                " STORAGE_LEVEL INTEGER," +
                " DAYS_TO_UPGRADE INTEGER" +
                ");");
    }

    /**
     * References goods, laws and countries by name or ID. No column in this schema is declared NOT
     * NULL, so fields a row does not use simply stay NULL.
     */
    private void createNewspaperTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE NEWSPAPER (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " NEWS_ID INTEGER," +
                " ACTIVE INTEGER," +
                " CATEGORY INTEGER," +
                " TYPE TEXT," +
                " DAYS INTEGER," +
                " COUNTRY_ONE_ID TEXT," +
                " COUNTRY_TWO_ID INTEGER," +
                " MILITARY_GOODS_TYPE TEXT," +
                " FOSSIL_GOODS_TYPE TEXT," +
                " DOMESTIC_GOODS_TYPE TEXT," +
                " PEACE_TREATY_DATE TEXT," +
                " GOODS_AMOUNT INTEGER," +
                " MILITARY_LAW_TYPE TEXT," +
                " ECONOMIC_LAW_TYPE TEXT" +
                ");");
    }

    /**
     * One INTEGER column per achievement plus battle counters. A new achievement needs a column
     * here and an alterTable call in a new upgrade step.
     */
    private void createAchievementsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ACHIEVEMENTS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MILITARY_FIRST_WIN INTEGER," +
                " MILITARY_ANNEX_1 INTEGER," +
                " MILITARY_ANNEX_2 INTEGER," +
                " MILITARY_ANNEX_3 INTEGER," +
                " MILITARY_INDEPENDENCE INTEGER," +
                " GOLD_INCOME_1 INTEGER," +
                " GOLD_INCOME_2 INTEGER," +
                " GOLD_INCOME_3 INTEGER," +
                " GOLD_AMOUNT_1 INTEGER," +
                " GOLD_AMOUNT_2 INTEGER," +
                " GOLD_AMOUNT_3 INTEGER," +
                " MERCHANT INTEGER," +
                " NONAGRESSION INTEGER," +
                " AMBASSADOR INTEGER," +
                " RELIGION INTEGER," +
                " LAWMAKER INTEGER," +
                " DIPLOMAT INTEGER," +
                " MILITARY_BARBARIANS_1 INTEGER," +
                " MILITARY_BARBARIANS_2 INTEGER," +
                " MILITARY_RANK_1 INTEGER," +
                " MILITARY_RANK_2 INTEGER," +
                " MILITARY_RANK_3 INTEGER," +
                " MILITARY_RANK_4 INTEGER," +
                " MILITARY_WINS_1 INTEGER," +
                " MILITARY_WINS_2 INTEGER," +
                " MILITARY_WINS_3 INTEGER," +
                " MILITARY_WINS_4 INTEGER," +
                " HELP INTEGER," +
                " TOTAL_BATTLES INTEGER," +
                " TOTAL_VICTORIES INTEGER," +
                " PUSHED_BATTLES INTEGER," +
                " PUSHED_VICTORIES INTEGER" +
                ");");
    }

    /**
     * ALLY_COUNTRY_ID and BANDITS_TYPE match what upgradeFrom9 and upgradeFrom5 add. Amounts,
     * costs and survivor counts are TEXT.
     */
    private void createMessagesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MESSAGES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MESSAGE_ID INTEGER," +
                " CATEGORY TEXT," +
                " TYPE TEXT," +
                " DAY INTEGER," +
                " MONTH INTEGER," +
                " YEAR INTEGER," +
                " COUNTRY_ID INTEGER," +
                " COUNTRY_NAME TEXT," +
                " DECISION TEXT," +
                " OBSOLETE INTEGER," +
                " READ INTEGER," +
                " TARGET_COUNTRY_ID INTEGER," +
                " TARGET_COUNTRY_NAME TEXT," +
                " AMOUNT TEXT," +
                " COST TEXT," +
                " EPIDEMY_TYPE TEXT," +
                " EPIDEMY_MEASURE_TYPE TEXT," +
                " RES_TYPE TEXT," +
                " ARMY_UNIT_TYPE TEXT," +
                " MEETING_ID INTEGER," +
                " MEETING_TYPE TEXT," +
                " SAVED TEXT," +
                " DEAD TEXT," +
                " CARAVAN_ID INTEGER," +
                " MBR_AMOUNT INTEGER," +
                " PRICE_FOR_TYPE TEXT," +
                " INVASION_ID INTEGER," +
                " ALLY_COUNTRY_ID INTEGER," +
                " BANDITS_TYPE TEXT" +
                ");");
    }

    /**
     * Detail rows tied to MESSAGES through MESSAGE_ID. PLAYER is an INTEGER and AMOUNT is TEXT.
     */
    private void createMessagesWithLossesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MESSAGES_WITH_LOSSES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MESSAGE_ID INTEGER," +
                " TYPE TEXT," +
                " PLAYER INTEGER," +
                " AMOUNT TEXT" +
                ");");
    }

    /**
     * The table is named MESSAGES_SPIES_SUCCEED, not after the method. Rows join to a message
     * through MESSAGE_ID.
     */
    private void createSpiesSucceedMessagesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MESSAGES_SPIES_SUCCEED (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MESSAGE_ID INTEGER," +
                " TYPE TEXT," +
                " POWER INTEGER," +
                " AMOUNT TEXT" +
                ");");
    }

    /**
     * ANNEXED, ANNEXOR_NAME_VISIBLE and UPDATED are INTEGER values kept per COUNTRY_ID.
     */
    private void createMapCountryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MAP_COUNTRY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " COUNTRY_ID INTEGER," +
                " ANNEXED INTEGER," +
                " ANNEXED_BY_ID INTEGER," +
                " ANNEXOR_NAME_VISIBLE INTEGER," +
                " UPDATED INTEGER" +
                ");");
    }

    /**
     * Borders are keyed by NAME text, with an integer TYPE and VISIBLE and UPDATED values.
     */
    private void createMapBorderTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MAP_BORDER (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " NAME TEXT," +
                " TYPE INTEGER," +
                " VISIBLE INTEGER," +
                " UPDATED INTEGER" +
                ");");
    }

    /**
     * One INTEGER visited column per social network.
     */
    private void createSocialVisited(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SOCIAL_VISITED (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " FACEBOOK_VISITED INTEGER," +
                " VKONTAKTE_VISITED INTEGER," +
                " INSTAGRAM_VISITED INTEGER," +
                " TWITTER_VISITED INTEGER" +
                ");");
    }

    /**
     * ACCELERATION_COUNT matches what upgradeFrom8 adds. LAST_DAY_VISITED is TEXT while
     * CURRENT_DAY_VISITED is INTEGER.
     */
    private void createSellOut(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SELL_OUT (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " CURRENT_DAY_VISITED INTEGER," +
                " CURRENT_TYPE_SELL TEXT," +
                " LAST_DAY_VISITED TEXT," +
                " ACCELERATION_COUNT INTEGER" +
                ");");
    }

    /**
     * Group names paired with a GROUP_LINE text.
     */
    private void createMapNameGroups(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MAP_NAME_GROUPS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " GROUP_NAME TEXT," +
                " GROUP_LINE TEXT" +
                ");");
    }

    /**
     * Rows keyed by MINISTRY and DEPARTMENT text, each with an integer VALUE.
     */
    private void createMinistries(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MINISTRIES (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "MINISTRY TEXT, " +
                "DEPARTMENT TEXT, " +
                "VALUE INTEGER" +
                ");");
    }

    /**
     * Also called from upgradeFrom5. Like every create here it has no IF NOT EXISTS, so calling it
     * when BANDITS already exists throws.
     */
    private void createBanditsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE BANDITS (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "BANDITS_ID INTEGER, " +
                "TYPE TEXT, " +
                "ACTIVE INTEGER, " +
                "DAYS_LEFT INTEGER, " +
                "TRAVELLING_DAYS INTEGER, " +
                "TOTAL_COSTS FLOAT, " +
                "POINT_X INTEGER, " +
                "POINT_Y INTEGER, " +
                "POINT_ID TEXT, " +
                "SWORDSMAN_LOST INTEGER, " +
                "SPEARMAN_LOST INTEGER, " +
                "ARCHER_LOST INTEGER, " +
                "HORSEMAN_LOST INTEGER, " +
                "WARSHIP_LOST INTEGER, " +
                "SIEGE_WEAPON_LOST INTEGER" +
                ");");
    }

    /**
     * Also created by upgradeFrom5. IS_ANNEXATION and POPULATION_AMOUNT match what upgradeFrom8
     * adds.
     */
    private void createMessageWarRewardTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MESSAGE_WAR_REWARD (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MESSAGE_ID INTEGER," +
                " BATTLE_WITH_BANDITS INTEGER," +
                " IS_ANNEXATION INTEGER," +
                " POPULATION_AMOUNT INTEGER" +
                " );");
    }

    /**
     * Creates MINISTRIES_STATISTIC, also called from upgradeFrom6 outside any try. Each value
     * records the month and year it was last updated.
     */
    private void createStatisticsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MINISTRIES_STATISTIC(" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MINISTRY TEXT," +
                "STATISTIC TEXT," +
                "MONTH_UPDATE INTEGER," +
                "YEAR_UPDATE INTEGER," +
                "VALUE INTEGER" +
                ");");
    }

    /**
     * Also called from upgradeFrom6 outside any try. Keeps the current and previous ideology, plus
     * a change countdown.
     */
    private void createIdeologyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IDEOLOGY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " CURRENT_IDEOLOGY TEXT," +
                " PREV_IDEOLOGY TEXT," +
                "CHANGE_DAYS_LEFT INTEGER" +
                ");");
    }

    /**
     * Also created in upgradeFrom7. ORDER_NUMBER and the reward columns are INTEGER, while OBJECTS
     * is FLOAT.
     */
    private void createMissionsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MISSIONS (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MISSION_ID INTEGER," +
                " TYPE TEXT," +
                " OBJECT_TYPE TEXT," +
                " STATUS INTEGER," +
                " ACTIVE INTEGER," +
                " COOLDOWN INTEGER," +
                " TASK_AMOUNT INTEGER," +
                " OBJECTS FLOAT," +
                " ORDER_NUMBER INTEGER," +
                " GOLD_REWARD INTEGER," +
                " GEMS_REWARD INTEGER" +
                ");");
    }

    /**
     * Also created in upgradeFrom7, inside the same try as the missions table and ahead of it.
     */
    private void createBigResearchTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE BIG_RESEARCH (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " BIG_RESEARCH_TYPE TEXT," +
                " DAYS_RESEARCH INTEGER" +
                ");");
    }

    /**
     * Also created in upgradeFrom9. Unlike most TYPE columns in this schema, TYPE here is INTEGER.
     */
    private void createMercenariesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MERCENARIES (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " MERCENARIES_ID INTEGER," +
                " DAYS_LEFT INTEGER," +
                " TOTAL_DAYS INTEGER," +
                " TARGET_COUNTRY_ID INTEGER," +
                " TYPE INTEGER" +
                ")");
    }

    /**
     * Also created in upgradeFrom9. Unit counts are TEXT, the same as the per-unit columns of
     * INVASION.
     */
    private void createAlliedArmyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ALLIED_ARMY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " ALLIED_ARMY_ID INTEGER," +
                " ALLY_COUNTRY_ID INTEGER," +
                " TARGET_COUNTRY_ID INTEGER," +
                " DAYS_LEFT INTEGER," +
                " TOTAL_DAYS INTEGER," +
                " MOVEMENT_STAGE INTEGER," +
                " IS_TAKES_HELP INTEGER," +
                " SWORDSMEN TEXT," +
                " SPEARMEN TEXT," +
                " ARCHERS TEXT," +
                " HORSEMEN TEXT," +
                " WARSHIPS TEXT," +
                " SIEGE_WEAPON TEXT" +
                ")");
    }

    /**
     * Also created in upgradeFrom9. Each war's DATE is stored as TEXT next to the two country IDs.
     */
    private void createWarsHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE WARS_HISTORY (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " INVADER_ID INTEGER," +
                " TARGET_ID INTEGER," +
                " DATE TEXT" +
                ")");
    }

    /**
     * Also created in upgradeFrom9, as the last table in that step's try. Holds TYPE and VALUE
     * pairs with no uniqueness on TYPE.
     */
    private void createHighscoreTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE HIGH_SCORE (" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " TYPE TEXT," +
                " VALUE INTEGER" +
                ")");
    }

}
