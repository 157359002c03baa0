/*
 * Persists storage buildings in STORAGES, one row per storage with its type, level and days left
 * to upgrade. loadAll maps every row to a Storage, save appends a row built by
 * createInsertStatement through the inherited save, and dropTable deletes every row.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.models.Storage;

import java.util.ArrayList;

public class StoragesRepository extends DatabaseRepositoryImpl {

    /**
     * Returns null when no cursor was obtained, otherwise one Storage per row, with an empty list
     * for an empty table. The finally block closes the cursor even when StorageType.valueOf throws
     * on an unknown name.
     */
    public ArrayList<Storage> loadAll() {
        ArrayList<Storage> list = new ArrayList<>();
        Cursor cursor = getCursor("SELECT * FROM STORAGES ", null);
        if (cursor == null) {
            return null;
        }
        try {
            final int storageType = cursor.getColumnIndex("STORAGE_TYPE");
            final int storageLevel = cursor.getColumnIndex("STORAGE_LEVEL");
            final int daysToUpgrade = cursor.getColumnIndex("DAYS_TO_UPGRADE");

            Storage storage;
            while (cursor.moveToNext()) {
                storage = new Storage();
                String type = cursor.getString(storageType);
                int level = cursor.getInt(storageLevel);
                int days = cursor.getInt(daysToUpgrade);

                // A type stored as the text "null" leaves the storage type unset instead of
                // failing in valueOf.
                if (!type.equals("null")) {
                    storage.setStorageType(StorageType.valueOf(type));
                }
                storage.setStorageLevel(level);
                storage.setDaysToUpgrade(days);
                list.add(storage);
            }
        } finally {

            closeCursor(cursor);
        }

        return list;
    }

    /**
     * Returns -1 for null, otherwise the inherited save's result.
     */
    public int save(Storage country) {
        if (country == null) {
            return -1;
        }
        return save(createInsertStatement(country));
    }

    @Override
    public void dropTable() {
        SQLiteStatement statement = createDropStatement();
        executeAndClose(statement);
    }

    /**
     * The storage type is written with toString, so a Storage must have its type set before
     * saving, and loadAll reads it back with valueOf, which needs toString to yield the constant's
     * name. Level and days are bound as text.
     */
    public SQLiteStatement createInsertStatement(Storage value) {
        SQLiteStatement statement = getDb()
                .compileStatement(
                        "INSERT INTO STORAGES (STORAGE_TYPE,STORAGE_LEVEL,DAYS_TO_UPGRADE ) VALUES (?1, ?2, ?3)");
        statement.bindAllArgsAsStrings((new String[]{value.getStorageType().toString(),
                String.valueOf(value.getStorageLevel()),String.valueOf(value.getDaysToUpgrade()) }));
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM STORAGES");
    }
}
