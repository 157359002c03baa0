/*
 * Persists research progress as a RESEARCH row holding food, fossil and military levels. load
 * reads the first row back into a Research object, save appends a row built by
 * createInsertStatement through the inherited save, and dropTable deletes every row.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.Research;

public class ResearchRepository extends DatabaseRepositoryImpl {

    /**
     * Returns null when no cursor was obtained, otherwise reads only the first row. The table must
     * hold a row, because the result of moveToNext is not checked and reading an unpositioned
     * cursor throws CursorIndexOutOfBoundsException.
     */
    public Research load() {
        Cursor cursor = getCursor("SELECT * FROM RESEARCH", null);
        if (cursor == null){
            return null;
        }
        final int foodLevel = cursor.getColumnIndex("FOOD");
        final int fossilLevel = cursor.getColumnIndex("FOSSIL");
        final int militaryLevel = cursor.getColumnIndex("MILITARY");
        cursor.moveToNext();

        Research research = new Research();
        research.setFoodLevel(cursor.getInt(foodLevel));
        research.setFossilLevel(cursor.getInt(fossilLevel));
        research.setMilitaryLevel(cursor.getInt(militaryLevel));

        closeCursor(cursor);
        return research;
    }

    public int save(Research research) {
        if (research == null) {
            return -1;
        }
        return save(createInsertStatement(research));
    }

    @Override
    public void dropTable() {
        SQLiteStatement statement = createDropStatement();
        executeAndClose(statement);
    }

    /**
     * Levels are bound as decimal text, which getInt in load converts back to numbers.
     */
    public SQLiteStatement createInsertStatement(Research value) {
        SQLiteStatement statement = getDb()
                .compileStatement(
                        "INSERT INTO RESEARCH (FOOD,FOSSIL,MILITARY ) VALUES (?1, ?2, ?3)");
        statement.bindAllArgsAsStrings((new String[]{
                String.valueOf(value.getFoodLevel()),
                String.valueOf(value.getFossilLevel()),
                String.valueOf(value.getMilitaryLevel()), }));
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM RESEARCH");
    }

}
