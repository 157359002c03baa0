/*
 * Collects fixed values that the rest of the game reads directly: preference file and key names,
 * locale codes, activity request codes, and numeric tuning for game time, diplomacy, research,
 * costs, news ordering and achievement thresholds. Apart from firstStartGame and TEST_ID_ANNEX,
 * every member is static final, so callers use the class name and never need an instance. The two
 * mutable statics are process-wide state that every reader shares. The application class opens the
 * SHARED_PREFS file at startup and checks for the LOCALE key, so the stored text of those two must
 * stay the same from release to release.
 */
package com.garvavo.modernagepremium;

public class Constants {

    /**
     * Static final primitives and strings are compile-time constants, so Java copies their values
     * into each class that uses them; flipping a flag takes effect only when those classes are
     * rebuilt.
     */
    public static final boolean CRASH_LOGGING = true;
    public static final boolean GOD_MODE = false;
    /**
     * Army identifiers are plain strings, so code that compares them with values read from storage
     * needs equals rather than reference comparison.
     */
    public static final String DEFAULT_ARMY = "default";

    public static final String PIRATES_ARMY = "pirates";
    public static final String ROBBERS_ARMY = "robbers";

    /**
     * Name of the preferences file; changing this text makes the app open a new, empty file, and
     * values saved under the old name are no longer read.
     */
    public static final String SHARED_PREFS = "SharedPrefs2";
    public static final String SAVE_GAME_NAME = "KievanRusSave";

    /**
     * The stored key is the string value, not the constant name (RESCALE_FAILED is stored as
     * "ForceRescale", NEW_GAME_START_ERROR as "RestartError"), so search by value when tracing
     * saved data.
     */
    public static final String RESTART_LOADING_STATUS = "RestartLoadingStatus";
    public static final String CLOUD_RESTART_LOADING_STATUS = "CloudRestartLoadingStatus";
    public static final String NEW_GAME_LOADING_STATUS = "NewGameLoadingStatus";
    public static final String LOADING_STATUS = "LoadingStatus";
    public static final String PLAYER_RESTART_LOADING_STATUS = "PlayerRestartLoadingStatus";
    public static final String RESTORE_LOADING_STATUS = "RestoreLoadingStatus";
    public static final String RESCALE_FAILED = "ForceRescale";
    public static final String NEW_GAME_DIPLOMACY_INITIALISED = "NewGameDiplomacyInitialised";
    public static final String NEW_GAME_START_ERROR = "RestartError";
    public static final String RESTART = "Restart";
    public static final String COUNTRIES_ON_MAP_UPDATE = "CountriesOnMapUpdate";
    public static final String CHANGE_LOCALE = "ChangeLocale";
    public static final String AFTER_CHANGE_LOCALE = "AfterLocale";
    /**
     * Key whose mere presence in the SHARED_PREFS file makes the application class wrap its base
     * context with the stored locale; with no entry, the device locale applies.
     */
    public static final String LOCALE = "Locale";
    /**
     * Lowercase two-letter ISO 639-1 language codes, the form java.util.Locale accepts for a
     * language.
     */
    public static final String LOCALE_EN = "en";
    public static final String LOCALE_RU = "ru";
    public static final String LOCALE_FR = "fr";
    public static final String LOCALE_ES = "es";
    public static final String LOCALE_DE = "de";
    public static final String LOCALE_JA = "ja";
    public static final String LOCALE_IT = "it";
    public static final String LOCALE_PT = "pt";
    public static final String LOCALE_TR = "tr";
    public static final String LOCALE_AR = "ar";
    public static final String LOCALE_PL = "pl";
    public static final String LOCALE_ZH = "zh";

    /**
     * "uk" is the language code for Ukrainian, not a country code, so it belongs with the language
     * codes above.
     */
    public static final String LOCALE_UK = "uk";

    public static final String MILITARY_VICTORY = "MilitaryVictory";
    public static final String RELIGION_VICTORY = "ReligionVictory";

    public static final String LAST_PLAYED_COUNTRY_ID = "LastPlayedCountryId";
    public static final String DEFEAT_CAUSE = "DefeatCause";

