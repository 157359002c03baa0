/*
 * Holds the single player country for the game: the state it keeps, how it is loaded from the
 * local database and rebuilt from defaults, the rules derived from it, and how its main row is
 * written back. getInstance loads the country row with id 1 and then one record or list per
 * subsystem (resources, buildings, population segments, army units, taxes, ministries,
 * statistics), all keyed by that country's id. If the row or a required record is missing,
 * restartCountry builds a fresh country from CountryConstants and the factories and saves each
 * part through its repository. The rest of the game reaches the country through the static
 * instance; the capacity, maintenance and bonus methods compute their results from the buildings,
 * units and segments held here. getUpdateString gives the SQL that saves the scalar fields of the
 * main row.
 */
package com.garvavo.modernagepremium.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DraftController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MilitaryResourcesController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.DesertionDialog;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.LastRestartType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.MilitaryBuildFactory;
import com.garvavo.modernagepremium.factories.MinistryBuildingFactory;
import com.garvavo.modernagepremium.factories.PopulationFactory;
import com.garvavo.modernagepremium.interfaces.DatabaseRepository;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.repository.ArmyBuildingRepository;
import com.garvavo.modernagepremium.repository.ArmyUnitRepository;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.DomesticBuildingRepository;
import com.garvavo.modernagepremium.repository.DomesticResourcesRepository;
import com.garvavo.modernagepremium.repository.FossilBuildingRepository;
import com.garvavo.modernagepremium.repository.FossilResourcesRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.MilitaryResourcesRepository;
import com.garvavo.modernagepremium.repository.MinistriesRepository;
import com.garvavo.modernagepremium.repository.MinistryBuildingRepository;
import com.garvavo.modernagepremium.repository.MinistryStatisticRepository;
import com.garvavo.modernagepremium.repository.NuclearProgramRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.repository.PopulationSegmentRepository;
import com.garvavo.modernagepremium.repository.TaxesRepository;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.utils.CountryPotentialCalculator;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

public class PlayerCountry extends BaseCountry implements Savable {

    /**
     * The shared country; it stays null until the first getInstance call and again after
     * dropPlayerCountry, which forces the next getInstance to reload from the database.
     */
    private static PlayerCountry ourInstance;

    /**
     * Starts as a name key and is replaced by CountryConstants.names for the country id, both on
     * load and on restart, so it follows the chosen country rather than the player's custom name.
     */
    private String name = "country_name_kievrus";
    /**
     * Player-chosen names. The empty string means none has been chosen, which is what
     * isCapitalName and isCountryName test. They must not be null when getUpdateString runs,
     * because it calls replace on them.
     */
    private String capitalName = "";
    private String countryName = "";

    private Statistics ministryStatistics;

    public Statistics getMinistryStatistics() {
        return ministryStatistics;
    }

    public void setMinistryStatistics(Statistics ministryStatistics) {
        this.ministryStatistics = ministryStatistics;
    }

    protected List<PopulationSegment> populationSegments;
    protected List<ArmyBuilding> armyBuildings;
    protected List<FossilBuilding> fossilBuildings;
    protected List<DomesticBuilding> domesticBuildings;
    private List<MinistryBuilding> ministryBuildings;

    /**
     * Set to -0.02 on restart and written as a %f number by getUpdateString. It is a boxed Double,
     * so it stays null until it is set or loaded.
     */
    private Double populationGrowth;
    private int meetingsCooldown;

    /**
     * Warning counters persisted with the row; restartCountry starts food and rating at 1 and
     * taxes at 0.
     */
    private int warnedFood;
    private int warnedTaxes;
    private int warnedRating;

    /**
     * Starts at 365 on restart; this file only stores and saves it.
     */
    private int nuclearProgramDaysLeft;
    private Taxes taxes;
    private Ministries ministries;

    /**
     * Days left in the prepaid army maintenance period. updateMaintenanceArmy resets it to 180,
     * and payMaintenanceArmy only takes payment once it has reached zero or below.
     */
    private int maintenanceDaysLeftArmy;
    /**
     * Gold owed for the current maintenance period. updateMaintenanceArmy recomputes it from every
     * unit, and updateAddMaintenanceArmy adds to it for newly added units.
     */
    private BigDecimal maintenanceGoldCost = BigDecimal.ZERO;
    /**
     * Cached display text for maintenanceDaysLeftArmy. It has to be refreshed through
     * updateMaintenanceText whenever the day count changes, and getInstance does that on load.
     */
    private String maintenanceDateText = "";

    /**
     * Tested by isRestartType. A fresh country gets FIX_ARTISANS_POWER_PLANT, which switches
     * getArtisansBonus to a population-based artisan count for production.
     */
    private LastRestartType lastRestart;

    /**
     * Premium currency; a new country starts with 600. Setting GEMS through setResourcesByType
     * also saves the row and refreshes the gem display.
     */
    private int gems;

    private BigResearchType currentResearch;

    private int experience;

