/*
 * Turns game enum values, resource names and numeric levels into Android drawable resource ids,
 * and builds the shop cards for currency packs. The class holds no fields and every member is
 * static. Most public methods run a null check and then a switch whose default branch catches
 * every constant not named, so those methods return an id both for null and for any unlisted
 * value. getResourceTrade parses a name through OtherResourceType and then IndustryType and hands
 * the parsed value to the same private mappers that the report and build overloads use, so one
 * good shows one icon everywhere. getMoney reads first-purchase state from the InAppShopController
 * singleton, and getAssetsBitmap decodes asset files through the context held by
 * GameEngineController.
 */
package com.garvavo.modernagepremium.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DivisionType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.models.InAppShopMoneyItemData;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Maps game types to their drawables. A type without an icon of its own gets the icon of its
 * nearest kin (a building shows its product, a seekbar thumb its unit), and a name nothing knows
 * gets ic_resource_unavailable.
 */
public class IconFactory {

    /**
     * The icon of any resource, good or reward by its name: goods by their product, GOLD and
     * GOLD_PER_DAY as gold, GEMS and FREE_GEMS as gems, POPULATION and population segments,
     * EXPERIENCE, army units and buildings, MBR and the nuclear programme, parties.
     */
    public static int getResourceTrade(String name) {
        // A null name stops here, before either parser is called with it.
        if (name == null) {
            return R.drawable.ic_resource_unavailable;
        }
        // OtherResourceType is tried first, so a name it recognises never reaches the IndustryType
        // switch below, even if IndustryType also knows that name.
        OtherResourceType other = OtherResourceType.fromString(name);
        if (other != null) {
            switch (other) {
                case POPULATION:
                    return R.drawable.ic_small_population;
                case EXPERIENCE:
                    return R.drawable.ic_experience_scroll;
                // Every OtherResourceType other than POPULATION and EXPERIENCE ends here and shows
                // gold.
                default:
                    return R.drawable.ic_resources_gold;
            }
        }
        // Java throws NullPointerException when it switches on a null enum, so getInd has to
        // return a constant for any name that gets this far. A constant not listed below ends at
        // the default branch.
        switch (IndustryType.getInd(name)) {
            case FOOD:
                // The getFood, getFossil and getMilitary extractors feed the same private mappers
                // as getBuild and getResourceReport. Those mappers turn a null extraction into
                // ic_resource_unavailable.
                return getDomesticIcon(IndustryType.getFood(name));
            case FOSSIL:
                return getFossilIcon(IndustryType.getFossil(name));
            case MILITARY:
                return getMilitaryIcon(IndustryType.getMilitary(name));
            case GEMS:
            case FREE_GEMS:
                return R.drawable.ic_resources_gems;
            case POPULATION:
                // A null segment here shows the general population icon rather than
                // ic_resource_unavailable, because getStatisticPopulation handles null itself.
                return getStatisticPopulation(IndustryType.getPopulation(name));
            case ARMY_BUILDING:
                return getBuild(IndustryType.getArmyBuild(name));
            case ARMY_UNIT:
                // Army units given as rewards use the same unit portrait as attacks and seekbar
                // thumbs.
                return getResourceAttack(IndustryType.getArmyUnit(name));
            case NUCLEAR_MBR:
                return R.drawable.ic_nuclear_mbr;
            case NUCLEAR_PROGRAM:
                return R.drawable.ic_nuclear_program;
            case PARTY:
                return PartyFactory.getIcon(IndustryType.getParty(name));
            default:
                return R.drawable.ic_resource_unavailable;
        }
    }

    public static int getResourceReport(DomesticBuildingType type) {
        // Report and build icons for domestic and fossil goods come straight from the private
        // mappers, so a building and its product look the same in both places.
        return getDomesticIcon(type);
    }

    public static int getResourceReport(FossilBuildingType type) {
        return getFossilIcon(type);
    }

    public static int getResourceReport(MilitaryBuildingType type) {
        // getMilitaryIcon is reached only from here and from the MILITARY branch of
        // getResourceTrade.
        return getMilitaryIcon(type);
    }

    /**
     * Goods buildings are shown by the good they make.
     */
    public static int getBuild(DomesticBuildingType type) {
        return getDomesticIcon(type);
    }

