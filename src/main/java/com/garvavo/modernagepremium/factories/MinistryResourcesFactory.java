/*
 * Maps ministry, department, building and statistic enum values to Android resource ids. The same
 * int-typed methods return drawable ids for icons and string ids for texts, so the icon flag
 * decides which kind the caller gets. Ministry-level lookups switch on the Ministries constant,
 * while department, statistic and building names are matched by constant name, so any enum with a
 * matching name is accepted. Building lookups first find the owning ministry through
 * getMinistryOfBuild. The icon lookups for departments, statistics and buildings end in the
 * per-ministry icon switch, and most lookups fall back to a generic resource for unmatched values.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.MinistriesType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Icons and texts of the ministries: their departments, buildings and statistics. Departments and
 * buildings have no icon of their own; they show their ministry's.
 */
public class MinistryResourcesFactory {

    /**
     * Private, so no instance can be made; every member is static and keeps no state, so the
     * methods may be called in any order.
     */
    private MinistryResourcesFactory() {
    }

    /**
     * The ministry's icon (icon true) or its title.
     */
    public static int getDepartmentRes(MinistriesType.Ministries ministry, boolean icon) {
        // Switching on a null ministry throws NullPointerException before any case is tried. The
        // int returned is a drawable id when icon is true and a string id otherwise, so it must be
        // handed to the matching resource API.
        switch (ministry) {
            case INFRASTRUCTURE:
                return icon ? R.drawable.ic_missions_ministry_of_infrastructure : R.string.title_ministry_of_infrastructure;
            case EDUCATION:
                return icon ? R.drawable.ic_missions_ministry_of_education : R.string.title_ministry_of_education;
            case FOREIGN:
                return icon ? R.drawable.ic_missions_ministry_of_foreign_affairs : R.string.title_ministry_of_foreign_affairs;
            case HEALTH:
                return icon ? R.drawable.ic_missions_ministry_of_health : R.string.title_ministry_of_health;
            case CULTURE:
                return icon ? R.drawable.ic_missions_ministry_of_culture : R.string.title_ministry_of_culture;
            case SCIENCE:
                return icon ? R.drawable.ic_missions_science_and_research : R.string.title_science_and_research;
            case DEFENCE:
                return icon ? R.drawable.ic_missions_ministry_of_defence : R.string.title_ministry_of_defence;
            case NATIONAL_GUARD:
                return icon ? R.drawable.ic_missions_national_guard : R.string.title_national_guard;
            case POLICE:
                return icon ? R.drawable.ic_missions_police : R.string.title_police;
            case SECURITY:
                return icon ? R.drawable.ic_missions_security_service : R.string.title_security_service;
            case SPORT:
                return icon ? R.drawable.ic_missions_ministry_of_sport : R.string.ministry_of_sport;
            case ENVIRONMENT:
                return icon ? R.drawable.ic_missions_environmental_safety : R.string.environment;
            case HOUSE_COMMUNAL:
                return icon ? R.drawable.ic_main_house_communal : R.string.housing_utilities_infrastructure;
            // DISASTERS shares the default branch, so a Ministries constant with no case of its
            // own gets the cataclysm tab icon and the disasters title rather than an error.
            case DISASTERS:
            default:
                return icon ? R.drawable.ic_tab_cataclysm : R.string.title_disasters;
        }
    }

