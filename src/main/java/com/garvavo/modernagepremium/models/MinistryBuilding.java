package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * A kind of ministry building (hospital, school, road, port...). MinistryBuildingFactory holds one
 * template per kind with the cost of one building (gold and materials), its build time in days,
 * its electricity consumption and its effect (a fraction, 0.25 = 25 %). A country's copy adds the
 * country and how many it has; it is kept in COUNTRY_BUILDING with INDUSTRY_TYPE
 * 'MINISTRY_PRODUCTION'.
 */
public class MinistryBuilding implements Savable {

    private int countryId;
    private Enum type;
    private int amount;

    private int gold;
    private int stone;
    private int iron;
    private int copper;
    private int plumbum;
    private int wood;
    private int aluminium;
    private int rubber;
    private int days;

    private double electricityConsumption;
    private double effect;
    private double additionalEffect;

    private MinistryBuilding() {
    }

    /**
     * Template costing stone and gold.
     */
    public MinistryBuilding(Enum type, int stone, int gold, int days, double electricityConsumption, double effect) {
        this.type = type;
        this.stone = stone;
        this.gold = gold;
        this.days = days;
        this.electricityConsumption = electricityConsumption;
        this.effect = effect;
    }

    /**
     * Template costing stone, gold and iron.
     */
    public MinistryBuilding(Enum type, int stone, int gold, int iron, int days, double electricityConsumption, double effect) {
        this(type, stone, gold, days, electricityConsumption, effect);
        this.iron = iron;
    }

    /**
     * Template costing stone, gold, iron, aluminium and copper.
     */
    public MinistryBuilding(Enum type, int stone, int gold, int iron, int aluminium, int copper, int days,
                            double electricityConsumption, double effect) {
        this(type, stone, gold, iron, days, electricityConsumption, effect);
        this.aluminium = aluminium;
        this.copper = copper;
    }

    /**
     * Template with a second effect (communal housing).
     */
    public MinistryBuilding(Enum type, int stone, int gold, int days, double electricityConsumption, double effect,
                            double additionalEffect) {
        this(type, stone, gold, days, electricityConsumption, effect);
        this.additionalEffect = additionalEffect;
    }

    /**
     * A country's buildings of the template's kind.
     */
    public MinistryBuilding(int countryId, MinistryBuilding template, int amount) {
        copyFrom(template);
        this.countryId = countryId;
        this.amount = amount;
    }

    private void copyFrom(MinistryBuilding template) {
        type = template.type;
        gold = template.gold;
        stone = template.stone;
        iron = template.iron;
        copper = template.copper;
        plumbum = template.plumbum;
        wood = template.wood;
        aluminium = template.aluminium;
        rubber = template.rubber;
        days = template.days;
        electricityConsumption = template.electricityConsumption;
        effect = template.effect;
        additionalEffect = template.additionalEffect;
    }

    public MinistryBuilding createCopy() {
        MinistryBuilding copy = new MinistryBuilding();
        copy.copyFrom(this);
        copy.countryId = countryId;
        copy.amount = amount;
        return copy;
    }

    /**
     * Puts the cost of one building into the adapter; zero costs are left out by the adapter.
     */
    public void addToAdapter(ResourceCostAdapter adapter) {
        adapter.addResource(OtherResourceType.GOLD, gold);
        adapter.addResource(FossilBuildingType.IRON_MINE, iron);
        adapter.addResource(FossilBuildingType.COPPER_MINE, copper);
        adapter.addResource(FossilBuildingType.PLUMBUM_MINE, plumbum);
        adapter.addResource(FossilBuildingType.SAWMILL, wood);
        adapter.addResource(FossilBuildingType.QUARRY, stone);
        adapter.addResource(FossilBuildingType.ALUMINUM_MINE, aluminium);
        adapter.addResource(FossilBuildingType.RUBBER_MINE, rubber);
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public Enum getType() {
        return type;
    }

    public void setType(Enum type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void addAmount(int quantity) {
        amount += quantity;
    }

    public int getGold() {
        return gold;
    }

    public int getStone() {
        return stone;
    }

    public int getIron() {
        return iron;
    }

    public int getCopper() {
        return copper;
    }

    public int getPlumbum() {
        return plumbum;
    }

    public int getWood() {
        return wood;
    }

    public int getAluminium() {
        return aluminium;
    }

    public int getRubber() {
        return rubber;
    }

    public int getDays() {
        return days;
    }

    public double getElectricityConsumption() {
        return electricityConsumption;
    }

    public double getEffect() {
        return effect;
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE COUNTRY_BUILDING SET " +
                        " AMOUNT = %d WHERE COUNTRY_ID = %d AND TYPE = '%s' AND INDUSTRY_TYPE = 'MINISTRY_PRODUCTION'",
                amount, countryId, String.valueOf(type));
    }
}
