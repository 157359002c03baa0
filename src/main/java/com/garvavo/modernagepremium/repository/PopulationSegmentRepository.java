/*
 * Stores a country's population split into typed segments, one POPULATION_SEGMENT row per segment
 * with its count, country id and type. saveAll turns each segment into an insert via
 * createInsertStatement and hands the whole batch to the inherited saveAllSQL; listAll reads back
 * the segments matching one column value. dropTable clears the segments of every country at once.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.models.PopulationSegment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Repository class that interacts with the SQL database
 */
public class PopulationSegmentRepository extends DatabaseRepositoryImpl {

    /**
     * List all entities from the database
     **/
    @Override
    public List<PopulationSegment> listAll(String columnName, int countryId) {
        List<PopulationSegment> populationSegments = new ArrayList<>();
        // The column name is placed into the SQL text while the id is a bound parameter, so
        // columnName must be a real column of the table; listAll("COUNTRY_ID", 3) runs SELECT *
        // FROM POPULATION_SEGMENT WHERE COUNTRY_ID = ? with 3 bound.
        String sql = "SELECT * FROM POPULATION_SEGMENT WHERE " + columnName + " = ?";
        Cursor cursor = getCursor(sql, new String[]{String.valueOf(countryId)});
        if (cursor == null) {
            return null;
        }
        int countColumnIndex = cursor.getColumnIndex("COUNT");
        int typeColumnIndex = cursor.getColumnIndex("TYPE");

        while (cursor.moveToNext()) {
            PopulationSegment populationSegment = new PopulationSegment();
            populationSegment.setCount(new BigDecimal(cursor.getString(countColumnIndex)));
            // The country id is taken from the argument rather than the row, so each returned
            // segment carries the value passed in.
            populationSegment.setCountryId(countryId);
            populationSegment.setType(PopulationSegmentType.valueOf(cursor.getString(typeColumnIndex)));
            populationSegments.add(populationSegment);
        }
        closeCursor(cursor);
        return populationSegments;
    }

    /**
     * Save all entities in the database
     */
    public void saveAll(List<PopulationSegment> populationSegments) {
        // A null list writes nothing; an empty list passes an empty batch to saveAllSQL.
        if (populationSegments == null) return;
        // All statements are compiled before any is run, so the batch is handed to saveAllSQL in
        // one piece.
        final List<SQLiteStatement> sqLiteStatements = new ArrayList<>();
        for (PopulationSegment populationSegment : populationSegments) {
            sqLiteStatements.add(createInsertStatement(populationSegment));
        }
        this.saveAllSQL(sqLiteStatements);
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
    public SQLiteStatement createInsertStatement(PopulationSegment populationSegment) {
        SQLiteStatement sqLiteStatement = getDb().compileStatement(
                "INSERT INTO POPULATION_SEGMENT (COUNT," +
                        "COUNTRY_ID," +
                        "TYPE " +
                        ") VALUES (" +
                        "?1, ?2, ?3)"
        );
        // The count is bound as BigDecimal text, so 1500.5 becomes "1500.5", which listAll parses
        // back into an equal BigDecimal.
        sqLiteStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(populationSegment.getCount()),
                String.valueOf(populationSegment.getCountryId()),
                String.valueOf(populationSegment.getType())
        });
        return sqLiteStatement;
    }

    /**
     * Creates dropping statement for the database, removing old data
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement(
                "DELETE FROM POPULATION_SEGMENT"
        );
    }

}
