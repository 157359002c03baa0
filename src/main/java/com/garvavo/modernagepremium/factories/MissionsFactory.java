/*
 * Maps a MissionType, plus a string naming a building, resource or party, to a target amount, a
 * localized title or description, and a drawable id for missions and achievements. The public
 * entry points are getAmountForType, getTaskTitle, getAchievementDescription and getTaskIcon. A
 * boolean flag on the title and icon methods routes a call to the achievement helpers or the
 * mission helpers. Mission helpers classify the string with IndustryType.getInd and then narrow it
 * to a sub-kind before choosing text or an icon. Text is resolved through the Context from
 * GameEngineController.getContext(). Unmatched cases fall back to -1, null or a default string.
 */
package com.garvavo.modernagepremium.factories;

import android.content.Context;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.utils.NumberHelp;

/**
 * Holds no instance state; every method is static and reads only its arguments, the one ordinal
 * constant and the Android resources.
 */
public class MissionsFactory {

    // Ordinal of the "first win" achievement, which has no named case below
    private static final int FIRST_WIN_ORDINAL = 33;

    /**
     * Returns the target count a task needs, chosen first by missionType and, for PRODUCE only, by
     * the industry parsed from type. Achievement thresholds for ranks and wins are kept here as
     * numbers. Types with no fixed target get the -1 sentinel. For example, (PRODUCE, a food
     * string) gives 5000, and (MILITARY_WINS_2, anything) gives 50.
     */
    public static int getAmountForType(MissionType missionType, String type) {
        // BUILD needs five buildings whatever the type string is; the string is not read on this
        // path.
        if(missionType.equals(MissionType.BUILD)) {
            return 5;
        } else if(missionType.equals(MissionType.PRODUCE)) {
            // The type string must classify to a non-null IndustryType, since switching on a null
            // enum throws NullPointerException in Java.
            IndustryType industry = IndustryType.getInd(type);
            // An industry not listed here, such as ARMY_BUILDING, leaves the switch without
            // returning. Because the outer if/else-if chain is already decided, control then
            // reaches the final return -1.
            switch (industry) {
                case FOSSIL:
                    return getFossilAmount(type);
                case FOOD:
                    return 5000;
                case MILITARY:
                    return 100;
            }
        } else if(missionType.equals(MissionType.GET_WARSHIPS)) {
            return 100;
        } else if(missionType.equals(MissionType.HIRE_SABOTEURS)) {
            return 100;
        } else if(missionType.equals(MissionType.HIRE_SPIES)) {
            return 100;
        } else if(missionType.equals(MissionType.MILITARY_ANNEX_2)) {
            return 10;
        } else if(missionType.equals(MissionType.MILITARY_ANNEX_3)) {
            // The target is one less than the number of entries in CountryConstants.names, so it
            // tracks that array's size. With 60 names it returns 59.
            return CountryConstants.names.length - 1;
        } else if(missionType.equals(MissionType.MILITARY_RANK_1)) {
            return 10;
        } else if(missionType.equals(MissionType.MILITARY_RANK_2)) {
            return 50;
        } else if(missionType.equals(MissionType.MILITARY_RANK_3)) {
            return 100;
        } else if(missionType.equals(MissionType.MILITARY_RANK_4)) {
            return 500;
        } else if(missionType.equals(MissionType.MILITARY_WINS_1)) {
            return 10;
        } else if(missionType.equals(MissionType.MILITARY_WINS_2)) {
            return 50;
        } else if(missionType.equals(MissionType.MILITARY_WINS_3)) {
            return 100;
        } else if(missionType.equals(MissionType.MILITARY_WINS_4)) {
            return 500;
        }
        // Every type not handled above, for example CONDUCT, RESEARCH or MILITARY_ANNEX_1, gets
        // -1. This is also the result for a PRODUCE industry the inner switch skips.
        return -1;
    }