    /**
     * Lazily loads the country on the first call and returns the same object after that. Every
     * call after the first returns at once, with no reload or check. The loaded country has its
     * custom names normalized, its maintenance text rebuilt, and every subsystem attached. A
     * failed load falls through to a full restart for GameEngineController.playerCountryId. In
     * both cases crash-report keys describing the country are set last.
     */
    public static PlayerCountry getInstance() {
        if (ourInstance == null) {
            DatabaseRepository storage;

            Context context = GameEngineController.getContext();

            boolean errorWhileLoading = false;

            // The main row is always looked up with id 1, the same id that getUpdateString writes
            // to, whatever country the player picked.
            storage = new PlayerCountryRepository();
            ourInstance = (PlayerCountry) storage.findById(1);

            if (ourInstance != null) {
                KievanLog.log("PlayerCountry -> getInstance() -> ourInstance != null, loading data...");

                // The country id doubles as an index into CountryConstants.names, so a stored id
                // outside that array would throw here.
                ourInstance.name = CountryConstants.names[ourInstance.getId()];

                // Rows saved before these columns existed, or with NULL in them, would give null
                // names. Turning them into "" keeps isCapitalName, isCountryName and
                // getUpdateString working.
                if (ourInstance.capitalName == null)
                    ourInstance.capitalName = "";
                if (ourInstance.countryName == null)
                    ourInstance.countryName = "";

                // The day count comes from the database, but the text field does not, so it is
                // rebuilt here before any screen reads it.
                ourInstance.updateMaintenanceText();

                // Each of the following records is fetched by the country id. A null result sets
                // errorWhileLoading, and that later discards everything loaded so far and restarts
                // the country.
                DatabaseRepository localSQLStorage = new MainResourcesRepository();
                MainResources MRes = (MainResources)localSQLStorage.findById(ourInstance.id);

                if (MRes != null)
                    ourInstance.setMainResources(MRes);
                else
                    errorWhileLoading = true;

                localSQLStorage = new MilitaryResourcesRepository();
                MilitaryResources MRes2 = (MilitaryResources)localSQLStorage.findById(ourInstance.id);

                if (MRes2 != null)
                    ourInstance.setMilitaryResources(MRes2);
                else
                    errorWhileLoading = true;

                localSQLStorage = new FossilResourcesRepository();
                FossilResources MRes3 = (FossilResources)localSQLStorage.findById(ourInstance.id);

                if (MRes3 != null)
                    ourInstance.setFossilResources(MRes3);
                else
                    errorWhileLoading = true;

                localSQLStorage = new DomesticResourcesRepository();
                DomesticResources MRes4 = (DomesticResources)localSQLStorage.findById(ourInstance.id);

                if (MRes4 != null)
                    ourInstance.setDomesticResources(MRes4);
                else
                    errorWhileLoading = true;

                localSQLStorage = new NuclearProgramRepository();
                NuclearProgram MRes5 = (NuclearProgram)localSQLStorage.findById(ourInstance.id);

                if (MRes5 != null)
                    ourInstance.setNuclearProgram(MRes5);
                else
                    errorWhileLoading = true;

                localSQLStorage = new ArmyBuildingRepository();
                List<ArmyBuilding> aBuilldings = (List<ArmyBuilding>)localSQLStorage.listAll("COUNTRY_ID", ourInstance.id);

                if (aBuilldings != null)
                    ourInstance.setArmyBuildings(aBuilldings);
                else
                    errorWhileLoading = true;

                localSQLStorage = new FossilBuildingRepository();
                List<FossilBuilding> fBuilldings = (List<FossilBuilding>)localSQLStorage.listAll("COUNTRY_ID", ourInstance.id);

                if (fBuilldings != null)
                    ourInstance.setFossilBuildings(fBuilldings);
                else
                    errorWhileLoading = true;

                localSQLStorage = new DomesticBuildingRepository();
                List<DomesticBuilding> dBuilldings = (List<DomesticBuilding>)localSQLStorage.listAll("COUNTRY_ID", ourInstance.id);

                if (dBuilldings != null)
                    ourInstance.setDomesticBuildings(dBuilldings);
                else
                    errorWhileLoading = true;

                // A null result here only leaves ministryBuildings unset; it does not mark the
                // load as failed.
                localSQLStorage = new MinistryBuildingRepository();
                List<MinistryBuilding> minBuildings = (List<MinistryBuilding>)localSQLStorage.listAll("COUNTRY_ID", ourInstance.id);

                if (minBuildings != null)
                    ourInstance.setMinistryBuildings(minBuildings);

                localSQLStorage = new PopulationSegmentRepository();
                List<PopulationSegment> pSegments = (List<PopulationSegment>)localSQLStorage.listAll("COUNTRY_ID", ourInstance.id);

                if (pSegments != null)
                    ourInstance.setPopulationSegments(pSegments);
                else
                    errorWhileLoading = true;

                // An empty unit list counts as a failed load as well as a null one, because
                // maintenance and capacity code expect a unit entry for each type.
                localSQLStorage = new ArmyUnitRepository();
                List<ArmyUnit> uArmy = (List<ArmyUnit>)localSQLStorage.listAll("COUNTRY_ID", ourInstance.id);

                if (uArmy != null && uArmy.size() != 0)
                    ourInstance.setArmyUnits(uArmy);
                else
                    errorWhileLoading = true;

                // Taxes are loaded without a country id, so only one taxes record is expected.
                TaxesRepository localSQLStorage2 = new TaxesRepository();
                Taxes taxes = localSQLStorage2.load();

                if (taxes != null)
                    ourInstance.setTaxes(taxes);
                else
                    errorWhileLoading = true;

                // Missing ministries or statistics are regenerated from MinistriesController and
                // saved at once, instead of forcing a full restart.
                MinistriesRepository ministriesRepository = new MinistriesRepository();
                Ministries ministries = ministriesRepository.loadAll();

                if (ministries != null) {
                    ourInstance.setMinistries(ministries);
                } else {
                    ourInstance.setMinistries(MinistriesController.getPlayerCountryMinistries(String.valueOf(ourInstance.id)));
                    ministriesRepository.saveAll(ourInstance.getMinistries());
                }

                storage = new MinistryStatisticRepository();
                MinistryStatisticRepository minStatRepository = (MinistryStatisticRepository) storage;
                Statistics minStats = minStatRepository.loadAll();

                if (minStats != null) {
                    ourInstance.setMinistryStatistics(minStats);
                } else {
                    ourInstance.setMinistryStatistics(MinistriesController.getPlayerStatistics());
                    minStatRepository.saveAll(ourInstance.getMinistryStatistics(), 1, 0);
                }

            }

            // A full restart is needed either when there is no saved row, for example on first
            // launch, or when any required sub-record is missing.
            if (ourInstance == null || errorWhileLoading) {
                KievanLog.log("PlayerCountry -> getInstance() -> ourInstance == "
                        + (ourInstance == null ? "null" : "not null")
                        + ", errorWhileLoading = " + errorWhileLoading + " init new data");

                // The new instance must be assigned to ourInstance before restartCountry runs,
                // because that method fills ourInstance directly.
                ourInstance = new PlayerCountry();
                ourInstance.restartCountry(GameEngineController.playerCountryId);

                // Saves the new main row so the next launch finds it, then issues an update
                // through whichever repository storage last referred to.
                new PlayerCountryRepository().save(ourInstance);
                storage.update(ourInstance);
            }

            // Runs on every first load, whether the data was loaded or rebuilt, so the calendar
            // view shows the current date before any screen asks for the country.
            UpdatesListener.updateCalendarView(CalendarController.getInstance().getCurrentDateString());
            // Attaches the country's name, custom names, locale, sea access, population, gems,
            // rating, experience, area and votes as Crashlytics custom keys, so crash reports
            // carry the state of the game. These calls need mainResources and area to be non-null.
            Crashlytics.setString("\u0421\u0442\u0440\u0430\u043d\u0430 \u0438\u0433\u0440\u043e\u043a\u0430", ourInstance.getName());
            Crashlytics.setString("\u0418\u043c\u0435\u043d\u0430 \u0441\u0442\u0440\u0430\u043d\u044b/\u0441\u0442\u043e\u043b\u0438\u0446\u044b", ourInstance.getCountryName() + "/" + ourInstance.getCapitalName());
            Crashlytics.setString("\u041b\u043e\u043a\u0430\u043b\u0438\u0437\u0430\u0446\u0438\u044f", context.getString(R.string.curent_locale));
            Crashlytics.setBool("\u0414\u043e\u0441\u0442\u0443\u043f \u043a \u043c\u043e\u0440\u044e", ourInstance.isSeaAccess());
            Crashlytics.setString("\u041d\u0430\u0441\u0435\u043b\u0435\u043d\u0438\u0435 \u0441\u0442\u0440\u0430\u043d\u044b", ourInstance.getMainResources().getPopulation().toString());
            Crashlytics.setInt("\u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b\u043e\u0432", ourInstance.getGems());
            Crashlytics.setDouble("\u0420\u0435\u0439\u0442\u0438\u043d\u0433 \u043f\u0440\u0430\u0432\u0438\u0442\u0435\u043b\u044f", ourInstance.getMainResources().getRating());
            Crashlytics.setInt("\u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u043e\u043f\u044b\u0442\u0430", ourInstance.getExperience());
            Crashlytics.setString("\u041f\u043b\u043e\u0449\u0430\u0434\u044c \u0441\u0442\u0440\u0430\u043d\u044b", ourInstance.getArea().toString());
            Crashlytics.setInt("\u0413\u043e\u043b\u043e\u0441\u0430 \u043d\u0430 \u0441\u043e\u0431\u0440\u0430\u043d\u0438\u0438", ourInstance.getVotes());
        }

        return ourInstance;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public List<PopulationSegment> getPopulationSegments() {
        return populationSegments;
    }

    public void setPopulationSegments(List<PopulationSegment> populationSegments) {
        this.populationSegments = populationSegments;
    }

    public List<ArmyBuilding> getArmyBuildings() {
        return armyBuildings;
    }

    public void setArmyBuildings(List<ArmyBuilding> armyBuildings) {
        this.armyBuildings = armyBuildings;
    }

    public Double getPopulationGrowth() {
        return populationGrowth;
    }

    public void setPopulationGrowth(Double populationGrowth) {
        this.populationGrowth = populationGrowth;
    }

    public int getMeetingsCooldown() {
        return meetingsCooldown;
    }

    public void setMeetingsCooldown(int meetingsCooldown) {
        this.meetingsCooldown = meetingsCooldown;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getWarnedFood() {
        return warnedFood;
    }

    public void setWarnedFood(int warnedFood) {
        this.warnedFood = warnedFood;
    }

    public int getWarnedTaxes() {
        return warnedTaxes;
    }

    public void setWarnedTaxes(int warnedTaxes) {
        this.warnedTaxes = warnedTaxes;
    }

    public int getWarnedRating() {
        return warnedRating;
    }

    public void setWarnedRating(int warnedRating) {
        this.warnedRating = warnedRating;
    }

    public int getNuclearProgramDaysLeft() {
        return nuclearProgramDaysLeft;
    }

    public void setNuclearProgramDaysLeft(int nuclearProgramDaysLeft) {
        this.nuclearProgramDaysLeft = nuclearProgramDaysLeft;
    }

    public Taxes getTaxes() {
        return taxes;
    }

    public void setTaxes(Taxes taxes) {
        this.taxes = taxes;
    }

    public Ministries getMinistries() {
        return ministries;
    }

    public void setMinistries(Ministries ministries) {
        this.ministries = ministries;
    }

    public int getMaintenanceDaysLeftArmy() {
        return maintenanceDaysLeftArmy;
    }

    public void setMaintenanceDaysLeftArmy(int maintenanceDaysLeftArmy) {
        this.maintenanceDaysLeftArmy = maintenanceDaysLeftArmy;
    }

    public BigDecimal getMaintenanceGoldCost() {
        return maintenanceGoldCost;
    }

    public void setMaintenanceGoldCost(BigDecimal maintenanceGoldCost) {
        this.maintenanceGoldCost = maintenanceGoldCost;
    }

    public LastRestartType getLastRestart() {
        return lastRestart;
    }

    public void setLastRestart(LastRestartType lastRestart) {
        this.lastRestart = lastRestart;
    }

    public int getGems() {
        return gems;
    }

    public void setGems(int i) {
        gems = i;
    }

    public BigResearchType getCurrentResearch() {
        return currentResearch;
    }

    public void setCurrentResearch(BigResearchType currentResearch) {
        this.currentResearch = currentResearch;
    }

    public List<FossilBuilding> getFossilBuildings() {
        return fossilBuildings;
    }

    public void setFossilBuildings(List<FossilBuilding> fossilBuildings) {
        this.fossilBuildings = fossilBuildings;
    }

    public List<DomesticBuilding> getDomesticBuildings() {
        return domesticBuildings;
    }

    public void setDomesticBuildings(List<DomesticBuilding> domesticBuildings) {
        this.domesticBuildings = domesticBuildings;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int i) {
        experience = i;
    }

    /**
     * Adds to the stored experience without persisting it. setResourcesByType with EXPERIENCE is
     * the path that also saves the row.
     */
    public void increaseExperience(int i) {
        experience += i;
    }

    public boolean isRestartType(LastRestartType lastRestartType) {
        switch (lastRestartType) {
            case UNKNOWN:
                if (this.lastRestart == LastRestartType.UNKNOWN) return true;
            case FIX_TAXES:
                if (this.lastRestart == LastRestartType.FIX_TAXES) return true;
            case FIX_TAXES_NDS:
                if (this.lastRestart == LastRestartType.FIX_TAXES_NDS) return true;
            case FIX_CHANGE_POWER_PLANT:
                if (this.lastRestart == LastRestartType.FIX_CHANGE_POWER_PLANT) return true;
            case FIX_ARTISANS_POWER_PLANT:
                if (this.lastRestart == LastRestartType.FIX_ARTISANS_POWER_PLANT) return true;

        }

        return false;
    }

    /**
     * Starts a new 180-day maintenance period and prices the whole army for it. The day count is
     * set before the loop on purpose: getArmyUnitMaintenanceCost multiplies by the current days
     * left, so the order gives the full-period cost. For example, 100 units at 0.5 gold per day
     * come to 0.5 × 180 × 100 = 9000 gold.
     */
    public void updateMaintenanceArmy() {
        setMaintenanceDaysLeftArmy(180);

        BigDecimal maintenance = new BigDecimal(0);
        for (int i = getArmyUnits().size()-1; i >= 0; i--)
        {
            ArmyUnit unit = getArmyUnits().get(i);
            maintenance = maintenance.add(getArmyUnitMaintenanceCost(unit.getType(), new BigDecimal(unit.getAmount())));
        }

        setMaintenanceGoldCost(maintenance);
        updateMaintenanceText();
    }

    /**
     * Formats the remaining days through CalendarController. Call it after any change to
     * maintenanceDaysLeftArmy, or the shown date goes stale.
     */
    public void updateMaintenanceText() {
        maintenanceDateText = CalendarController.getInstance().getFormatTime(maintenanceDaysLeftArmy);
    }

    /**
     * Cost = daily cost of the unit type × days left in the current period × mul, where mul is the
     * number of units. With 60 days left, 0.5 gold per day and 10 units, the result is 300. With 0
     * days left it is always 0.
     */
    public BigDecimal getArmyUnitMaintenanceCost(ArmyUnitType type, BigDecimal mul) {
        double maintenance = ArmyUnitFactory.getMaintenanceCost(type); //1 day cost gold
        maintenance *= getMaintenanceDaysLeftArmy();
        return BigDecimal.valueOf(maintenance).multiply(mul);
    }

    /**
     * Charges newly added units only for the days left in the current period, and only while that
     * period is running. When the period has ended, updateMaintenanceArmy reprices the whole army
     * on payment, so nothing is added here.
     */
    public void updateAddMaintenanceArmy(ArmyUnitType type, BigDecimal mul) {
        if (getMaintenanceDaysLeftArmy() > 0) {
            BigDecimal maintenance = getArmyUnitMaintenanceCost(type, mul);
            setMaintenanceGoldCost(getMaintenanceGoldCost().add(maintenance));
        }
    }

    /**
     * Does nothing while days remain. Once the period is over, it asks GemsInstantController to
     * cover the owed gold. Only after that purchase succeeds does the callback start a new period,
     * save the row, refresh the army and main screens and close the desertion dialog.
     */
    public void payMaintenanceArmy() {
        if (getMaintenanceDaysLeftArmy() <= 0) {

            // A cost list that holds only the gold owed.
            ResourceCostAdapter cost = new ResourceCostAdapter(1);
            cost.addResource(OtherResourceType.GOLD, maintenanceGoldCost);

            GemsInstantController.getInstance().buyResourceOnGems(cost, () -> {
                updateMaintenanceArmy();
                new PlayerCountryRepository().update(ourInstance);

                UpdatesListener.update(ArmyUnitUpdated.class);
                UpdatesListener.updateFrag(MainActivity.class);
                UpdatesListener.close(DesertionDialog.class);
            });
        }
    }

    /**
     * The nuclear program counts toward the result only when hasNucleus is true; otherwise null is
     * passed in its place. Both potential methods delegate to CountryPotentialCalculator with this
     * country's id.
     */
    public BigInteger getMilitaryPotential(boolean hasNucleus, BanditType bandit) {
        CountryPotentialCalculator countryPotentialCalculator = new CountryPotentialCalculator();
        return countryPotentialCalculator.getMilitaryPotential(armyUnits, hasNucleus ? nuclearProgram : null, true, id, bandit);
    }

    /**
     * Unlike getMilitaryPotential, this also passes the army buildings and always includes the
     * nuclear program.
     */
    public BigInteger getMilitaryTotalPotential() {
        CountryPotentialCalculator countryPotentialCalculator = new CountryPotentialCalculator();
        return countryPotentialCalculator.getMilitaryTotalPotential(armyUnits, armyBuildings, nuclearProgram, true, id);
    }

    /**
     * Scans from the end of the list and returns the first segment whose type matches. It returns
     * null when none matches, and callers such as getArtisansBonus and setResourcesByType use the
     * result without a null check, so those segment types must exist.
     */
    public PopulationSegment getSegmentByType(PopulationSegmentType type) {

        for (int i = populationSegments.size()-1; i >= 0; i--)
        {
            PopulationSegment segment = populationSegments.get(i);
            if (segment.getType().equals(type))
                return segment;
        }

        return null;
    }

    /**
     * Scales the artisan count to a bonus between 0 and 1: the count divided by 20,000,000 at 4
     * decimals, capped at 1. For example, 5,000,000 artisans give 0.25, and 30,000,000 give 1.5,
     * which is capped to 1.
     */
    public BigDecimal getArtisansBonus(boolean production) {

        BigDecimal artisans = getSegmentByType(PopulationSegmentType.ARTISANS).getCount();

        // For production, on a country restarted with FIX_ARTISANS_POWER_PLANT, the live segment
        // is ignored and 30% of the country's base population from CountryConstants is used
        // instead, rounded to a whole number. A base of 10,000,000 gives 3,000,000 artisans and a
        // bonus of 0.15.
        if (production && PlayerCountry.getInstance().isRestartType(LastRestartType.FIX_ARTISANS_POWER_PLANT)) {
            artisans = new BigDecimal(CountryConstants.populations[getInstance().getId()] * 0.3).setScale(0, RoundingMode.HALF_EVEN);
        }

        artisans = artisans.divide(new BigDecimal("20000000"), 4, RoundingMode.HALF_DOWN);
        // Goes through double, so the result no longer has the fixed scale of 4 from the division
        // above.
        artisans = BigDecimal.valueOf(artisans.doubleValue());

        if (artisans.compareTo(BigDecimal.ONE) > 0)
            artisans = BigDecimal.ONE;

        return artisans;
    }

    /**
     * Same reverse scan as getSegmentByType; it returns null when the type is missing.
     */
    public DomesticBuilding getDomesticBuildingByType(DomesticBuildingType type) {

        for (int i = domesticBuildings.size()-1; i >= 0; i--)
        {
            DomesticBuilding building = domesticBuildings.get(i);
            if (building.getType().equals(type))
                return building;
        }

        return null;
    }

    /**
     * Returns null when the type is missing. The forge and unit-capacity methods below dereference
     * the result directly, so every building type they use must be in armyBuildings.
     */
    public ArmyBuilding getArmyBuildingByType(ArmyBuildType type) {

        for (int i = armyBuildings.size()-1; i >= 0; i--)
        {
            ArmyBuilding building = armyBuildings.get(i);
            if (building.getType().equals(type))
                return building;
        }

        return null;
    }

    /**
     * Takes any Enum, because ministry buildings use their own type enums. It scans forward and
     * needs ministryBuildings to have been set.
     */
    public MinistryBuilding getMinistryBuildingByType(Enum type) {

        for (MinistryBuilding building : ministryBuildings)
            if (building.getType().equals(type))
                return building;

        return null;
    }

    public List<MinistryBuilding> getMinistryBuildings() {
        return ministryBuildings;
    }

    public void setMinistryBuildings(List<MinistryBuilding> ministryBuildings) {
        this.ministryBuildings = ministryBuildings;
    }

    /**
     * Forges are capped at 99 in total, counting built and queued ones. With 40 built and 5
     * queued, 99 − 40 − 5 = 54 more may be ordered. The result never goes below 0.
     */
    public int getMaxAvailableForgesAmount() {

        int inQueueAmount = Math.abs(GameEngineController.getInstance().getArmyBuildingController().getQueueSize(ArmyBuildType.FORGE).intValue());
        // Math.abs above guards against a negative queue size being returned.
        int maxAvailableFromTerritory = (99 - getArmyBuildingByType(ArmyBuildType.FORGE).getAmount()) - inQueueAmount;

        if (maxAvailableFromTerritory < 0)
            maxAvailableFromTerritory = 0;

        return maxAvailableFromTerritory;
    }

    /**
     * The drill speed rises by 1% for each forge above the country's starting forge count from
     * CountryConstants, and falls by 1% for each forge below it. With 15 forges against a base of
     * 5, the coefficient is about 1.10. The value is built from a double, so it carries binary
     * rounding digits.
     */
    public BigDecimal getDrillUnitSpeedCoeff() {

        PlayerCountry pC = PlayerCountry.getInstance();
        BigDecimal coeff = BigDecimal.ONE;
        int forgeAmount = getArmyBuildingByType(ArmyBuildType.FORGE).getAmount() - CountryConstants.militaryBuildings[pC.getId()][3];

        if (forgeAmount != 0)
        coeff = coeff.add(new BigDecimal(0.01 * forgeAmount));

        KievanLog.log("getDrillUnitSpeedCoeff: " + coeff);

        return coeff;
    }


    /**
     * Each unit type draws on one building type, and each building gives room for 100 units. What
     * is left is that capacity minus the units already trained and the units still queued in
     * DraftController. With 3 workshops, 120 archers and 30 queued, archers have 300 − 120 − 30 =
     * 150 places. If safe is false, a result of zero or below becomes 0; if safe is true, a
     * negative value is returned as is, which shows the overrun.
     */
    public BigInteger getArmyUnitMaxAllowedByType(ArmyUnitType type, boolean safe) {

        DraftController draftController = GameEngineController.getInstance().getDraftController();

        switch (type) {
            case ARCHER:
                BigInteger arcCountMax = new BigDecimal(String.valueOf(getArmyBuildingByType(ArmyBuildType.WORKSHOP).getAmount() * 100)).setScale(0, RoundingMode.DOWN).toBigInteger();
                BigInteger arcCount = new BigDecimal(getArmyUnitByType(ArmyUnitType.ARCHER).getAmount()).setScale(0, RoundingMode.DOWN).toBigInteger();

                BigInteger qArcCount = draftController.getArmyUnitsInQueue(ArmyUnitType.ARCHER);

                BigInteger res = arcCountMax.subtract(arcCount).subtract(qArcCount);

                if (res.compareTo(BigInteger.ZERO) <= 0 && !safe)
                    res = BigInteger.ZERO;

                return res;
            case SPEARMAN:
                BigInteger spearCountMax = new BigDecimal(String.valueOf(getArmyBuildingByType(ArmyBuildType.STABLE).getAmount() * 100)).setScale(0, RoundingMode.DOWN).toBigInteger();
                BigInteger spearCount = new BigDecimal(getArmyUnitByType(ArmyUnitType.SPEARMAN).getAmount()).setScale(0, RoundingMode.DOWN).toBigInteger();

                BigInteger qSpearCount = draftController.getArmyUnitsInQueue(ArmyUnitType.SPEARMAN);

                BigInteger res2 = spearCountMax.subtract(spearCount).subtract(qSpearCount);

                if (res2.compareTo(BigInteger.ZERO) <= 0 && !safe)
                    res2 = BigInteger.ZERO;

                return res2;
            case SWORDSMAN:
                BigInteger swordCountMax = new BigDecimal(String.valueOf(getArmyBuildingByType(ArmyBuildType.BARRACKS).getAmount() * 100)).setScale(0, RoundingMode.DOWN).toBigInteger();
                BigInteger swordCount = new BigDecimal(getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount()).setScale(0, RoundingMode.DOWN).toBigInteger();

                BigInteger qSwordCount = draftController.getArmyUnitsInQueue(ArmyUnitType.SWORDSMAN);

                BigInteger res3 = swordCountMax.subtract(swordCount).subtract(qSwordCount);

                if (res3.compareTo(BigInteger.ZERO) <= 0 && !safe)
                    res3 = BigInteger.ZERO;

                return res3;
            case HORSEMAN:
                BigInteger horseCountMax = new BigDecimal(String.valueOf(getArmyBuildingByType(ArmyBuildType.AERODROME).getAmount() * 100)).setScale(0, RoundingMode.DOWN).toBigInteger();
                BigInteger horseCount = new BigDecimal(getArmyUnitByType(ArmyUnitType.HORSEMAN).getAmount()).setScale(0, RoundingMode.DOWN).toBigInteger();

                BigInteger qHorseCount = draftController.getArmyUnitsInQueue(ArmyUnitType.HORSEMAN);

                BigInteger res4 = horseCountMax.subtract(horseCount).subtract(qHorseCount);

                if (res4.compareTo(BigInteger.ZERO) <= 0 && !safe)
                    res4 = BigInteger.ZERO;

                return res4;
            // Siege weapons and warships share the shipyard capacity, so both types, trained and
            // queued, are subtracted from one pool. With 2 shipyards (200), 50 warships, 10 queued
            // warships and 40 siege weapons, 100 places are left for either type.
            case SIEGE_WEAPON:
            case WARSHIP:
                BigInteger warCountMax = new BigDecimal(String.valueOf(getArmyBuildingByType(ArmyBuildType.SHIPYARD).getAmount() * 100)).setScale(0, RoundingMode.DOWN).toBigInteger();
                BigInteger warCount = new BigDecimal(getArmyUnitByType(ArmyUnitType.WARSHIP).getAmount()).setScale(0, RoundingMode.DOWN).toBigInteger();

                BigInteger qWarCount = draftController.getArmyUnitsInQueue(ArmyUnitType.WARSHIP);

                BigInteger oWarCount = new BigDecimal(getArmyUnitByType(ArmyUnitType.SIEGE_WEAPON).getAmount()).setScale(0, RoundingMode.DOWN).toBigInteger();

                BigInteger qOWarCount = draftController.getArmyUnitsInQueue(ArmyUnitType.SIEGE_WEAPON);

                BigInteger res5 = warCountMax.subtract(warCount).subtract(qWarCount).subtract(oWarCount).subtract(qOWarCount);

                if (res5.compareTo(BigInteger.ZERO) <= 0 && !safe)
                    res5 = BigInteger.ZERO;

                return res5;
            // Unit types without a capacity rule allow nothing.
            default:
                return BigInteger.ZERO;
        }
    }

    /**
     * Forward scan; it returns null when the type is missing.
     */
    public FossilBuilding getFossilBuildingByType(FossilBuildingType type) {

        for (FossilBuilding building : fossilBuildings)
            if (building.getType().equals(type))
                return building;

        return null;
    }

    /**
     * Reads from the shared instance's military resources and truncates toward zero, so 12.75
     * swords count as 12. Any type not listed returns 0.
     */
    public BigInteger getMilitaryResourcesAmountByType(MilitaryBuildingType type) {

        BigInteger amount = BigInteger.ZERO;
        MilitaryResources militaryResources = getInstance().getMilitaryResources();

        switch (type) {
            case SWORD:
                amount = militaryResources.getSwords().toBigInteger();
                break;
            case SPEAR:
                amount = militaryResources.getSpears().toBigInteger();
                break;
            case BOW:
                amount = militaryResources.getBows().toBigInteger();
                break;
            case SHIP:
                amount = militaryResources.getShips().toBigInteger();
                break;
            case HELMET:
                amount = militaryResources.getHelmets().toBigInteger();
                break;
            case SHIELD:
                amount = militaryResources.getShields().toBigInteger();
                break;
        }

        return amount;
    }

    /**
     * Population segment names, experience and gems are held here; every other resource name is
     * handled by BaseCountry.
     */
    @Override
    public BigDecimal getResourcesByType(String name) {

        IndustryType indType = IndustryType.getInd(name);
        switch (indType) {
            case POPULATION:
                return getSegmentByType(IndustryType.getPopulation(name)).getCount();
            case EXPERIENCE:
                return new BigDecimal(getExperience());
            case GEMS:
                return new BigDecimal(getGems());
            default:
                return super.getResourcesByType(name);
        }
    }

    /**
     * Writes a resource value by name and persists the change at once for the types handled here.
     * Other names are passed on to BaseCountry.
     */
    @Override
    public void setResourcesByType(String name, BigDecimal amount) {

        IndustryType indType = IndustryType.getInd(name);
        DatabaseRepository storage;
        switch (indType) {
            case POPULATION:
                // Artisans and peasants are never set below 1. All segment counts are rounded to
                // whole people.
                amount = name.equals("ARTISANS") || name.equals("PEASANTS") ? amount.max(BigDecimal.ONE) : amount;
                amount = amount.setScale(0, RoundingMode.HALF_EVEN);

                // The old count is read before the segment is overwritten. The difference, old
                // minus new, is passed to decResourcesByType for the overall POPULATION resource.
                // Going from 1000 to 800 passes 200.
                BigDecimal resAmount = getResourcesByType(name);
                resAmount = resAmount.subtract(amount);

                decResourcesByType(OtherResourceType.POPULATION, resAmount);

                PopulationSegment segment = getSegmentByType(IndustryType.getPopulation(name));
                segment.setCount(amount);

                storage = new PopulationSegmentRepository();
                storage.update(segment);
                break;
            case EXPERIENCE:
                setExperience(amount.intValue());
                storage = new PlayerCountryRepository();
                storage.update(this);
                break;
            // The gem display is refreshed through the game context, which has to be a
            // BaseActivity at this point, or the cast fails.
            case GEMS:
                setGems(amount.intValue());
                storage = new PlayerCountryRepository();
                storage.update(this);

                ((BaseActivity) GameEngineController.getContext()).updateGemsUI();
                break;
            default:
                super.setResourcesByType(name, amount);
                break;
        }
    }

    /**
     * Called once per production step for a military building type. Each call adds the production
     * bonus divided by the item's build time to the stock, at 4 decimals rounded down. With a
     * bonus of 0.5 and a build time of 10, each call adds 0.05.
     */
    public void addMilitaryResource(MilitaryBuildingType type) {

        MilitaryResources militaryResources = getInstance().getMilitaryResources();
        BigDecimal mil = MilitaryResourcesController.getInstance().getMilitaryBonusResourceProduction();
        switch (type) {
            case SWORD:
                militaryResources.setSwords(militaryResources.getSwords().add(applyBuildingSpeed(type, mil)));
                break;
            case SPEAR:
                militaryResources.setSpears(militaryResources.getSpears().add(applyBuildingSpeed(type, mil)));
                break;
            case BOW:
                militaryResources.setBows(militaryResources.getBows().add(applyBuildingSpeed(type, mil)));
                break;
            case SHIP:
                militaryResources.setShips(militaryResources.getShips().add(applyBuildingSpeed(type, mil)));
                break;
            case HELMET:
                militaryResources.setHelmets(militaryResources.getHelmets().add(applyBuildingSpeed(type, mil)));
                break;
            case SHIELD:
                militaryResources.setShields(militaryResources.getShields().add(applyBuildingSpeed(type, mil)));
                break;
        }

        // Reports progress to the PRODUCE mission using 1 plus the bonus over the build time. With
        // the numbers above, that is 1.5 / 10 = 0.15.
        MissionsController.getInstance().updateMission(MissionType.PRODUCE, type.toString(), applyBuildingSpeed(type, BigDecimal.ONE.add(mil)).doubleValue());

    }

    /**
     * Rounds down at 4 decimals, so a very small bonus or a very long build time can give 0.
     */
    private BigDecimal applyBuildingSpeed(MilitaryBuildingType type, BigDecimal mil) {
        return mil.divide(new BigDecimal(MilitaryBuildFactory.costBuild(type).getTime()), 4, RoundingMode.DOWN);
    }

    /**
     * Total number of units across all types, summed from each unit's amount.
     */
    @Override
    public BigDecimal getArmyCount() {
        BigDecimal count = BigDecimal.ZERO;
        for (int i = armyUnits.size()-1; i >= 0; i--)
            count = count.add(new BigDecimal(armyUnits.get(i).getAmount()));

        return count;
    }

    /**
     * Rebuilds the whole country for the given id and saves every part of it. It works directly on
     * ourInstance and on the matching unqualified fields, so it must be called on the shared
     * instance after that instance has been assigned, as getInstance does.
     */
    public void restartCountry(int IDCountry) {

        SharedPreferences shared = GameEngineController.getShared();

        UserSettingsController.init();

        // Sets the tutorial step. Step 1 starts the tutorial only on a first country selection
        // with the tutorial setting on. Otherwise step 0 is used, and the first-selection path
        // without the tutorial also starts easy time.
        if (shared.getBoolean("FirstLoadGameSelectCountry", false)) {
            if (UserSettingsController.isLaunchTutorial()) {
                InteractiveController.getInstance().setStep(1);
            } else {
                InteractiveController.getInstance().setStep(0);
                GameEngineController.getInstance().setStartEasyTime();
            }
        } else {
            InteractiveController.getInstance().setStep(0);
        }

        // Marks the restart as running. The flag is cleared only at the end of the method, so a
        // process killed partway through leaves it set to true.
        shared.edit().putBoolean("PlayerRestartLoadingStatus", true).apply();

        ourInstance.id = IDCountry;
        ourInstance.name = CountryConstants.names[IDCountry];
        // New countries take the latest restart type, which turns on the population-based artisan
        // bonus in getArtisansBonus.
        ourInstance.lastRestart = LastRestartType.FIX_ARTISANS_POWER_PLANT;
        ourInstance.currentResearch = BigResearchType.RESEARCH_NOTHING;

        // Starting values for a fresh game. Votes, sea access and area come from CountryConstants,
        // indexed by the country id.
        ourInstance.setPopulationGrowth(-0.02);
        ourInstance.warnedFood = 1;
        ourInstance.warnedTaxes = 0;
        ourInstance.warnedRating = 1;
        ourInstance.votes = CountryConstants.votes[IDCountry];
        ourInstance.seaAccess = CountryConstants.sea[IDCountry] == 1;
        ourInstance.area = new BigInteger(String.valueOf(CountryConstants.areas[IDCountry]));
        ourInstance.nuclearProgramDaysLeft = 365;

        ourInstance.setGems(600);
        ourInstance.setExperience(0);

        // Main resources start with a budget of 5000 gold and a rating of 50. Population starts
        // empty and is filled from the segments below.
        ourInstance.mainResources = new MainResources();
        ourInstance.mainResources.setBudgetGoldMine(0.0);
        ourInstance.mainResources.setBudgetGrowth(0.0);
        ourInstance.mainResources.setBudget(5000d);
        ourInstance.mainResources.setBudgetMinus(0);
        ourInstance.mainResources.setRating(50d);
        ourInstance.mainResources.setCountryId(IDCountry);

        ourInstance.populationSegments = PopulationFactory.createDefaultPopulation(IDCountry);
        // The total population is the sum of the default segments, added one by one.
        for (int i = ourInstance.populationSegments.size()-1; i >= 0; i--)
            ourInstance.addResourcesByType(OtherResourceType.POPULATION, ourInstance.populationSegments.get(i).getCount());

        // Each part is saved right after it is built, so the rows exist before the update calls at
        // the end change them.
        new PopulationSegmentRepository().saveAll(populationSegments);

        new MainResourcesRepository().save(mainResources);

        // Every military, fossil and domestic resource is set to zero first, so no amount is left
        // null. Stone and wood then get the country's starting values.
        ourInstance.militaryResources = new MilitaryResources();

        for (int i = MilitaryBuildingType.values().length-1; i >= 0; i--)
            ourInstance.militaryResources.setAmountByType(MilitaryBuildingType.values()[i], BigDecimal.valueOf(0));

        ourInstance.militaryResources.setCountryId(IDCountry);

        new MilitaryResourcesRepository().save(militaryResources);

        ourInstance.fossilResources = new FossilResources();

        for (int i = FossilBuildingType.values().length-1; i >= 0; i--)
            ourInstance.fossilResources.setAmountByType(FossilBuildingType.values()[i], BigDecimal.valueOf(0));

        ourInstance.fossilResources.setStone(BigDecimal.valueOf((double) CountryConstants.stone[IDCountry]));
        ourInstance.fossilResources.setWood(BigDecimal.valueOf((double) CountryConstants.wood[IDCountry]));
        ourInstance.fossilResources.setCountryId(IDCountry);

        new FossilResourcesRepository().save(fossilResources);

        ourInstance.domesticResources = new DomesticResources();

        for (int i = DomesticBuildingType.values().length-1; i >= 0; i--)
            ourInstance.domesticResources.setAmountByType(DomesticBuildingType.values()[i], BigDecimal.valueOf(0));

        ourInstance.domesticResources.setCountryId(IDCountry);

        new DomesticResourcesRepository().save(domesticResources);

        ourInstance.nuclearProgram = new NuclearProgram();
        ourInstance.nuclearProgram.setNuclearProgramStatus(BigDecimal.ZERO);
        ourInstance.nuclearProgram.setMbr(BigDecimal.valueOf(0));
        ourInstance.nuclearProgram.setCountryId(IDCountry);

        new NuclearProgramRepository().save(nuclearProgram);

        // Default building lists for the country come from the factories and are saved with
        // saveAll.
        ourInstance.armyBuildings = ArmyBuildFactory.createDefaultBuildings(IDCountry);

        new ArmyBuildingRepository().saveAll(armyBuildings);
        ourInstance.fossilBuildings = FossilBuildFactory.createDefaultBuildings(IDCountry);

        new FossilBuildingRepository().saveAll(fossilBuildings);

        ourInstance.domesticBuildings = DomesticBuildFactory.createDefaultBuildings(IDCountry);

        new DomesticBuildingRepository().saveAll(domesticBuildings);

        ourInstance.ministryBuildings = MinistryBuildingFactory.createDefaultBuildings(IDCountry);

        new MinistryBuildingRepository().saveAll(ourInstance.ministryBuildings);

        ourInstance.taxes = new Taxes();
        ourInstance.taxes.setValueAddedTax(0);
        ourInstance.taxes.setCorporateTax(0);
        ourInstance.taxes.setIncomeTax(0);
        ourInstance.taxes.setExciseTax(0);
        ourInstance.taxes.setEcoTax(0);

        TaxesRepository taxesRepository = new TaxesRepository();
        taxesRepository.save(taxes);

        // Units must exist before updateMaintenanceArmy runs below, because it prices each unit.
        ourInstance.armyUnits = ArmyUnitFactory.createDefaultUnits(IDCountry);

        new ArmyUnitRepository().saveAll(armyUnits);

        // Ministries and their statistics are generated and saved the same way getInstance fills
        // them in when they are missing.
        ourInstance.ministries = MinistriesController.getPlayerCountryMinistries(String.valueOf(IDCountry));

        MinistriesRepository ministriesRepository = new MinistriesRepository();
        ministriesRepository.saveAll(ministries);

        ourInstance.setMinistryStatistics(MinistriesController.getPlayerStatistics());

        MinistryStatisticRepository minStatRepository = new MinistryStatisticRepository();
        minStatRepository.saveAll(ourInstance.getMinistryStatistics(), 1, 0);

        // Starts the first 180-day maintenance period for the default army.
        ourInstance.updateMaintenanceArmy();

        //Заполнение ресурсами
        ourInstance.addResourcesByType(FossilBuildingType.QUARRY, DomesticBuildFactory.costBuild(DomesticBuildingType.SALT).getCost(FossilBuildingType.QUARRY));
        // Together with the line above and the gold line below, this grants exactly the stone,
        // wood and gold needed to build one SALT domestic building.
        ourInstance.addResourcesByType(FossilBuildingType.SAWMILL, DomesticBuildFactory.costBuild(DomesticBuildingType.SALT).getCost(FossilBuildingType.SAWMILL));
        ourInstance.addResourcesByType(OtherResourceType.GOLD, DomesticBuildFactory.costBuild(DomesticBuildingType.SALT).getCost(OtherResourceType.GOLD));

        // Grants ten times the bows, swords and warriors one archer costs, enough to draft ten
        // archers.
        ourInstance.addResourcesByType(MilitaryBuildingType.BOW, ArmyUnitFactory.costBuild(ArmyUnitType.ARCHER).getCost(MilitaryBuildingType.BOW).multiply(BigDecimal.TEN));
        ourInstance.addResourcesByType(MilitaryBuildingType.SWORD, ArmyUnitFactory.costBuild(ArmyUnitType.ARCHER).getCost(MilitaryBuildingType.SWORD).multiply(BigDecimal.TEN));
        ourInstance.addResourcesByType(PopulationSegmentType.WARRIORS, ArmyUnitFactory.costBuild(ArmyUnitType.ARCHER).getCost(PopulationSegmentType.WARRIORS).multiply(BigDecimal.TEN));

        //Заполнение зданий
        ourInstance.addResourcesByType(FossilBuildingType.QUARRY, ArmyBuildFactory.costBuild(ArmyBuildType.BARRACKS).getCost(FossilBuildingType.QUARRY));
        // Grants the stone and wood for one barracks. The lines after it add the cost of one
        // sawmill and one quarry, plus 100 more of the SAWMILL resource.
        ourInstance.addResourcesByType(FossilBuildingType.SAWMILL, ArmyBuildFactory.costBuild(ArmyBuildType.BARRACKS).getCost(FossilBuildingType.SAWMILL));

        ourInstance.addResourcesByType(FossilBuildingType.QUARRY, FossilBuildFactory.costBuild(FossilBuildingType.SAWMILL).getCost(FossilBuildingType.QUARRY));
        ourInstance.addResourcesByType(FossilBuildingType.SAWMILL, FossilBuildFactory.costBuild(FossilBuildingType.QUARRY).getCost(FossilBuildingType.SAWMILL));
        ourInstance.addResourcesByType(OtherResourceType.GOLD, FossilBuildFactory.costBuild(FossilBuildingType.QUARRY).getCost(OtherResourceType.GOLD));

        ourInstance.addResourcesByType(FossilBuildingType.SAWMILL, new BigDecimal("100"));

        //Сохраняем
        DatabaseRepositoryImpl storage = new DatabaseRepositoryImpl();
        storage.update(ourInstance);

        storage.update(ourInstance.fossilResources);
        storage.update(ourInstance.mainResources);
        storage.update(ourInstance.militaryResources);
        storage.update(ourInstance.domesticResources);

        for (PopulationSegment segment: ourInstance.populationSegments) {
            storage.update(segment);
        }

        // Clears the in-progress flag only after everything has been saved.
        shared.edit().putBoolean("PlayerRestartLoadingStatus", false).apply();
    }

    /**
     * True only for a non-null, non-empty custom capital name. isCountryName applies the same rule
     * to the country name.
     */
    public boolean isCapitalName() {
        return capitalName != null && !capitalName.equalsIgnoreCase("");
    }

    public String getCapitalName() {
        return capitalName;
    }

    public void setCapitalName(String capitalName) {
        this.capitalName = capitalName;
    }

    public boolean isCountryName() {
        return countryName != null && !countryName.equalsIgnoreCase("");
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Uses the player's custom country name when one is set; otherwise it falls back to the
     * localized string for the country id.
     */
    public String getResByNameCountry() {

        if (isCountryName()) {
            return getCountryName();
        } else {
            return ResByName.stringById(id);
        }
    }

    /**
     * Clears the shared instance without touching the database, so the next getInstance reloads or
     * rebuilds.
     */
    public static void dropPlayerCountry(){
        ourInstance = null;
    }

    /**
     * Builds the SQL that saves the main row's scalar fields. Lists, resources and segments have
     * their own repositories and are not part of it.
     */
    @Override
    public String getUpdateString() {

        // Text and decimal values are written as quoted strings. Every apostrophe in the custom
        // names is turned into '*' so it cannot end the SQL literal early.
        String template = "UPDATE PLAYER_COUNTRY SET  " +
                "COUNTRY_NAME = '%s', " +
                "CAPITAL_NAME = '%s', " +
                "POPULATION_GROWTH = %f, " +
                "VOTES = %d, " +
                "SEA = %d, " +
                "AREA = %s, " +
                "WARNED_FOOD = %d, " +
                "WARNED_TAXES = %d, " +
                "WARNED_RATING = %d, " +
                "MEETINGS_COOLDOWN = %d, " +
                "NUCLEAR_PROGRAM_DAYS_LEFT = %d, " +
                "MAINTENANCE_DAYS_LEFT_ARMY = %d, " +
                "MAINTENANCE_GOLD_COST = '%s', " +
                "LAST_RESTART_TYPE = '%s', " +
                "GEMS = %d, " +
                "CURRENT_BIG_RESEARCH = '%s', " +
                "EXPERIENCE = %d " +
                "WHERE ID = %d";

        // Locale.US makes %f use a dot as the decimal separator on every device locale. The WHERE
        // id is fixed at 1, matching the findById(1) lookup in getInstance. A null currentResearch
        // would be written as the text null.
        return String.format(Locale.US, template,
                countryName.replace("'","*"),
                capitalName.replace("'","*"),
                populationGrowth,
                votes,
                seaAccess ? 1 : 0,
                String.valueOf(area),
                warnedFood,
                warnedTaxes,
                warnedRating,
                meetingsCooldown,
                nuclearProgramDaysLeft,
                maintenanceDaysLeftArmy,
                String.valueOf(maintenanceGoldCost),
                String.valueOf(lastRestart),
                gems,
                currentResearch,
                experience,
                1
        );
    }

    /**
     * Holds the text last built by updateMaintenanceText; it is not recomputed on read.
     */
    public String getMaintenanceDateText() {
        return maintenanceDateText;
    }
}
