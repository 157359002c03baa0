/*
 * Stores ministry statistics in MINISTRIES_STATISTIC as MINISTRY, STATISTIC, VALUE rows, each
 * stamped with the month and year passed to saveAll. loadAll feeds every row into a new Statistics
 * object and passes along the latest month and year seen. dropTable removes all rows.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.models.Statistics;

import java.util.Map;

public class MinistryStatisticRepository extends DatabaseRepositoryImpl {

    public MinistryStatisticRepository() {
    }

    public Statistics loadAll() {
        Statistics result = new Statistics();
        String sql = "SELECT * FROM MINISTRIES_STATISTIC";
        Cursor cursor = getCursor(sql, null);
        // Returns null when no cursor is obtained or when reading a row throws; in the second case
        // the finally block still closes the cursor.
        if (cursor == null) return null;

        try {
            int typeIdx = cursor.getColumnIndex("MINISTRY");
            int statisticIdx = cursor.getColumnIndex("STATISTIC");
            int valueIdx = cursor.getColumnIndex("VALUE");
            int monthIdx = cursor.getColumnIndex("MONTH_UPDATE");
            int yearIdx = cursor.getColumnIndex("YEAR_UPDATE");

            while (cursor.moveToNext()) {
                String ministry = cursor.getString(typeIdx);
                String statistic = cursor.getString(statisticIdx);
                // VALUE is read with getLong, matching the long that saveAll binds.
                long value = cursor.getLong(valueIdx);
                int month = cursor.getInt(monthIdx);
                int year = cursor.getInt(yearIdx);

                // Month and year are each compared separately with result.month and result.year,
                // and the larger is passed. For example, with result.month 11 and result.year 2, a
                // row of month 1, year 3 passes month 11 and year 3.
                result.setStatistic(ministry, statistic, value,
                        Math.max(month, result.month), Math.max(year, result.year));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public void saveAll(Statistics statistics, int month, int year) {
        if (statistics == null) return;

        // Only the POLICE, SPORT and ENVIRONMENT maps are written, each entry as its own INSERT
        // carrying the same month and year.
        Map<String, Long> map = statistics.getStatistic(MinistriesType.Ministries.POLICE);
        for (Map.Entry<String,Long> entry : map.entrySet()) {
            save(createInsertStatement(MinistriesType.Ministries.POLICE, entry.getKey(), entry.getValue(), month, year));
        }

        map = statistics.getStatistic(MinistriesType.Ministries.SPORT);
        for (Map.Entry<String,Long> entry : map.entrySet()) {
            save(createInsertStatement(MinistriesType.Ministries.SPORT, entry.getKey(), entry.getValue(), month, year));
        }

        map = statistics.getStatistic(MinistriesType.Ministries.ENVIRONMENT);
        for (Map.Entry<String,Long> entry : map.entrySet()) {
            save(createInsertStatement(MinistriesType.Ministries.ENVIRONMENT, entry.getKey(), entry.getValue(), month, year));
        }
    }

    @Override
    public void dropTable() {
        SQLiteStatement dropStatement = createDropStatement();
        executeAndClose(dropStatement);
    }

    public SQLiteStatement createInsertStatement(MinistriesType.Ministries type, String statistic, long value, int month, int year) {

        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO MINISTRIES_STATISTIC " +
                "(MINISTRY,STATISTIC,VALUE,MONTH_UPDATE,YEAR_UPDATE) VALUES (?1, ?2, ?3, ?4, ?5)");

        // All five values are bound as text in column order; the ministry is stored as
        // type.toString(), which is the text loadAll reads back.
        insertStatement.bindAllArgsAsStrings(new String[] {
                type.toString(),
                statistic,
                String.valueOf(value),
                String.valueOf(month),
                String.valueOf(year)});
        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement dropStatement = getDb().compileStatement("DELETE FROM MINISTRIES_STATISTIC");
        return dropStatement;
    }
}
