/*
 * Describes every big research from its enum constant alone, parsing the constant's name: the
 * first word gives the branch and the second word the level, and most other answers are derived
 * from those two. Prerequisites are resolved in two steps. getRequirementsType maps a branch and
 * level to a control constant, then isRequirementsDisable and getRequirementsText interpret that
 * control against finished research in BigResearchController. The same name parsing, applied to
 * LineResearchGdxType, picks line sprites and decides their dimming. Research icons are cut from a
 * per-branch frame atlas at a position given by the research's index in enum order. The only state
 * is the pair of text maps, filled once when the class loads.
 */
package com.garvavo.modernagepremium.factories;

import android.graphics.Bitmap;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.LineResearchGdxType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The big research tree: for each BigResearchType its branch (BRANCH_LEVEL_NAME), level, duration,
 * prerequisite, texts and pictures, and for each LineResearchGdxType the sprite that draws it.
 * <p>
 * Levels of a branch open one after another: the first level of a branch has no prerequisite, the
 * second needs every research of the first, the third every research of the second. The fourth
 * needs one given research of the third (economy) or any research of the third (diplomacy). The
 * fifth needs every research of the fourth, or of the third in the military branch, which has no
 * fourth level.
 */
public class BigResearchFactory {

    /**
     * Side of one research icon in the frame atlases, which GdxResearch cuts the same way.
     */
    private static final int FRAME_CELL = 285;

    /**
     * The economy research of the third level that opens the fourth (SPECIFIC_THREE_LEVEL).
     */
    private static final BigResearchType SPECIFIC_THREE_LEVEL_RESEARCH = BigResearchType.ECONOMY_THREE_AVAILABLE_RESEARCHES;

    /**
     * String resource ids keyed by research, written only in the static block and read through
     * getTitleText and getDescriptText; controls and RESEARCH_NOTHING have no entry.
     */
    private static final EnumMap<BigResearchType, Integer> titles = new EnumMap<>(BigResearchType.class);
    private static final EnumMap<BigResearchType, Integer> descriptions = new EnumMap<>(BigResearchType.class);

