/*
 * Runs DatabaseHelper.onUpgrade on in-memory databases. One test builds a version-10 table holding
 * one row, upgrades it, and expects a new DAYS_TO_HELP column, the row kept and 10 stored under
 * LastUpdateDBVersion in the engine's shared preferences. The other upgrades a fresh schema from
 * version 1 and expects exactly the tables and columns of a fresh install.
 */
package com.garvavo.modernagepremium.repository;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavo.modernagepremium.controllers.GameEngineController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperUpgradeTest {

    private Context context;
    private DatabaseHelper helper;

    @Before
    public void openHelper() {
        context = RuntimeEnvironment.getApplication();
        // The context is bound to the game engine before the helper is taken, and the shared
        // preferences checked later are read through the engine.
        GameEngineController.bindContext(context);
        helper = DatabaseHelper.getInstance();
    }

    @Test
    public void aSaveOfVersion10GetsItsNewColumnAndKeepsItsRows() {
        // SQLiteDatabase.create(null) opens an in-memory database, so the upgrade never touches
        // the game's own database file.
        SQLiteDatabase save = SQLiteDatabase.create(null);
        save.execSQL("CREATE TABLE ANNEXED_COUNTRIES (ID INTEGER PRIMARY KEY AUTOINCREMENT, COUNTRY_ID INTEGER)");
        save.execSQL("INSERT INTO ANNEXED_COUNTRIES (COUNTRY_ID) VALUES (4)");

        helper.onUpgrade(save, 10, DatabaseHelper.getDataBaseVersion(context));

        Cursor cursor = save.rawQuery("SELECT COUNTRY_ID, DAYS_TO_HELP FROM ANNEXED_COUNTRIES", null);
        cursor.moveToFirst();
        assertEquals(4, cursor.getInt(0));
        // The row that existed before the column was added reads 0 in it.
        assertEquals(0, cursor.getInt(1));
        cursor.close();
        assertEquals(10, GameEngineController.getShared().getInt("LastUpdateDBVersion", -1));
    }

    @Test
    public void everyStepFromVersion1AddsOnlyWhatAFreshInstallHas() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        helper.onCreate(db);
        // A snapshot of a fresh install's tables and columns, which the upgraded schema must match
        // exactly.
        Map<String, Set<String>> fresh = columns(db);
        // step 6 creates these two without a guard, as a save of version 1 lacks them
        db.execSQL("DROP TABLE MINISTRIES_STATISTIC");
        db.execSQL("DROP TABLE IDEOLOGY");

        helper.onUpgrade(db, 1, DatabaseHelper.getDataBaseVersion(context));

        assertEquals(fresh, columns(db));
    }

    /**
     * Maps each table to its column names. TreeMap and TreeSet make the comparison ignore creation
     * order, and internal sqlite_ tables and android_metadata are left out.
     */
    private static Map<String, Set<String>> columns(SQLiteDatabase db) {
        Map<String, Set<String>> tables = new TreeMap<>();
        Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%'"
                + " AND name != 'android_metadata'", null);
        while (names.moveToNext()) {
            Set<String> columns = new TreeSet<>();
            Cursor info = db.rawQuery("PRAGMA table_info(" + names.getString(0) + ")", null);
            while (info.moveToNext()) {
                columns.add(info.getString(info.getColumnIndexOrThrow("name")));
            }
            info.close();
            tables.put(names.getString(0), columns);
        }
        names.close();
        return tables;
    }
}