    /**
     * Gives the PRODUCE target for fossil industries. The seven raw-material mines share 5000 and
     * POWER_PLANT needs only 10. Every other fossil kind takes the default.
     */
    private static int getFossilAmount(String type) {
        switch (IndustryType.getFossil(type)) {
            case IRON_MINE:
            case COPPER_MINE:
            case PLUMBUM_MINE:
            case OIL_MINE:
            case RUBBER_MINE:
            case ALUMINUM_MINE:
            case URANIUM_MINE:
                return 5000;
            case POWER_PLANT:
                return 10;
            // Covers SAWMILL, GOLD_MINE and any other fossil kind not named, so for example a
            // sawmill string gives 10000.
            default:
                return 10000;
        }
    }

    /**
     * When achievement is true the type string is ignored and only the enum picks the title.
     * Otherwise both enum and string go to the mission helpers, which can return null.
     */
    public static String getTaskTitle(MissionType task, String type, boolean achievement) {
        if(achievement) {
            return getAchievementTitle(task);
        } else {
            return getMissionTitle(task, type);
        }
    }

    /**
     * Builds the explanatory text for an achievement. Gold cases pass their threshold through
     * NumberHelp.get as a format argument to getString, while rank and win cases pass fixed digit
     * strings. Any constant not named falls to the default branch, so the result is never null as
     * long as the resources exist.
     */
    public static String getAchievementDescription(MissionType achievement) {
        Context context = GameEngineController.getContext();
        switch (achievement) {
            case MILITARY_ANNEX_1:
                return context.getString(R.string.achievements_tip_annex_any_state);
            case MILITARY_ANNEX_2:
                return context.getString(R.string.achievements_tip_annex_10);
            case MILITARY_ANNEX_3:
                return context.getString(R.string.achievements_tip_annex_all);
            case MILITARY_INDEPENDENCE:
                return context.getString(R.string.achievements_tip_free_any_state);
            // The income tiers use 1000, 100000 and 1000000, and the budget tiers below use
            // 100000, 10000000 and 100000000. The same values appear in getAchievementTitle, so
            // both methods must be kept in step.
            case GOLD_INCOME_1:
                return context.getString(R.string.achievements_tip_increase_income, NumberHelp.get(1000));
            case GOLD_INCOME_2:
                return context.getString(R.string.achievements_tip_increase_income, NumberHelp.get(100000));
            case GOLD_INCOME_3:
                return context.getString(R.string.achievements_tip_increase_income, NumberHelp.get(1000000));
            case GOLD_AMOUNT_1:
                return context.getString(R.string.achievements_tip_increase_budget, NumberHelp.get(100000));
            case GOLD_AMOUNT_2:
                return context.getString(R.string.achievements_tip_increase_budget, NumberHelp.get(10000000));
            case GOLD_AMOUNT_3:
                return context.getString(R.string.achievements_tip_increase_budget, NumberHelp.get(100000000));
            case MERCHANT:
                return context.getString(R.string.achievements_tip_trade_agreement);
            case NONAGRESSION:
                return context.getString(R.string.achievements_tip_non_aggression_pact);
            // This case reuses the mission string for building an embassy instead of an
            // achievements_tip resource.
            case AMBASSADOR:
                return context.getString(R.string.missions_task_build_embassy);
            case RELIGION:
                return context.getString(R.string.achievements_tip_change_religion);
            case LAWMAKER:
                return context.getString(R.string.achievements_tip_change_law);
            case DIPLOMAT:
                return context.getString(R.string.achievements_tip_accomplish_meeting);
            case HELP:
                return context.getString(R.string.achievements_tip_send_help);
            // These literal counts mirror the MILITARY_RANK targets in getAmountForType;
            // MILITARY_RANK_1 shows "10" and its target there is also 10.
            case MILITARY_RANK_1:
                return context.getString(R.string.achievements_tip_conduct_battles, "10");
            case MILITARY_RANK_2:
                return context.getString(R.string.achievements_tip_conduct_battles, "50");
            case MILITARY_RANK_3:
                return context.getString(R.string.achievements_tip_conduct_battles, "100");
            case MILITARY_RANK_4:
                return context.getString(R.string.achievements_tip_conduct_battles, "500");
            case MILITARY_WINS_1:
                return context.getString(R.string.achievements_tip_win_battles, "10");
            case MILITARY_WINS_2:
                return context.getString(R.string.achievements_tip_win_battles, "50");
            case MILITARY_WINS_3:
                return context.getString(R.string.achievements_tip_win_battles, "100");
            case MILITARY_WINS_4:
                return context.getString(R.string.achievements_tip_win_battles, "500");
            default:
                // The match is on the enum's declaration position, not on a name. Inserting,
                // removing or reordering MissionType constants before that position changes which
                // constant gets the first-win text here and in getAchievementTitle.
                if (achievement.ordinal() == FIRST_WIN_ORDINAL) {
                    return context.getString(R.string.achievements_tip_defeat_any_state);
                }
                // Any other unlisted constant, including the mission-only types, gets the generic
                // achievements heading as its description.
                return context.getString(R.string.achievements_titile);
        }
    }