    static {
        // Each research is registered through put, so title and description always arrive together
        // and both maps hold the same keys. A research left out here still works, but shows the
        // generic R.string.research_research text.
        put(BigResearchType.ECONOMY_ONE_ADDED_VALUE, R.string.research_economy_one_added_value_title, R.string.research_economy_one_added_value_description);
        put(BigResearchType.ECONOMY_ONE_TREASURY, R.string.research_economy_one_treasury_title, R.string.research_economy_one_treasury_description);
        put(BigResearchType.ECONOMY_ONE_FOCUS_PRODUCT, R.string.research_economy_one_focus_product_title, R.string.research_economy_one_focus_product_description);
        put(BigResearchType.ECONOMY_ONE_LARGE_WAREHOUSES, R.string.research_economy_one_large_warehouses_title, R.string.research_economy_one_large_warehouses_description);
        put(BigResearchType.ECONOMY_TWO_EXPERIENCED_MERCHANTS, R.string.research_economy_two_experienced_merchants_title, R.string.research_economy_two_experienced_merchants_description);
        put(BigResearchType.ECONOMY_TWO_COMBATTING_CORRUPTION, R.string.research_economy_two_combatting_corruption_title, R.string.research_economy_two_combatting_corruption_description);
        put(BigResearchType.ECONOMY_TWO_ADVANCED_METAL, R.string.research_economy_two_advanced_metal_title, R.string.research_economy_two_advanced_metal_description);
        put(BigResearchType.ECONOMY_TWO_WAREHOUSING, R.string.research_economy_two_warehousing_title, R.string.research_economy_two_warehousing_description);
        put(BigResearchType.ECONOMY_TWO_GOOD_RULER, R.string.research_economy_two_good_ruler_title, R.string.research_economy_two_good_ruler_description);
        put(BigResearchType.ECONOMY_THREE_TRADE_ROUTES, R.string.research_economy_three_trade_routes_title, R.string.research_economy_three_trade_routes_description);
        put(BigResearchType.ECONOMY_THREE_MINT, R.string.research_economy_three_mint_title, R.string.research_economy_three_mint_description);
        put(BigResearchType.ECONOMY_THREE_GOLD_REFINING, R.string.research_economy_three_gold_refining_title, R.string.research_economy_three_gold_refining_description);
        put(BigResearchType.ECONOMY_THREE_RENT_PAID, R.string.research_economy_three_rent_paid_title, R.string.research_economy_three_rent_paid_description);
        put(BigResearchType.ECONOMY_THREE_AVAILABLE_RESEARCHES, R.string.research_economy_three_available_researches_title, R.string.research_economy_three_available_researches_description);
        put(BigResearchType.ECONOMY_FOUR_WOOD_PRODUCTION, R.string.research_economy_four_wood_production_title, R.string.research_economy_four_wood_production_description);
        put(BigResearchType.ECONOMY_FOUR_QUARRYING, R.string.research_economy_four_quarrying_title, R.string.research_economy_four_quarrying_description);
        put(BigResearchType.ECONOMY_FOUR_IRON_PRODUCTION, R.string.research_economy_four_iron_production_title, R.string.research_economy_four_iron_production_description);
        put(BigResearchType.ECONOMY_FOUR_LEAD_PRODUCTION, R.string.research_economy_four_lead_production_title, R.string.research_economy_four_lead_production_description);
        put(BigResearchType.ECONOMY_FOUR_COPPER_PRODUCTION, R.string.research_economy_four_copper_production_title, R.string.research_economy_four_copper_production_description);
        put(BigResearchType.ECONOMY_FOUR_GOLD_PRODUCTION, R.string.research_economy_four_gold_production_title, R.string.research_economy_four_gold_production_description);
        put(BigResearchType.ECONOMY_FOUR_FAVOURABLE_CONDITIONS, R.string.research_economy_four_favourable_conditions_title, R.string.research_economy_four_favourable_conditions_description);
        put(BigResearchType.ECONOMY_FIVE_TOLL_TOLERANCE, R.string.research_economy_five_toll_tolerance_title, R.string.research_economy_five_toll_tolerance_description);
        put(BigResearchType.ECONOMY_FIVE_NATIONAL_ACADEMY, R.string.research_economy_five_national_academy_title, R.string.research_economy_five_national_academy_description);
        put(BigResearchType.ECONOMY_FIVE_OIL_PRODUCTION, R.string.research_economy_five_oil_production_title, R.string.research_economy_five_oil_production_description);
        put(BigResearchType.ECONOMY_FIVE_ALUMINUM_PRODUCTION, R.string.research_economy_five_aluminum_production_title, R.string.research_economy_five_aluminum_production_description);
        put(BigResearchType.ECONOMY_FIVE_RUBBER_PRODUCTION, R.string.research_economy_five_rubber_production_title, R.string.research_economy_five_rubber_production_description);
        put(BigResearchType.ECONOMY_FIVE_URANIUM_PRODUCTION, R.string.research_economy_five_uranium_production_title, R.string.research_economy_five_uranium_production_description);
        put(BigResearchType.MILITARY_TWO_FENCING, R.string.research_military_two_fencing_title, R.string.research_military_two_fencing_description);
        put(BigResearchType.MILITARY_TWO_OPEN_RANGE, R.string.research_military_two_open_range_title, R.string.research_military_two_open_range_description);
        put(BigResearchType.MILITARY_TWO_ATTACKING_FORMATION, R.string.research_military_two_attacking_formation_title, R.string.research_military_two_attacking_formation_description);
        put(BigResearchType.MILITARY_TWO_CAVALRY_ATTACK, R.string.research_military_two_cavalry_attack_title, R.string.research_military_two_cavalry_attack_description);
        put(BigResearchType.MILITARY_TWO_GOOD_GUNNER, R.string.research_military_two_good_gunner_title, R.string.research_military_two_good_gunner_description);
        put(BigResearchType.MILITARY_TWO_BOARDING, R.string.research_military_two_boarding_title, R.string.research_military_two_boarding_description);
        put(BigResearchType.MILITARY_TWO_PROCUREMENT_MANAGER, R.string.research_military_two_procurement_manager_title, R.string.research_military_two_procurement_manager_description);
        put(BigResearchType.MILITARY_THREE_WALL_SHIELDS, R.string.research_military_three_wall_shields_title, R.string.research_military_three_wall_shields_description);
        put(BigResearchType.MILITARY_THREE_STAKES_FRONT, R.string.research_military_three_stakes_front_title, R.string.research_military_three_stakes_front_description);
        put(BigResearchType.MILITARY_THREE_ROW_SPEARS, R.string.research_military_three_row_spears_title, R.string.research_military_three_row_spears_description);
        put(BigResearchType.MILITARY_THREE_MANEUVER_TACTICS, R.string.research_military_three_maneuver_tactics_title, R.string.research_military_three_maneuver_tactics_description);
        put(BigResearchType.MILITARY_THREE_INCREASED_FIRING, R.string.research_military_three_increased_firing_title, R.string.research_military_three_increased_firing_description);
        put(BigResearchType.MILITARY_THREE_RAMMING, R.string.research_military_three_ramming_title, R.string.research_military_three_ramming_description);
        put(BigResearchType.MILITARY_THREE_FORTIFICATION, R.string.research_military_three_fortification_title, R.string.research_military_three_fortification_description);
        put(BigResearchType.MILITARY_FIVE_DOUBLE_TIME, R.string.research_military_five_double_time_title, R.string.research_military_five_double_time_description);
        put(BigResearchType.MILITARY_FIVE_ESPIONAGE_COSTS, R.string.research_military_five_espionage_costs_title, R.string.research_military_five_espionage_costs_description);
        put(BigResearchType.MILITARY_FIVE_SABOTAGE_COSTS, R.string.research_military_five_sabotage_costs_title, R.string.research_military_five_sabotage_costs_description);
        put(BigResearchType.MILITARY_FIVE_ESPIONAGE_SUCCESS, R.string.research_military_five_espionage_success_title, R.string.research_military_five_espionage_success_description);
        put(BigResearchType.MILITARY_FIVE_SABOTAGE_SUCCESS, R.string.research_military_five_sabotage_success_title, R.string.research_military_five_sabotage_success_description);
        put(BigResearchType.MILITARY_FIVE_TO_VICTORY, R.string.research_military_five_to_victory_title, R.string.research_military_five_to_victory_description);
        put(BigResearchType.DIPLOMACY_ONE_GETTING_BUSINESS, R.string.research_diplomacy_one_getting_business_title, R.string.research_diplomacy_one_getting_business_description);
        put(BigResearchType.DIPLOMACY_ONE_NEGOTIATOR, R.string.research_diplomacy_one_negotiator_title, R.string.research_diplomacy_one_negotiator_description);
        put(BigResearchType.DIPLOMACY_ONE_GOOD_MANNERS, R.string.research_diplomacy_one_good_manners_title, R.string.research_diplomacy_one_good_manners_description);
        put(BigResearchType.DIPLOMACY_ONE_LEAST_EVIL_SOLUTION, R.string.research_diplomacy_one_least_evil_solution_title, R.string.research_diplomacy_one_least_evil_solution_description);
        put(BigResearchType.DIPLOMACY_TWO_BENEFITS_EMBASSY, R.string.research_diplomacy_two_benefits_embassy_title, R.string.research_diplomacy_two_benefits_embassy_description);
        put(BigResearchType.DIPLOMACY_TWO_COMPLIANCE_LAWS, R.string.research_diplomacy_two_compliance_laws_title, R.string.research_diplomacy_two_compliance_laws_description);
        put(BigResearchType.DIPLOMACY_TWO_OPEN_WELCOME, R.string.research_diplomacy_two_open_welcome_title, R.string.research_diplomacy_two_open_welcome_description);
        put(BigResearchType.DIPLOMACY_TWO_WORTHY_RESPECT, R.string.research_diplomacy_two_worthy_respect_title, R.string.research_diplomacy_two_worthy_respect_description);
        put(BigResearchType.DIPLOMACY_TWO_FORM_MAJORITY, R.string.research_diplomacy_two_form_majority_title, R.string.research_diplomacy_two_form_majority_description);
        put(BigResearchType.DIPLOMACY_THREE_FOREIGN_POLICY, R.string.research_diplomacy_three_foreign_policy_title, R.string.research_diplomacy_three_foreign_policy_description);
        put(BigResearchType.DIPLOMACY_THREE_CULTIRAL_INFLUENCE, R.string.research_diplomacy_three_cultiral_influence_title, R.string.research_diplomacy_three_cultiral_influence_description);
        put(BigResearchType.DIPLOMACY_THREE_BIG_TIME_POLITICS, R.string.research_diplomacy_three_big_time_politics_title, R.string.research_diplomacy_three_big_time_politics_description);
        put(BigResearchType.DIPLOMACY_THREE_VICTORS_JUDGED, R.string.research_diplomacy_three_victors_judged_title, R.string.research_diplomacy_three_victors_judged_description);
        put(BigResearchType.DIPLOMACY_THREE_DO_NOT_GET_WRONG, R.string.research_diplomacy_three_do_not_get_wrong_title, R.string.research_diplomacy_three_do_not_get_wrong_description);
        put(BigResearchType.DIPLOMACY_FOUR_TRUST_BASED_RELATIONS, R.string.research_diplomacy_four_trust_based_relations_title, R.string.research_diplomacy_four_trust_based_relations_description);
        put(BigResearchType.DIPLOMACY_FOUR_COMMON_TRADITIONS, R.string.research_diplomacy_four_common_traditions_title, R.string.research_diplomacy_four_common_traditions_description);
        put(BigResearchType.DIPLOMACY_FOUR_RESPECT_AFRAID, R.string.research_diplomacy_four_respect_afraid_title, R.string.research_diplomacy_four_respect_afraid_description);
        put(BigResearchType.DIPLOMACY_FOUR_BIG_FEAST, R.string.research_diplomacy_four_big_feast_title, R.string.research_diplomacy_four_big_feast_description);
        put(BigResearchType.DIPLOMACY_FOUR_DOMINATING_STAGE, R.string.research_diplomacy_four_dominating_stage_title, R.string.research_diplomacy_four_dominating_stage_description);
        put(BigResearchType.DIPLOMACY_FIVE_HERBALISTS, R.string.research_diplomacy_five_herbalists_title, R.string.research_diplomacy_five_herbalists_description);
        put(BigResearchType.DIPLOMACY_FIVE_TAKING_BEAST, R.string.research_diplomacy_five_taking_beast_title, R.string.research_diplomacy_five_taking_beast_description);
    }