    public static final String WEB_GARVAVO = "https://studio.example";

    public static final String GAME_EMAIL_ADDRESS = "support@studio.example";
    public static final String GAMES_PAGE = "https://play.google.com/store/apps/developer?id=ExampleStudio";
    public static final String FACEBOOK_PAGE = "https://www.facebook.com/ExampleGamePage/";
    public static final String VK_PAGE = "https://vk.com/examplegamepage";
    public static final String INSTAGRAM_PAGE = "https://www.instagram.com/examplestudio/";
    public static final String PLAY_MARKET_PAGE = "https://play.google.com/store/apps/details?id=com.garvavo.modernagepremium";
    public static final String KICKSTARTER_PAGE = "https://www.kickstarter.com/projects/000000000/example-project";

    public static final double MINIMUM_RATING = 1.0;
    /**
     * Standard Android XML namespace URIs; a lookup of an attribute by namespace matches only if
     * this text equals the xmlns declaration exactly.
     */
    public static final String RES_AUTO_SCHEMA = "http://schemas.android.com/apk/res-auto";
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public static final String FIRST_LOAD_GAME_SELECT_COUNTRY = "FirstLoadGameSelectCountry";
    public static final String FIRST_LOAD_GAME_FOR_SELL_OUT = "FirstLoadGameForSellOut";
    public static final String TUTORIAL_STEP = "TutorialStep";
    public static final String LAST_HOUR = "LastHour";
    public static final String LAST_MINUTE = "LastMinute";
    public static final String FIRST_SIGN_IN = "FirstSignIn";
    public static final String GOOGLE_SIGN_IN_TRIED = "GoogleSignInTried";
    public static final String FIRST_PLAY_PRESS = "FirstPlayPress";
    public static final String FIRST_START_ANIMATION_BUTTON = "FirstStartAnimationButton";
    public static final String FIRST_START_STATUS = "FirstStartStatus";
    public static final String RECEIVING_GIFTS = "ReceivingGifts";
    public static final String NEWSPAPER_ANIMATION = "NewspaperAnimation";

    public static final String RES_CELL_FIRST = "ResCellFirst";
    public static final String RES_CELL_SECOND = "ResCellSecond";
    public static final String RES_CELL_THREE = "ResCellThree";

    public static final String CLOUD_SAVE = "CloudLoad";

    /**
     * Request codes are plain ints returned with each activity result; with the AndroidX
     * FragmentActivity result API they must be non-negative and fit in the lower 16 bits, which
     * values around 9000 do.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_LIST_SAVED_GAMES = 9002;
    public static final int RC_ACHIEVEMENT_UI = 9003;
    public static final int RC_LEADERBOARD_UI = 9004;
    public static final int RC_LOAD_SNAPSHOT = 9005;

    // Activity request codes
    public static final int RC_SAVE_SNAPSHOT = 9004;
    public static final int RC_SELECT_SNAPSHOT = 9003;
    public static final int RC_SAVED_GAMES = 9009;

    /**
     * Mutable and static, so a single value is shared by the whole process and goes back to 0
     * whenever the process restarts; it is not persisted here.
     */
    public static long firstStartGame;

    public static final String LAST_RATE_TIME = "LastRateTime";
    public static final String LAST_UPDATE_DB_VERSION = "LastUpdateDBVersion";

    /**
     * The accelerated value is exactly half the normal one (1500 vs 3000), so switching between
     * them changes the rate by a factor of two.
     */
    public static final long GAME_DAY_NORMAL = 3000L;
    public static final long GAME_DAY_ACCELERATED = 1500L;

    /**
     * Day counts here use 30 days for voting and cooldown but 365 for history, so the two kinds of
     * span are counted separately.
     */
    public static final int MEETINGS_MAXIMUM = 5;
    public static final int MEETINGS_DAYS_TO_VOTE = 30;
    public static final int MEETINGS_PLAYER_COOLDOWN = 30;
    public static final int MEETINGS_DAYS_FOR_HISTORY = 365;

