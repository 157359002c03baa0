/*
 * Looks up display data by name or id. String resources are found by resource name through a
 * context, and country names and emblem ids through the index arrays in CountryConstants. Game
 * enum constants are found by their exact constant names. The one-argument stringByName takes the
 * context and package from GameEngineController and delegates to the three-argument form.
 */
package com.garvavo.modernagepremium.utils;

import android.content.Context;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.enums.OtherResourceType;

public class ResByName {


    /**
     * Returns an empty string when any argument is null, the resolved string when the resource
     * exists, and the name itself, after logging, when the lookup fails.
     */
    public static String stringByName(String aName, String packageName, Context context) {
        String result = "";
        if(context != null && packageName != null && aName != null){
            // A name containing the dotless 'ı' is looked up with a plain 'i'. getIdentifier gives
            // 0 for an unknown name, and getString then throws, which leads to the catch below.
            int resId = context.getResources().getIdentifier(aName.replace("ı", "i"),"string", packageName);
            try {
                return context.getResources().getString(resId);
            } catch (Exception e){
                KievanLog.error("Failure to get string '"+ aName.replace("ı", "i") +"' id. " + e);
                return aName;
            }
        }
        return result;
    }

    public static String stringByName(String aName) {
        Context context = GameEngineController.getContext();
        String packageName = context.getPackageName();
        return stringByName(aName, packageName, context);
    }

    public static String stringById(int resId) {
        // resId is a country id used as an index into CountryConstants.namesId, which holds the
        // string resource to show; an id outside the array throws.
        return GameEngineController.getString(CountryConstants.namesId[resId]);
    }

    public static int mipmapIdByCountryId(int id) {
        // Uses the same country-id indexing, into CountryConstants.emblems.
        return CountryConstants.emblems[id];
    }

    /**
     * Matches case-sensitively and exactly over constants from six enum types. An unknown name
     * gives null, and a null name throws NullPointerException because a String switch dereferences
     * it. Callers must cast the raw Enum to the type they expect: "GOLD" gives
     * OtherResourceType.GOLD, while "GOLD_MINE" gives FossilBuildingType.GOLD_MINE.
     */
    public static Enum enumByName(String name) {
       switch (name){
           case "SWORDSMAN" : return ArmyUnitType.SWORDSMAN;
           case "SPEARMAN" : return ArmyUnitType.SPEARMAN;
           case "ARCHER" : return ArmyUnitType.ARCHER;
           case "HORSEMAN" : return ArmyUnitType.HORSEMAN;
           case "WARSHIP" : return ArmyUnitType.WARSHIP;
           case "SIEGE_WEAPON" : return ArmyUnitType.SIEGE_WEAPON;

           case "MBR" : return NuclearDialogType.MBR;

           case "IRON_MINE" : return FossilBuildingType.IRON_MINE;
           case "COPPER_MINE" : return FossilBuildingType.COPPER_MINE;
           case "PLUMBUM_MINE" : return FossilBuildingType.PLUMBUM_MINE;
           case "GOLD_MINE" : return FossilBuildingType.GOLD_MINE;
           case "SAWMILL" : return FossilBuildingType.SAWMILL;
           case "QUARRY" : return FossilBuildingType.QUARRY;
           case "OIL_MINE" : return FossilBuildingType.OIL_MINE;
           case "ALUMINUM_MINE" : return FossilBuildingType.ALUMINUM_MINE;
           case "RUBBER_MINE" : return FossilBuildingType.RUBBER_MINE;
           case "URANIUM_MINE" : return FossilBuildingType.URANIUM_MINE;
           case "POWER_PLANT" : return FossilBuildingType.POWER_PLANT;

           case "SALT" : return DomesticBuildingType.SALT;
           case "CLOTHES" : return DomesticBuildingType.CLOTHES;
           case "HATS" : return DomesticBuildingType.HATS;
           case "FUR" : return DomesticBuildingType.FUR;
           case "BREAD" : return DomesticBuildingType.BREAD;
           case "MEAT" : return DomesticBuildingType.MEAT;
           case "WHEAT" : return DomesticBuildingType.WHEAT;
           case "HORSES" : return DomesticBuildingType.HORSES;
           case "COWS" : return DomesticBuildingType.COWS;
           case "INCENSE" : return DomesticBuildingType.INCENSE;
           case "SHEEP" : return DomesticBuildingType.SHEEP;
           case "FLOUR" : return DomesticBuildingType.FLOUR;

           case "SHIELD" : return MilitaryBuildingType.SHIELD;
           case "HELMET" : return MilitaryBuildingType.HELMET;
           case "SHIP" : return MilitaryBuildingType.SHIP;
           case "BOW" : return MilitaryBuildingType.BOW;
           case "SPEAR" : return MilitaryBuildingType.SPEAR;
           case "SWORD" : return MilitaryBuildingType.SWORD;

           case "GOLD" : return OtherResourceType.GOLD;
       }
       return null;
    }
}
