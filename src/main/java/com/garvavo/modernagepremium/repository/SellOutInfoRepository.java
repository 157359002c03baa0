/*
 * Saves the in-app sale offer state in SELL_OUT as one row: whether today was visited, which
 * purchase type is on sale, the last visit date and an acceleration count. load rebuilds a
 * SellOutInfo from the first row, and createInsertStatement writes the inverse encoding, so the
 * two must change together. Booleans are stored as 1/0, the purchase type as text parsed by
 * InAppPurchaseType.fromString, and the date in DateFormatHelper's full-date format.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.models.SellOutInfo;
import com.garvavo.modernagepremium.utils.DateFormatHelper;

public class SellOutInfoRepository extends DatabaseRepositoryImpl {

    /**
     * Returns null when no cursor was obtained; otherwise reads only the first row, which must
     * exist since the result of moveToNext is not checked.
     */
    public SellOutInfo load() {
        Cursor cursor = getCursor("SELECT * FROM SELL_OUT", null);
        if (cursor == null){
            return null;
        }
        final int isCurentDayVisited = cursor.getColumnIndex("CURRENT_DAY_VISITED");
        final int purchaseType = cursor.getColumnIndex("CURRENT_TYPE_SELL");
        final int lastDayVisited = cursor.getColumnIndex("LAST_DAY_VISITED");
        final int accelerationCount = cursor.getColumnIndex("ACCELERATION_COUNT");
        cursor.moveToNext();

        SellOutInfo sellOutInfo = new SellOutInfo();
        // A stored 1 means true; 0 or any other number reads as false.
        sellOutInfo.setCurentDayVisited(cursor.getInt(isCurentDayVisited)==1);
        sellOutInfo.setPurchaseType(InAppPurchaseType.fromString(cursor.getString(purchaseType)));
        // parseFullDate has to accept exactly the text formatFullDate produced in
        // createInsertStatement.
        sellOutInfo.setLastDayVisited(DateFormatHelper.parseFullDate(cursor.getString(lastDayVisited)));
        sellOutInfo.setAccelerationCount(cursor.getInt(accelerationCount));

        closeCursor(cursor);
        return sellOutInfo;
    }

    public int save(SellOutInfo sellOutInfo) {
        if (sellOutInfo == null) {
            return -1;
        }
        return save(createInsertStatement(sellOutInfo));
    }

    @Override
    public void dropTable() {
        SQLiteStatement statement = createDropStatement();
        executeAndClose(statement);
    }

    public SQLiteStatement createInsertStatement(SellOutInfo value) {
        SQLiteStatement statement = getDb()
                .compileStatement(
                        "INSERT INTO SELL_OUT (CURRENT_DAY_VISITED,CURRENT_TYPE_SELL,LAST_DAY_VISITED,ACCELERATION_COUNT ) VALUES (?1, ?2, ?3, ?4)");
        // True becomes "1" and false "0". A null purchase type becomes the text "null", which load
        // then passes to fromString.
        statement.bindAllArgsAsStrings((new String[]{
                String.valueOf(value.isCurentDayVisited() ? 1 : 0),
                String.valueOf(value.getPurchaseType()),
                DateFormatHelper.formatFullDate(value.getLastDayVisited()),
                String.valueOf(value.getAccelerationCount()) }));
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM SELL_OUT");
    }

}
