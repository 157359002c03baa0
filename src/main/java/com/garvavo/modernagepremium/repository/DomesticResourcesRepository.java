/*
 * Maps each country's row of DOMESTIC_RESOURCES to a DomesticResources object and back. Reads go
 * through read, which fills the twelve goods via amount, while findById and listAll add the
 * country id, one from the argument and the other from the COUNTRY_ID column. Writes bind every
 * value as text through createInsertStatement, and amount undoes that encoding, turning the text
 * "null" that String.valueOf writes for a missing amount into zero. Deletes go by COUNTRY_ID, and
 * dropTable empties the whole table.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.DomesticResources;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-country amounts of the domestic goods in DOMESTIC_RESOURCES, keyed by COUNTRY_ID. Amounts
 * are kept as decimal text.
 */
public class DomesticResourcesRepository extends DatabaseRepositoryImpl {

    /**
     * The order here fixes the column order of the insert, so the values bound in
     * createInsertStatement must follow the same order.
     */
    private static final String[] COLUMNS = {"SALT", "CLOTHES", "HATS", "FUR", "BREAD", "MEAT", "WHEAT",
            "HORSES", "COWS", "INCENSE", "SHEEPS", "FLOUR"};

    @Override
    public DomesticResources findById(int countryId) {
        Cursor cursor = getCursor("SELECT * FROM DOMESTIC_RESOURCES WHERE COUNTRY_ID = ?", new String[]{String.valueOf(countryId)});
        if (cursor == null) {
            return null;
        }
        cursor.moveToNext();
        DomesticResources row = read(cursor);
        // The country id comes from the argument, since read only fills the goods.
        row.setCountryId(countryId);
        closeCursor(cursor);
        return row;
    }

    @Override
    public List<DomesticResources> listAll() {
        Cursor cursor = getCursor("SELECT * FROM DOMESTIC_RESOURCES", null);
        if (cursor == null) {
            return null;
        }
        List<DomesticResources> list = new ArrayList<>();
        // Looked up once, since the column's position is the same for every row.
        int countryIdIndex = cursor.getColumnIndex("COUNTRY_ID");
        while (cursor.moveToNext()) {
            DomesticResources row = read(cursor);
            row.setCountryId(cursor.getInt(countryIdIndex));
            list.add(row);
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Expects the cursor already placed on a row; it reads one column per good and leaves the
     * country id to the caller.
     */
    private DomesticResources read(Cursor cursor) {
        DomesticResources row = new DomesticResources();
        row.setSalt(amount(cursor, "SALT"));
        row.setClothes(amount(cursor, "CLOTHES"));
        row.setHats(amount(cursor, "HATS"));
        row.setFur(amount(cursor, "FUR"));
        row.setBread(amount(cursor, "BREAD"));
        row.setMeat(amount(cursor, "MEAT"));
        row.setWheat(amount(cursor, "WHEAT"));
        row.setHorses(amount(cursor, "HORSES"));
        row.setCows(amount(cursor, "COWS"));
        row.setIncense(amount(cursor, "INCENSE"));
        row.setSheeps(amount(cursor, "SHEEPS"));
        row.setFlour(amount(cursor, "FLOUR"));
        return row;
    }

    private static BigDecimal amount(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        // For example, a row saved with a null SALT holds the text "null" and reads back as
        // BigDecimal.ZERO, as does a SQL NULL; any other text must parse as a decimal, or the
        // BigDecimal constructor throws NumberFormatException.
        return value == null || value.equals("null") ? BigDecimal.ZERO : new BigDecimal(value);
    }

    public int save(DomesticResources row) {
        if (row == null) {
            return -1;
        }
        return save(createInsertStatement(row));
    }

    @Override
    public void deleteInTransaction(Object object) {
        // The object must be a DomesticResources; every row with its country id is removed.
        deleteInTransactionById("DELETE FROM DOMESTIC_RESOURCES WHERE COUNTRY_ID = ?", ((DomesticResources) object).getCountryId());
    }

    @Override
    public void delete(int countryId) {
        deleteInTransactionById("DELETE FROM DOMESTIC_RESOURCES WHERE COUNTRY_ID = ?", countryId);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(DomesticResources row) {
        // Thirteen placeholders: ?1 for COUNTRY_ID, and ?2 to ?13 for the twelve COLUMNS in their
        // order.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO DOMESTIC_RESOURCES (COUNTRY_ID,"
                + String.join(",", COLUMNS) + ") VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(row.getCountryId()),
                String.valueOf(row.getSalt()),
                String.valueOf(row.getClothes()),
                String.valueOf(row.getHats()),
                String.valueOf(row.getFur()),
                String.valueOf(row.getBread()),
                String.valueOf(row.getMeat()),
                String.valueOf(row.getWheat()),
                String.valueOf(row.getHorses()),
                String.valueOf(row.getCows()),
                String.valueOf(row.getIncense()),
                String.valueOf(row.getSheeps()),
                String.valueOf(row.getFlour())
        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        // Removes every row but keeps the table itself, so later inserts still work.
        return getDb().compileStatement("DELETE FROM DOMESTIC_RESOURCES");
    }
}
