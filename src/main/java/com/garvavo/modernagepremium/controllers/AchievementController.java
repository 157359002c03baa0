package com.garvavo.modernagepremium.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.factories.MissionsFactory;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.google.android.gms.games.AchievementsClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Achievements of AchievementType. The local state is the one row of the ACHIEVEMENTS table: per
 * achievement 0 = not reached, 1 = reached with the reward still to pick up, 2 = reached and
 * rewarded (MissionsController shows them and pays the reward). A negative value is a reached
 * achievement that Play Games has not taken yet; it is sent again when the player is signed in.
 * The row also counts the player's battles and victories for the rank and wins achievements.
 */
public class AchievementController {

    private static final String TOTAL_BATTLES = "TOTAL_BATTLES";
    private static final String TOTAL_VICTORIES = "TOTAL_VICTORIES";

    private static final AchievementType[] GOLD_INCOME = {
            AchievementType.GOLD_INCOME_1, AchievementType.GOLD_INCOME_2, AchievementType.GOLD_INCOME_3};
    private static final double[] GOLD_INCOME_LIMITS = {1000, 100000, 1000000};
    private static final AchievementType[] GOLD_AMOUNT = {
            AchievementType.GOLD_AMOUNT_1, AchievementType.GOLD_AMOUNT_2, AchievementType.GOLD_AMOUNT_3};
    private static final double[] GOLD_AMOUNT_LIMITS = {100000, 10000000, 100000000};
    private static final AchievementType[] MILITARY_RANKS = {AchievementType.MILITARY_RANK_1,
            AchievementType.MILITARY_RANK_2, AchievementType.MILITARY_RANK_3, AchievementType.MILITARY_RANK_4};
    private static final AchievementType[] MILITARY_WINS = {AchievementType.MILITARY_WINS_1,
            AchievementType.MILITARY_WINS_2, AchievementType.MILITARY_WINS_3, AchievementType.MILITARY_WINS_4};

    private static AchievementController ourInstance;

    private final LocalAchievements localAchievements;

    private AchievementController() {
        localAchievements = loadLocalAchievements();
    }

    public static synchronized AchievementController getInstance() {
        if (ourInstance == null) {
            ourInstance = new AchievementController();
        }
        return ourInstance;
    }

    /**
     * The instance if one was made, or null; never makes one.
     */
    public static AchievementController getController() {
        return ourInstance;
    }

    public LocalAchievements getLocalAchievements() {
        return localAchievements;
    }

    /**
     * Marks the achievement reached, once: an achievement already reached stays as it is. The
     * achievements list shows it with its reward to pick up, and it goes to Play Games.
     */
    public synchronized void applyAchievement(AchievementType type) {
        if (localAchievements.get(type.name()) != 0) {
            return;
        }
        KievanLog.main("AchievementController -> achievement reached: " + type);
        localAchievements.set(type.name(), -1);
        saveLocalAchievements();

        MissionsController missionsController = MissionsController.getController();
        if (missionsController != null) {
            missionsController.updateAchievements(false);
            missionsController.updateInterface();
        }

        unlockOnPlayGames(type.name());
    }

    /**
     * Stores a new state for the achievement; one not yet sent to Play Games stays marked so.
     */
    public synchronized void setLocalAchievementByType(String type, int value) {
        int old = localAchievements.get(type);
        localAchievements.set(type, old < 0 ? -Math.abs(value) : value);
        saveLocalAchievements();
    }

    public void checkAchievementsGoldAmount(double budget) {
        for (int i = 0; i < GOLD_AMOUNT.length; i++) {
            if (budget >= GOLD_AMOUNT_LIMITS[i]) {
                applyAchievement(GOLD_AMOUNT[i]);
            }
        }
    }

    public void checkAchievementsGoldIncome(double income) {
        for (int i = 0; i < GOLD_INCOME.length; i++) {
            if (income >= GOLD_INCOME_LIMITS[i]) {
                applyAchievement(GOLD_INCOME[i]);
            }
        }
    }

    /**
     * One annexed country, ten, then all of them, with the targets the achievements list shows.
     */
    public void checkAchievementsAnnexation(int annexedAmount) {
        if (annexedAmount >= 1) {
            applyAchievement(AchievementType.MILITARY_ANNEX_1);
        }
        if (annexedAmount >= MissionsFactory.getAmountForType(MissionType.MILITARY_ANNEX_2, null)) {
            applyAchievement(AchievementType.MILITARY_ANNEX_2);
        }
        if (annexedAmount >= MissionsFactory.getAmountForType(MissionType.MILITARY_ANNEX_3, null)) {
            applyAchievement(AchievementType.MILITARY_ANNEX_3);
        }
    }

    public synchronized void countPlayerBattle() {
        localAchievements.totalBattles++;
        saveLocalAchievements();
        checkCounter(MILITARY_RANKS, localAchievements.totalBattles);
    }

    public synchronized void countPlayerBattleWin() {
        localAchievements.totalVictories++;
        saveLocalAchievements();
        checkCounter(MILITARY_WINS, localAchievements.totalVictories);
    }

    private void checkCounter(AchievementType[] types, int count) {
        for (AchievementType type : types) {
            if (count >= MissionsFactory.getAmountForType(MissionType.valueOf(type.name()), null)) {
                applyAchievement(type);
            }
        }
    }

