/*
 * Static catalogue of the ministries. The Ministries enum names each one, and a nested holder
 * class per ministry carries its Departments enum, with each constant bound to a fixed Price
 * through its constructor, plus a Build enum where the ministry has buildings and a Statistic enum
 * for police and environment. Saved data holds these constants as name strings. buildFromString
 * and departmentFromString turn such strings back into constants: the first scans the Build enums,
 * the second dispatches on the ministry to that ministry's Departments.valueOf. Both are stateless
 * and return null rather than throwing for a name they cannot match.
 */
package com.garvavo.modernagepremium.enums;

import com.garvavo.modernagepremium.interfaces.Price;

/**
 * Ministries and, per ministry, its departments (funded by level, each level costing the
 * department's price in gold per day), its buildings and its statistics. Departments, buildings
 * and statistics are stored by name(), so renaming a constant breaks saved games.
 */
public final class MinistriesType {

    /**
     * Private constructor, because the class only groups nested types and static lookups and is
     * never instantiated; every nested holder class repeats the same pattern.
     */
    private MinistriesType() {
    }

    /**
     * The last two constants, HOUSE_COMMUNAL and DISASTERS, have no row of their own in the gold
     * statistic (disasters spending is shown with ENVIRONMENT), so they must stay last.
     */
    public enum Ministries {
        /**
         * Every constant except HOUSE_COMMUNAL has a Departments enum reached through
         * departmentFromString. A ministry added here needs a matching case in that switch, or its
         * lookups fall to the default branch and return null.
         */
        INFRASTRUCTURE,
        EDUCATION,
        FOREIGN,
        HEALTH,
        CULTURE,
        SCIENCE,
        DEFENCE,
        NATIONAL_GUARD,
        POLICE,
        SECURITY,
        SPORT,
        ENVIRONMENT,
        HOUSE_COMMUNAL,
        DISASTERS
    }

    /**
     * Holder for the infrastructure ministry; like the other holders it only nests enums and
     * cannot be instantiated.
     */
    public static final class Infrastructure {
        private Infrastructure() {
        }

        /**
         * getPrice returns the number given in parentheses. With the per-level rule from the class
         * comment, ROADS funded at level 3 comes to 3 x 200 = 600 gold per day.
         */
        public enum Departments implements Price {
            ROADS(200),
            RAILWAYS(160),
            AIR_TRANSPORT(140),
            WATER_TRANSPORT(140);

            /**
             * Set once from the constant's constructor argument and never changed afterwards.
             */
            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }

        /**
         * A Build enum is found by name only if buildFromString lists its class. Its constant
         * names must also stay distinct from every other listed Build enum, since the first match
         * wins.
         */
        public enum Build {
            BIKE_ROAD,
            RAILWAY_ROAD,
            CAR_ROAD,
            AIRPORT,
            SEA_PORT,
            SPACE_PORT
        }
    }

    public static final class Education {
        private Education() {
        }

        public enum Departments implements Price {
            PRESCHOOL(210),
            SCHOOLS(400),
            HIGHER_EDUCATION(450),
            LIBRARIES(150);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }

        public enum Build {
            NURSERY_SCHOOL,
            SCHOOL,
            UNIVERSITY
        }
    }

    /**
     * Foreign affairs has departments but no Build enum, so buildFromString never returns one of
     * its constants; the same holds for Culture, Defence, NationalGuard, Security, Environment and
     * Disasters.
     */
    public static final class Foreign {
        private Foreign() {
        }

        public enum Departments implements Price {
            EMBASSIES(250),
            CONSULATES(150),
            TRADE_MISSIONS(200),
            CULTURAL_EXCHANGE(100);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }
    }

    public static final class Health {
        private Health() {
        }

        public enum Departments implements Price {
            HOSPITALS(300),
            EMERGENCY(200),
            PHARMACY(150),
            EPIDEMIOLOGY(250);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }

        public enum Build {
            AMBULATORY,
            SOCIAL_CENTER,
            HOSPITAL
        }
    }

    public static final class Culture {
        private Culture() {
        }

        public enum Departments implements Price {
            MUSEUMS(150),
            THEATERS(150),
            MASS_MEDIA(200),
            HERITAGE(100);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }
    }

    public static final class Science {
        private Science() {
        }

        public enum Departments implements Price {
            FUNDAMENTAL_RESEARCH(400),
            APPLIED_RESEARCH(400),
            INNOVATIONS(250),
            SPACE_RESEARCH(150);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }

        public enum Build {
            LABORATORY,
            RESEARCH_UNIVERSITY,
            RESEARCH_CENTER
        }
    }

    public static final class Defence {
        private Defence() {
        }

        public enum Departments implements Price {
            LAND_FORCES(400),
            NAVY(350),
            AIR_FORCE(400),
            MILITARY_INTELLIGENCE(250);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }
    }

    /**
     * Three departments here, against four in most ministries and five in Sport, so code walking
     * departments has to use values() rather than a fixed count.
     */
    public static final class NationalGuard {
        private NationalGuard() {
        }

        public enum Departments implements Price {
            BORDER_GUARD(200),
            RESERVE(150),
            CIVIL_DEFENCE(150);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }
    }

    public static final class Police {
        private Police() {
        }

        public enum Departments implements Price {
            PATROL(150),
            CRIMINAL_INVESTIGATION(200),
            TRAFFIC_POLICE(100),
            SPECIAL_FORCES(250);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }

        public enum Build {
            CAR_FLEET,
            POLICE_DEPARTMENT,
            POLICE_ACADEMY
        }

