/*
 * Stores per-country trade rates, one TRADE_RATES row per country with a column per good. The
 * three static maps tie each column name to its building type, and both loadAll and
 * createInsertStatement walk them, so the maps alone decide which columns are read and written.
 * loadAll builds a TradeRates per row and fills its military, fossil and domestic parts by type.
 * createInsertStatement builds the column list, the values and the numbered placeholders in one
 * pass. Rates travel as decimal text, and rate turns a missing value into one.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.models.TradeRates;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-country trade rates in TRADE_RATES: one column per good, the rate kept as decimal text.
 */
public class TradeRatesRepository extends DatabaseRepositoryImpl {

    /** The column names of the goods, also those of CaravanRepository's table. */
    static final Map<String, MilitaryBuildingType> MILITARY = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so the columns are walked in the order they are put
     * below.
     */
    static final Map<String, FossilBuildingType> FOSSIL = new LinkedHashMap<>();
    static final Map<String, DomesticBuildingType> DOMESTIC = new LinkedHashMap<>();

    static {
        MILITARY.put("BOWS", MilitaryBuildingType.BOW);
        MILITARY.put("HELMETS", MilitaryBuildingType.HELMET);
        MILITARY.put("SHIELDS", MilitaryBuildingType.SHIELD);
        MILITARY.put("SHIPS", MilitaryBuildingType.SHIP);
        MILITARY.put("SPEARS", MilitaryBuildingType.SPEAR);
        MILITARY.put("SWORDS", MilitaryBuildingType.SWORD);

        FOSSIL.put("COPPER", FossilBuildingType.COPPER_MINE);
        FOSSIL.put("IRON", FossilBuildingType.IRON_MINE);
        FOSSIL.put("PLUMBUM", FossilBuildingType.PLUMBUM_MINE);
        FOSSIL.put("STONE", FossilBuildingType.QUARRY);
        FOSSIL.put("WOOD", FossilBuildingType.SAWMILL);
        FOSSIL.put("OIL", FossilBuildingType.OIL_MINE);
        FOSSIL.put("ALUMINUM", FossilBuildingType.ALUMINUM_MINE);
        FOSSIL.put("RUBBER", FossilBuildingType.RUBBER_MINE);
        FOSSIL.put("URANIUM", FossilBuildingType.URANIUM_MINE);

        DOMESTIC.put("BREAD", DomesticBuildingType.BREAD);
        DOMESTIC.put("CLOTHES", DomesticBuildingType.CLOTHES);
        DOMESTIC.put("COWS", DomesticBuildingType.COWS);
        DOMESTIC.put("FLOUR", DomesticBuildingType.FLOUR);
        DOMESTIC.put("FUR", DomesticBuildingType.FUR);
        DOMESTIC.put("HATS", DomesticBuildingType.HATS);
        DOMESTIC.put("HORSES", DomesticBuildingType.HORSES);
        DOMESTIC.put("INCENSE", DomesticBuildingType.INCENSE);
        DOMESTIC.put("MEAT", DomesticBuildingType.MEAT);
        DOMESTIC.put("SALT", DomesticBuildingType.SALT);
        // The column is SHEEPS while the type is SHEEP; each key must match its column name
        // exactly.
        DOMESTIC.put("SHEEPS", DomesticBuildingType.SHEEP);
        DOMESTIC.put("WHEAT", DomesticBuildingType.WHEAT);
    }

    /**
     * Every country's rates; an empty list when none are stored.
     */
    public List<TradeRates> loadAll() {
        List<TradeRates> list = new ArrayList<>();
        Cursor cursor = getCursor("SELECT * FROM TRADE_RATES", null);
        if (cursor == null) {
            // An empty list, not null, comes back when the cursor is null, so callers can loop
            // without a null check.
            return list;
        }
        int countryIdIndex = cursor.getColumnIndex("COUNTRY_ID");
        while (cursor.moveToNext()) {
            TradeRates rates = new TradeRates();
            // Each entry reads one column by its name and stores the rate under the mapped type.
            for (Map.Entry<String, MilitaryBuildingType> entry : MILITARY.entrySet()) {
                rates.getMilitary().setAmountByType(entry.getValue(), rate(cursor, entry.getKey()));
            }
            for (Map.Entry<String, FossilBuildingType> entry : FOSSIL.entrySet()) {
                rates.getFossil().setAmountByType(entry.getValue(), rate(cursor, entry.getKey()));
            }
            for (Map.Entry<String, DomesticBuildingType> entry : DOMESTIC.entrySet()) {
                rates.getDomestic().setAmountByType(entry.getValue(), rate(cursor, entry.getKey()));
            }
            rates.setCountryId(cursor.getInt(countryIdIndex));
            list.add(rates);
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * A missing rate reads as 1, the base price.
     */
    private static BigDecimal rate(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        // A SQL NULL, or the text "null" that String.valueOf writes for a null amount, reads as
        // BigDecimal.ONE; any other text must parse as a decimal.
        return value == null || value.equals("null") ? BigDecimal.ONE : new BigDecimal(value);
    }

    public int save(TradeRates rates) {
        if (rates == null) {
            return -1;
        }
        return save(createInsertStatement(rates));
    }

    @Override
    public void delete(int countryId) {
        deleteInTransactionById("DELETE FROM TRADE_RATES WHERE COUNTRY_ID = ?", countryId);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(TradeRates rates) {
        List<String> columns = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // COUNTRY_ID goes first, so it takes ?1 and the goods follow from ?2.
        columns.add("COUNTRY_ID");
        values.add(String.valueOf(rates.getCountryId()));
        // Column and value are added in the same step, which keeps their positions aligned
        // whatever the map order.
        for (Map.Entry<String, MilitaryBuildingType> entry : MILITARY.entrySet()) {
            columns.add(entry.getKey());
            values.add(String.valueOf(rates.getMilitary().getAmountByType(entry.getValue())));
        }
        for (Map.Entry<String, FossilBuildingType> entry : FOSSIL.entrySet()) {
            columns.add(entry.getKey());
            values.add(String.valueOf(rates.getFossil().getAmountByType(entry.getValue())));
        }
        for (Map.Entry<String, DomesticBuildingType> entry : DOMESTIC.entrySet()) {
            columns.add(entry.getKey());
            values.add(String.valueOf(rates.getDomestic().getAmountByType(entry.getValue())));
        }
        StringBuilder placeholders = new StringBuilder();
        // Numbers the placeholders from 1 to the column count: the 28 columns (COUNTRY_ID, 6
        // military, 9 fossil, 12 domestic) give "?1, ?2, ..., ?28", and three columns would give
        // "?1, ?2, ?3".
        for (int i = 1; i <= columns.size(); i++) {
            placeholders.append(i == 1 ? "" : ", ").append('?').append(i);
        }
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO TRADE_RATES (" + String.join(",", columns)
                + ") VALUES (" + placeholders + ")");
        // The values list is bound in order, so value i fills placeholder ?i.
        statement.bindAllArgsAsStrings(values.toArray(new String[0]));
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM TRADE_RATES");
    }
}
