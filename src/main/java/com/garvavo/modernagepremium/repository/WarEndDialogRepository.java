/*
 * Keeps the single war end record of WAR_END_DIALOG. save writes it with INSERT OR REPLACE under
 * the fixed id WarEndDialogItem.ROW_ID, and findById reads a row by id back into a
 * WarEndDialogItem. The IS_CLOSE flag is stored as 1 or 0.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.WarEndDialogItem;

/**
 * The war end record in WAR_END_DIALOG (a single row, ID 1).
 */
public class WarEndDialogRepository extends DatabaseRepositoryImpl {

    /**
     * The record with this row id, or null when there is none.
     */
    @Override
    public WarEndDialogItem findById(int id) {
        Cursor cursor = getCursor("SELECT * FROM WAR_END_DIALOG WHERE ID = ?", new String[]{String.valueOf(id)});
        if (cursor == null) {
            return null;
        }
        // Reads the first matching row; its fields map one to one onto the columns that
        // createInsertStatement writes.
        cursor.moveToFirst();
        WarEndDialogItem item = new WarEndDialogItem();
        item.setDaysReturn(cursor.getInt(cursor.getColumnIndex("DAYS_RETURN")));
        item.setGemsReward(cursor.getInt(cursor.getColumnIndex("GEMS_REWARD")));
        item.setCountryId(cursor.getInt(cursor.getColumnIndex("COUNTRY_ID")));
        item.setInvasionId(cursor.getInt(cursor.getColumnIndex("INVASION_ID")));
        item.setWarId(cursor.getInt(cursor.getColumnIndex("WAR_ID")));
        // Only 1 reads as closed; 0 and any other stored number read as open.
        item.setClose(cursor.getInt(cursor.getColumnIndex("IS_CLOSE")) == 1);
        item.setMessageId(cursor.getInt(cursor.getColumnIndex("MESSAGE_ID")));
        closeCursor(cursor);
        return item;
    }

    /**
     * Stores the record as row ID 1, the row its update string writes to.
     */
    public int save(WarEndDialogItem item) {
        if (item == null) {
            return -1;
        }
        return save(createInsertStatement(item));
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(WarEndDialogItem item) {
        // ID is bound to ROW_ID rather than taken from the item, so each save targets the same
        // row; on a conflict over ID, OR REPLACE deletes the old row before inserting instead of
        // failing.
        SQLiteStatement statement = getDb().compileStatement("INSERT OR REPLACE INTO WAR_END_DIALOG (ID,DAYS_RETURN,GEMS_REWARD," +
                "COUNTRY_ID,INVASION_ID,WAR_ID,IS_CLOSE,MESSAGE_ID) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(WarEndDialogItem.ROW_ID),
                String.valueOf(item.getDaysReturn()),
                String.valueOf(item.getGemsReward()),
                String.valueOf(item.getCountryId()),
                String.valueOf(item.getInvasionId()),
                String.valueOf(item.getWarId()),
                String.valueOf(item.isClose() ? 1 : 0),
                String.valueOf(item.getMessageId())
        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        // Empties the table and keeps its schema.
        return getDb().compileStatement("DELETE FROM WAR_END_DIALOG");
    }
}
