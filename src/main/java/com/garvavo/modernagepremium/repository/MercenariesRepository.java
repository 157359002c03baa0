/*
 * Maps Mercenaries objects to rows of the MERCENARIES table and back. save compiles an INSERT
 * through createInsertStatement and hands it to the inherited save. listAll reads every row into a
 * new list. deleteInTransaction removes the rows with a given MERCENARIES_ID, and dropTable
 * removes all rows. Every statement is compiled against the database returned by getDb.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.Mercenaries;

import java.util.ArrayList;
import java.util.List;

public class MercenariesRepository extends DatabaseRepositoryImpl {

    public MercenariesRepository() {
    }

    /**
     * Returns -1 for null without touching the database; otherwise returns whatever the inherited
     * save(SQLiteStatement) returns.
     */
    public int save(Mercenaries mercenaries) {
        if(mercenaries == null) return -1;
        SQLiteStatement insertStatement = createInsertStatement(mercenaries);
        return save(insertStatement);
    }

    @Override
    public void deleteInTransaction(Object mercenaries) {
        String sql = "DELETE FROM MERCENARIES WHERE MERCENARIES_ID = ?";
        deleteInTransactionById(sql, ((Mercenaries) mercenaries).getMercenariesId());
    }

    @Override
    public void dropTable() {
        SQLiteStatement dropStatement = createDropStatement();
        executeAndClose(dropStatement);
    }

    @Override
    public List<Mercenaries> listAll() {
        List<Mercenaries> result = new ArrayList<Mercenaries>();
        String sql = "SELECT * FROM MERCENARIES";
        Cursor cursor = getCursor(sql, null);
        // A null cursor yields null, while a table with no rows yields an empty list.
        if (cursor == null) {
            return null;
        }
        // Column indexes are looked up once before the loop and reused for every row.
        int mercenariesIdIndex = cursor.getColumnIndex("MERCENARIES_ID");
        int daysLeftIndex = cursor.getColumnIndex("DAYS_LEFT");
        int totalDaysIndex = cursor.getColumnIndex("TOTAL_DAYS");
        int targetCountryIdIndex = cursor.getColumnIndex("TARGET_COUNTRY_ID");
        int typeIndex = cursor.getColumnIndex("TYPE");

        while (cursor.moveToNext()) {
            Mercenaries mercenaries = new Mercenaries();
            mercenaries.setMercenariesId(cursor.getInt(mercenariesIdIndex));
            mercenaries.setDaysLeft(cursor.getInt(daysLeftIndex));
            mercenaries.setTotalDays(cursor.getInt(totalDaysIndex));
            mercenaries.setTargetCountryId(cursor.getInt(targetCountryIdIndex));
            mercenaries.setType(cursor.getInt(typeIndex));
            result.add(mercenaries);
        }
        closeCursor(cursor);
        return result;
    }

    public SQLiteStatement createInsertStatement(Mercenaries mercenaries) {

        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO MERCENARIES (MERCENARIES_ID, DAYS_LEFT, TOTAL_DAYS, " +
                "TARGET_COUNTRY_ID,TYPE) VALUES (?1, ?2, ?3, ?4, ?5)");
        // Values are bound as text in the same order as the column list, positions 1 to 5;
        // changing one list without the other stores values in the wrong columns.
        insertStatement.bindAllArgsAsStrings(new String[] {
                String.valueOf(mercenaries.getMercenariesId()),
                String.valueOf(mercenaries.getDaysLeft()),
                String.valueOf(mercenaries.getTotalDays()),
                String.valueOf(mercenaries.getTargetCountryId()),
                String.valueOf(mercenaries.getType())});

        return insertStatement;
    }

    /**
     * dropTable runs this statement, which removes all rows but keeps the table itself.
     */
    public SQLiteStatement createDropStatement() {
        SQLiteStatement dropStatement = getDb().compileStatement("DELETE FROM MERCENARIES");
        return dropStatement;
    }
}
