/*
 * Builds the per-country ministry building lists from a fixed catalog of template buildings. A
 * static block fills one template array per ministry, placing each template at the ordinal of its
 * Build enum constant. The createDefult methods pair each template, looked up through getBuilding,
 * with a per-country count taken from a row of CountryMinistriesConstants; createDefaultBuildings
 * joins all of these lists. getStatisticItems separately picks which enum constants serve as
 * statistic items for a ministry.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.CountryMinistriesConstants;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.models.MinistryBuilding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All members are static and share the template arrays, so the static block has filled them before
 * any factory method can read them.
 */
public class MinistryBuildingFactory {

    /**
     * Each array is sized by its Build enum's values().length and indexed by ordinal, so adding a
     * constant grows the array. A constant with no assignment in the static block stays null, and
     * getBuilding then returns null for it.
     */
    private static MinistryBuilding[] healthBuildings = new MinistryBuilding[MinistriesType.Health.Build.values().length];
    private static MinistryBuilding[] infrastructureBuildings = new MinistryBuilding[MinistriesType.Infrastructure.Build.values().length];
    private static MinistryBuilding[] educationBuildings = new MinistryBuilding[MinistriesType.Education.Build.values().length];
    /**
     * Both sport and science arrays use singular names, while the other five use plural names;
     * getBuilding reads all seven arrays under the names declared here.
     */
    private static MinistryBuilding[] scienceBuilding = new MinistryBuilding[MinistriesType.Science.Build.values().length];
    private static MinistryBuilding[] sportBuilding = new MinistryBuilding[MinistriesType.Sport.Build.values().length];
    private static MinistryBuilding[] communalBuildings = new MinistryBuilding[MinistriesType.HouseCommunal.Build.values().length];
    private static MinistryBuilding[] policeBuildings = new MinistryBuilding[MinistriesType.Police.Build.values().length];

