/*
 * Saves and restores in-app purchase state in PURCHASES: a BigInteger daily income and eleven
 * boolean flags for disabled events, officers and one-time purchases. Flags are written as "1" or
 * "0" and read back as true only when the column equals 1. The income is kept as decimal text.
 * load reads one row into an InAppShopPurchases, save inserts one row through the inherited save,
 * and dropTable empties the table.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.InAppShopPurchases;

import java.math.BigInteger;

public class InAppShopPurchasesRepository extends DatabaseRepositoryImpl {
    public InAppShopPurchases load() {
        Cursor cursor = getCursor("SELECT * FROM PURCHASES", null);
        if (cursor == null) {
            return null;
        }

        int dailyIncomeColumnIndex = cursor.getColumnIndex("DAILY_INCOME");
        int epidemiesDisabledColumnIndex = cursor.getColumnIndex("EPIDEMIES_DISABLED");
        int attacksDisabledColumnIndex = cursor.getColumnIndex("ATTACKS_DISABLED");
        int riotsDisabledColumnIndex = cursor.getColumnIndex("RIOTS_DISABLED");
        int navyOfficerColumnIndex = cursor.getColumnIndex("NAVY_OFFICER");
        int militaryOfficerColumnIndex = cursor.getColumnIndex("MILITARY_OFFICER");
        int generalOfficerColumnIndex = cursor.getColumnIndex("GENERAL_OFFICER");
        int tributeOfficerColumnIndex = cursor.getColumnIndex("TRIBUTE_OFFICER");
        int buildingOfficerColumnIndex = cursor.getColumnIndex("BUILDING_OFFICER");
        int isFirstPurchaseColumnIndex = cursor.getColumnIndex("IS_FIRST_PURCHASE_DONE");
        int isFirstPurchaseGemsColumnIndex = cursor.getColumnIndex("IS_FIRST_PURCHASE_GEMS_DONE");
        int isLiberalismBuyColumnIndex = cursor.getColumnIndex("IS_LIBERALISM_BUY");

        // Only the first row is read; any later rows are ignored.
        cursor.moveToNext();
        InAppShopPurchases row = new InAppShopPurchases();

        // The income text must be a plain integer such as "2500". An income that was null when
        // saved is stored as "null" and makes this constructor throw NumberFormatException.
        row.setDailyIncome(new BigInteger(cursor.getString(dailyIncomeColumnIndex)));
        // Any stored value other than 1, such as 0 or 2, reads as false.
        row.setEpidemiesDisabled((cursor.getInt(epidemiesDisabledColumnIndex) == 1));
        row.setAttacksDisabled((cursor.getInt(attacksDisabledColumnIndex) == 1));
        row.setRiotsDisabled((cursor.getInt(riotsDisabledColumnIndex) == 1));
        row.setNavyOfficer((cursor.getInt(navyOfficerColumnIndex) == 1));
        row.setMilitaryOfficer((cursor.getInt(militaryOfficerColumnIndex) == 1));
        row.setGeneralOfficer((cursor.getInt(generalOfficerColumnIndex) == 1));
        row.setTributeOfficer((cursor.getInt(tributeOfficerColumnIndex) == 1));
        row.setBuildingOfficer((cursor.getInt(buildingOfficerColumnIndex) == 1));
        row.setFirstPurchase((cursor.getInt(isFirstPurchaseColumnIndex) == 1));
        row.setFirstPurchaseGems((cursor.getInt(isFirstPurchaseGemsColumnIndex) == 1));
        row.setLiberalism((cursor.getInt(isLiberalismBuyColumnIndex) == 1));

        closeCursor(cursor);
        return row;
    }

    /**
     * Returns -1 for a null row; otherwise returns the inherited save's result.
     */
    public int save(InAppShopPurchases row) {
        if(row == null) {
            return -1;
        }
        SQLiteStatement statement = createInsertStatement(row);
        return save(statement);
    }

    @Override
    public void dropTable() {
        // Empties PURCHASES by executing the DELETE statement from createDropStatement.
        createDropStatement().execute();
    }


    public SQLiteStatement createInsertStatement(InAppShopPurchases row) {
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO PURCHASES (DAILY_INCOME,EPIDEMIES_DISABLED" +
                ",ATTACKS_DISABLED,RIOTS_DISABLED,NAVY_OFFICER,MILITARY_OFFICER,GENERAL_OFFICER,TRIBUTE_OFFICER,BUILDING_OFFICER,IS_FIRST_PURCHASE_DONE,IS_FIRST_PURCHASE_GEMS_DONE,IS_LIBERALISM_BUY ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12)");
        // The bound values follow the column list one to one. The income comes first, then each
        // flag maps true to "1" and false to "0", ending with IS_LIBERALISM_BUY at ?12.
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(row.getDailyIncome()),
                String.valueOf((row.getEpidemiesDisabled()) ? 1 : 0),
                String.valueOf((row.getAttacksDisabled()) ? 1 : 0),
                String.valueOf((row.getRiotsDisabled()) ? 1 : 0),
                String.valueOf((row.getNavyOfficer()) ? 1 : 0),
                String.valueOf((row.getMilitaryOfficer()) ? 1 : 0),
                String.valueOf((row.getGeneralOfficer()) ? 1 : 0),
                String.valueOf((row.getTributeOfficer()) ? 1 : 0),
                String.valueOf((row.getBuildingOfficer()) ? 1 : 0),
                String.valueOf((row.isFirstPurchase()) ? 1 : 0),
                String.valueOf((row.isFirstPurchaseGems()) ? 1 : 0),
                String.valueOf((row.getLiberalism()) ? 1 : 0)
        });
        return statement;
    }

    /**
     * Deletes all purchase rows; the table stays.
     */
    public SQLiteStatement createDropStatement() {
        SQLiteStatement statement = getDb().compileStatement("DELETE FROM PURCHASES");
        return statement;
    }
}