    /**
     * A department's icon (its ministry's) or its name.
     */
    public static int getDepartmentRes(MinistriesType.Ministries ministry, Enum department, boolean icon) {
        // With icon true the department is never read, so a null department is accepted here and
        // the result equals the ministry's own icon.
        if (icon) {
            return getDepartmentRes(ministry, true);
        }
        // Matching is by constant name only, not by enum class or by the ministry passed. A
        // department of another ministry with a listed name still gets its own text: POLICE with a
        // department named PATROL returns ministry_department_patrol. A null department reaches
        // name() here and throws NullPointerException.
        switch (department.name()) {
            case "ROADS":
                return R.string.ministry_department_roads;
            case "RAILWAYS":
                return R.string.ministry_department_railways;
            case "AIR_TRANSPORT":
                return R.string.ministry_department_air_transport;
            case "WATER_TRANSPORT":
                return R.string.ministry_department_water_transport;
            case "PRESCHOOL":
                return R.string.ministry_department_preschool;
            case "SCHOOLS":
                return R.string.ministry_department_schools;
            case "HIGHER_EDUCATION":
                return R.string.ministry_department_higher_education;
            case "LIBRARIES":
                return R.string.ministry_department_libraries;
            case "EMBASSIES":
                return R.string.ministry_department_embassies;
            case "CONSULATES":
                return R.string.ministry_department_consulates;
            case "TRADE_MISSIONS":
                return R.string.ministry_department_trade_missions;
            case "CULTURAL_EXCHANGE":
                return R.string.ministry_department_cultural_exchange;
            case "HOSPITALS":
                return R.string.ministry_department_hospitals;
            case "EMERGENCY":
                return R.string.ministry_department_emergency;
            case "PHARMACY":
                return R.string.ministry_department_pharmacy;
            case "EPIDEMIOLOGY":
                return R.string.ministry_department_epidemiology;
            case "MUSEUMS":
                return R.string.ministry_department_museums;
            case "THEATERS":
                return R.string.ministry_department_theaters;
            case "MASS_MEDIA":
                return R.string.ministry_department_mass_media;
            case "HERITAGE":
                return R.string.ministry_department_heritage;
            case "FUNDAMENTAL_RESEARCH":
                return R.string.ministry_department_fundamental_research;
            case "APPLIED_RESEARCH":
                return R.string.ministry_department_applied_research;
            case "INNOVATIONS":
                return R.string.ministry_department_innovations;
            case "SPACE_RESEARCH":
                return R.string.ministry_department_space_research;
            case "LAND_FORCES":
                return R.string.ministry_department_land_forces;
            case "NAVY":
                return R.string.ministry_department_navy;
            case "AIR_FORCE":
                return R.string.ministry_department_air_force;
            case "MILITARY_INTELLIGENCE":
                return R.string.ministry_department_military_intelligence;
            case "BORDER_GUARD":
                return R.string.ministry_department_border_guard;
            case "RESERVE":
                return R.string.ministry_department_reserve;
            case "CIVIL_DEFENCE":
                return R.string.ministry_department_civil_defence;
            case "PATROL":
                return R.string.ministry_department_patrol;
            case "CRIMINAL_INVESTIGATION":
                return R.string.ministry_department_criminal_investigation;
            case "TRAFFIC_POLICE":
                return R.string.ministry_department_traffic_police;
            case "SPECIAL_FORCES":
                return R.string.ministry_department_special_forces;
            case "COUNTERINTELLIGENCE":
                return R.string.ministry_department_counterintelligence;
            case "CRYPTOGRAPHY":
                return R.string.ministry_department_cryptography;
            case "ANTITERRORISM":
                return R.string.ministry_department_antiterrorism;
            case "CYBER_SECURITY":
                return R.string.ministry_department_cyber_security;
            case "FOOTBALL":
                return R.string.ministry_department_football;
            case "HOCKEY":
                return R.string.ministry_department_hockey;
            case "SWIMMING":
                return R.string.ministry_department_swimming;
            case "ATHLETICS":
                return R.string.ministry_department_athletics;
            case "BOXING":
                return R.string.ministry_department_boxing;
            case "WASTE_RECYCLING":
                return R.string.ministry_department_waste_recycling;
            case "WATER_PROTECTION":
                return R.string.ministry_department_water_protection;
            case "AIR_PROTECTION":
                return R.string.ministry_department_air_protection;
            case "FORESTRY":
                return R.string.ministry_department_forestry;
            case "TSUNAMI":
                return R.string.ministry_department_tsunami;
            case "VOLCANIC_ERUPTIONS":
                return R.string.ministry_department_volcanic_eruptions;
            case "RADIOACTIVE_INFECTION":
                return R.string.ministry_department_radioactive_infection;
            case "EARTHQUAKES":
                return R.string.ministry_department_earthquakes;
            case "DROUGHT":
                return R.string.ministry_department_drought;
            case "FLOODS":
                return R.string.ministry_department_floods;
            case "FOREST_FIRES":
                return R.string.ministry_department_forest_fires;
            // An unmatched name yields the ministry title instead. For example, a building
            // constant named SCHOOL is not SCHOOLS, so with EDUCATION it returns
            // title_ministry_of_education. getStatisticType relies on this method for sport names
            // such as FOOTBALL.
            default:
                return getDepartmentRes(ministry, false);
        }
    }

