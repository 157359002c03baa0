package com.garvavo.modernagepremium.models;

/**
 * One row of WARS_HISTORY: who attacked whom and on which in-game date (formatted text).
 */
public class WarHistory {

    private int invaderId;
    private int targetId;
    private String date;

    public WarHistory() {
    }

    public WarHistory(int invaderId, int targetId, String date) {
        this.invaderId = invaderId;
        this.targetId = targetId;
        this.date = date;
    }

    public int getInvaderId() {
        return invaderId;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getDate() {
        return date;
    }
}
