/*
 * Keeps one fixed, ordered list of resource constants drawn from three building enums, filled once
 * by the static block, and lets callers look entries up by position or by case-insensitive name.
 * The position used by getRaw and get is the insertion order below, and size() bounds the valid
 * indexes.
 */
package com.garvavo.modernagepremium.enums;

import java.util.ArrayList;

public class ResourcesType {
    private static final ArrayList<Enum> resourcesTypes = new ArrayList<>();

    static {
        // Order matters: military goods take indexes 0 to 5, fossil 6 to 14 and domestic 15 to 26,
        // so FLOUR is index 26 and any reordering shifts every positional lookup.
        resourcesTypes.add(MilitaryBuildingType.SHIELD);
        resourcesTypes.add(MilitaryBuildingType.HELMET);
        resourcesTypes.add(MilitaryBuildingType.SHIP);
        resourcesTypes.add(MilitaryBuildingType.BOW);
        resourcesTypes.add(MilitaryBuildingType.SPEAR);
        resourcesTypes.add(MilitaryBuildingType.SWORD);

        resourcesTypes.add(FossilBuildingType.IRON_MINE);
        resourcesTypes.add(FossilBuildingType.COPPER_MINE);
        resourcesTypes.add(FossilBuildingType.PLUMBUM_MINE);
        resourcesTypes.add(FossilBuildingType.SAWMILL);
        resourcesTypes.add(FossilBuildingType.QUARRY);
        resourcesTypes.add(FossilBuildingType.OIL_MINE);
        resourcesTypes.add(FossilBuildingType.ALUMINUM_MINE);
        resourcesTypes.add(FossilBuildingType.RUBBER_MINE);
        resourcesTypes.add(FossilBuildingType.URANIUM_MINE);

        resourcesTypes.add(DomesticBuildingType.SALT);
        resourcesTypes.add(DomesticBuildingType.CLOTHES);
        resourcesTypes.add(DomesticBuildingType.HATS);
        resourcesTypes.add(DomesticBuildingType.FUR);
        resourcesTypes.add(DomesticBuildingType.BREAD);
        resourcesTypes.add(DomesticBuildingType.MEAT);
        resourcesTypes.add(DomesticBuildingType.WHEAT);
        resourcesTypes.add(DomesticBuildingType.HORSES);
        resourcesTypes.add(DomesticBuildingType.COWS);
        resourcesTypes.add(DomesticBuildingType.INCENSE);
        resourcesTypes.add(DomesticBuildingType.SHEEP);
        resourcesTypes.add(DomesticBuildingType.FLOUR);
    }

    public static Enum getRaw(int i) {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException from ArrayList.get.
        return resourcesTypes.get(i);
    }

    public static String get(int i) {
        // The text is the constant's toString, the same text that fromString compares against.
        return String.valueOf(resourcesTypes.get(i));
    }

    public static int size() {
        return resourcesTypes.size();
    }

    public static Enum fromString(String string) {
        // This is a linear scan that returns the first constant whose toString matches ignoring
        // case, so "iron_mine" yields IRON_MINE; a null argument throws NullPointerException on
        // the first comparison.
        for (Enum resource : resourcesTypes) {
            if (string.equalsIgnoreCase(resource.toString())) {
                return resource;
            }
        }
        // An unknown name gives null rather than an exception, so callers must check the result.
        return null;
    }

}
