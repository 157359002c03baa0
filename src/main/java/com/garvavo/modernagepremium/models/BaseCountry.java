package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.ResourcesCountry;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * What the player's country and the other countries share: id, area, votes at meetings, sea
 * access, the four resource blocks, the nuclear programme and the army. Resources can be read and
 * changed by the name of their type (a fossil, food or military building type, GOLD, POPULATION,
 * an army unit type, MBR...); each change is saved through the block's update string.
 */
public abstract class BaseCountry implements ResourcesCountry {

    protected int id;
    protected BigInteger area = BigInteger.ZERO;
    protected int votes;
    protected boolean seaAccess;
    protected MainResources mainResources;
    protected MilitaryResources militaryResources;
    protected FossilResources fossilResources;
    protected DomesticResources domesticResources;
    protected NuclearProgram nuclearProgram;
    protected List<ArmyUnit> armyUnits = new ArrayList<>();

    public abstract String getName();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigInteger getArea() {
        return area;
    }

    public void setArea(BigInteger area) {
        this.area = area;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public boolean isSeaAccess() {
        return seaAccess;
    }

    public void setSeaAccess(boolean seaAccess) {
        this.seaAccess = seaAccess;
    }

    @Override
    public MainResources getMainResources() {
        return mainResources;
    }

    public void setMainResources(MainResources mainResources) {
        this.mainResources = mainResources;
    }

    public MilitaryResources getMilitaryResources() {
        return militaryResources;
    }

    public void setMilitaryResources(MilitaryResources militaryResources) {
        this.militaryResources = militaryResources;
    }

    public FossilResources getFossilResources() {
        return fossilResources;
    }

    public void setFossilResources(FossilResources fossilResources) {
        this.fossilResources = fossilResources;
    }

    public DomesticResources getDomesticResources() {
        return domesticResources;
    }

    public void setDomesticResources(DomesticResources domesticResources) {
        this.domesticResources = domesticResources;
    }

    public NuclearProgram getNuclearProgram() {
        return nuclearProgram;
    }

    public void setNuclearProgram(NuclearProgram nuclearProgram) {
        this.nuclearProgram = nuclearProgram;
    }

    @Override
    public List<ArmyUnit> getArmyUnits() {
        return armyUnits;
    }

    public void setArmyUnits(List<ArmyUnit> armyUnits) {
        this.armyUnits = armyUnits;
    }

    /**
     * The army unit of the type, or null when the country has none of that type.
     */
    public ArmyUnit getArmyUnitByType(ArmyUnitType type) {
        for (int i = armyUnits.size() - 1; i >= 0; i--) {
            ArmyUnit unit = armyUnits.get(i);
            if (unit.getType() == type) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Number of soldiers, warships and siege weapons of all types together.
     */
    public BigDecimal getArmyCount() {
        BigDecimal count = BigDecimal.ZERO;
        for (int i = armyUnits.size() - 1; i >= 0; i--) {
            count = count.add(new BigDecimal(armyUnits.get(i).getAmount()));
        }
        return count;
    }

    /**
     * Units of the type that are at home, that is not away on this country's invasions. Can be
     * negative when losses on the way exceed the home count.
     */
    public BigDecimal getArmyByTypeWithoutInv(ArmyUnitType type) {
        ArmyUnit unit = getArmyUnitByType(type);
        BigDecimal amount = unit == null ? BigDecimal.ZERO : new BigDecimal(unit.getAmount());
        return amount.subtract(new BigDecimal(InvasionController.getInstance().getInvadersByType(type, id)));
    }

    /**
     * All units at home, of every type.
     */
    public BigDecimal getArmyCountWithoutInv() {
        BigDecimal count = BigDecimal.ZERO;
        for (ArmyUnitType type : ArmyUnitType.values()) {
            count = count.add(getArmyByTypeWithoutInv(type).max(BigDecimal.ZERO));
        }
        return count;
    }

    /**
     * Units at home that fight on land, that is without warships and siege weapons.
     */
    public BigDecimal getArmyCountWithoutInvAndSea() {
        BigDecimal count = BigDecimal.ZERO;
        for (ArmyUnitType type : ArmyUnitType.values()) {
            if (type != ArmyUnitType.WARSHIP && type != ArmyUnitType.SIEGE_WEAPON) {
                count = count.add(getArmyByTypeWithoutInv(type).max(BigDecimal.ZERO));
            }
        }
        return count;
    }

    /**
     * Takes up to the amount of units of the type away, but only units at home, and returns how
     * many were taken (zero when none are at home).
     */
    public BigDecimal getDecArmyByTypeWithoutInv(ArmyUnitType type, BigDecimal amount) {
        BigDecimal taken = amount.min(getArmyByTypeWithoutInv(type)).max(BigDecimal.ZERO);
        if (taken.compareTo(BigDecimal.ZERO) > 0) {
            decArmyUnitByType(type, taken);
        }
        return taken;
    }

    /**
     * Adds units of the type, rounded to whole units, and saves the unit. A type the country has
     * no unit record for is ignored.
     */
    public void addArmyUnitByType(ArmyUnitType type, BigDecimal amount) {
        ArmyUnit unit = getArmyUnitByType(type);
        if (unit == null) {
            return;
        }
        BigDecimal value = new BigDecimal(unit.getAmount()).add(amount.setScale(0, RoundingMode.HALF_EVEN));
        unit.setAmount(value.max(BigDecimal.ZERO).toPlainString());
        new DatabaseRepositoryImpl().update(unit);
    }

    /**
     * Removes units of the type and saves the unit; the count never drops below zero.
     */
    public void decArmyUnitByType(ArmyUnitType type, BigDecimal amount) {
        addArmyUnitByType(type, amount.negate());
    }

    public BigDecimal getResourcesByType(Enum type) {
        return getResourcesByType(String.valueOf(type));
    }

    /**
     * Amount of a resource named by its type. GOLD is the budget, GOLD_PER_DAY the daily income and
     * POPULATION the whole population; a name that is no resource of this country gives zero.
     */
    public BigDecimal getResourcesByType(String name) {
        switch (IndustryType.getInd(name)) {
            case FOOD:
                return orZero(getDomesticResources().getAmountByType(IndustryType.getFood(name)));
            case FOSSIL:
                return orZero(getFossilResources().getAmountByType(IndustryType.getFossil(name)));
            case MILITARY:
                return orZero(getMilitaryResources().getAmountByType(IndustryType.getMilitary(name)));
            case GOLD:
                switch (IndustryType.getOther(name)) {
                    case GOLD:
                        return BigDecimal.valueOf(getMainResources().getBudget());
                    case GOLD_PER_DAY:
                        return BigDecimal.valueOf(getMainResources().getBudgetGrowth());
                    case POPULATION:
                        return new BigDecimal(getMainResources().getPopulation());
                    default:
                        return BigDecimal.ZERO;
                }
            case ARMY_UNIT:
                ArmyUnit unit = getArmyUnitByType(IndustryType.getArmyUnit(name));
                return unit == null ? BigDecimal.ZERO : new BigDecimal(unit.getAmount());
            case NUCLEAR_MBR:
                return nuclearProgram == null ? BigDecimal.ZERO : orZero(nuclearProgram.getMbr());
            default:
                return BigDecimal.ZERO;
        }
    }

    public void setResourcesByType(Enum type, BigDecimal amount) {
        setResourcesByType(String.valueOf(type), amount);
    }

    /**
     * Stores the new amount of a resource named by its type and saves the block that holds it.
     * Names that are no resource of this country are ignored.
     */
    public void setResourcesByType(String name, BigDecimal amount) {
        Savable changed = null;
        switch (IndustryType.getInd(name)) {
            case FOOD:
                getDomesticResources().setAmountByType(IndustryType.getFood(name), amount);
                changed = getDomesticResources();
                break;
            case FOSSIL:
                getFossilResources().setAmountByType(IndustryType.getFossil(name), amount);
                changed = getFossilResources();
                break;
            case MILITARY:
                getMilitaryResources().setAmountByType(IndustryType.getMilitary(name), amount);
                changed = getMilitaryResources();
                break;
            case GOLD:
                OtherResourceType other = IndustryType.getOther(name);
                if (other == OtherResourceType.GOLD) {
                    getMainResources().setBudget(amount.doubleValue());
                    changed = getMainResources();
                } else if (other == OtherResourceType.POPULATION) {
                    getMainResources().setPopulation(amount.setScale(0, RoundingMode.HALF_EVEN).toBigInteger());
                    changed = getMainResources();
                } else if (other == OtherResourceType.GOLD_PER_DAY) {
                    // Standing charges and gains of the daily income (drill, embassies, officers)
                    // are kept in the budget minus.
                    MainResources main = getMainResources();
                    main.setBudgetMinus(main.getBudgetMinus()
                            + amount.subtract(BigDecimal.valueOf(main.getBudgetGrowth())).setScale(0, RoundingMode.HALF_UP).intValue());
                    changed = main;
                }
                break;
            case ARMY_UNIT:
                ArmyUnit unit = getArmyUnitByType(IndustryType.getArmyUnit(name));
                if (unit != null) {
                    unit.setAmount(amount.max(BigDecimal.ZERO).setScale(0, RoundingMode.HALF_EVEN).toPlainString());
                    changed = unit;
                }
                break;
            case NUCLEAR_MBR:
                if (nuclearProgram != null) {
                    nuclearProgram.setMbr(amount);
                    changed = nuclearProgram;
                }
                break;
            default:
                break;
        }
        if (changed != null) {
            new DatabaseRepositoryImpl().update(changed);
        }
    }

    public void addResourcesByType(Enum type, BigDecimal amount) {
        addResourcesByType(String.valueOf(type), amount);
    }

    public void addResourcesByType(String name, BigDecimal amount) {
        setResourcesByType(name, getResourcesByType(name).add(amount));
    }

    public void decResourcesByType(Enum type, BigDecimal amount) {
        decResourcesByType(String.valueOf(type), amount);
    }

    /**
     * Takes the amount away; a resource never drops below zero.
     */
    public void decResourcesByType(String name, BigDecimal amount) {
        setResourcesByType(name, getResourcesByType(name).subtract(amount).max(BigDecimal.ZERO));
    }

    /**
     * Whether the country has at least the amount of the resource.
     */
    public boolean getHaveResourcesByType(Enum type, BigDecimal amount) {
        return getHaveResourcesByType(String.valueOf(type), amount);
    }

    public boolean getHaveResourcesByType(String name, BigDecimal amount) {
        return getResourcesByType(name).compareTo(amount) >= 0;
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
