/*
 * Maps rows of the FOSSIL_RESOURCES table, one per country id, to FossilResources objects with
 * nine BigDecimal resource amounts, and writes them back. Amounts travel as decimal text in both
 * directions. Inserts bind String.valueOf of each BigDecimal, and reads rebuild each value with
 * new BigDecimal from the column string, so digits and scale survive the round trip. Reads go
 * through getCursor and closeCursor, writes go through createInsertStatement and the inherited
 * save, and both delete methods key on COUNTRY_ID.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.FossilResources;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FossilResourcesRepository extends DatabaseRepositoryImpl {
    /**
     * Reads the first row that matches countryId and ignores any further matches. The country id
     * on the result comes from the argument, not from the cursor. Returns null only when getCursor
     * yields no cursor.
     */
    @Override
    public FossilResources findById(int countryId) {
        Cursor cursor = getCursor("SELECT * FROM FOSSIL_RESOURCES WHERE COUNTRY_ID = ?", new String[]{String.valueOf(countryId)});

        if (cursor == null) {
            return null;
        }

        // Column indexes are looked up by name once, so the reads below do not depend on the
        // column order of SELECT *. getColumnIndex gives -1 for a name that is missing.
        int ironColumnIndex = cursor.getColumnIndex("IRON");
        int copperColumnIndex = cursor.getColumnIndex("COPPER");
        int plumbumColumnIndex = cursor.getColumnIndex("PLUMBUM");
        int woodColumnIndex = cursor.getColumnIndex("WOOD");
        int stoneColumnIndex = cursor.getColumnIndex("STONE");
        int oilColumnIndex = cursor.getColumnIndex("OIL");
        int aluminumColumnIndex = cursor.getColumnIndex("ALUMINUM");
        int rubberColumnIndex = cursor.getColumnIndex("RUBBER");
        int uraniumColumnIndex = cursor.getColumnIndex("URANIUM");

        // Moves onto the first result row; the reads below expect that row to exist.
        cursor.moveToNext();

        FossilResources row = new FossilResources();
        row.setCountryId(countryId);
        // Each amount is parsed from its stored text. For example, "1250.5" becomes a BigDecimal
        // of 1250.5 with scale 1. Text that is not a number makes the BigDecimal constructor throw
        // NumberFormatException.
        row.setIron(new BigDecimal(cursor.getString(ironColumnIndex)));
        row.setCopper(new BigDecimal(cursor.getString(copperColumnIndex)));
        row.setPlumbum(new BigDecimal(cursor.getString(plumbumColumnIndex)));
        row.setWood(new BigDecimal(cursor.getString(woodColumnIndex)));
        row.setStone(new BigDecimal(cursor.getString(stoneColumnIndex)));
        row.setOil(new BigDecimal(cursor.getString(oilColumnIndex)));
        row.setAluminum(new BigDecimal(cursor.getString(aluminumColumnIndex)));
        row.setRubber(new BigDecimal(cursor.getString(rubberColumnIndex)));
        row.setUranium(new BigDecimal(cursor.getString(uraniumColumnIndex)));
        closeCursor(cursor);

        return row;
    }

    /**
     * Returns every row as a new list. The list is empty when the table has no rows, and the
     * result is null when getCursor yields no cursor. Unlike findById, the country id is read from
     * each row.
     */
    @Override
    public List<FossilResources> listAll() {
        List<FossilResources> data = new ArrayList<FossilResources>();
        Cursor cursor = getCursor("SELECT * FROM FOSSIL_RESOURCES", null);

        if (cursor == null) {
            return null;
        }

        int countryIdColumnIndex = cursor.getColumnIndex("COUNTRY_ID");
        int ironColumnIndex = cursor.getColumnIndex("IRON");
        int copperColumnIndex = cursor.getColumnIndex("COPPER");
        int plumbumColumnIndex = cursor.getColumnIndex("PLUMBUM");
        int woodColumnIndex = cursor.getColumnIndex("WOOD");
        int stoneColumnIndex = cursor.getColumnIndex("STONE");
        int oilColumnIndex = cursor.getColumnIndex("OIL");
        int aluminumColumnIndex = cursor.getColumnIndex("ALUMINUM");
        int rubberColumnIndex = cursor.getColumnIndex("RUBBER");
        int uraniumColumnIndex = cursor.getColumnIndex("URANIUM");

        while (cursor.moveToNext()) {
            FossilResources row = new FossilResources();
            row.setCountryId(cursor.getInt(countryIdColumnIndex));
            row.setIron(new BigDecimal(cursor.getString(ironColumnIndex)));
            row.setCopper(new BigDecimal(cursor.getString(copperColumnIndex)));
            row.setPlumbum(new BigDecimal(cursor.getString(plumbumColumnIndex)));
            row.setWood(new BigDecimal(cursor.getString(woodColumnIndex)));
            row.setStone(new BigDecimal(cursor.getString(stoneColumnIndex)));
            row.setOil(new BigDecimal(cursor.getString(oilColumnIndex)));
            row.setAluminum(new BigDecimal(cursor.getString(aluminumColumnIndex)));
            row.setRubber(new BigDecimal(cursor.getString(rubberColumnIndex)));
            row.setUranium(new BigDecimal(cursor.getString(uraniumColumnIndex)));
            data.add(row);
        }
        closeCursor(cursor);

        return data;
    }

    /**
     * Returns -1 for a null row without touching the database; otherwise returns the inherited
     * save's result for the compiled insert.
     */
    public int save(FossilResources row) {
        if (row == null) return -1;

        SQLiteStatement statement = createInsertStatement(row);
        return save(statement);
    }

    /**
     * Deletes by the country id of the given object, which must be a FossilResources or the cast
     * throws ClassCastException.
     */
    @Override
    public void deleteInTransaction(Object object) {
        deleteInTransactionById("DELETE FROM FOSSIL_RESOURCES WHERE COUNTRY_ID = ?", ((FossilResources)object).getCountryId());
    }

    /**
     * Runs the same delete as deleteInTransaction, keyed on a plain country id.
     */
    @Override
    public void delete(int countryId) {
        String sql = "DELETE FROM FOSSIL_RESOURCES WHERE COUNTRY_ID = ?";

        deleteInTransactionById(sql, countryId);
    }

    /**
     * Removes every row through the statement from createDropStatement; the table itself stays.
     */
    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }


    /**
     * Binds every value as text, so numeric columns receive strings such as "42" or "1250.5" and
     * SQLite's column affinity decides the stored type. STONE comes before WOOD in this column
     * list, so the array puts getStone before getWood to keep each value on its own placeholder.
     */
    public SQLiteStatement createInsertStatement(FossilResources row) {
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO FOSSIL_RESOURCES (COUNTRY_ID,IRON,COPPER,PLUMBUM,STONE,WOOD,OIL,ALUMINUM,RUBBER,URANIUM ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(row.getCountryId()),
                String.valueOf(row.getIron()),
                String.valueOf(row.getCopper()),
                String.valueOf(row.getPlumbum()),
                String.valueOf(row.getStone()),
                String.valueOf(row.getWood()),
                String.valueOf(row.getOil()),
                String.valueOf(row.getAluminum()),
                String.valueOf(row.getRubber()),
                String.valueOf(row.getUranium())
        });
        return statement;
    }

    /**
     * Despite its name, this statement empties FOSSIL_RESOURCES with DELETE and leaves the table
     * in place.
     */
    public SQLiteStatement createDropStatement() {
        SQLiteStatement statement = getDb().compileStatement("DELETE FROM FOSSIL_RESOURCES");
        return statement;
    }
}
