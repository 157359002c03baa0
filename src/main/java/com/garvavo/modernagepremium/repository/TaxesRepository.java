/*
 * Reads and writes the game's tax rates, five integers kept as one row of TAXES. save clears the
 * table with dropTable before inserting, so load, which reads only the first row the cursor gives,
 * finds the rates of the last save.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.Taxes;

/**
 * The single row of TAXES.
 */
public class TaxesRepository extends DatabaseRepositoryImpl {

    /**
     * The stored rates, or null when none were saved yet.
     */
    public Taxes load() {
        Cursor cursor = getCursor("SELECT * FROM TAXES", null);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        Taxes taxes = new Taxes();
        // Each rate is read back as an int, matching the ints that createInsertStatement binds as
        // text.
        taxes.setValueAddedTax(cursor.getInt(cursor.getColumnIndex("VALUE_ADDED_TAX")));
        taxes.setCorporateTax(cursor.getInt(cursor.getColumnIndex("CORPORATE_TAX")));
        taxes.setIncomeTax(cursor.getInt(cursor.getColumnIndex("INCOME_TAX")));
        taxes.setExciseTax(cursor.getInt(cursor.getColumnIndex("EXCISE_TAX")));
        taxes.setEcoTax(cursor.getInt(cursor.getColumnIndex("ECO_TAX")));
        closeCursor(cursor);
        return taxes;
    }

    /**
     * Replaces the stored rates by these.
     */
    public int save(Taxes taxes) {
        if (taxes == null) {
            return -1;
        }
        // Clearing first is what keeps a single row; without it every save would add another row,
        // and load would read whichever row came first.
        dropTable();
        return save(createInsertStatement(taxes));
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(Taxes taxes) {
        SQLiteStatement statement = getDb().compileStatement(
                "INSERT INTO TAXES (VALUE_ADDED_TAX,CORPORATE_TAX,INCOME_TAX,EXCISE_TAX,ECO_TAX) VALUES (?1, ?2, ?3, ?4, ?5)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(taxes.getValueAddedTax()),
                String.valueOf(taxes.getCorporateTax()),
                String.valueOf(taxes.getIncomeTax()),
                String.valueOf(taxes.getExciseTax()),
                String.valueOf(taxes.getEcoTax())
        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        // DELETE empties the table and keeps its schema, so save can insert right after.
        return getDb().compileStatement("DELETE FROM TAXES");
    }
}
