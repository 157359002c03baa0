/*
 * Current and previous ideology plus a day countdown, saved as an UPDATE on IDEOLOGY.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class Ideology implements Savable {
    private IdeologyType currentIdeology;
    private IdeologyType prevIdeology;
    private int daysToIdeologyChange;

    /* *********************
     * GETTERS AND SETTERS *
     * ********************/

    public IdeologyType getCurrentIdeology() {
        return currentIdeology;
    }

    public IdeologyType getPrevIdeology() {
        return prevIdeology;
    }

    public void setPrevIdeology(IdeologyType prevIdeology) {
        this.prevIdeology = prevIdeology;
    }

    public void setCurrentIdeology(IdeologyType currentIdeology) {
        this.currentIdeology = currentIdeology;
    }

    public int getDaysToIdeologyChange() {
        return daysToIdeologyChange;
    }

    public void setDaysToIdeologyChange(int daysToIdeologyChange) {
        this.daysToIdeologyChange = daysToIdeologyChange;
    }

    /* *************
     *    SAVES    *
     * *************/
    @Override
    public String getUpdateString() {
        // There is no WHERE clause, so every IDEOLOGY row gets these values. Enums are written by
        // their string form, and a null ideology becomes the text 'null'.
        return String.format(
                Locale.US,
                "UPDATE IDEOLOGY " +
                        "SET  CURRENT_IDEOLOGY = '%s', PREV_IDEOLOGY = '%s',  CHANGE_DAYS_LEFT = %d",
                this.getCurrentIdeology(), this.getPrevIdeology(), this.getDaysToIdeologyChange());
    }
}
