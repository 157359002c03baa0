/*
 * Flat mirror of a Country's fields, used to move a country's state in and out of the Country
 * model. Country's constructor reads it, and the constructor here builds one from a live Country.
 * Nested resource and army-unit data are held as their own decoder types, and each is converted
 * back to model objects by Country.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.ReligionType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class CountryDecoder {
    private int id;
    private String name;
    private ReligionType religion;
    private BigInteger area;
    private int travellingDays;
    private int populationGrowth;
    private int votes;
    private double relationship;
    private boolean seaAccess;
    private String lastUpdateDateResources;
    private String lastUpdateDateArmy;
    private NuclearProgram nuclearProgram;
    private MainResourcesDecoder mainResources;
    private MilitaryResourcesDecoder militaryResources;
    private FossilResourcesDecoder fossilResources;
    private DomesticResourcesDecoder domesticResources;
    /**
     * The older trade-rates form. It stays null in decoders built from a Country; when present,
     * Country's constructor converts it and prefers it over the newer form.
     */
    private TradesRatesOld tradeRates;
    private String lastRewardGemsDate;
    private int surrenderDemandsAmount;
    private int robberiesPerYear;
    private int upholdSovereigntyAmount;
    private int sendAttackPerYear;
    private List<ArmyUnitDecoder> armyUnits;
    private TradeRates tradeRatesNew;

    /**
     * Leaves every field at its default, including a null army-unit list, which Country's
     * constructor would fail to iterate.
     */
    public CountryDecoder() {
    }

    /**
     * Reads the four resource bundles through Country's lazy getters, so a country missing a
     * bundle gets a default one created and saved as a side effect. The name is copied, but
     * nameTrans and the army update flag are not.
     */
    public CountryDecoder(Country country) {
        id = country.getId();
        name = country.getName();
        religion = country.getReligion();
        area = country.getArea();
        travellingDays = country.getTravellingDays();
        populationGrowth = country.getPopulationGrowth();
        votes = country.getVotes();
        relationship = country.getRelationship();
        seaAccess = country.isSeaAccess();
        lastUpdateDateResources = country.getLastUpdateDateResources();
        lastUpdateDateArmy = country.getLastUpdateDateArmy();
        lastRewardGemsDate = country.getLastRewardGemsDate();
        nuclearProgram = country.getNuclearProgram();
        mainResources = new MainResourcesDecoder(country.getMainResources());
        militaryResources = new MilitaryResourcesDecoder(country.getMilitaryResources());
        fossilResources = new FossilResourcesDecoder(country.getFossilResources());
        domesticResources = new DomesticResourcesDecoder(country.getDomesticResources());
        tradeRatesNew = country.getTradeRatesNew();
        surrenderDemandsAmount = country.getSurrenderDemandsAmount();
        robberiesPerYear = country.getRobberiesPerYear();
        upholdSovereigntyAmount = country.getUpholdSovereigntyAmount();
        sendAttackPerYear = country.getSendAttackPerYear();

        armyUnits = new ArrayList<>();
        // Each unit is wrapped in a new ArmyUnitDecoder, so the decoder holds its own list.
        for (ArmyUnit armyUnit: country.getArmyUnits()) {
            armyUnits.add(new ArmyUnitDecoder(armyUnit));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ReligionType getReligion() {
        return religion;
    }

    public BigInteger getArea() {
        return area;
    }

    public int getTravellingDays() {
        return travellingDays;
    }

    public int getPopulationGrowth() {
        return populationGrowth;
    }

    public int getVotes() {
        return votes;
    }

    public double getRelationship() {
        return relationship;
    }

    public boolean isSeaAccess() {
        return seaAccess;
    }

    public String getLastUpdateDateResources() {
        return lastUpdateDateResources;
    }

    public String getLastUpdateDateArmy() {
        return lastUpdateDateArmy;
    }

    public NuclearProgram getNuclearProgram() {
        return nuclearProgram;
    }

    public String getLastRewardGemsDate() {
        return lastRewardGemsDate;
    }

    public MainResourcesDecoder getMainResources() {
        return mainResources;
    }

    public MilitaryResourcesDecoder getMilitaryResources() {
        return militaryResources;
    }

    public FossilResourcesDecoder getFossilResources() {
        return fossilResources;
    }

    public DomesticResourcesDecoder getDomesticResources() {
        return domesticResources;
    }

    public TradesRatesOld getTradeRates() {
        return tradeRates;
    }

    public TradeRates getTradeRatesNew() {
        return tradeRatesNew;
    }

    public int getSurrenderDemandsAmount() {
        return surrenderDemandsAmount;
    }

    public int getRobberiesPerYear() {
        return robberiesPerYear;
    }

    public int getUpholdSovereigntyAmount() {
        return upholdSovereigntyAmount;
    }

    public int getSendAttackPerYear() {
        return sendAttackPerYear;
    }

    public List<ArmyUnitDecoder> getArmyUnits() {
        return armyUnits;
    }
}
