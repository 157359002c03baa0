/*
 * Saves and restores the map's border records in MAP_BORDER. loadAll turns every row into a
 * BorderOnMap, and save or saveAll insert rows built by createInsertStatement. VISIBLE and UPDATED
 * are booleans stored as 1 or 0. dropTable empties the table, so calling it before saveAll
 * replaces the stored borders instead of adding to them.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.libgdx.model.BorderOnMap;

import java.util.ArrayList;
import java.util.List;

public class MapBordersRepository extends DatabaseRepositoryImpl {

    public List<BorderOnMap> loadAll() {
        Cursor cursor = getCursor("SELECT * FROM MAP_BORDER", null);
        if (cursor == null) return null;

        List<BorderOnMap> list = new ArrayList<>();
        BorderOnMap borderOnMap;

        // The finally block closes the cursor even if a column read or a setter throws.
        try{
            int column_0 = cursor.getColumnIndex("NAME");
            int column_1 = cursor.getColumnIndex("TYPE");
            int column_2 = cursor.getColumnIndex("VISIBLE");
            int column_3 = cursor.getColumnIndex("UPDATED");

            while (cursor.moveToNext()){
                borderOnMap = new BorderOnMap();
                String name = cursor.getString(column_0);
                int type = cursor.getInt(column_1);
                // Only a stored 1 counts as true, matching the 1 or 0 that createInsertStatement
                // writes.
                boolean visible = cursor.getInt(column_2) == 1;
                boolean updated = cursor.getInt(column_3) == 1;

                borderOnMap.setName(name);
                borderOnMap.setType(type);
                borderOnMap.setVisible(visible);
                borderOnMap.setUpdated(updated);

                list.add(borderOnMap);
            }

        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public int save(BorderOnMap borderOnMap) {
        int id = -1;
        if (borderOnMap == null) return id;

        SQLiteStatement insertStatement = createInsertStatement(borderOnMap);
        id = super.save(insertStatement);
        return id;
    }

    public void saveAll(List<BorderOnMap> list) {
        if (list == null) return;

        // All statements are compiled first and then handed to saveAllSQL together. A null list
        // does nothing, and an empty one passes an empty statement list.
        List<SQLiteStatement> statementList = new ArrayList<>();
        for (BorderOnMap borderOnMap : list) {
            SQLiteStatement insertStatement = createInsertStatement(borderOnMap);
            statementList.add(insertStatement);
        }
        saveAllSQL(statementList);
    }

    @Override
    public void dropTable() {
        // Deletes every row but keeps the table.
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(BorderOnMap borderOnMap) {
        SQLiteStatement insertStatement = getDb().compileStatement(
                "INSERT INTO MAP_BORDER (NAME,TYPE,VISIBLE,UPDATED ) VALUES (?1, ?2, ?3, ?4)");
        // Booleans are converted to 1 or 0 before binding so they round-trip through the == 1
        // checks in loadAll.
        insertStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(borderOnMap.getName()),
                String.valueOf(borderOnMap.getType()),
                String.valueOf(borderOnMap.isVisible() ? 1 : 0),
                String.valueOf(borderOnMap.isUpdated() ? 1 : 0)});

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement deleteStatement = getDb().compileStatement(
                "DELETE FROM MAP_BORDER");
        return deleteStatement;
    }
}