    public static int getBuild(FossilBuildingType type) {
        return getFossilIcon(type);
    }

    public static int getBuild(ArmyBuildType type) {
        if (type == null) {
            return R.drawable.ic_resource_unavailable;
        }
        // Null shows the unavailable icon, and any ArmyBuildType not named below ends at
        // ic_build_aerodrome.
        switch (type) {
            case STABLE:
                return R.drawable.ic_build_stable;
            case BARRACKS:
                return R.drawable.ic_build_barracks;
            case FORGE:
                return R.drawable.ic_build_forge;
            case WORKSHOP:
                return R.drawable.ic_build_workshop;
            case SHIPYARD:
                return R.drawable.ic_build_shipyard;
            default:
                return R.drawable.ic_build_aerodrome;
        }
    }

    private static int getDomesticIcon(DomesticBuildingType type) {
        // Null, whether passed directly or extracted by getResourceTrade, shows
        // ic_resource_unavailable rather than a product.
        if (type == null) {
            return R.drawable.ic_resource_unavailable;
        }
        switch (type) {
            case SALT:
                return R.drawable.ic_resources_salt;
            case CLOTHES:
                return R.drawable.ic_resources_cloth;
            case HATS:
                return R.drawable.ic_resources_hat;
            case FUR:
                return R.drawable.ic_resources_fur;
            case BREAD:
                return R.drawable.ic_resources_bread;
            case MEAT:
                return R.drawable.ic_resources_meat;
            case WHEAT:
                return R.drawable.ic_resources_wheat;
            case HORSES:
                return R.drawable.ic_resources_horse;
            case COWS:
                return R.drawable.ic_resources_cow;
            case INCENSE:
                return R.drawable.ic_resources_incense;
            case SHEEP:
                return R.drawable.ic_resources_sheep;
            // Every DomesticBuildingType not listed above falls to flour, so a missing case shows
            // flour instead of failing.
            default:
                return R.drawable.ic_resources_flour;
        }
    }

    private static int getFossilIcon(FossilBuildingType type) {
        if (type == null) {
            return R.drawable.ic_resource_unavailable;
        }
        switch (type) {
            case IRON_MINE:
                return R.drawable.ic_resources_iron;
            case COPPER_MINE:
                return R.drawable.ic_resources_copper;
            case PLUMBUM_MINE:
                return R.drawable.ic_resources_plumbum;
            // A gold mine shows the same drawable as the gold currency, which is also what
            // getResourceTrade returns for the other OtherResourceType values and what getStorage
            // returns for null.
            case GOLD_MINE:
                return R.drawable.ic_resources_gold;
            case SAWMILL:
                return R.drawable.ic_resources_wood;
            case QUARRY:
                return R.drawable.ic_resources_stone;
            case OIL_MINE:
                return R.drawable.ic_resources_oil;
            case ALUMINUM_MINE:
                return R.drawable.ic_resources_aluminum;
            case RUBBER_MINE:
                return R.drawable.ic_resources_rubber;
            case URANIUM_MINE:
                return R.drawable.ic_resources_uranium;
            // Electricity is the fallback for every FossilBuildingType not named.
            default:
                return R.drawable.ic_resources_electricity;
        }
    }

    private static int getMilitaryIcon(MilitaryBuildingType type) {
        if (type == null) {
            return R.drawable.ic_resource_unavailable;
        }
        switch (type) {
            case SHIELD:
                return R.drawable.ic_resources_shield;
            case HELMET:
                // Helmets take their drawable from the report set, while the other goods here use
                // ic_resources_ images.
                return R.drawable.ic_report_helmet;
            case SHIP:
                return R.drawable.ic_resources_ship;
            case BOW:
                return R.drawable.ic_resources_bow;
            case SPEAR:
                return R.drawable.ic_resources_spear;
            // Any MilitaryBuildingType not named shows the sword.
            default:
                return R.drawable.ic_resources_sword;
        }
    }

