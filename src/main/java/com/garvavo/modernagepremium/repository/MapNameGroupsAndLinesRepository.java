/*
 * Stores named groups, each with a line, in MAP_NAME_GROUPS. load reads every row into a set of
 * group names and a name-to-line map of raw strings. Both save methods take Vector2 pairs, encode
 * them as text and insert one row per group. delete removes a group by name in its own
 * transaction, and dropTable empties the table.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.badlogic.gdx.math.Vector2;
import com.garvavo.modernagepremium.models.MapNameGroupsAndLines;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapNameGroupsAndLinesRepository extends DatabaseRepositoryImpl {

    public MapNameGroupsAndLines load() {
        Cursor cursor = getCursor("SELECT * FROM MAP_NAME_GROUPS", null);
        if (cursor == null) return null;

        MapNameGroupsAndLines groupsAndLines = new MapNameGroupsAndLines();


        try{
            int column_0 = cursor.getColumnIndex("GROUP_NAME");
            int column_1 = cursor.getColumnIndex("GROUP_LINE");

            // If a group name repeats across rows, the set keeps it once and the map keeps the
            // line from the last row read.
            Set<String> annexedCountriesIds = new HashSet<>();
            Map<String, String> lines = new HashMap<>();

            while (cursor.moveToNext()){
                annexedCountriesIds.add(cursor.getString(column_0));
                lines.put(cursor.getString(column_0), cursor.getString(column_1));
            }

            groupsAndLines.setAnnexedCountriesIds(annexedCountriesIds);
            groupsAndLines.setLines(lines);

        } finally {
            closeCursor(cursor);
        }
        return groupsAndLines;
    }

    public void save(MapNameGroupsAndLines groupsAndLines) {
        if (groupsAndLines == null) return;

        // The map is copied first, and each value is cast to Vector2[]. At save time the lines map
        // must therefore hold arrays of at least two points, keyed by String names.
        Map<?, ?> lines = new HashMap<>(groupsAndLines.getLines());
        for (Map.Entry<?, ?> entry : lines.entrySet()) {

            Vector2[] v = (Vector2[]) entry.getValue();
            String name = (String) entry.getKey();
            // Line is stored as "x1-y1-x2-y2"
            String line = String.valueOf(v[0].x) + "-"
                    + String.valueOf(v[0].y) + "-"
                    + String.valueOf(v[1].x) + "-"
                    + String.valueOf(v[1].y);

            // save(insertStatement) here resolves to the inherited statement overload, giving one
            // insert per group; its result is dropped.
            SQLiteStatement insertStatement = createInsertStatement(name, line);
            save(insertStatement);

        }
    }

    public void save(String name, Vector2[] v) {
        // Builds the same text as the map version. For example, points (1.5, 2.0) and (3.0, 4.0)
        // give "1.5-2.0-3.0-4.0". v must hold at least two points.
        String line = String.valueOf(v[0].x) + "-"
                + String.valueOf(v[0].y) + "-"
                + String.valueOf(v[1].x) + "-"
                + String.valueOf(v[1].y);

        SQLiteStatement insertStatement = createInsertStatement(name, line);
        save(insertStatement);
    }

    public long delete(String name) {
        // Returns 1 when the delete commits and -1 when an SQLException is caught. In the failure
        // case setTransactionSuccessful is never reached, so endTransaction rolls the change back.
        long id = 1;
        getDb().beginTransaction();
        try {
            SQLiteStatement deleteStatement = getDb().compileStatement(
                    "DELETE FROM MAP_NAME_GROUPS WHERE GROUP_NAME = ?");
            try {
                // String.valueOf keeps null away from bindString, so a null name matches the text
                // "null".
                deleteStatement.bindString(1, String.valueOf(name));
                deleteStatement.execute();
            } finally {
                deleteStatement.close();
            }
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            KievanLog.error("SQL: DatabaseRepositoryImpl -> update(Savable): " + e.getMessage());
            id = -1;
        } finally {
            // endTransaction runs only while the database is open and a transaction is active, so
            // a closed database does not make the finally block throw.
            if (getDb().isOpen() && getDb().inTransaction()) {
                getDb().endTransaction();
            }
        }

        return id;
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(String groupName, String groupLine) {
        SQLiteStatement insertStatement = getDb().compileStatement(
                "INSERT INTO MAP_NAME_GROUPS (GROUP_NAME, GROUP_LINE) VALUES (?1, ?2)");
        insertStatement.bindAllArgsAsStrings(new String[]{
                groupName,
                groupLine
        });

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement deleteStatement = getDb().compileStatement(
                "DELETE FROM MAP_NAME_GROUPS");
        return deleteStatement;
    }
}
