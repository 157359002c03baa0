/*
 * Loads and stores army units in the ARMY_UNIT_COUNTRY table, rebuilding each unit through
 * ArmyUnitFactory from its stored type, amount and country id. It then restores the level and
 * research level. listAll returns one country's units. loadAll groups every unit by country index,
 * with one list for each entry of CountryConstants.names. Saving compiles one insert per unit and
 * hands the batch to the inherited saveAllSQL.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.models.ArmyUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArmyUnitRepository extends DatabaseRepositoryImpl {

    /**
     * Units are keyed by type, so if a country has several rows of one type, the last row read
     * replaces the earlier ones. The returned order follows HashMap iteration and is not fixed.
     * mode is spliced into the SQL as a column name, while countryId is bound.
     */
    @Override
    public List<ArmyUnit> listAll(String mode, int countryId) {
        HashMap<ArmyUnitType, ArmyUnit> units = new HashMap<>();

        Cursor cursor = getCursor("SELECT * FROM ARMY_UNIT_COUNTRY WHERE " + mode + " = ?",
                new String[]{String.valueOf(countryId)});

        if (cursor == null) return null;

        int amount = cursor.getColumnIndex("AMOUNT");
        int level = cursor.getColumnIndex("LEVEL");
        int type = cursor.getColumnIndex("TYPE");
        int researchLevel = cursor.getColumnIndex("RESEARCH_LEVEL");

        while (cursor.moveToNext()) {
            // AMOUNT is read as a string and passed to the factory as text, matching the String
            // that getAmount binds on insert.
            ArmyUnit unit = ArmyUnitFactory.buildUnit(ArmyUnitType.valueOf(cursor.getString(type)), cursor.getString(amount), countryId);
            unit.setLevel(cursor.getInt(level));
            unit.setResearchLevel(cursor.getInt(researchLevel));
            units.put(unit.getType(), unit);
        }
        closeCursor(cursor);

        return new ArrayList<>(units.values());
    }

    /**
     * Returns null if no cursor is available. Otherwise every index from 0 to
     * CountryConstants.names.length - 1 maps to a list, which is empty when that country has no
     * units.
     */
    public Map<Integer, List<ArmyUnit>> loadAll() {
        Map<Integer, List<ArmyUnit>> countries = new HashMap<>();
        Map<String, ArmyUnit> units = new HashMap<>();

        Cursor cursor = getCursor("SELECT * FROM ARMY_UNIT_COUNTRY", null);

        if (cursor == null) return null;

        int countryId = cursor.getColumnIndex("COUNTRY_ID");
        int amount = cursor.getColumnIndex("AMOUNT");
        int level = cursor.getColumnIndex("LEVEL");
        int type = cursor.getColumnIndex("TYPE");
        int researchLevel = cursor.getColumnIndex("RESEARCH_LEVEL");

        while (cursor.moveToNext()) {
            ArmyUnit unit = ArmyUnitFactory.buildUnit(ArmyUnitType.valueOf(cursor.getString(type)),
                    cursor.getString(amount), cursor.getInt(countryId));
            unit.setLevel(cursor.getInt(level));
            unit.setResearchLevel(cursor.getInt(researchLevel));
            // The key joins the type text with the country id, so each country keeps at most one
            // unit per type; a later duplicate row overwrites the earlier one.
            units.put(unit.getType().toString() + unit.getCountryId(), unit);
        }
        closeCursor(cursor);

        // Pre-filling an empty list for every index lets the loop below call add without a null
        // check.
        for (int i = 0; i < CountryConstants.names.length; i++) {
            countries.put(i, new ArrayList<>());
        }

        // Each unit goes into the list of its own countryId. A unit whose id falls outside 0 to
        // names.length - 1 matches no index and is left out of the result.
        for (Map.Entry<String, ArmyUnit> entry : units.entrySet()) {
            for (int i = 0; i < CountryConstants.names.length; i++) {
                if (entry.getValue().getCountryId() == i) {
                    countries.get(i).add(entry.getValue());
                }
            }
        }

        return countries;
    }

    /**
     * A null list does nothing; otherwise all inserts are compiled before the one saveAllSQL call.
     */
    public void saveAll(List<ArmyUnit> entities) {
        if (entities == null) return;

        List<SQLiteStatement> statements = new ArrayList<>();
        for (ArmyUnit entity : entities) {
            statements.add(createInsertStatement(entity));
        }
        saveAllSQL(statements);
    }

    /**
     * Removes every unit row for the bound country id, inside the inherited transaction helper.
     */
    @Override
    public void delete(int countryId) {
        deleteInTransactionById("DELETE FROM ARMY_UNIT_COUNTRY WHERE COUNTRY_ID = ?", countryId);
    }

    /**
     * Clears all rows of ARMY_UNIT_COUNTRY, for every country.
     */
    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(ArmyUnit armyUnit) {
        //@formatter:off
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO ARMY_UNIT_COUNTRY (AMOUNT,COUNTRY_ID,LEVEL,RESEARCH_LEVEL,TYPE ) VALUES (?1, ?2, ?3, ?4,?5)");

        // getAmount is already a String, so it is bound directly. The order amount, country id,
        // level, research level, type must match ?1 to ?5.
        statement.bindAllArgsAsStrings(new String[] {
                armyUnit.getAmount(),
                String.valueOf(armyUnit.getCountryId()),
                String.valueOf(armyUnit.getLevel()),
                String.valueOf(armyUnit.getResearchLevel()),
                String.valueOf(armyUnit.getType())
        });
        //@formatter:on
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM ARMY_UNIT_COUNTRY");
    }
}
