/*
 * Keeps the PARTY table in step with Party objects, one row per party holding its type name and
 * days left. Inserts bind both values as text through createInsertStatement and the inherited
 * save; loadAll reads every row back, leaving the type null where the text "null" was stored.
 * deleteInTransaction removes rows by type inside its own transaction, and dropTable empties the
 * table.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.models.Party;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.util.ArrayList;

/**
 * Repository class that interacts with the SQL database
 */
public class PartyRepository extends DatabaseRepositoryImpl {

    /**
     * Load all entities from the database
     */
    public ArrayList<Party> loadAll() {
        ArrayList<Party> parties = new ArrayList<>();

        String sql = "SELECT * FROM PARTY";
        Cursor cursor = getCursor(sql, null);
        // A null cursor yields null rather than an empty list.
        if (cursor == null) {
            return null;
        }
        try {
            int typeColumnIndex = cursor.getColumnIndex("TYPE");
            int daysLeftColumnIndex = cursor.getColumnIndex("DAYS_LEFT");

            while (cursor.moveToNext()) {
                // Starts with a null type and zero days, so a row whose type is "null" still
                // produces a usable Party.
                Party party = new Party(null, 0);
                String typeString = cursor.getString(typeColumnIndex);
                int daysLeft = cursor.getInt(daysLeftColumnIndex);

                if (!typeString.equals("null")) {
                    PartyType type = PartyType.valueOf(typeString);
                    party.setType(type);
                }

                party.setDaysleft(daysLeft);
                parties.add(party);
            }
        } finally {
            // Closed in finally so a valueOf failure on an unknown type name does not leave the
            // cursor open.
            closeCursor(cursor);
        }
        return parties;
    }

    /**
     * Save an entity in the database
     */
    public int save(Party party) {
        if (party == null) return -1;
        SQLiteStatement insertStatement = createInsertStatement(party);
        return this.save(insertStatement);
    }

    /**
     * Remove a specific entity from the database within a transaction
     */
    @Override
    public void deleteInTransaction(Object entity) {
        Party party = (Party) entity;
        // Rows are matched by type, not by any id, so every row with this type is deleted; a null
        // type becomes the text "null" and matches rows saved with no type.
        PartyType partyType = party.getType();

        // The delete runs inside a transaction: setTransactionSuccessful is reached only if the
        // statement does not throw, and endTransaction in finally commits in that case or rolls
        // back otherwise.
        getDb().beginTransaction();
        try {
            SQLiteStatement deleteStatement = getDb().compileStatement(
                    "DELETE FROM PARTY " +
                            "WHERE TYPE = ?");
            deleteStatement.bindString(1, String.valueOf(partyType));
            executeAndClose(deleteStatement);
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            KievanLog.main("SQL: PartyRepository -> " + e.getMessage());
            KievanLog.error(e.getMessage());
        } finally {
            getDb().endTransaction();
        }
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
    public SQLiteStatement createInsertStatement(Party party) {
        SQLiteStatement sqLiteStatement = getDb().compileStatement(
                "INSERT INTO PARTY (TYPE," +
                        "DAYS_LEFT " +
                        ") VALUES (" +
                        "?1, ?2)"
        );
        sqLiteStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(party.getType()),
                String.valueOf(party.getDaysleft())
        });
        return sqLiteStatement;
    }

    /**
     * Creates dropping statement for the database, removing old data
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement(
                "DELETE FROM PARTY"
        );
    }

}