    /**
     * Keeps titles and descriptions in step; a second call for the same type overwrites both
     * entries.
     */
    private static void put(BigResearchType type, int title, int description) {
        titles.put(type, title);
        descriptions.put(type, description);
    }

    // region branches and levels

    public static BigResearchGdxType getResearchGdx(BigResearchType type) {
        // Branch of a research, read from its name prefix.
        return getBranch(type.name());
    }

    /**
     * Line sprites follow the same prefix rule, so a line's name starts with its branch just like
     * a research's name.
     */
    public static BigResearchGdxType getResearchGdx(LineResearchGdxType type) {
        return getBranch(type.name());
    }

    /**
     * The branch is the first word of the name; the controls and RESEARCH_NOTHING have none.
     */
    private static BigResearchGdxType getBranch(String name) {
        // The prefix includes the underscore, so the whole first word has to match. Controls such
        // as ALL_TWO_LEVEL and RESEARCH_NOTHING fall through to NOTHING_GDX.
        if (name.startsWith("ECONOMY_")) {
            return BigResearchGdxType.ECONOMY_GDX;
        } else if (name.startsWith("MILITARY_")) {
            return BigResearchGdxType.MILITARY_GDX;
        } else if (name.startsWith("DIPLOMACY_")) {
            return BigResearchGdxType.DIPLOMACY_GDX;
        }
        return BigResearchGdxType.NOTHING_GDX;
    }

