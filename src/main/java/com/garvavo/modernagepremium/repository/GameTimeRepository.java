/*
 * Persists the game clock in GAME_TIME as integers: year, month, day, a checked-button number and
 * a defeat flag. load reads the first row into a GameTime. save inserts one row inside its own
 * transaction rather than through the inherited save.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.GameTime;
import com.garvavo.modernagepremium.utils.KievanLog;

public class GameTimeRepository extends DatabaseRepositoryImpl {
    /**
     * Reads only the first row. The GameTime constructor takes year, month, day, button and defeat
     * in that order, which differs from the column order of the insert.
     */
    public GameTime load() throws SQLException {
        Cursor cursor = getCursor("SELECT * FROM GAME_TIME", null);
        if (cursor == null) {
            return null;
        }

        int checkedButtonColumnIndex = cursor.getColumnIndex("CHECKED_BUTTON");
        int dayColumnIndex = cursor.getColumnIndex("DAY");
        int monthColumnIndex = cursor.getColumnIndex("MONTH");
        int yearColumnIndex = cursor.getColumnIndex("YEAR");
        int defeatColumnIndex = cursor.getColumnIndex("IS_DEFEATED");

        cursor.moveToFirst();

        GameTime gameTime = new GameTime(cursor.getInt(yearColumnIndex), cursor.getInt(monthColumnIndex),
                cursor.getInt(dayColumnIndex), cursor.getInt(checkedButtonColumnIndex), cursor.getInt(defeatColumnIndex));
        closeCursor(cursor);
        return gameTime;
    }

    public int save(GameTime row) {
        if(row == null) {
            return -1;
        }
        // Stays -1 when the database is not open, so in that case save returns -1 without running
        // the insert.
        int id = -1;
        SQLiteStatement statement = createInsertStatement(row);
        if (getDb().isOpen()) {
            getDb().beginTransaction();
            try {
                // executeInsert returns the new row id, or -1 if the insert fails; the long is
                // narrowed to int below.
                long rowId = statement.executeInsert();
                if (getDb().isOpen()) {
                    // Marking the transaction successful before endTransaction is what commits the
                    // insert. If an exception skips this line, endTransaction rolls the insert
                    // back.
                    getDb().setTransactionSuccessful();
                }
                id = (int) rowId;
            } catch (SQLException e) {
                KievanLog.main("SQL: GameTimeRepository -> " + e.getMessage());
                KievanLog.error(e.getMessage());
                return -1;
            } finally {
                if (getDb().isOpen()) {
                    getDb().endTransaction();
                }
                statement.close();
            }
        }
        return id;
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    /**
     * Binds with bindLong, so these values are stored as integers rather than as text.
     */
    public SQLiteStatement createInsertStatement(GameTime row) {
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO GAME_TIME (CHECKED_BUTTON,DAY,MONTH,YEAR,IS_DEFEATED ) VALUES (?1, ?2, ?3, ?4, ?5)");
        statement.bindLong(1, row.getCheckedButton());
        statement.bindLong(2, row.getDay());
        statement.bindLong(3, row.getMonth());
        statement.bindLong(4, row.getYear());
        statement.bindLong(5, row.getIsDefeated());
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement statement = getDb().compileStatement("DELETE FROM GAME_TIME");
        return statement;
    }
}
