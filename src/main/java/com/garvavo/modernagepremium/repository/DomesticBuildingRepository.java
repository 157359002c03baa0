/*
 * Stores DomesticBuilding rows in COUNTRY_BUILDING, always tagged with INDUSTRY_TYPE FOOD. The
 * insert writes that tag and listAll and delete filter on it, so those two neither read nor remove
 * rows of other industries in the same table. saveAll compiles one insert per building and hands
 * the batch to the inherited saveAllSQL.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.models.DomesticBuilding;

import java.util.ArrayList;
import java.util.List;

/**
 * Domestic buildings share COUNTRY_BUILDING with the other industries and are the rows with
 * INDUSTRY_TYPE 'FOOD'.
 */
public class DomesticBuildingRepository extends DatabaseRepositoryImpl {

    /**
     * column is a COUNTRY_BUILDING column name written into the SQL; only the value is bound.
     */
    @Override
    public List<DomesticBuilding> listAll(String column, int countryId) {
        // Example: listAll("COUNTRY_ID", 3) reads the FOOD rows of country 3; only the id and the
        // industry tag are bound.
        Cursor cursor = getCursor("SELECT * FROM COUNTRY_BUILDING WHERE " + column + " = ? AND INDUSTRY_TYPE = ?",
                new String[]{String.valueOf(countryId), String.valueOf(IndustryType.FOOD)});
        if (cursor == null) {
            return null;
        }
        List<DomesticBuilding> list = new ArrayList<>();
        int amountIndex = cursor.getColumnIndex("AMOUNT");
        int typeIndex = cursor.getColumnIndex("TYPE");
        while (cursor.moveToNext()) {
            DomesticBuildingType type = DomesticBuildingType.fromString(cursor.getString(typeIndex));
            // Rows whose TYPE text fromString does not turn into a DomesticBuildingType are
            // skipped.
            if (type != null) {
                // The country id comes from the argument, not from the row, so with a column other
                // than COUNTRY_ID every building gets the passed value as its country id.
                list.add(new DomesticBuilding(countryId, type, cursor.getInt(amountIndex)));
            }
        }
        closeCursor(cursor);
        return list;
    }

    public int save(DomesticBuilding building) {
        if (building == null) {
            return -1;
        }
        return save(createInsertStatement(building));
    }

    public void saveAll(List<DomesticBuilding> buildings) {
        // A null list does nothing; an empty one gives an empty batch.
        if (buildings == null) {
            return;
        }
        List<SQLiteStatement> statements = new ArrayList<>();
        for (DomesticBuilding building : buildings) {
            statements.add(createInsertStatement(building));
        }
        saveAllSQL(statements);
    }

    /**
     * Removes only the country's domestic buildings.
     */
    @Override
    public void delete(int countryId) {
        // If the delete throws, endTransaction runs without setTransactionSuccessful and the
        // transaction is rolled back.
        getDb().beginTransaction();
        try {
            SQLiteStatement statement = getDb().compileStatement("DELETE FROM COUNTRY_BUILDING WHERE COUNTRY_ID = ? AND INDUSTRY_TYPE = ?");
            statement.bindLong(1, countryId);
            statement.bindString(2, String.valueOf(IndustryType.FOOD));
            executeAndClose(statement);
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }
    }

    /**
     * Removes every row of COUNTRY_BUILDING, like the other building repositories.
     */
    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(DomesticBuilding building) {
        // FOOD is written here so that the rows match the filter in listAll and delete.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO COUNTRY_BUILDING (AMOUNT,COUNTRY_ID,TYPE,INDUSTRY_TYPE ) VALUES (?1, ?2, ?3, ?4)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(building.getAmount()),
                String.valueOf(building.getCountryId()),
                String.valueOf(building.getType()),
                String.valueOf(IndustryType.FOOD)
        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM COUNTRY_BUILDING");
    }
}
