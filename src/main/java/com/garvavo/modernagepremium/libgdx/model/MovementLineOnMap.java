package com.garvavo.modernagepremium.libgdx.model;

import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MovementType;

/**
 * The arrowed line of one movement, from its start point to its end point. The part already
 * travelled (totalDays - daysLeft of totalDays) is drawn in the movement's colour, the rest in
 * grey. A deleted line is dropped by the renderer.
 */
public class MovementLineOnMap {

    public Point start;
    public Point end;
    public MovementType movementType;
    public MilitaryActionType actionType;
    public int uniqueId;
    public volatile int daysLeft;
    public volatile int totalDays;
    public volatile boolean isDeleted;

    public MovementLineOnMap() {
    }

    public MovementLineOnMap(Point start, Point end, MovementType movementType, MilitaryActionType actionType,
                             int uniqueId, int daysLeft, int totalDays) {
        this.start = start;
        this.end = end;
        this.movementType = movementType;
        this.actionType = actionType;
        this.uniqueId = uniqueId;
        this.daysLeft = daysLeft;
        this.totalDays = totalDays;
    }

    /**
     * Share of the way already travelled, from 0 to 1. Without a known duration nothing counts as
     * travelled. Example: 10 days in total with 4 left gives 0.6.
     */
    public float getProgress() {
        if (totalDays <= 0) {
            return 0f;
        }
        float progress = (totalDays - daysLeft) / (float) totalDays;
        return Math.max(0f, Math.min(1f, progress));
    }

    /**
     * Arrow image of the travelled part: red for movements coming at the player, blue for the
     * player's own.
     */
    public String getArrowName() {
        return movementType == MovementType.DEFENCES ? "arrow_red" : "arrow_blue";
    }
}
