/*
 * Keeps each country's current religion and the days left until it may change, one RELIGION row
 * per country. load turns every row into a Religion, and save inserts one through
 * createInsertStatement and the inherited save. deleteInTransaction removes a country's rows by
 * COUNTRY_ID, and dropTable empties the table.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.models.Religion;

import java.util.ArrayList;
import java.util.List;

public class ReligionRepository extends DatabaseRepositoryImpl {

	/**
	 * Returns null when no cursor could be obtained, otherwise one Religion per row in cursor
	 * order; an empty table gives an empty list.
	 */
	public List<Religion> load() {
		List<Religion> religionList = new ArrayList<>();
		Cursor cursor = getCursor("SELECT * FROM RELIGION ", null);
		if (cursor == null) {
			return null;
		}
		int currentReligionIndex = cursor.getColumnIndex("CURRENT_RELIGION");
		int changeDaysLeftIndex = cursor.getColumnIndex("CHANGE_DAYS_LEFT");
		int countryIdIndex = cursor.getColumnIndex("COUNTRY_ID");
		while (cursor.moveToNext()) {
			Religion religion = new Religion();
			String currentReligion = cursor.getString(currentReligionIndex);
			// createInsertStatement writes a null religion as the text "null" via String.valueOf,
			// so that text is read back as no religion and the field stays unset.
			if (!currentReligion.equals("null")) {
				religion.setCurrentReligion(ReligionType.fromString(currentReligion));
			}
			religion.setDaysToReligionChange(cursor.getInt(changeDaysLeftIndex));
			religion.setCountryId(cursor.getInt(countryIdIndex));
			religionList.add(religion);
		}
		closeCursor(cursor);
		return religionList;
	}

	public int save(Religion religion) {
		if (religion == null) {
			return -1;
		}
		return save(createInsertStatement(religion));
	}

	@Override
	public void deleteInTransaction(Object object) {
		Religion religion = (Religion) object;
		deleteInTransactionById("DELETE FROM RELIGION WHERE COUNTRY_ID = ?",
				religion.getCountryId());
	}

	@Override
	public void dropTable() {
		SQLiteStatement statement = createDropStatement();
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}

	/**
	 * All three values are bound as text; a religion that is null is stored as "null", which load
	 * treats as unset.
	 */
	public SQLiteStatement createInsertStatement(Religion value) {
		SQLiteStatement statement = getDb()
				.compileStatement(
						"INSERT INTO RELIGION (CURRENT_RELIGION,CHANGE_DAYS_LEFT,COUNTRY_ID ) VALUES (?1, ?2, ?3)");
		statement.bindAllArgsAsStrings((new String[] {
				String.valueOf(value.getCurrentReligion()),
				String.valueOf(value.getDaysToReligionChange()),
				String.valueOf(value.getCountryId()), }));
		return statement;
	}

	public SQLiteStatement createDropStatement() {
		return getDb().compileStatement("DELETE FROM RELIGION");
	}

	
}