    /**
     * Mirrors getAchievementDescription case by case, but returns the short name instead of the
     * tip. The gold and win cases feed the same thresholds into format strings, and the default
     * branch uses the same ordinal test.
     */
    private static String getAchievementTitle(MissionType achievement) {
        Context context = GameEngineController.getContext();
        switch (achievement) {
            case MILITARY_ANNEX_1:
                return context.getString(R.string.achievements_starting_conqueror);
            case MILITARY_ANNEX_2:
                return context.getString(R.string.achievements_experienced_conqueror);
            case MILITARY_ANNEX_3:
                return context.getString(R.string.achievements_grand_conqueror);
            case MILITARY_INDEPENDENCE:
                return context.getString(R.string.achievements_liberator);
            case GOLD_INCOME_1:
                return context.getString(R.string.achievements_gold_per_day, NumberHelp.get(1000));
            case GOLD_INCOME_2:
                return context.getString(R.string.achievements_gold_per_day, NumberHelp.get(100000));
            case GOLD_INCOME_3:
                return context.getString(R.string.achievements_gold_per_day, NumberHelp.get(1000000));
            case GOLD_AMOUNT_1:
                return context.getString(R.string.achievements_budget, NumberHelp.get(100000));
            case GOLD_AMOUNT_2:
                return context.getString(R.string.achievements_budget, NumberHelp.get(10000000));
            case GOLD_AMOUNT_3:
                return context.getString(R.string.achievements_budget, NumberHelp.get(100000000));
            case MERCHANT:
                return context.getString(R.string.achievements_merchant);
            // Each case here lines up with the icon chosen for the same constant in
            // getAchievementIcon. Adding a new achievement means adding it in the title,
            // description and icon switches.
            case NONAGRESSION:
                return context.getString(R.string.achievements_farmer);
            case AMBASSADOR:
                return context.getString(R.string.achievements_ambassador);
            case RELIGION:
                return context.getString(R.string.achievements_established_religion);
            case LAWMAKER:
                return context.getString(R.string.achievements_legislator);
            case DIPLOMAT:
                return context.getString(R.string.achievements_diplomat);
            case HELP:
                return context.getString(R.string.achievements_maecenas);
            case MILITARY_RANK_1:
                return context.getString(R.string.achievements_lieutenant);
            case MILITARY_RANK_2:
                return context.getString(R.string.achievements_captain);
            case MILITARY_RANK_3:
                return context.getString(R.string.achievements_colonel);
            case MILITARY_RANK_4:
                return context.getString(R.string.achievements_general);
            case MILITARY_WINS_1:
                return context.getString(R.string.achievements_amount_of_wins, "10");
            case MILITARY_WINS_2:
                return context.getString(R.string.achievements_amount_of_wins, "50");
            case MILITARY_WINS_3:
                return context.getString(R.string.achievements_amount_of_wins, "100");
            case MILITARY_WINS_4:
                return context.getString(R.string.achievements_amount_of_wins, "500");
            // Keep this test identical to the one in getAchievementDescription, or one achievement
            // could show a first-win title with a generic description.
            default:
                if (achievement.ordinal() == FIRST_WIN_ORDINAL) {
                    return context.getString(R.string.achievements_first_win);
                }
                return context.getString(R.string.achievements_titile);
        }
    }