    public static final int FOREIGN_WARS_MAXIMUM = 3;
    public static final int FOREIGN_WARS_COOLDOWN = 20;
    public static final int TRADE_OFFERS_MAXIMUM = 3;
    public static final int TRADE_AGREEMENT_OFFERS_MAXIMUM = 2;
    public static final int FOREIGN_QUERIES_MAXIMUM = 1;

    /**
     * Relation thresholds sit inside RELATIONS_MIN..RELATIONS_MAX (0..100) in rising order: hate
     * 19, tensity 29, dislike 39, neutral 59, affection 69, friendship 79, harmony 100; keep this
     * order when tuning any one of them.
     */
    public static final double RELATIONS_MIN = 0;
    public static final double RELATIONS_MAX =100;
    public static final double RELATION_AFFECTION = 69;
    public static final double RELATION_HARMONY = 100;
    public static final double RELATION_FRIENDSHIP = 79;
    public static final double RELATION_HATE = 19;
    public static final double RELATION_DISLIKE = 39;
    public static final double RELATION_TENSITY = 29;
    /**
     * Declared as int while its neighbours are double; comparing it with a double relation
     * promotes it to 59.0, so results match the other thresholds.
     */
    public static final int RELATION_NEUTRAL = 59;

    public static final int ALLY_EMBLEM_ID = 181;

    /**
     * If the dividend is an int, division by 300 truncates, for example 899 / 300 gives 2, not
     * 2.99.
     */
    public static final int MERCENARIES_COST_DIVIDER = 300;
    public static final int CHANGE_PLAYER_MAX_SYMBOLS = 40;
    public static final int CHANGE_PLAYER_COUNTRY_NAME_COST = 600;
    public static final int CHANGE_PLAYER_CAPITAL_NAME_COST = 100;
    /**
     * 10,000,000 fits in an int, but multiplying it by 215 or more in int arithmetic passes
     * Integer.MAX_VALUE (2,147,483,647) and wraps negative; widen to long before scaling.
     */
    public static final int CHANGE_PLAYER_COUNTRY_NAME_COST_GOLD = 10000000;

    /**
     * Ordered starting value 10 < medium 21 < high 51, so a starting tensity never reaches the
     * medium band.
     */
    public static final int MAX_START_TENSITY = 10;
    public static final int TENSITY_MEDIUM = 21;
    public static final int TENSITY_HIGH = 51;

    /**
     * Each MIN/MAX pair below bounds one range with MIN ≤ MAX: war 5..30, plunder 3..8, help
     * resources 10..1000, trade break 1.0..5, retreat 0.1..3.
     */
    public static final int DIPLOMACY_WAR_TARGET_DECREASE_RELATION_MIN = 5;
    public static final int DIPLOMACY_WAR_TARGET_DECREASE_RELATION_MAX = 30;
    public static final int DIPLOMACY_PLUNDER_TARGET_DECREASE_RELATION_MIN = 3;
    public static final int DIPLOMACY_PLUNDER_TARGET_DECREASE_RELATION_MAX = 8;
    public static final int DIPLOMACY_SEND_GOLD_HELP = 100000;
    public static final int DIPLOMACY_HELP_MAX_USER_RESOURCE = 1000;
    public static final int DIPLOMACY_HELP_MIN_USER_RESOURCE = 10;
    public static final double DIPLOMACY_TRADE_BREAK_RELATION_DECREASE_MAX = 5;
    public static final double DIPLOMACY_TRADE_BREAK_RELATION_DECREASE_MIN = 1.0;
    public static final double DIPLOMACY_WAR_DECREASE_RELATION = 1;
    public static final double DIPLOMACY_NUCLEAR_WAR_DECREASE_RELATION = 5;
    public static final int DIPLOMACY_EVENT_OFFERS_MAX = 5;
    public static final double DIPLOMACY_EVENT_OFFER_MILITARY_INCREASE_RELATION = 1.5;
    public static final double DIPLOMACY_EVENT_OFFER_MILITARY_DECREASE_RELATION = 3;
    public static final double DIPLOMACY_EVENT_OFFER_RESOURCE_DECREASE_RELATION = 1;
    public static final double DIPLOMACY_RETREAT_TARGET_DECREASE_RELATION_MIN = 0.1;
    public static final double DIPLOMACY_RETREAT_TARGET_DECREASE_RELATION_MAX = 3;