    public static int getResourceAttack(ArmyUnitType type) {
        // getResourceSl and the ARMY_UNIT branch of getResourceTrade both come here, so null gives
        // ic_resource_unavailable in all three paths.
        if (type == null) {
            return R.drawable.ic_resource_unavailable;
        }
        switch (type) {
            case SWORDSMAN:
                return R.drawable.ic_unit_swordsman;
            case SPEARMAN:
                return R.drawable.ic_unit_spearman;
            case ARCHER:
                return R.drawable.ic_unit_archer;
            case HORSEMAN:
                return R.drawable.ic_unit_horseman;
            case SIEGE_WEAPON:
                return R.drawable.ic_unit_siege_weapon;
            // Every unit type not named falls to the warship portrait.
            default:
                return R.drawable.ic_unit_warship;
        }
    }

    /**
     * Seekbar thumb for an army unit: the unit's icon.
     */
    public static int getResourceSl(ArmyUnitType type) {
        // Same mapping as attacks, so a thumb never differs from the unit's attack icon.
        return getResourceAttack(type);
    }

    public static int getStatisticPopulation(PopulationSegmentType type) {
        // Null returns the general population icon, the one POPULATION uses in the main menu,
        // instead of ic_resource_unavailable.
        if (type == null) {
            return R.drawable.ic_small_population;
        }
        switch (type) {
            case ARTISANS:
                return R.drawable.ic_population_artisans;
            case MERCHANTS:
                return R.drawable.ic_population_merchants;
            // Saboteurs and spies reuse the menu icons of their missions, and warriors reuse the
            // swordsman portrait, so these match getDivisionCampaignUnit and getResourceAttack.
            case SABOTEURS:
                return R.drawable.ic_menu_sabotage;
            case SPIES:
                return R.drawable.ic_menu_espionage;
            case WARRIORS:
                return R.drawable.ic_unit_swordsman;
            // Peasants, and any segment not named, fall here.
            default:
                return R.drawable.ic_population_peasants;
        }
    }

    public static int getDivisionCampaignUnit(DivisionType type) {
        // Only SABOTEUR gets the sabotage icon. Any other DivisionType, and null, show espionage,
        // because the comparison is by identity and null is simply not equal.
        return type == DivisionType.SABOTEUR ? R.drawable.ic_menu_sabotage : R.drawable.ic_menu_espionage;
    }

    /**
     * Agents for espionage and sabotage, ambassadors for peaceful missions, the player's army for
     * its own military moves and the enemy army for moves against the player.
     */
    public static int getCampaign(MilitaryActionType type) {
        if (type == null) {
            // Null shows the combined campaign icon, which no action type maps to.
            return R.drawable.btn_campaign_all;
        }
        switch (type) {
            // Outgoing agent missions and their _RETURN legs share one icon, so a mission looks
            // the same going out and coming back.
            case ESPIONAGE:
            case SABOTEUR:
            case ESPIONAGE_RETURN:
            case SABOTEUR_RETURN:
                return R.drawable.btn_campaign_agent;
            // The plain allied-army actions map to the player's army here, while their _BOT
            // variants below map to the enemy army. The list a constant sits in decides which side
            // it is drawn as.
            case INVASION:
            case RETURN:
            case MERCENARIES:
            case ALLIED_ARMY:
            case ALLIED_ARMY_CAME:
            case ALLIED_ARMY_RETURN:
                return R.drawable.btn_campaign_army;
            case DEFENCE:
            case INVASION_BOT:
            case INSURRECTION:
            case ROBBERY_CARAVAN:
            case ALLIED_ARMY_BOT:
            case ALLIED_ARMY_CAME_BOT:
            case ALLIED_ARMY_RETURN_BOT:
            case MEETING_ALL_WAR:
                return R.drawable.btn_campaign_enemy_army;
            // Every action outside the three groups above shows the ambassador.
            default:
                return R.drawable.btn_campaign_ambassador;
        }
    }

    public static int getStorage(StorageType type) {
        // Null and any StorageType other than the three goods storages both show gold.
        if (type == null) {
            return R.drawable.ic_resources_gold;
        }
        switch (type) {
            case FOSSIL:
                return R.drawable.ic_in_sell_fossil;
            case DOMESTIC:
                return R.drawable.ic_in_sell_domestic;
            case MILITARY:
                return R.drawable.ic_in_sell_military;
            default:
                return R.drawable.ic_resources_gold;
        }
    }