    /**
     * Resolves a mission heading, either from a fixed resource per type or by delegating on the
     * type string for BUILD, PRODUCE and CONDUCT. The Context is fetched up front even for the
     * delegating cases, which fetch their own.
     */
    private static String getMissionTitle(MissionType mission, String type) {
        Context context = GameEngineController.getContext();
        switch (mission) {
            case BUILD:
                return getBuildTitle(type);
            case PRODUCE:
                return getProduceTitle(type);
            case GET_WARSHIPS:
                return context.getString(R.string.missions_task_prepare_military_ships);
            case CONDUCT:
                return getConductPartiesTitle(type);
            case BUILD_EMBASSY:
                return context.getString(R.string.missions_task_build_embassy);
            case PERFORM_SABOTAGE:
                return context.getString(R.string.missions_task_perform_successful_diversion);
            case HIRE_SABOTEURS:
                return context.getString(R.string.missions_task_hire_saboteurs);
            case HIRE_SPIES:
                return context.getString(R.string.missions_task_hire_spiers);
            case PERFORM_ESPIONAGE:
                return context.getString(R.string.missions_task_perform_successful_espionage);
            case INCREASE_UNIT_LEVEL:
                return context.getString(R.string.missions_task_increase_any_department);
            case VOTE:
                return context.getString(R.string.missions_task_vote_meeting);
            case MEETING_OFFER:
                return context.getString(R.string.missions_task_make_meeting);
            case HELP_COUNTRY:
                return context.getString(R.string.missions_task_help_any_state);
            case ANNEX_COUNTRY:
                // Annexing reuses the achievement tip text, so editing that resource changes both
                // the tip and this mission title.
                return context.getString(R.string.achievements_tip_annex_any_state);
            case FREE_COUNTRY:
                return context.getString(R.string.missions_task_provide_independence);
            case DESTROY_PIRATES:
                return context.getString(R.string.missions_task_defeat_pirates);
            case DESTROY_ROBBERS:
                return context.getString(R.string.bandits_title_attack_terrorists);
            case CHANGE_LAW:
                return context.getString(R.string.missions_task_change_the_law);
            case DOUBLE_UP_ARMY:
                return context.getString(R.string.missions_task_increase_army_in_two);
            case DEFEND_COUNTRY:
                return context.getString(R.string.missions_task_defeat_enemy_attack);
            // The type string is parsed with BigResearchType.fromString, and
            // BigResearchFactory.getTitleText supplies a string resource id for it. That id is
            // resolved to text, which is then substituted into the missions_task_research format
            // string.
            case RESEARCH:
                String researhcType = context.getString(BigResearchFactory.getTitleText(BigResearchType.fromString(type)));
                return context.getString(R.string.missions_task_research, researhcType);
            case INCREASE_MINISTRY_INFRASTRUCTURE:
                return context.getString(R.string.missions_task_increase_ministry_of_infrastructure);
            case INCREASE_MINISTRY_DEFENCE:
                return context.getString(R.string.missions_task_increase_ministry_of_defense);
            case INCREASE_NATIONAL_GUARD:
                return context.getString(R.string.missions_task_increase_national_guard);
            case INCREASE_POLICE:
                return context.getString(R.string.missions_task_increase_police);
            case INCREASE_SECURITY_SERVICE:
                return context.getString(R.string.missions_task_increase_security_service);
            case INCREASE_MINISTRY_SCIENCE:
                return context.getString(R.string.missions_task_increase_science_and_research);
            case INCREASE_MINISTRY_EDUCATION:
                return context.getString(R.string.missions_task_increase_ministry_of_education);
            case INCREASE_MINISTRY_FOREIGN:
                return context.getString(R.string.missions_task_increase_ministry_of_foreign_affairs);
            case INCREASE_MINISTRY_CULTURE:
                return context.getString(R.string.missions_task_increase_ministry_of_culture);
            case INCREASE_MINISTRY_HEALTH:
                return context.getString(R.string.missions_task_increase_ministry_of_public_health);
            case INCREASE_MINISTRY_SPORT:
                return context.getString(R.string.missions_task_increase_ministry_of_sport);
            case INCREASE_MINISTRY_ENVIRONMENT:
                return context.getString(R.string.missions_task_increase_environmental_safety);
        }
        // Types without a case, such as the MILITARY_ANNEX, MILITARY_RANK and gold achievement
        // constants, fall out of the switch and yield null.
        return null;
    }

