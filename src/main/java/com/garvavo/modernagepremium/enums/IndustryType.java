/*
 * Sorts a resource or item name into a broad industry category by trying the string parsers of
 * many other enums in a fixed order. Each get* helper delegates to one enum's fromString. getInd
 * walks these helpers until one returns non-null. getEnum resolves only the three building
 * families to their concrete constant, and fromString is the plain lookup for this enum's own
 * names.
 */
package com.garvavo.modernagepremium.enums;

public enum IndustryType {
    FOOD,
    FOSSIL,
    MILITARY,
    GOLD,
    GEMS,
    FREE_GEMS,
    POPULATION,
    ARMY_BUILDING,
    ARMY_UNIT,
    NUCLEAR_MBR,
    NUCLEAR_PROGRAM,
    PARTY,
    MILITARY_ACTION,
    MINISTRY_PRODUCTION,
    NOTHING,
    MISSION,
    EXPERIENCE;

    /**
     * These helpers only delegate, so an unknown name yields whatever that enum's fromString
     * returns for it.
     */
    public static DomesticBuildingType getFood(String type) {
        return DomesticBuildingType.fromString(type);
    }

    public static FossilBuildingType getFossil(String type) {
        return FossilBuildingType.fromString(type);
    }

    public static MilitaryBuildingType getMilitary(String type) {
        return MilitaryBuildingType.fromString(type);
    }

    public static OtherResourceType getOther(String type) {
        return OtherResourceType.fromString(type);
    }

    public static PopulationSegmentType getPopulation(String type) {
        return PopulationSegmentType.fromString(type);
    }

    public static ArmyBuildType getArmyBuild(String type) {
        return ArmyBuildType.fromString(type);
    }

    public static ArmyUnitType getArmyUnit(String type) {
        return ArmyUnitType.fromString(type);
    }

    public static NuclearDialogType getNuclear(String type) {
        return NuclearDialogType.fromString(type);
    }

    public static PartyType getParty(String type) {
        return PartyType.fromString(type);
    }

    public static MilitaryActionType getAction(String type) {
        return MilitaryActionType.fromString(type);
    }

    public static MissionType getMission(String type) {
        return MissionType.fromString(type);
    }

    /**
     * The first check that recognises the name wins, so a name known to several enums takes the
     * earliest category; for example, "SHIELD" gives MILITARY unless a food or fossil type uses
     * the same name.
     */
    public static IndustryType getInd(String type) {
        // Null is handled up front because this enum's own fromString would throw on it.
        if (type == null) {
            return NOTHING;
        }

        if (getFood(type) != null) {
            return FOOD;
        } else if (getFossil(type) != null) {
            return FOSSIL;
        } else if (getMilitary(type) != null) {
            return MILITARY;
        } else if (getOther(type) != null) {
            // Among other resources only EXPERIENCE is singled out; every other recognised name
            // counts as GOLD.
            if (OtherResourceType.fromString(type).equals(OtherResourceType.EXPERIENCE)) {
                return EXPERIENCE;
            } else {
                return GOLD;
            }
        } else if (fromString(type) != null && fromString(type) == GEMS) {
            return GEMS;
        } else if (fromString(type) != null && fromString(type) == FREE_GEMS) {
            return FREE_GEMS;
        } else if (getPopulation(type) != null) {
            return POPULATION;
        } else if (getArmyBuild(type) != null) {
            return ARMY_BUILDING;
        } else if (getArmyUnit(type) != null) {
            return ARMY_UNIT;
        } else if (getNuclear(type) != null && getNuclear(type).equals(NuclearDialogType.MBR)) {
            return NUCLEAR_MBR;
        } else if (getNuclear(type) != null && getNuclear(type).equals(NuclearDialogType.NUCLEAR_PROGRAM)) {
            return NUCLEAR_PROGRAM;
        } else if (getParty(type) != null) {
            return PARTY;
        } else if (getAction(type) != null) {
            return MILITARY_ACTION;
        } else if (MinistriesType.buildFromString(type) != null) {
            return MINISTRY_PRODUCTION;
        } else if (getMission(type) != null) {
            return MISSION;
        } else {
            return NOTHING;
        }
    }

    /**
     * Returns the concrete constant for food, fossil or military buildings and IndustryType
     * NOTHING otherwise, so callers receive a raw Enum from one of four enum classes.
     */
    @SuppressWarnings({"rawtypes"})
    public static Enum getEnum(String type) {
        if (type == null) {
            return NOTHING;
        }

        if (getFood(type) != null) {
            return getFood(type);
        } else if (getFossil(type) != null) {
            return getFossil(type);
        } else if (getMilitary(type) != null) {
            return getMilitary(type);
        } else {
            return NOTHING;
        }
    }

    public static IndustryType fromString(String type) {
        try {
            return IndustryType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

}
