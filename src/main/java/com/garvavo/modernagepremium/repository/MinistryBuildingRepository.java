/*
 * Reads and writes a country's ministry buildings in COUNTRY_BUILDING, meaning the rows whose
 * INDUSTRY_TYPE is MINISTRY_PRODUCTION. listAll rebuilds each building from a copy of the
 * factory's instance for its type, then fills in amount, type and country. saveAll compiles one
 * INSERT per building and passes the whole list to saveAllSQL. delete and dropTable work on the
 * table without the INDUSTRY_TYPE filter.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.MinistryBuildingFactory;
import com.garvavo.modernagepremium.models.MinistryBuilding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MinistryBuildingRepository extends DatabaseRepositoryImpl {

    public MinistryBuildingRepository() {
    }

    @Override
    public List<MinistryBuilding> listAll(String countryId, int id) {
        // one building per type; a later row of the same type replaces the earlier one
        HashMap<Object, MinistryBuilding> buildings = new HashMap<>();
        String sql = "SELECT * FROM COUNTRY_BUILDING WHERE " + countryId + " = ? " +
                "AND INDUSTRY_TYPE = 'MINISTRY_PRODUCTION'";
        Cursor cursor = getCursor(sql, new String[]{String.valueOf(id)});
        if (cursor == null) {
            return null;
        }
        int amountIndex = cursor.getColumnIndex("AMOUNT");
        int typeIndex = cursor.getColumnIndex("TYPE");
        while (cursor.moveToNext()) {
            // The factory result is copied before the setters run, so the setters change only this
            // copy.
            MinistryBuilding building = MinistryBuildingFactory.getBuilding(MinistriesType.buildFromString(cursor.getString(typeIndex))).createCopy();
            building.setAmount(cursor.getInt(amountIndex));
            building.setType(MinistriesType.buildFromString(cursor.getString(typeIndex)));
            // The id argument, not a column value, becomes the country id.
            building.setCountryId(id);
            buildings.put(building.getType(), building);
        }
        closeCursor(cursor);
        return new ArrayList<>(buildings.values());
    }

    public void saveAll(List<MinistryBuilding> buildings) {
        if (buildings == null) {
            return;
        }
        List<SQLiteStatement> insertStatements = new ArrayList<SQLiteStatement>();
        for (MinistryBuilding building : buildings) {
            insertStatements.add(createInsertStatement(building));
        }
        saveAllSQL(insertStatements);
    }

    @Override
    public void dropTable() {
        SQLiteStatement dropStatement = createDropStatement();
        executeAndClose(dropStatement);
    }

    @Override
    public void delete(int countryId) {
        // Removes all building rows of the country, whatever their INDUSTRY_TYPE.
        String sql = "DELETE FROM COUNTRY_BUILDING WHERE COUNTRY_ID = ?";
        deleteInTransactionById(sql, countryId);
    }

    public SQLiteStatement createInsertStatement(MinistryBuilding building) {

        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO COUNTRY_BUILDING " +
                "(AMOUNT,COUNTRY_ID,TYPE,INDUSTRY_TYPE ) VALUES (?1, ?2, ?3, ?4)");

        // INDUSTRY_TYPE is written as the String.valueOf of MINISTRY_PRODUCTION, which must equal
        // the literal in listAll's filter for the row to be read back.
        insertStatement.bindAllArgsAsStrings(new String[] {
                String.valueOf(building.getAmount()),
                String.valueOf(building.getCountryId()),
                String.valueOf(building.getType()),
                String.valueOf(IndustryType.MINISTRY_PRODUCTION)});

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement dropStatement = getDb().compileStatement("DELETE FROM COUNTRY_BUILDING");
        return dropStatement;
    }
}
