/*
 * Persists one MilitaryResources record per country in MILITARY_RESOURCES, keyed by COUNTRY_ID.
 * Six production switches are stored as 1 or 0, and six stock amounts are stored as the text of a
 * BigDecimal. findById and listAll turn them back by comparing to 1 and by calling new
 * BigDecimal(String). save builds its INSERT through createInsertStatement, deleteInTransaction
 * removes the rows of one country, and dropTable empties the table.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.MilitaryResources;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MilitaryResourcesRepository extends DatabaseRepositoryImpl {

    public MilitaryResourcesRepository() {}

    /**
     * Returns -1 for null without compiling anything; otherwise returns the result of the
     * inherited save(SQLiteStatement).
     */
    public int save(MilitaryResources militaryResources) {
        if(militaryResources == null) return -1;
        SQLiteStatement insertStatement =createInsertStatement(militaryResources);
        return save(insertStatement);
    }

    @Override
    public void deleteInTransaction(Object militaryResources) {
        String sql = "DELETE FROM MILITARY_RESOURCES WHERE COUNTRY_ID = ?";
        deleteInTransactionById(sql, ((MilitaryResources) militaryResources).getCountryId());
    }

    @Override
    public void dropTable() {
        // Empties the table with DELETE rather than dropping it, and closes the compiled statement
        // after it runs.
        SQLiteStatement dropStatement = createDropStatement();
        dropStatement.execute();
        dropStatement.close();
    }


    @Override
    public MilitaryResources findById(int id) {
        // Reads the first row whose COUNTRY_ID equals id; only that row is used, even if more rows
        // match.
        String sql = "SELECT * FROM MILITARY_RESOURCES WHERE COUNTRY_ID = ?";
        Cursor cursor = getCursor(sql, new String[]{String.valueOf(id)});
        if (cursor == null) {
            return null;
        }
        int produceBowsIdx = cursor.getColumnIndex("IS_PRODUCE_BOWS");
        int produceHelmetsIdx = cursor.getColumnIndex("IS_PRODUCE_HELMETS");
        int produceShieldsIdx = cursor.getColumnIndex("IS_PRODUCE_SHIELDS");
        int produceShipsIdx = cursor.getColumnIndex("IS_PRODUCE_SHIPS");
        int produceSpearsIdx = cursor.getColumnIndex("IS_PRODUCE_SPEARS");
        int produceSwordsIdx = cursor.getColumnIndex("IS_PRODUCE_SWORDS");
        int bowsIdx = cursor.getColumnIndex("BOWS");
        int helmetsIdx = cursor.getColumnIndex("HELMETS");
        int shieldsIdx = cursor.getColumnIndex("SHIELDS");
        int shipsIdx = cursor.getColumnIndex("SHIPS");
        int spearsIdx = cursor.getColumnIndex("SPEARS");
        int swordsIdx = cursor.getColumnIndex("SWORDS");

        // The cursor starts before the first row, so this single moveToNext positions it on the
        // row read below.
        cursor.moveToNext();
        MilitaryResources result = new MilitaryResources();
        // The country id comes from the argument, not from a column, so the index of COUNTRY_ID is
        // not looked up here.
        result.setCountryId(id);
        // Only a stored 1 reads as true; 0 or any other number reads as false.
        result.setProduceBows(cursor.getInt(produceBowsIdx) == 1);
        result.setProduceHelmets(cursor.getInt(produceHelmetsIdx) == 1);
        result.setProduceShields(cursor.getInt(produceShieldsIdx) == 1);
        result.setProduceShips(cursor.getInt(produceShipsIdx) == 1);
        result.setProduceSpears(cursor.getInt(produceSpearsIdx) == 1);
        result.setProduceSwords(cursor.getInt(produceSwordsIdx) == 1);

        // Amounts are read as text and parsed with new BigDecimal(String); text that is not a
        // decimal number throws NumberFormatException.
        result.setBows(new BigDecimal(cursor.getString(bowsIdx)));
        result.setHelmets(new BigDecimal(cursor.getString(helmetsIdx)));
        result.setShields(new BigDecimal(cursor.getString(shieldsIdx)));
        result.setShips(new BigDecimal(cursor.getString(shipsIdx)));
        result.setSpears(new BigDecimal(cursor.getString(spearsIdx)));
        result.setSwords(new BigDecimal(cursor.getString(swordsIdx)));

        closeCursor(cursor);
        return result;
    }

    @Override
    public List<MilitaryResources> listAll() {
        List<MilitaryResources> result = new ArrayList<MilitaryResources>();
        String sql = "SELECT * FROM MILITARY_RESOURCES";
        Cursor cursor = getCursor(sql, null);
        // A null cursor yields null, and an empty table yields an empty list.
        if (cursor == null) {
            return null;
        }
        // Unlike findById, this method reads the country id from each row.
        int countryIdIndex = cursor.getColumnIndex("COUNTRY_ID");
        int produceBowsIdx = cursor.getColumnIndex("IS_PRODUCE_BOWS");
        int produceHelmetsIdx = cursor.getColumnIndex("IS_PRODUCE_HELMETS");
        int produceShieldsIdx = cursor.getColumnIndex("IS_PRODUCE_SHIELDS");
        int produceShipsIdx = cursor.getColumnIndex("IS_PRODUCE_SHIPS");
        int produceSpearsIdx = cursor.getColumnIndex("IS_PRODUCE_SPEARS");
        int produceSwordsIdx = cursor.getColumnIndex("IS_PRODUCE_SWORDS");
        int bowsIdx = cursor.getColumnIndex("BOWS");
        int helmetsIdx = cursor.getColumnIndex("HELMETS");
        int shieldsIdx = cursor.getColumnIndex("SHIELDS");
        int shipsIdx = cursor.getColumnIndex("SHIPS");
        int spearsIdx = cursor.getColumnIndex("SPEARS");
        int swordsIdx = cursor.getColumnIndex("SWORDS");

        // One MilitaryResources object is built per row, using the same 1-means-true and
        // BigDecimal-from-text conversions as findById.
        while (cursor.moveToNext()) {
            MilitaryResources resources = new MilitaryResources();
            resources.setCountryId(cursor.getInt(countryIdIndex));
            resources.setProduceBows(cursor.getInt(produceBowsIdx) ==1);
            resources.setProduceHelmets(cursor.getInt(produceHelmetsIdx) ==1);
            resources.setProduceShields(cursor.getInt(produceShieldsIdx) ==1);
            resources.setProduceShips(cursor.getInt(produceShipsIdx) ==1);
            resources.setProduceSpears(cursor.getInt(produceSpearsIdx) ==1);
            resources.setProduceSwords(cursor.getInt(produceSwordsIdx) ==1);

            resources.setBows(new BigDecimal(cursor.getString(bowsIdx)));
            resources.setHelmets(new BigDecimal(cursor.getString(helmetsIdx)));
            resources.setShields(new BigDecimal(cursor.getString(shieldsIdx)));
            resources.setShips(new BigDecimal(cursor.getString(shipsIdx)));
            resources.setSpears(new BigDecimal(cursor.getString(spearsIdx)));
            resources.setSwords(new BigDecimal(cursor.getString(swordsIdx)));

            result.add(resources);
        }
        closeCursor(cursor);
        return result;
    }
    public SQLiteStatement createInsertStatement(MilitaryResources militaryResources) {
        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO MILITARY_RESOURCES " +
                "(COUNTRY_ID,BOWS,HELMETS,IS_PRODUCE_BOWS,IS_PRODUCE_HELMETS,IS_PRODUCE_SHIELDS," +
                "IS_PRODUCE_SHIPS,IS_PRODUCE_SPEARS,IS_PRODUCE_SWORDS,SHIELDS,SHIPS,SPEARS,SWORDS ) " +
                "VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13)");

        // Values are bound in the order of the column list above, which is not the order of the
        // model's fields. COUNTRY_ID comes first, then BOWS and HELMETS, then the six flags, then
        // SHIELDS, SHIPS, SPEARS and SWORDS. Each flag becomes "1" or "0", and each amount is the
        // String.valueOf of its value.
        insertStatement.bindAllArgsAsStrings(new String[] {
                String.valueOf(militaryResources.getCountryId()),
                String.valueOf(militaryResources.getBows()),
                String.valueOf(militaryResources.getHelmets()),
                String.valueOf(militaryResources.isProduceBows() ? 1 : 0),
                String.valueOf(militaryResources.isProduceHelmets() ? 1 : 0),
                String.valueOf(militaryResources.isProduceShields() ? 1 : 0),
                String.valueOf(militaryResources.isProduceShips() ? 1 : 0),
                String.valueOf(militaryResources.isProduceSpears() ? 1 : 0),
                String.valueOf(militaryResources.isProduceSwords() ? 1 : 0),
                String.valueOf(militaryResources.getShields()),
                String.valueOf(militaryResources.getShips()),
                String.valueOf(militaryResources.getSpears()),
                String.valueOf(militaryResources.getSwords())});
        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        // Removes every row of MILITARY_RESOURCES; dropTable runs it.
        SQLiteStatement dropStatement = getDb().compileStatement("DELETE FROM MILITARY_RESOURCES");
        return dropStatement;
    }
}
