/*
 * Stores high scores as TYPE/VALUE pairs in HIGH_SCORE. The type is written in its string form and
 * read back through HighscoreType.fromString. loadAll builds a map from the rows, saveAll inserts
 * one row per map entry, and update rewrites the value for a type.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.HighscoreType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HighscoreRepository extends DatabaseRepositoryImpl {

    public Map<HighscoreType, Integer> loadAll() {
        Map<HighscoreType, Integer> highscore = new HashMap<>();
        Cursor highscoreCursor = getCursor("SELECT * FROM HIGH_SCORE", null);
        if (highscoreCursor == null) {
            return null;
        }

        int typeColumnIndex = highscoreCursor.getColumnIndex("TYPE");
        int valueColumnIndex = highscoreCursor.getColumnIndex("VALUE");

        // Rows whose TYPE text fromString maps to null are skipped. If two rows share a type, the
        // later row's value wins in the map.
        while(highscoreCursor.moveToNext()) {
            HighscoreType type = HighscoreType.fromString(highscoreCursor.getString(typeColumnIndex));
            if (type != null) {
                highscore.put(type, highscoreCursor.getInt(valueColumnIndex));
            }
        }
        closeCursor(highscoreCursor);
        return highscore;
    }

    /**
     * Each entry goes through save, which compiles and passes on a new insert statement.
     */
    public void saveAll(Map<HighscoreType, Integer> highscore) {
        for (Map.Entry<HighscoreType, Integer> entrySet: highscore.entrySet()) {
            save(entrySet.getKey(), entrySet.getValue());
        }
    }

    public int save(HighscoreType id, int value) {
        SQLiteStatement statement = createInsertStatement(id, value);
        return save(statement);
    }

    public SQLiteStatement createInsertStatement(HighscoreType type, int value) {
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO HIGH_SCORE (TYPE,VALUE) VALUES (?1, ?2)");
        statement.bindAllArgsAsStrings(new String[]{String.valueOf(type), String.valueOf(value)});
        return statement;
    }

    public void update(HighscoreType type, int value) {
        // Locale.US keeps %d in ASCII digits. For example, value 1500 and a type whose string is T
        // give UPDATE HIGH_SCORE SET VALUE = 1500 WHERE TYPE = 'T'.
        String sql = String.format(Locale.US, "UPDATE HIGH_SCORE SET VALUE = %d WHERE TYPE = '%s'", value, String.valueOf(type));
        super.update(sql);
    }
}
