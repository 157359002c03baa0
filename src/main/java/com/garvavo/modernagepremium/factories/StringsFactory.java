/*
 * Maps game enums and type strings to Android string resource ids, and builds a few formatted,
 * HTML-styled texts for the UI. Most methods are plain switch lookups whose default branch catches
 * every value not listed, so new enum constants quietly get the fallback label. The text builders
 * resolve strings through the shared context from GameEngineController, read live player state
 * from the PlayerCountry singleton and BigResearchController, and pass HTML joined with <br> to
 * Html.fromHtml. The relation colour and label helpers use the same thresholds so the two always
 * agree. getSmallDivideText is a separate recursive word-wrapper that fills a caller-supplied or
 * new list.
 */
package com.garvavo.modernagepremium.factories;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.enums.PeaceTreatyType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds no state; every member is static, and the int results are R.string ids meant for getString
 * or setText, not display values.
 */
public class StringsFactory {

    /**
     * Swordsmen and any unit type not listed here get the swordsman title through the default
     * branch.
     */
    public static int getDraftTitle(ArmyUnitType armyUnitType) {
        switch (armyUnitType) {
            case SPEARMAN:
                return R.string.draft_title_spearman;
            case ARCHER:
                return R.string.draft_title_archer;
            case HORSEMAN:
                return R.string.draft_title_horseman;
            case WARSHIP:
                return R.string.draft_title_warship;
            case SIEGE_WEAPON:
                return R.string.draft_title_siege;
            default:
                return R.string.draft_title_swordsman;
        }

    }

    /**
     * The returned ids are format strings that getDraftInfoSpanned fills with two arguments,
     * building capacity and an amount, so any replacement resource must keep two placeholders.
     * WARSHIP and SIEGE_WEAPON share one resource.
     */
    public static int getDraftInfo(ArmyUnitType armyUnitType) {
        switch (armyUnitType) {
            case SPEARMAN:
                return R.string.draft_info_horseman;
            case ARCHER:
                return R.string.draft_info_warship;
            case HORSEMAN:
                return R.string.draft_info_aerodrome;
            case WARSHIP:
            case SIEGE_WEAPON:
                return R.string.draft_info_siege;
            default:
                return R.string.draft_info_infantry;
        }
    }

    /**
     * The type arrives as a string: its category comes from IndustryType.getInd, and then a
     * category-specific parser picks the subtype. Every inner switch ends in a default return, so
     * no outer case falls through into the next one.
     */
    public static int getProduction(String type) {
        switch (IndustryType.getInd(type)) {
            case MILITARY:
                switch (IndustryType.getMilitary(type)) {
                    case SWORD:
                        return R.string.production_sword;
                    case SPEAR:
                        return R.string.production_spear;
                    case BOW:
                        return R.string.production_bow;
                    case HELMET:
                        return R.string.production_helmet;
                    case SHIP:
                        return R.string.production_ship;
                    default:
                        return R.string.production_shield;
                }

            // Gold mines reuse the general gold label here, while getProductionBuild gives them
            // their own build label.
            case FOSSIL:
                switch (IndustryType.getFossil(type)) {
                    case COPPER_MINE:
                        return R.string.production_copper_mine;
                    case PLUMBUM_MINE:
                        return R.string.production_plumbum_mine;
                    case GOLD_MINE:
                        return R.string.gold;
                    case SAWMILL:
                        return R.string.production_sawmill;
                    case QUARRY:
                        return R.string.production_quarry;
                    case OIL_MINE:
                        return R.string.production_oil_mine;
                    case ALUMINUM_MINE:
                        return R.string.production_aluminum_mine;
                    case RUBBER_MINE:
                        return R.string.production_rubber_mine;
                    case URANIUM_MINE:
                        return R.string.production_uranium_mine;
                    case POWER_PLANT:
                        return R.string.production_electric_power;
                    default:
                        return R.string.production_iron_mine;
                }

            case FOOD:
                switch (IndustryType.getFood(type)) {
                    case FLOUR:
                        return R.string.production_flour;
                    case SHEEP:
                        return R.string.production_sheep;
                    case INCENSE:
                        return R.string.production_incense;
                    case COWS:
                        return R.string.production_cows;
                    case HORSES:
                        return R.string.production_horses;
                    case WHEAT:
                        return R.string.production_wheat;
                    case MEAT:
                        return R.string.production_meat;
                    case BREAD:
                        return R.string.production_bread;
                    case FUR:
                        return R.string.production_fur;
                    case HATS:
                        return R.string.production_hats;
                    case CLOTHES:
                        return R.string.production_clothes;
                    default:
                        return R.string.production_salt;
                }

            // Within the gold category only GOLD_PER_DAY gets the per-day income label, parsed
            // through getOther; every other gold value shows plain gold.
            case GOLD:
                switch (IndustryType.getOther(type)) {
                    case GOLD_PER_DAY:
                        return R.string.income_per_day;
                    default:
                        return R.string.gold;
                }

            case GEMS:
                return R.string.gems;
            case POPULATION:
                return R.string.population_title_military;

            // Any category not listed above, for example one added to IndustryType later, falls
            // back to the trade statistics title.
            default:
                return R.string.statistics_trade_title_main;
        }
    }