    /**
     * The departments of the ministry, in the order of its Departments enum; empty for
     * HOUSE_COMMUNAL, which has none.
     */
    public static List<Enum> getDepartmentsList(MinistriesType.Ministries ministry) {
        // Declared as a raw Enum array so each ministry's own Departments type fits in one
        // variable. Callers therefore get plain Enum values back, which they can pass to the
        // department-name overload above.
        Enum[] departments;
        switch (ministry) {
            case INFRASTRUCTURE:
                departments = MinistriesType.Infrastructure.Departments.values();
                break;
            case EDUCATION:
                departments = MinistriesType.Education.Departments.values();
                break;
            case FOREIGN:
                departments = MinistriesType.Foreign.Departments.values();
                break;
            case HEALTH:
                departments = MinistriesType.Health.Departments.values();
                break;
            case CULTURE:
                departments = MinistriesType.Culture.Departments.values();
                break;
            case SCIENCE:
                departments = MinistriesType.Science.Departments.values();
                break;
            case DEFENCE:
                departments = MinistriesType.Defence.Departments.values();
                break;
            case NATIONAL_GUARD:
                departments = MinistriesType.NationalGuard.Departments.values();
                break;
            case POLICE:
                departments = MinistriesType.Police.Departments.values();
                break;
            case SECURITY:
                departments = MinistriesType.Security.Departments.values();
                break;
            case SPORT:
                departments = MinistriesType.Sport.Departments.values();
                break;
            case ENVIRONMENT:
                departments = MinistriesType.Environment.Departments.values();
                break;
            case DISASTERS:
                departments = MinistriesType.Disasters.Departments.values();
                break;
            // HOUSE_COMMUNAL and any other constant without a case end here. The empty list
            // returned is immutable, so adding to it throws UnsupportedOperationException, while a
            // non-empty result below is a fresh ArrayList the caller may change.
            default:
                return Collections.emptyList();
        }
        // Copying into an ArrayList makes the result resizable and separate for each call. Its
        // order follows values(), which is the declaration order of that Departments enum.
        return new ArrayList<>(Arrays.asList(departments));
    }

    /**
     * The buildings the ministry can order, in the order of its Build enum; empty for a ministry
     * without buildings.
     */
    public static List<Enum> getBuildList(MinistriesType.Ministries ministry) {
        // Seven ministries are listed here. They are exactly the ones whose Build class
        // getMinistryOfBuild checks, so every element returned maps back to the ministry it came
        // from.
        Enum[] builds;
        switch (ministry) {
            case INFRASTRUCTURE:
                builds = MinistriesType.Infrastructure.Build.values();
                break;
            case EDUCATION:
                builds = MinistriesType.Education.Build.values();
                break;
            case HEALTH:
                builds = MinistriesType.Health.Build.values();
                break;
            case SCIENCE:
                builds = MinistriesType.Science.Build.values();
                break;
            case POLICE:
                builds = MinistriesType.Police.Build.values();
                break;
            case SPORT:
                builds = MinistriesType.Sport.Build.values();
                break;
            case HOUSE_COMMUNAL:
                builds = MinistriesType.HouseCommunal.Build.values();
                break;
            // Among the constants named in this file, FOREIGN, CULTURE, DEFENCE, NATIONAL_GUARD,
            // SECURITY, ENVIRONMENT and DISASTERS land here. They get the immutable empty list,
            // not a mutable copy.
            default:
                return Collections.emptyList();
        }
        return new ArrayList<>(Arrays.asList(builds));
    }

    /**
     * The ministry a building belongs to, found by its Build enum; null for any other value.
     */
    public static MinistriesType.Ministries getMinistryOfBuild(Enum build) {
        // Dispatch is by the value's enum class, not its name, so Build constants with equal names
        // in different ministries still resolve to the right one. instanceof is false for null, so
        // a null argument falls through every check and returns null rather than throwing.
        if (build instanceof MinistriesType.Infrastructure.Build) {
            return MinistriesType.Ministries.INFRASTRUCTURE;
        } else if (build instanceof MinistriesType.Education.Build) {
            return MinistriesType.Ministries.EDUCATION;
        } else if (build instanceof MinistriesType.Health.Build) {
            return MinistriesType.Ministries.HEALTH;
        } else if (build instanceof MinistriesType.Science.Build) {
            return MinistriesType.Ministries.SCIENCE;
        } else if (build instanceof MinistriesType.Police.Build) {
            return MinistriesType.Ministries.POLICE;
        } else if (build instanceof MinistriesType.Sport.Build) {
            return MinistriesType.Ministries.SPORT;
        } else if (build instanceof MinistriesType.HouseCommunal.Build) {
            return MinistriesType.Ministries.HOUSE_COMMUNAL;
        }
        // getBuildInfo and getProductionMinistry test for this null and substitute a fallback
        // resource.
        return null;
    }

