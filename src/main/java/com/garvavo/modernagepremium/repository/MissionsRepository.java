/*
 * Persists Mission objects in the MISSIONS table, one row per mission keyed by MISSION_ID. Scalar
 * fields map to their own columns, and the active flag is stored as 1 or 0. The rewards map
 * contributes exactly two columns, the GOLD and GEMS entries. saveAll calls save once per mission,
 * save builds an INSERT through createInsertStatement, and loadAll rebuilds every mission from the
 * rows.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.Mission;

import java.util.ArrayList;
import java.util.List;

public class MissionsRepository extends DatabaseRepositoryImpl {

    public MissionsRepository() {
    }

    public List<Mission> loadAll() {
        List<Mission> result = new ArrayList<Mission>();
        String sql = "SELECT * FROM MISSIONS";
        Cursor cursor = getCursor(sql, null);
        // A null cursor yields null; an empty table yields an empty list.
        if (cursor == null) return null;

        int missionIdIdx = cursor.getColumnIndex("MISSION_ID");
        int typeIdx = cursor.getColumnIndex("TYPE");
        int objectTypeIdx = cursor.getColumnIndex("OBJECT_TYPE");
        int statusIdx = cursor.getColumnIndex("STATUS");
        int activeIdx = cursor.getColumnIndex("ACTIVE");
        int cooldownIdx = cursor.getColumnIndex("COOLDOWN");
        int taskAmountIdx = cursor.getColumnIndex("TASK_AMOUNT");
        int objectsAmountIdx = cursor.getColumnIndex("OBJECTS");
        int orderNumberIdx = cursor.getColumnIndex("ORDER_NUMBER");
        int goldRewardIdx = cursor.getColumnIndex("GOLD_REWARD");
        int gemsRewardIdx = cursor.getColumnIndex("GEMS_REWARD");

        while (cursor.moveToNext()) {
            Mission mission = new Mission();
            mission.setMissionId(cursor.getInt(missionIdIdx));
            // TYPE holds the String.valueOf of the mission type written by createInsertStatement,
            // and MissionType.fromString turns it back.
            mission.setMissionType(MissionType.fromString(cursor.getString(typeIdx)));
            mission.setObjectType(cursor.getString(objectTypeIdx));
            mission.setStatus(cursor.getInt(statusIdx));
            // Only a stored 1 reads as active.
            mission.setActive(cursor.getInt(activeIdx) == 1);
            mission.setCooldown(cursor.getInt(cooldownIdx));
            mission.setTaskAmount(cursor.getInt(taskAmountIdx));
            mission.setObjectsAmount(cursor.getFloat(objectsAmountIdx));
            mission.setOrderNumber(cursor.getInt(orderNumberIdx));
            // Rewards come back under the toString keys of GOLD and GEMS, the same keys
            // createInsertStatement reads from getRewards.
            mission.addReward(OtherResourceType.GOLD.toString(), cursor.getInt(goldRewardIdx));
            mission.addReward(IndustryType.GEMS.toString(), cursor.getInt(gemsRewardIdx));
            result.add(mission);
        }
        closeCursor(cursor);
        return result;
    }

    public void saveAll(List<Mission> missions) {
        // Missions are saved in list order, each through its own insert; the -1 that save returns
        // for a null element is ignored.
        for (int i = 0; i < missions.size(); i++) {
            save(missions.get(i));
        }
    }

    public int save(Mission mission) {
        // Returns -1 for null without compiling a statement; otherwise returns the result of the
        // inherited save(SQLiteStatement).
        if(mission == null) return -1;
        SQLiteStatement insertStatement = createInsertStatement(mission);
        return save(insertStatement);
    }

    @Override
    public void delete(int missionId) {
        // Removes the row with this MISSION_ID through the inherited deleteInTransactionById.
        String sql = "DELETE FROM MISSIONS WHERE MISSION_ID = ?";
        deleteInTransactionById(sql, missionId);
    }

    @Override
    public void dropTable() {
        SQLiteStatement dropStatement = createDropStatement();
        executeAndClose(dropStatement);
    }

    public SQLiteStatement createInsertStatement(Mission mission) {

        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO MISSIONS " +
                "(MISSION_ID,TYPE,OBJECT_TYPE,STATUS,ACTIVE,COOLDOWN,TASK_AMOUNT," +
                "OBJECTS,ORDER_NUMBER,GOLD_REWARD,GEMS_REWARD) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11)");

        // Eleven values are bound as text in the order of the column list. ACTIVE becomes "1" or
        // "0", and OBJECTS is written with String.valueOf and read back with getFloat.
        insertStatement.bindAllArgsAsStrings(new String[] {
                String.valueOf(mission.getMissionId()),
                String.valueOf(mission.getMissionType()),
                String.valueOf(mission.getObjectType()),
                String.valueOf(mission.getStatus()),
                String.valueOf(mission.isActive() ? 1 : 0),
                String.valueOf(mission.getCooldown()),
                String.valueOf(mission.getTaskAmount()),
                String.valueOf(mission.getObjectsAmount()),
                String.valueOf(mission.getOrderNumber()),
                String.valueOf(mission.getRewards().get(OtherResourceType.GOLD.toString())),
                String.valueOf(mission.getRewards().get(IndustryType.GEMS.toString()))});

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        // Removes every mission row; dropTable runs it through executeAndClose.
        SQLiteStatement dropStatement = getDb().compileStatement("DELETE FROM MISSIONS");
        return dropStatement;
    }
}
