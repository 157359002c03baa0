/*
 * Stores army buildings as rows of the shared COUNTRY_BUILDING table, tagged with INDUSTRY_TYPE
 * ARMY_BUILDING. listAll reads back only rows with that tag for one id column and value. saveAll
 * compiles one insert per building and hands the whole batch to the inherited saveAllSQL.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.models.ArmyBuilding;

import java.util.ArrayList;
import java.util.List;

public class ArmyBuildingRepository extends DatabaseRepositoryImpl {

    /**
     * mode is concatenated into the SQL as the column to filter on; only countryId is bound. The
     * literal 'ARMY_BUILDING' must match the String.valueOf(IndustryType.ARMY_BUILDING) text
     * written by createInsertStatement. Each building's countryId comes from the argument, not
     * from a column, and ArmyBuildType.valueOf throws IllegalArgumentException on a TYPE text it
     * does not know.
     */
    @Override
    public List<ArmyBuilding> listAll(String mode, int countryId) {
        List<ArmyBuilding> units = new ArrayList<>();
        Cursor cursor = getCursor("SELECT * FROM COUNTRY_BUILDING WHERE " + mode + " = ? AND "
                        + "INDUSTRY_TYPE = 'ARMY_BUILDING'", new String[]{String.valueOf(countryId)});

        if (cursor == null) return null;

        int amount = cursor.getColumnIndex("AMOUNT");
        int type = cursor.getColumnIndex("TYPE");

        while (cursor.moveToNext()) {
            ArmyBuilding armyBuilding = new ArmyBuilding();
            armyBuilding.setAmount(cursor.getInt(amount));
            armyBuilding.setCountryId(countryId);
            armyBuilding.setType(ArmyBuildType.valueOf(cursor.getString(type)));
            units.add(armyBuilding);
        }
        closeCursor(cursor);

        return units;
    }

    /**
     * A null list does nothing. Every statement is compiled first and then the list goes to
     * saveAllSQL in one call.
     */
    public void saveAll(List<ArmyBuilding> entities) {
        if (entities == null) return;

        List<SQLiteStatement> statements = new ArrayList<>();
        for (ArmyBuilding entity : entities) {
            statements.add(createInsertStatement(entity));
        }
        saveAllSQL(statements);
    }

    /**
     * The DELETE has no INDUSTRY_TYPE filter, so it clears every row of COUNTRY_BUILDING, not only
     * army buildings.
     */
    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(ArmyBuilding armyBuilding) {
        //@formatter:off
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO COUNTRY_BUILDING (AMOUNT,COUNTRY_ID,TYPE,INDUSTRY_TYPE ) VALUES (?1, ?2, ?3, ?4)");

        // The order is amount, country id, type, then the fixed industry tag, matching ?1 to ?4.
        statement.bindAllArgsAsStrings(new String[] {
                String.valueOf(armyBuilding.getAmount()),
                String.valueOf(armyBuilding.getCountryId()),
                String.valueOf(armyBuilding.getType()),
                String.valueOf(IndustryType.ARMY_BUILDING)
        });
        //@formatter:on
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM COUNTRY_BUILDING");
    }
}
