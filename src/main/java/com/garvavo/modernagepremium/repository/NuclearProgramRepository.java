package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.NuclearProgram;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Repository class that interacts with the SQL database
 */
public class NuclearProgramRepository extends DatabaseRepositoryImpl {

    /**
     * List all entities from the database
     **/
    @Override
    public List<NuclearProgram> listAll() {
        // Returns null when there is no cursor, and an empty list when the table has no rows.
        List<NuclearProgram> nuclearPrograms = new ArrayList<>();
        String sql = "SELECT * FROM NUCLEAR_PROGRAM";
        Cursor cursor = getCursor(sql, null);
        if (cursor == null) {
            return null;
        }

        int countryIdColumnIndex = cursor.getColumnIndex("COUNTRY_ID");
        int nuclearProgramStatusColumnIndex = cursor.getColumnIndex("NUCLEAR_PROGRAM_STATUS");
        int mbrColumnIndex = cursor.getColumnIndex("MBR");

        while (cursor.moveToNext()) {
            NuclearProgram nuclearProgram = new NuclearProgram();
            nuclearProgram.setCountryId(cursor.getInt(countryIdColumnIndex));
            // Status and MBR are read as strings, so the stored decimal value reaches the
            // BigDecimal in full. A stored "12.7" comes back as 12.7.
            nuclearProgram.setNuclearProgramStatus(new BigDecimal(cursor.getString(nuclearProgramStatusColumnIndex)));
            nuclearProgram.setMbr(new BigDecimal(cursor.getString(mbrColumnIndex)));
            nuclearPrograms.add(nuclearProgram);
        }
        closeCursor(cursor);
        return nuclearPrograms;
    }

    /**
     * Return specific entity from the database
     **/
    @Override
    public NuclearProgram findById(int countryId) {
        // Only the first matching row is used.
        String sql = "SELECT * FROM NUCLEAR_PROGRAM WHERE COUNTRY_ID = ?";
        Cursor cursor = getCursor(sql, new String[]{String.valueOf(countryId)});
        if (cursor == null) {
            return null;
        }

        int nuclearProgramStatusColumnIndex = cursor.getColumnIndex("NUCLEAR_PROGRAM_STATUS");
        int mbrColumnIndex = cursor.getColumnIndex("MBR");
        NuclearProgram nuclearProgram = new NuclearProgram();

        cursor.moveToNext();
        // countryId is taken from the argument, not from the row.
        nuclearProgram.setCountryId(countryId);
        nuclearProgram.setNuclearProgramStatus(new BigDecimal(cursor.getString(nuclearProgramStatusColumnIndex)));
        nuclearProgram.setMbr(new BigDecimal(cursor.getString(mbrColumnIndex)));
        closeCursor(cursor);
        return nuclearProgram;
    }

    /**
     * Save an entity in the database
     */
    public int save(NuclearProgram nuclearProgram) {
        // A null entity returns -1 without touching the database.
        if (nuclearProgram == null) return -1;
        SQLiteStatement insertStatement = createInsertStatement(nuclearProgram);
        return this.save(insertStatement);
    }

    /**
     * Remove a specific entity from the database within a transaction
     */
    @Override
    public void deleteInTransaction(Object entity) {
        // The cast throws ClassCastException for any other type. Every row of that country is
        // deleted.
        NuclearProgram nuclearProgram = (NuclearProgram) entity;
        String sql = "DELETE FROM NUCLEAR_PROGRAM WHERE COUNTRY_ID = ?";
        deleteInTransactionById(sql, nuclearProgram.getCountryId());
    }

    /**
     * Remove the entity of the given country from the database
     */
    @Override
    public void delete(int countryId) {
        String sql = "DELETE FROM NUCLEAR_PROGRAM WHERE COUNTRY_ID = ?";
        // Uses the same transactional delete by COUNTRY_ID as deleteInTransaction.
        this.deleteInTransactionById(sql, countryId);
    }

    /**
     * Delete all rows from the table
     */
    @Override
    public void dropTable() {
        SQLiteStatement statement = this.createDropStatement();
        try {
            statement.execute();
        } finally {
            statement.close();
        }
    }

    /**
     * Creates inserting statement for the database
     */
    public SQLiteStatement createInsertStatement(NuclearProgram nuclearProgram) {
        SQLiteStatement sqLiteStatement = getDb().compileStatement(
                "INSERT INTO NUCLEAR_PROGRAM (COUNTRY_ID," +
                        "NUCLEAR_PROGRAM_STATUS," +
                        "MBR" +
                        ") VALUES (" +
                        "?1, " +
                        "?2, " +
                        "?3)"
        );
        // BigDecimal values are stored as their string form, in the same order as the column list.
        sqLiteStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(nuclearProgram.getCountryId()),
                String.valueOf(nuclearProgram.getNuclearProgramStatus()),
                String.valueOf(nuclearProgram.getMbr())
        });
        return sqLiteStatement;
    }

    /**
     * Creates dropping statement for the database, removing old data
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement(
                "DELETE FROM NUCLEAR_PROGRAM"
        );
    }
}
