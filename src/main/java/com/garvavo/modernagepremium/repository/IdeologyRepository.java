/*
 * Keeps the ideology state in IDEOLOGY: the current and previous IdeologyType, plus the days left
 * until a change. Types are written with String.valueOf, so an unset type is stored as the text
 * "null". load turns that text back into an unset field instead of passing it to valueOf.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.models.Ideology;

public class IdeologyRepository extends DatabaseRepositoryImpl {
    public Ideology load() {
        Cursor cursor = getCursor("SELECT * FROM IDEOLOGY ", null);
        if (cursor == null) {
            return null;
        }

        int currentIdeologyColumnIndex = cursor.getColumnIndex("CURRENT_IDEOLOGY");
        int prevIdeologyColumnIndex = cursor.getColumnIndex("PREV_IDEOLOGY");
        int changeDaysLeftColumnIndex = cursor.getColumnIndex("CHANGE_DAYS_LEFT");

        // Only the first row is read.
        cursor.moveToNext();

        Ideology row = new Ideology();

        String prevIdeology = cursor.getString(prevIdeologyColumnIndex);
        String currentIdeology = cursor.getString(currentIdeologyColumnIndex);
        // Any other text must exactly match an IdeologyType constant name, or valueOf throws
        // IllegalArgumentException. A SQL NULL here would come back as null and make equals throw
        // NullPointerException.
        if(!currentIdeology.equals("null")) {
            row.setCurrentIdeology(IdeologyType.valueOf(currentIdeology));
        }
        if(!prevIdeology.equals("null")) {
            row.setPrevIdeology(IdeologyType.valueOf(prevIdeology));
        }
        row.setDaysToIdeologyChange(cursor.getInt(changeDaysLeftColumnIndex));
        closeCursor(cursor);

        return row;
    }

    /**
     * Returns -1 for a null row; otherwise returns the inherited save's result for the insert.
     */
    public int save(Ideology row) {
        if(row == null) {
            return -1;
        }
        SQLiteStatement statement = createInsertStatement(row);
        return save(statement);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(Ideology row) {
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO IDEOLOGY (CURRENT_IDEOLOGY,PREV_IDEOLOGY,CHANGE_DAYS_LEFT ) VALUES (?1, ?2, ?3)");
        // String.valueOf on an enum gives its name, so a type named A is stored as "A". A null
        // type gives "null", which is the form load checks for.
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(row.getCurrentIdeology()),
                String.valueOf(row.getPrevIdeology()),
                String.valueOf(row.getDaysToIdeologyChange())

        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement statement = getDb().compileStatement("DELETE FROM IDEOLOGY");
        return statement;
    }
}
