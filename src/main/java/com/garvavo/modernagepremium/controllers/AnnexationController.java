/*
 * Tracks which countries are annexed and by whom, and moves territory, buildings, population,
 * gold, votes and sea access between the player and other countries when one is annexed or freed.
 * A single shared instance holds the list of AnnexedCountry records; nearly every method reads or
 * rewrites that list. The records are persisted through AnnexationRepository, and the day tick's
 * changes go through the engine's batched updates. A day tick raises or lowers each record's
 * tensity and counts down its help timer. Player actions such as promises, aid, intimidation and
 * robbery then adjust tensity or produce caravans and messages. The annexation path is
 * annexCountry, then annex, then addAnnexedCountry; freeCountry reverses it.
 */
package com.garvavo.modernagepremium.controllers;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.dialogs.AnnexedCountryDialog;
import com.garvavo.modernagepremium.dialogs.MilitaryInfoDialogWithCasualties;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.NewspaperNewsType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.fragments.DraftBuildFragment;
import com.garvavo.modernagepremium.fragments.MinistryProductionFragment;
import com.garvavo.modernagepremium.libgdx.core.GdxMap;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.WarWinMessage;
import com.garvavo.modernagepremium.models.AlliedArmy;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.NewspaperNews;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.AnnexationRepository;
import com.garvavo.modernagepremium.repository.ArmyBuildingRepository;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.InvasionRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.repository.MinistryBuildingRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.updated.AnnexedCountryUpdated;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.updated.CountryAnnexed;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as a GameControllerObserver so that dayChangedEvent runs once per game day. Most
 * public operations reach the shared record list through getInstance().
 */
public class AnnexationController implements GameControllerObserver {

    /**
     * Lazily created shared instance. It is set back to null by reset, so the next getInstance
     * call reloads the records from storage.
     */
    private static AnnexationController ourInstance = null;
    /**
     * All annexation records, for every owner and not only the player. Each record links an
     * annexed country id to the id of the country that owns it. Several lookups rely on the order
     * of records in this list.
     */
    private List<AnnexedCountry> annexedCountries;

    /**
     * Loads the persisted records, so PlayerCountry must already be initialised: the crash-report
     * key written at the end calls PlayerCountry.getInstance().
     */
    private AnnexationController() {
        AnnexationRepository storage = new AnnexationRepository();
        annexedCountries = storage.load();
        // The repository can return null when nothing is stored. In that case a synchronized empty
        // list is used, so later add and remove calls have a list to work on.
        if (annexedCountries == null) {
            annexedCountries = Collections.synchronizedList(new ArrayList<AnnexedCountry>());
        }
        // Records, as a Crashlytics custom key, how many countries the player owns at load time.
        // freeCountry and annexCountry write the same key again after ownership changes.
        Crashlytics.setInt("Захвачено игроком стран", getAnnexedByCountryId(PlayerCountry.getInstance().getId()).size());
    }

    /**
     * Creates the instance on first use, which also loads the records from the repository.
     */
    public static AnnexationController getInstance() {
        if (ourInstance == null) {
            ourInstance = new AnnexationController();
        }
        return ourInstance;
    }

    /**
     * Drops the shared instance without saving. Any change not yet persisted is lost, and the next
     * getInstance reloads from storage.
     */
    public void reset() {
        ourInstance = null;
    }

    /**
     * Returns the live list rather than a copy. Callers that add to it or remove from it change
     * the controller's state directly.
     */
    public List<AnnexedCountry> getAnnexedCountries() {
        return annexedCountries;
    }

    /**
     * Scans from the end of the list, so if two records share a country id, the one added last is
     * returned. Returns null when the country is not annexed.
     */
    public AnnexedCountry getAnnexedCountryById(int countryId) {
        for (int i = annexedCountries.size() - 1; i >= 0; i--) {
            if (annexedCountries.get(i).getCountryId() == countryId) {
                return annexedCountries.get(i);
            }
        }
        return null;
    }

    /**
     * Counts the records whose owner is the player's current id. AchievementController is fed this
     * count right after each annexation.
     */
    public int getAnnexedByPlayerAmount() {
        int amount = 0;
        for (int i = 0; i < annexedCountries.size(); i++) {
            if (annexedCountries.get(i).getAnnexedById() == PlayerCountry.getInstance().getId()) {
                amount++;
            }
        }
        return amount;
    }