    /**
     * The level is the second word of the name, for researches and controls alike
     * (ECONOMY_TWO_MINT and ALL_TWO_LEVEL are both 2). RESEARCH_NOTHING gives 0.
     */
    public static int getLevel(BigResearchType type) {
        // RESEARCH_NOTHING splits into RESEARCH and NOTHING, and it is the default branch of the
        // word lookup, not the length check, that gives it 0. The length check only guards names
        // without an underscore.
        String[] words = type.name().split("_");
        return words.length > 1 ? getLevel(words[1]) : 0;
    }

    /**
     * Maps a number word to its level. Anything else gives 0, which callers treat as no level.
     */
    private static int getLevel(String word) {
        switch (word) {
            case "ONE":
                return 1;
            case "TWO":
                return 2;
            case "THREE":
                return 3;
            case "FOUR":
                return 4;
            case "FIVE":
                return 5;
            default:
                return 0;
        }
    }

    /**
     * The researches of a branch, in enum order: the order of the icons in the branch's frame.
     */
    public static List<BigResearchType> getResearches(BigResearchGdxType gdxType) {
        // A fresh list on every call, so callers may change it freely.
        List<BigResearchType> list = new ArrayList<>();
        // Without this early return the loop would collect the controls and RESEARCH_NOTHING,
        // because their branch is NOTHING_GDX too.
        if (gdxType == BigResearchGdxType.NOTHING_GDX) {
            return list;
        }
        for (BigResearchType type : BigResearchType.values()) {
            if (getResearchGdx(type) == gdxType) {
                list.add(type);
            }
        }
        return list;
    }