    /**
     * Required relation rises with the numeric suffix, from 50 at _30 to 90 at _1095, and stays
     * below RELATIONS_MAX of 100.
     */
    public static final double DIPLOMACY_WAR_DECREASE_RELATION_RESOLUTION = 20;
    public static final int MIN_RELATION_INVASION_RESOLUTION_30 = 50;
    public static final int MIN_RELATION_INVASION_RESOLUTION_61 = 55;
    public static final int MIN_RELATION_INVASION_RESOLUTION_182 = 60;
    public static final int MIN_RELATION_INVASION_RESOLUTION_273 = 65;
    public static final int MIN_RELATION_INVASION_RESOLUTION_365 = 70;
    public static final int MIN_RELATION_INVASION_RESOLUTION_730 = 80;
    public static final int MIN_RELATION_INVASION_RESOLUTION_1095 = 90;
    public static final int DIPLOMACY_PEACE_TREATY_OFFERS_MAX = 2;

    // Peace treaty durations in game days
    public static final int PEACE_ONE_MONTH = 30;
    /**
     * Months count as 30 days here, so one year is 12 × 30 = 360 and three years 36 × 30 = 1080,
     * not the 365 used for meetings history and ideology changes.
     */
    public static final int PEACE_TWO_MONTH = 60;
    public static final int PEACE_SIX_MONTH = 180;
    public static final int PEACE_NINE_MONTH = 270;
    public static final int PEACE_ONE_YEAR = 360;
    public static final int PEACE_TWO_YEARS = 720;
    public static final int PEACE_THREE_YEARS = 1080;

    public static final double RESEARCH_MILITARY_BONUS = 0.1;
    public static final double RESEARCH_FOSSIL_BUILDING_BONUS = 0.1;
    public static final double RESEARCH_FOSSIL_BONUS = 0.1;
    public static final double RESEARCH_FOOD_BONUS = 0.1;
    public static final double RESEARCH_FOOD_BUILDING_BONUS = 0.1;
    public static final int RESEARCH_BASE_COST = 50;
    public static final int RESEARCH_BASE_TIME = 5;

    /**
     * At 100,000,000, int arithmetic overflows once this cost is multiplied by 22 or more (22 ×
     * 10^8 > 2,147,483,647).
     */
    public static final int NUCLEAR_PROGRAM_BASE_COST = 100000000;
    public static final int NUCLEAR_PROGRAM_BASE_TIME = 365;

    public static final int NUCLEAR_MBR_BASE_COST = 40000;
    public static final int NUCLEAR_MBR_BASE_URANIUM_VALUE = 500;

    /**
     * Ranks are consecutive 0..4, and NONE equals 0, the default value Java gives an uninitialised
     * int field.
     */
    public static final int OFFICER_RANK_NONE = 0;
    public static final int OFFICER_RANK_ONE = 1;
    public static final int OFFICER_RANK_TWO = 2;
    public static final int OFFICER_RANK_THREE = 3;
    public static final int OFFICER_RANK_FOUR = 4;

    public static final int DRILL_LEVEL_COST = 75;

    public static final int EMBASSY_BUILD_STONE_COST = 300;
    public static final int EMBASSY_BUILD_WOOD_COST = 100;
    public static final int EMBASSY_IS_BUILT = 1;
    public static final int ESPIONAGE_MINIMUM_ENEMY_ARMY_DAYS_LEFT = 10;

    public static final int STATISTICS_TRIBUTE_ATTITUDE_NEGATIVE = 50;
    public static final int STATISTICS_TRIBUTE_ATTITUDE_NEUTRAL = 20;
    public static final int STATISTICS_TRIBUTE_ATTITUDE_POSITIVE = 10;

