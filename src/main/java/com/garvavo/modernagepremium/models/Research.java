package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * The single row of RESEARCH: the reached level of the food, fossil and military research lines.
 */
public class Research implements Savable {

    private int foodLevel;
    private int fossilLevel;
    private int militaryLevel;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int getFossilLevel() {
        return fossilLevel;
    }

    public void setFossilLevel(int fossilLevel) {
        this.fossilLevel = fossilLevel;
    }

    public int getMilitaryLevel() {
        return militaryLevel;
    }

    public void setMilitaryLevel(int militaryLevel) {
        this.militaryLevel = militaryLevel;
    }

    /**
     * The level of the FOOD, FOSSIL or MILITARY line; other industries have no research (0).
     */
    public int getLevelForType(IndustryType type) {
        switch (type) {
            case FOOD:
                return foodLevel;
            case FOSSIL:
                return fossilLevel;
            case MILITARY:
                return militaryLevel;
            default:
                return 0;
        }
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE RESEARCH SET FOOD = %d, FOSSIL = %d, MILITARY = %d",
                foodLevel, fossilLevel, militaryLevel);
    }
}