    /**
     * Picks a "build X" title by first classifying the string's industry and then handing it to
     * the matching sub-kind helper. FOSSIL, FOOD and ARMY_BUILDING are covered.
     */
    private static String getBuildTitle(String type) {
        IndustryType industry = IndustryType.getInd(type);
        switch (industry) {
            case FOSSIL:
                return getFossilBuildingTitle(type);
            case FOOD:
                return getDomesticBuildingTitle(type);
            // No build title exists for the MILITARY industry, so it breaks out and the method
            // returns null, as does any other unlisted industry.
            case MILITARY:
                break;
            case ARMY_BUILDING:
                return getArmyBuildingTitle(type);
        }
        return null;
    }

    /**
     * Maps each fossil sub-kind to its building title. This switch includes SAWMILL and GOLD_MINE,
     * which getFossilAmount leaves to its default.
     */
    private static String getFossilBuildingTitle(String type) {
        Context context = GameEngineController.getContext();
        switch (IndustryType.getFossil(type)) {
            case SAWMILL:
                return context.getString(R.string.missions_task_build_timber_mill);
            case IRON_MINE:
                return context.getString(R.string.missions_task_build_iron_mine);
            case COPPER_MINE:
                return context.getString(R.string.missions_task_build_copper_mine);
            case PLUMBUM_MINE:
                return context.getString(R.string.missions_task_build_lead_mine);
            case OIL_MINE:
                return context.getString(R.string.missions_task_build_oil_derrick);
            case RUBBER_MINE:
                return context.getString(R.string.missions_task_build_rubber_plant);
            case ALUMINUM_MINE:
                return context.getString(R.string.missions_task_build_aluminum_plant);
            case URANIUM_MINE:
                return context.getString(R.string.missions_task_build_uranium_mine);
            case POWER_PLANT:
                return context.getString(R.string.missions_task_build_power_station);
            case GOLD_MINE:
                return context.getString(R.string.missions_task_build_gold_mine);
            // Any fossil kind not named here, including a null-free value added later, gets the
            // rock quarry title.
            default:
                return context.getString(R.string.missions_task_build_rock_quarry);
        }
    }

    /**
     * Each food constant here is paired with the same resource theme as in getDomesticTitle; for
     * example, COWS gives the greenhouse building here and vegetables there. Changing one mapping
     * needs the matching change in the other.
     */
    private static String getDomesticBuildingTitle(String type) {
        Context context = GameEngineController.getContext();
        switch (IndustryType.getFood(type)) {
            case COWS:
                return context.getString(R.string.missions_task_build_greenhouse);
            case HATS:
                return context.getString(R.string.missions_task_build_juice_plant);
            case MEAT:
                return context.getString(R.string.missions_task_build_catter_farm);
            case SALT:
                return context.getString(R.string.missions_task_build_salt_mine);
            case BREAD:
                return context.getString(R.string.missions_task_build_bakery);
            case FLOUR:
                return context.getString(R.string.missions_task_build_sugar_plant);
            case SHEEP:
                return context.getString(R.string.missions_task_build_fishing_company);
            case WHEAT:
                return context.getString(R.string.missions_task_build_farm);
            case HORSES:
                return context.getString(R.string.missions_task_build_garden);
            case CLOTHES:
                return context.getString(R.string.missions_task_build_chocolate_plant);
            case INCENSE:
                return context.getString(R.string.missions_task_build_spices_manufacture);
            default:
                return context.getString(R.string.missions_task_build_nutrient_additives_plant);
        }
    }

    /**
     * Maps army building sub-kinds to titles, with the smithy title as the fallback for any kind
     * not named.
     */
    private static String getArmyBuildingTitle(String type) {
        Context context = GameEngineController.getContext();
        switch (IndustryType.getArmyBuild(type)) {
            case STABLE:
                return context.getString(R.string.missions_task_build_toolkit);
            case BARRACKS:
                return context.getString(R.string.missions_task_build_military_barrack);
            case SHIPYARD:
                return context.getString(R.string.missions_task_build_dock_yard);
            case WORKSHOP:
                return context.getString(R.string.missions_task_build_workshop);
            case AERODROME:
                return context.getString(R.string.missions_task_build_airdrome);
            default:
                return context.getString(R.string.missions_task_build_smithy);
        }
    }

