/*
 * Loads and stores the TradeDeal rows of TRADE_DEALS. listAll looks up every column index once,
 * then builds one deal per row from the constructor fields and sets ID, DEAL_ID and DAYS_LEFT
 * afterwards. save binds all values as text through createInsertStatement, so a null date is
 * written as the text "null", which listAll turns back into null. delete removes rows by DEAL_ID,
 * and dropTable removes all of them.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.TradeDeal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The player's trade deals in TRADE_DEALS. Deals are deleted by their DEAL_ID.
 */
public class TradeDealsRepository extends DatabaseRepositoryImpl {

    @Override
    public List<TradeDeal> listAll() {
        Cursor cursor = getCursor("SELECT * FROM TRADE_DEALS", null);
        if (cursor == null) {
            return null;
        }
        List<TradeDeal> list = new ArrayList<>();
        // Indexes are resolved once before the loop rather than for each row.
        int idIndex = cursor.getColumnIndex("ID");
        int dealIdIndex = cursor.getColumnIndex("DEAL_ID");
        int buySellIndex = cursor.getColumnIndex("BUY_SELL");
        int countryIdIndex = cursor.getColumnIndex("COUNTRY_ID");
        int resTypeIndex = cursor.getColumnIndex("RES_TYPE");
        int amountIndex = cursor.getColumnIndex("AMOUNT");
        int priceIndex = cursor.getColumnIndex("PRICE");
        int daysLeftIndex = cursor.getColumnIndex("DAYS_LEFT");
        int dateIndex = cursor.getColumnIndex("DATE_OF_RECEIPT");
        int caravanIdIndex = cursor.getColumnIndex("CARAVAN_ID");
        while (cursor.moveToNext()) {
            String date = cursor.getString(dateIndex);
            // AMOUNT and PRICE must hold decimal text, since new BigDecimal throws on null or
            // non-numeric text; DATE_OF_RECEIPT may be NULL or the text "null", and both give a
            // null date.
            TradeDeal deal = new TradeDeal(
                    cursor.getInt(buySellIndex),
                    cursor.getInt(countryIdIndex),
                    cursor.getString(resTypeIndex),
                    new BigDecimal(cursor.getString(amountIndex)),
                    new BigDecimal(cursor.getString(priceIndex)),
                    date == null || date.equals("null") ? null : date,
                    cursor.getInt(caravanIdIndex));
            // These three values are not constructor arguments, so they are set after
            // construction; ID comes from the table, because the insert never binds it.
            deal.setId(cursor.getInt(idIndex));
            deal.setDealId(cursor.getInt(dealIdIndex));
            deal.setDaysLeft(cursor.getInt(daysLeftIndex));
            list.add(deal);
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Returns the new row id, or -1.
     */
    public int save(TradeDeal deal) {
        if (deal == null) {
            return -1;
        }
        return save(createInsertStatement(deal));
    }

    @Override
    public void delete(int dealId) {
        // Removes every row that shares this DEAL_ID, not a single row by ID.
        deleteInTransactionById("DELETE FROM TRADE_DEALS WHERE DEAL_ID = ?", dealId);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(TradeDeal deal) {
        // Nine columns and nine placeholders; the bound array must keep this column order.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO TRADE_DEALS (DEAL_ID,BUY_SELL,COUNTRY_ID,RES_TYPE," +
                "AMOUNT,PRICE,DAYS_LEFT,DATE_OF_RECEIPT,CARAVAN_ID) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(deal.getDealId()),
                String.valueOf(deal.getBuySell()),
                String.valueOf(deal.getCountryId()),
                String.valueOf(deal.getResType()),
                String.valueOf(deal.getAmount()),
                String.valueOf(deal.getPrice()),
                String.valueOf(deal.getDaysLeft()),
                String.valueOf(deal.getDateOfReceipt()),
                String.valueOf(deal.getCaravanId())
        });
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM TRADE_DEALS");
    }
}
