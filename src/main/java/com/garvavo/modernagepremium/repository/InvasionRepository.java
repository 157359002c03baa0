/*
 * Stores pending invasions in INVASION, one row per INVASION_ID. Each row holds day counters,
 * target and invader country ids, an attack marker, six BigInteger troop counts and a queried
 * flag. listAll rebuilds every row into an Invasion, save inserts one row, and deleteInTransaction
 * removes one row by its id. Troop counts are written as decimal text and parsed back with new
 * BigInteger, so they are not limited to the range of long.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.Invasion;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class InvasionRepository extends DatabaseRepositoryImpl {
    /**
     * Returns all rows as a new list. The list is empty when the table has no rows, and the result
     * is null when getCursor yields no cursor.
     */
    @Override
    public List<Invasion> listAll() {
        List<Invasion> data = new ArrayList<Invasion>();
        Cursor cursor = getCursor("SELECT * FROM INVASION", null);
        if (cursor == null) {
            return null;
        }

        int invasionIdColumnIndex = cursor.getColumnIndex("INVASION_ID");
        int daysLeftColumnIndex = cursor.getColumnIndex("DAYS_LEFT");
        int totalDaysColumnIndex = cursor.getColumnIndex("TOTAL_DAYS");
        int targetCountryIdColumnIndex = cursor.getColumnIndex("TARGET_COUNTRY_ID");
        int swordsmenColumnIndex = cursor.getColumnIndex("SWORDSMEN");
        int spearmenColumnIndex = cursor.getColumnIndex("SPEARMEN");
        int archersColumnIndex = cursor.getColumnIndex("ARCHERS");
        int horsemenColumnIndex = cursor.getColumnIndex("HORSEMEN");
        int warshipsColumnIndex = cursor.getColumnIndex("WARSHIPS");
        int siegeWeaponColumnIndex = cursor.getColumnIndex("SIEGE_WEAPON");
        int invaderCountryIdColumnIndex = cursor.getColumnIndex("INVADER_COUNTRY_ID");
        int isAttackColumnIndex = cursor.getColumnIndex("IS_ATTACK");
        int isQueriedColumnIndex = cursor.getColumnIndex("IS_QUERIED");

        while (cursor.moveToNext()) {
            Invasion row = new Invasion();
            row.setInvasionId(cursor.getInt(invasionIdColumnIndex));
            row.setDaysLeft(cursor.getInt(daysLeftColumnIndex));
            row.setTotalDays(cursor.getInt(totalDaysColumnIndex));
            row.setTargetCountryId(cursor.getInt(targetCountryIdColumnIndex));
            row.setInvaderCountryId(cursor.getInt(invaderCountryIdColumnIndex));
            // IS_ATTACK is kept as the raw int from the column. IS_QUERIED, read below, becomes a
            // boolean that is true only for 1.
            row.setIsAttack(cursor.getInt(isAttackColumnIndex));
            // Troop counts must be integer text such as "300". A count that was null when saved is
            // stored as "null" and fails here with NumberFormatException.
            row.setSwordsmen(new BigInteger(cursor.getString(swordsmenColumnIndex)));
            row.setSpearmen(new BigInteger(cursor.getString(spearmenColumnIndex)));
            row.setArchers(new BigInteger(cursor.getString(archersColumnIndex)));
            row.setHorsemen(new BigInteger(cursor.getString(horsemenColumnIndex)));
            row.setWarships(new BigInteger(cursor.getString(warshipsColumnIndex)));
            row.setSiegeWeapon(new BigInteger(cursor.getString(siegeWeaponColumnIndex)));
            row.setQueried(cursor.getInt(isQueriedColumnIndex) == 1);
            data.add(row);
        }
        closeCursor(cursor);

        return data;
    }

    /**
     * Returns -1 for a null row; otherwise returns the inherited save's result.
     */
    public int save(Invasion row) {
        if (row == null) return -1;

        SQLiteStatement statement = createInsertStatement(row);
        return save(statement);
    }

    /**
     * The argument must be an Invasion or the cast throws ClassCastException. Only the rows with
     * its invasion id are deleted.
     */
    @Override
    public void deleteInTransaction(Object object) {
        deleteInTransactionById("DELETE FROM INVASION WHERE INVASION_ID = ?", ((Invasion)object).getInvasionId());
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(Invasion row) {
        // INVASION_ID is written from the object, so the caller supplies the id that
        // deleteInTransaction later uses to find the row.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO INVASION (INVASION_ID,DAYS_LEFT,TOTAL_DAYS," +
                "TARGET_COUNTRY_ID,INVADER_COUNTRY_ID,IS_ATTACK,SWORDSMEN,SPEARMEN,ARCHERS," +
                "HORSEMEN,WARSHIPS,SIEGE_WEAPON,IS_QUERIED ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13)");
        // Values are bound in the insert's column order, which puts INVADER_COUNTRY_ID fifth and
        // IS_ATTACK sixth. The queried flag is stored as "1" or "0".
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(row.getInvasionId()),
                String.valueOf(row.getDaysLeft()),
                String.valueOf(row.getTotalDays()),
                String.valueOf(row.getTargetCountryId()),
                String.valueOf(row.getInvaderCountryId()),
                String.valueOf(row.getIsAttack()),
                String.valueOf(row.getSwordsmen()),
                String.valueOf(row.getSpearmen()),
                String.valueOf(row.getArchers()),
                String.valueOf(row.getHorsemen()),
                String.valueOf(row.getWarships()),
                String.valueOf(row.getSiegeWeapon()),
                String.valueOf(row.isQueried() ? 1 : 0)
        });
        return statement;
    }

    /**
     * Deletes every invasion row; the table stays.
     */
    public SQLiteStatement createDropStatement() {
        SQLiteStatement statement = getDb().compileStatement("DELETE FROM INVASION");
        return statement;
    }
}
