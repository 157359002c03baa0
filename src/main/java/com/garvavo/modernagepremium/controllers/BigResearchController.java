package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import com.garvavo.modernagepremium.Constants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BigResearchActivity;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.factories.BigResearchFactory;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

/**
 * The player's big researches. The BIG_RESEARCH table holds the days researched of every research
 * ever started; a research is finished once they reach its total days. The one in progress is
 * PlayerCountry's current research, which gains a day each game day; RESEARCH_NOTHING means none
 * (a research left unfinished keeps its days and continues from them).
 */
public class BigResearchController implements GameControllerObserver {

    private static BigResearchController ourInstance;

    private final EnumMap<BigResearchType, Integer> researchDays = new EnumMap<>(BigResearchType.class);
    /**
     * Frame atlas of the branch the research view shows, set by the view when it loads.
     */
    private Bitmap bitmapFrame;

    public static synchronized BigResearchController getInstance() {
        if (ourInstance == null) {
            ourInstance = new BigResearchController();
        }
        return ourInstance;
    }

    /**
     * The next getInstance reads the researches from the database again.
     */
    public void reset() {
        ourInstance = null;
    }

    private BigResearchController() {
        DatabaseRepositoryImpl repository = new DatabaseRepositoryImpl();
        Cursor cursor = repository.getCursor("SELECT BIG_RESEARCH_TYPE, DAYS_RESEARCH FROM BIG_RESEARCH", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BigResearchType type = BigResearchType.fromString(cursor.getString(0));
                if (type != BigResearchType.RESEARCH_NOTHING) {
                    researchDays.put(type, cursor.getInt(1));
                }
            }
            repository.closeCursor(cursor);
        }
    }

    public int getDays(BigResearchType type) {
        Integer days = researchDays.get(type);
        return days != null ? days : 0;
    }

    public int getLeftDays(BigResearchType type) {
        return Math.max(0, BigResearchFactory.getTotalDays(type) - getDays(type));
    }

    /**
     * Share of the research done, 0 to 100.
     */
    public int getProcentProgress(BigResearchType type) {
        int totalDays = BigResearchFactory.getTotalDays(type);
        if (totalDays <= 0) {
            return 0;
        }
        return Math.min(100, getDays(type) * 100 / totalDays);
    }

    public boolean isFinish(BigResearchType type) {
        int totalDays = BigResearchFactory.getTotalDays(type);
        return totalDays > 0 && getDays(type) >= totalDays;
    }

    /**
     * Researches that can be started now: not finished and with their prerequisite met.
     */
    public List<BigResearchType> getAvailableResearches() {
        List<BigResearchType> researches = new ArrayList<>();
        for (BigResearchType type : BigResearchType.values()) {
            if (BigResearchFactory.getResearchGdx(type) != BigResearchGdxType.NOTHING_GDX
                    && !isFinish(type) && !BigResearchFactory.isRequirementsDisable(type)) {
                researches.add(type);
            }
        }
        return researches;
    }

    /**
     * Starts (or continues) a research, or with RESEARCH_NOTHING pauses the current one. A finished
     * research or one whose prerequisite is not met is not started.
     */
    public synchronized void setCurrentResearch(BigResearchType type) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        BigResearchType previous = playerCountry.getCurrentResearch();
        if (type != BigResearchType.RESEARCH_NOTHING
                && (isFinish(type) || BigResearchFactory.isRequirementsDisable(type))) {
            return;
        }
        KievanLog.user("BigResearchController -> current research " + previous + " -> " + type);
        playerCountry.setCurrentResearch(type);
        GameEngineController.addUpdateToDB(playerCountry);
        UpdatesListener.update(BigResearchUpdated.class, type == BigResearchType.RESEARCH_NOTHING ? previous : type);
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        BigResearchType current = PlayerCountry.getInstance().getCurrentResearch();
        if (current == null || current == BigResearchType.RESEARCH_NOTHING) {
            return;
        }
        if (isFinish(current)) {
            endZeroDay(current);
            return;
        }
        int days = getDays(current) + 1;
        if (days >= BigResearchFactory.getTotalDays(current)) {
            endZeroDay(current);
            return;
        }
        saveDays(current, days);
    }

    /**
     * Finishes a research at once (its last day, or bought for gems) and applies it.
     */
    public synchronized void endZeroDay(BigResearchType type) {
        if (BigResearchFactory.getResearchGdx(type) == BigResearchGdxType.NOTHING_GDX) {
            return;
        }
        boolean wasFinished = isFinish(type);
        saveDays(type, BigResearchFactory.getTotalDays(type));

        PlayerCountry playerCountry = PlayerCountry.getInstance();
        if (playerCountry.getCurrentResearch() == type) {
            playerCountry.setCurrentResearch(BigResearchType.RESEARCH_NOTHING);
            GameEngineController.addUpdateToDB(playerCountry);
        }
        if (wasFinished) {
            return;
        }
        KievanLog.main("BigResearchController -> research finished " + type);

        applyUnitResearch(type);

        Context context = GameEngineController.getContext();
        if (context != null) {
            GameEngineController.getInstance().getNewsController().addNews(
                    context.getString(R.string.news_big_research_completed, context.getString(BigResearchFactory.getTitleText(type))),
                    Constants.NEWS_PRIORITY_BIG_RESEARCH);
        }
        MissionsController missionsController = MissionsController.getInstance();
        if (missionsController != null) {
            missionsController.checkMissionForCompletion(MissionType.RESEARCH, type.toString(), MissionsController.MISSION_STANDARD);
        }
        UpdatesListener.update(BigResearchUpdated.class, type);
    }

    /**
     * The military researches of the second and third level each raise the research level (and so
     * the strength, see ArmyUnit.getResearchBaff) of one of the player's unit types.
     */
    private void applyUnitResearch(BigResearchType type) {
        ArmyUnitType unitType = getUnitType(type);
        if (unitType == null) {
            return;
        }
        int level = 0;
        for (BigResearchType research : BigResearchFactory.getResearches(BigResearchGdxType.MILITARY_GDX)) {
            if (getUnitType(research) == unitType && isFinish(research)) {
                level++;
            }
        }
        ArmyUnit armyUnit = PlayerCountry.getInstance().getArmyUnitByType(unitType);
        if (armyUnit != null) {
            armyUnit.setResearchLevel(level);
            GameEngineController.addUpdateToDB(armyUnit);
            UpdatesListener.update(ArmyUnitUpdated.class);
        }
    }

    private ArmyUnitType getUnitType(BigResearchType type) {
        switch (type) {
            case MILITARY_TWO_FENCING:
            case MILITARY_THREE_WALL_SHIELDS:
                return ArmyUnitType.SWORDSMAN;
            case MILITARY_TWO_ATTACKING_FORMATION:
            case MILITARY_THREE_ROW_SPEARS:
                return ArmyUnitType.SPEARMAN;
            case MILITARY_TWO_OPEN_RANGE:
            case MILITARY_THREE_STAKES_FRONT:
                return ArmyUnitType.ARCHER;
            case MILITARY_TWO_CAVALRY_ATTACK:
            case MILITARY_THREE_MANEUVER_TACTICS:
                return ArmyUnitType.HORSEMAN;
            case MILITARY_TWO_GOOD_GUNNER:
            case MILITARY_THREE_INCREASED_FIRING:
                return ArmyUnitType.SIEGE_WEAPON;
            case MILITARY_TWO_BOARDING:
            case MILITARY_THREE_RAMMING:
                return ArmyUnitType.WARSHIP;
            default:
                return null;
        }
    }

    private void saveDays(BigResearchType type, int days) {
        boolean stored = researchDays.containsKey(type);
        researchDays.put(type, days);
        DatabaseRepositoryImpl repository = new DatabaseRepositoryImpl();
        if (stored) {
            SQLiteStatement statement = repository.getDb().compileStatement(
                    "UPDATE BIG_RESEARCH SET DAYS_RESEARCH = ?1 WHERE BIG_RESEARCH_TYPE = ?2");
            statement.bindLong(1, days);
            statement.bindString(2, type.name());
            statement.executeUpdateDelete();
            statement.close();
        } else {
            SQLiteStatement statement = repository.getDb().compileStatement(
                    "INSERT INTO BIG_RESEARCH (BIG_RESEARCH_TYPE, DAYS_RESEARCH) VALUES (?1, ?2)");
            statement.bindString(1, type.name());
            statement.bindLong(2, days);
            repository.save(statement);
        }
    }

    /**
     * With an embassy a country's relationship does not fall below this, so trust-based relations
     * keep every embassy (they are closed at 19 and below).
     */
    public double getMinRelative() {
        return isFinish(BigResearchType.DIPLOMACY_FOUR_TRUST_BASED_RELATIONS) ? 20 : 0;
    }

    public void setBitmapFrame(Bitmap bitmapFrame) {
        this.bitmapFrame = bitmapFrame;
    }

    /**
     * The frame atlas of a branch: the research view's own while it shows that branch, otherwise
     * read from the assets.
     */
    public Bitmap getBitmapFrame(BigResearchGdxType gdxType) {
        Context context = GameEngineController.getContext();
        if (bitmapFrame != null && context instanceof BigResearchActivity
                && ((BigResearchActivity) context).gdxType == gdxType) {
            return bitmapFrame;
        }
        return BigResearchFactory.getFrame(gdxType);
    }

    /**
     * The icon of the current research.
     */
    public Bitmap getBitmapResearch() {
        return BigResearchFactory.getPartResearch(PlayerCountry.getInstance().getCurrentResearch());
    }
}
