package com.garvavo.modernagepremium.enums;

/**
 * Missions and achievements share this enum. The 33 mission types come first, so the first
 * achievement, MILITARY_FIRST_WIN, has ordinal 33 (MissionsFactory.FIRST_WIN_ORDINAL). The
 * achievement constants carry the names of AchievementType, because achievement keys are looked up
 * here by name.
 */
public enum MissionType {
    /*standard missions*/
    BUILD,
    PRODUCE,
    GET_WARSHIPS,
    CONDUCT,
    BUILD_EMBASSY,
    PERFORM_SABOTAGE,
    HIRE_SABOTEURS,
    HIRE_SPIES,
    PERFORM_ESPIONAGE,
    INCREASE_UNIT_LEVEL,
    VOTE,
    MEETING_OFFER,
    HELP_COUNTRY,

    /*challenges*/
    ANNEX_COUNTRY,
    FREE_COUNTRY,
    DESTROY_PIRATES,
    DESTROY_ROBBERS,
    CHANGE_LAW,
    DOUBLE_UP_ARMY,
    DEFEND_COUNTRY,

    /*standard missions*/
    RESEARCH,
    INCREASE_MINISTRY_INFRASTRUCTURE,
    INCREASE_MINISTRY_DEFENCE,
    INCREASE_NATIONAL_GUARD,
    INCREASE_POLICE,
    INCREASE_SECURITY_SERVICE,
    INCREASE_MINISTRY_SCIENCE,
    INCREASE_MINISTRY_EDUCATION,
    INCREASE_MINISTRY_FOREIGN,
    INCREASE_MINISTRY_CULTURE,
    INCREASE_MINISTRY_HEALTH,
    INCREASE_MINISTRY_SPORT,
    INCREASE_MINISTRY_ENVIRONMENT,

    /*achievements, in AchievementType order*/
    MILITARY_FIRST_WIN,
    MILITARY_ANNEX_1,
    MILITARY_ANNEX_2,
    MILITARY_ANNEX_3,
    MILITARY_INDEPENDENCE,
    GOLD_INCOME_1,
    GOLD_INCOME_2,
    GOLD_INCOME_3,
    GOLD_AMOUNT_1,
    GOLD_AMOUNT_2,
    GOLD_AMOUNT_3,
    MERCHANT,
    NONAGRESSION,
    AMBASSADOR,
    RELIGION,
    LAWMAKER,
    DIPLOMAT,
    MILITARY_RANK_1,
    MILITARY_RANK_2,
    MILITARY_RANK_3,
    MILITARY_RANK_4,
    MILITARY_WINS_1,
    MILITARY_WINS_2,
    MILITARY_WINS_3,
    MILITARY_WINS_4,
    HELP;

    private static final MissionType[] STANDARD_MISSIONS = {
            BUILD,
            PRODUCE,
            GET_WARSHIPS,
            CONDUCT,
            BUILD_EMBASSY,
            PERFORM_SABOTAGE,
            HIRE_SABOTEURS,
            HIRE_SPIES,
            PERFORM_ESPIONAGE,
            INCREASE_UNIT_LEVEL,
            VOTE,
            MEETING_OFFER,
            HELP_COUNTRY,
            RESEARCH,
            INCREASE_MINISTRY_INFRASTRUCTURE,
            INCREASE_MINISTRY_DEFENCE,
            INCREASE_NATIONAL_GUARD,
            INCREASE_POLICE,
            INCREASE_SECURITY_SERVICE,
            INCREASE_MINISTRY_SCIENCE,
            INCREASE_MINISTRY_EDUCATION,
            INCREASE_MINISTRY_FOREIGN,
            INCREASE_MINISTRY_CULTURE,
            INCREASE_MINISTRY_HEALTH,
            INCREASE_MINISTRY_SPORT,
            INCREASE_MINISTRY_ENVIRONMENT
    };

    private static final MissionType[] CHALLENGE_MISSIONS = {
            ANNEX_COUNTRY,
            FREE_COUNTRY,
            DESTROY_PIRATES,
            DESTROY_ROBBERS,
            CHANGE_LAW,
            DOUBLE_UP_ARMY,
            DEFEND_COUNTRY
    };

    /**
     * The mission types offered as standard missions. Each call returns a new array.
     */
    public static MissionType[] getStandardMissions() {
        return STANDARD_MISSIONS.clone();
    }

    /**
     * The mission types offered as challenges, at most one of which is active at a time. Each
     * call returns a new array.
     */
    public static MissionType[] getChallengeMissions() {
        return CHALLENGE_MISSIONS.clone();
    }

    /**
     * Unknown names yield null, but a null argument still throws NullPointerException.
     */
    public static MissionType fromString(String type) {
        try {
            return MissionType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