    /**
     * Each disease type allows at most one at a time.
     */
    public static final int EPIDEMY_FLU_MAXIMUM = 1;
    public static final int EPIDEMY_MEASLES_MAXIMUM = 1;
    public static final int EPIDEMY_TUBERCULOSIS_MAXIMUM = 1;
    public static final int EPIDEMY_URTI_MAXIMUM = 1;
    public static final int EPIDEMY_UNKNOWN_MAXIMUM = 1;
    public static final int EPIDEMY_PRICE_MINIMUM = 500;

    public static final double DRILL_SMITHY_SPEED_COEFF = 0.01;
    public static final int IMAGE_VERSION = 17;
    public static final int IMAGE_VERSION_NEW_TOOLBAR = 3;
    public static final int DISASTERS_PER_YEAR = 1;
    public static final boolean DISASTER_TEST = false;

    /**
     * Multiplying each value by 100 gives the suffix digits read after a leading decimal point,
     * for example 0.0005 × 100 = 0.05 for _05 and 0.001 × 100 = 0.1 for _1.
     */
    public static final double NUCLEAR_MBR_GROWTH_004 = 0.00004;
    public static final double NUCLEAR_MBR_GROWTH_008 = 0.00008;
    public static final double NUCLEAR_MBR_GROWTH_01 = 0.0001;
    public static final double NUCLEAR_MBR_GROWTH_02 = 0.0002;
    public static final double NUCLEAR_MBR_GROWTH_05 = 0.0005;
    public static final double NUCLEAR_MBR_GROWTH_1 = 0.001;

    public static final double PLAYER_COUNTRY_START_BUDGET = 5000;
    public static final int PLAYER_COUNTRY_START_GEMS = 600;

    /**
     * Debug amounts are far above the normal start (budget 100,000,000 vs
     * PLAYER_COUNTRY_START_BUDGET 5000; gems 100,000 vs 600).
     */
    public static final double PLAYER_COUNTRY_DEBUG_FOSSIL_WOOD = 1000000;
    public static final double PLAYER_COUNTRY_DEBUG_FOSSIL_STONE = 1000000;
    public static final double PLAYER_COUNTRY_DEBUG_BUDGET = 100000000;
    public static final int PLAYER_COUNTRY_DEBUG_BUDGET_MINUS = 0;
    public static final int PLAYER_COUNTRY_DEBUG_RULER_RATING = 50;
    public static final int PLAYER_COUNTRY_DEBUG_FOSSIL_RESOURCES = 10000;
    public static final int PLAYER_COUNTRY_DEBUG_DOMESTIC_RESOURCES = 10000;
    public static final int PLAYER_COUNTRY_DEBUG_MILITARY_RESOURCES = 10000;
    public static final int PLAYER_COUNTRY_DEBUG_VOTES = 10000;
    public static final int PLAYER_COUNTRY_DEBUG_GEMS = 100000;
    public static final int PLAYER_DEBUG_BUILDING = 50;

    public static final int LAW_CHANGE_DISABLED_TIME = 180;
    public static final int LAW_CHANGE_COST_ECONOMIC = 500000;
    public static final int LAW_CHANGE_COST_MILITARY = 100000;
    public static final int RELIGION_COST_DIVIDER = 75;
    public static final int RELIGION_CHANGE_COST = 100000;

    public static final int SABOTEUR_DAYS_COOLDOWN = 30;

    public static final int REWARDING_ADS_GEMS = 20;
    public static final int REWARDING_SOCIAL_CONSTANT = 3000;
    public static final int REWARDING_ADS_SINGLE_PAYMENT = 1000;
    public static final int REWARDING_ADS_CONSTANT_PAYMENT = 30;

    public static final String NOTIFICATION_UPDATE = "NotificationUpdate";

    /**
     * Declaration order does not follow numeric order (EMBASSY_BUILT 107 is listed before
     * STORAGE_COMPLETE 106), so any ranking must use the values, not this listing.
     */
    public static final int NEWS_PRIORITY_BUILDING_COMLETE = 100;
    public static final int NEWS_PRIORITY_PARTY_COMPLETE = 95;
    public static final int NEWS_PRIORITY_EMBASSY_BUILT = 107;
    public static final int NEWS_PRIORITY_MISSIONARIES_RETURNED = 104;

