/*
 * Tracks one bandit group: its map point, type, a status flag, travel and remaining days, its own
 * army units, the total costs spent on it, and how many of each of the player's unit types were
 * lost against it. The argument constructor seeds a zero casualty count for every ArmyUnitType,
 * which addArmyUnitsPlayerCasualties and getUpdateString rely on. Travel time is shortened by
 * infrastructure spending and production coefficients from the ministries controllers, and
 * getUpdateString writes the whole state to the BANDITS row matched by banditsId.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.libgdx.model.Point;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Bandits implements Savable {
    private Point point;
    private BanditType type;
    private int status;
    private int travellingDays;
    private int daysLeft;
    private int banditsId;
    private Map<ArmyUnitType, Integer> armyUnitsPlayerCasualties;
    private double totalCosts;

    protected List<ArmyUnit> armyUnits;

    /**
     * Leaves the point, the unit list and the casualty map null, so they must be set before the
     * accumulating methods or the update string are used.
     */
    public Bandits() { }

    public Bandits(int id, BanditType type, int daysLeft) {
        super();
        banditsId = id;
        this.type = type;
        this.daysLeft = daysLeft;
        point = new Point();
        armyUnits = new ArrayList<>();
        armyUnitsPlayerCasualties = new HashMap<>();
        for (ArmyUnitType armyUnitType : ArmyUnitType.values()) {
            armyUnitsPlayerCasualties.put(armyUnitType, 0);
        }
    }

    public int getBanditsId() {
        return banditsId;
    }

    public void setBanditsId(int id) {
        banditsId = id;
    }

    public List<ArmyUnit> getArmyUnits() {
        return armyUnits;
    }

    public void setArmyUnits(List<ArmyUnit> armyUnits) {
        this.armyUnits = armyUnits;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public BanditType getType() {
        return type;
    }

    public void setType(BanditType type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public int getTravellingDays() {
        return travellingDays;
    }

    public void setTravellingDays(int travellingDays) {
        this.travellingDays = travellingDays;
    }

    public Map<ArmyUnitType, Integer> getArmyUnitsPlayerCasualties() {
        return armyUnitsPlayerCasualties;
    }

    public void setArmyUnitsPlayerCasualties(Map<ArmyUnitType, Integer> armyUnitsPlayerCasualties) {
        this.armyUnitsPlayerCasualties = armyUnitsPlayerCasualties;
    }

    public void addArmyUnitsPlayerCasualties(Map<ArmyUnitType, BigInteger> armyUnitsCasualties) {
        for (Map.Entry<ArmyUnitType, BigInteger> pair : armyUnitsCasualties.entrySet()) {
            // Each incoming type must already have an entry, as the argument constructor provides,
            // because the stored Integer is unboxed; intValue keeps only the low 32 bits of a
            // larger BigInteger.
            int summaryCasualties = this.armyUnitsPlayerCasualties.get(pair.getKey());
            summaryCasualties += pair.getValue().intValue();
            this.armyUnitsPlayerCasualties.put(pair.getKey(), summaryCasualties);
        }
    }

    public double getTotalCosts() {
        return totalCosts;
    }

    public void setTotalCosts(double totalCosts) {
        this.totalCosts = totalCosts;
    }

    public void addTotalCosts(double totalCosts) {
        // Accumulates rather than replaces, unlike setTotalCosts.
        this.totalCosts += totalCosts;
    }

    public void decreaseDays() {
        // No lower bound is applied, so repeated calls can take daysLeft below zero.
        daysLeft--;
    }

    public void increaseDays() {
        daysLeft++;
    }

    public int getSummaryTravallingDays() {
        // infrastructure spending and ministry production both shorten the trip, never below one day
        double currentCoeff = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.INFRASTRUCTURE) / 6400d + 1d;
        // Example: 10 travelling days with 6400 gold spent on infrastructure gives a coefficient
        // of 2 and 5 days; with no spending the coefficient is 1 and the days stay 10. Each
        // division truncates to whole days.
        int modifiedDaysToTravel = (int)(travellingDays / currentCoeff);
        // The production coefficient divides the already truncated value again, so a coefficient
        // of 2 turns those 5 days into 2.
        modifiedDaysToTravel = (int)(modifiedDaysToTravel / MinistryProductionController.getInstance().getCoefForMinistry(MinistriesType.Ministries.INFRASTRUCTURE));
        return modifiedDaysToTravel < 1 ? 1 : modifiedDaysToTravel;
    }

    @Override
    public String getUpdateString() {
        // The status is written to the ACTIVE column and total costs with six decimals under
        // Locale.US; only the six listed unit types' casualty counts are stored, one column each.
        return String.format(Locale.US, "UPDATE BANDITS SET "+
                        " TYPE = '%s', ACTIVE = %d, DAYS_LEFT = %d, TRAVELLING_DAYS = %d, TOTAL_COSTS = %f, POINT_X = %d, POINT_Y = %d, " +
                        "POINT_ID = '%s', SWORDSMAN_LOST = %d, SPEARMAN_LOST = %d, ARCHER_LOST = %d, " +
                        "HORSEMAN_LOST = %d, WARSHIP_LOST = %d, SIEGE_WEAPON_LOST = %d WHERE BANDITS_ID = %d",
                type, status, daysLeft, travellingDays, totalCosts, point.x, point.y,
                point.pointId, armyUnitsPlayerCasualties.get(ArmyUnitType.SWORDSMAN), armyUnitsPlayerCasualties.get(ArmyUnitType.SPEARMAN), armyUnitsPlayerCasualties.get(ArmyUnitType.ARCHER),
                armyUnitsPlayerCasualties.get(ArmyUnitType.HORSEMAN), armyUnitsPlayerCasualties.get(ArmyUnitType.WARSHIP), armyUnitsPlayerCasualties.get(ArmyUnitType.SIEGE_WEAPON), banditsId);
    }
}
