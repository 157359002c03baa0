/*
 * Persists the single player country as one row of PLAYER_COUNTRY and reads it back.
 * createInsertStatement always writes the row key ID as 1 and puts the country's own id into
 * COUNTRY_ID, so findById(1) is the lookup that finds it, and it copies COUNTRY_ID back into the
 * object's id. Names pass through an apostrophe swap: written with ' replaced by *, read with *
 * replaced by '. Area and gold cost travel as text into BigInteger and BigDecimal, and the sea
 * flag travels as 1 or 0.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.LastRestartType;
import com.garvavo.modernagepremium.models.PlayerCountry;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Repository class that interacts with the SQL database
 */
public class PlayerCountryRepository extends DatabaseRepositoryImpl {

    /**
     * Return entity from the database
     **/
    @Override
    public PlayerCountry findById(int id) {
        String sql = "SELECT * FROM PLAYER_COUNTRY WHERE ID = ?";
        Cursor cursor = getCursor(sql, new String[]{String.valueOf(id)});
        // A null cursor gives null; a query that finds no row instead returns a PlayerCountry
        // holding only its default field values, because the loop body never runs.
        if (cursor == null) {
            return null;
        }
        int countryIdColumnIndex = cursor.getColumnIndex("COUNTRY_ID");
        int countryNameColumnIndex = cursor.getColumnIndex("COUNTRY_NAME");
        int capitalNameColumnIndex = cursor.getColumnIndex("CAPITAL_NAME");
        int votesColumnIndex = cursor.getColumnIndex("VOTES");
        int seaColumnIndex = cursor.getColumnIndex("SEA");
        int areaColumnIndex = cursor.getColumnIndex("AREA");
        int warnedFoodColumnIndex = cursor.getColumnIndex("WARNED_FOOD");
        int warnedTaxesColumnIndex = cursor.getColumnIndex("WARNED_TAXES");
        int warnedRatingColumnIndex = cursor.getColumnIndex("WARNED_RATING");
        int meetingsCooldownColumnIndex = cursor.getColumnIndex("MEETINGS_COOLDOWN");
        int populationGrowthColumnIndex = cursor.getColumnIndex("POPULATION_GROWTH");
        int nuclearProgramDaysLeftColumnIndex = cursor.getColumnIndex("NUCLEAR_PROGRAM_DAYS_LEFT");
        int militaryMaintenanceDaysLeftColumnIndex = cursor.getColumnIndex("MAINTENANCE_DAYS_LEFT_ARMY");
        int maintenanceGoldCostColumnIndex = cursor.getColumnIndex("MAINTENANCE_GOLD_COST");
        int lastRestartColumnIndex = cursor.getColumnIndex("LAST_RESTART_TYPE");
        int gemsColumnIndex = cursor.getColumnIndex("GEMS");
        int currentBigResearchColumnIndex = cursor.getColumnIndex("CURRENT_BIG_RESEARCH");
        int experienceColumnIndex = cursor.getColumnIndex("EXPERIENCE");
        // One object is filled by the loop; if several rows matched, each later row overwrites the
        // earlier values and the last row wins.
        PlayerCountry playerCountry = new PlayerCountry();

        while (cursor.moveToNext()) {
            // The object's id comes from COUNTRY_ID, not from the ID column that was queried;
            // createInsertStatement stores getId() in COUNTRY_ID, so the value round-trips.
            playerCountry.setId(cursor.getInt(countryIdColumnIndex));
            // Reverses the write-side swap: a stored "Cote d*Ivoire" is returned as "Cote
            // d'Ivoire".
            playerCountry.setCountryName(cursor.getString(countryNameColumnIndex).replace("*", "'"));
            playerCountry.setCapitalName(cursor.getString(capitalNameColumnIndex).replace("*", "'"));
            playerCountry.setVotes(cursor.getInt(votesColumnIndex));
            // Only a stored 1 means sea access; 0 or any other integer reads as false.
            playerCountry.setSeaAccess(cursor.getInt(seaColumnIndex) == 1);
            // Area is read as text so a value beyond the long range still parses; BigInteger
            // throws NumberFormatException on non-integer text.
            playerCountry.setArea(new BigInteger(cursor.getString(areaColumnIndex)));
            playerCountry.setWarnedFood(cursor.getInt(warnedFoodColumnIndex));
            playerCountry.setWarnedTaxes(cursor.getInt(warnedTaxesColumnIndex));
            playerCountry.setWarnedRating(cursor.getInt(warnedRatingColumnIndex));
            playerCountry.setMeetingsCooldown(cursor.getInt(meetingsCooldownColumnIndex));
            playerCountry.setPopulationGrowth(cursor.getDouble(populationGrowthColumnIndex));
            playerCountry.setNuclearProgramDaysLeft(cursor.getInt(nuclearProgramDaysLeftColumnIndex));
            playerCountry.setMaintenanceDaysLeftArmy(cursor.getInt(militaryMaintenanceDaysLeftColumnIndex));
            playerCountry.setMaintenanceGoldCost(new BigDecimal(cursor.getString(maintenanceGoldCostColumnIndex)));
            // valueOf needs the exact constant name written by String.valueOf(getLastRestart());
            // the text "null" or an unknown name throws IllegalArgumentException here.
            playerCountry.setLastRestart(LastRestartType.valueOf(cursor.getString(lastRestartColumnIndex)));
            playerCountry.setGems(cursor.getInt(gemsColumnIndex));
            String currentBigResearch = cursor.getString(currentBigResearchColumnIndex);
            // Unlike LAST_RESTART_TYPE, this text is parsed by BigResearchType.fromString rather
            // than valueOf.
            playerCountry.setCurrentResearch(BigResearchType.fromString(currentBigResearch));
            playerCountry.setExperience(cursor.getInt(experienceColumnIndex));
        }
        closeCursor(cursor);
        return playerCountry;

    }

