/*
 * Stores a Ministries model as flat MINISTRY, DEPARTMENT, VALUE rows. saveAll walks every ministry
 * type and writes one row per department entry, and loadAll feeds each row back through
 * setMinistry into a new Ministries object. dropTable removes all rows.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.models.Ministries;

import java.util.Map;

public class MinistriesRepository extends DatabaseRepositoryImpl {

    public MinistriesRepository() {
    }

    public Ministries loadAll() {
        Ministries result = new Ministries();
        String sql = "SELECT * FROM MINISTRIES";
        Cursor cursor = getCursor(sql, null);
        // Returns null both when no cursor is obtained and when reading any row throws; in the
        // second case the finally block still closes the cursor.
        if (cursor == null) return null;

        try {
            int typeIdx = cursor.getColumnIndex("MINISTRY");
            int departmentIdx = cursor.getColumnIndex("DEPARTMENT");
            int valueIdx = cursor.getColumnIndex("VALUE");

            while (cursor.moveToNext()) {
                // VALUE is read as an int and cast to short, which keeps only the low 16 bits: 300
                // stays 300, while 70000 becomes 4464.
                result.setMinistry(cursor.getString(typeIdx)
                        , cursor.getString(departmentIdx)
                        , (short) cursor.getInt(valueIdx));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public void saveAll(Ministries ministries) {
        if (ministries == null) return;
        // Every value of MinistriesType.Ministries is visited, and each department entry becomes
        // its own INSERT passed to the inherited save; the type is stored as its toString text.
        for (MinistriesType.Ministries type : MinistriesType.Ministries.values()) {
            Map<String, Short> map = ministries.getMinistry(type);
            for (Map.Entry<String,Short> entry : map.entrySet()) {
                save(createInsertStatement(type, entry.getKey(), entry.getValue()));
            }
        }
    }

    @Override
    public void dropTable() {
        SQLiteStatement dropStatement = createDropStatement();
        executeAndClose(dropStatement);
    }

    public SQLiteStatement createInsertStatement(MinistriesType.Ministries type, String department, Short value) {

        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO MINISTRIES " +
                "(MINISTRY,DEPARTMENT,VALUE) VALUES (?1, ?2, ?3)");

        insertStatement.bindAllArgsAsStrings(new String[] {
                type.toString(),
                department,
                String.valueOf(value)});
        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement dropStatement = getDb().compileStatement("DELETE FROM MINISTRIES");
        return dropStatement;
    }
}
