/*
 * Loads, inserts, deletes and clears rows of the COUNTRY table, mapping each row to a Country
 * model through the cursor and statement helpers of DatabaseRepositoryImpl. Reads go through
 * getCursor, which opens a transaction that closeCursor must end. Writes compile a statement and
 * hand it to the inherited save, which runs and closes it. Clearing country data first empties the
 * tables of the repositories listed in dropTable and only then deletes the country rows.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.models.Country;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class CountryRepository extends DatabaseRepositoryImpl {
 
    /**
     * Builds one Country per row of COUNTRY. It returns null rather than an empty list when the
     * table has no rows, because getCursor has already closed the cursor and ended its transaction
     * in that case.
     */
    @Override
    public List<?> listAll() {
        List<Country> countries = new ArrayList<>();

        Cursor cursor = getCursor("SELECT * FROM COUNTRY", null);

        if (cursor == null) {
            return null;
        }
        // Column indexes are looked up once before the loop, so each row is then read by position
        // rather than by name.
        int id = cursor.getColumnIndex("ID");
        int name = cursor.getColumnIndex("NAME");
        int religion = cursor.getColumnIndex("RELIGION");
        int area = cursor.getColumnIndex("AREA");
        int population = cursor.getColumnIndex("POPULATION_GROWTH");
        int relationship = cursor.getColumnIndex("RELATIONSHIP");
        int seaAccess = cursor.getColumnIndex("SEA_ACCESS");
        int travellingDays = cursor.getColumnIndex("TRAVELLING_DAYS");
        int votes = cursor.getColumnIndex("VOTES");
        int lastUpdateDateResources = cursor.getColumnIndex("LAST_UPDATE_DATE_RESOURCES");
        int lastUpdateDateArmy = cursor.getColumnIndex("LAST_UPDATE_DATE_ARMY");
        int lastRewardGemsDate = cursor.getColumnIndex("LAST_REWARD_GEMS_DATE");
        int surrenderDemandsAmount = cursor.getColumnIndex("SURRENDER_DEMANDS");
        int robberiesPerYear = cursor.getColumnIndex("ROBBERIES");
        int upholdSovereigntyAmount = cursor.getColumnIndex("UPHOLD_AMOUNT");
        int sendAttackPerYear = cursor.getColumnIndex("SEND_ATTACK");

        while (cursor.moveToNext()) {

            Country country = new Country();
            country.setId(cursor.getInt(id));
            country.updateNameTrans();
            country.setName(cursor.getString(name));
            
            // The religion text is parsed with ReligionType.fromString. When that gives null, the
            // religion comes from CountryConstants.religions at the row's id, and that entry is
            // used as an ordinal into ReligionType.values(). The id must therefore be a valid
            // index into that array.
            if (ReligionType.fromString(cursor.getString(religion)) != null) {
                country.setReligion(ReligionType.fromString(cursor.getString(religion)));
            } else { //in case of wrong object field name or value ...
                country.setReligion(ReligionType.values()[CountryConstants.religions[country.getId()]]);
            }
            
            // AREA is read as text and parsed into a BigInteger, matching the
            // String.valueOf(getArea()) that createInsertStatement writes.
            country.setArea(new BigInteger(cursor.getString(area)));
            country.setPopulationGrowth(cursor.getInt(population));
            country.setRelationshipDB(cursor.getDouble(relationship));
            // Sea access is stored as the integer 1 or 0, so only 1 reads back as true.
            country.setSeaAccess(cursor.getInt(seaAccess) == 1);
            country.setTravellingDays(cursor.getInt(travellingDays));
            country.setVotes(cursor.getInt(votes));
            country.setLastUpdateDateResources(cursor.getString(lastUpdateDateResources));
            country.setLastUpdateDateArmy(cursor.getString(lastUpdateDateArmy));
            country.setLastRewardGemsDate(cursor.getString(lastRewardGemsDate));
            country.setSurrenderDemandsAmount(cursor.getInt(surrenderDemandsAmount));
            country.setRobberiesPerYear(cursor.getInt(robberiesPerYear));
            country.setUpholdSovereigntyAmount(cursor.getInt(upholdSovereigntyAmount));
            country.setSendAttackPerYear(cursor.getInt(sendAttackPerYear));
            countries.add(country);
        }

        // Ends the read transaction opened by getCursor; it is reached only when the cursor held
        // rows.
        closeCursor(cursor);

        return countries;
    }

    /**
     * Returns the row id from the inherited save, or -1 for a null country or a failed insert.
     */
    public int save(Country country) {
        if (country != null) {
            return save(createInsertStatement(country));
        }
        return -1;
    }

    @Override
    public void delete(int countryId) {
        deleteInTransactionById("DELETE FROM COUNTRY WHERE ID = ?", countryId);
    }

    /**
     * Empties each listed dependent table through its own repository, then deletes all COUNTRY
     * rows. The finally block closes the delete statement even if execute throws. Only rows are
     * removed; the table definitions stay.
     */
    public void dropTable() {

        new MainResourcesRepository().dropTable();
        new MilitaryResourcesRepository().dropTable();
        new FossilResourcesRepository().dropTable();
        new DomesticResourcesRepository().dropTable();
        new NuclearProgramRepository().dropTable();

        new ArmyBuildingRepository().dropTable();
        new FossilBuildingRepository().dropTable();
        new DomesticBuildingRepository().dropTable();

        new PopulationSegmentRepository().dropTable();
        new ArmyUnitRepository().dropTable();

        new TradeRatesRepository().dropTable();

        SQLiteStatement dropStatement = createDropStatement();
        try {
            dropStatement.execute();
        } finally {
            dropStatement.close();
        }
    }
    
    /**
     * Compiles an insert whose sixteen numbered placeholders follow the column list order, then
     * binds every value as text. The caller owns the returned statement and must execute and close
     * it, as save(SQLiteStatement) does. Religion is written as the enum's string form, which
     * listAll parses back with ReligionType.fromString, and sea access as 1 or 0.
     */
    public SQLiteStatement createInsertStatement(Country country) {
        SQLiteStatement p = getDb().compileStatement("INSERT INTO COUNTRY (ID,NAME, RELIGION, AREA, POPULATION_GROWTH, RELATIONSHIP, SEA_ACCESS, TRAVELLING_DAYS, VOTES, LAST_UPDATE_DATE_RESOURCES, LAST_UPDATE_DATE_ARMY, LAST_REWARD_GEMS_DATE, SURRENDER_DEMANDS, ROBBERIES, UPHOLD_AMOUNT, SEND_ATTACK  ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16)");

        p.bindAllArgsAsStrings(new String[]
                {
                        String.valueOf(country.getId()),
                        country.getName(),
                        String.valueOf(country.getReligion()),
                        String.valueOf(country.getArea()),
                        String.valueOf(country.getPopulationGrowth()),
                        String.valueOf(country.getRelationship()),
                        String.valueOf(country.isSeaAccess() ? 1 : 0),
                        String.valueOf(country.getTravellingDays()),
                        String.valueOf(country.getVotes()),
                        country.getLastUpdateDateResources(),
                        country.getLastUpdateDateArmy(),
                        country.getLastRewardGemsDate(),
                        String.valueOf(country.getSurrenderDemandsAmount()),
                        String.valueOf(country.getRobberiesPerYear()),
                        String.valueOf(country.getUpholdSovereigntyAmount()),
                        String.valueOf(country.getSendAttackPerYear())

                });

        return p;
    }

    /**
     * Despite the method name, the statement deletes all rows of COUNTRY rather than dropping the
     * table.
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM COUNTRY");
    }
}