    /**
     * Covers the opposite pair of industries from getBuildTitle: MILITARY has a produce title but
     * ARMY_BUILDING does not, so ARMY_BUILDING returns null here.
     */
    private static String getProduceTitle(String type) {
        IndustryType industry = IndustryType.getInd(type);
        switch (industry) {
            case FOSSIL:
                return getFossilTitle(type);
            case FOOD:
                return getDomesticTitle(type);
            case MILITARY:
                return getMilitaryTitle(type);
            case ARMY_BUILDING:
                break;
        }
        return null;
    }

    /**
     * Gives the "collect X" wording for each fossil kind; POWER_PLANT instead gets an
     * electricity-production title.
     */
    private static String getFossilTitle(String type) {
        Context context = GameEngineController.getContext();
        switch (IndustryType.getFossil(type)) {
            case SAWMILL:
                return context.getString(R.string.missions_task_collect_wood);
            case IRON_MINE:
                return context.getString(R.string.missions_task_collect_iron);
            case COPPER_MINE:
                return context.getString(R.string.missions_task_collect_copper);
            case PLUMBUM_MINE:
                return context.getString(R.string.missions_task_collect_lead);
            case OIL_MINE:
                return context.getString(R.string.missions_task_collect_oil);
            case RUBBER_MINE:
                return context.getString(R.string.missions_task_collect_rubber);
            case ALUMINUM_MINE:
                return context.getString(R.string.missions_task_collect_aluminum);
            case URANIUM_MINE:
                return context.getString(R.string.missions_task_collect_uranium);
            case POWER_PLANT:
                return context.getString(R.string.missions_task_increase_production_of_electricity);
            // GOLD_MINE is grouped with the default, so a gold mine produce mission shows the
            // stone text even though a separate gold mine build title exists.
            case GOLD_MINE:
            default:
                return context.getString(R.string.missions_task_collect_stone);
        }
    }

    /**
     * Uses the same food sub-kinds as getDomesticBuildingTitle but returns the produced resource,
     * with nutrient additives as the fallback.
     */
    private static String getDomesticTitle(String type) {
        Context context = GameEngineController.getContext();
        switch (IndustryType.getFood(type)) {
            case COWS:
                return context.getString(R.string.missions_task_collect_vegetables);
            case HATS:
                return context.getString(R.string.missions_task_collect_juice);
            case MEAT:
                return context.getString(R.string.missions_task_collect_meat);
            case SALT:
                return context.getString(R.string.missions_task_collect_salt);
            case BREAD:
                return context.getString(R.string.missions_task_collect_bread);
            case FLOUR:
                return context.getString(R.string.missions_task_collect_sugar);
            case SHEEP:
                return context.getString(R.string.missions_task_collect_fish);
            case WHEAT:
                return context.getString(R.string.missions_task_collect_cereal);
            case HORSES:
                return context.getString(R.string.missions_task_collect_fruits);
            case CLOTHES:
                return context.getString(R.string.missions_task_collect_chocolate);
            case INCENSE:
                return context.getString(R.string.missions_task_collect_spices);
            default:
                return context.getString(R.string.missions_task_collect_nutrient_additives);
        }
    }

    /**
     * The switch has no default branch. Any military kind not named, and any that fall through the
     * switch, reach the bows title after it, so this method never returns null.
     */
    private static String getMilitaryTitle(String type) {
        Context context = GameEngineController.getContext();
        switch (IndustryType.getMilitary(type)) {
            case SHIP:
                return context.getString(R.string.missions_task_produce_parts_of_ship);
            case SPEAR:
                return context.getString(R.string.missions_task_produce_spears);
            case SWORD:
                return context.getString(R.string.missions_task_produce_swords);
            case HELMET:
                return context.getString(R.string.missions_task_collect_helmets);
            case SHIELD:
                return context.getString(R.string.missions_task_collect_shields);
        }
        return context.getString(R.string.missions_task_produce_bows);
    }