    /**
     * Only the FOOD category is decided separately; every other category, military included, is
     * looked up through getFossil. Whatever getFossil returns outside the listed cases gets the
     * iron mine build label.
     */
    public static int getProductionBuild(String type) {
        switch (IndustryType.getInd(type)) {
            case FOOD:
                switch (IndustryType.getFood(type)) {
                    case FLOUR:
                        return R.string.production_build_flour;
                    case SHEEP:
                        return R.string.production_build_sheep;
                    case INCENSE:
                        return R.string.production_build_incense;
                    case COWS:
                        return R.string.production_build_cows;
                    case HORSES:
                        return R.string.production_build_horses;
                    case WHEAT:
                        return R.string.production_build_wheat;
                    case MEAT:
                        return R.string.production_build_meat;
                    case BREAD:
                        return R.string.production_build_bread;
                    case FUR:
                        return R.string.production_build_fur;
                    case HATS:
                        return R.string.production_build_hats;
                    case CLOTHES:
                        return R.string.production_build_clothes;
                    default:
                        return R.string.production_build_salt;
                }

            default:
                switch (IndustryType.getFossil(type)) {
                    case COPPER_MINE:
                        return R.string.production_build_copper_mine;
                    case PLUMBUM_MINE:
                        return R.string.production_build_plumbum_mine;
                    case GOLD_MINE:
                        return R.string.production_build_gold_mine;
                    case SAWMILL:
                        return R.string.production_build_sawmill;
                    case QUARRY:
                        return R.string.production_build_quarry;
                    case OIL_MINE:
                        return R.string.production_build_oil_mine;
                    case ALUMINUM_MINE:
                        return R.string.production_build_aluminum_mine;
                    case RUBBER_MINE:
                        return R.string.production_build_rubber_mine;
                    case URANIUM_MINE:
                        return R.string.production_build_uranium_mine;
                    case POWER_PLANT:
                        return R.string.production_build_power_plant;
                    default:
                        return R.string.production_build_iron_mine;
                }
        }
    }

    /**
     * The forge message is resolved without format arguments, while every other building's message
     * is formatted with the single argument 100, so those resources must declare exactly one
     * placeholder.
     */
    public static String getConstructionInfoMessage(ArmyBuildType buildType) {
        Context context = GameEngineController.getContext();
        if (buildType == ArmyBuildType.FORGE) {
            return context.getString(getConstructionInfoId(buildType));
        } else {
            return context.getString(getConstructionInfoId(buildType), 100);
        }
    }

    /**
     * Same building-to-resource mapping style as getConstructionInfoTitle; stables and any
     * unlisted building type take the default.
     */
    public static int getConstructionInfoId(ArmyBuildType buildType) {
        switch (buildType) {
            case BARRACKS:
                return R.string.army_construction_info_message_barracks;
            case SHIPYARD:
                return R.string.army_construction_info_message_shipyard;
            case FORGE:
                return R.string.army_construction_info_message_forge;
            case WORKSHOP:
                return R.string.army_construction_info_message_workshop;
            case AERODROME:
                return R.string.army_construction_info_message_aerodrome;
            default:
                return R.string.army_construction_info_message_stable;
        }
    }

    /**
     * Returns the same ids as getArmyConstruction further down, so a change to one usually has to
     * be mirrored in the other.
     */
    public static int getConstructionInfoTitle(ArmyBuildType buildType) {
        switch (buildType) {
            case BARRACKS:
                return R.string.army_construction_info_title_barracks;
            case SHIPYARD:
                return R.string.army_construction_info_title_shipyard;
            case FORGE:
                return R.string.army_construction_info_title_forge;
            case WORKSHOP:
                return R.string.army_construction_info_title_workshop;
            case AERODROME:
                return R.string.army_construction_info_title_aerodrome;
            default:
                return R.string.army_construction_info_title_stable;
        }
    }

    /**
     * Islam and any religion not listed share the default title.
     */
    public static int getReligionTitle(ReligionType religionType) {
        switch (religionType) {
            case BUDDHISM:
                return R.string.religion_title_buddhism;
            case CONFUCIANISM:
                return R.string.religion_title_confucianism;
            case PROTESTANTISM:
                return R.string.religion_title_protestantism;
            case SHINTOISM:
                return R.string.religion_title_shintoism;
            case ORTHODOXY:
                return R.string.religion_title_orthodoxy;
            case CATHOLICS:
                return R.string.religion_title_catholicism;
            case HINDUISM:
                return R.string.religion_title_hinduism;
            case JUDAISM:
                return R.string.religion_title_judaism;
            case DAOISM:
                return R.string.religion_title_daoism;
            case SCIENTIFIC_ATHEISM:
                return R.string.religion_title_scientific_atheism;
            default:
                return R.string.religion_title_islam;
        }
    }

    /**
     * Writes the bonus text straight into the view. The three religions listed borrow format
     * strings, so each supplies the argument count its resource needs: two values of 5 for
     * JUDAISM, 10 for CONFUCIANISM, 5 for BUDDHISM.
     */
    public static void getReligionBonus(ReligionType religionType, OpenSansTextView textView) {
        switch (religionType) {
            case JUDAISM:
                textView.setText(GameEngineController.getContext()
                        .getString(getReligionBonus(religionType), 5, 5));
                break;
            case CONFUCIANISM:
                textView.setText(GameEngineController.getContext()
                        .getString(getReligionBonus(religionType), 10));
                break;
            case BUDDHISM:
                textView.setText(GameEngineController.getContext()
                        .getString(getReligionBonus(religionType), 5));
                break;
            default:
                // Every other religion goes through setText(int), which shows the resource as it
                // stands with no formatting, so their strings must not contain placeholders.
                textView.setText(getReligionBonus(religionType));
                break;
        }
    }

