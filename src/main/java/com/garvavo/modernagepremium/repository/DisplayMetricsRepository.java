/*
 * Stores integer display measurements in DISPLAY_METRICS as tag and value pairs, using tag
 * suffixes to keep the six values of one Metrics object apart. Old rows are deleted with a LIKE
 * pattern before new ones are inserted through the inherited save.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;

import java.util.HashMap;

public class DisplayMetricsRepository extends DatabaseRepositoryImpl {

    //Map<tag, value>
    public HashMap<String, Integer> load() {

        // Returns null when the table is empty; if two rows share a tag, the map keeps the last
        // one read.
        Cursor cursor = getCursor("SELECT * FROM DISPLAY_METRICS", null);

        if (cursor == null) {
            return null;
        }

        int tag = cursor.getColumnIndex("TAG");
        int value = cursor.getColumnIndex("VALUE");

        HashMap<String, Integer> result = new HashMap<>();

        while (cursor.moveToNext()) {
            result.put(cursor.getString(tag), cursor.getInt(value));
        }

        closeCursor(cursor);

        return result;
    }

    public void save(String tag, DisplayMetricsHelper.Metrics metrics) {
        // The pattern tag-% clears the earlier rows for this tag before the six new ones go in;
        // for example, tag "menu" removes "menu-left" through "menu-height". Each save below runs
        // in its own transaction, so the delete and the inserts do not commit together.
        getDb().execSQL("DELETE FROM DISPLAY_METRICS WHERE TAG LIKE ?", new Object[]{tag + "-%"});

        save(tag + "-left", metrics.left);
        save(tag + "-right", metrics.right);
        save(tag + "-top", metrics.top);
        save(tag + "-bottom", metrics.bottom);
        save(tag + "-width", metrics.width);
        save(tag + "-height", metrics.height);
    }

    //A generic save; ONLY TAG + VALUE
    public void save(String tag, int value) {

        // Inserts one row and lets the inherited save run and close the statement; it removes no
        // existing row with the same tag.
        SQLiteStatement p = getDb().compileStatement("INSERT INTO DISPLAY_METRICS (TAG,VALUE ) VALUES (?1, ?2)");

        p.bindAllArgsAsStrings(new String[]
                {
                        String.valueOf(tag),

                        String.valueOf(value)

                });

        save(p);

    }

    public void saveUpdate(String tag, int value) {
        // The pattern tag% matches every tag that starts with tag, so saveUpdate("menu", 5) also
        // removes rows such as "menu-left" before inserting "menu".
        getDb().execSQL("DELETE FROM DISPLAY_METRICS WHERE TAG LIKE ?", new Object[]{tag + "%"});
        save(tag, value);
    }

    /**
     * Deletes every DISPLAY_METRICS row, leaving the table in place.
     */
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM DISPLAY_METRICS");
    }

}
