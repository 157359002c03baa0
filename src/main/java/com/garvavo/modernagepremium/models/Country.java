/*
 * Holds one country's state in the game model: its relationship value, travel time, yearly
 * counters and four resource bundles. It is built from a CountryDecoder and written back as SQL
 * UPDATE strings. setRelationship clamps the value and triggers diplomacy consequences and
 * RelationsUpdated notifications, while setRelationshipDB only stores it. A resource getter that
 * finds its bundle null creates a default one and saves it through its repository. Building counts
 * and travel time combine per-country constants with annexed countries and infrastructure ministry
 * spending.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.activities.MapActivity;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.interfaces.Territory;
import com.garvavo.modernagepremium.messages.NonaggressionCancelRelationMessage;
import com.garvavo.modernagepremium.repository.DomesticResourcesRepository;
import com.garvavo.modernagepremium.repository.FossilResourcesRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.MilitaryResourcesRepository;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.CountryPotentialCalculator;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Country extends BaseCountry implements Savable, Territory {

    /**
     * setRelationship keeps this at 100 or below. Without an embassy its floor is 0; with one, the
     * floor is the researched minimum. setRelationshipDB bypasses both bounds.
     */
    private double relationship;
    private String name;
    private ReligionType religion;
    private int travellingDays;
    private int populationGrowth;
    private TradesRatesOld tradeRates;
    private String lastUpdateDateResources;
    private String lastUpdateDateArmy;
    private String lastRewardGemsDate;
    private boolean isUpateLastDateArmy;
    private int surrenderDemandsAmount;
    private int robberiesPerYear;
    private int upholdSovereigntyAmount;
    private int sendAttackPerYear;
    /**
     * Only updateNameTrans fills this, so it stays null until that method has run.
     */
    private String nameTrans;
    private TradeRates tradeRatesNew;

    /**
     * Copies the decoder's fields and wraps each resource decoder and army-unit decoder in a fresh
     * model object. The decoder's army unit list is iterated directly, so it must not be null.
     */
    public Country(CountryDecoder decoder) {
        id = decoder.getId();
        name = decoder.getName();
        religion = decoder.getReligion();
        area = decoder.getArea();
        travellingDays = decoder.getTravellingDays();
        populationGrowth = decoder.getPopulationGrowth();
        votes = decoder.getVotes();
        relationship = decoder.getRelationship();
        seaAccess = decoder.isSeaAccess();
        lastUpdateDateResources = decoder.getLastUpdateDateResources();
        lastUpdateDateArmy = decoder.getLastUpdateDateArmy();
        lastRewardGemsDate = decoder.getLastRewardGemsDate();
        surrenderDemandsAmount = decoder.getSurrenderDemandsAmount();
        robberiesPerYear = decoder.getRobberiesPerYear();
        upholdSovereigntyAmount = decoder.getUpholdSovereigntyAmount();
        sendAttackPerYear = decoder.getSendAttackPerYear();
        nuclearProgram = decoder.getNuclearProgram();
        mainResources = new MainResources(decoder.getMainResources());
        militaryResources = new MilitaryResources(decoder.getMilitaryResources());
        fossilResources = new FossilResources(decoder.getFossilResources());
        domesticResources = new DomesticResources(decoder.getDomesticResources());
        // A decoder that still carries the older trade-rates form is converted through getTrade();
        // otherwise the newer form is taken as is. A decoder built from a Country leaves the older
        // form null, so it takes the second branch.
        if (decoder.getTradeRates() != null) {
            tradeRatesNew = decoder.getTradeRates().getTrade();
        } else {
            tradeRatesNew = decoder.getTradeRatesNew();
        }

        armyUnits = new ArrayList<>();
        List<ArmyUnitDecoder> armyUnitDecoders = decoder.getArmyUnits();
        for (ArmyUnitDecoder armyUnitDecoder: armyUnitDecoders) {
            armyUnits.add(new ArmyUnit(armyUnitDecoder));
        }

    }

    /**
     * Leaves every field at its default; the resource getters fill null bundles on first access.
     */
    public Country() {}

    @Override
    public int getId() {
        return id;
    }

    public double getRelationship() {
        return relationship;
    }

    /**
     * Math.round on a double yields a long, which is widened back to double; for example 49.5
     * gives 50.0.
     */
    public double getRoundedRelationship() {
        return Math.round(relationship);
    }

    /**
     * Always sends the general RelationsUpdated notification afterwards.
     */
    public void setRelationship(double _relationship) {
        setRelationship(_relationship, true);
    }

    public void setRelationship(double _relationship, boolean updateObserver) {
       // True when the rounded value would change. It compares the old value with the requested
       // one before clamping: 55.2 to 55.4 gives false, while 55.2 to 48.7 gives true. This flag
       // gates the alliance and contract checks below.
       boolean relationheight=Math.round(relationship)!=Math.round(_relationship);
        // with an embassy the relationship never drops below the researched minimum
        if (_relationship > 100) {
            relationship = 100;
        } else if (DiplomacyController.getInstance().getDiplomacyAsset(id).getHasEmbassy() == 1) {
            double min = BigResearchController.getInstance().getMinRelative();
            if (_relationship < min) {
                relationship = min;
            } else {
                relationship = _relationship;
            }
        } else if (_relationship < 0) {
            relationship = 0;
        } else {
            relationship = _relationship;
        }
        // At 19 or below, embassyDestroy is called on every call, whether or not the rounded value
        // changed. The cancellation message and a relations update go out only when it returns
        // true, and the map is refreshed either way.
        if (relationship <= 19) {
            if (DiplomacyController.getInstance().embassyDestroy(id)) {
                GameEngineController.getInstance().getMessagesController().addMessage(new NonaggressionCancelRelationMessage(this));
                UpdatesListener.update(RelationsUpdated.class);
            }
            updateRelationOnMap();
        } else if (relationheight && relationship < 50) {
                DiplomacyController.getInstance().breakDefensiveAlliance(id, true);
            updateRelationOnMap();
        } else if(relationheight){
            UpdatesListener.update(RelationsUpdated.class,id,relationship);
            if (relationship < 70) {
                DiplomacyController.getInstance().breakResearchContract(id);
            }
        }
        // Passing false skips only this general notification; the per-country updates above still
        // fire.
        if (updateObserver) {
            UpdatesListener.update(RelationsUpdated.class);
        }
    }
    /**
     * Sends the per-country relation update only while the current context is a MapActivity.
     */
    private void updateRelationOnMap(){
        if(GameEngineController.getContext() instanceof MapActivity){
            UpdatesListener.update(RelationsUpdated.class,id,relationship);
        }
    }
    /**
     * Stores the value with no clamping, diplomacy checks or notifications, so nothing reacts to
     * the change.
     */
    public void setRelationshipDB(double _relationship) {
        relationship = _relationship;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ReligionType getReligion() {
        return religion;
    }

    public void setReligion(ReligionType religion) {
        this.religion = religion;
    }

    public int getTravellingDays() {
        return travellingDays;
    }

    public void setTravellingDays(int travellingDays) {
        this.travellingDays = travellingDays;
    }

    public int getPopulationGrowth() {
        return populationGrowth;
    }

    public void setPopulationGrowth(int populationGrowth) {
        this.populationGrowth = populationGrowth;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameTrans() {
        return nameTrans;

    }

    public void updateNameTrans(){
        // Looks up the localized name by this country's id in CountryConstants.namesId, so the id
        // must be a valid index into that array.
        this.nameTrans=GameEngineController.getString(CountryConstants.namesId[this.getId()]);
    }

    public TradeRates getTradeRatesNew() {
        return tradeRatesNew;
    }

    public void setTradeRatesNew(TradeRates tradeRatesNew) {
        this.tradeRatesNew = tradeRatesNew;
    }

    public TradesRatesOld getTradeRates() {
        return tradeRates;
    }

    /**
     * Divides the base days by a gold spending factor, then by the infrastructure ministry
     * coefficient, truncating each time, and never returns less than 1. For example, 30 base days
     * with 6400 gold spent gives 30 / 2 = 15, and a coefficient of 1.5 then gives 10. With no gold
     * spent the first factor is 1.
     */
    public int getSummaryTravellingDays() {
        double gold = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.INFRASTRUCTURE);
        gold = (gold / 6400) + 1;
        int days = (int) (travellingDays / gold);
        double percent = MinistryProductionController.getInstance().getCoefForMinistry(MinistriesType.Ministries.INFRASTRUCTURE);
        days = (int) (days / percent);
        return days < 1 ? 1 : days;
    }

    @Override
    public MainResources getMainResources() {
        // On first access with no bundle, creates one with zero budget, this country's income and
        // population from CountryConstants, and rating 1.0. It saves the bundle at once.
        if (mainResources == null) {
            MainResources main = new MainResources();
            main.setBudget(0.0);
            main.setBudgetGrowth(CountryConstants.incomes[id]);
            main.setBudgetGoldMine(0.0);
            // The population constant is turned into a string to build the BigInteger.
            main.setPopulation(new BigInteger(String.valueOf(CountryConstants.populations[id])));
            main.setRating(1.0);
            main.setCountryId(id);
            mainResources = main;
            new MainResourcesRepository().save(mainResources);
        }
        return mainResources;
    }

    @Override
    public MilitaryResources getMilitaryResources() {
        // A missing bundle is reset through dropResources, tagged with this id and saved
        // immediately; the fossil and domestic getters below follow the same steps.
        if (militaryResources == null) {
            MilitaryResources military = new MilitaryResources();
            military.dropResources();
            military.setCountryId(id);
            militaryResources = military;
            new MilitaryResourcesRepository().save(militaryResources);
        }
        return militaryResources;
    }

    @Override
    public FossilResources getFossilResources() {
        if (fossilResources == null) {
            FossilResources fossil = new FossilResources();
            fossil.dropResources();
            fossil.setCountryId(id);
            fossilResources = fossil;
            new FossilResourcesRepository().save(fossilResources);
        }
        return fossilResources;
    }

    @Override
    public DomesticResources getDomesticResources() {
        if (domesticResources == null) {
            DomesticResources domestic = new DomesticResources();
            domestic.dropResources();
            domestic.setCountryId(id);
            domesticResources = domestic;
            new DomesticResourcesRepository().save(domesticResources);
        }
        return domesticResources;
    }

    public BigInteger getMilitaryPotential() {
        // Passes only the army units and nuclear program to the calculator;
        // getMilitaryTotalPotential also passes buildings.
        return new CountryPotentialCalculator().getMilitaryPotential(armyUnits, nuclearProgram, false, id, null);
    }

    public BigInteger getMilitaryTotalPotential() {
        CountryPotentialCalculator countryPotentialCalculator = new CountryPotentialCalculator();
        // Builds the six military buildings from this country's row in
        // CountryConstants.militaryBuildings. It reads columns 0 to 5 in the order stable,
        // barracks, shipyard, forge, workshop, aerodrome, so that column order must match the
        // table.
        List<ArmyBuilding> buildingList = new ArrayList<>();
        buildingList.add(new ArmyBuilding(id, ArmyBuildType.STABLE, CountryConstants.militaryBuildings[id][0]));
        buildingList.add(new ArmyBuilding(id, ArmyBuildType.BARRACKS, CountryConstants.militaryBuildings[id][1]));
        buildingList.add(new ArmyBuilding(id, ArmyBuildType.SHIPYARD, CountryConstants.militaryBuildings[id][2]));
        buildingList.add(new ArmyBuilding(id, ArmyBuildType.FORGE, CountryConstants.militaryBuildings[id][3]));
        buildingList.add(new ArmyBuilding(id, ArmyBuildType.WORKSHOP, CountryConstants.militaryBuildings[id][4]));
        buildingList.add(new ArmyBuilding(id, ArmyBuildType.AERODROME, CountryConstants.militaryBuildings[id][5]));
        return countryPotentialCalculator.getMilitaryTotalPotential(armyUnits, buildingList, nuclearProgram, false, id);
    }

    public int getFossilBuildingsByType(FossilBuildingType type) {
        // Sums the type's count over every country annexed by this one, then adds this country's
        // own count from the constants table. That table is indexed by the enum ordinal, so
        // reordering FossilBuildingType would shift the lookup. An annexed country with no entry
        // for the type adds nothing: a base of 3 plus annexed counts of 2 and none gives 5.
        int valueCountriesAnnexation = 0;
        List<AnnexedCountry> annexedCountryList = AnnexationController.getInstance().getAnnexedByCountryId(id);
        for (int i = annexedCountryList.size() - 1; i >= 0; i--) {
            Integer buildingsByType = annexedCountryList.get(i).getFossilBuildings().get(type);
            if (buildingsByType != null) {
                valueCountriesAnnexation += buildingsByType;
            }
        }
        return CountryConstants.fossilBuildings[id][type.ordinal()] + valueCountriesAnnexation;
    }

    public int getDomesticBuildingsByType(DomesticBuildingType type) {
        // Same summing as getFossilBuildingsByType, over domestic buildings and the
        // domesticBuildings table.
        int valueCountriesAnnexation = 0;
        List<AnnexedCountry> annexedCountryList = AnnexationController.getInstance().getAnnexedByCountryId(id);
        for (int i = annexedCountryList.size() - 1; i >= 0; i--) {
            Integer buildingsByType = annexedCountryList.get(i).getDomesticBuildings().get(type);
            if (buildingsByType != null) {
                valueCountriesAnnexation += buildingsByType;
            }
        }
        return CountryConstants.domesticBuildings[id][type.ordinal()] + valueCountriesAnnexation;
    }

    public String getLastUpdateDateResources() {
        return lastUpdateDateResources;
    }

    public void setLastUpdateDateResources(String lastUpdateDateResources) {
        this.lastUpdateDateResources = lastUpdateDateResources;
    }

    public String getLastUpdateDateArmy() {
        return lastUpdateDateArmy;
    }

    public void setLastUpdateDateArmy(String lastUpdateDateArmy) {
        this.lastUpdateDateArmy = lastUpdateDateArmy;
    }

    public boolean isUpateLastDateArmy() {
        return isUpateLastDateArmy;
    }

    public void setUpateLastDateArmy(boolean upateLastDateArmy) {
        isUpateLastDateArmy = upateLastDateArmy;
    }

    public String getLastRewardGemsDate() {
        return lastRewardGemsDate;
    }

    public void setLastRewardGemsDate(String lastRewardGemsDate) {
        this.lastRewardGemsDate = lastRewardGemsDate;
    }

    public int getSurrenderDemandsAmount() {
        return surrenderDemandsAmount;
    }

    public void setSurrenderDemandsAmount(int surrenderDemandsAmount) {
        this.surrenderDemandsAmount = surrenderDemandsAmount;
    }

    public int getRobberiesPerYear() {
        return robberiesPerYear;
    }

    public void setRobberiesPerYear(int robberiesPerYear) {
        this.robberiesPerYear = robberiesPerYear;
    }

    public int getUpholdSovereigntyAmount() {
        return upholdSovereigntyAmount;
    }

    public void setUpholdSovereigntyAmount(int upholdSovereigntyAmount) {
        this.upholdSovereigntyAmount = upholdSovereigntyAmount;
    }

    public int getSendAttackPerYear() {
        return sendAttackPerYear;
    }

    public void setSendAttackPerYear(int sendAttackPerYear) {
        this.sendAttackPerYear = sendAttackPerYear;
    }

    @Override
    public String getUpdateString() {
        // Locale.US keeps a decimal point in %f, which prints six decimals, whatever the device
        // locale. Sea access is written as 1 or 0. The three date strings are quoted, so a null
        // date becomes the text 'null'. Name and resources are not part of this statement.
        return String.format(Locale.US,
                "UPDATE COUNTRY SET " +
                        " RELIGION = '%s', AREA = %s, TRAVELLING_DAYS = %d, POPULATION_GROWTH = %d, VOTES = %d," +
                        " RELATIONSHIP = %f, SEA_ACCESS = %d, LAST_UPDATE_DATE_RESOURCES = '%s'," +
                        " LAST_UPDATE_DATE_ARMY = '%s', LAST_REWARD_GEMS_DATE = '%s', SURRENDER_DEMANDS = %d," +
                        " ROBBERIES = %d, UPHOLD_AMOUNT = %d, SEND_ATTACK = %d WHERE ID = %d",
                religion, String.valueOf(area), travellingDays, populationGrowth, votes,
                relationship, seaAccess ? 1 : 0, lastUpdateDateResources, lastUpdateDateArmy, lastRewardGemsDate,
                surrenderDemandsAmount, robberiesPerYear, upholdSovereigntyAmount, sendAttackPerYear,
                getId());
    }

    public String getUpdateRelationshipString() {
        // Writes only the relationship, with the same US-locale formatting as getUpdateString.
        return String.format(Locale.US,
                "UPDATE COUNTRY SET " +
                        " RELATIONSHIP = %f WHERE ID = %d",relationship, getId());
    }
}