    /**
     * Returns the ids of the countries owned directly by the given id. Countries owned by those
     * subjects are not followed.
     */
    private List<Integer> getAnnexedCountries(int id) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < annexedCountries.size(); i++) {
            if (annexedCountries.get(i).getAnnexedById() == id) {
                ids.add(annexedCountries.get(i).getCountryId());
            }
        }
        return ids;
    }

    /**
     * Runs once per game day. It moves each record's tensity by 0.02 and advances its help timer.
     * A single refresh event is fired, and only when some record's rounded tensity changed.
     */
    @Override
    synchronized public void dayChangedEvent(Date currentDate) {
        boolean updated = false;
        for (int i = 0; i < annexedCountries.size(); i++) {
            AnnexedCountry countryAnnexed = annexedCountries.get(i);

            // Rounded level taken before the change. Comparing it with the level afterwards tells
            // whether the UI needs a refresh.
            int tensityLevel = countryAnnexed.getRoundedTensityLevel();
            // Tensity rises when the player charges any tax other than ECO, or when this country
            // pays tribute; otherwise it falls. For example, 50 days of tribute add 50 × 0.02 =
            // 1.0.
            if (isSegmentsPayTribute() || countryAnnexed.isPayingTribute()) {
                countryAnnexed.setTensityLevel(countryAnnexed.getTensityLevel() + 0.02);
            } else if (!isSegmentsPayTribute()) {
                countryAnnexed.setTensityLevel(countryAnnexed.getTensityLevel() - 0.02);
            }

            if (tensityLevel != countryAnnexed.getRoundedTensityLevel()) {
                updated = true;
            }

            // The help timer is set to 30 at annexation. It counts down to 0, and on the next day
            // the diplomacy asset is reset and the timer goes back to 30. The reset therefore
            // happens every 31 days: 30 decrements plus one reset day.
            if (countryAnnexed.getDaysToHelp() > 0) {
                countryAnnexed.setDaysToHelp(countryAnnexed.getDaysToHelp() - 1);
            } else {
                DiplomacyController.getInstance().resetAnnexedDiplomacyAsset(countryAnnexed.getCountryId());
                countryAnnexed.setDaysToHelp(30);
                UpdatesListener.update(AnnexedCountryDialog.class);
            }
            // Queues the record for the engine's batched database write instead of saving each
            // record here.
            GameEngineController.addUpdateToDB(countryAnnexed);
        }
        // Passing false with the event differs from the plain update calls used elsewhere in this
        // class.
        if (updated) {
            UpdatesListener.update(AnnexedCountryUpdated.class, false);
        }
    }

    /**
     * Returns true as soon as any tax type other than ECO has a rate above zero. Returns false
     * when all of them are zero or the map is empty.
     */
    private boolean isSegmentsPayTribute() {
        Map<TaxesType, Integer> taxes = PlayerCountry.getInstance().getTaxes().getTaxesByType();

        for (Map.Entry<TaxesType, Integer> entry : taxes.entrySet()) {
            if (entry.getKey().equals(TaxesType.ECO)){
                continue;
            }
            if (entry.getValue() > 0){
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the countries owned by the given id, sorted by name without regard to case. It pairs
     * each matching list index with its name, sorts the pairs, and then maps them back to records.
     */
    public List<AnnexedCountry> getAnnexedByCountryId(int id) {
        List<CountryWithName> toSort = new ArrayList<CountryWithName>();
        for (int i = annexedCountries.size() - 1; i >= 0; i--) {
            if (annexedCountries.get(i).getAnnexedById() == id) {
                toSort.add(new CountryWithName(i, annexedCountries.get(i).getName()));
            }
        }
        // Collections.sort is stable. Records with names equal apart from case therefore stay in
        // the collected order, which is reverse list order because the scan ran backwards.
        Collections.sort(toSort, new Comparator<CountryWithName>() {
            public int compare(CountryWithName lhs, CountryWithName rhs) {
                return lhs.name.compareToIgnoreCase(rhs.name);
            }
        });
        List<AnnexedCountry> en = new ArrayList<>();
        for (int i = 0; i < toSort.size(); i++) {
            // Skips an index that is no longer inside the list, in case the list shrank between
            // collecting the pairs and reading them back.
            if (toSort.get(i).index < annexedCountries.size()) {
                en.add(annexedCountries.get(toSort.get(i).index));
            }
        }
        return en;
    }

    /**
     * Returns true if any record is owned by the given id. It stops at the first match.
     */
    public boolean ifHasAnnexedCounties(int id) {
        for (int i = annexedCountries.size() - 1; i >= 0; i--) {
            if (annexedCountries.get(i).getAnnexedById() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates and persists the record for a newly annexed country. The starting tensity depends on
     * whether the country shares the player's religion. Tribute is on and the help timer starts at
     * 30 days. The country's original religion is saved so freeCountry can restore it. The
     * building maps are those that annex() chose to take over.
     */
    public void addAnnexedCountry(int id, int annexedById, String name, HashMap<FossilBuildingType, Integer> fossilBuildings, HashMap<DomesticBuildingType, Integer> domesticBuildings) {
        Country neededCountry = CountriesController.getInstance().getCountryById(id);
        AnnexedCountry cw = new AnnexedCountry(id, annexedById, name, fossilBuildings, domesticBuildings);
        cw.setTensityLevel(getTensity(neededCountry));
        cw.setReligionType(neededCountry.getReligion());
        cw.setPayingTribute(true);
        cw.setDaysToHelp(30);
        // Added to memory before the repository save. A failing save would therefore still leave
        // the record in the live list.
        annexedCountries.add(cw);
        // Resets this country's diplomacy asset at annexation, as dayChangedEvent does when the
        // help timer runs out.
        DiplomacyController.getInstance().resetAnnexedDiplomacyAsset(id);
        AnnexationRepository annexationRepository = new AnnexationRepository();
        KievanLog.main("AnnexationController -> annex() -> addAnnexedCountry() saving to DB");
        KievanLog.main("AnnexationController -> annex() -> addAnnexedCountry() annexedCountry ID = " + cw.getCountryId());
        KievanLog.main("AnnexationController -> annex() -> addAnnexedCountry() annexedCountry annexed by ID = " + cw.getAnnexedById());
        annexationRepository.save(cw);
        KievanLog.main("AnnexationController -> annex() -> addAnnexedCountry() annexation saved");

        // Marks the map entry as not updated and writes it, so the map side picks up the change of
        // owner.
        CountryOnMap resourcesCountry = GameEngineController.getInstance().getMapController().getCountryOnMapById(id);
        resourcesCountry.setUpdated(false);
        new DatabaseRepositoryImpl().update(resourcesCountry);
    }

    /**
     * Integer division gives 10 / 2 = 5 when the country's religion equals the player's current
     * religion, and 10 / 1 = 10 otherwise. The result is then widened to double.
     */
    private double getTensity(Country country) {
        return 10 / (ReligionController.getInstance().getReligion().getCurrentReligion().equals(country.getReligion()) ? 2 : 1);
    }

    /**
     * Removes every record for the id, not only the first, and deletes the stored row once per
     * removed record. Iterating backwards keeps the remaining indices valid while removing.
     */
    public void deleteAnnexedCountry(int id) {
        for (int i = annexedCountries.size() - 1; i >= 0; i--) {
            if (annexedCountries.get(i).getCountryId() == id) {
                annexedCountries.remove(i);
                AnnexationRepository annexationDataStorage = new AnnexationRepository();
                annexationDataStorage.delete(id);
            }
        }

        // Set even if nothing was removed, so the map redraws annexed countries on its next check.
        GdxMap.isAnnexedCountriesUpdated = true;
    }

    //replace all IDs, annexed by 'annexed' ID, to 'by' ID
    public void updateAnnexedById(int annexed, int by) {
        // Changes owners in memory only. The records are not saved here; annex() runs this right
        // after annexCountryOnMap, which refreshes the map using the new owner.
        KievanLog.main("AnnexationController -> annex() -> updateAnnexedById() updating IDs");
        for (int i = annexedCountries.size() - 1; i >= 0; i--) {
            if (annexedCountries.get(i).getAnnexedById() == annexed) {
                KievanLog.main("AnnexationController -> annex() -> updateAnnexedById() country " + annexedCountries.get(i).getCountryId() + "updating ID from " + annexed + " to " + by);
                annexedCountries.get(i).setAnnexedById(by);
            }
        }
    }

    /**
     * Takes a third of the country's base population, rounded down to 2 decimals, and adds a third
     * of each country it owns directly. For example, bases of 900 and 300 give 300.00 + 100.00 =
     * 400.00.
     */
    public BigDecimal getCapturedPopulationAmount(int id) {
        BigDecimal people = new BigDecimal(String.valueOf(CountryConstants.populations[id])).divide(new BigDecimal(3), 2, BigDecimal.ROUND_DOWN);
        List<Integer> countries = getAnnexedCountries(id);

        if (countries.isEmpty()) {
            return people;
        }

        // Only direct subjects count. Countries owned by those subjects add nothing.
        for (Integer subCountryId: countries) {
            people = people.add(new BigDecimal(String.valueOf(CountryConstants.populations[subCountryId])).divide(new BigDecimal(3), 2, BigDecimal.ROUND_DOWN));
        }

        return people;
    }

    /**
     * Works out how many people leave the player when a country is freed, without letting the
     * player's population fall below a tenth of its base value. With a minimum of 200 and a
     * population of 1000, a share of 900 is cut to 1000 − 200 = 800.
     */
    public BigDecimal getRemovedPopulationAmount(int id) {
        MainResources mainResources = PlayerCountry.getInstance().getMainResources();
        BigDecimal min = new BigDecimal(String.valueOf(CountryConstants.populations[PlayerCountry.getInstance().getId()])).divide(new BigDecimal(10), 2, BigDecimal.ROUND_HALF_UP);

        BigDecimal people = getCountryPopulationById(id);
        BigDecimal population = BigDecimal.valueOf(mainResources.getPopulation().doubleValue());

        BigDecimal resultPopulation = population.subtract(people);
        // A population already below the minimum loses no one at all.
        if (population.compareTo(min) < 0) {
            people = BigDecimal.ZERO;
        } else if (resultPopulation.compareTo(min) < 0) {
            people = population.subtract(min);
        }
        return people;
    }

    /**
     * Adds the captured people to the player, 70% as peasants and 30% as artisans. Returns the
     * whole number of people, with the fraction truncated. annexCountry stores that number on the
     * victory message.
     */
    public int capturePopulation(int id) {
        KievanLog.main("AnnexationController -> capturePopulation()");
        BigDecimal people = getCapturedPopulationAmount(id);
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        playerCountry.addResourcesByType(PopulationSegmentType.PEASANTS, people.multiply(new BigDecimal(0.7)));
        playerCountry.addResourcesByType(PopulationSegmentType.ARTISANS, people.multiply(new BigDecimal(0.3)));
        UpdatesListener.update(PopulationUpdated.class);
        return people.intValue();
    }

    /**
     * Takes people away in the same 70/30 split that capturePopulation uses. It does nothing when
     * the computed amount is zero or less.
     */
    public void removePopulation(int id) {
        KievanLog.main("AnnexationController -> removePopulation()");
        BigDecimal people = getRemovedPopulationAmount(id);
        if (people.compareTo(BigDecimal.ZERO) <= 0){
            return;
        }

        PlayerCountry playerCountry = PlayerCountry.getInstance();

        // Loops over the segments but acts only on PEASANTS and ARTISANS, so each of the two is
        // reduced once.
        for (PopulationSegment segment: playerCountry.getPopulationSegments()) {
            if (segment.getType() == PopulationSegmentType.PEASANTS) {
                playerCountry.decResourcesByType(segment.getType(), people.multiply(new BigDecimal(0.7)));
            } else if (segment.getType() == PopulationSegmentType.ARTISANS) {
                playerCountry.decResourcesByType(segment.getType(), people.multiply(new BigDecimal(0.3)));
            }
        }
        UpdatesListener.update(PopulationUpdated.class);
    }

    /**
     * Picks the buildings taken over from the country, saves the annexation, and hands the
     * countries it owned to the new owner. Along the way it clears invasions, meetings, news, spy,
     * saboteur and military campaigns aimed at it. Returns a list whose element 0 is the fossil
     * building map and element 1 the domestic map.
     */
    public List<HashMap> annex(int countryId, int annexedById, String countryName) {
        KievanLog.main("AnnexationController -> annex() STARTED");
        KievanLog.main("AnnexationController -> annex() country ID = " + countryId);
        KievanLog.main("AnnexationController -> annex() annexed by ID = " + annexedById);
        KievanLog.main("AnnexationController -> annex() country name = " + countryName);
        Country neededCountry = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);

        // The country's resources are updated first, so its building counts are current before any
        // are chosen.
        CountriesController.getInstance().updateCountryResources(neededCountry);
        // The gold budget for the buildings taken over. The loop below stops once the gold cost of
        // the chosen buildings reaches it.
        int sum = RandomHelper.randomBetween(500, 2000);
        List<HashMap> elements = new ArrayList<HashMap>();
        final HashMap<FossilBuildingType, Integer> fossil = new HashMap<FossilBuildingType, Integer>();
        final HashMap<DomesticBuildingType, Integer> domestic = new HashMap<DomesticBuildingType, Integer>();
        elements.add(fossil);
        elements.add(domestic);

        // Mutable copies of the enum values. A type is dropped from these candidate lists once it
        // can no longer be taken.
        List<FossilBuildingType> fossilBuildingTypes = new ArrayList<FossilBuildingType>(Arrays.asList(FossilBuildingType.values()));
        List<DomesticBuildingType> domesticBuildingTypes = new ArrayList<DomesticBuildingType>(Arrays.asList(DomesticBuildingType.values()));

        int val = 0;
        int sumValue = 0;
        // Randomly pick buildings to take over until the gold budget is spent or no type is left
        while (sumValue < sum) {
            // Ends the loop once both candidate lists are empty, even if budget is left.
            // Otherwise, when one category is empty and the coin picks it, the pass changes
            // nothing and the loop tries again.
            if (domesticBuildingTypes.size() == 0 && fossilBuildingTypes.size() == 0) {
                break;
            }
            // A coin flip chooses the category, and then an index into that category's remaining
            // types. The index is kept in val and is used to remove the type if the pick fails.
            val = RandomHelper.randomBetween(1, 2);
            switch (val) {
                case 1:
                    if (fossilBuildingTypes.size() != 0) {
                        val = RandomHelper.randomBetween(0, fossilBuildingTypes.size() - 1);
                        final FossilBuildingType buildingType = fossilBuildingTypes.get(val);
                        // The absolute value of the gold cost is added to the budget, so a
                        // negative cost still counts as spent gold.
                        final int needSum = FossilBuildFactory.costBuild(buildingType).getCost(OtherResourceType.GOLD).intValue();
                        Integer c = fossil.get(buildingType);
                        if (c == null) {
                            c = 1;
                        } else {
                            c = c + 1;
                        }
                        // Taking one more building needs two things: the country must own at least
                        // that many, and the cost must fit the remaining budget. With a budget of
                        // 1000, a cost of 400 and 2 owned, two picks reach 800, and a third pick
                        // drops the type.
                        if (neededCountry.getFossilBuildingsByType(buildingType) >= c && Math.abs(needSum) + sumValue <= sum) {
                            sumValue += Math.abs(needSum);
                            fossil.put(buildingType, c);
                        } else {
                            // A failed pick removes the type for good, whether the country ran out
                            // of that building or the budget ran short, even if a cheaper later
                            // state would have fit.
                            fossilBuildingTypes.remove(val);
                        }
                    }
                    break;
                case 2:
                    if (domesticBuildingTypes.size() != 0) {
                        val = RandomHelper.randomBetween(0, domesticBuildingTypes.size() - 1);
                        final DomesticBuildingType buildingType = domesticBuildingTypes.get(val);
                        // Same rule as the fossil branch. The domestic cost is truncated to a
                        // BigInteger and then to an int before the budget test.
                        final BigInteger needSum = DomesticBuildFactory.costBuild(buildingType).getCost(OtherResourceType.GOLD).toBigInteger();
                        Integer c = domestic.get(buildingType);
                        if (c == null) {
                            c = 1;
                        } else {
                            c = c + 1;
                        }
                        if (neededCountry.getDomesticBuildingsByType(buildingType) >= c && Math.abs(needSum.intValue()) + sumValue <= sum) {
                            sumValue += Math.abs(needSum.intValue());
                            domestic.put(buildingType, c);
                        } else {
                            domesticBuildingTypes.remove(val);
                        }
                    }

                    break;
            }
        }

        KievanLog.main("AnnexationController -> annex() SAVING ANNEXATION, starting addAnnexedCountry()");
        KievanLog.main("AnnexationController -> annex() SAVING ANNEXATION, annexed Country ID = " + countryId);
        KievanLog.main("AnnexationController -> annex() SAVING ANNEXATION, annexed by ID = " + annexedById);
        KievanLog.main("AnnexationController -> annex() SAVING ANNEXATION, country name = " + countryName);
        // The record is saved before the list scan below, so the new record, which matches
        // countryId, is included in the countries refreshed on the map.
        addAnnexedCountry(countryId, annexedById, countryName, elements.get(0), elements.get(1));
        InvasionController.getInstance().clearAllAnnexInvasion(countryId);
        GameEngineController.getInstance().getMeetingsController().changeMeetingsOfAnnexedCountry(countryId);
        GameEngineController.getInstance().getNewsController().removeNewsWithString(ResByName.stringById(neededCountry.getId()));

        NewspaperController ctrl = GameEngineController.getInstance().getNewspaperController();
        ctrl.addNewspaperNews(new NewspaperNews(ctrl.generateNewNewsId(), 0, 0, NewspaperNewsType.MILITARY_WAR_ANNEX,
                0, countryId, annexedById, null, null, null, "", 0, null,
                null));

        SpiesController.getInstance().cancelSpiesCampaigns(countryId);
        SaboteurController.getInstance().cancelSaboteursCampaigns(countryId);
        DiplomacyController.getInstance().cancelMilitaryActionsForCountry(countryId);

        // Collects the annexed country and every country it owned. All of them are shown on the
        // map as belonging to the new owner.
        List<AnnexedCountry> toUpdate = new ArrayList<>();
        for (int i = 0; i < annexedCountries.size(); i++) {
            AnnexedCountry annexedCountry = annexedCountries.get(i);
            if (annexedCountry.getCountryId() == countryId || annexedCountry.getAnnexedById() == countryId) {
                toUpdate.add(annexedCountry);
            }
        }
        // The map is refreshed first and the records' owners are rewritten afterwards. The scan
        // above matched subjects by their old owner id, which updateAnnexedById replaces.
        annexCountryOnMap(toUpdate, annexedById);
        updateAnnexedById(countryId, annexedById);
        AchievementController.getInstance().checkAchievementsAnnexation(getAnnexedByPlayerAmount());

        // Assumes the engine context is a BaseActivity. A cast failure here would stop annex()
        // before the allied armies and movements are cleaned up.
        BaseActivity homeActivity = (BaseActivity) GameEngineController.getContext();
        homeActivity.checkOnMilitaryVictory();
        BanditsController.getInstance().checkIfBanditsHaveInfluence();

        // The second argument tells the allied-army controller whether the player is the annexer.
        AlliedArmyController.getInstance().cancelAllActionsWithCountry(countryId, annexedById == PlayerCountry.getInstance().getId());

        deleteMovementsToAnnexedCountry(countryId);

        KievanLog.main("AnnexationController -> annex() FINISHED");

        return elements;
    }

    /**
     * For each record, sets its map entry's id to "0" followed by the country id, so 12 becomes
     * "012". It also sets the full name and the annexed flag and owner, then refreshes that
     * country on the map. One CountryAnnexed event carries all the changed entries.
     */
    public void annexCountryOnMap(List<AnnexedCountry> annexedCountries, int annexedById) {
        List<CountryOnMap> resourcesCountries = new ArrayList<>();
        for (int i = 0; i < annexedCountries.size(); i++) {
            AnnexedCountry annexedCountry = annexedCountries.get(i);
            int countryId = annexedCountry.getCountryId();
            String mapId = "0" + String.valueOf(countryId);

            CountryOnMap resourcesCountry = GameEngineController.getInstance().getMapController().getCountryOnMapById(countryId);
            resourcesCountry.setMapId(mapId);
            resourcesCountry.setFullName(annexedCountry.getName());
            resourcesCountry.setAnnexed(true);
            resourcesCountry.setAnnexedById(annexedById);
            resourcesCountries.add(resourcesCountry);
            MapController.getInstance().update(countryId);
        }
        UpdatesListener.update(CountryAnnexed.class, resourcesCountries);
    }

    /**
     * Turns a missing map value into 0. Any other value is unboxed as an Integer, so a map must
     * hold Integer values here.
     */
    private int noNulls(Object res) {
        if (res == null) {
            return 0;
        } else {
            return (int) res;
        }
    }

    /**
     * Builds complete fossil and domestic maps with every listed type present, using 0 where
     * annex() took nothing. It then adds the buildings of the countries countryId still owns. The
     * result reflects ownership at call time: annexCountry calls this after annex() has already
     * moved those subjects to the player.
     */
    public List<HashMap> addFactories(int countryId, List<HashMap> annexedLand) {
        List<HashMap> elements = new ArrayList<HashMap>();
        HashMap<FossilBuildingType, Integer> fossil = new HashMap<FossilBuildingType, Integer>();
        HashMap<DomesticBuildingType, Integer> domestic = new HashMap<DomesticBuildingType, Integer>();

        fossil.put(FossilBuildingType.IRON_MINE, noNulls(annexedLand.get(0).get(FossilBuildingType.IRON_MINE)));
        fossil.put(FossilBuildingType.COPPER_MINE, noNulls(annexedLand.get(0).get(FossilBuildingType.COPPER_MINE)));
        fossil.put(FossilBuildingType.PLUMBUM_MINE, noNulls(annexedLand.get(0).get(FossilBuildingType.PLUMBUM_MINE)));
        fossil.put(FossilBuildingType.GOLD_MINE, noNulls(annexedLand.get(0).get(FossilBuildingType.GOLD_MINE)));
        fossil.put(FossilBuildingType.SAWMILL, noNulls(annexedLand.get(0).get(FossilBuildingType.SAWMILL)));
        fossil.put(FossilBuildingType.QUARRY, noNulls(annexedLand.get(0).get(FossilBuildingType.QUARRY)));
        fossil.put(FossilBuildingType.OIL_MINE, noNulls(annexedLand.get(0).get(FossilBuildingType.OIL_MINE)));
        fossil.put(FossilBuildingType.ALUMINUM_MINE, noNulls(annexedLand.get(0).get(FossilBuildingType.ALUMINUM_MINE)));
        fossil.put(FossilBuildingType.RUBBER_MINE, noNulls(annexedLand.get(0).get(FossilBuildingType.RUBBER_MINE)));
        fossil.put(FossilBuildingType.URANIUM_MINE, noNulls(annexedLand.get(0).get(FossilBuildingType.URANIUM_MINE)));
        fossil.put(FossilBuildingType.POWER_PLANT, noNulls(annexedLand.get(0).get(FossilBuildingType.POWER_PLANT)));


        domestic.put(DomesticBuildingType.BREAD, noNulls(annexedLand.get(1).get(DomesticBuildingType.BREAD)));
        domestic.put(DomesticBuildingType.CLOTHES, noNulls(annexedLand.get(1).get(DomesticBuildingType.CLOTHES)));
        domestic.put(DomesticBuildingType.COWS, noNulls(annexedLand.get(1).get(DomesticBuildingType.COWS)));
        domestic.put(DomesticBuildingType.FLOUR, noNulls(annexedLand.get(1).get(DomesticBuildingType.FLOUR)));
        domestic.put(DomesticBuildingType.FUR, noNulls(annexedLand.get(1).get(DomesticBuildingType.FUR)));
        domestic.put(DomesticBuildingType.HATS, noNulls(annexedLand.get(1).get(DomesticBuildingType.HATS)));
        domestic.put(DomesticBuildingType.HORSES, noNulls(annexedLand.get(1).get(DomesticBuildingType.HORSES)));
        domestic.put(DomesticBuildingType.INCENSE, noNulls(annexedLand.get(1).get(DomesticBuildingType.INCENSE)));
        domestic.put(DomesticBuildingType.MEAT, noNulls(annexedLand.get(1).get(DomesticBuildingType.MEAT)));
        domestic.put(DomesticBuildingType.SALT, noNulls(annexedLand.get(1).get(DomesticBuildingType.SALT)));
        domestic.put(DomesticBuildingType.SHEEP, noNulls(annexedLand.get(1).get(DomesticBuildingType.SHEEP)));
        domestic.put(DomesticBuildingType.WHEAT, noNulls(annexedLand.get(1).get(DomesticBuildingType.WHEAT)));

        // Each subject's building maps must hold every listed type, because their values are added
        // without the null handling used above.
        List<AnnexedCountry> annexedCountries = getAnnexedByCountryId(countryId);

        for (AnnexedCountry annexedCountry : annexedCountries) {
            fossil.put(FossilBuildingType.IRON_MINE, fossil.get(FossilBuildingType.IRON_MINE) + annexedCountry.getFossilBuildings().get(FossilBuildingType.IRON_MINE));
            fossil.put(FossilBuildingType.COPPER_MINE, fossil.get(FossilBuildingType.COPPER_MINE) + annexedCountry.getFossilBuildings().get(FossilBuildingType.COPPER_MINE));
            fossil.put(FossilBuildingType.PLUMBUM_MINE, fossil.get(FossilBuildingType.PLUMBUM_MINE) + annexedCountry.getFossilBuildings().get(FossilBuildingType.PLUMBUM_MINE));
            fossil.put(FossilBuildingType.GOLD_MINE, fossil.get(FossilBuildingType.GOLD_MINE) + annexedCountry.getFossilBuildings().get(FossilBuildingType.GOLD_MINE));
            fossil.put(FossilBuildingType.SAWMILL, fossil.get(FossilBuildingType.SAWMILL) + annexedCountry.getFossilBuildings().get(FossilBuildingType.SAWMILL));
            fossil.put(FossilBuildingType.QUARRY, fossil.get(FossilBuildingType.QUARRY) + annexedCountry.getFossilBuildings().get(FossilBuildingType.QUARRY));
            fossil.put(FossilBuildingType.OIL_MINE, fossil.get(FossilBuildingType.OIL_MINE) + annexedCountry.getFossilBuildings().get(FossilBuildingType.OIL_MINE));
            fossil.put(FossilBuildingType.ALUMINUM_MINE, fossil.get(FossilBuildingType.ALUMINUM_MINE) + annexedCountry.getFossilBuildings().get(FossilBuildingType.ALUMINUM_MINE));
            fossil.put(FossilBuildingType.RUBBER_MINE, fossil.get(FossilBuildingType.RUBBER_MINE) + annexedCountry.getFossilBuildings().get(FossilBuildingType.RUBBER_MINE));
            fossil.put(FossilBuildingType.URANIUM_MINE, fossil.get(FossilBuildingType.URANIUM_MINE) + annexedCountry.getFossilBuildings().get(FossilBuildingType.URANIUM_MINE));
            fossil.put(FossilBuildingType.POWER_PLANT, fossil.get(FossilBuildingType.POWER_PLANT) + annexedCountry.getFossilBuildings().get(FossilBuildingType.POWER_PLANT));

            domestic.put(DomesticBuildingType.BREAD, domestic.get(DomesticBuildingType.BREAD) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.BREAD));
            domestic.put(DomesticBuildingType.CLOTHES, domestic.get(DomesticBuildingType.CLOTHES) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.CLOTHES));
            domestic.put(DomesticBuildingType.COWS, domestic.get(DomesticBuildingType.COWS) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.COWS));
            domestic.put(DomesticBuildingType.FLOUR, domestic.get(DomesticBuildingType.FLOUR) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.FLOUR));
            domestic.put(DomesticBuildingType.FUR, domestic.get(DomesticBuildingType.FUR) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.FUR));
            domestic.put(DomesticBuildingType.HATS, domestic.get(DomesticBuildingType.HATS) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.HATS));
            domestic.put(DomesticBuildingType.HORSES, domestic.get(DomesticBuildingType.HORSES) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.HORSES));
            domestic.put(DomesticBuildingType.INCENSE, domestic.get(DomesticBuildingType.INCENSE) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.INCENSE));
            domestic.put(DomesticBuildingType.MEAT, domestic.get(DomesticBuildingType.MEAT) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.MEAT));
            domestic.put(DomesticBuildingType.SALT, domestic.get(DomesticBuildingType.SALT) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.SALT));
            domestic.put(DomesticBuildingType.SHEEP, domestic.get(DomesticBuildingType.SHEEP) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.SHEEP));
            domestic.put(DomesticBuildingType.WHEAT, domestic.get(DomesticBuildingType.WHEAT) + annexedCountry.getDomesticBuildings().get(DomesticBuildingType.WHEAT));
        }

        elements.add(fossil);
        elements.add(domestic);
        return elements;
    }

    /**
     * Takes the buildings recorded for the annexed country away from the player, and lowers
     * electricity by the same recorded counts. The player's count never goes below zero: 5 owned
     * minus 8 recorded leaves 0.
     */
    public void removeAnnexedFactories(AnnexedCountry country) {
        if (null == country.getFossilBuildings() || null == country.getDomesticBuildings()) {
            return;
        }

        for (int i = FossilBuildingType.values().length - 1; i >= 0; i--) {
            FossilBuildingType fossilBuildingType = FossilBuildingType.values()[i];
            if (country.getFossilBuildings().get(FossilBuildingType.values()[i]) != null) {
                // The Math.max floor keeps the amount non-negative when the player has already
                // lost some of those buildings.
                PlayerCountry.getInstance().getFossilBuildingByType(fossilBuildingType).setAmount(Math.max(PlayerCountry.getInstance().getFossilBuildingByType(fossilBuildingType).getAmount() - country.getFossilBuildings().get(fossilBuildingType), 0));
                FossilBuildingController.getInstance().decElectricity(fossilBuildingType, country.getFossilBuildings().get(fossilBuildingType));
            }
        }

        for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
            DomesticBuildingType domesticBuildingType = DomesticBuildingType.values()[i];
            if (country.getDomesticBuildings().get(DomesticBuildingType.values()[i]) != null) {
                PlayerCountry.getInstance().getDomesticBuildingByType(domesticBuildingType).setAmount(Math.max(PlayerCountry.getInstance().getDomesticBuildingByType(domesticBuildingType).getAmount() - country.getDomesticBuildings().get(domesticBuildingType), 0));
                DomesticBuildingController.getInstance().decElectricity(domesticBuildingType, country.getDomesticBuildings().get(domesticBuildingType));
            }
        }
    }

    /**
     * Releases an annexed country. It removes its buildings and population from the player,
     * restores the country, and resets its relationship and diplomacy. It also recomputes area,
     * votes and sea access, then persists everything in one batch. withDiplomacy selects the
     * starting relationship and whether the achievement, mission and result dialog are applied.
     */
    public void freeCountry(int countryId, boolean withDiplomacy) {
        // Snapshot of the fossil resources available to the player before release. It is compared
        // with the state after release to find lost resources.
        EnumMap<FossilBuildingType, Boolean> oldData = GameEngineController.getInstance().getCountriesController().getAvailableFossilResources(PlayerCountry.getInstance().getId(), false);
        List<String> toUpdate = new ArrayList<String>();
        AnnexedCountry annexedCountry = GameEngineController.getInstance().getAnnexationController().getAnnexedCountryById(countryId);
        // Does nothing if the country is not annexed. The snapshot above has already been taken at
        // this point, but nothing has changed yet.
        if (annexedCountry == null) {
            return;
        }
        // Population is removed while the player's area still includes the freed country.
        // getCountryPopulationById divides by that area, and the area is only reduced further
        // down.
        getInstance().removeAnnexedFactories(annexedCountry);
        getInstance().deleteAnnexedCountry(countryId);
        CountriesController.getInstance().restoreCountry(countryId);
        getInstance().removePopulation(countryId);
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        EnumMap<FossilBuildingType, Boolean> newData = GameEngineController.getInstance().getCountriesController().getAvailableFossilResources(PlayerCountry.getInstance().getId(), false);
        // A resource that was available before release and is not available now means the player
        // loses all buildings of that type. Their electricity is lowered, their amount set to 0,
        // and any queued ones dropped.
        for (FossilBuildingType fossilBuildingType : newData.keySet()) {
            if (oldData.get(fossilBuildingType)) {
                if (!newData.get(fossilBuildingType)) {
                    FossilBuildingController.getInstance().decElectricity(fossilBuildingType, PlayerCountry.getInstance().getFossilBuildingByType(fossilBuildingType).getAmount());
                    PlayerCountry.getInstance().getFossilBuildingByType(fossilBuildingType).setAmount(0);
                    BigInteger value = FossilBuildingController.getInstance().getFossilBuildingQueueItemsByType(fossilBuildingType);
                    if (!value.equals(BigInteger.ZERO)) {
                        FossilBuildingController.getInstance().removeBuildingsFromQueue(fossilBuildingType, value);
                    }

                }
            }
        }

        Country neededCountry = CountriesController.getInstance().getCountryById(countryId);
        DiplomacyAssets diplomacyAssets = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        // Release without diplomacy starts the restored country at relationship 75; release
        // through diplomacy starts it at 25.
        if (!withDiplomacy) {
            neededCountry.setRelationship((double) 75);
        } else {
            neededCountry.setRelationship((double) 25);
        }
        diplomacyAssets.setHasEmbassy(0);
        diplomacyAssets.setEmbassyBuildDays(0);
        diplomacyAssets.setHasTradeAgreement(0);
        diplomacyAssets.setTradeAgreementRequestDays(0);
        toUpdate.add(diplomacyAssets.getUpdateString());
        // Restores the religion saved on the annexation record, undoing any conversion made while
        // the country was annexed.
        neededCountry.setReligion(annexedCountry.getReligionType());

        // Sea access is read before it is recomputed, so the code can detect that it was lost
        // through this release.
        boolean canGetOcean = playerCountry.isSeaAccess();
        playerCountry.setVotes(playerCountry.getVotes() - neededCountry.getVotes());
        playerCountry.setArea(playerCountry.getArea().subtract(new BigInteger(String.valueOf(CountryConstants.areas[neededCountry.getId()]))));
        // Area uses the country's base table value. annexCountry instead adds the country's live
        // area, so the two match only if those values agree.
        playerCountry.setSeaAccess(PlayerCountryController.getInstance().checkSeaAccess(neededCountry.getId()));

        if (!playerCountry.isSeaAccess() && canGetOcean) {
            removeWarshipWithLossSea();
        }

        // Collects update strings for the player, the player's resources, buildings, population
        // segments and the fossil queue. These are written in a single batched database update.
        toUpdate.add(neededCountry.getUpdateString());
        toUpdate.add(playerCountry.getUpdateString());
        toUpdate.add(playerCountry.getMainResources().getUpdateString());
        for (int i = playerCountry.getFossilBuildings().size() - 1; i >= 0; i--) {
            toUpdate.add(playerCountry.getFossilBuildings().get(i).getUpdateString());
        }
        for (int i = playerCountry.getDomesticBuildings().size() - 1; i >= 0; i--) {
            toUpdate.add(playerCountry.getDomesticBuildings().get(i).getUpdateString());
        }
        for (int i = playerCountry.getPopulationSegments().size() - 1; i >= 0; i--) {
            toUpdate.add(playerCountry.getPopulationSegments().get(i).getUpdateString());
        }
        FossilBuildingController controller = GameEngineController.getInstance().getFossilBuildingController();
        for (int i = controller.getFossilBuildingQueueItems().size() - 1; i >= 0; i--) {
            toUpdate.add(controller.getFossilBuildingQueueItems().get(i).getUpdateString());
        }
        DatabaseRepositoryImpl databaseRepository = new DatabaseRepositoryImpl();
        databaseRepository.update(toUpdate);

        deleteMovementsToAnnexedCountry(countryId);

        UpdatesListener.update(CountryDeleted.class, countryId);
        GameEngineController.getContext();
        UpdatesListener.update(MilitaryActionsUpdated.class);
        MapController.getInstance().update(countryId);

        // The independence achievement is applied only once, while its local counter is still 0.
        if (!withDiplomacy) {
            AchievementController achievementController = GameEngineController.getInstance().getAchievementController();
            if (achievementController.getLocalAchievements().getMilitaryIndependence() == 0) {
                achievementController.applyAchievement(AchievementType.MILITARY_INDEPENDENCE);
            }
            MissionsController.getInstance().checkMissionForCompletion(MissionType.FREE_COUNTRY, MissionType.FREE_COUNTRY.toString(), 2);
        }
        MissionsController.getInstance().updateAllMissionsAvailability(null);

        String lostris;
        CountriesController countriesController = CountriesController.getInstance();
        if (!withDiplomacy) {
            List<FossilBuildingType> lostResources = countriesController.getLostFossilResources(
                    oldData,
                    newData
            );
            if (!lostResources.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (FossilBuildingType resource: lostResources) {
                    builder.append(GameEngineController.getContext().getString(StringsFactory.getProduction(String.valueOf(resource)))).append(", ");
                }
                // Trims the final ", " separator, so "A, B, " becomes "A, B".
                lostris = builder.substring(0, builder.length() - 2);
                String res = GameEngineController.getString(R.string.diplomacy_right_decision) + "\n\n" + GameEngineController.getString(R.string.resources_have_been_lost, lostris);
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().res(R.drawable.bg_diplomat).mes(res).get());
            } else {
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                        .res(R.drawable.bg_diplomat)
                        .mes(R.string.diplomacy_right_decision)
                        .get()
                );
            }
        }

        // Refreshes the Crashlytics custom keys after the player's territory changes. The same set
        // is written at the end of annexCountry.
        Crashlytics.setInt("Захвачено игроком стран", getAnnexedByCountryId(playerCountry.getId()).size());
        Crashlytics.setBool("Доступ к морю", playerCountry.isSeaAccess());
        Crashlytics.setString("Население страны", playerCountry.getMainResources().getPopulation().toString());
        Crashlytics.setString("Список доступных ресурсов", countriesController.getAvailableFossilString(playerCountry.getId()));
        Crashlytics.setString("Площадь страны", playerCountry.getArea().toString());
        Crashlytics.setInt("Голоса на собрании", playerCountry.getVotes());
        Crashlytics.setInt("Число стран", CountriesController.getInstance().getCountryNonSort().size());
    }

    /**
     * Strips the naval military from the player once sea access is gone. This covers warships in
     * defence or return invasions, warships and siege weapons in allied armies, and the player's
     * own units. Queued warships, siege weapons, shipyards and sea ports are cancelled and their
     * cost refunded, and the shipyard and sea port are set to zero.
     */
    public void removeWarshipWithLossSea() {
        List<Invasion> invasions = InvasionController.getInstance().getInvasions();
        for (int i = invasions.size() - 1; i >= 0; i--) {
            Invasion value = invasions.get(i);
            // Only DEFENCE and RETURN invasions are touched. Invasions with any other action keep
            // their warships.
            if (value.getMilitaryAction() == MilitaryActionType.DEFENCE || value.getMilitaryAction() == MilitaryActionType.RETURN) {
                InvasionController.getInstance().setZeroWarship(value);
            }
        }

        List<AlliedArmy> armies = AlliedArmyController.getInstance().getAlliedArmies();
        for (int i = armies.size() - 1; i >= 0; i--) {
            AlliedArmy value = armies.get(i);
            // Siege weapons are dropped together with warships in allied armies.
            value.setAmountByType(ArmyUnitType.WARSHIP, BigInteger.ZERO);
            value.setAmountByType(ArmyUnitType.SIEGE_WEAPON, BigInteger.ZERO);
            // An allied army that has no swordsmen, spearmen, archers or horsemen left is removed.
            // Otherwise it is queued for the batched write.
            if (value.getSwordsmen().add(value.getSpearmen()).add(value.getArchers()).add(value.getHorsemen()).compareTo(BigInteger.ZERO) <= 0) {
                AlliedArmyController.getInstance().removeDestroyedArmy(value);
            } else {
                GameEngineController.addUpdateToDB(value);
            }
        }

        // Removes all the warships the player holds outside invasions.
        PlayerCountry.getInstance().decArmyUnitByType(ArmyUnitType.WARSHIP, PlayerCountry.getInstance().getArmyByTypeWithoutInv(ArmyUnitType.WARSHIP));
        ResourceCostAdapter adapter = new ResourceCostAdapter(GameEngineController.getContext());
        // The refund multiplies the unit cost by the queued count and is applied only when
        // something is queued. The queue is then cleared by that same count.
        BigDecimal count = new BigDecimal(DraftController.getInstance().getArmyUnitsInQueue(ArmyUnitType.WARSHIP));
        if (count.compareTo(BigDecimal.ZERO) > 0) {
            adapter.addResourceCancel(ArmyUnitFactory.costBuild(ArmyUnitType.WARSHIP));
            adapter.setCount(count);
            adapter.addAllResource();
            DraftController.getInstance().removeFromQueue(ArmyUnitType.WARSHIP, String.valueOf(count));
        }

        PlayerCountry.getInstance().decArmyUnitByType(ArmyUnitType.SIEGE_WEAPON, PlayerCountry.getInstance().getArmyByTypeWithoutInv(ArmyUnitType.SIEGE_WEAPON));
        ResourceCostAdapter siegeRefund = new ResourceCostAdapter(GameEngineController.getContext());
        BigDecimal siegeQueued = new BigDecimal(DraftController.getInstance().getArmyUnitsInQueue(ArmyUnitType.SIEGE_WEAPON));
        if (siegeQueued.compareTo(BigDecimal.ZERO) > 0) {
            siegeRefund.addResourceCancel(ArmyUnitFactory.costBuild(ArmyUnitType.SIEGE_WEAPON));
            siegeRefund.setCount(siegeQueued);
            siegeRefund.addAllResource();
            DraftController.getInstance().removeFromQueue(ArmyUnitType.SIEGE_WEAPON, String.valueOf(siegeQueued));
        }

        UpdatesListener.update(ArmyUnitUpdated.class);
        // The shipyard count is zeroed and written immediately. Any queued shipyards are refunded
        // and removed from the queue.
        PlayerCountry.getInstance().getArmyBuildingByType(ArmyBuildType.SHIPYARD).setAmount(0);
        ArmyBuildingRepository armyBuildingRepository = new ArmyBuildingRepository();
        armyBuildingRepository.update(PlayerCountry.getInstance().getArmyBuildingByType(ArmyBuildType.SHIPYARD));
        ResourceCostAdapter shipyardRefund = new ResourceCostAdapter(GameEngineController.getContext());
        BigDecimal shipyardQueued = new BigDecimal(ArmyBuildingController.getInstance().getArmyBuildingQueueItemsByType(ArmyBuildType.SHIPYARD));
        if (shipyardQueued.compareTo(BigDecimal.ZERO) > 0) {
            shipyardRefund.addResourceCancel(ArmyBuildFactory.costBuild(ArmyBuildType.SHIPYARD));
            shipyardRefund.setCount(shipyardQueued);
            shipyardRefund.addAllResource();
            ArmyBuildingController.getInstance().removeAllFromQueue(ArmyBuildType.SHIPYARD);
        }

        UpdatesListener.updateFrag(DraftBuildFragment.class);
        // Same handling for the sea port. Its refund cost comes from the building itself through
        // addToAdapter rather than from a factory.
        PlayerCountry.getInstance().getMinistryBuildingByType(MinistriesType.Infrastructure.Build.SEA_PORT).setAmount(0);
        MinistryBuildingRepository ministryBuildingRepository = new MinistryBuildingRepository();
        ministryBuildingRepository.update(PlayerCountry.getInstance().getMinistryBuildingByType(MinistriesType.Infrastructure.Build.SEA_PORT));
        ResourceCostAdapter seaPortRefund = new ResourceCostAdapter(GameEngineController.getContext());
        BigDecimal seaPortQueued = new BigDecimal(MinistryProductionController.getInstance().getMinistryBuildingQueueSizeItemsByType(MinistriesType.Infrastructure.Build.SEA_PORT));
        if (seaPortQueued.compareTo(BigDecimal.ZERO) > 0) {
            PlayerCountry.getInstance().getMinistryBuildingByType(MinistriesType.Infrastructure.Build.SEA_PORT).addToAdapter(seaPortRefund);
            seaPortRefund.setCount(seaPortQueued);
            seaPortRefund.addAllResource();
            MinistryProductionController.getInstance().removeAllFromQueue(MinistriesType.Infrastructure.Build.SEA_PORT);
        }
        UpdatesListener.updateFrag(MinistryProductionFragment.class);

        // The infrastructure coefficients are recomputed after the sea port count changes.
        MinistryProductionController.getInstance().recalculateCoefs(MinistriesType.Ministries.INFRASTRUCTURE);
    }

    /**
     * True while no instance exists, that is, before the first getInstance call or after reset.
     */
    public static boolean isNotLoadedFirstGame() {
        return ourInstance == null;
    }

    /**
     * Estimates the player's peasants and artisans living on the given country's land. Total
     * people times the country's share of the player's area, using integer division, then times
     * 0.7 and rounded down. For example, 10000 × 200 / 1000 = 2000, and 2000 × 0.7 = 1400.
     */
    public BigDecimal getCountryPopulationById(int id) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        BigDecimal countryPopulation = playerCountry.getSegmentByType(PopulationSegmentType.ARTISANS).getCount().add(
                playerCountry.getSegmentByType(PopulationSegmentType.PEASANTS).getCount()
        );
        BigInteger countryArea = BigInteger.valueOf(CountryConstants.areas[id]);
        BigInteger globalArea = PlayerCountry.getInstance().getArea();
        // The player's area must be non-zero, because BigInteger.divide throws ArithmeticException
        // on zero.
        return new BigDecimal(countryPopulation.toBigInteger().multiply(countryArea)
                .divide(globalArea)).multiply(new BigDecimal(0.7)).setScale(0, RoundingMode.DOWN);
    }

    /**
     * Player-owned countries whose rounded tensity is at least 7 × 3 = 21.
     */
    public List<AnnexedCountry> getTenseCountries() {
        List<AnnexedCountry> result = new ArrayList<>();
        for (int i = 0; i < annexedCountries.size(); i++) {
            AnnexedCountry annexedCountry = annexedCountries.get(i);
            if (annexedCountry.getAnnexedById() == PlayerCountry.getInstance().getId() &&
                    annexedCountry.getRoundedTensityLevel() >= 7 * 3) {
                result.add(annexedCountry);
            }
        }

        return result;
    }

    /**
     * Clears the four per-year action counters on every record and queues each record for the
     * batched write.
     */
    public  void resetDataForYear() {
        for (int i = 0; i < annexedCountries.size(); i++) {
            AnnexedCountry annexedCountry = annexedCountries.get(i);
            annexedCountry.setRiotsPerYear(0);
            annexedCountry.setPromisesPerYear(0);
            annexedCountry.setRobberiesPerYear(0);
            annexedCountry.setIntimidatePerYear(0);
            GameEngineController.addUpdateToDB(annexedCountry);
        }

        UpdatesListener.update(AnnexedCountryUpdated.class);
    }

    /**
     * The country must be annexed, since a null record is dereferenced. Unlike the day tick, this
     * writes the record to the repository straight away.
     */
    public void decreaseTensity(int countryId, int amount) {
        AnnexedCountry c = getAnnexedCountryById(countryId);
        c.setTensityLevel(c.getTensityLevel() - amount);
        AnnexationRepository annexationRepository = new AnnexationRepository();
        annexationRepository.update(c);

        UpdatesListener.update(AnnexedCountryUpdated.class, countryId);
    }

    /**
     * Same contract as decreaseTensity, with tensity raised by amount.
     */
    public void increaseTensity(int countryId, int amount) {
        AnnexedCountry c = getAnnexedCountryById(countryId);
        c.setTensityLevel(c.getTensityLevel() + amount);
        AnnexationRepository annexationRepository = new AnnexationRepository();
        annexationRepository.update(c);

        UpdatesListener.update(AnnexedCountryUpdated.class, countryId);
    }

    /**
     * Counts one more promise this year and lowers tensity by a random roll plus one. A roll of 2
     * lowers it by 3 and returns 3 to the caller.
     */
    public int giveHope(int countryId) {
        AnnexedCountry annexedCountry = getAnnexedCountryById(countryId);
        annexedCountry.setPromisesPerYear(annexedCountry.getPromisesPerYear() + 1);
        int result = RandomHelper.randomBetween(1, 3) + 1;
        getInstance().decreaseTensity(countryId, result);
        return result;
    }

    /**
     * Tensity falls by the buy price times the quantity, divided by 1000 and rounded down, with a
     * minimum of 1. A price of 5 and 300 units gives 1500 / 1000 = 1; a price of 2 and 100 units
     * gives 0, which is raised to 1.
     */
    public void applySendHelpEffect(int countryId, String resourceType, BigDecimal quantity) {
        BigDecimal effect = new TradeRatesFactory().getBuyPriceForType(resourceType).multiply(quantity)
                .divide(new BigDecimal(1000), 0, BigDecimal.ROUND_DOWN);
        effect = effect.compareTo(BigDecimal.ONE) < 0 ? BigDecimal.ONE : effect;
        getInstance().decreaseTensity(countryId, effect.intValue());
    }

    /**
     * Stores the tribute flag, then recomputes budget growth so the base budget reflects the
     * change.
     */
    public void updateTributeObligation(int countryId, boolean isPayingTribute) {
        AnnexedCountry annexedCountry = getAnnexedCountryById(countryId);
        annexedCountry.setPayingTribute(isPayingTribute);
        AnnexationRepository annexationRepository = new AnnexationRepository();
        annexationRepository.update(annexedCountry);
        TributeController.getInstance().updateBudgetGrowth();
        UpdatesListener.baseBudgetUpdated();
    }

    /**
     * Overwrites the religion saved on the annexation record. freeCountry restores that religion
     * to the country on release.
     */
    public void updateReligion(ReligionType newReligion, int countryId) {
        AnnexedCountry annexedCountry = getAnnexedCountryById(countryId);
        annexedCountry.setReligionType(newReligion);
        AnnexationRepository annexationRepository = new AnnexationRepository();
        annexationRepository.update(annexedCountry);
        UpdatesListener.update(AnnexedCountryUpdated.class);
    }

    /**
     * Loads the annexed country's resources and generates a robbery haul. The haul is sent to the
     * player as a non-trade caravan tied to a ROB_RESOURCES message. Returns that caravan's id,
     * read after sendCaravan and endZeroDay.
     */
    public int robAnnexedCountryResources(int countryId) {
        Country country = CountriesController.getInstance().loadCountry(countryId);
        AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(country.getId());
        DomesticResources domesticResources = country.getDomesticResources();
        FossilResources fossilResources = country.getFossilResources();
        MilitaryResources militaryResources = country.getMilitaryResources();
        // Military resources are dropped, so the caravan carries no military goods.
        militaryResources.dropResources();
        createRobbedResources(country, domesticResources, fossilResources);
        Caravan caravan = new Caravan();
        caravan.setIsTrade(0);
        caravan.setCountryId(PlayerCountry.getInstance().getId());
        caravan.setDomesticResources(domesticResources);
        caravan.setFossilResources(fossilResources);
        caravan.setMilitaryResources(militaryResources);
        // The caravan is bound to the message, and attack type -1 is set as annexCountry does for
        // its trophy caravan.
        caravan.setBindToMessage(true);
        caravan.setAttackType(-1);
        CaravanController.getInstance().sendCaravan(caravan);
        CaravanController.getInstance().endZeroDay(caravan);
        WarWinMessage message = new WarWinMessage();
        message.category = MessageCategory.MILITARY;
        message.type = MessageType.ROB_RESOURCES;
        message.date = CalendarController.getInstance().getCurrentDate().getTime();
        message.countryId = country.getId();
        message.countryName = annexedCountry.getNonLocaleName();
        message.caravanId = caravan.getCaravanId();
        message.playerCasualties = new HashMap<>();
        message.countryCasualties = new HashMap<>();
        message.alliedArmyCasualties = new HashMap<>();
        GameEngineController.getInstance().getMessagesController().addMessage(message);

        // The same caravan id is stored on the message and returned to the caller.
        return caravan.getCaravanId();
    }

    /**
     * Fills every domestic type and every fossil type except gold and power plant. Types with no
     * haul are set to 0, so earlier values in the passed objects are overwritten.
     */
    private void createRobbedResources(Country country, DomesticResources domesticResources, FossilResources fossilResources) {
        AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(country.getId());
        for (DomesticBuildingType domesticBuildingType: DomesticBuildingType.values()) {
            BigDecimal value = BigDecimal.ZERO;
            if (annexedCountry.getDomesticBuildings().containsKey(domesticBuildingType) && annexedCountry.getDomesticBuildings().get(domesticBuildingType) > 0) {
                // The haul depends on the country's base building count from the constant table,
                // not on the counts in the annexation record, which only decide whether the type
                // is robbed.
                int numberOfBuildings = CountryConstants.domesticBuildings[country.getId()][domesticBuildingType.ordinal()];

                // The building count is a random value between max(n/2, 5) and max(3n, 30), using
                // integer halving. It is multiplied by daily output and by 20 plus a random 0 to
                // 30. For n = 4 the range is 5 to 30; for n = 20 it is 10 to 60.
                value = RandomHelper.randomBetween(new BigDecimal(Math.max(numberOfBuildings / 2, 5)), new BigDecimal(Math.max(numberOfBuildings * 3, 30)))
                        .multiply(new BigDecimal(DomesticBuildFactory.costBuild(domesticBuildingType).getPerDay()))
                        .multiply(new BigDecimal(20).add(RandomHelper.randomBetween(BigDecimal.ZERO, new BigDecimal(30))));
            }

            domesticResources.setAmountByType(domesticBuildingType, value.setScale(0, RoundingMode.HALF_UP));
        }

        // The list of resource types excludes gold; power plant is skipped as well because it
        // produces no resource here.
        for (FossilBuildingType fossilBuildingType: FossilBuildingType.getResButGold()) {
            if (fossilBuildingType.equals(FossilBuildingType.POWER_PLANT)){
                continue;
            }

            BigDecimal value = BigDecimal.ZERO;
            if (annexedCountry.getFossilBuildings().containsKey(fossilBuildingType) && annexedCountry.getFossilBuildings().get(fossilBuildingType) > 0) {
                short numberOfBuildings = CountryConstants.fossilBuildings[country.getId()][fossilBuildingType.ordinal()];

                value = RandomHelper.randomBetween(new BigDecimal(Math.max(numberOfBuildings / 2, 5)), new BigDecimal(Math.max(numberOfBuildings * 3, 30)))
                        .multiply(new BigDecimal(FossilBuildFactory.costBuild(fossilBuildingType).getPerDay()))
                        .multiply(new BigDecimal(20).add(RandomHelper.randomBetween(BigDecimal.ZERO, new BigDecimal(30))));
            } else if (CountryConstants.getAvailableById(fossilBuildingType, country.getId())){
                int numberOfBuildings = RandomHelper.randomBetween(3, 20);

                value = new BigDecimal(numberOfBuildings)
                        .multiply(new BigDecimal(FossilBuildFactory.costBuild(fossilBuildingType).getPerDay()))
                        .multiply(new BigDecimal(20).add(RandomHelper.randomBetween(BigDecimal.ZERO, new BigDecimal(30))));
            }

            fossilResources.setAmountByType(fossilBuildingType, value.setScale(0, RoundingMode.HALF_UP));
        }
    }

    /**
     * Cancels the missionary campaign for the country's religion, if any, and all mercenary
     * campaigns aimed at the country. Both annex() and freeCountry call this.
     */
    public void deleteMovementsToAnnexedCountry(int countryId) {
        Religion religion = ReligionController.getInstance().getReligionByCountryId(countryId);
        if (religion != null) {
            ReligionController.getInstance().deleteMissionaryCampaign(religion);
        }

        MercenariesController.getInstance().deleteAllMercenariesCampaign(countryId);
    }

    /**
     * Completes the player's conquest of a country. The player pays rating and relations. Then it
     * captures population, annexes the country with its subjects, and grants their buildings,
     * votes, area, sea access and gold. It removes the finished invasion, persists the player,
     * and, when messageId is not -1, attaches a trophy caravan to the victory message.
     */
    public void annexCountry (Country country, int invasionId, int messageId) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        MainResources mainResources = playerCountry.getMainResources();
        // The player's rating drops by a random amount from the range 2 to 6.
        double rating = RandomHelper.randomBetween(2, 6);
        mainResources.setRating(mainResources.getRating() - rating);
        // The finished research halves the relationship loss with every country, from 1 to 0.5.
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_THREE_VICTORS_JUDGED)) {
            CountriesController.getInstance().decRelationAllCountries(0.5);
        } else {
            CountriesController.getInstance().decRelationAllCountries(1);
        }
        // Population is captured before annex(). getCapturedPopulationAmount counts the target's
        // subjects by owner, and annex() moves those subjects to the player.
        final int capturedPeople = getInstance().capturePopulation(country.getId());
        // The buildings of the countries the target had annexed are also counted before annex()
        // moves those countries to the player.
        final List<HashMap> subjectFactories = Arrays.<HashMap>asList(new HashMap(), new HashMap());
        for (AnnexedCountry subject : getInstance().getAnnexedByCountryId(country.getId())) {
            for (Map.Entry<FossilBuildingType, Integer> entry : subject.getFossilBuildings().entrySet()) {
                subjectFactories.get(0).put(entry.getKey(), noNulls(subjectFactories.get(0).get(entry.getKey())) + noNulls(entry.getValue()));
            }
            for (Map.Entry<DomesticBuildingType, Integer> entry : subject.getDomesticBuildings().entrySet()) {
                subjectFactories.get(1).put(entry.getKey(), noNulls(subjectFactories.get(1).get(entry.getKey())) + noNulls(entry.getValue()));
            }
        }
        // The name is read from the engine's country list rather than from the passed Country
        // object.
        List<HashMap> annexedLand = getInstance().annex(country.getId(), PlayerCountry.getInstance().getId(), GameEngineController.getInstance().getCountriesController().getCountryById(country.getId()).getName());
        // Keeps the taken-over buildings that annex() chose, completed with zero entries for every
        // listed type.
        final List<HashMap> addedFactories = getInstance().addFactories(country.getId(), annexedLand);
        // Merges the subjects' building counts collected before annex() into the granted maps, key
        // by key.
        for (int i = 0; i < addedFactories.size(); i++) {
            for (Object key : subjectFactories.get(i).keySet()) {
                addedFactories.get(i).put(key, noNulls(addedFactories.get(i).get(key)) + noNulls(subjectFactories.get(i).get(key)));
            }
        }

        // Element 0 holds the fossil buildings and element 1 the domestic buildings, the order
        // used throughout this class.
        GameEngineController.getInstance().getFossilBuildingController().addFossilBuildings(addedFactories.get(0));
        GameEngineController.getInstance().getDomesticBuildingController().addDomesticBuildings(addedFactories.get(1));

        Country neededCountry = GameEngineController.getInstance().getCountriesController().getCountryById(country.getId());
        // Sea access is only ever gained here. It becomes true if either side had it.
        playerCountry.setVotes(neededCountry.getVotes() + playerCountry.getVotes());
        playerCountry.setArea(playerCountry.getArea().add(neededCountry.getArea()));
        playerCountry.setSeaAccess(playerCountry.isSeaAccess() || neededCountry.isSeaAccess());
        // All of the conquered country's gold moves to the player, and the country is left with
        // zero.
        BigDecimal goldAmount = neededCountry.getResourcesByType(OtherResourceType.GOLD);
        playerCountry.addResourcesByType(OtherResourceType.GOLD, goldAmount);
        neededCountry.setResourcesByType(OtherResourceType.GOLD, BigDecimal.ZERO);

        for (int i = getAnnexedCountries().size() - 1; i >= 0; i--) {
            if (getAnnexedCountries().get(i).getAnnexedById() == neededCountry.getId()) {
                getAnnexedCountries().get(i).setAnnexedById(PlayerCountry.getInstance().getId());
            }
        }

        // The finished invasion is deleted from storage and memory, and its map movement is
        // removed. This is skipped when the id no longer matches an invasion.
        Invasion invasion = InvasionController.getInstance().getInvasionById(invasionId);
        if (invasion != null){
            InvasionRepository invasionRepository = new InvasionRepository();
            invasionRepository.deleteInTransaction(invasion);
            InvasionController.getInstance().getInvasions().remove(invasion);
            UpdatesListener.update(MilitaryActionsUpdated.class);
            GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());
        }

        PlayerCountryRepository playerCountryRepository = new PlayerCountryRepository();
        playerCountryRepository.update(playerCountry);

        MainResourcesRepository mainResourcesRepository = new MainResourcesRepository();
        mainResourcesRepository.update(playerCountry.getMainResources());

        // A messageId of -1 means there is no victory message to attach the trophy caravan to.
        if (messageId != -1){
            FossilResources fossilResources = new FossilResources();
            for (Map.Entry<FossilBuildingType, Integer> entry: ((HashMap<FossilBuildingType, Integer>) addedFactories.get(0)).entrySet()) {
                fossilResources.setAmountByType(
                        entry.getKey(),
                        new BigDecimal(entry.getValue())
                );
            }

            DomesticResources domesticResources = new DomesticResources();
            for (Map.Entry<DomesticBuildingType, Integer> entry: ((HashMap<DomesticBuildingType, Integer>) addedFactories.get(1)).entrySet()) {
                domesticResources.setAmountByType(
                        entry.getKey(),
                        new BigDecimal(entry.getValue())
                );
            }

            MilitaryResources militaryResources = new MilitaryResources();
            Caravan caravan = new Caravan();
            // The caravan lists the granted building counts as resources, along with the seized
            // gold as a string and an empty military part.
            caravan.setDaysLeft(-1);
            caravan.setIsTrade(0);
            caravan.setGoldResources(goldAmount.toString());
            caravan.setFossilResources(fossilResources);
            caravan.setDomesticResources(domesticResources);
            caravan.setMilitaryResources(militaryResources);
            caravan.setBindToMessage(true);
            caravan.setAttackType(-1);
            GameEngineController.getInstance().getCaravanController().sendCaravan(caravan);

            // Only a WarWinMessage gets the caravan id, the annexation flag and the captured
            // population. Both its war-win data and the message itself are saved.
            Message message = MessagesController.getInstance().getMessageById(messageId);
            if (message instanceof WarWinMessage){
                WarWinMessage warWinMessage = (WarWinMessage)message;
                warWinMessage.caravanId = caravan.getCaravanId();
                warWinMessage.isAnnexation = true;
                warWinMessage.populationAmount = capturedPeople;
                MessagesRepository messagesRepository = new MessagesRepository();
                messagesRepository.update(warWinMessage.getUpdateWarWin());

                messagesRepository = new MessagesRepository();
                messagesRepository.update(warWinMessage);
            }
        }

        // The TROPHY event gets the country id, the annexation flag, the gold, the captured
        // population and both building maps.
        Bundle params = new BundleUtil().id(neededCountry.getId()).get();
        params.putBoolean("annexation", true);
        params.putDouble("gold", goldAmount.doubleValue());
        params.putInt("capturedPopulation", capturedPeople);
        params.putSerializable("fossil", addedFactories.get(0));
        params.putSerializable("domestic", addedFactories.get(1));

        GameEngineController.onEvent(EventType.TROPHY, params);

        // Allied armies are checked and sent home after the invasion is gone, and the annexation
        // mission is checked.
        AlliedArmyController.getInstance().checkInvasionsAndReturnAllies();
        MissionsController.getInstance().checkMissionForCompletion(MissionType.ANNEX_COUNTRY, MissionType.ANNEX_COUNTRY.toString(), 2);

        Crashlytics.setInt("Захвачено игроком стран", getAnnexedByCountryId(playerCountry.getId()).size());
        Crashlytics.setBool("Доступ к морю", playerCountry.isSeaAccess());
        Crashlytics.setString("Население страны", PlayerCountry.getInstance().getMainResources().getPopulation().toString());
        Crashlytics.setString("Список доступных ресурсов", CountriesController.getInstance().getAvailableFossilString(playerCountry.getId()));
        Crashlytics.setString("Площадь страны", playerCountry.getArea().toString());
        Crashlytics.setInt("Голоса на собрании", playerCountry.getVotes());
        Crashlytics.setInt("Число стран", CountriesController.getInstance().getCountryNonSort().size());
    }

    /**
     * A roll from 0 to 100 that is below 25 lets the player choose how to deal with the country.
     * Otherwise tensity rises by 1 to 3 and rebels kill some of the player's land units, which a
     * casualty dialog reports.
     */
    public void intimidateCountry(AnnexedCountry country) {
        int variantNumber = RandomHelper.randomBetween(0, 100);
        int tensityLevel;
        if (variantNumber < 25) {
            chooseIntimidationMethod(country);
        } else {
            PlayerCountry playerCountry = PlayerCountry.getInstance();
            tensityLevel = RandomHelper.randomBetween(1, 3);
            getInstance().increaseTensity(country.getCountryId(), tensityLevel);
            // Candidates are land unit types other than horsemen of which the player holds more
            // than zero outside invasions. At least one such type is needed for the index pick
            // below.
            List<ArmyUnitType> types = new ArrayList<>();
            for (ArmyUnitType armyUnitType : ArmyUnitType.land()) {
                if (armyUnitType != ArmyUnitType.HORSEMAN &&
                        playerCountry.getArmyByTypeWithoutInv(armyUnitType).compareTo(BigDecimal.ZERO) > 0) {
                    types.add(armyUnitType);
                }
            }
            ArmyUnitType type = types.get(RandomHelper.randomBetween(0, types.size() - 1));
            // Losses range from 1 up to a tenth of that unit count, rounded up. For 45 swordsmen
            // the cap is 5, so 1 to 5 are lost.
            BigDecimal divided = playerCountry.getArmyByTypeWithoutInv(type).divide(BigDecimal.TEN, 0, BigDecimal.ROUND_UP);
            BigDecimal need = RandomHelper.randomBetween(BigDecimal.ONE, divided).setScale(0, RoundingMode.HALF_EVEN);
            playerCountry.decArmyUnitByType(type, need);
            // The dialog gets the unit type name and the whole number of units lost.
            Bundle args = new BundleUtil().mes(R.string.description_rebels_killed_our_military).get();
            args.putString("unitType", type.toString());
            args.putInt("amount", need.intValue());
            MilitaryInfoDialogWithCasualties militaryInfoDialogWithCasualties = new MilitaryInfoDialogWithCasualties();
            militaryInfoDialogWithCasualties.setArguments(args);
            BaseActivity homeActivity = (BaseActivity) GameEngineController.getContext();
            militaryInfoDialogWithCasualties.show(homeActivity.getSupportFragmentManager(), "dialog-military-info");
        }
    }

    /**
     * Shows a non-cancelable choice. The yes answer lowers tensity by 10 to 30 and the no answer
     * by 5 to 15. The yearly intimidation count is raised when the dialog is shown, not when it is
     * answered.
     */
    private void chooseIntimidationMethod(AnnexedCountry country) {
        GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY, new BundleUtil()
                .mes(R.string.description_intimidation_result)
                .no(R.string.war_end_dialog_btn_title_liberate)
                .yes(R.string.title_commit_to_prison)
                .isCancelable(false)
                .confirm(StorageListener.put(() -> {
                    // Both handlers run later, when the player answers, through callbacks stored
                    // in StorageListener.
                    int percent = RandomHelper.randomBetween(10, 30);
                    getInstance().decreaseTensity(country.getCountryId(), percent);
                }))
                .negate(StorageListener.put(() -> {
                    int percent = RandomHelper.randomBetween(5, 15);
                    getInstance().decreaseTensity(country.getCountryId(), percent);
                }))
                .get()
        );
        // Counted in memory only. The record is written later, through other updates such as
        // resetDataForYear or the daily batched write.
        country.setIntimidatePerYear(country.getIntimidatePerYear() + 1);
    }

    /**
     * A list index paired with a name, used only by getAnnexedByCountryId to sort records by name.
     * The index refers to annexedCountries as it was when the pairs were built.
     */
    private class CountryWithName {
        int index;
        String name;

        private CountryWithName(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }
}