    /**
     * BUDDHISM, CONFUCIANISM and JUDAISM map to perk or officer bonus strings that contain
     * placeholders; the view overload above fills them in, so a caller using this id directly has
     * to supply the same arguments.
     */
    public static int getReligionBonus(ReligionType religionType) {
        switch (religionType) {
            case BUDDHISM:
                return R.string.perk_birth_rate;
            case CONFUCIANISM:
                return R.string.officer_dialog_bonus_tribute_officer;
            case PROTESTANTISM:
                return R.string.religion_bonus_protestantism;
            case SHINTOISM:
                return R.string.religion_bonus_shintoism;
            case ORTHODOXY:
                return R.string.religion_bonus_orthodoxy;
            case CATHOLICS:
                return R.string.religion_bonus_catholicism;
            case HINDUISM:
                return R.string.religion_bonus_hinduism;
            case JUDAISM:
                return R.string.officer_dialog_bonus_trade_officer;
            case DAOISM:
                return R.string.religion_bonus_daoism;
            case SCIENTIFIC_ATHEISM:
                return R.string.religion_bonus_scientific_atheism;
            default:
                return R.string.religion_bonus_islam;
        }
    }

    /**
     * Peasants and any segment not listed share the default title; WARRIORS uses the military
     * population label, which getProduction also returns for the POPULATION category.
     */
    public static int getPopulationTitle(PopulationSegmentType populationSegmentType) {
        switch (populationSegmentType) {
            case ARTISANS:
                return R.string.population_title_artisans;
            case WARRIORS:
                return R.string.population_title_military;
            case MERCHANTS:
                return R.string.population_title_merchants;
            case SPIES:
                return R.string.population_title_spies;
            case SABOTEURS:
                return R.string.population_title_saboteurs;
            default:
                return R.string.population_title_peasants;
        }
    }

    /**
     * Pairs with getPopulationTitle case for case, with peasants again as the default.
     */
    public static int getPopulationInfoMessage(PopulationSegmentType populationSegmentType) {
        switch (populationSegmentType) {
            case ARTISANS:
                return R.string.population_info_message_artisans;
            case WARRIORS:
                return R.string.population_info_message_military;
            case MERCHANTS:
                return R.string.population_info_message_merchants;
            case SPIES:
                return R.string.population_info_message_spies;
            case SABOTEURS:
                return R.string.population_info_message_saboteurs;
            default:
                return R.string.population_info_message_peasants;
        }
    }

    /**
     * Any storage type other than domestic, fossil or military is labelled as gold.
     */
    public static int getStorage(StorageType storageType) {
        switch (storageType) {
            case DOMESTIC:
                return R.string.research_title_food;
            case FOSSIL:
                return R.string.production_type_fossil;
            case MILITARY:
                return R.string.storage_military_equipment;
            default:
                return R.string.gold;
        }
    }

    /**
     * Only MILITARY and FOSSIL get their own labels; every other industry category, gold and gems
     * included, is shown under the food research title.
     */
    public static int getResearch(IndustryType industryType) {
        switch (industryType) {
            case MILITARY:
                return R.string.research_title_military;
            case FOSSIL:
                return R.string.production_type_fossil;
            default:
                return R.string.research_title_food;
        }
    }

    /**
     * The parameter is a LawEconomicType despite its name; export laws and any unlisted value take
     * the default title.
     */
    public static int getTitleEconomic(LawEconomicType industryType) {
        switch (industryType) {
            case IMPROVED_PRODUCTION:
                return R.string.law_title_military_improved_production_one;
            case IMPROVED_IMPORT:
                return R.string.law_title_economic_import;
            case IMPROVED_DIPLOMACY:
                return R.string.law_title_economic_diplomacy;
            case IMPROVED_BUILDING:
                return R.string.law_title_economic_building;
            case IMPROVED_GOODS_PRODUCTION:
                return R.string.law_title_economic_goods_production;
            default:
                return R.string.law_title_economic_export;
        }
    }

    /**
     * The default covers the first improvement level and any value not listed, returning the focus
     * product title.
     */
    public static int getTitleMilitaryImproved(LawMilitaryType lawType) {
        switch (lawType) {
            case IMPROVED_MILITARY_PRODUCTION_TWO:
                return R.string.law_title_military_improved_production_two;
            case IMPROVED_MILITARY_PRODUCTION_THREE:
                return R.string.law_title_military_improved_production_three;
            case IMPROVED_MILITARY_PRODUCTION_FOUR:
                return R.string.law_title_military_improved_production_four;
            case IMPROVED_MILITARY_PRODUCTION_FIVE:
                return R.string.law_title_military_improved_production_five;
            case IMPROVED_MILITARY_PRODUCTION_SIX:
                return R.string.law_title_economic_building;
            default:
                return R.string.research_economy_one_focus_product_title;
        }
    }

    /**
     * Advantage and disadvantage texts come in pairs per law type; getDialogEconomicDisadvantage
     * below follows the same case order.
     */
    public static int getDialogEconomicAdvantage(LawEconomicType lawEconomicType) {
        switch (lawEconomicType) {
            case IMPROVED_PRODUCTION:
                return R.string.law_dialog_economic_production_advantage;
            case IMPROVED_IMPORT:
                return R.string.law_dialog_economic_import_advantage;
            case IMPROVED_DIPLOMACY:
                return R.string.law_dialog_economic_diplomacy_advantage;
            case IMPROVED_BUILDING:
                return R.string.law_dialog_economic_building_advantage;
            case IMPROVED_GOODS_PRODUCTION:
                return R.string.law_dialog_military_disadvantage;
            default:
                return R.string.law_dialog_economic_export_advantage;
        }
    }