    /**
     * Same enum order as the branch list, narrowed to one level. A level with no researches gives
     * an empty list, which several callers take to mean the level does not exist.
     */
    private static List<BigResearchType> getResearches(BigResearchGdxType gdxType, int level) {
        List<BigResearchType> list = new ArrayList<>();
        for (BigResearchType type : getResearches(gdxType)) {
            if (getLevel(type) == level) {
                list.add(type);
            }
        }
        return list;
    }

    /**
     * Research days by level: 30, 45, 60, 90 and 120.
     */
    public static int getTotalDays(BigResearchType type) {
        // Controls and RESEARCH_NOTHING take 0 days here; otherwise they would reach the level
        // switch and ALL_TWO_LEVEL, for example, would get 45.
        if (getResearchGdx(type) == BigResearchGdxType.NOTHING_GDX) {
            return 0;
        }
        switch (getLevel(type)) {
            case 1:
                return 30;
            case 2:
                return 45;
            case 3:
                return 60;
            case 4:
                return 90;
            default:
                // Level 5 ends here, and so would a branch research whose second word is not a
                // number word.
                return 120;
        }
    }

    // endregion

    // region prerequisites

    /**
     * RESEARCH_NOTHING for the first level of a branch, else the control the level must meet.
     */
    public static BigResearchType getRequirementsType(BigResearchType type) {
        // A prerequisite depends only on branch and level, so every research of one level shares
        // the same control.
        BigResearchGdxType gdxType = getResearchGdx(type);
        if (gdxType == BigResearchGdxType.NOTHING_GDX) {
            return BigResearchType.RESEARCH_NOTHING;
        }
        // getResearches(gdxType, 1) comes back empty for the military branch, so
        // MILITARY_TWO_FENCING gets RESEARCH_NOTHING instead of ALL_ONE_LEVEL.
        int level = getLevel(type);
        // the first level of a branch needs nothing; the military branch starts at the second
        if (level == 1 || (level == 2 && getResearches(gdxType, 1).isEmpty())) {
            return BigResearchType.RESEARCH_NOTHING;
        }
        switch (level) {
            case 2:
                return BigResearchType.ALL_ONE_LEVEL;
            case 3:
                return BigResearchType.ALL_TWO_LEVEL;
            case 4:
                // Fourth level: the economy needs one named research, any other branch needs any
                // one of its third level.
                return gdxType == BigResearchGdxType.ECONOMY_GDX ? BigResearchType.SPECIFIC_THREE_LEVEL : BigResearchType.ANY_THREE_LEVEL;
            default:
                // Level 5, for example: MILITARY_FIVE_DOUBLE_TIME gets ALL_THREE_LEVEL, while
                // DIPLOMACY_FIVE_HERBALISTS and the economy's fifth level get ALL_FOUR_LEVEL.
                return gdxType == BigResearchGdxType.MILITARY_GDX ? BigResearchType.ALL_THREE_LEVEL : BigResearchType.ALL_FOUR_LEVEL;
        }
    }