    /**
     * The text of the ministry's info button.
     */
    public static int getInfoString(MinistriesType.Ministries ministry) {
        // A null ministry throws NullPointerException at this switch. Each listed constant has its
        // own info text.
        switch (ministry) {
            case INFRASTRUCTURE:
                return R.string.info_ministry_infrastructure;
            case EDUCATION:
                return R.string.info_ministry_education;
            case FOREIGN:
                return R.string.info_ministry_foreign;
            case HEALTH:
                return R.string.info_ministry_health;
            case CULTURE:
                return R.string.info_ministry_culture;
            case SCIENCE:
                return R.string.info_ministry_science;
            case DEFENCE:
                return R.string.info_ministry_defence;
            case NATIONAL_GUARD:
                return R.string.info_ministry_national_guard;
            case POLICE:
                return R.string.info_ministry_police;
            case SECURITY:
                return R.string.info_ministry_security;
            case SPORT:
                return R.string.info_ministry_sport;
            case ENVIRONMENT:
                return R.string.info_ministry_environment;
            case HOUSE_COMMUNAL:
                return R.string.info_ministry_house_communal;
            // As in getDepartmentRes, DISASTERS shares the default branch, so an unlisted constant
            // gets the disasters info text.
            case DISASTERS:
            default:
                return R.string.info_ministry_disasters;
        }
    }

    /**
     * The header of the ministry's building tab; it takes the country's place in the world
     * ranking of that ministry (%1$s).
     */
    public static int getRatePositionInfo(MinistriesType.Ministries ministry) {
        // The six specific cases are the ministries with a Build enum other than INFRASTRUCTURE.
        // INFRASTRUCTURE, like every ministry without buildings, falls to the generic
        // ministry_rate_position header, which takes the same ranking argument.
        switch (ministry) {
            case EDUCATION:
                return R.string.ministry_rate_position_education;
            case SCIENCE:
                return R.string.ministry_rate_position_science;
            case HEALTH:
                return R.string.ministry_rate_position_health;
            case SPORT:
                return R.string.ministry_rate_position_sport;
            case POLICE:
                return R.string.ministry_rate_position_police;
            case HOUSE_COMMUNAL:
                return R.string.ministry_rate_position_house_communal;
            default:
                return R.string.ministry_rate_position;
        }
    }

    /**
     * Icon (the icon of the ministry that keeps the statistic) or name of a statistic item: a
     * police or environment Statistic, or a sport.
     */
    public static int getStatisticType(Enum statistic, boolean icon) {
        // With icon true the statistic's class picks the ministry. Environment.Statistic gives the
        // environment icon and Sport.Departments gives the sport icon. Anything else gives the
        // police icon, including null, since instanceof is false for null.
        if (icon) {
            if (statistic instanceof MinistriesType.Environment.Statistic) {
                return getDepartmentRes(MinistriesType.Ministries.ENVIRONMENT, true);
            } else if (statistic instanceof MinistriesType.Sport.Departments) {
                return getDepartmentRes(MinistriesType.Ministries.SPORT, true);
            }
            return getDepartmentRes(MinistriesType.Ministries.POLICE, true);
        }
        // Sport items are department constants rather than statistics, so they are resolved by the
        // department-name overload. Without this branch a name like BOXING would miss every case
        // below and show the generic statistics title.
        if (statistic instanceof MinistriesType.Sport.Departments) {
            return getDepartmentRes(MinistriesType.Ministries.SPORT, statistic, false);
        }
        // For other values the constant name decides, and a null statistic throws
        // NullPointerException here. For example, a constant named THEFTS returns
        // ministry_statistic_thefts whatever enum it belongs to, and an unlisted name returns
        // main_menu_title_statistics.
        switch (statistic.name()) {
            case "MURDERS":
                return R.string.ministry_statistic_murders;
            case "ROBBERIES":
                return R.string.ministry_statistic_robberies;
            case "THEFTS":
                return R.string.ministry_statistic_thefts;
            case "FRAUDS":
                return R.string.ministry_statistic_frauds;
            case "AIR_POLLUTION":
                return R.string.ministry_statistic_air_pollution;
            case "WATER_POLLUTION":
                return R.string.ministry_statistic_water_pollution;
            case "WASTE":
                return R.string.ministry_statistic_waste;
            case "DEFORESTATION":
                return R.string.ministry_statistic_deforestation;
            default:
                return R.string.main_menu_title_statistics;
        }
    }