    public static int getIdeology(IdeologyType type) {
        // Null returns the same ideology icon that the IDEOLOGY main menu item uses, rather than
        // any single ideology.
        if (type == null) {
            return R.drawable.ic_main_ideology;
        }
        switch (type) {
            case ANARCHISM:
                return R.drawable.ic_ideology_anarchism;
            case CONSERVATISM:
                return R.drawable.ic_ideology_conservatism;
            case SOCIALISM:
                return R.drawable.ic_ideology_socialism;
            case CAPITALISM:
                return R.drawable.ic_ideology_capitalism;
            case NATIONALISM:
                return R.drawable.ic_ideology_nationalism;
            // Liberalism, and any IdeologyType not named above, fall here.
            default:
                return R.drawable.ic_ideology_liberalism;
        }
    }

    public static int getLaw(LawEconomicType type) {
        // Null and the default share ic_law_none, so an unlisted economic law looks the same as
        // having no law.
        if (type == null) {
            return R.drawable.ic_law_none;
        }
        switch (type) {
            case IMPROVED_EXPORT:
                return R.drawable.ic_law_export;
            case IMPROVED_PRODUCTION:
                return R.drawable.ic_law_production;
            case IMPROVED_IMPORT:
                return R.drawable.ic_law_import;
            case IMPROVED_DIPLOMACY:
                return R.drawable.ic_law_diplomacy;
            case IMPROVED_BUILDING:
                return R.drawable.ic_law_building;
            case IMPROVED_GOODS_PRODUCTION:
                return R.drawable.ic_law_goods_production;
            default:
                return R.drawable.ic_law_none;
        }
    }

    /**
     * The six military laws are steps of one law and share its icon.
     */
    public static int getLaw(LawMilitaryType type) {
        // Any value other than null and NO_LAW gets the military production icon, whatever its
        // step.
        if (type == null || type == LawMilitaryType.NO_LAW) {
            return R.drawable.ic_law_none;
        }
        return R.drawable.ic_law_military_production;
    }

    public static int getReligion(ReligionType type) {
        // Null returns the religion tab icon, the one the RELIGION menu item uses.
        if (type == null) {
            return R.drawable.ic_tab_religion;
        }
        switch (type) {
            case ORTHODOXY:
                return R.drawable.ic_religion_orthodoxy;
            case CATHOLICS:
                return R.drawable.ic_religion_catholics;
            case PROTESTANTISM:
                return R.drawable.ic_religion_protestantism;
            case ISLAM:
                return R.drawable.ic_religion_islam;
            case JUDAISM:
                return R.drawable.ic_religion_judaism;
            case BUDDHISM:
                return R.drawable.ic_religion_buddhism;
            case HINDUISM:
                return R.drawable.ic_religion_hinduism;
            case CONFUCIANISM:
                return R.drawable.ic_religion_confucianism;
            case DAOISM:
                return R.drawable.ic_religion_daoism;
            case SHINTOISM:
                return R.drawable.ic_religion_shintoism;
            // Scientific atheism and any religion not named fall here.
            default:
                return R.drawable.ic_religion_scientific_atheism;
        }
    }

    /**
     * Tensity 0 to 100: below 34 low, below 67 medium, else high.
     */
    public static int getTensityIcon(int tensity) {
        // Each threshold starts the next band: 33 gives low, 34 and 66 give medium, 67 gives high.
        // Values outside 0 to 100 are not rejected, so -5 shows low and 150 shows high.
        if (tensity < 34) {
            return R.drawable.ic_tensity_low;
        } else if (tensity < 67) {
            return R.drawable.ic_tensity_medium;
        }
        return R.drawable.ic_tensity_high;
    }

    /**
     * Relationship 0 to 100, in the bands of DiplomacyController.getRelationByRelationLevel: below
     * 40 (hate, tensity, dislike) bad, 40 to 59 neutral, from 60 (affection, friendship, harmony)
     * good.
     */
    public static int getTensityIconDiplomacy(int relationship) {
        // Trace: 39 is bad, 40 and 59 are neutral, 60 is good. A negative value counts as bad and
        // anything above 100 as good.
        if (relationship < 40) {
            return R.drawable.ic_relation_bad;
        } else if (relationship < 60) {
            return R.drawable.ic_relation_neutral;
        }
        return R.drawable.ic_relation_good;
    }

