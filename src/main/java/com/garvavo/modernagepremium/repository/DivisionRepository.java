/*
 * Maps Division objects to and from DIVISION rows. listAll reads the divisions of one type, save
 * inserts one through createInsertStatement and the inherited save, and delete removes one by ID.
 * The insert leaves ID out, so the row gets its id from the database. The type is written as the
 * same String.valueOf text that listAll filters on.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DivisionType;
import com.garvavo.modernagepremium.models.Division;

import java.util.ArrayList;
import java.util.List;

/**
 * Spy and saboteur divisions in DIVISION. The row id is the division's id.
 */
public class DivisionRepository extends DatabaseRepositoryImpl {

    /**
     * The divisions of one kind, or null when there are none.
     */
    @Override
    public List<Division> listAll(DivisionType divisionType) {
        // The filter text is String.valueOf(divisionType), the same form createInsertStatement
        // writes into TYPE.
        Cursor cursor = getCursor("SELECT * FROM DIVISION WHERE TYPE = ?", new String[]{String.valueOf(divisionType)});
        if (cursor == null) {
            return null;
        }
        // When a cursor exists but no row matches, the result is an empty list.
        List<Division> list = new ArrayList<>();
        // Column positions are looked up once before the loop, not per row.
        int idIndex = cursor.getColumnIndex("ID");
        int amountIndex = cursor.getColumnIndex("AMOUNT");
        int isActiveIndex = cursor.getColumnIndex("IS_ACTIVE");
        int daysLeftIndex = cursor.getColumnIndex("DAYS_LEFT");
        int daysCooldownIndex = cursor.getColumnIndex("DAYS_COOLDOWN");
        int daysLeftToCheckIndex = cursor.getColumnIndex("DAYS_LEFT_TO_CHECK");
        int daysTotalIndex = cursor.getColumnIndex("DAYS_TOTAL");
        int targetCountryIndex = cursor.getColumnIndex("TARGET_COUNTRY_ID");
        int targetInvasionIndex = cursor.getColumnIndex("TARGET_INVASION_ID");
        int armyUnitTypeIndex = cursor.getColumnIndex("ARMY_UNIT_TYPE");
        while (cursor.moveToNext()) {
            // Constructor order: target country, target invasion, amount as text, active flag,
            // days left, cooldown, days left to check.
            Division division = new Division(
                    cursor.getInt(targetCountryIndex),
                    cursor.getInt(targetInvasionIndex),
                    cursor.getString(amountIndex),
                    cursor.getInt(isActiveIndex),
                    cursor.getInt(daysLeftIndex),
                    cursor.getInt(daysCooldownIndex),
                    cursor.getInt(daysLeftToCheckIndex));
            division.setId(cursor.getInt(idIndex));
            division.setTotalDays(cursor.getInt(daysTotalIndex));
            // The type comes from the argument, which equals the filtered TYPE column.
            division.setType(divisionType);
            // ARMY_UNIT_TYPE holds the String.valueOf text of the unit type written by the insert.
            division.setArmyUnitType(ArmyUnitType.fromString(cursor.getString(armyUnitTypeIndex)));
            list.add(division);
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Returns the new row id, which becomes the division's id, or -1.
     */
    public int save(Division division) {
        if (division == null) {
            return -1;
        }
        return save(createInsertStatement(division));
    }

    @Override
    public void delete(int id) {
        // Deletes by the row id the database gave the division on insert.
        deleteInTransactionById("DELETE FROM DIVISION WHERE ID = ?", id);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(Division division) {
        // Ten columns bind in order to ?1 to ?10; ID is not among them.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO DIVISION (AMOUNT,IS_ACTIVE,DAYS_LEFT,DAYS_COOLDOWN," +
                "DAYS_LEFT_TO_CHECK,DAYS_TOTAL,TARGET_COUNTRY_ID,TARGET_INVASION_ID,TYPE,ARMY_UNIT_TYPE) " +
                "VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(division.getAmount()),
                String.valueOf(division.getIsActive()),
                String.valueOf(division.getDaysLeft()),
                String.valueOf(division.getDaysCooldown()),
                String.valueOf(division.getDaysLeftToCheck()),
                String.valueOf(division.getTotalDays()),
                String.valueOf(division.getTargetCountryId()),
                String.valueOf(division.getTargetInvasionId()),
                String.valueOf(division.getType()),
                String.valueOf(division.getArmyUnitType())
        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM DIVISION");
    }
}