        /**
         * Crimes counted by the police statistic.
         */
        public enum Statistic {
            MURDERS,
            ROBBERIES,
            THEFTS,
            FRAUDS
        }
    }

    public static final class Security {
        private Security() {
        }

        public enum Departments implements Price {
            COUNTERINTELLIGENCE(300),
            CRYPTOGRAPHY(200),
            ANTITERRORISM(250),
            CYBER_SECURITY(200);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }
    }

    public static final class Sport {
        private Sport() {
        }

        /**
         * The sports funded by the ministry. They double as the sport statistic's items.
         */
        public enum Departments implements Price {
            FOOTBALL(150),
            HOCKEY(150),
            SWIMMING(100),
            ATHLETICS(100),
            BOXING(100);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }

        public enum Build {
            RINK,
            SWIMMING_POOL,
            STADIUM
        }
    }

    public static final class Environment {
        private Environment() {
        }

        public enum Departments implements Price {
            WASTE_RECYCLING(150),
            WATER_PROTECTION(150),
            AIR_PROTECTION(150),
            FORESTRY(100);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }

        /**
         * Pollution figures of the environment statistic.
         */
        public enum Statistic {
            AIR_POLLUTION,
            WATER_POLLUTION,
            WASTE,
            DEFORESTATION
        }
    }

    /**
     * Disaster protection, shown as a second tab of the environment ministry.
     */
    public static final class Disasters {
        private Disasters() {
        }

        /**
         * One department per disaster. EventController picks a disaster by an index from 0 to 6,
         * so there must be seven of them.
         */
        public enum Departments implements Price {
            /**
             * All seven disasters share the price 100, so every disaster department costs the same
             * per level.
             */
            TSUNAMI(100),
            VOLCANIC_ERUPTIONS(100),
            RADIOACTIVE_INFECTION(100),
            EARTHQUAKES(100),
            DROUGHT(100),
            FLOODS(100),
            FOREST_FIRES(100);

            private final int price;

            Departments(int price) {
                this.price = price;
            }

            @Override
            public int getPrice() {
                return price;
            }
        }
    }

    /**
     * Housing has buildings only; it funds no departments.
     */
    public static final class HouseCommunal {
        private HouseCommunal() {
        }

        /**
         * Reached by name through buildFromString, whose array includes HouseCommunal.Build.
         */
        public enum Build {
            DISREPAIR_HOUSE,
            HOUSE,
            APARTMENT_HOUSE
        }
    }

    /**
     * The ministry building whose name() is type, searched through every ministry's Build enum;
     * null for any other name and for null.
     */
    public static Enum buildFromString(String type) {
        // A null name returns at once; equals would reject null anyway, so this check only skips
        // the scan.
        if (type == null) {
            return null;
        }
        // Scan order runs from Infrastructure to Police. The constant names are distinct across
        // these seven enums, so order matters only if a duplicate name is added; the earlier enum
        // would then win.
        Class<?>[] builds = {
                Infrastructure.Build.class,
                Education.Build.class,
                Health.Build.class,
                Science.Build.class,
                Sport.Build.class,
                HouseCommunal.Build.class,
                Police.Build.class
        };
        for (Class<?> build : builds) {
            // getEnumConstants gives the constants in declaration order. The raw Enum cast holds
            // because every class in the array is an enum.
            for (Object constant : build.getEnumConstants()) {
                if (((Enum) constant).name().equals(type)) {
                    return (Enum) constant;
                }
            }
        }
        // Department, statistic and unknown names all end here, since only Build enums are
        // scanned; for example "ROADS" yields null.
        return null;
    }

    /**
     * The department of the given ministry whose name() is department. Returns null for an
     * unknown name, for a null name and for HOUSE_COMMUNAL, which has no departments.
     */
    public static Price departmentFromString(Ministries ministry, String department) {
        // Both guards are needed. A switch on a null enum throws NullPointerException, and so does
        // Enum.valueOf with a null name, and neither is caught by the IllegalArgumentException
        // handler below.
        if (ministry == null || department == null) {
            return null;
        }
        try {
            switch (ministry) {
                case INFRASTRUCTURE:
                    // valueOf needs the exact, case-sensitive constant name: "roads" throws
                    // IllegalArgumentException, which the catch turns into null.
                    return Infrastructure.Departments.valueOf(department);
                case EDUCATION:
                    return Education.Departments.valueOf(department);
                case FOREIGN:
                    return Foreign.Departments.valueOf(department);
                case HEALTH:
                    return Health.Departments.valueOf(department);
                case CULTURE:
                    return Culture.Departments.valueOf(department);
                case SCIENCE:
                    return Science.Departments.valueOf(department);
                case DEFENCE:
                    return Defence.Departments.valueOf(department);
                case NATIONAL_GUARD:
                    return NationalGuard.Departments.valueOf(department);
                case POLICE:
                    return Police.Departments.valueOf(department);
                case SECURITY:
                    return Security.Departments.valueOf(department);
                case SPORT:
                    return Sport.Departments.valueOf(department);
                case ENVIRONMENT:
                    return Environment.Departments.valueOf(department);
                // DISASTERS resolves to its own enum even though its spending is shown with
                // ENVIRONMENT; the two keep separate department sets.
                case DISASTERS:
                    return Disasters.Departments.valueOf(department);
                // HOUSE_COMMUNAL lands here, as would any ministry added without its own case.
                default:
                    return null;
            }
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
            return null;
        }
    }
}
