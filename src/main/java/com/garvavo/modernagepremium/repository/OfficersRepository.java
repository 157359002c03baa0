/*
 * Stores and reloads the officer list through the OFFICERS table, one row per officer holding its
 * type name and rank. save compiles an insert for one officer and passes it to the inherited save;
 * loadAll rebuilds every row into a new Officer. dropTable empties the table with the statement
 * from createDropStatement.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.models.Officer;

import java.util.ArrayList;

/**
 * Repository class that interacts with the SQL database
 */
public class OfficersRepository extends DatabaseRepositoryImpl {

    /**
     * Load all entities from the database
     */
    public ArrayList<Officer> loadAll() {
        ArrayList<Officer> officers = new ArrayList<>();
        String sql = "SELECT * FROM OFFICERS ";
        Cursor cursor = getCursor(sql, null);
        // A null cursor gives null rather than an empty list, so callers must check before
        // iterating.
        if (cursor == null) {
            return null;
        }
        // The finally block closes the cursor even if valueOf rejects a stored type name.
        try {
            int officerTypeColumnIndex = cursor.getColumnIndex("OFFICER_TYPE");
            int officerRankColumnIndex = cursor.getColumnIndex("OFFICER_RANK");

            while (cursor.moveToNext()) {
                Officer officer = new Officer();
                String typeString = cursor.getString(officerTypeColumnIndex);
                int rank = cursor.getInt(officerRankColumnIndex);
                // The text "null" means no type was stored; the officer keeps its default type and
                // only the rank is set.
                if (!typeString.equals("null")) {
                    OfficerType type = OfficerType.valueOf(typeString);
                    officer.setOfficerType(type);
                }
                officer.setOfficerRank(rank);
                officers.add(officer);
            }
        } finally {
            closeCursor(cursor);
        }
        return officers;
    }

    /**
     * Save an entity in the database
     */
    public int save(Officer officer) {
        // Null input returns -1 and writes nothing.
        if (officer == null) return -1;
        SQLiteStatement insertStatement = createInsertStatement(officer);
        return this.save(insertStatement);
    }

    /**
     * Delete all rows from the table
     */
    @Override
    public void dropTable() {
        SQLiteStatement statement = this.createDropStatement();
        executeAndClose(statement);
    }

    /**
     * Creates inserting statement for the database
     */
    public SQLiteStatement createInsertStatement(Officer officer) {
        SQLiteStatement sqLiteStatement = getDb().compileStatement(
                "INSERT INTO OFFICERS (OFFICER_TYPE," +
                        "OFFICER_RANK " +
                        ") VALUES (" +
                        "?1, ?2)"
        );
        // The type is bound through toString, so the officer must have a type set; a null type
        // throws NullPointerException here before the insert is returned.
        sqLiteStatement.bindAllArgsAsStrings(new String[]{
                officer.getOfficerType().toString(),
                String.valueOf(officer.getOfficerRank())
        });
        return sqLiteStatement;
    }

    /**
     * Creates dropping statement for the database, removing old data
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement(
                "DELETE FROM OFFICERS"
        );
    }


}
