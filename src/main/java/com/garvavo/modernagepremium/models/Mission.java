/*
 * Holds the state of one mission, created either fresh, with its task amount taken from
 * MissionsFactory, or fully through the copying constructor. The state changes through the
 * setters, decreaseCooldown, doubleUpTaskAmount and the reward methods. getUpdateString writes the
 * state back as a single UPDATE of the MISSIONS row chosen by missionId. Rewards are kept as a map
 * from resource name to amount, but the update stores only the gold and gems entries, as
 * GOLD_REWARD and GEMS_REWARD; any other entry never reaches the statement.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.MissionsFactory;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One row of MISSIONS: a mission or achievement of some type on some object (a building,
 * resource, party...), its progress (objectsAmount) towards the task amount, its cooldown in days
 * and the rewards, keyed by resource name.
 */
public class Mission implements Savable {

    private int missionId;
    private MissionType missionType;
    private String objectType;
    private int status;
    private boolean active;
    private int cooldown;
    private int taskAmount;
    private double objectsAmount;
    private int orderNumber;
    /**
     * The map is only filled and cleared, never replaced, and getRewards hands out this live map,
     * so a caller's changes show up in the next update string. LinkedHashMap keeps the rewards in
     * the order they were added.
     */
    private Map<String, Integer> rewards = new LinkedHashMap<>();

    public Mission() {
    }

    /**
     * A new, inactive mission whose task amount comes from MissionsFactory.
     */
    public Mission(int missionId, MissionType missionType, String objectType, int status) {
        this.missionId = missionId;
        this.missionType = missionType;
        this.objectType = objectType;
        this.status = status;
        // This constructor leaves active false and cooldown, objectsAmount, orderNumber and the
        // rewards at their empty defaults.
        this.taskAmount = MissionsFactory.getAmountForType(missionType, objectType);
    }

    /**
     * A copy of a mission's state; the rewards map is copied, not shared.
     */
    public Mission(int missionId, MissionType missionType, String objectType, boolean active, int status,
                   int taskAmount, Map<String, Integer> rewards) {
        this.missionId = missionId;
        this.missionType = missionType;
        this.objectType = objectType;
        this.active = active;
        this.status = status;
        this.taskAmount = taskAmount;
        // A null map leaves the rewards empty, so the update writes 0 for both the gold and the
        // gems reward.
        if (rewards != null) {
            this.rewards.putAll(rewards);
        }
    }

    public int getMissionId() {
        return missionId;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public MissionType getMissionType() {
        return missionType;
    }

    public void setMissionType(MissionType missionType) {
        this.missionType = missionType;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getCooldown() {
        return cooldown;
    }

    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public void decreaseCooldown() {
        // There is no lower bound, so a call at 0 makes the cooldown -1.
        cooldown--;
    }

    public int getTaskAmount() {
        return taskAmount;
    }

    public void setTaskAmount(int taskAmount) {
        this.taskAmount = taskAmount;
    }

    /**
     * Each completion makes the next round of the same mission twice as hard.
     */
    public void doubleUpTaskAmount() {
        // For example, 100 becomes 200 and then 400. Because taskAmount is an int, doubling
        // 1073741824 (2^30) wraps to -2147483648.
        taskAmount *= 2;
    }

    public double getObjectsAmount() {
        return objectsAmount;
    }

    public void setObjectsAmount(double objectsAmount) {
        this.objectsAmount = objectsAmount;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Map<String, Integer> getRewards() {
        return rewards;
    }

    /**
     * Sets (replaces) the reward of one resource.
     */
    public void addReward(String resource, int amount) {
        rewards.put(resource, amount);
    }

    public void clearRewards() {
        rewards.clear();
    }

    @Override
    public String getUpdateString() {
        // The lookups use the enum toString values as keys, so a reward added under any other
        // spelling reads here as missing and is written as 0.
        Integer gold = rewards.get(OtherResourceType.GOLD.toString());
        Integer gems = rewards.get(IndustryType.GEMS.toString());
        // String.valueOf writes a null objectType as 'null', and single quotes in it are doubled.
        // missionType goes in unquoted-escaped through its toString, and active becomes 1 or 0.
        // Under Locale.US, %f prints objectsAmount with a dot and six decimals, so 2.5 becomes
        // 2.500000.
        return String.format(Locale.US, "UPDATE MISSIONS SET TYPE = '%s', OBJECT_TYPE = '%s', STATUS = %d, ACTIVE = %d, COOLDOWN = %d, " +
                        "TASK_AMOUNT = %d, OBJECTS = %f, ORDER_NUMBER = %d, GOLD_REWARD = %d, GEMS_REWARD = %d WHERE MISSION_ID = %d",
                missionType, String.valueOf(objectType).replace("'", "''"), status, active ? 1 : 0, cooldown, taskAmount,
                objectsAmount, orderNumber, gold == null ? 0 : gold, gems == null ? 0 : gems, missionId);
    }
}
