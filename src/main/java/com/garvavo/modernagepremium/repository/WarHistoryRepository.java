/*
 * Keeps war records in WARS_HISTORY, each an invader id, a target id and a date text. listAll
 * rebuilds WarHistory objects from every row, save inserts one record, and delete removes records
 * by exact date text, so a date passed to delete must be written the way save stored it.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.WarHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Wars of the last year in WARS_HISTORY. Records are deleted by their date text.
 */
public class WarHistoryRepository extends DatabaseRepositoryImpl {

    @Override
    public List<WarHistory> listAll() {
        Cursor cursor = getCursor("SELECT * FROM WARS_HISTORY", null);
        if (cursor == null) {
            return null;
        }
        List<WarHistory> list = new ArrayList<>();
        // Column indexes are found once and reused for every row.
        int invaderIndex = cursor.getColumnIndex("INVADER_ID");
        int targetIndex = cursor.getColumnIndex("TARGET_ID");
        int dateIndex = cursor.getColumnIndex("DATE");
        while (cursor.moveToNext()) {
            list.add(new WarHistory(cursor.getInt(invaderIndex), cursor.getInt(targetIndex), cursor.getString(dateIndex)));
        }
        closeCursor(cursor);
        return list;
    }

    public int save(WarHistory history) {
        if (history == null) {
            return -1;
        }
        return save(createInsertStatement(history));
    }

    /**
     * Deletes every record of that date.
     */
    public void delete(String date) {
        // The match is on the exact text, so the same date written in another format removes
        // nothing.
        deleteInTransactionByString("DELETE FROM WARS_HISTORY WHERE DATE = ?", date);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(WarHistory history) {
        // All three values are bound as text, in the order of the column list.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO WARS_HISTORY (INVADER_ID,TARGET_ID,DATE) VALUES (?1, ?2, ?3)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(history.getInvaderId()),
                String.valueOf(history.getTargetId()),
                String.valueOf(history.getDate())
        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM WARS_HISTORY");
    }
}
