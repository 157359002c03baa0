/*
 * Maps AlliedArmy objects to and from ALLIED_ARMY rows. listAll reads every row into a new army.
 * save compiles an insert through createInsertStatement and hands it to the inherited save. The
 * delete methods remove one army by its id. The six unit counts are written as decimal text and
 * read back by amount, so the written text must stay parseable by new BigInteger.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.models.AlliedArmy;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Allied armies in ALLIED_ARMY; unit counts are kept as decimal text. Armies are deleted by their
 * ALLIED_ARMY_ID.
 */
public class AlliedArmyRepository extends DatabaseRepositoryImpl {

    /**
     * Returns null when getCursor gives no cursor, and an empty list when the table has no rows.
     */
    @Override
    public List<AlliedArmy> listAll() {
        Cursor cursor = getCursor("SELECT * FROM ALLIED_ARMY", null);
        if (cursor == null) {
            return null;
        }
        List<AlliedArmy> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            AlliedArmy army = new AlliedArmy();
            army.setAlliedArmyId(cursor.getInt(cursor.getColumnIndex("ALLIED_ARMY_ID")));
            army.setAllyCountryId(cursor.getInt(cursor.getColumnIndex("ALLY_COUNTRY_ID")));
            army.setTargetCountryId(cursor.getInt(cursor.getColumnIndex("TARGET_COUNTRY_ID")));
            army.setDaysLeft(cursor.getInt(cursor.getColumnIndex("DAYS_LEFT")));
            army.setTotalDays(cursor.getInt(cursor.getColumnIndex("TOTAL_DAYS")));
            army.setMovementStage(cursor.getInt(cursor.getColumnIndex("MOVEMENT_STAGE")));
            // Only the stored value 1 reads as true; createInsertStatement writes 1 or 0.
            army.setPlayerTakesHelp(cursor.getInt(cursor.getColumnIndex("IS_TAKES_HELP")) == 1);
            army.setAmountByType(ArmyUnitType.SWORDSMAN, amount(cursor, "SWORDSMEN"));
            army.setAmountByType(ArmyUnitType.SPEARMAN, amount(cursor, "SPEARMEN"));
            army.setAmountByType(ArmyUnitType.ARCHER, amount(cursor, "ARCHERS"));
            army.setAmountByType(ArmyUnitType.HORSEMAN, amount(cursor, "HORSEMEN"));
            army.setAmountByType(ArmyUnitType.WARSHIP, amount(cursor, "WARSHIPS"));
            army.setAmountByType(ArmyUnitType.SIEGE_WEAPON, amount(cursor, "SIEGE_WEAPON"));
            list.add(army);
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * String.valueOf on a null amount writes the text "null" in the insert, so both SQL NULL and
     * that text read back as zero; any other non-integer text makes new BigInteger throw
     * NumberFormatException.
     */
    private static BigInteger amount(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null || value.equals("null") ? BigInteger.ZERO : new BigInteger(value);
    }

    public int save(AlliedArmy army) {
        if (army == null) {
            return -1;
        }
        // Returns what the inherited save reports for the compiled insert; a null army gives -1
        // without touching the database.
        return save(createInsertStatement(army));
    }

    @Override
    public void deleteInTransaction(Object object) {
        // The object must be an AlliedArmy; any other type fails the cast with ClassCastException.
        deleteInTransactionById("DELETE FROM ALLIED_ARMY WHERE ALLIED_ARMY_ID = ?", ((AlliedArmy) object).getAlliedArmyId());
    }

    @Override
    public void delete(int alliedArmyId) {
        deleteInTransactionById("DELETE FROM ALLIED_ARMY WHERE ALLIED_ARMY_ID = ?", alliedArmyId);
    }

    @Override
    public void dropTable() {
        // Empties ALLIED_ARMY with a DELETE, and the table itself stays.
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(AlliedArmy army) {
        // The army id is written explicitly rather than left to the database.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO ALLIED_ARMY (ALLIED_ARMY_ID,ALLY_COUNTRY_ID," +
                "TARGET_COUNTRY_ID,DAYS_LEFT,TOTAL_DAYS,MOVEMENT_STAGE,IS_TAKES_HELP,SWORDSMEN,SPEARMEN,ARCHERS,HORSEMEN," +
                "WARSHIPS,SIEGE_WEAPON) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13)");
        // Values bind in the order of the column list, ?1 to ?13, so a new column needs a
        // placeholder and a value at the same position.
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(army.getAlliedArmyId()),
                String.valueOf(army.getAllyCountryId()),
                String.valueOf(army.getTargetCountryId()),
                String.valueOf(army.getDaysLeft()),
                String.valueOf(army.getTotalDays()),
                String.valueOf(army.getMovementStage()),
                String.valueOf(army.isPlayerTakesHelp() ? 1 : 0),
                String.valueOf(army.getAmountByType(ArmyUnitType.SWORDSMAN)),
                String.valueOf(army.getAmountByType(ArmyUnitType.SPEARMAN)),
                String.valueOf(army.getAmountByType(ArmyUnitType.ARCHER)),
                String.valueOf(army.getAmountByType(ArmyUnitType.HORSEMAN)),
                String.valueOf(army.getAmountByType(ArmyUnitType.WARSHIP)),
                String.valueOf(army.getAmountByType(ArmyUnitType.SIEGE_WEAPON))
        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM ALLIED_ARMY");
    }
}