    public static int getDialogEconomicDisadvantage(LawEconomicType lawEconomicType) {
        switch (lawEconomicType) {
            case IMPROVED_PRODUCTION:
                return R.string.law_dialog_economic_production_disadvantage;
            case IMPROVED_IMPORT:
                return R.string.law_dialog_economic_import_disadvantage;
            case IMPROVED_DIPLOMACY:
                return R.string.law_dialog_economic_diplomacy_disadvantage;
            case IMPROVED_BUILDING:
                return R.string.law_dialog_economic_building_disadvantage;
            case IMPROVED_GOODS_PRODUCTION:
                return R.string.law_dialog_economic_goods_production_disadvantage;
            default:
                return R.string.law_dialog_economic_export_disadvantage;
        }
    }

    /**
     * Labels each gold income or expense source in the statistics view; anything not listed is
     * attributed to the gold mine.
     */
    public static int getIncomeGold(IncomeGoldType incomeGoldType) {
        switch (incomeGoldType) {
            case ARMY:
                return R.string.statistics_money_expenses_drill;
            case BANDITS:
                return R.string.bandits_title_terrorists;
            case TRIBUTE:
                return R.string.main_menu_title_tribute;
            case RESEARCH:
                return R.string.menu_title_research;
            case DIPLOMACY:
                return R.string.title_representative_offices;
            case BONUS:
                return R.string.in_app_shop_tab_title_rewarded_video;
            case SHOP:
                return R.string.income_shop;
            case OFFICER:
                return R.string.main_menu_title_officers;
            default:
                return R.string.build_gold_mine;
        }
    }

    /**
     * Picks the action-button label for a running military action: most outgoing actions get
     * cancel, defence gets the espionage label, and arriving allied armies get return troops.
     */
    public static int getMilitaryCampaigns(MilitaryActionType militaryActionType) {
        switch (militaryActionType) {
            case ESPIONAGE:
            case SABOTEUR:
            case INVASION:
            case DIPLOMACY_ASSET:
            case TRADE_ASSET:
            case DEFENSIVE_ALLIANCE:
            case ALLIED_ARMY:
            case ALLIED_ARMY_BOT:
                return R.string.cancel;
            case DEFENCE:
                return R.string.military_action_espionage;
            case ALLIED_ARMY_CAME:
            case ALLIED_ARMY_CAME_BOT:
                return R.string.title_return_troops;
        }
        // Every other action type, for example the return actions, gets 0, which is not a valid
        // resource id; a caller has to test for 0 before resolving it, because getString(0)
        // throws.
        return 0;
    }

    /**
     * ACCELERATION and ADS get premium titles and the three event types get event titles; every
     * other purchase type falls back to the premium tab title.
     */
    public static int getPremiumTitle(InAppPurchaseType title) {
        switch (title) {
            case ACCELERATION:
                return R.string.in_app_shop_premium_title_time;
            case ADS:
                return R.string.in_app_shop_premium_title_ads;
            case EPIDEMIES:
                return R.string.in_app_shop_events_title_epidemic;
            case ATTACKS:
                return R.string.in_app_shop_events_title_wars;
            case RIOTS:
                return R.string.in_app_shop_events_title_uprising;
            default:
                return R.string.in_app_shop_tab_title_premium;
        }
    }

    /**
     * Same case layout as getPremiumTitle; the fallback info text is the playable-countries
     * string.
     */
    public static int getPremiumInfo(InAppPurchaseType info) {
        switch (info) {
            case ACCELERATION:
                return R.string.in_app_shop_premium_info_time;
            case ADS:
                return R.string.in_app_shop_premium_info_ads;
            case EPIDEMIES:
                return R.string.in_app_shop_events_info_epidemic;
            case ATTACKS:
                return R.string.in_app_shop_events_info_wars;
            case RIOTS:
                return R.string.in_app_shop_events_info_uprising;
            default:
                return R.string.countries_playable;
        }
    }

    /**
     * The prices are fixed display strings, not figures fetched from the billing library. Single
     * items show 15.99$, GEMS_MADNESS 29.99$, the two top-3 bundles 18.99$ and ROYAL_SET 49.99$.
     */
    public static String getOldPrice(InAppPurchaseType title) {
        switch (title) {
            case ACCELERATION:
            case ADS:
            case EPIDEMIES:
            case ATTACKS:
            case RIOTS:
                return "15.99$";

            case GEMS_MADNESS:
                return "29.99$";

            case TOP_3_SALES:
            case TOP_3_SINGLE_SALES:
                return "18.99$";

            case ROYAL_SET:
                return "49.99$";
        }
        // Purchase types not listed also show the single-item old price.
        return "15.99$";
    }

    /**
     * The current prices mirror the groups in getOldPrice: 4.99$ for single items and 9.99$ for
     * every bundle, with 4.99$ for unlisted types.
     */
    public static String getBuyPrice(InAppPurchaseType title) {
        switch (title) {
            case ADS:
            case ACCELERATION:
            case EPIDEMIES:
            case ATTACKS:
            case RIOTS:
                return "4.99$";

            case GEMS_MADNESS:
            case TOP_3_SALES:
            case TOP_3_SINGLE_SALES:
            case ROYAL_SET:
                return "9.99$";
        }
        return "4.99$";
    }

    /**
     * The discount percentages are hard-coded, not computed from the two price methods, so a price
     * change needs a matching change here. For example, ROYAL_SET goes from 49.99$ to 9.99$, which
     * is 80% off, and single items go from 15.99$ to 4.99$, roughly 70%.
     */
    public static int getSellProcent(InAppPurchaseType title) {
        switch (title) {
            case ACCELERATION:
            case ADS:
            case EPIDEMIES:
            case ATTACKS:
            case RIOTS:
                return 70;

            case GEMS_MADNESS:
                return 60;

            case TOP_3_SALES:
            case TOP_3_SINGLE_SALES:
                return 50;

            case ROYAL_SET:
                return 80;
        }
        return 70;
    }

