package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * The single row of SETTINGS: whether the rate dialog may still be shown, when it was last
 * offered and the current tutorial step (0 means no tutorial).
 */
public class Settings implements Savable {

    private int showRate;
    private String lastRateTime;
    private int tutorialStep;

    public Settings(int showRate, String lastRateTime, int tutorialStep) {
        this.showRate = showRate;
        this.lastRateTime = lastRateTime;
        this.tutorialStep = tutorialStep;
    }

    public int getShowRate() {
        return showRate;
    }

    public void setShowRate(int showRate) {
        this.showRate = showRate;
    }

    public String getLastRateTime() {
        return lastRateTime;
    }

    public void setLastRateTime(String lastRateTime) {
        this.lastRateTime = lastRateTime;
    }

    public int getTutorialStep() {
        return tutorialStep;
    }

    public void setTutorialStep(int tutorialStep) {
        this.tutorialStep = tutorialStep;
    }

    @Override
    public String getUpdateString() {
        // lastRateTime holds a number written by String.valueOf; quotes are doubled so any other
        // text stays a literal.
        return String.format(Locale.US, "UPDATE SETTINGS SET SHOW_RATE = %d, LAST_RATE_TIME = '%s', TUTORIAL_STEP = %d",
                showRate, String.valueOf(lastRateTime).replace("'", "''"), tutorialStep);
    }
}