    /**
     * The effect text of a building; it takes the effect of one building in percent (%1$s).
     */
    public static int getBuildInfo(Enum build) {
        // The ministry is found by the building's enum class, and the text is then chosen per
        // ministry. The string takes the per-building effect as its only argument.
        MinistriesType.Ministries ministry = getMinistryOfBuild(build);
        // A null or unrecognised build gets the infrastructure text, the same as an Infrastructure
        // building, so this method does not throw for any argument.
        if (ministry == null) {
            return R.string.ministry_build_info_infrastructure;
        }
        // Every ministry getMinistryOfBuild can return has a case here. INFRASTRUCTURE shares the
        // default branch with any other constant.
        switch (ministry) {
            case EDUCATION:
                return R.string.ministry_build_info_education;
            case HEALTH:
                return R.string.ministry_build_info_health;
            case SCIENCE:
                return R.string.ministry_build_info_science;
            case POLICE:
                return R.string.ministry_build_info_police;
            case SPORT:
                return R.string.ministry_build_info_sport;
            case HOUSE_COMMUNAL:
                return R.string.ministry_build_info_house_communal;
            case INFRASTRUCTURE:
            default:
                return R.string.ministry_build_info_infrastructure;
        }
    }

    /**
     * A building's icon (its ministry's) or its name.
     */
    public static int getProductionMinistry(Enum build, boolean icon) {
        // The icon depends on the building's class. A null or unrecognised build gets the
        // draft-building tab icon instead of a ministry icon, so this branch does not throw on
        // null.
        if (icon) {
            MinistriesType.Ministries ministry = getMinistryOfBuild(build);
            return ministry == null ? R.drawable.ic_tab_draft_build_selected : getDepartmentRes(ministry, true);
        }
        // Names are matched as strings, so the value's enum class does not matter here, and a null
        // build with icon false throws NullPointerException. For example, Infrastructure's AIRPORT
        // returns ministry_build_airport, and an unlisted name returns the generic build string.
        switch (build.name()) {
            case "BIKE_ROAD":
                return R.string.ministry_build_bike_road;
            case "RAILWAY_ROAD":
                return R.string.ministry_build_railway_road;
            case "CAR_ROAD":
                return R.string.ministry_build_car_road;
            case "AIRPORT":
                return R.string.ministry_build_airport;
            case "SEA_PORT":
                return R.string.ministry_build_sea_port;
            case "SPACE_PORT":
                return R.string.ministry_build_space_port;
            case "NURSERY_SCHOOL":
                return R.string.ministry_build_nursery_school;
            case "SCHOOL":
                return R.string.ministry_build_school;
            case "UNIVERSITY":
                return R.string.ministry_build_university;
            case "AMBULATORY":
                return R.string.ministry_build_ambulatory;
            case "SOCIAL_CENTER":
                return R.string.ministry_build_social_center;
            case "HOSPITAL":
                return R.string.ministry_build_hospital;
            case "LABORATORY":
                return R.string.ministry_build_laboratory;
            case "RESEARCH_UNIVERSITY":
                return R.string.ministry_build_research_university;
            case "RESEARCH_CENTER":
                return R.string.ministry_build_research_center;
            case "CAR_FLEET":
                return R.string.ministry_build_car_fleet;
            case "POLICE_DEPARTMENT":
                return R.string.ministry_build_police_department;
            case "POLICE_ACADEMY":
                return R.string.ministry_build_police_academy;
            case "RINK":
                return R.string.ministry_build_rink;
            case "SWIMMING_POOL":
                return R.string.ministry_build_swimming_pool;
            case "STADIUM":
                return R.string.ministry_build_stadium;
            case "DISREPAIR_HOUSE":
                return R.string.ministry_build_disrepair_house;
            case "HOUSE":
                return R.string.ministry_build_house;
            case "APARTMENT_HOUSE":
                return R.string.ministry_build_apartment_house;
            default:
                return R.string.build;
        }
    }
}