    static {

        // The slot index and the first constructor argument are the same constant, so the array
        // position always matches the template's own type, whatever the enum order.
        healthBuildings[MinistriesType.Health.Build.AMBULATORY.ordinal()] = new MinistryBuilding(
                MinistriesType.Health.Build.AMBULATORY,
                250, 500,
                30,
                0.002,
                0.01
        );

        healthBuildings[MinistriesType.Health.Build.SOCIAL_CENTER.ordinal()] = new MinistryBuilding(
                MinistriesType.Health.Build.SOCIAL_CENTER,
                550, 1500,
                180,
                0.005,
                0.02
        );
        healthBuildings[MinistriesType.Health.Build.HOSPITAL.ordinal()] = new MinistryBuilding(
                MinistriesType.Health.Build.HOSPITAL,
                2300, 5500,
                365,
                0.01,
                0.03
        );

        // MinistryBuilding is overloaded: the usual templates pass five numbers after the type,
        // but this one and SEA_PORT pass six. Changing the count or order of arguments selects a
        // different constructor.
        infrastructureBuildings[MinistriesType.Infrastructure.Build.AIRPORT.ordinal()] = new MinistryBuilding(
                MinistriesType.Infrastructure.Build.AIRPORT,
                40000, 65000,
                25000, 200,
                0.002,
                0.25
        );

        infrastructureBuildings[MinistriesType.Infrastructure.Build.BIKE_ROAD.ordinal()] = new MinistryBuilding(
                MinistriesType.Infrastructure.Build.BIKE_ROAD,
                10, 50,
                1,
                0.00001,
                0.0001
        );

        infrastructureBuildings[MinistriesType.Infrastructure.Build.CAR_ROAD.ordinal()] = new MinistryBuilding(
                MinistriesType.Infrastructure.Build.CAR_ROAD,
                200, 400,
                1,
                0.00001,
                0.0001
        );

        infrastructureBuildings[MinistriesType.Infrastructure.Build.RAILWAY_ROAD.ordinal()] = new MinistryBuilding(
                MinistriesType.Infrastructure.Build.RAILWAY_ROAD,
                100, 250,
                1,
                0.00001,
                0.001
        );

        infrastructureBuildings[MinistriesType.Infrastructure.Build.SEA_PORT.ordinal()] = new MinistryBuilding(
                MinistriesType.Infrastructure.Build.SEA_PORT,
                45000, 100000,
                35000, 365,
                0.005,
                0.5
        );


        // SPACE_PORT passes eight numbers after the type, the longest argument list in the
        // catalog, so it binds to yet another constructor overload.
        infrastructureBuildings[MinistriesType.Infrastructure.Build.SPACE_PORT.ordinal()] = new MinistryBuilding(
                MinistriesType.Infrastructure.Build.SPACE_PORT,
                100000, 150000,
                100000, 25000, 10000, 730,
                0.01,
                2.0
        );

        educationBuildings[MinistriesType.Education.Build.NURSERY_SCHOOL.ordinal()] = new MinistryBuilding(
                MinistriesType.Education.Build.NURSERY_SCHOOL,
                100, 300,
                15,
                0.001,
                0.004
        );

        educationBuildings[MinistriesType.Education.Build.SCHOOL.ordinal()] = new MinistryBuilding(
                MinistriesType.Education.Build.SCHOOL,
                250, 500,
                90,
                0.002,
                0.005
        );

        educationBuildings[MinistriesType.Education.Build.UNIVERSITY.ordinal()] = new MinistryBuilding(
                MinistriesType.Education.Build.UNIVERSITY,
                1000, 1800,
                180,
                0.005,
                0.05
        );

        scienceBuilding[MinistriesType.Science.Build.LABORATORY.ordinal()] = new MinistryBuilding(
                MinistriesType.Science.Build.LABORATORY,
                250, 500,
                90,
                0.002,
                0.01
        );

        scienceBuilding[MinistriesType.Science.Build.RESEARCH_CENTER.ordinal()] = new MinistryBuilding(
                MinistriesType.Science.Build.RESEARCH_CENTER,
                1900, 5000,
                365,
                0.01,
                1.0
        );

        scienceBuilding[MinistriesType.Science.Build.RESEARCH_UNIVERSITY.ordinal()] = new MinistryBuilding(
                MinistriesType.Science.Build.RESEARCH_UNIVERSITY,
                1000, 1800,
                180,
                0.005,
                0.05
        );

        // All three sport templates pass 0.0 as their fourth number, where every template in the
        // other ministries passes a positive value.
        sportBuilding[MinistriesType.Sport.Build.RINK.ordinal()] = new MinistryBuilding(
                MinistriesType.Sport.Build.RINK,
                50, 100,
                10,
                0.0,
                0.003
        );

        sportBuilding[MinistriesType.Sport.Build.STADIUM.ordinal()] = new MinistryBuilding(
                MinistriesType.Sport.Build.STADIUM,
                8200, 14500,
                365,
                0.0,
                0.1
        );

        sportBuilding[MinistriesType.Sport.Build.SWIMMING_POOL.ordinal()] = new MinistryBuilding(
                MinistriesType.Sport.Build.SWIMMING_POOL,
                150, 500,
                45,
                0.0,
                0.005
        );

        // Communal templates pass six numbers after the type, the same count as AIRPORT and
        // SEA_PORT, so they use that constructor overload too.
        communalBuildings[MinistriesType.HouseCommunal.Build.APARTMENT_HOUSE.ordinal()] = new MinistryBuilding(
                MinistriesType.HouseCommunal.Build.APARTMENT_HOUSE,
                3000, 10000,
                90,
                0.1,
                1.0,
                0.05
        );

        communalBuildings[MinistriesType.HouseCommunal.Build.DISREPAIR_HOUSE.ordinal()] = new MinistryBuilding(
                MinistriesType.HouseCommunal.Build.DISREPAIR_HOUSE,
                2000, 5000,
                15,
                0.05,
                0.5,
                0.0
        );

        communalBuildings[MinistriesType.HouseCommunal.Build.HOUSE.ordinal()] = new MinistryBuilding(
                MinistriesType.HouseCommunal.Build.HOUSE,
                100, 300,
                10,
                0.01,
                0.1,
                0.003
        );

        policeBuildings[MinistriesType.Police.Build.CAR_FLEET.ordinal()] = new MinistryBuilding(
                MinistriesType.Police.Build.CAR_FLEET,
                100, 450,
                10,
                0.001,
                0.001
        );

        policeBuildings[MinistriesType.Police.Build.POLICE_DEPARTMENT.ordinal()] = new MinistryBuilding(
                MinistriesType.Police.Build.POLICE_DEPARTMENT,
                300, 500,
                30,
                0.002,
                0.01
        );

        policeBuildings[MinistriesType.Police.Build.POLICE_ACADEMY.ordinal()] = new MinistryBuilding(
                MinistriesType.Police.Build.POLICE_ACADEMY,
                2000, 3000,
                180,
                0.005,
                0.05
        );
    }