    /**
     * True while the prerequisite of the research is not met, so it cannot be started.
     */
    public static boolean isRequirementsDisable(BigResearchType type) {
        BigResearchType requirement = getRequirementsType(type);
        // Research progress lives in the controller singleton; this method only reads it through
        // isFinish.
        BigResearchController controller = BigResearchController.getInstance();
        switch (requirement) {
            case RESEARCH_NOTHING:
                return false;
            case SPECIFIC_THREE_LEVEL:
                // Only ECONOMY_THREE_AVAILABLE_RESEARCHES counts here. Other finished third-level
                // economy research does not open the fourth level.
                return !controller.isFinish(SPECIFIC_THREE_LEVEL_RESEARCH);
            case ANY_THREE_LEVEL:
                // One finished third-level research of the same branch is enough to enable the
                // research.
                for (BigResearchType research : getResearches(getResearchGdx(type), 3)) {
                    if (controller.isFinish(research)) {
                        return false;
                    }
                }
                return true;
            // getLevel reads the control's own level word, so ALL_FOUR_LEVEL checks level 4 and
            // ALL_THREE_LEVEL checks level 3. If that level has no researches, nothing can block
            // and the research stays enabled.
            default:
                // ALL_<LEVEL>_LEVEL
                for (BigResearchType research : getResearches(getResearchGdx(type), getLevel(requirement))) {
                    if (!controller.isFinish(research)) {
                        return true;
                    }
                }
                return false;
        }
    }

    /**
     * The prerequisite as the player reads it; empty when there is none.
     */
    public static String getRequirementsText(BigResearchType type) {
        // Uses the same control as isRequirementsDisable, so the text always names the rule that
        // decides whether the research is enabled.
        BigResearchType requirement = getRequirementsType(type);
        switch (requirement) {
            case RESEARCH_NOTHING:
                return "";
            case SPECIFIC_THREE_LEVEL:
                // The specific research's title is resolved first and inserted into the
                // requirement format string.
                return GameEngineController.getString(R.string.research_requirements_specific,
                        GameEngineController.getString(getTitleText(SPECIFIC_THREE_LEVEL_RESEARCH)));
            case ANY_THREE_LEVEL:
                // getLevel(ANY_THREE_LEVEL) is 3, so the number shown is the level that has to be
                // partly done.
                return GameEngineController.getString(R.string.research_requirements_any_level, getLevel(requirement));
            default:
                return GameEngineController.getString(R.string.research_requirements_all_level, getLevel(requirement));
        }
    }

    // endregion

    // region texts

    public static int getTitleText(BigResearchType type) {
        // Falls back to the generic research title for controls, RESEARCH_NOTHING and any research
        // missing from the static block.
        Integer title = titles.get(type);
        return title != null ? title : R.string.research_research;
    }

    public static int getDescriptText(BigResearchType type) {
        Integer description = descriptions.get(type);
        return description != null ? description : R.string.research_research;
    }

    /**
     * Title of a level's background in the research view, e.g. "Level 3". The backgrounds of a
     * branch are numbered over the levels it has, so the military ONE, TWO and THREE are its levels
     * 2, 3 and 5.
     */
    public static String getTitleBackground(LineResearchGdxType type) {
        String[] words = type.name().split("_");
        // The last word of the line name is the background's number within its branch. If it is
        // not a number word, number is 0, the loop never runs, and level 0 is shown.
        int number = getLevel(words[words.length - 1]);
        int level = 0;
        // Counts down over the levels that have researches, so level ends on the number-th
        // existing level. A number larger than the count of existing levels leaves the last
        // existing level; military number 4 would show 5.
        for (int i = 1; i <= 5 && number > 0; i++) {
            if (!getResearches(getResearchGdx(type), i).isEmpty()) {
                level = i;
                number--;
            }
        }
        return GameEngineController.getString(R.string.research_background_level, level);
    }

    // endregion

    // region pictures

    /**
     * Sprite (research/line_background/NAME.png) behind a research's title: the fifth level has
     * the rare one.
     */
    public static String getIconBackground(BigResearchType type) {
        // Only level 5 gets the rare background, so controls and RESEARCH_NOTHING, whose levels
        // are at most 4, get the common one.
        return getLevel(type) == 5 ? "rare_background" : "common_background";
    }