    /**
     * Gold sources and costs of the gold statistic.
     */
    public static int getIncomeGold(IncomeGoldType type) {
        if (type == null) {
            // Null and any source not named show plain gold, while a mine's income uses the report
            // gold image instead.
            return R.drawable.ic_resources_gold;
        }
        switch (type) {
            case GOLD_FOR_MINE:
                return R.drawable.ic_report_gold;
            case TRIBUTE:
                // Several sources reuse the icon of a related main menu item: TRIBUTE, ARMY with
                // the recruiting icon of DRAFT, OFFICER, RESEARCH, and MEETING_CANCEL with the
                // meeting icon of FOREIGN.
                return R.drawable.ic_menu_tribute_on;
            case SHOP:
                return R.drawable.tb_ic_shop;
            case ARMY:
                return R.drawable.ic_main_recruting;
            case DIPLOMACY:
                return R.drawable.ic_menu_embassy;
            case BANDITS:
                return R.drawable.ic_robber;
            case OFFICER:
                return R.drawable.ic_officer_general;
            case RESEARCH:
                return R.drawable.ic_menu_research;
            case MEETING_CANCEL:
                return R.drawable.ic_main_meeting;
            default:
                return R.drawable.ic_resources_gold;
        }
    }

    /**
     * Rank insignia, rank 0 to 3 (the adapter's position - 1); they are the same for every officer
     * type. Ranks out of range are clamped.
     */
    public static int getResourceOficer(int rank, OfficerType type) {
        // The type argument is never read, and the rank is clamped before the switch. Rank -2
        // becomes min(-2, 3) = -2, then max(0, -2) = 0, and shows ic_officer_rank_1. Rank 7
        // becomes 3 and shows ic_officer_rank_4. Rank 1 shows ic_officer_rank_2, one number above
        // the rank.
        switch (Math.max(0, Math.min(rank, 3))) {
            case 0:
                return R.drawable.ic_officer_rank_1;
            case 1:
                return R.drawable.ic_officer_rank_2;
            case 2:
                return R.drawable.ic_officer_rank_3;
            // After clamping, only 3 reaches this default.
            default:
                return R.drawable.ic_officer_rank_4;
        }
    }

    /**
     * Icons of the main menu items, of the ministries' first tabs and the images of the menu's
     * section headers.
     */
    public static int getResourceIconForType(MainMenuItemType type) {
        if (type == null) {
            // Null shows ic_resource_unavailable, unlike unnamed items, which get the generic
            // header image.
            return R.drawable.ic_resource_unavailable;
        }
        switch (type) {
            case ARMY:
            // Army and command staff share the staff orders tab icon.
            case COMMAND_STUFF:
                return R.drawable.ic_tab_staff_orders;
            case DEPARTMENTS:
                return R.drawable.ic_main_departments;
            case INFRASTRUCTURE:
                return R.drawable.ic_missions_ministry_of_infrastructure;
            case EDUCATION:
                return R.drawable.ic_missions_ministry_of_education;
            case DRAFT:
                return R.drawable.ic_main_recruting;
            case TRIBUTE:
                return R.drawable.ic_menu_tribute_on;
            case TRADE:
                return R.drawable.ic_trade_resources;
            case PRODUCTION:
                return R.drawable.ic_production_mountain;
            case LAWS:
                return R.drawable.ic_main_laws;
            case IDEOLOGY:
                return R.drawable.ic_main_ideology;
            case RELIGION:
                return R.drawable.ic_tab_religion;
            case POPULATION:
                return R.drawable.ic_small_population;
            case OFFICERS:
                return R.drawable.ic_officer_general;
            case PARTYS:
                return R.drawable.ic_main_party;
            case STATISTICS:
                return R.drawable.ic_main_statistics;
            case STORAGES:
                return R.drawable.ic_main_storages;
            case RESEARCH:
                return R.drawable.ic_menu_research;
            case FOREIGN:
                return R.drawable.ic_main_meeting;
            case FOREIGN_AFFAIRS:
                return R.drawable.ic_missions_ministry_of_foreign_affairs;
            case HEALTH:
                return R.drawable.ic_missions_ministry_of_health;
            case CULTURE:
                return R.drawable.ic_missions_ministry_of_culture;
            case SCIENCE:
                return R.drawable.ic_missions_science_and_research;
            case DEFENCE:
                return R.drawable.ic_missions_ministry_of_defence;
            case NATIONAL_GUARD:
                return R.drawable.ic_missions_national_guard;
            case POLICE:
                return R.drawable.ic_missions_police;
            case SECURITY:
                return R.drawable.ic_missions_security_service;
            case SPORT:
                return R.drawable.ic_missions_ministry_of_sport;
            case HOUSE_COMMUNAL:
                return R.drawable.ic_main_house_communal;
            case ENVIRONMENT:
                return R.drawable.ic_missions_environmental_safety;
            case SECURITY_HEADER:
                return R.drawable.ic_main_header_security;
            case ECONOMICS_HEADER:
                return R.drawable.ic_main_header_economics;
            case INTERNATIONAL_HEADER:
                return R.drawable.ic_main_header_international;
            // Every item not listed above gets the generic header image.
            default:
                return R.drawable.ic_main_header_other;
        }
    }

