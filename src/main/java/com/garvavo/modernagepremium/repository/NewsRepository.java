package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

/**
 * Repository class that interacts with the SQL database
 */
public class NewsRepository extends DatabaseRepositoryImpl {

    /**
     * Inserts an empty news entry into the database
     */
    public void init() {
        // Both columns are bound as empty strings, so a fresh row reads back as "" and not as
        // null.
        SQLiteStatement sqLiteStatement = getDb().compileStatement(
                "INSERT INTO NEWS (TOP_MESSAGE," +
                        "LOCALE " +
                        ") VALUES (" +
                        "?1, ?2)"
        );
        sqLiteStatement.bindAllArgsAsStrings(new String[]{
                "",
                ""
        });
        save(sqLiteStatement);
    }

    /**
     * Return entity from the database
     **/
    public HashMap<String, String> loadAll() {
        // Returns a map with the keys "message" and "locale", or null when no cursor is returned.
        HashMap<String, String> topMessage = new HashMap<>();
        String sql = "SELECT * FROM NEWS";
        Cursor cursor = getCursor(sql, null);
        if (cursor == null) {
            return null;
        }
        // Only the first row is read, and any further rows are ignored.
        cursor.moveToNext();

        int topMessageColumnIndex = cursor.getColumnIndex("TOP_MESSAGE");
        int localeColumnIndex = cursor.getColumnIndex("LOCALE");

        String message = cursor.getString(topMessageColumnIndex);
        String locale = cursor.getString(localeColumnIndex);
        topMessage.put("message", message);
        topMessage.put("locale", locale);
        closeCursor(cursor);
        return topMessage;
    }

    /**
     * Delete all rows from the table
     */
    @Override
    public void dropTable() {
        SQLiteStatement sqLiteStatement = createDropStatement();
        executeAndClose(sqLiteStatement);
    }

    /**
     * Creates dropping statement for the database, removing old data
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement(
                "DELETE FROM NEWS"
        );
    }

}