    /**
     * Used for CONDUCT missions and parses the string with IndustryType.getParty; the funfair
     * title covers any party kind not named.
     */
    private static String getConductPartiesTitle(String type) {
        Context context = GameEngineController.getContext();
        switch (IndustryType.getParty(type)) {
            case FEAST:
                return context.getString(R.string.missions_task_conduct_concert);
            case THEATER:
                return context.getString(R.string.missions_task_conduct_dramatic_performance);
            case WORSHIP:
                return context.getString(R.string.missions_task_conduct_church_service);
            case CARNIVAL:
                return context.getString(R.string.missions_task_conduct_carnival);
            case TOURNAMENT:
                return context.getString(R.string.missions_task_conduct_tournament);
            default:
                return context.getString(R.string.missions_task_conduct_funfair);
        }
    }

    /**
     * Follows the same routing as getTaskTitle and returns an Android drawable resource id. The
     * mission path can return -1 when no icon applies.
     */
    public static int getTaskIcon(MissionType task, String type, boolean achievement) {
        if(achievement) {
            return getAchievementIcon(task);
        } else {
            return getMissionIcon(task, type);
        }
    }

    /**
     * Chooses the mission icon, delegating on the type string for BUILD, PRODUCE and CONDUCT, and
     * using a fixed drawable for the other listed types.
     */
    private static int getMissionIcon(MissionType mission, String type) {
        switch (mission) {
        case BUILD:
            return getBuildIcon(type);
        case PRODUCE:
            return getProduceIcon(type);
        case GET_WARSHIPS:
            // The warship icon comes from the attack-resource icon set for ArmyUnitType.WARSHIP,
            // not from a mission drawable.
            return IconFactory.getResourceAttack(ArmyUnitType.WARSHIP);
        case CONDUCT:
            // Parses the same string with getParty as getConductPartiesTitle does, so the icon and
            // title agree on the party kind.
            return PartyFactory.getIcon(IndustryType.getParty(type));
        case BUILD_EMBASSY:
            return R.drawable.ic_mission_build_embassy;
        case PERFORM_SABOTAGE:
            return R.drawable.ic_mission_perform_successful_diversion;
        case HIRE_SABOTEURS:
            return R.drawable.ic_mission_hire_saboteurs;
        case HIRE_SPIES:
            return R.drawable.ic_mission_hire_spiers;
        case PERFORM_ESPIONAGE:
            return R.drawable.ic_mission_perform_successful_espionage;
        case INCREASE_UNIT_LEVEL:
            return R.drawable.ic_mission_increase_any_department;
        case VOTE:
            return R.drawable.ic_mission_vote_meeting;
        case MEETING_OFFER:
            return R.drawable.ic_mission_make_meeting;
        case HELP_COUNTRY:
            return R.drawable.ic_mission_help_any_state;
        case ANNEX_COUNTRY:
            return R.drawable.ic_mission_annex_state;
        case FREE_COUNTRY:
            return R.drawable.ic_mission_provide_independence;
        case DESTROY_PIRATES:
            return R.drawable.ic_mission_defeat_pirates;
        case DESTROY_ROBBERS:
            return R.drawable.ic_mission_defeat_robbers;
        case CHANGE_LAW:
            return R.drawable.ic_mission_change_the_law;
        case DOUBLE_UP_ARMY:
            return R.drawable.ic_mission_increase_army_in_two;
        // Defending the country shares its drawable with INCREASE_MINISTRY_DEFENCE.
        case DEFEND_COUNTRY:
            return R.drawable.ic_missions_ministry_of_defence;
        case RESEARCH:
            return R.drawable.ic_mission_implement_any_research;
        case INCREASE_MINISTRY_INFRASTRUCTURE:
            return R.drawable.ic_missions_ministry_of_infrastructure;
        case INCREASE_MINISTRY_DEFENCE:
            return R.drawable.ic_missions_ministry_of_defence;
        case INCREASE_NATIONAL_GUARD:
            return R.drawable.ic_missions_national_guard;
        case INCREASE_POLICE:
            return R.drawable.ic_missions_police;
        case INCREASE_SECURITY_SERVICE:
            return R.drawable.ic_missions_security_service;
        case INCREASE_MINISTRY_SCIENCE:
            return R.drawable.ic_missions_science_and_research;
        case INCREASE_MINISTRY_EDUCATION:
            return R.drawable.ic_missions_ministry_of_education;
        case INCREASE_MINISTRY_FOREIGN:
            return R.drawable.ic_missions_ministry_of_foreign_affairs;
        case INCREASE_MINISTRY_CULTURE:
            return R.drawable.ic_missions_ministry_of_culture;
        case INCREASE_MINISTRY_HEALTH:
            return R.drawable.ic_missions_ministry_of_health;
        case INCREASE_MINISTRY_SPORT:
            return R.drawable.ic_missions_ministry_of_sport;
        case INCREASE_MINISTRY_ENVIRONMENT:
            return R.drawable.ic_missions_environmental_safety;
        }
        // Unlisted types, such as the achievement-only constants, return -1 instead of a drawable
        // id.
        return -1;
    }