    public static final int NEWS_PRIORITY_ENEMY_ATTACKS_ALLY = 105;
    public static final int NEWS_PRIORITY_STORAGE_COMPLETE = 106;
    public static final int NEWS_PRIORITY_MILITARY_PRODUCTION_STOPPED = 108;
    public static final int NEWS_PRIORITY_SABOTEURS_RETURNED = 111;
    public static final int NEWS_PRIORITY_SABOTAGE_COMPLETE = 112;
    public static final int NEWS_PRIORITY_ESPIONAGE_COMPLETE = 113;
    public static final int NEWS_PRIORITY_SPIES_RETURNED = 114;
    public static final int NEWS_PRIORITY_RETURN_COMPLETE = 115;
    public static final int NEWS_PRIORITY_TRADE_COMPLETE = 116;

    public static final int NEWS_PRIORITY_DOMESTIC_RESOURCE_DEFICIT = 20;
    public static final int NEWS_PRIORITY_COUNTRIES_PEACE= 40;
    public static final int NEWS_PRIORITY_COUNTRIES_WAR = 80;

    public static final int NEWS_PRIORITY_ALIED_COMES = 149;
    public static final int NEWS_PRIORITY_LACK_OF_ELECTRICITY = 150;
    public static final int NEWS_PRIORITY_BIG_RESEARCH = 160;
    public static final  int NEWS_PRIORITY_BANDITS = 170;
    public static final int NEWS_PRIORITY_ANNEXATION= 120;

    public static final int RIOTS_BASE_RATING = 40;
    public static final int RIOTS_MAXIMUM_RATING = 30;

    public static final String NOT_RESOURCES_DIALOG = "NOT_RESOURCE_DIALOG";

    /**
     * Each value equals its suffix, 0 through 4.
     */
    public static final int ATTACKS_MAXIMUM_0 = 0;
    public static final int ATTACKS_MAXIMUM_1 = 1;
    public static final int ATTACKS_MAXIMUM_2 = 2;
    public static final int ATTACKS_MAXIMUM_3 = 3;
    public static final int ATTACKS_MAXIMUM_4 = 4;

    public static final int BILLING_PRODUCT_ACTIVATION_FAILED = 7;

    /**
     * Mutable static starting at -1, so any assignment is seen by every reader in the process
     * until the process restarts.
     */
    public static int TEST_ID_ANNEX = -1;
    public static final boolean TEST_ANNEX = false;
    public static final boolean TEST_TOASTS = false;

    public static final int TIPS_MAX = 20;

    public static final int RULER_DAY_MAXIMUM = 3;

    public static final int IDEOLOGY_TIME_TO_CHANGE = 365;

    // Achievements
    public static final int ACHIEVEMENT_VICTORIES_1 = 10;
    public static final int ACHIEVEMENT_VICTORIES_2 = 50;
    public static final int ACHIEVEMENT_VICTORIES_3 = 100;
    public static final int ACHIEVEMENT_VICTORIES_4 = 500;

    public static final int ACHIEVEMENT_BATTLES_1 = 10;
    public static final int ACHIEVEMENT_BATTLES_2 = 50;
    public static final int ACHIEVEMENT_BATTLES_3 = 100;
    public static final int ACHIEVEMENT_BATTLES_4 = 500;

    public static final int ACHIEVEMENT_ANNEX_1 = 1;
    public static final int ACHIEVEMENT_ANNEX_2 = 10;

    public static final int ACHIEVEMENT_BUDGET_INCOME_1 = 1000;
    public static final int ACHIEVEMENT_BUDGET_INCOME_2 = 10000;
    public static final int ACHIEVEMENT_BUDGET_INCOME_3 = 100000;

    public static final int ACHIEVEMENT_BUDGET_SIZE_1 = 100000;
    public static final int ACHIEVEMENT_BUDGET_SIZE_2 = 1000000;
    public static final int ACHIEVEMENT_BUDGET_SIZE_3 = 100000000;

}
