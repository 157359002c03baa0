/*
 * Loads and stores one country's FOSSIL-industry building counts in the shared COUNTRY_BUILDING
 * table, one row per building type. Each insert is tagged with INDUSTRY_TYPE FOSSIL, and reads
 * filter on the same value.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.models.FossilBuilding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FossilBuildingRepository extends DatabaseRepositoryImpl {

    @Override
    public List<FossilBuilding> listAll(String id, int countryId) {
        Map<FossilBuildingType, FossilBuilding> list = new HashMap<>();
        // id is inserted into the SQL text as a column name, while countryId is bound as the
        // parameter; rows of other industry types are left out.
        Cursor cursor = getCursor("SELECT * FROM COUNTRY_BUILDING WHERE " + id + " = ? AND INDUSTRY_TYPE = 'FOSSIL'",
                new String[]{String.valueOf(countryId)});
        if (cursor == null) {
            return null;
        }
        int columnAmount = cursor.getColumnIndex("AMOUNT");
        int columnType = cursor.getColumnIndex("TYPE");

        while (cursor.moveToNext()) {
            FossilBuilding item = new FossilBuilding(
                    countryId,
                    FossilBuildingType.valueOf(cursor.getString(columnType)),
                    cursor.getInt(columnAmount)
            );
            // Results are keyed by type, so when two rows share a type the later one replaces the
            // earlier; the returned list follows HashMap order, not row order.
            list.put(item.getType(), item);
        }

        closeCursor(cursor);
        return new ArrayList<>(list.values());
    }

    public int save(FossilBuilding item) {
        if (item == null) {
            return -1;
        }
        return save(createInsertStatement(item));
    }

    /**
     * Compiles one insert per building and passes the whole list to saveAllSQL; a null list does
     * nothing.
     */
    public void saveAll(List<FossilBuilding> list) {
        if (list == null) {
            return;
        }
        List<SQLiteStatement> statements = new ArrayList<>();
        for (FossilBuilding item : list) {
            statements.add(createInsertStatement(item));
        }
        saveAllSQL(statements);
    }

    /**
     * Removes every building row for the country, of any industry type, not only FOSSIL rows.
     */
    @Override
    public void delete(int countryId) {
        deleteInTransactionById("DELETE FROM COUNTRY_BUILDING WHERE COUNTRY_ID = ?", countryId);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(FossilBuilding item) {
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO COUNTRY_BUILDING (AMOUNT,COUNTRY_ID,TYPE,INDUSTRY_TYPE ) VALUES (?1, ?2, ?3, ?4)");
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(item.getAmount()),
                String.valueOf(item.getCountryId()),
                String.valueOf(item.getType()),
                String.valueOf(IndustryType.FOSSIL)
        });
        return statement;
    }

    /**
     * Empties COUNTRY_BUILDING of all rows, including rows of other industry types.
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM COUNTRY_BUILDING");
    }

}