    /**
     * Icons of the event and premium offers.
     */
    public static int getPremium(InAppPurchaseType type) {
        if (type == null) {
            // Null and unnamed offers both show the selected pack tab icon.
            return R.drawable.ic_tab_shop_pack_selected;
        }
        switch (type) {
            case EPIDEMIES:
                return R.drawable.ic_premium_epidemies;
            case ATTACKS:
                return R.drawable.ic_order_attack;
            case RIOTS:
                return R.drawable.ic_menu_revolution;
            case NUCLEAR_PROGRAM:
                return R.drawable.ic_nuclear_program;
            default:
                return R.drawable.ic_tab_shop_pack_selected;
        }
    }

    /**
     * The shop card of a gold, daily-income or gem pack: amount, image, card background, price and
     * a header that shows "x2" while the first purchase of its kind (gold and daily income share
     * one) is still doubled. Any other type is shown as the smallest gold pack.
     */
    public static InAppShopMoneyItemData getMoney(InAppPurchaseType type) {
        // The singleton is fetched once, and each branch reads one of its two first-purchase flags
        // at call time. The header is stored as a string, so a card built before a purchase keeps
        // its old header.
        InAppShopController shop = InAppShopController.getInstance();
        String doubled = "x2";
        // Null becomes ONE_TIME_500K, which has no case below and so lands on the default card:
        // 500,000 gold for 1.99$.
        if (type == null) {
            type = InAppPurchaseType.ONE_TIME_500K;
        }
        switch (type) {
            case ONE_TIME_1M:
                // Gold and daily-income packs read isFirstPurchase, and gem packs read
                // isFirstPurchaseGems. The header is empty when the flag is true and x2 when it is
                // false.
                return pack(1_000_000, R.drawable.ic_money, R.drawable.btn_shape_gradient_brown, "2.99$", shop.isFirstPurchase() ? "" : doubled);
            case ONE_TIME_5M:
                return pack(5_000_000, R.drawable.ic_money, R.drawable.btn_shape_gradient_brown, "9.99$", shop.isFirstPurchase() ? "" : doubled);
            case ONE_TIME_10M:
                return pack(10_000_000, R.drawable.ic_money, R.drawable.btn_shape_gradient_silver, "17.99$", shop.isFirstPurchase() ? "" : doubled);
            case ONE_TIME_50M:
                // Image and background step up with size. The image is ic_money up to 10M, with
                // dedicated images at 50M and 100M. The background is brown for 1M and 5M, silver
                // for 10M and 50M, and gold for 100M.
                return pack(50_000_000, R.drawable.ic_sell_money_50m, R.drawable.btn_shape_gradient_silver, "34.99$", shop.isFirstPurchase() ? "" : doubled);
            case ONE_TIME_100M:
                return pack(100_000_000, R.drawable.ic_sell_money_100m, R.drawable.btn_shape_gradient_gold, "49.99$", shop.isFirstPurchase() ? "" : doubled);
            case DAILY_5K:
                // Daily packs go through dailyPack, so the amount appears inside a per-day string
                // rather than as a bare number.
                return dailyPack(5_000, R.drawable.ic_money, R.drawable.btn_shape_gradient_brown, "2.99$", shop.isFirstPurchase() ? "" : doubled);
            case DAILY_10K:
                return dailyPack(10_000, R.drawable.ic_money, R.drawable.btn_shape_gradient_brown, "4.99$", shop.isFirstPurchase() ? "" : doubled);
            case DAILY_50K:
                return dailyPack(50_000, R.drawable.ic_money, R.drawable.btn_shape_gradient_brown, "14.99$", shop.isFirstPurchase() ? "" : doubled);
            case DAILY_100K:
                return dailyPack(100_000, R.drawable.ic_money, R.drawable.btn_shape_gradient_silver, "24.99$", shop.isFirstPurchase() ? "" : doubled);
            case DAILY_500K:
                // The 500K and 1M daily packs borrow the 50M and 100M gold images.
                return dailyPack(500_000, R.drawable.ic_sell_money_50m, R.drawable.btn_shape_gradient_silver, "59.99$", shop.isFirstPurchase() ? "" : doubled);
            case DAILY_1M:
                return dailyPack(1_000_000, R.drawable.ic_sell_money_100m, R.drawable.btn_shape_gradient_gold, "99.99$", shop.isFirstPurchase() ? "" : doubled);
            case GEMS_600:
                // Gem amounts are formatted the same way as gold, and 93,750 is the largest gem
                // pack.
                return pack(600, R.drawable.ic_resources_gems, R.drawable.btn_shape_gradient_brown, "1.99$", shop.isFirstPurchaseGems() ? "" : doubled);
            case GEMS_3940:
                return pack(3_940, R.drawable.ic_resources_gems, R.drawable.btn_shape_gradient_brown, "9.99$", shop.isFirstPurchaseGems() ? "" : doubled);
            case GEMS_8250:
                return pack(8_250, R.drawable.ic_resources_gems, R.drawable.btn_shape_gradient_brown, "17.99$", shop.isFirstPurchaseGems() ? "" : doubled);
            case GEMS_17250:
                return pack(17_250, R.drawable.ic_resources_gems, R.drawable.btn_shape_gradient_silver, "34.99$", shop.isFirstPurchaseGems() ? "" : doubled);
            case GEMS_45000:
                return pack(45_000, R.drawable.ic_sell_gems_45k, R.drawable.btn_shape_gradient_silver, "49.99$", shop.isFirstPurchaseGems() ? "" : doubled);
            case GEMS_93750:
                return pack(93_750, R.drawable.ic_sell_gems_93k, R.drawable.btn_shape_gradient_gold, "99.99$", shop.isFirstPurchaseGems() ? "" : doubled);
            default:
                // This default also serves null, ONE_TIME_500K and every purchase type not listed,
                // such as the premium offers mapped in getPremium.
                return pack(500_000, R.drawable.ic_money, R.drawable.btn_shape_gradient_brown, "1.99$", shop.isFirstPurchase() ? "" : doubled);
        }
    }

