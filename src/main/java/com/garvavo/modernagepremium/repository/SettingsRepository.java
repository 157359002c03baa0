/*
 * Holds app settings in the SETTINGS table: a show-rate value, the last rate time and a tutorial
 * step. load builds a Settings from the first row. save inserts one row inside its own transaction
 * instead of using the inherited save, and returns the new row id.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.Settings;
import com.garvavo.modernagepremium.utils.KievanLog;

public class SettingsRepository extends DatabaseRepositoryImpl {

	/**
	 * Returns null when no cursor was obtained; moveToFirst positions on the first row, which must
	 * exist for the reads that follow.
	 */
	public Settings load() throws SQLException {
		Cursor cursor = getCursor("SELECT * FROM SETTINGS", null);
		if (cursor == null) {
			return null;
		}
		int showRateIndex = cursor.getColumnIndex("SHOW_RATE");
		int lastRateTimeIndex = cursor.getColumnIndex("LAST_RATE_TIME");
        int tutorialStepIndex = cursor.getColumnIndex("TUTORIAL_STEP");
		cursor.moveToFirst();
		Settings settings = new Settings(cursor.getInt(showRateIndex), cursor.getString(lastRateTimeIndex),cursor.getInt(tutorialStepIndex));
		closeCursor(cursor);
		return settings;
	}
	
	/**
	 * Compiles the insert first, then runs it only while the database is open; a closed database
	 * or an SQLException both give -1, and the statement is closed in either case. The transaction
	 * is marked successful and ended only if the database is still open at that point. The row id
	 * from executeInsert is narrowed to int.
	 */
	public int save(Settings settings) {
		SQLiteStatement statement = createInsertStatement(settings);
		int id = -1;
		if (getDb().isOpen()) {
			getDb().beginTransaction();
			try {
				id = (int) statement.executeInsert();
				if (getDb().isOpen()) {
					getDb().setTransactionSuccessful();
				}
			} catch (SQLException e) {
				KievanLog.main("SQL: SettingsRepository -> " + e.getMessage());
				KievanLog.error(e.getMessage());
				id = -1;
			} finally {
				if (getDb().isOpen()) {
					getDb().endTransaction();
				}
			}
		}
		statement.close();
		return id;
	}

	@Override
	public void dropTable() {
		SQLiteStatement statement = createDropStatement();
		executeAndClose(statement);
	}

	/**
	 * Values are bound with their own types rather than as text. bindString throws
	 * IllegalArgumentException when the last rate time is null.
	 */
	public SQLiteStatement createInsertStatement(Settings value) {
		SQLiteStatement statement = getDb()
				.compileStatement(
						"INSERT INTO SETTINGS (SHOW_RATE,LAST_RATE_TIME,TUTORIAL_STEP ) VALUES (?1, ?2, ?3)");
		statement.bindLong(1, value.getShowRate());
		statement.bindString(2, value.getLastRateTime());
		statement.bindLong(3, value.getTutorialStep());
		return statement;
	}

	public SQLiteStatement createDropStatement() {
		return getDb().compileStatement("DELETE FROM SETTINGS");
	}
	
}
