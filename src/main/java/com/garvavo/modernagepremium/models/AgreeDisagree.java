package com.garvavo.modernagepremium.models;

/**
 * Vote totals of a meeting: the votes for and the votes against.
 */
public class AgreeDisagree {

    private int agree;
    private int disagree;

    public AgreeDisagree(int agree, int disagree) {
        this.agree = agree;
        this.disagree = disagree;
    }

    public int getAgree() {
        return agree;
    }

    public int getDisagree() {
        return disagree;
    }

    /**
     * A tie does not pass: the votes for must outnumber the votes against.
     */
    public boolean isAccepted() {
        return agree > disagree;
    }
}
