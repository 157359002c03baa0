/*
 * Persists the current laws in LAWS. load reads the table's first row into a Laws object, save
 * inserts one row built by createInsertStatement, and dropTable empties the table. An enum law is
 * written as its String.valueOf text, and an unset law is written as the text "null", which load
 * skips.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.models.Laws;

public class LawsRepository extends DatabaseRepositoryImpl {

    public Laws load() {
        Laws laws;
        // Only the first row is read below, and the result of moveToNext is not checked, so the
        // table must hold a row when this runs.
        Cursor cursor = getCursor("SELECT * FROM LAWS ", null);
        if (cursor == null) return null;
        int column_0 = cursor.getColumnIndex("MILITARY_LAW");
        int column_1 = cursor.getColumnIndex("ECONOMIC_LAW");
        int column_2 = cursor.getColumnIndex("MILITARY_DAYS_LEFT");
        int column_3 = cursor.getColumnIndex("ECONOMIC_DAYS_LEFT");
        cursor.moveToNext();
        laws = new Laws();
        String column0 = cursor.getString(column_0);
        String column1 = cursor.getString(column_1);
        // When no law is set, save writes String.valueOf(null), which is the text "null". Skipping
        // that text leaves the setter uncalled instead of passing "null" to valueOf.
        if (!column0.equals("null")) {
            laws.setCurrentMilitaryLaw(LawMilitaryType.valueOf(column0));
        }
        if (!column1.equals("null")) {
            laws.setCurrentEconomicLaw(LawEconomicType.valueOf(column1));
        }
        laws.setDaysMilitaryDisabled(cursor.getInt(column_2));
        laws.setDaysEconomicDisabled(cursor.getInt(column_3));

        closeCursor(cursor);

        return laws;
    }

    public int save(Laws laws) {
        int id = -1;
        if (laws == null) return id;

        SQLiteStatement insertStatement = createInsertStatement(laws);
        id = super.save(insertStatement);
        return id;
    }

    @Override
    public void dropTable() {
        // This runs a DELETE, not a DROP, so the rows go but the table stays for a later save.
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(Laws laws) {
        SQLiteStatement insertStatement = getDb().compileStatement(
                "INSERT INTO LAWS (MILITARY_LAW,ECONOMIC_LAW,MILITARY_DAYS_LEFT, ECONOMIC_DAYS_LEFT ) VALUES (?1, ?2, ?3, ?4)");
                // All four values are bound as text. For example, 12 days left is bound as "12"
                // and read back with getInt in load.
                insertStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(laws.getCurrentMilitaryLaw()),
                String.valueOf(laws.getCurrentEconomicLaw()),
                String.valueOf(laws.getDaysMilitaryDisabled()),
                String.valueOf(laws.getDaysEconomicDisabled())});

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement deleteStatement = getDb().compileStatement(
                "DELETE FROM LAWS");
        return deleteStatement;
    }
}