    /**
     * Save an entity in the database
     */
    public int save(PlayerCountry playerCountry) {
        // Null input returns -1 and writes nothing.
        if (playerCountry == null) return -1;
        SQLiteStatement insertStatement = createInsertStatement(playerCountry);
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
    public SQLiteStatement createInsertStatement(PlayerCountry playerCountry) {
        // Columns and placeholders ?1 to ?20 pair up by position; the bound array below must keep
        // the same order.
        SQLiteStatement sqLiteStatement = getDb().compileStatement(
                "INSERT INTO PLAYER_COUNTRY (ID," +
                        "COUNTRY_ID," +
                        "COUNTRY_NAME, " +
                        "CAPITAL_NAME, " +
                        "POPULATION_GROWTH, " +
                        "VOTES, " +
                        "SEA, " +
                        "AREA, " +
                        "WARNED_FOOD, " +
                        "WARNED_TAXES, " +
                        "WARNED_RATING, " +
                        "MEETINGS_COOLDOWN, " +
                        "POPULATION_GROWTH, " +
                        "NUCLEAR_PROGRAM_DAYS_LEFT, " +
                        "MAINTENANCE_DAYS_LEFT_ARMY, " +
                        "MAINTENANCE_GOLD_COST, " +
                        "LAST_RESTART_TYPE, " +
                        "GEMS, " +
                        "CURRENT_BIG_RESEARCH, " +
                        "EXPERIENCE " +
                        " ) VALUES (" +
                        "?1, " +
                        "?2, " +
                        "?3, " +
                        "?4, " +
                        "?5, " +
                        "?6, " +
                        "?7, " +
                        "?8, " +
                        "?9, " +
                        "?10, " +
                        "?11, " +
                        "?12, " +
                        "?13, " +
                        "?14, " +
                        "?15, " +
                        "?16, " +
                        "?17, " +
                        "?18, " +
                        "?19, " +
                        "?20)"
        );
        // The first value is the literal "1", so every saved player country gets row key 1
        // whatever its own id, which goes second into COUNTRY_ID. Both names must be non-null,
        // since replace is called on them.
        sqLiteStatement.bindAllArgsAsStrings(new String[]{
                "1",
                String.valueOf(playerCountry.getId()),
                playerCountry.getCountryName().replace("'", "*"),
                playerCountry.getCapitalName().replace("'", "*"),
                String.valueOf(playerCountry.getPopulationGrowth()),
                String.valueOf(playerCountry.getVotes()),
                playerCountry.isSeaAccess() ? "1" : "0",
                String.valueOf(playerCountry.getArea()),
                String.valueOf(playerCountry.getWarnedFood()),
                String.valueOf(playerCountry.getWarnedTaxes()),
                String.valueOf(playerCountry.getWarnedRating()),
                String.valueOf(playerCountry.getMeetingsCooldown()),
                String.valueOf(playerCountry.getPopulationGrowth()),
                String.valueOf(playerCountry.getNuclearProgramDaysLeft()),
                String.valueOf(playerCountry.getMaintenanceDaysLeftArmy()),
                String.valueOf(playerCountry.getMaintenanceGoldCost()),
                String.valueOf(playerCountry.getLastRestart()),
                String.valueOf(playerCountry.getGems()),
                String.valueOf(playerCountry.getCurrentResearch()),
                String.valueOf(playerCountry.getExperience())
        });
        return sqLiteStatement;
    }

    /**
     * Creates dropping statement for the database, removing old data
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement(
                "DELETE FROM PLAYER_COUNTRY"
        );
    }
}
