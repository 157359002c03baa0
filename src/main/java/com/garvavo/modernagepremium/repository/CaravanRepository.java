/*
 * Maps Caravan objects to and from CARAVAN rows, where the load takes one column per good. The
 * column names for military, fossil and domestic goods come from the three maps in
 * TradeRatesRepository. listAll and createInsertStatement both walk those maps, so a good added to
 * a map is read and written under its column with no change here, provided the table has that
 * column. save returns -1 for null, and both delete paths remove a row by CARAVAN_ID.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.MilitaryResources;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Caravans on their way in CARAVAN, with their load in one column per good. Caravans are deleted
 * by their CARAVAN_ID.
 */
public class CaravanRepository extends DatabaseRepositoryImpl {

    @Override
    public List<Caravan> listAll() {
        Cursor cursor = getCursor("SELECT * FROM CARAVAN", null);
        // Returns null when getCursor gives no cursor, and an empty list when there are no rows.
        if (cursor == null) {
            return null;
        }
        List<Caravan> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Caravan caravan = new Caravan();
            caravan.setCaravanId(cursor.getInt(cursor.getColumnIndex("CARAVAN_ID")));
            caravan.setDaysLeft(cursor.getInt(cursor.getColumnIndex("DAYS_LEFT")));
            caravan.setDaysLeftToCheck(cursor.getInt(cursor.getColumnIndex("DAYS_LEFT_TO_CHECK")));
            caravan.setTotalDays(cursor.getInt(cursor.getColumnIndex("TOTAL_DAYS")));
            caravan.setAttackType(cursor.getInt(cursor.getColumnIndex("ATTACK_TYPE")));
            caravan.setIsTrade(cursor.getInt(cursor.getColumnIndex("IS_TRADE")));
            caravan.setCountryId(cursor.getInt(cursor.getColumnIndex("COUNTRY_ID")));
            caravan.setInvasionId(cursor.getInt(cursor.getColumnIndex("INVASION_ID")));
            // Money and price columns are read as text through BigDecimal. The price becomes a
            // double, while toPlainString keeps gold and gems in plain digits: a stored "1E+3"
            // comes back as "1000".
            caravan.setPriceForType(amount(cursor, "PRICE_FOR_TYPE").doubleValue());
            caravan.setGoldResources(amount(cursor, "GOLD").toPlainString());
            caravan.setGems(amount(cursor, "GEMS").toPlainString());
            // Only 1 reads as true; the insert writes 1 or 0.
            caravan.setBindToMessage(cursor.getInt(cursor.getColumnIndex("BIND_TO_MESSAGE")) == 1);

            MilitaryResources military = new MilitaryResources();
            // Each entry pairs a column name with a building type, and the amount read from that
            // column is set for that type.
            for (Map.Entry<String, MilitaryBuildingType> entry : TradeRatesRepository.MILITARY.entrySet()) {
                military.setAmountByType(entry.getValue(), amount(cursor, entry.getKey()));
            }
            FossilResources fossil = new FossilResources();
            fossil.dropResources();
            for (Map.Entry<String, FossilBuildingType> entry : TradeRatesRepository.FOSSIL.entrySet()) {
                fossil.setAmountByType(entry.getValue(), amount(cursor, entry.getKey()));
            }
            DomesticResources domestic = new DomesticResources();
            for (Map.Entry<String, DomesticBuildingType> entry : TradeRatesRepository.DOMESTIC.entrySet()) {
                domestic.setAmountByType(entry.getValue(), amount(cursor, entry.getKey()));
            }
            caravan.setMilitaryResources(military);
            caravan.setFossilResources(fossil);
            caravan.setDomesticResources(domestic);
            list.add(caravan);
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * SQL NULL or the text "null" reads as zero; other text that is not a decimal number makes new
     * BigDecimal throw NumberFormatException.
     */
    private static BigDecimal amount(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null || value.equals("null") ? BigDecimal.ZERO : new BigDecimal(value);
    }

    public int save(Caravan caravan) {
        if (caravan == null) {
            return -1;
        }
        return save(createInsertStatement(caravan));
    }

    @Override
    public void deleteInTransaction(Object object) {
        deleteInTransactionById("DELETE FROM CARAVAN WHERE CARAVAN_ID = ?", ((Caravan) object).getCaravanId());
    }

    @Override
    public void delete(int caravanId) {
        deleteInTransactionById("DELETE FROM CARAVAN WHERE CARAVAN_ID = ?", caravanId);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(Caravan caravan) {
        // columns and values grow in step through add, so the i-th column always binds the i-th
        // value, whatever order the maps iterate in.
        List<String> columns = new ArrayList<>();
        List<String> values = new ArrayList<>();
        add(columns, values, "CARAVAN_ID", caravan.getCaravanId());
        add(columns, values, "DAYS_LEFT", caravan.getDaysLeft());
        add(columns, values, "DAYS_LEFT_TO_CHECK", caravan.getDaysLeftToCheck());
        add(columns, values, "TOTAL_DAYS", caravan.getTotalDays());
        add(columns, values, "ATTACK_TYPE", caravan.getAttackType());
        add(columns, values, "IS_TRADE", caravan.getIsTrade());
        add(columns, values, "COUNTRY_ID", caravan.getCountryId());
        add(columns, values, "INVASION_ID", caravan.getInvasionId());
        // The price is written as the double's text, which listAll reads back through BigDecimal.
        add(columns, values, "PRICE_FOR_TYPE", caravan.getPriceForType());
        add(columns, values, "GOLD", caravan.getGoldResources());
        add(columns, values, "GEMS", caravan.getGems());
        for (Map.Entry<String, MilitaryBuildingType> entry : TradeRatesRepository.MILITARY.entrySet()) {
            add(columns, values, entry.getKey(), caravan.getMilitaryResources().getAmountByType(entry.getValue()));
        }
        for (Map.Entry<String, FossilBuildingType> entry : TradeRatesRepository.FOSSIL.entrySet()) {
            add(columns, values, entry.getKey(), caravan.getFossilResources().getAmountByType(entry.getValue()));
        }
        for (Map.Entry<String, DomesticBuildingType> entry : TradeRatesRepository.DOMESTIC.entrySet()) {
            add(columns, values, entry.getKey(), caravan.getDomesticResources().getAmountByType(entry.getValue()));
        }
        add(columns, values, "BIND_TO_MESSAGE", caravan.isBindToMessage() ? 1 : 0);

        StringBuilder placeholders = new StringBuilder();
        // One numbered placeholder is made per column, so three columns give "?1, ?2, ?3".
        for (int i = 1; i <= columns.size(); i++) {
            placeholders.append(i == 1 ? "" : ", ").append('?').append(i);
        }
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO CARAVAN (" + String.join(",", columns)
                + ") VALUES (" + placeholders + ")");
        statement.bindAllArgsAsStrings(values.toArray(new String[0]));
        return statement;
    }

    private static void add(List<String> columns, List<String> values, String column, Object value) {
        columns.add(column);
        // A null value is stored as "0", so a missing amount reads back as zero rather than as the
        // text "null".
        values.add(value == null ? "0" : String.valueOf(value));
    }

    public SQLiteStatement createDropStatement() {
        // The DELETE empties the table but keeps it.
        return getDb().compileStatement("DELETE FROM CARAVAN");
    }
}