    /**
     * Concatenates the seven ministry lists in a fixed order: health, communal, sport, science,
     * education, police and infrastructure. Code that reads the result by position depends on this
     * order and on the order inside each helper. Every call returns a new ArrayList, so callers
     * can change it without affecting other countries.
     */
    public static List<MinistryBuilding> createDefaultBuildings(int countryIndex) {
        List<MinistryBuilding> buildings = new ArrayList<>();
        // Each helper except the communal one indexes a CountryMinistriesConstants table by
        // countryIndex. A negative or too-large index therefore throws
        // ArrayIndexOutOfBoundsException before any list is returned.
        buildings.addAll(createDefultHealthBuildings(countryIndex));
        buildings.addAll(createDefultCommunalBuildings(countryIndex));
        buildings.addAll(createDefultSportBuildings(countryIndex));
        buildings.addAll(createDefultScienceBuildings(countryIndex));
        buildings.addAll(createDefultEducationBuildings(countryIndex));
        buildings.addAll(createDefultPoliceBuildings(countryIndex));
        buildings.addAll(createDefultInfrastructureBuildings(countryIndex));
        return buildings;
    }

    /**
     * Each call returns three new buildings in the order car fleet, police department, police
     * academy. They come from columns 0, 1 and 2 of the country's row in
     * CountryMinistriesConstants.policeBuildings.
     */
    public static List<MinistryBuilding> createDefultPoliceBuildings(int countryIndex) {
        List<MinistryBuilding> buildings = new ArrayList<>();

        // The two-argument-plus-template constructor receives the country index, the shared
        // template and the column value. All countries pass the same template instance from the
        // static array.
        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Police.Build.CAR_FLEET),
                CountryMinistriesConstants.policeBuildings[countryIndex][0])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Police.Build.POLICE_DEPARTMENT),
                CountryMinistriesConstants.policeBuildings[countryIndex][1])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Police.Build.POLICE_ACADEMY),
                CountryMinistriesConstants.policeBuildings[countryIndex][2])
        );
        return buildings;
    }

    /**
     * Creates ambulatory, social center and hospital buildings for the country. Their values come
     * from columns 0, 1 and 2 of ministryHealthBuildings, so each row needs at least three
     * entries.
     */
    public static List<MinistryBuilding> createDefultHealthBuildings(int countryIndex) {
        List<MinistryBuilding> buildings = new ArrayList<>();

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Health.Build.AMBULATORY),
                CountryMinistriesConstants.ministryHealthBuildings[countryIndex][0])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Health.Build.SOCIAL_CENTER),
                CountryMinistriesConstants.ministryHealthBuildings[countryIndex][1])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Health.Build.HOSPITAL),
                CountryMinistriesConstants.ministryHealthBuildings[countryIndex][2])
        );

        return buildings;
    }

    /**
     * Creates six buildings in the order bike road, railway road, car road, airport, sea port and
     * space port. Their values come from columns 0 to 5 of infrastructureBuildings, so each
     * country row needs at least six entries.
     */
    public static List<MinistryBuilding> createDefultInfrastructureBuildings(int countryIndex) {
        List<MinistryBuilding> buildings = new ArrayList<>();

        // The column order is fixed by these calls, not by the enum's ordinals. Thus
        // infrastructureBuildings[2][4] feeds the SEA_PORT building for country 2, whatever
        // ordinal SEA_PORT has.
        buildings.add(new MinistryBuilding(countryIndex,
                getBuilding(MinistriesType.Infrastructure.Build.BIKE_ROAD),
                CountryMinistriesConstants.infrastructureBuildings[countryIndex][0])
        );

        buildings.add(new MinistryBuilding(countryIndex,
                getBuilding(MinistriesType.Infrastructure.Build.RAILWAY_ROAD),
                CountryMinistriesConstants.infrastructureBuildings[countryIndex][1])
        );

        buildings.add(new MinistryBuilding(countryIndex,
                getBuilding(MinistriesType.Infrastructure.Build.CAR_ROAD),
                CountryMinistriesConstants.infrastructureBuildings[countryIndex][2])
        );

        buildings.add(new MinistryBuilding(countryIndex,
                getBuilding(MinistriesType.Infrastructure.Build.AIRPORT),
                CountryMinistriesConstants.infrastructureBuildings[countryIndex][3])
        );

        buildings.add(new MinistryBuilding(countryIndex,
                getBuilding(MinistriesType.Infrastructure.Build.SEA_PORT),
                CountryMinistriesConstants.infrastructureBuildings[countryIndex][4])
        );

        buildings.add(new MinistryBuilding(countryIndex,
                getBuilding(MinistriesType.Infrastructure.Build.SPACE_PORT),
                CountryMinistriesConstants.infrastructureBuildings[countryIndex][5])
        );

        return buildings;
    }

    /**
     * Creates nursery school, school and university buildings for the country. Their values come
     * from columns 0, 1 and 2 of educationBuildings.
     */
    public static List<MinistryBuilding> createDefultEducationBuildings(int countryIndex) {
        List<MinistryBuilding> buildings = new ArrayList<>();

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Education.Build.NURSERY_SCHOOL),
                CountryMinistriesConstants.educationBuildings[countryIndex][0])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Education.Build.SCHOOL),
                CountryMinistriesConstants.educationBuildings[countryIndex][1])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Education.Build.UNIVERSITY),
                CountryMinistriesConstants.educationBuildings[countryIndex][2])
        );

        return buildings;
    }

    /**
     * Creates buildings in the order laboratory, research university and research center. They map
     * to columns 0, 1 and 2 of scienceBuildings, so column 1 belongs to the research university.
     */
    public static List<MinistryBuilding> createDefultScienceBuildings(int countryIndex) {
        List<MinistryBuilding> buildings = new ArrayList<>();

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Science.Build.LABORATORY),
                CountryMinistriesConstants.scienceBuildings[countryIndex][0])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Science.Build.RESEARCH_UNIVERSITY),
                CountryMinistriesConstants.scienceBuildings[countryIndex][1])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Science.Build.RESEARCH_CENTER),
                CountryMinistriesConstants.scienceBuildings[countryIndex][2])
        );

        return buildings;
    }

    /**
     * Creates buildings in the order rink, swimming pool and stadium, which map to columns 0, 1
     * and 2 of sportBuildigns. The table is referenced under that spelling.
     */
    public static List<MinistryBuilding> createDefultSportBuildings(int countryIndex) {
        List<MinistryBuilding> buildings = new ArrayList<>();

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Sport.Build.RINK),
                CountryMinistriesConstants.sportBuildigns[countryIndex][0])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Sport.Build.SWIMMING_POOL),
                CountryMinistriesConstants.sportBuildigns[countryIndex][1])
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.Sport.Build.STADIUM),
                CountryMinistriesConstants.sportBuildigns[countryIndex][2])
        );

        return buildings;
    }

    /**
     * Unlike the other helpers, this one reads no per-country table. It passes a literal 0 as the
     * third argument for all three communal buildings, so every country gets the same starting
     * values for them.
     */
    public static List<MinistryBuilding> createDefultCommunalBuildings(int countryIndex) {
        List<MinistryBuilding> buildings = new ArrayList<>();

        // The list order is disrepair house, house and apartment house, which differs from the
        // order in which the static block registers these templates.
        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.HouseCommunal.Build.DISREPAIR_HOUSE),
                0)
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.HouseCommunal.Build.HOUSE),
                0)
        );

        buildings.add(new MinistryBuilding(
                countryIndex,
                getBuilding(MinistriesType.HouseCommunal.Build.APARTMENT_HOUSE),
                0)
        );

        return buildings;
    }

    /**
     * Chooses the template array by the runtime enum class and then indexes it with the constant's
     * ordinal. For example, Health.Build.HOSPITAL selects healthBuildings[HOSPITAL.ordinal()], the
     * template registered with 2300 and 5500. A null argument fails every instanceof test and
     * reaches the final branch, where ordinal() throws NullPointerException.
     */
    public static MinistryBuilding getBuilding(Enum buildType) {
        if (buildType instanceof MinistriesType.Health.Build) {
            return healthBuildings[buildType.ordinal()];
        } else if (buildType instanceof MinistriesType.Police.Build) {
            return policeBuildings[buildType.ordinal()];
        } else if (buildType instanceof MinistriesType.Infrastructure.Build) {
            return infrastructureBuildings[buildType.ordinal()];
        } else if (buildType instanceof MinistriesType.Education.Build) {
            return educationBuildings[buildType.ordinal()];
        } else if (buildType instanceof MinistriesType.Science.Build) {
            return scienceBuilding[buildType.ordinal()];
        } else if (buildType instanceof MinistriesType.HouseCommunal.Build) {
            return communalBuildings[buildType.ordinal()];
        } else {
            return sportBuilding[buildType.ordinal()];
        }
    }

    /**
     * Only SPORT and ENVIRONMENT have their own cases. Every other Ministries value, including
     * ones unrelated to police, gets the police statistic constants. The list from Arrays.asList
     * has a fixed size, so add or remove on it throws UnsupportedOperationException.
     */
    public static List<Enum> getStatisticItems(MinistriesType.Ministries ministry) {
        switch (ministry) {
            case SPORT:
                // For sport, the Departments constants are returned rather than a Statistic enum,
                // so callers receive Sport.Departments values as the statistic items.
                return Arrays.asList(MinistriesType.Sport.Departments.values());
            case ENVIRONMENT:
                return Arrays.asList(MinistriesType.Environment.Statistic.values());
            // The default branch also covers POLICE itself, so police has no explicit case yet
            // still receives Police.Statistic values.
            default:
                return Arrays.asList(MinistriesType.Police.Statistic.values());
        }
    }
}