    /**
     * Classifies the string the same way getBuildTitle does and passes the narrowed sub-kind to
     * IconFactory.getBuild. MILITARY and any unlisted industry give -1, matching the null title
     * there.
     */
    private static int getBuildIcon(String type) {
        IndustryType industry = IndustryType.getInd(type);
        switch (industry) {
            case FOSSIL:
                return IconFactory.getBuild(IndustryType.getFossil(type));
            case FOOD:
                return IconFactory.getBuild(IndustryType.getFood(type));
            case MILITARY:
                break;
            case ARMY_BUILDING:
                return IconFactory.getBuild(IndustryType.getArmyBuild(type));
        }
        return -1;
    }

    /**
     * Unlike getBuildIcon, this passes the raw string straight to IconFactory.getResourceTrade
     * without classifying its industry first.
     */
    private static int getProduceIcon(String type) {
        return IconFactory.getResourceTrade(type);
    }

    /**
     * Any constant not named, mission types included, gets the first-win icon here without the
     * ordinal test the title and description methods use. So only the icon is specific to
     * FIRST_WIN_ORDINAL by default, not by match.
     */
    private static int getAchievementIcon(MissionType achievement) {
        switch (achievement) {
            case MILITARY_ANNEX_1:
                return R.drawable.ic_achievements_starting_conqueror;
            case MILITARY_ANNEX_2:
                return R.drawable.ic_achievements_experienced_conqueror;
            case MILITARY_ANNEX_3:
                return R.drawable.ic_achievements_grand_conqueror;
            case MILITARY_INDEPENDENCE:
                return R.drawable.ic_achievements_liberator;
            case GOLD_INCOME_1:
                return R.drawable.ic_achievements_gold_per_day_1;
            case GOLD_INCOME_2:
                return R.drawable.ic_achievements_gold_per_day_2;
            case GOLD_INCOME_3:
                return R.drawable.ic_achievements_gold_per_day_3;
            case GOLD_AMOUNT_1:
                return R.drawable.ic_achievements_budget_1;
            case GOLD_AMOUNT_2:
                return R.drawable.ic_achievements_budget_2;
            case GOLD_AMOUNT_3:
                return R.drawable.ic_achievements_budget_3;
            case MERCHANT:
                return R.drawable.ic_achievements_merchant;
            case NONAGRESSION:
                return R.drawable.ic_achievements_farmer;
            case AMBASSADOR:
                return R.drawable.ic_achievements_ambassador;
            case RELIGION:
                return R.drawable.ic_achievements_established_religion;
            case LAWMAKER:
                return R.drawable.ic_achievements_legislator;
            case DIPLOMAT:
                return R.drawable.ic_achievements_diplomat;
            case HELP:
                return R.drawable.ic_achievements_maecenas;
            case MILITARY_RANK_1:
                return R.drawable.ic_achievements_lieutenant;
            case MILITARY_RANK_2:
                return R.drawable.ic_achievements_captain;
            case MILITARY_RANK_3:
                return R.drawable.ic_achievements_colonel;
            case MILITARY_RANK_4:
                return R.drawable.ic_achievements_general;
            case MILITARY_WINS_1:
                return R.drawable.ic_achievements_amount_of_wins_1;
            case MILITARY_WINS_2:
                return R.drawable.ic_achievements_amount_of_wins_2;
            case MILITARY_WINS_3:
                return R.drawable.ic_achievements_amount_of_wins_3;
            case MILITARY_WINS_4:
                return R.drawable.ic_achievements_amount_of_wins_4;
            default:
                return R.drawable.ic_achievements_first_win;

        }
    }
}
