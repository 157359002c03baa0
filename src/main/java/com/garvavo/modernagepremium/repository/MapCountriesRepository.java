/*
 * Keeps the map state of each country in MAP_COUNTRY: whether it is annexed, the id of the
 * annexing country, whether the annexor's name is shown, and an updated flag. loadAll reads every
 * row into CountryOnMap objects, and saveAll inserts a whole list through one saveAllSQL call.
 * dropTable empties the table. Boolean fields are stored as 1 or 0.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;

import java.util.ArrayList;
import java.util.List;

public class MapCountriesRepository extends DatabaseRepositoryImpl {


    public List<CountryOnMap> loadAll() {
        Cursor cursor = getCursor("SELECT * FROM MAP_COUNTRY ", null);
        if (cursor == null) return null;

        List<CountryOnMap> list = new ArrayList<>();
        CountryOnMap countryOnMap;

        // Closing happens in finally, so the cursor is released even when reading a row throws.
        try{
            int column_0 = cursor.getColumnIndex("COUNTRY_ID");
            int column_1 = cursor.getColumnIndex("ANNEXED");
            int column_2 = cursor.getColumnIndex("ANNEXED_BY_ID");
            int column_3 = cursor.getColumnIndex("ANNEXOR_NAME_VISIBLE");
            int column_4 = cursor.getColumnIndex("UPDATED");

            while (cursor.moveToNext()){
                countryOnMap = new CountryOnMap();
                int countryId = cursor.getInt(column_0);
                // Flags are true only for a stored 1. ANNEXED_BY_ID is read as a plain int whether
                // or not the country is annexed.
                boolean isAnnexed = cursor.getInt(column_1) == 1;
                int annexedById = cursor.getInt(column_2);
                boolean isAnnexorNameVisible = cursor.getInt(column_3) == 1;
                boolean isUpdated = cursor.getInt(column_4) == 1;

                countryOnMap.setCountryId(countryId);
                countryOnMap.setAnnexed(isAnnexed);
                countryOnMap.setAnnexedById(annexedById);
                countryOnMap.setAnnexorNameVisible(isAnnexorNameVisible);
                countryOnMap.setUpdated(isUpdated);

                list.add(countryOnMap);
            }

        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public void saveAll(List<CountryOnMap> list) {
        if (list == null) return;

        // Each statement is compiled here, and saveAllSQL receives them in list order. A null list
        // returns without touching the database.
        List<SQLiteStatement> statementList = new ArrayList<>();
        for (CountryOnMap countryOnMap : list) {
            SQLiteStatement insertStatement = createInsertStatement(countryOnMap);
            statementList.add(insertStatement);
        }
        saveAllSQL(statementList);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(CountryOnMap countryOnMap) {
        SQLiteStatement insertStatement = getDb().compileStatement(
                "INSERT INTO MAP_COUNTRY (COUNTRY_ID,ANNEXED,ANNEXED_BY_ID,UPDATED,ANNEXOR_NAME_VISIBLE ) VALUES (?1, ?2, ?3, ?4, ?5)");
        insertStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(countryOnMap.getCountryId()),
                String.valueOf(countryOnMap.isAnnexed() ? 1 : 0),
                String.valueOf(countryOnMap.getAnnexedById()),
                String.valueOf(countryOnMap.isUpdated() ? 1 : 0),
                String.valueOf(countryOnMap.isAnnexorNameVisible() ? 1 : 0)});

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement deleteStatement = getDb().compileStatement(
                "DELETE FROM MAP_COUNTRY");
        return deleteStatement;
    }
}
