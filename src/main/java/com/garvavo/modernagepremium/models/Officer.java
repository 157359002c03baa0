/*
 * Pairs an officer type with the rank it has reached. The update writes only the rank, and its
 * WHERE clause names just the type and no country, so it changes each OFFICERS row of that type.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * One row of OFFICERS: an officer kind and the rank reached.
 */
public class Officer implements Savable {

    private OfficerType officerType;
    private int officerRank;

    /**
     * Leaves officerType null and the rank 0; an update in that state targets the type text
     * 'null'.
     */
    public Officer() {
    }

    /**
     * A new officer of the type, not promoted yet (rank 0).
     */
    public Officer(OfficerType officerType) {
        this.officerType = officerType;
    }

    public Officer(OfficerType officerType, int officerRank) {
        this.officerType = officerType;
        this.officerRank = officerRank;
    }

    public OfficerType getOfficerType() {
        return officerType;
    }

    public void setOfficerType(OfficerType officerType) {
        this.officerType = officerType;
    }

    public int getOfficerRank() {
        return officerRank;
    }

    public void setOfficerRank(int officerRank) {
        this.officerRank = officerRank;
    }

    @Override
    public String getUpdateString() {
        // The type is matched through its enum toString, so the stored OFFICER_TYPE must equal
        // that text.
        return String.format(Locale.US, "UPDATE OFFICERS SET OFFICER_RANK = %d WHERE OFFICER_TYPE = '%s'", officerRank, officerType);
    }
}
