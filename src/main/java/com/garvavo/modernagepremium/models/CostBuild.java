package com.garvavo.modernagepremium.models;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cost of building or producing one item: the resources it takes (keyed by their type enum, in
 * the order they were put), the days it takes, the electricity one building consumes and what it
 * produces per day. The build factories hold one shared instance per kind.
 */
public class CostBuild {

    private final double time;
    private final double energy;
    private final double perDay;
    private final Map<Enum, BigDecimal> costBuild = new LinkedHashMap<>();

    public CostBuild(double time) {
        this(time, 0, 0);
    }

    public CostBuild(double time, double energy) {
        this(time, energy, 0);
    }

    public CostBuild(double time, double energy, double perDay) {
        this.time = time;
        this.energy = energy;
        this.perDay = perDay;
    }

    public CostBuild put(Enum type, int amount) {
        costBuild.put(type, new BigDecimal(amount));
        return this;
    }

    public CostBuild put(Enum type, double amount) {
        costBuild.put(type, BigDecimal.valueOf(amount));
        return this;
    }

    /**
     * The amount of one resource, zero when the item does not need it.
     */
    public BigDecimal getCost(Enum type) {
        BigDecimal cost = costBuild.get(type);
        return cost == null ? BigDecimal.ZERO : cost;
    }

    public Map<Enum, BigDecimal> getCostBuild() {
        return costBuild;
    }

    public double getTime() {
        return time;
    }

    public double getEnergy() {
        return energy;
    }

    public double getPerDay() {
        return perDay;
    }
}