    private static InAppShopMoneyItemData pack(int amount, int image, int background, String price, String header) {
        // NumberHelp.get formats the int amount before it is stored. The largest value passed,
        // 100,000,000, is well under Integer.MAX_VALUE of 2,147,483,647.
        return new InAppShopMoneyItemData(NumberHelp.get(amount), image, background, price, header);
    }

    private static InAppShopMoneyItemData dailyPack(int amount, int image, int background, String price, String header) {
        // The formatted amount is passed as the argument of the drill_level_per_day_cost string,
        // so 5,000 comes back inside that resource's per-day wording.
        String count = GameEngineController.getString(R.string.drill_level_per_day_cost, NumberHelp.get(amount));
        return new InAppShopMoneyItemData(count, image, background, price, header);
    }

    /**
     * Decodes an image from the app's assets, e.g. "research/line_background/ring.png". Returns
     * null when the file is missing or cannot be read.
     */
    public static Bitmap getAssetsBitmap(String path) {
        // Assets are opened through the context that GameEngineController holds.
        Context context = GameEngineController.getContext();
        // Try-with-resources closes the stream whether decoding returns normally or throws.
        try (InputStream stream = context.getAssets().open(path)) {
            // BitmapFactory.decodeStream returns null for data it cannot decode, so a null result
            // can come from here as well as from the catch below.
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            // A missing file makes AssetManager.open throw FileNotFoundException, which is an
            // IOException, so the failure is logged with the path and turned into null.
            KievanLog.error("IconFactory -> getAssetsBitmap() cannot open " + path + ": " + e.getMessage());
            return null;
        }
    }
}