    /**
     * Sends Play Games every reached achievement it has not taken yet.
     */
    public void checkForPendingAchievements() {
        for (Map.Entry<String, Integer> entry : localAchievements.getAchievementsMap().entrySet()) {
            if (entry.getValue() < 0) {
                unlockOnPlayGames(entry.getKey());
            }
        }
    }

    /**
     * After a sign-in the account may not know the achievements of this game yet: every reached
     * achievement is sent again.
     */
    public synchronized void resetGlobalAchievements() {
        for (Map.Entry<String, Integer> entry : localAchievements.getAchievementsMap().entrySet()) {
            if (entry.getValue() > 0) {
                entry.setValue(-entry.getValue());
            }
        }
        saveLocalAchievements();
        checkForPendingAchievements();
    }

    /**
     * Unlocks the achievement (its id is the type name) through the games client. Without a
     * client, or when the unlock fails (nobody signed in), it stays pending.
     */
    private void unlockOnPlayGames(String type) {
        AchievementsClient client = GameServicesController.getInstance().getAchievementsClient();
        if (client == null) {
            KievanLog.google("AchievementController -> " + type + " kept pending: not signed in");
            return;
        }
        client.unlockImmediate(type).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                synchronized (AchievementController.this) {
                    int value = localAchievements.get(type);
                    if (value < 0) {
                        localAchievements.set(type, -value);
                        saveLocalAchievements();
                    }
                }
                KievanLog.google("AchievementController -> unlocked on Play Games: " + type);
            } else {
                Exception e = task.getException();
                KievanLog.google("AchievementController -> unlock of " + type + " failed, kept pending: "
                        + (e == null ? "" : e.getMessage()));
            }
        });
    }

    private LocalAchievements loadLocalAchievements() {
        LocalAchievements achievements = new LocalAchievements();
        DatabaseRepositoryImpl repository = new DatabaseRepositoryImpl();
        Cursor cursor = repository.getCursor("SELECT * FROM ACHIEVEMENTS", null);
        if (cursor == null) {
            achievements.id = (int) repository.getDb().insert("ACHIEVEMENTS", null, achievements.toContentValues());
            return achievements;
        }
        if (cursor.moveToFirst()) {
            achievements.id = cursor.getInt(cursor.getColumnIndex("ID"));
            for (AchievementType type : AchievementType.values()) {
                achievements.set(type.name(), cursor.getInt(cursor.getColumnIndex(type.name())));
            }
            achievements.totalBattles = cursor.getInt(cursor.getColumnIndex(TOTAL_BATTLES));
            achievements.totalVictories = cursor.getInt(cursor.getColumnIndex(TOTAL_VICTORIES));
        }
        repository.closeCursor(cursor);
        return achievements;
    }

    private void saveLocalAchievements() {
        SQLiteDatabase db = new DatabaseRepositoryImpl().getDb();
        ContentValues values = localAchievements.toContentValues();
        int rows = db.update("ACHIEVEMENTS", values, "ID = ?", new String[]{String.valueOf(localAchievements.id)});
        if (rows == 0) {
            localAchievements.id = (int) db.insert("ACHIEVEMENTS", null, values);
        }
    }

    /**
     * The local achievement state: a value per AchievementType name (see AchievementController)
     * and the battle and victory counts.
     */
    public static class LocalAchievements {

        private int id;
        private final LinkedHashMap<String, Integer> achievementsMap = new LinkedHashMap<>();
        private int totalBattles;
        private int totalVictories;

        LocalAchievements() {
            for (AchievementType type : AchievementType.values()) {
                achievementsMap.put(type.name(), 0);
            }
        }

        /**
         * In AchievementType order.
         */
        public Map<String, Integer> getAchievementsMap() {
            return achievementsMap;
        }

        int get(String type) {
            Integer value = achievementsMap.get(type);
            return value == null ? 0 : value;
        }

        void set(String type, int value) {
            if (achievementsMap.containsKey(type)) {
                achievementsMap.put(type, value);
            }
        }

        public int getMilitaryFirstWin() {
            return get(AchievementType.MILITARY_FIRST_WIN.name());
        }

        public int getMilitaryIndependence() {
            return get(AchievementType.MILITARY_INDEPENDENCE.name());
        }

        public int getMerchant() {
            return get(AchievementType.MERCHANT.name());
        }

        public int getNonagression() {
            return get(AchievementType.NONAGRESSION.name());
        }

        public int getAmbassador() {
            return get(AchievementType.AMBASSADOR.name());
        }

        public int getReligion() {
            return get(AchievementType.RELIGION.name());
        }

        public int getDiplomat() {
            return get(AchievementType.DIPLOMAT.name());
        }

        public int getHelp() {
            return get(AchievementType.HELP.name());
        }

        public int getTotalBattles() {
            return totalBattles;
        }

        public int getTotalVictories() {
            return totalVictories;
        }

        ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Integer> entry : achievementsMap.entrySet()) {
                values.put(entry.getKey(), entry.getValue());
            }
            values.put(TOTAL_BATTLES, totalBattles);
            values.put(TOTAL_VICTORIES, totalVictories);
            return values;
        }
    }
}
