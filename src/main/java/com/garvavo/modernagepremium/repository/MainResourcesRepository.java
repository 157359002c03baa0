/*
 * Stores each country's budget, population and rating in MAIN_RESOURCES, keyed by COUNTRY_ID.
 * findById and listAll turn rows into MainResources objects, and createInsertStatement binds the
 * same eight columns back as text. The delete methods remove rows by country through
 * deleteInTransactionById. Population is a BigInteger kept as decimal text, so its size is not
 * bounded by a numeric column type.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.MainResources;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MainResourcesRepository extends DatabaseRepositoryImpl {

    @Override
    public MainResources findById(int countryId) {
        // The id is bound as a string parameter rather than concatenated into the SQL.
        Cursor cursor = getCursor("SELECT * FROM MAIN_RESOURCES " +
                "WHERE COUNTRY_ID = ?", new String[]{String.valueOf(countryId)});
        if (cursor == null) return null;

        int column_0 = cursor.getColumnIndex("BUDGET");
        int column_1 = cursor.getColumnIndex("BUDGET_GROWTH");
        int column_2 = cursor.getColumnIndex("BUDGET_GOLD_MINE");
        int column_3 = cursor.getColumnIndex("BUDGET_MINUS");
        int column_4 = cursor.getColumnIndex("BUDGET_BONUS");
        int column_5 = cursor.getColumnIndex("POPULATION");
        int column_6 = cursor.getColumnIndex("RATING");

        MainResources mr;
        // Only the first matching row is read, and the result of moveToNext is not checked, so the
        // country must have a row when this is called.
        cursor.moveToNext();
        mr = new MainResources();
        mr.setCountryId(countryId);
        mr.setBudget(cursor.getDouble(column_0));
        mr.setBudgetGrowth(cursor.getDouble(column_1));
        mr.setBudgetGoldMine(cursor.getDouble(column_2));
        mr.setBudgetMinus(cursor.getInt(column_3));
        mr.setBudgetBonus(cursor.getInt(column_4));
        // Population is parsed from its decimal text, so "143000000" becomes BigInteger 143000000.
        // Text that is not a number throws NumberFormatException.
        mr.setPopulation(new BigInteger(cursor.getString(column_5)));
        mr.setRating(cursor.getDouble(column_6));

        closeCursor(cursor);

        return mr;
    }

    @Override
    public List<MainResources> listAll() {
        List<MainResources> list = new ArrayList<>();
        Cursor cursor = getCursor("SELECT * FROM MAIN_RESOURCES", null);
        // A null cursor gives null, while a table with no rows gives an empty list, so callers
        // must handle both.
        if (cursor == null) return null;

        int column_0 = cursor.getColumnIndex("COUNTRY_ID");
        int column_1 = cursor.getColumnIndex("BUDGET");
        int column_2 = cursor.getColumnIndex("BUDGET_GROWTH");
        int column_3 = cursor.getColumnIndex("BUDGET_GOLD_MINE");
        int column_4 = cursor.getColumnIndex("BUDGET_MINUS");
        int column_5 = cursor.getColumnIndex("BUDGET_BONUS");
        int column_6 = cursor.getColumnIndex("POPULATION");
        int column_7 = cursor.getColumnIndex("RATING");

        MainResources mr;
        // Each row becomes a new MainResources. Unlike findById, the country id here is read from
        // the COUNTRY_ID column rather than taken from a parameter.
        while (cursor.moveToNext()) {
            mr = new MainResources();
            mr.setCountryId(cursor.getInt(column_0));
            mr.setBudget(cursor.getDouble(column_1));
            mr.setBudgetGrowth(cursor.getDouble(column_2));
            mr.setBudgetGoldMine(cursor.getDouble(column_3));
            mr.setBudgetMinus(cursor.getInt(column_4));
            mr.setBudgetBonus(cursor.getInt(column_5));
            mr.setPopulation(new BigInteger(cursor.getString(column_6)));
            mr.setRating(cursor.getDouble(column_7));

            list.add(mr);
        }

        closeCursor(cursor);

        return list;
    }

    public int save(MainResources mr) {
        int id = -1;
        // A null argument returns -1 without touching the database. Otherwise the result is
        // whatever the inherited save returns for the statement.
        if (mr == null) return id;

        SQLiteStatement insertStatement = createInsertStatement(mr);
        id = super.save(insertStatement);
        return id;
    }

    @Override
    public void deleteInTransaction(Object entity) {
        // The cast throws ClassCastException for any entity that is not a MainResources. Only the
        // country id is used, so every row of that country is deleted.
        MainResources mr =(MainResources)entity;
        int countryId = mr.getCountryId();
        deleteInTransactionById("DELETE FROM MAIN_RESOURCES WHERE COUNTRY_ID = ?", countryId);
    }

    @Override
    public void delete(int countryId) {
        deleteInTransactionById("DELETE FROM MAIN_RESOURCES WHERE COUNTRY_ID = ?", countryId);
    }

    @Override
    public void dropTable() {
        // Empties MAIN_RESOURCES with a DELETE; the table itself remains.
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(MainResources mr) {
        SQLiteStatement insertStatement = getDb().compileStatement(
                "INSERT INTO MAIN_RESOURCES (COUNTRY_ID,BUDGET,BUDGET_GROWTH,BUDGET_GOLD_MINE,BUDGET_MINUS,BUDGET_BONUS,POPULATION,RATING ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8)");
                // BUDGET_GROWTH is filled from getOnlyBudgetGrowth, and both loaders pass that
                // stored value to setBudgetGrowth. A save followed by a reload therefore
                // round-trips whatever getOnlyBudgetGrowth returns.
                insertStatement.bindAllArgsAsStrings(new String[] {
                        String.valueOf(mr.getCountryId()),
                        String.valueOf(mr.getBudget()),
                        String.valueOf(mr.getOnlyBudgetGrowth()),
                        String.valueOf(mr.getBudgetGoldMine()),
                        String.valueOf(mr.getBudgetMinus()),
                        String.valueOf(mr.getBudgetBonus()),
                        String.valueOf(mr.getPopulation()),
                        String.valueOf(mr.getRating())});

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement deleteStatement = getDb().compileStatement(
                "DELETE FROM MAIN_RESOURCES");
        return deleteStatement;
    }
}