    /**
     * The navy officer label is both the fallback and the label for any officer type not listed.
     */
    public static int getTitleOfficer(OfficerType title) {
        switch (title) {
            case MILITARY_OFFICER:
                return R.string.officer_military;
            case BUILDING_OFFICER:
                return R.string.officer_building;
            case GENERAL_OFFICER:
                return R.string.officer_general;
            case TRIBUTE_OFFICER:
                return R.string.officer_tribute;
        }
        return R.string.officer_navy;
    }

    /**
     * Builds the draft dialog text for a unit type. The building that drafts it comes from
     * ArmyBuildFactory, capacity and allowed amount come from PlayerCountry, and strength and
     * speed are added as two further lines joined with <br>, because Html.fromHtml ignores plain
     * newlines.
     */
    public static Spanned getDraftInfoSpanned(ArmyUnitType type) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        ArmyBuildType buildType = ArmyBuildFactory.getDraftBuildings(type);
        int armyUnitsInfo = getDraftInfo(type);

        // Turns the building capacity into text by parsing its string form as a BigInteger; a
        // non-integral value would throw NumberFormatException here.
        String maxTroops = new BigInteger(String.valueOf(playerCountry
                .getArmyBuildingByType(buildType).getMaxPeopleForBuild())).toString();
        String maxAmount = playerCountry.getArmyUnitMaxAllowedByType(type, false).toString();
        // Strength includes level and officer bonuses and is rounded half-up to one decimal, so
        // 12.35 shows as 12.4.
        String strength = GameEngineController.getContext()
                .getString(R.string.drill_level_current_strength)
                + " " + PlayerCountry.getInstance()
                .getArmyUnitByType(type)
                .getStrengthWithLevelAndOfficers()
                .setScale(1, BigDecimal.ROUND_HALF_UP);

        // Displayed speed is 8 divided by the unit's speed factor, rounded half-up to one decimal:
        // a factor of 3 gives 2.7. A factor of 0 would throw ArithmeticException.
        BigDecimal fullSpeed = new BigDecimal(8).divide(new BigDecimal(ArmyUnitFactory.getArmyUnitSpeed(type)), 1, BigDecimal.ROUND_HALF_UP);

        BigResearchController bigResearchController = BigResearchController.getInstance();
        // When the MILITARY_FIVE_DOUBLE_TIME research is finished, the value is divided by 0.75
        // and rounded again: 2.7 becomes 3.6. 0.75 is exactly representable as a double, so new
        // BigDecimal(0.75) adds no rounding noise.
        fullSpeed = bigResearchController.isFinish(BigResearchType.MILITARY_FIVE_DOUBLE_TIME)
                ? fullSpeed.divide(new BigDecimal(0.75), 1, BigDecimal.ROUND_HALF_UP)
                : fullSpeed;

        // The speed is passed as text to the movement-speed format string, not as a number.
        String speed = GameEngineController.getContext()
                .getString(R.string.title_movement_speed, fullSpeed.toString());

