/*
 * Maps Bandits groups to and from BANDITS rows, one row per group. A row holds the group's type,
 * state, costs, map point and six per-unit-type loss columns. listAll builds each group and its
 * casualty map from a row, and createInsertStatement writes the same fields back. Both use the two
 * parallel arrays below for the loss columns, so reading and writing share one pairing. save
 * returns -1 for null, and both delete paths end in deleteInTransactionById on BANDITS_ID.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.libgdx.model.Point;
import com.garvavo.modernagepremium.models.Bandits;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Bandit groups in BANDITS, with their map point and the player's losses against them. Groups
 * are deleted by their BANDITS_ID; their army units are kept in ARMY_UNIT_COUNTRY under that id.
 */
public class BanditsRepository extends DatabaseRepositoryImpl {

    /**
     * Parallel to LOST_TYPES: index i pairs a column with a unit type, so the two arrays must keep
     * the same length and order.
     */
    private static final String[] LOST_COLUMNS = {"SWORDSMAN_LOST", "SPEARMAN_LOST", "ARCHER_LOST", "HORSEMAN_LOST",
            "WARSHIP_LOST", "SIEGE_WEAPON_LOST"};
    private static final ArmyUnitType[] LOST_TYPES = {ArmyUnitType.SWORDSMAN, ArmyUnitType.SPEARMAN, ArmyUnitType.ARCHER,
            ArmyUnitType.HORSEMAN, ArmyUnitType.WARSHIP, ArmyUnitType.SIEGE_WEAPON};

    @Override
    public List<Bandits> listAll() {
        Cursor cursor = getCursor("SELECT * FROM BANDITS", null);
        if (cursor == null) {
            return null;
        }
        List<Bandits> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // TYPE is parsed with BanditType.valueOf, so a stored name that is not a constant of
            // that enum throws IllegalArgumentException.
            Bandits bandits = new Bandits(
                    cursor.getInt(cursor.getColumnIndex("BANDITS_ID")),
                    BanditType.valueOf(cursor.getString(cursor.getColumnIndex("TYPE"))),
                    cursor.getInt(cursor.getColumnIndex("DAYS_LEFT")));
            bandits.setStatus(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
            bandits.setTravellingDays(cursor.getInt(cursor.getColumnIndex("TRAVELLING_DAYS")));
            bandits.setTotalCosts(cursor.getDouble(cursor.getColumnIndex("TOTAL_COSTS")));
            String pointId = cursor.getString(cursor.getColumnIndex("POINT_ID"));
            // createInsertStatement writes a null point id as the text "null", which is turned
            // back into null here.
            bandits.setPoint(new Point(pointId == null || pointId.equals("null") ? null : pointId,
                    cursor.getInt(cursor.getColumnIndex("POINT_X")),
                    cursor.getInt(cursor.getColumnIndex("POINT_Y"))));
            // Every unit type starts at 0, so types without a loss column still have an entry; the
            // loop below then overwrites the six that have one.
            Map<ArmyUnitType, Integer> casualties = new EnumMap<>(ArmyUnitType.class);
            for (ArmyUnitType type : ArmyUnitType.values()) {
                casualties.put(type, 0);
            }
            for (int i = 0; i < LOST_COLUMNS.length; i++) {
                casualties.put(LOST_TYPES[i], cursor.getInt(cursor.getColumnIndex(LOST_COLUMNS[i])));
            }
            bandits.setArmyUnitsPlayerCasualties(casualties);
            list.add(bandits);
        }
        closeCursor(cursor);
        return list;
    }

    public int save(Bandits bandits) {
        if (bandits == null) {
            return -1;
        }
        return save(createInsertStatement(bandits));
    }

    @Override
    public void deleteInTransaction(Object object) {
        // Only the BANDITS row is removed here, through delete.
        delete(((Bandits) object).getBanditsId());
    }

    @Override
    public void delete(int banditsId) {
        deleteInTransactionById("DELETE FROM BANDITS WHERE BANDITS_ID = ?", banditsId);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(Bandits bandits) {
        // A group without a point is written with the coordinates and id of a fresh Point.
        Point point = bandits.getPoint() == null ? new Point() : bandits.getPoint();
        Map<ArmyUnitType, Integer> casualties = bandits.getArmyUnitsPlayerCasualties();
        List<String> values = new ArrayList<>();
        values.add(String.valueOf(bandits.getBanditsId()));
        values.add(String.valueOf(bandits.getType()));
        values.add(String.valueOf(bandits.getStatus()));
        values.add(String.valueOf(bandits.getDaysLeft()));
        values.add(String.valueOf(bandits.getTravellingDays()));
        values.add(String.valueOf(bandits.getTotalCosts()));
        values.add(String.valueOf(point.x));
        values.add(String.valueOf(point.y));
        values.add(String.valueOf(point.pointId));
        for (ArmyUnitType type : LOST_TYPES) {
            // A missing casualty map, or a type absent from it, is stored as 0.
            Integer lost = casualties == null ? null : casualties.get(type);
            values.add(String.valueOf(lost == null ? 0 : lost));
        }
        // Nine fixed columns plus the six loss columns give the 15 placeholders; the values list
        // is built in the same order, fixed fields first, then LOST_TYPES.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO BANDITS (BANDITS_ID,TYPE,ACTIVE,DAYS_LEFT," +
                "TRAVELLING_DAYS,TOTAL_COSTS,POINT_X,POINT_Y,POINT_ID," + String.join(",", LOST_COLUMNS) + ") VALUES " +
                "(?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15)");
        statement.bindAllArgsAsStrings(values.toArray(new String[0]));
        return statement;
    }

    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM BANDITS");
    }
}