    /**
     * Sprite (research/line_background/NAME.png) of the ring around a branch's icons.
     */
    public static String getRingResearch(BigResearchGdxType gdxType) {
        switch (gdxType) {
            case MILITARY_GDX:
                return "ring_military";
            case DIPLOMACY_GDX:
                return "ring_diplomacy";
            default:
                // NOTHING_GDX shares the economy ring through this default branch.
                return "ring_economy";
        }
    }

    /**
     * Sprite of a line: the level backgrounds, the bar over all of the fourth level, the angle
     * into the fifth, lines between researches of one level, and lines from one level to the
     * next.
     */
    public static String getTypeLineSprite(LineResearchGdxType type) {
        String[] words = type.name().split("_");
        // The tests read successive words and must stay in this order. A BACKGROUND name is
        // settled before words[2] is read, and a FOR name before words[3], so a name needs four
        // words unless an earlier test catches it.
        if (words[1].equals("BACKGROUND")) {
            return "rectangle_background";
        } else if (words[2].equals("FOR")) {
            return "all_line";
        } else if (words[3].equals("ANGLE")) {
            return "angle_line";
        } else if (words[1].equals(words[2])) {
            // Second and third words that are the same level word mark a line inside one level;
            // different words mark a line from one level to another.
            return "horizontal_line";
        }
        return "vertical_line";
    }

    /**
     * A line is dimmed while the level it leads to (its third word, or the level after FOR_ALL)
     * is still closed.
     */
    public static boolean isLineInvisible(LineResearchGdxType type) {
        String[] words = type.name().split("_");
        if (words[1].equals("BACKGROUND")) {
            return false;
        }
        // In a FOR name the level sits two words after FOR, past ALL. The word is turned into a
        // number with the same lookup the researches use.
        int level = getLevel(words[2].equals("FOR") ? words[4] : words[2]);
        List<BigResearchType> researches = getResearches(getResearchGdx(type), level);
        // The first research stands for the whole level, because all researches of one level share
        // one prerequisite. A level with no researches, including level 0, never dims its line.
        return !researches.isEmpty() && isRequirementsDisable(researches.get(0));
    }

    /**
     * The frame atlas of a branch: its research icons in enum order, FRAME_CELL square each, five
     * to a row for the economy and four for the other branches.
     */
    public static Bitmap getFrame(BigResearchGdxType gdxType) {
        String name;
        switch (gdxType) {
            case MILITARY_GDX:
                name = "military_frame";
                break;
            case DIPLOMACY_GDX:
                name = "diplomacy_frame";
                break;
            // Economy, and any other value of the branch enum, load the economic frame.
            default:
                name = "economic_frame";
                break;
        }
        // The path is the same asset folder used for the ring and background sprites.
        return IconFactory.getAssetsBitmap(String.format("research/line_background/%s.png", name));
    }

    /**
     * The icon of a research, cut from its branch's frame; null when the frame lacks it.
     */
    public static Bitmap getPartResearch(BigResearchType type) {
        BigResearchGdxType gdxType = getResearchGdx(type);
        // Position in the branch's enum order is the icon's cell in the frame. NOTHING_GDX yields
        // an empty list and therefore -1.
        int index = getResearches(gdxType).indexOf(type);
        if (index < 0) {
            return null;
        }
        // The frame comes from the controller, not from getFrame directly, and may be null; in
        // that case no icon is returned.
        Bitmap frame = BigResearchController.getInstance().getBitmapFrame(gdxType);
        if (frame == null) {
            return null;
        }
        int columns = gdxType == BigResearchGdxType.ECONOMY_GDX ? 5 : 4;
        // Remainder and multiplication bind left to right, so this is (index % columns) *
        // FRAME_CELL. For economy index 7: x = 2 * 285 = 570 and y = 1 * 285 = 285.
        int x = index % columns * FRAME_CELL;
        int y = index / columns * FRAME_CELL;
        // A frame too small for the computed cell returns null instead of letting createBitmap
        // throw for a region outside the bitmap.
        if (x + FRAME_CELL > frame.getWidth() || y + FRAME_CELL > frame.getHeight()) {
            return null;
        }
        return Bitmap.createBitmap(frame, x, y, FRAME_CELL, FRAME_CELL);
    }

    // endregion
}