        // When the allowed amount is exactly the string "0", only that number is wrapped in a red
        // font tag; the rest of the text keeps its normal colour.
        if (maxAmount!= null && maxAmount.equals("0")) {
            return Html.fromHtml(GameEngineController
                    .getContext()
                    .getString(
                            armyUnitsInfo,
                            maxTroops,
                            "<font color='red'>" + maxAmount + "</font>"
                    )
                    .concat("<br>")
                    .concat(strength)
                    .concat("<br>")
                    .concat(speed)
            );
        }
        else {
            return Html.fromHtml(GameEngineController
                    .getContext()
                    .getString(
                            armyUnitsInfo,
                            maxTroops,
                            maxAmount
                    )
                    .concat("<br>")
                    .concat(strength)
                    .concat("<br>")
                    .concat(speed)
            );
        }
    }

    /**
     * Variant for a draft amount the player has entered. It asks PlayerCountry for the allowed
     * amount with true instead of false, and shows capacity together with a projected figure
     * instead of the allowed maximum. It adds no strength or speed lines.
     */
    public static Spanned getDraftInfoSpanned(ArmyUnitType type, BigDecimal amount) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        ArmyBuildType buildType = ArmyBuildFactory.getDraftBuildings(type);
        int armyUnitsInfo = getDraftInfo(type);
        String maxTroops =
                new BigInteger(String.valueOf(playerCountry.getArmyBuildingByType(buildType).getMaxPeopleForBuild())).toString();

        BigDecimal maxAmount = new BigDecimal(playerCountry.getArmyUnitMaxAllowedByType(type, true));
        // Projected figure = capacity − allowed + entered amount. For example, capacity 100,
        // allowed 30 and amount 10 give 80.
        BigDecimal newAmount = new BigDecimal(maxTroops).subtract(maxAmount).add(amount);

        // If the entered amount is larger than the allowed amount, the whole text is wrapped in
        // red rather than just the number.
        if (amount.compareTo(maxAmount) > 0) {
            return Html.fromHtml("<font color='red'>"
                    + GameEngineController.getContext().getString(armyUnitsInfo, maxTroops, newAmount)
                    + "</font>");
        } else {
            return Html.fromHtml(GameEngineController.getContext()
                    .getString(armyUnitsInfo, maxTroops, newAmount));
        }
    }

    /**
     * Battle result cell for one unit type: amounts are strings, and the first unit's amount is
     * the loss shown in red, followed by the sum of both amounts in parentheses.
     */
    public static Spanned getResultBattle(ArmyUnit firArmyUnit, ArmyUnit secArmyUnit) {
        // The check compares strings, so it matches only the exact text "0"; a value such as "0.0"
        // falls through to the red branch.
        if (secArmyUnit.getAmount().equals("0")
                && firArmyUnit.getAmount().equals("0")) {
            return Html.fromHtml("-");
        } else {
            // For example, amounts "12" and "30" render as a red "-12" followed by "(42)".
            return Html.fromHtml("<font color='red'>-"
                    + firArmyUnit.getAmount()
                    + "</font> ("
                    + new BigDecimal(firArmyUnit.getAmount()).add(new BigDecimal(secArmyUnit.getAmount())) + ")");
        }
    }

    /**
     * Label and colour come from the two relation-level helpers, which share thresholds, so they
     * always describe the same band.
     */
    public static Spanned getRelationColorText(double relation) {
        Context context = GameEngineController.getContext();
        // The number in parentheses is truncated toward zero and capped: 55.9 shows 55, and
        // anything above 99 shows 100, so 99.5 shows 100. Locale.US keeps the digits ASCII
        // whatever the device locale is.
        String result = "<font color='"
                + getColorByRelationLevel(relation)
                + "'>"
                + context.getString(getResStringByRelationLevel(relation))
                + "</font>"
                + String.format(Locale.US, " (%d)", (relation > 99 ? 100 : (int) relation));
        return Html.fromHtml(result);
    }

    /**
     * The bands are closed on the upper bound: up to 19 hate, up to 29 hostility, up to 39
     * dislike, up to 59 neutral, up to 69 affection, up to 79 friendship, above that harmony. A
     * fractional value such as 19.5 lands in the next band.
     */
    public static int getColorByRelationLevel(double relation) {
        Context context = GameEngineController.getContext();

        if (relation <= 19) {
            return context.getResources().getColor(R.color.diplomacy_relation_hate);
        }
        if (relation <= 29) {
            return context.getResources().getColor(R.color.diplomacy_relation_hostility);
        }
        if (relation <= 39) {
            return context.getResources().getColor(R.color.diplomacy_relation_dislike);
        }
        if (relation <= 59) {
            return context.getResources().getColor(R.color.diplomacy_relation_neutral);
        }
        if (relation <= 69) {
            return context.getResources().getColor(R.color.diplomacy_relation_affection);
        }
        if (relation <= 79) {
            return context.getResources().getColor(R.color.diplomacy_relation_friendship);
        }
        if (relation <= 100) {
            return context.getResources().getColor(R.color.diplomacy_relation_harmony);
        }

        // Values above 100, and NaN (which fails every comparison), also get the harmony colour.
        return context.getResources().getColor(R.color.diplomacy_relation_harmony);
    }

    /**
     * Label for each main-menu tile; ARMY and COMMAND_STUFF share the staff label, and any type
     * not listed falls back to the army title.
     */
    public static int getResourceStringForType(MainMenuItemType type) {
        switch (type) {
            case ARMY:
                return R.string.army_dialog_options_btn_title_staff;
            case DRAFT:
                // The draft tile label depends on unpaid army maintenance. For example, −31 days
                // shows the possible-desertion label, −30 through 0 the pay label, and 1 or more
                // the normal draft title. The singleton is read twice, once for each comparison.
                if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() < -30) {
                    return R.string.desertion_possible;
                } else if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() <= 0) {
                    return R.string.desertion_pay_title;
                } else {
                    return R.string.main_menu_title_draft;
                }
            case COMMAND_STUFF:
                return R.string.army_dialog_options_btn_title_staff;
            case PRODUCTION:
                return R.string.main_menu_title_production;
            case STORAGES:
                return R.string.storage_title;
            case RESEARCH:
                return R.string.menu_title_research;
            case TRADE:
                return R.string.main_menu_title_trade;
            case STATISTICS:
                return R.string.main_menu_title_statistics;
            case TRIBUTE:
                return R.string.main_menu_title_tribute;
            case POPULATION:
                return R.string.main_menu_title_population;
            case FOREIGN:
                return R.string.main_menu_title_international_meetings;
            case OFFICERS:
                return R.string.main_menu_title_officers;
            case LAWS:
                return R.string.main_menu_title_laws;
            case DEPARTMENTS:
                return R.string.tabhost_tab_title_manage_diplomacy;
            case DEFENCE:
                return R.string.title_ministry_of_defence;
            case INFRASTRUCTURE:
                return R.string.title_ministry_of_infrastructure;
            case EDUCATION:
                return R.string.title_ministry_of_education;
            case FOREIGN_AFFAIRS:
                return R.string.title_ministry_of_foreign_affairs;
            case RELIGION:
                return R.string.main_menu_title_religion;
            case HEALTH:
                return R.string.title_ministry_of_health;
            case CULTURE:
                return R.string.title_ministry_of_culture;
            case SCIENCE:
                return R.string.title_science_and_research;
            case HOUSE_COMMUNAL:
                return R.string.housing_utilities_infrastructure;
            case NATIONAL_GUARD:
                return R.string.title_national_guard;
            case POLICE:
                return R.string.title_police;
            case SECURITY:
                return R.string.title_security_service;
            case SPORT:
                return R.string.ministry_of_sport;
            case ENVIRONMENT:
                return R.string.environment;
            case IDEOLOGY:
                return R.string.ideology;
            case PARTYS:
                return R.string.in_app_shop_tab_title_events;
        }
        return R.string.main_menu_title_army;
    }

    /**
     * Anarchism and any ideology not listed share the default title.
     */
    public static int getIdeologyTitle(IdeologyType ideology) {
        switch (ideology) {
            case CAPITALISM:
                return R.string.capitalism;
            case CONSERVATISM:
                return R.string.conservatism;
            case LIBERALISM:
                return R.string.liberalism;
            case NATIONALISM:
                return R.string.nationalism;
            case SOCIALISM:
                return R.string.socialism;
        }
        return R.string.anarchism;
    }

    /**
     * Returns resolved text rather than an id; the tribute-officer bonus string is reused with
     * different arguments per ideology (20, 10, 100), and socialism reuses the birth-rate perk
     * with 5.
     */
    public static String getIdeologyBonus(IdeologyType ideology, Context context) {
        switch (ideology) {
            case CAPITALISM:
                return context.getString(R.string.officer_dialog_bonus_tribute_officer, 20);
            case CONSERVATISM:
                return context.getString(R.string.officer_dialog_bonus_tribute_officer, 10);
            case LIBERALISM:
                return context.getString(R.string.officer_dialog_bonus_tribute_officer, 100);
            case NATIONALISM:
                return context.getString(R.string.perk_manufacture_food_resources_military_equipment);
            case SOCIALISM:
                return context.getString(R.string.perk_birth_rate, 5);
        }
        // The default formats the military disadvantage string with "-60", turns any "%-" in the
        // result into "-%", and then appends the goods-production disadvantage on a new line with
        // "\n", because this is plain text, not HTML.
        return context.getString(R.string.law_dialog_military_disadvantage, "-60").replace("%-", "-%")
                + "\n"
                + context.getString(R.string.law_dialog_economic_goods_production_disadvantage);
    }

    /**
     * Returns exactly the same ids as getMeetingsType below; the army-build embargo is the
     * fallback for both.
     */
    public static int getMeetingType(MeetingsType meetings) {
        switch (meetings) {
            case NO_WARS:
                return R.string.meetings_type_no_wars;
            case PRODUCTION_RESTRICTED:
                return R.string.meetings_type_production_restricted;
            case NO_ANNEXATIONS:
                return R.string.meetings_type_no_annexations;
            case EMBARGO_MUNITION_TRADE:
                return R.string.meetings_type_embargo_munition_trade;
            case INVASION_RESOLUTION:
                return R.string.meetings_type_invasion_resolution;
        }
        return R.string.meetings_type_embargo_army_build;
    }

    /**
     * Description counterpart of getMeetingType; the invasion resolution case uses its tip string
     * as the description.
     */
    public static int getMeetingDescription(MeetingsType meetings) {
        switch (meetings) {
            case NO_WARS:
                return R.string.meetings_description_no_wars;
            case PRODUCTION_RESTRICTED:
                return R.string.meetings_description_production_prohibition;
            case NO_ANNEXATIONS:
                return R.string.meetings_description_no_annexations;
            case EMBARGO_MUNITION_TRADE:
                return R.string.meetings_description_military_trades_embargo;
            case INVASION_RESOLUTION:
                return R.string.meetings_type_invasion_resolution_tip;
        }
        return R.string.meetings_description_army_build_embargo;
    }

    /**
     * The invasion label is the fallback, covering INVASION itself and any unlisted action. All
     * four allied-army arrival and departure variants share the expeditionary army title.
     */
    public static int getMilitaryAction(MilitaryActionType militaryActionType) {
        switch (militaryActionType) {
            case ESPIONAGE:
                return R.string.military_action_espionage;
            case SABOTEUR:
                return R.string.military_action_sabotage;
            case DIPLOMACY_ASSET:
                return R.string.diplomacy_options_dialog_btn_treaty;
            case TRADE_ASSET:
                return R.string.diplomacy_options_dialog_btn_trade;
            case DEFENSIVE_ALLIANCE:
                return R.string.research_diplomacy;
            case ALLIED_ARMY:
            case ALLIED_ARMY_BOT:
            case ALLIED_ARMY_CAME:
            case ALLIED_ARMY_CAME_BOT:
                return R.string.title_expeditionary_army;
            case DEFENCE:
                return R.string.military_action_defence;
            case ESPIONAGE_RETURN:
                return R.string.military_action_espionage_return;
            case SABOTEUR_RETURN:
                return R.string.military_action_sabotage_return;
            case RETURN:
                return R.string.military_action_return;
            case CARAVAN:
                return R.string.main_menu_title_trade;
            case MERCENARIES:
                return R.string.title_subjection_of_rebels;
            case MISSIONARY_WORK:
                return R.string.title_missionary_work;
            case INSURRECTION:
                return R.string.title_insurrection;
            case ALLIED_ARMY_RETURN:
            case ALLIED_ARMY_RETURN_BOT:
                return R.string.title_return_of_expeditionary_army;
            case ROBBERY_CARAVAN:
                return R.string.title_resource_transportation;
        }
        return R.string.military_action_invasion;
    }

    /**
     * Identical mapping to getMeetingType, so both must change together.
     */
    public static int getMeetingsType(MeetingsType meetings) {
        switch (meetings) {
            case NO_WARS:
                return R.string.meetings_type_no_wars;
            case PRODUCTION_RESTRICTED:
                return R.string.meetings_type_production_restricted;
            case NO_ANNEXATIONS:
                return R.string.meetings_type_no_annexations;
            case EMBARGO_MUNITION_TRADE:
                return R.string.meetings_type_embargo_munition_trade;
            case INVASION_RESOLUTION:
                return R.string.meetings_type_invasion_resolution;
        }
        return R.string.meetings_type_embargo_army_build;
    }

    /**
     * One month is both its own label and the fallback for any unlisted treaty length.
     */
    public static int getDiplomacyTreaty(PeaceTreatyType peaceTreatyType) {
        switch (peaceTreatyType) {
            case TWO_MONTH:
                return R.string.diplomacy_treaty_two_month;
            case SIX_MONTH:
                return R.string.diplomacy_treaty_six_month;
            case NINE_MONTH:
                return R.string.diplomacy_treaty_nine_month;
            case ONE_YEAR:
                return R.string.diplomacy_treaty_one_year;
            case TWO_YEARS:
                return R.string.diplomacy_treaty_two_years;
            case THREE_YEARS:
                return R.string.diplomacy_treaty_three_years;
        }
        return R.string.diplomacy_treaty_one_month;
    }

    /**
     * Same mapping as getConstructionInfoTitle.
     */
    public static int getArmyConstruction(ArmyBuildType armyBuildType) {
        switch (armyBuildType) {
            case BARRACKS:
                return R.string.army_construction_info_title_barracks;
            case SHIPYARD:
                return R.string.army_construction_info_title_shipyard;
            case FORGE:
                return R.string.army_construction_info_title_forge;
            case WORKSHOP:
                return R.string.army_construction_info_title_workshop;
            case AERODROME:
                return R.string.army_construction_info_title_aerodrome;
        }
        return R.string.army_construction_info_title_stable;
    }

    /**
     * Splits text into lines of at most maxLen characters, breaking at spaces where possible. It
     * works recursively: each call appends one line and recurses on the remainder, so recursion
     * depth equals the number of lines produced.
     */
    public static ArrayList<String> getSmallDivideText(
            int maxLen,
            String text,
            ArrayList<String> resultList
    ) {
        // Callers start the recursion with null; recursive calls pass the same list on so that
        // every line lands in one list.
        if (resultList == null) {
            resultList = new ArrayList<>();
        }

        // A text whose length equals maxLen still fits and ends the recursion.
        if (text.length() <= maxLen) {
            resultList.add(text);
        } else {
            ArrayList<Integer> spaceIndexes = new ArrayList<>();
            // Collects the position of every space in the remaining text; only the first and the
            // last one below maxLen are used.
            int spaceIndex = text.indexOf(" ");
            while (spaceIndex >= 0) {
                spaceIndexes.add(spaceIndex);
                spaceIndex = text.indexOf(" ", spaceIndex + 1);
            }

            // With no space, or with the first space at or beyond maxLen, the text is cut hard at
            // maxLen. For example, maxLen 10 and "abcdefghij klm" give "abcdefghij" and then "
            // klm", keeping the leading space, because a space exactly at maxLen does not count as
            // a break.
            if (spaceIndexes.size() == 0 || spaceIndexes.get(0) >= maxLen) {
                resultList.add(text.substring(0, maxLen));
                return getSmallDivideText(
                        maxLen,
                        text.substring(maxLen),
                        resultList
                );
            } else {
                // Scans from the last space backwards for the first one below maxLen. For example,
                // maxLen 10 and "the quick brown fox" have spaces at 3, 9 and 15, so the break is
                // at 9, giving "the quick" and then "brown fox". The space at the break is
                // dropped.
                for (int i = spaceIndexes.size() - 1; i >= 0; i--) {
                    if (spaceIndexes.get(i) < maxLen) {
                        resultList.add(text.substring(0, spaceIndexes.get(i)));
                        return getSmallDivideText(
                                maxLen,
                                text.substring(spaceIndexes.get(i) + 1),
                                resultList
                        );
                    }
                }
            }
        }
        // Reached only through the branch where the text fits, because the loop above always finds
        // a space below maxLen and returns.
        return resultList;
    }

    /**
     * Uses the same bands as getColorByRelationLevel. Anything above 79, including values over 100
     * and NaN, returns harmony.
     */
    public static int getResStringByRelationLevel(double relation) {
        if (relation <= 19) {
            return R.string.diplomacy_relation_hate;
        }
        if (relation <= 29) {
            return R.string.diplomacy_relation_tensity;
        }
        if (relation <= 39) {
            return R.string.diplomacy_relation_dislike;
        }
        if (relation <= 59) {
            return R.string.diplomacy_relation_neutral;
        }
        if (relation <= 69) {
            return R.string.diplomacy_relation_affection;
        }
        if (relation <= 79) {
            return R.string.diplomacy_relation_friendship;
        }
        return R.string.diplomacy_relation_harmony;
    }

    /**
     * Indices 2 to 21 select the matching startup tip; 1, 0, negative numbers and anything above
     * 21 all get the first tip.
     */
    public static int getTip(int index) {
        switch (index) {
            case 2: return R.string.startup_tip_2;
            case 3: return R.string.startup_tip_3;
            case 4: return R.string.startup_tip_4;
            case 5: return R.string.startup_tip_5;
            case 6: return R.string.startup_tip_6;
            case 7: return R.string.startup_tip_7;
            case 8: return R.string.startup_tip_8;
            case 9: return R.string.startup_tip_9;
            case 10: return R.string.startup_tip_10;
            case 11: return R.string.startup_tip_11;
            case 12: return R.string.startup_tip_12;
            case 13: return R.string.startup_tip_13;
            case 14: return R.string.startup_tip_14;
            case 15: return R.string.startup_tip_15;
            case 16: return R.string.startup_tip_16;
            case 17: return R.string.startup_tip_17;
            case 18: return R.string.startup_tip_18;
            case 19: return R.string.startup_tip_19;
            case 20: return R.string.startup_tip_20;
            case 21: return R.string.startup_tip_21;
        }
        return R.string.startup_tip_1;
    }
}
