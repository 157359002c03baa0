/*
 * Maps each row of the ANNEXED_COUNTRIES table to an AnnexedCountry and back, using the database
 * helpers inherited from DatabaseRepositoryImpl. load reads every row, splits the building columns
 * into two enum-keyed count maps and then sets the remaining state through setters. save compiles
 * one insert whose column order is fixed in createInsertStatement, and binds every value as text.
 * delete removes one country's rows by COUNTRY_ID. dropTable empties the table with a DELETE but
 * keeps its schema.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AnnexationRepository extends DatabaseRepositoryImpl {

    /**
     * Returns null, not an empty list, when getCursor yields no cursor, so callers must tell the
     * two apart. The list is wrapped with Collections.synchronizedList, so each single call on it
     * is synchronized; iterating over it still needs the caller to lock it.
     */
    public List<AnnexedCountry> load() {
        List<AnnexedCountry> countries = Collections.synchronizedList(new ArrayList<>());
        Cursor cursor = getCursor("SELECT * FROM ANNEXED_COUNTRIES", null);
        if (cursor == null) return null;

        // The column positions are resolved once before the loop, and every row reuses them.
        int countryId = cursor.getColumnIndex("COUNTRY_ID");
        int annexedById = cursor.getColumnIndex("ANNEXED_BY_ID");
        int countryName = cursor.getColumnIndex("COUNTRY_NAME");
        int ironMine = cursor.getColumnIndex("IRON_MINE");
        int copperMine = cursor.getColumnIndex("COPPER_MINE");
        int plumbumMine = cursor.getColumnIndex("PLUMBUM_MINE");
        int sawmill = cursor.getColumnIndex("SAWMILL");
        int quarry = cursor.getColumnIndex("QUARRY");
        int oilMine = cursor.getColumnIndex("OIL_MINE");
        int aluminumMine = cursor.getColumnIndex("ALUMINUM_MINE");
        int rubberMine = cursor.getColumnIndex("RUBBER_MINE");
        int powerPlant = cursor.getColumnIndex("POWER_PLANT");

        int bread = cursor.getColumnIndex("BREAD");
        int clothes = cursor.getColumnIndex("CLOTHES");
        int cows = cursor.getColumnIndex("COWS");
        int flour = cursor.getColumnIndex("FLOUR");
        int fur = cursor.getColumnIndex("FUR");
        int hats = cursor.getColumnIndex("HATS");
        int horses = cursor.getColumnIndex("HORSES");
        int incense = cursor.getColumnIndex("INCENSE");
        int meat = cursor.getColumnIndex("MEAT");
        int salt = cursor.getColumnIndex("SALT");
        // The SHEEPS column fills DomesticBuildingType.SHEEP below; the column and the constant
        // are spelled differently, so keep both spellings when renaming either one.
        int sheeps = cursor.getColumnIndex("SHEEPS");
        int wheat = cursor.getColumnIndex("WHEAT");

        int religion = cursor.getColumnIndex("RELIGION");
        int tensity = cursor.getColumnIndex("TENSITY");
        int riotsPerYear = cursor.getColumnIndex("RIOTS_PER_YEAR");
        int riotsTotal = cursor.getColumnIndex("RIOTS_TOTAL");
        int promises = cursor.getColumnIndex("PROMISES");
        int robberiesPerYear = cursor.getColumnIndex("ROBBERIES_PER_YEAR");
        int intimidatePerYear = cursor.getColumnIndex("INTIMIDATE_PER_YEAR");
        int isTribute = cursor.getColumnIndex("IS_TRIBUTE");
        int customName = cursor.getColumnIndex("CUSTOM_NAME");
        int daysToHelp = cursor.getColumnIndex("DAYS_TO_HELP");

        while (cursor.moveToNext()) {
            // A fresh map is built for each row, so no two countries share a map instance.
            HashMap<FossilBuildingType, Integer> fossilBuildings = new HashMap<>();
            fossilBuildings.put(FossilBuildingType.IRON_MINE, cursor.getInt(ironMine));
            fossilBuildings.put(FossilBuildingType.COPPER_MINE, cursor.getInt(copperMine));
            fossilBuildings.put(FossilBuildingType.PLUMBUM_MINE, cursor.getInt(plumbumMine));
            fossilBuildings.put(FossilBuildingType.SAWMILL, cursor.getInt(sawmill));
            fossilBuildings.put(FossilBuildingType.QUARRY, cursor.getInt(quarry));
            fossilBuildings.put(FossilBuildingType.OIL_MINE, cursor.getInt(oilMine));
            fossilBuildings.put(FossilBuildingType.ALUMINUM_MINE, cursor.getInt(aluminumMine));
            fossilBuildings.put(FossilBuildingType.RUBBER_MINE, cursor.getInt(rubberMine));
            fossilBuildings.put(FossilBuildingType.POWER_PLANT, cursor.getInt(powerPlant));

            HashMap<DomesticBuildingType, Integer> domesticBuildings = new HashMap<>();
            domesticBuildings.put(DomesticBuildingType.BREAD, cursor.getInt(bread));
            domesticBuildings.put(DomesticBuildingType.CLOTHES, cursor.getInt(clothes));
            domesticBuildings.put(DomesticBuildingType.COWS, cursor.getInt(cows));
            domesticBuildings.put(DomesticBuildingType.FLOUR, cursor.getInt(flour));
            domesticBuildings.put(DomesticBuildingType.FUR, cursor.getInt(fur));
            domesticBuildings.put(DomesticBuildingType.HATS, cursor.getInt(hats));
            domesticBuildings.put(DomesticBuildingType.HORSES, cursor.getInt(horses));
            domesticBuildings.put(DomesticBuildingType.INCENSE, cursor.getInt(incense));
            domesticBuildings.put(DomesticBuildingType.MEAT, cursor.getInt(meat));
            domesticBuildings.put(DomesticBuildingType.SALT, cursor.getInt(salt));
            domesticBuildings.put(DomesticBuildingType.SHEEP, cursor.getInt(sheeps));
            domesticBuildings.put(DomesticBuildingType.WHEAT, cursor.getInt(wheat));

            // The id, owner id, name and both building maps go through the constructor; everything
            // else is applied afterwards by setters.
            AnnexedCountry country = new AnnexedCountry(
                    cursor.getInt(countryId), cursor.getInt(annexedById),
                    cursor.getString(countryName),
                    fossilBuildings,
                    domesticBuildings
            );

            // createInsertStatement stores String.valueOf(getReligionType()), so fromString
            // receives that same text when the row is read back.
            country.setReligionType(ReligionType.fromString(cursor.getString(religion)));
            // The value written on insert is getRoundedTensityLevel, so a reloaded country holds
            // the rounded level, not the in-memory one.
            country.setTensityLevel(cursor.getDouble(tensity));
            country.setRiotsPerYear(cursor.getInt(riotsPerYear));
            country.setRiotsTotal(cursor.getInt(riotsTotal));
            country.setPromisesPerYear(cursor.getInt(promises));
            country.setRobberiesPerYear(cursor.getInt(robberiesPerYear));
            country.setIntimidatePerYear(cursor.getInt(intimidatePerYear));
            // The insert writes 1 or 0; on read, any value other than exactly 1 becomes false.
            country.setPayingTribute((cursor.getInt(isTribute) == 1));
            // Each asterisk in the stored custom name is turned into an apostrophe on read only.
            // The insert below writes the name unchanged, or an empty string when it is null.
            country.setCustomName(cursor.getString(customName).replace("*", "'"));
            country.setDaysToHelp(cursor.getInt(daysToHelp));
            countries.add(country);
        }
        // The cursor is closed only after every row has been read, because the column indexes
        // above belong to it.
        closeCursor(cursor);

        return countries;
    }

    /**
     * The inherited save(SQLiteStatement) runs the insert, and its return value is concatenated
     * into the first log line. The second line is logged after that call returns.
     */
    public void save(AnnexedCountry entity) {
        KievanLog.main("AnnexationController -> annex() -> AnnexationRepository SQL statement: " + save(createInsertStatement(entity)));
        KievanLog.main("AnnexationController -> annex() -> AnnexationRepository OK saving");
    }

    /**
     * The country id is bound to the placeholder rather than spliced into the SQL, and the
     * inherited helper runs the delete in a transaction.
     */
    @Override
    public void delete(int countryId) {
        deleteInTransactionById("DELETE FROM ANNEXED_COUNTRIES WHERE COUNTRY_ID = ?", countryId);
    }

    /**
     * Removes all rows through createDropStatement; the table itself stays in place.
     */
    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    /**
     * The 34 numbered placeholders follow the column list in order. The bound array must keep that
     * exact order, which differs from the grouping load uses: scalar fields come first, then 9
     * fossil columns, then 12 domestic columns.
     */
    public SQLiteStatement createInsertStatement(AnnexedCountry annexedCountry) {
        //@formatter:off
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO ANNEXED_COUNTRIES (COUNTRY_ID,ANNEXED_BY_ID,COUNTRY_NAME,RELIGION, TENSITY,RIOTS_PER_YEAR,RIOTS_TOTAL,PROMISES,ROBBERIES_PER_YEAR,INTIMIDATE_PER_YEAR,IS_TRIBUTE,CUSTOM_NAME,DAYS_TO_HELP,IRON_MINE,COPPER_MINE,PLUMBUM_MINE,SAWMILL,QUARRY,OIL_MINE,ALUMINUM_MINE,RUBBER_MINE,POWER_PLANT,BREAD,CLOTHES,COWS,FLOUR,FUR,HATS,HORSES,INCENSE,MEAT,SALT,SHEEPS,WHEAT ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18, ?19, ?20, ?21, ?22, ?23, ?24, ?25, ?26, ?27, ?28, ?29, ?30, ?31, ?32, ?33, ?34)");

        // Every value is bound as a string. A building type missing from either map makes get
        // return null, and String.valueOf then binds the text "null" for that column.
        statement.bindAllArgsAsStrings(new String[] {
                String.valueOf(annexedCountry.getCountryId()),
                String.valueOf(annexedCountry.getAnnexedById()),
                String.valueOf(annexedCountry.getCountryName()),
                String.valueOf(annexedCountry.getReligionType()),
                String.valueOf(annexedCountry.getRoundedTensityLevel()),
                String.valueOf(annexedCountry.getRiotsPerYear()),
                String.valueOf(annexedCountry.getRiotsTotal()),
                String.valueOf(annexedCountry.getPromisesPerYear()),
                String.valueOf(annexedCountry.getRobberiesPerYear()),
                String.valueOf(annexedCountry.getIntimidatePerYear()),
                String.valueOf(annexedCountry.isPayingTribute() ? 1 : 0),
                annexedCountry.getCustomName() == null ? "" : annexedCountry.getCustomName(),
                String.valueOf(annexedCountry.getDaysToHelp()),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.IRON_MINE)),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.COPPER_MINE)),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.PLUMBUM_MINE)),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.SAWMILL)),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.QUARRY)),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.OIL_MINE)),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.ALUMINUM_MINE)),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.RUBBER_MINE)),
                String.valueOf(annexedCountry.getFossilBuildings().get(FossilBuildingType.POWER_PLANT)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.BREAD)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.CLOTHES)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.COWS)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.FLOUR)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.FUR)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.HATS)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.HORSES)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.INCENSE)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.MEAT)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.SALT)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.SHEEP)),
                String.valueOf(annexedCountry.getDomesticBuildings().get(DomesticBuildingType.WHEAT))
        });
        //@formatter:on
        return statement;
    }

    /**
     * Compiles a DELETE without a WHERE clause, so running it clears every annexed country.
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM ANNEXED_COUNTRIES");
    }
}
