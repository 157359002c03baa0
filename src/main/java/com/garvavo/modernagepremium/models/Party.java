/*
 * Holds a party type and the days left of its support. getUpdateString writes the days left back,
 * keyed only by the type name, with no country in the WHERE clause.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * One row of PARTY: a party and the days left of its support.
 */
public class Party implements Savable {

    private PartyType type;
    private int daysleft;

    public Party(PartyType type, int daysleft) {
        this.type = type;
        this.daysleft = daysleft;
    }

    public PartyType getType() {
        return type;
    }

    public void setType(PartyType type) {
        this.type = type;
    }

    public int getDaysleft() {
        return daysleft;
    }

    public void setDaysleft(int daysleft) {
        this.daysleft = daysleft;
    }

    @Override
    public String getUpdateString() {
        // The type goes in through its toString, so a null type targets the text 'null'.
        return String.format(Locale.US, "UPDATE PARTY SET DAYS_LEFT = %d WHERE TYPE = '%s'", daysleft, type);
    }
}
