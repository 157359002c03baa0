/*
 * Holds the saved game date along with two button selections and a defeat flag, all as ints.
 * getUpdateString writes the date, the checked button and the flag to GAME_TIME row ID 1.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class GameTime implements Savable {

    private int year;
    private int month;
    private int day;
    /**
     * Saved by getUpdateString.
     */
    private int checkedButton;
    /**
     * Not included in the update string, so its value is never written by this class.
     */
    private int sideButton;
    /**
     * Kept as an int and written unchanged.
     */
    private int isDefeated;

    /**
     * sideButton is left at its default of 0.
     */
    public GameTime(int year, int month, int day, int checkedButton, int isDefeated) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.checkedButton = checkedButton;
        this.isDefeated = isDefeated;
    }

    public GameTime() {
    }

    /* *********************
     * GETTERS AND SETTERS *
     * ********************/

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getCheckedButton() {
        return checkedButton;
    }

    public void setCheckedButton(int checkedButton) {
        this.checkedButton = checkedButton;
    }

    public int getSideButton() {
        return sideButton;
    }

    public void setSideButton(int sideButton) {
        this.sideButton = sideButton;
    }

    public int getIsDefeated() {
        return isDefeated;
    }

    public void setIsDefeated(int isDefeated) {
        this.isDefeated = isDefeated;
    }

    /* *************
     *    SAVES    *
     * *************/
    @Override
    public String getUpdateString() {
        // The WHERE clause is fixed to ID 1, so only that row is updated. Column order differs
        // from argument order, so both lists must be kept in step.
        return String.format(
                Locale.US,
                "UPDATE GAME_TIME " +
                        "SET  CHECKED_BUTTON = %d, DAY = %d, MONTH = %d, YEAR = %d, IS_DEFEATED = %d" +
                        " WHERE ID = %d",
                checkedButton, day, month, year, isDefeated, 1);
    }
}
