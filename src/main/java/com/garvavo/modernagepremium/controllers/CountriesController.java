/*
 * Keeps the in-memory list of the game's non-player countries and the rules that change them over
 * time. A lazily built singleton loads the saved countries on first use, together with their
 * resource, nuclear, army and trade-rate rows. When nothing is saved, it generates a fresh set
 * from CountryConstants instead. Periodic callers bring each country's resources, army and nuclear
 * progress up to date, counting from stored last-update dates, while diplomacy actions change
 * relationship and can lead to annexation or an attack on the player. Sorting helpers produce
 * name-, power-, relation- or vote-ordered views, and the map builder turns live and annexed
 * countries into map entries keyed by id.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.garvavo.modernagepremium.CountryAttitudes;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.CountryConstantsTwo;
import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.MilitaryBuildFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.messages.NonaggressionCancelRelationMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.CountryDecoder;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.NuclearProgram;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.TradeRates;
import com.garvavo.modernagepremium.repository.AnnexationRepository;
import com.garvavo.modernagepremium.repository.ArmyUnitRepository;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.DomesticBuildingRepository;
import com.garvavo.modernagepremium.repository.DomesticResourcesRepository;
import com.garvavo.modernagepremium.repository.FossilBuildingRepository;
import com.garvavo.modernagepremium.repository.FossilResourcesRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.MilitaryResourcesRepository;
import com.garvavo.modernagepremium.repository.NuclearProgramRepository;
import com.garvavo.modernagepremium.repository.TradeRatesRepository;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.CountryMapUpdate;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.updated.TradeDealsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.CountryPotentialCalculator;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Obtain through getInstance; reset drops the shared instance, so the next getInstance reloads
 * everything from the database.
 */
public class CountriesController {
    // Days handled per growth step when catching up army and nuclear progress
    private static final int skipDaysInLoopArmyIncrease = 50;

    /**
     * The shared instance; null until the first getInstance call and again after reset.
     */
    private static CountriesController ourInstance;
    /**
     * Live list of loaded countries; loadCountries leaves out the player's id. restoreCountry
     * appends entries and deleteCountry removes them, so list positions shift and must not be kept
     * across those calls.
     */
    private List<Country> countries;

    private CountriesController() {
        // A null result from listAll is read below as meaning no saved countries.
        countries = (List<Country>) new CountryRepository().listAll();
        boolean isOnStart = false;
        List<AnnexedCountry> annexedCountries =  new AnnexationRepository().load();

        // With neither countries nor annexations saved, the game is new. Countries are generated
        // from the constant tables and written to the database, and isOnStart skips the attach
        // loop because loadCountry already filled each country.
        if (countries == null & annexedCountries == null) {
            KievanLog.main("CountriesController -> database empty, loading countries from CountryConstants");
            countries = loadCountries(true);
            isOnStart = true;
        } else if (countries == null & annexedCountries != null) {
            KievanLog.main("CountriesController -> all countries annexed, creating empty list");
            countries = new ArrayList<>();
            isOnStart = false;
        }
        // Each resource table is read once in full and matched per country by linear scans. This
        // makes one query per table, at a cost that grows with countries times rows.
        if (countries.size() > 0 && !isOnStart) {
            TradeRatesRepository tradeRatesRepository = new TradeRatesRepository();
            List<MainResources> allMainResources = new MainResourcesRepository().listAll();
            List<MilitaryResources> allMilitaryResources = new MilitaryResourcesRepository().listAll();
            List<FossilResources> allFossilResources = new FossilResourcesRepository().listAll();
            List<DomesticResources> allDomesticResources = new DomesticResourcesRepository().listAll();
            List<NuclearProgram> allNuclearPrograms = new NuclearProgramRepository().listAll();
            Map<Integer, List<ArmyUnit>> allArmyUnits = new ArmyUnitRepository().loadAll();
            List<TradeRates> allTradeRates = tradeRatesRepository.loadAll();

            for (Country country : countries) {
                // Main, military, fossil and domestic rows are set even when the lookup returns
                // null; only the nuclear program and army units get the recovery path below.
                country.setMainResources(getMainResources(allMainResources, country.getId()));
                country.setMilitaryResources(getMilitaryResources(allMilitaryResources, country.getId()));
                country.setFossilResources(getFossilResources(allFossilResources, country.getId()));
                country.setDomesticResources(getDomesticResources(allDomesticResources, country.getId()));

                NuclearProgram nuclearProgram = getNuclearProgram(allNuclearPrograms, country.getId());
                // A missing nuclear or army row is either flagged as a new-game error or rebuilt
                // from defaults by errorWhileLoadingResources.
                if (nuclearProgram == null) {
                    errorWhileLoadingResources(country, "NUCLEAR");
                } else {
                    country.setNuclearProgram(nuclearProgram);
                }

                List<ArmyUnit> armyUnits = allArmyUnits.get(country.getId());
                if (armyUnits == null) {
                    errorWhileLoadingResources(country, "ARMY UNITS");
                } else {
                    country.setArmyUnits(armyUnits);
                }

                TradeRates rates = getTradeRates(allTradeRates, country.getId());
                // Missing trade rates are not treated as an error: a fresh set from
                // TradeRatesFactory is tagged with the country id and saved at once, so the next
                // load finds it.
                if (rates == null) {
                    rates = new TradeRatesFactory().createTradeRates();
                    rates.setCountryId(country.getId());
                    tradeRatesRepository.save(rates);
                }
                country.setTradeRatesNew(rates);
            }
        }
        // Records the country count as a Crashlytics custom key, so crash reports show it.
        Crashlytics.setInt("Число стран", countries.size());
    }

    /**
     * Returns the first row whose country id matches, or null when the country has no row; the
     * other lookup helpers below use the same linear scan over a preloaded list.
     */
    private MainResources getMainResources(List<MainResources> list, int countryId) {
        for (MainResources item : list) {
            if (item.getCountryId() == countryId) return item;
        }
        return null;
    }

    private MilitaryResources getMilitaryResources(List<MilitaryResources> list, int countryId) {
        for (MilitaryResources item : list) {
            if (item.getCountryId() == countryId) return item;
        }
        return null;
    }

    private FossilResources getFossilResources(List<FossilResources> list, int countryId) {
        for (FossilResources item : list) {
            if (item.getCountryId() == countryId) return item;
        }
        return null;
    }

    private DomesticResources getDomesticResources(List<DomesticResources> list, int countryId) {
        for (DomesticResources item : list) {
            if (item.getCountryId() == countryId) return item;
        }
        return null;
    }

    private NuclearProgram getNuclearProgram(List<NuclearProgram> list, int countryId) {
        for (NuclearProgram item : list) {
            if (item.getCountryId() == countryId) return item;
        }
        return null;
    }

    private TradeRates getTradeRates(List<TradeRates> list, int countryId) {
        for (TradeRates item : list) {
            if (item.getCountryId() == countryId) return item;
        }
        return null;
    }

    /**
     * The first call builds the controller, and with it runs the full database load; later calls
     * return the same object until reset.
     */
    public static CountriesController getInstance() {
        if (ourInstance == null) {
            ourInstance = new CountriesController();
        }
        return ourInstance;
    }

    /**
     * Clears only the shared reference. This object keeps working for callers that still hold it,
     * but getInstance will build a new one from the database.
     */
    public void reset() {
        ourInstance = null;
    }

    /**
     * Used by the constructor for a country whose nuclear program or army rows are missing. On a
     * new start the gap is reported through GameNewStartErrorController rather than patched.
     * Otherwise a default country is rebuilt with loadCountry, and only the missing part is copied
     * onto the loaded country and saved, leaving its other saved data as it was. Any type other
     * than the two switch cases does nothing.
     */
    private void errorWhileLoadingResources(Country country, String type) {
        if (GameEngineController.getInstance().isNewStart()) {
            KievanLog.main("CountriesController -> Constructor -> error while loading resources, type: " + type);
            GameNewStartErrorController.getInstance().setNewGameStartError(true);
        } else {
            KievanLog.main("CountriesController -> Constructor -> error while loading resources, type: " + type +
                " NOT first start, add resource to Country and save");
            Country tempLoadedCountry = loadCountry(country.getId());
            if (tempLoadedCountry != null) {
                switch (type) {
                    case "NUCLEAR":
                        country.setNuclearProgram(tempLoadedCountry.getNuclearProgram());
                        new NuclearProgramRepository().save(country.getNuclearProgram());
                        break;
                    case "ARMY UNITS":
                        country.setArmyUnits(tempLoadedCountry.getArmyUnits());
                        new ArmyUnitRepository().saveAll(country.getArmyUnits());
                        break;
                }
            } else {
                KievanLog.main("CountriesController -> Constructor -> error while loading resources, type: " + type +
                    " ERROR, cant restore Country!");
            }
        }
    }

    /**
     * Generates one default country per entry of CountryConstants.names, skipping the player's own
     * id. With toDB set, each country's trade rates, nuclear program and army units are saved
     * before the country row itself, walking the list from the end.
     */
    public List<Country> loadCountries(boolean toDB) {
        List<Country> list = new ArrayList<>();
        Country country;
        for (int id = 0; id < CountryConstants.names.length; id++) {
            if (id == GameEngineController.playerCountryId) {
                continue;
            }
            country = loadCountry(id);
            list.add(country);
        }

        if (toDB) {
            for (int i = list.size() - 1; i >= 0; i--) {
                country = list.get(i);

                if (country.getTradeRatesNew() != null) {
                    new TradeRatesRepository().save(country.getTradeRatesNew());
                }
                if (country.getNuclearProgram() != null) {
                    new NuclearProgramRepository().save(country.getNuclearProgram());
                }
                if (country.getArmyUnits() != null) {
                    new ArmyUnitRepository().saveAll(country.getArmyUnits());
                }

                CountryRepository countryRepository = new CountryRepository();
                countryRepository.save(country);
            }
        }

        return list;
    }

    /**
     * Builds a country purely from the constant tables indexed by id; nothing is read from the
     * database. The three last-update dates start at the current game date, so the first catch-up
     * counts from now.
     */
    public Country loadCountry(int id) {
        Country country = new Country();
        int idPlayer = GameEngineController.playerCountryId;

        country.setId(id);
        country.updateNameTrans();
        country.setName(CountryConstants.names[id]);
        country.setArea(new BigInteger(String.valueOf(CountryConstants.areas[id])));
        // Travel days are the table distance from the player's country to this one.
        country.setTravellingDays(CountryDistances.getDistance(idPlayer, id));
        // Population growth is a random value in 50..300 as RandomHelper draws it.
        country.setPopulationGrowth(RandomHelper.randomBetween(50, 300));
        country.setVotes(CountryConstants.votes[id]);
        country.setSeaAccess(CountryConstants.sea[id] == 1);
        country.setLastUpdateDateResources(DateFormatHelper.formatDateCountryUpdate(
                CalendarController.getInstance().getCurrentDateTime()));
        country.setLastUpdateDateArmy(DateFormatHelper.formatDateCountryUpdate(
                CalendarController.getInstance().getCurrentDateTime()));
        country.setLastRewardGemsDate(DateFormatHelper.formatDateCountryUpdate(
                CalendarController.getInstance().getCurrentDateTime()));
        // ReligionType.values() is indexed by the constant, so the enum order must match the
        // religion codes in CountryConstants.religions.
        country.setReligion(ReligionType.values()[CountryConstants.religions[id]]);

        // The starting relationship follows the attitude table toward the player: −1 gives 25, 1
        // gives 75 and any other value gives 50.
        if (CountryAttitudes.getAttitudes(idPlayer, id) == -1) {
            country.setRelationshipDB(25);
        } else if (CountryAttitudes.getAttitudes(idPlayer, id) == 1) {
            country.setRelationshipDB(75);
        } else {
            country.setRelationshipDB(50);
        }

        TradeRates rates = new TradeRatesFactory().createTradeRates();
        rates.setCountryId(id);
        country.setTradeRatesNew(rates);

        NuclearProgram nuclearProgram = new NuclearProgram();
        // Column 0 of the nuclear row is the program status and column 1 is the starting mbr
        // value.
        nuclearProgram.setNuclearProgramStatus(new BigDecimal(CountryConstants.nuclear[id][0]));
        nuclearProgram.setMbr(new BigDecimal(CountryConstants.nuclear[id][1]));
        nuclearProgram.setCountryId(id);
        country.setNuclearProgram(nuclearProgram);

        // Six units are created from columns 0..5 of CountryConstants.armies in a fixed order.
        // getCurentArmySkipDays reads the same columns per type, so the two mappings must stay in
        // step.
        List<ArmyUnit> armyUnits = new ArrayList<>();
        armyUnits.add(new ArmyUnit(id, ArmyUnitType.SWORDSMAN,
                String.valueOf(CountryConstants.armies[id][0]),
                ArmyUnitFactory.getDefaultStrengthForType(ArmyUnitType.SWORDSMAN)));
        armyUnits.add(new ArmyUnit(id, ArmyUnitType.SPEARMAN,
                String.valueOf(CountryConstants.armies[id][1]),
                ArmyUnitFactory.getDefaultStrengthForType(ArmyUnitType.SPEARMAN)));
        armyUnits.add(new ArmyUnit(id, ArmyUnitType.ARCHER,
                String.valueOf(CountryConstants.armies[id][2]),
                ArmyUnitFactory.getDefaultStrengthForType(ArmyUnitType.ARCHER)));
        armyUnits.add(new ArmyUnit(id, ArmyUnitType.HORSEMAN,
                String.valueOf(CountryConstants.armies[id][3]),
                ArmyUnitFactory.getDefaultStrengthForType(ArmyUnitType.HORSEMAN)));
        armyUnits.add(new ArmyUnit(id, ArmyUnitType.WARSHIP,
                String.valueOf(CountryConstants.armies[id][4]),
                ArmyUnitFactory.getDefaultStrengthForType(ArmyUnitType.WARSHIP)));
        armyUnits.add(new ArmyUnit(id, ArmyUnitType.SIEGE_WEAPON,
                String.valueOf(CountryConstants.armies[id][5]),
                ArmyUnitFactory.getDefaultStrengthForType(ArmyUnitType.SIEGE_WEAPON)));
        country.setArmyUnits(armyUnits);
        return country;
    }

    /**
     * Brings a removed country back with default data. It saves the country's rows, appends it to
     * the live list under the instance lock, clears the annexation flags on its map entry and
     * saves that entry. The map entry for countryId must exist, because it is used without a null
     * check.
     */
    public void restoreCountry(int countryId) {
        Country country = loadCountry(countryId);
        new TradeRatesRepository().save(country.getTradeRatesNew());
        new NuclearProgramRepository().save(country.getNuclearProgram());
        new ArmyUnitRepository().saveAll(country.getArmyUnits());
        new CountryRepository().save(country);
        synchronized (this) {
            countries.add(country);
        }

        CountryOnMap mapCountry =
                GameEngineController.getInstance().getMapController().getCountryOnMapById(countryId);
        mapCountry.setAnnexed(false);
        mapCountry.setAnnexedById(-1);
        mapCountry.setAnnexorNameVisible(false);
        mapCountry.setUpdated(false);
        new DatabaseRepositoryImpl().update(mapCountry);

        Context context = GameEngineController.getContext();
        // The UI is told about the map change only when the current context implements
        // CountryMapUpdate.
        if (context instanceof CountryMapUpdate) {
            KievanLog.main("CountriesController restoreCountry CountryOnMap id "
                    + mapCountry.getCountryId()
                    + " name " + mapCountry.getFullName());
            ((CountryMapUpdate) context).countryMapUpdate(mapCountry);
        }

        // Robbers tied to this country are removed before bandit influence is recomputed. The
        // context is then fetched again before a BaseActivity is asked to refresh the bandit
        // display.
        BanditsController.getInstance().removeRobbersOnRestoredCountry(countryId);
        BanditsController.getInstance().checkIfBanditsHaveInfluence();
        context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).checkBanditsInfluence();
        }
    }

    /**
     * Sort key that pairs an index with either a name or a numeric weight; each caller fills only
     * the field its sort uses, so the other stays null. In getAllWithAnnexationCountries the index
     * holds a country id instead of a list position.
     */
    private class CountryWithName {
        String name;
        int index;
        BigDecimal weight;

        private CountryWithName(int index, String name) {
            this.index = index;
            this.name = name;
        }

        private CountryWithName(int index, BigDecimal weight) {
            this.index = index;
            this.weight = weight;
        }
    }

    /**
     * Places entries of `bad` into `fin`, in their given order: the first goes in front of the
     * first name in `fin` that compares after `letter` ignoring case, or at the end when none does,
     * and each next one right after the one before.
     */
    public void addBadSymbols(List<CountryWithName> fin,  List<CountryWithName> bad, String letter) {
        // last is the position of the previously inserted entry, or −1 until the first entry is
        // placed; after that, each entry goes right after the one before, which keeps bad in its
        // sorted order. Example: fin [Бразилия, Испания, Китай], bad [Ірландія, Ісландія], letter
        // И. Бразилия does not compare after И but Испания does, so Ірландія goes to position 1
        // and Ісландія to 2, giving [Бразилия, Ірландія, Ісландія, Испания, Китай].
        int last = -1;
        for (int i = 0; i < bad.size(); i++) {
            if (last >= 0) {
                fin.add(++last, bad.get(i));
            } else if (fin.size() != 0) {
                for (int j = 0; j < fin.size(); j++) {
                    if (fin.get(j).name.compareToIgnoreCase(letter) > 0) {
                        fin.add(j, bad.get(i));
                        last = j;
                        break;
                    } else if (j == fin.size() - 1) {
                        fin.add(fin.size(), bad.get(i));
                        last = fin.size() - 1;
                        break;
                    }
                }
            } else {
                // When fin is empty, entries are simply appended in order.
                fin.add(fin.size(), bad.get(i));
                last = fin.size() - 1;
            }
        }
    }

    /**
     * Returns a new, unsorted list of every live country except countryId; the live list itself is
     * not changed.
     */
    public List<Country> getCountriesExceptOne(int countryId) {
        List<Country> result = new ArrayList<>();

        List<Country> countries = getCountryNonSort();
        for (Country country : countries) {
            if (country.getId() == countryId) {
                continue;
            }
            result.add(country);
        }
        return result;
    }

    /**
     * Sorts the live countries by the chosen key and returns a new list. Each CountryWithName
     * keeps the country's position in countries; the weights are sorted ascending and the
     * positions are mapped back to countries at the end. RELATION and POWER types share an
     * ascending numeric sort, and every other type falls into the name sort, VOTES_UP and
     * VOTES_DOWN included.
     */
    public List<Country> getCountries(SortCountyType types) {
        List<CountryWithName> weights = new ArrayList<>();

        switch (types) {
            case RELATION_UP:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    // Relationship is wrapped in BigDecimal so that every key type can be compared
                    // through the same weight field.
                    BigDecimal rel = new BigDecimal(countries.get(i).getRelationship());
                    weights.add(new CountryWithName(i, rel));
                }

                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            case RELATION_DOWN:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    BigDecimal rel = new BigDecimal(countries.get(i).getRelationship());
                    weights.add(new CountryWithName(i, rel));
                }

                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            case POWER_UP:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    BigDecimal totalPower = new BigDecimal(
                            countries.get(i).getMilitaryTotalPotential());
                    weights.add(new CountryWithName(i, totalPower));
                }
                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            case POWER_DOWN:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    BigDecimal totalPower = new BigDecimal(
                            countries.get(i).getMilitaryTotalPotential());
                    weights.add(new CountryWithName(i, totalPower));
                }
                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            default:
                // Only the device language is checked: uk and fr get separate handling for names
                // that start with І, Ґ, Є or É.
                String locale = Locale.getDefault().getLanguage();

                List<CountryWithName> nameI = new ArrayList<>();
                List<CountryWithName> nameT = new ArrayList<>();
                List<CountryWithName> nameZh = new ArrayList<>();
                List<CountryWithName> nameE = new ArrayList<>();

                if (locale.equals("uk") || locale.equals("fr")) {
                    for (int i = countries.size() - 1; i >= 0; i--) {

                        CountryWithName countryWithName =
                                new CountryWithName(i,
                                        ResByName.stringById(countries.get(i).getId()));

                        // compareToIgnoreCase compares characters by code after case folding,
                        // which would sort names starting with І, Ґ, Є or É after every name in
                        // the basic Cyrillic or Latin ranges. These names are held aside, sorted
                        // on their own, and then inserted next to a chosen letter by
                        // addBadSymbols.
                        if (countryWithName.name.indexOf("І") == 0) {
                            nameI.add(countryWithName);
                        } else if (countryWithName.name.indexOf("Ґ") == 0) {
                            nameT.add(countryWithName);
                        } else if (countryWithName.name.indexOf("Є") == 0) {
                            nameZh.add(countryWithName);
                        } else if (countryWithName.name.indexOf("É") == 0) {
                            nameE.add(countryWithName);
                        } else {
                            weights.add(countryWithName);
                        }

                    }

                } else {
                    for (int i = countries.size() - 1; i >= 0; i--) {
                        weights.add(new CountryWithName(i,
                                ResByName.stringById(countries.get(i).getId())));
                    }
                }

                Collections.sort(weights, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

                Collections.sort(nameI, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameT, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameZh, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameE, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

                // І-names go before the first name that compares after И, Є-names before the first
                // after Ж, Ґ-names before the first after Д, and É-names before the first after E.
                // Each call works on the list as the earlier calls left it.
                addBadSymbols(weights, nameI, "И");
                addBadSymbols(weights, nameZh, "Ж");
                addBadSymbols(weights, nameT, "Д");
                addBadSymbols(weights, nameE, "E");

                break;
        }
        List<Country> finalList = new ArrayList<>();
        for (int i = 0; i < weights.size(); i++) {
            int countryId = weights.get(i).index;
            Country country = null;
            // Positions beyond the current list size are skipped instead of throwing.
            if (countries.size() > countryId) {
                country = countries.get(countryId);
            }
            if (country != null) {
                finalList.add(country);
            }
        }
        // All sorts above are ascending, so these four types are reversed into descending order;
        // NAME_DOWN therefore gives A to Z and NAME_UP gives Z to A.
        if (types == SortCountyType.NAME_UP || types == SortCountyType.POWER_DOWN
                || types == SortCountyType.RELATION_DOWN
                || types == SortCountyType.VOTES_DOWN) {
            Collections.reverse(finalList);
        }
        return finalList;
    }


    /**
     * Orders diplomacy entries by the localized name of their country whatever the type; the type
     * only decides the final reversal. The index refers to the position in assetsArrayList, and
     * entries whose country is not in the live list are dropped.
     */
    public List<DiplomacyAssets> getCountries(ArrayList<DiplomacyAssets> assetsArrayList, SortCountyType types) {
        List<CountryWithName> weights = new ArrayList<>();

        String locale = Locale.getDefault().getLanguage();

        List<CountryWithName> nameI = new ArrayList<>();
        List<CountryWithName> nameT = new ArrayList<>();
        List<CountryWithName> nameZh = new ArrayList<>();
        List<CountryWithName> nameE = new ArrayList<>();

        if (locale.equals("uk") || locale.equals("fr")) {
            for (int i = assetsArrayList.size() - 1; i >= 0; i--) {
                // getCountryById returns null for countries not in the live list, and that null is
                // what leaves those entries out.
                Country country = GameEngineController.getInstance().getCountriesController().
                        getCountryById(assetsArrayList.get(i).getCountryId());
                if(country!= null) {
                    CountryWithName countryWithName =
                            new CountryWithName(i,
                                    ResByName.stringById(country.getId()));

                    if (countryWithName.name.indexOf("І") == 0) {
                        nameI.add(countryWithName);
                    } else if (countryWithName.name.indexOf("Ґ") == 0) {
                        nameT.add(countryWithName);
                    } else if (countryWithName.name.indexOf("Є") == 0) {
                        nameZh.add(countryWithName);
                    } else if (countryWithName.name.indexOf("É") == 0) {
                        nameE.add(countryWithName);
                    } else {
                        weights.add(countryWithName);
                    }
                }
            }
        } else {
            for (int i = assetsArrayList.size() - 1; i >= 0; i--) {
                Country country = GameEngineController.getInstance().getCountriesController().
                        getCountryById(assetsArrayList.get(i).getCountryId());
                if(country!= null)
                    weights.add(new CountryWithName(i, ResByName.stringById(country.getId())));
            }
        }

        Collections.sort(weights, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

        Collections.sort(nameI, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
        Collections.sort(nameT, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
        Collections.sort(nameZh, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
        Collections.sort(nameE, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

        addBadSymbols(weights, nameI, "И");
        addBadSymbols(weights, nameZh, "Ж");
        addBadSymbols(weights, nameT, "Д");
        addBadSymbols(weights, nameE, "E");

        List<DiplomacyAssets> finalList = new ArrayList<>();
        for (int i = 0; i < weights.size(); i++) {
            int countryId = weights.get(i).index;
            DiplomacyAssets countryDiplomacy = null;
            if (assetsArrayList.size() > countryId) {
                countryDiplomacy = assetsArrayList.get(countryId);
            }
            if (countryDiplomacy != null) {
                finalList.add(countryDiplomacy);
            }
        }
        // Here only NAME_UP, POWER_DOWN and RELATION_DOWN reverse the ascending name order.
        if (types == SortCountyType.NAME_UP || types == SortCountyType.POWER_DOWN
                || types == SortCountyType.RELATION_DOWN) {
            Collections.reverse(finalList);
        }
        return finalList;
    }

    /**
     * Same ordering as getCountries(SortCountyType), but over the caller's list, and VOTES_UP and
     * VOTES_DOWN sort by getVotes. Positions refer to the given list, which is left unchanged.
     */
    public List<Country> getCountries(List<Country> countries, SortCountyType types) {
        List<CountryWithName> weights = new ArrayList<>();

        switch (types) {
            case RELATION_UP:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    BigDecimal rel = new BigDecimal(countries.get(i).getRelationship());
                    weights.add(new CountryWithName(i, rel));
                }

                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            case RELATION_DOWN:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    BigDecimal rel = new BigDecimal(countries.get(i).getRelationship());
                    weights.add(new CountryWithName(i, rel));
                }

                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            case POWER_UP:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    BigDecimal totalPower = new BigDecimal(
                            countries.get(i).getMilitaryTotalPotential());
                    weights.add(new CountryWithName(i, totalPower));
                }
                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            case POWER_DOWN:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    BigDecimal totalPower = new BigDecimal(
                            countries.get(i).getMilitaryTotalPotential());
                    weights.add(new CountryWithName(i, totalPower));
                }
                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            case VOTES_UP:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    // Votes are wrapped in BigDecimal to share the weight comparator; VOTES_DOWN
                    // is reversed after the positions are mapped back.
                    BigDecimal votiesCount = new BigDecimal(countries.get(i).getVotes());
                    weights.add(new CountryWithName(i, votiesCount));
                }
                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            case VOTES_DOWN:
                for (int i = countries.size() - 1; i >= 0; i--) {
                    BigDecimal votiesCount = new BigDecimal(countries.get(i).getVotes());
                    weights.add(new CountryWithName(i, votiesCount));
                }
                Collections.sort(weights, (data1, data2) -> data1.weight.compareTo(data2.weight));
                break;
            default:
                String locale = Locale.getDefault().getLanguage();

                List<CountryWithName> nameI = new ArrayList<>();
                List<CountryWithName> nameT = new ArrayList<>();
                List<CountryWithName> nameZh = new ArrayList<>();
                List<CountryWithName> nameE = new ArrayList<>();

                if (locale.equals("uk") || locale.equals("fr")) {
                    for (int i = countries.size() - 1; i >= 0; i--) {

                        CountryWithName countryWithName =
                                new CountryWithName(i,
                                        ResByName.stringById(countries.get(i).getId()));

                        if (countryWithName.name.indexOf("І") == 0) {
                            nameI.add(countryWithName);
                        } else if (countryWithName.name.indexOf("Ґ") == 0) {
                            nameT.add(countryWithName);
                        } else if (countryWithName.name.indexOf("Є") == 0) {
                            nameZh.add(countryWithName);
                        } else if (countryWithName.name.indexOf("É") == 0) {
                            nameE.add(countryWithName);
                        } else {
                            weights.add(countryWithName);
                        }

                    }

                } else {
                    for (int i = countries.size() - 1; i >= 0; i--) {
                        weights.add(new CountryWithName(i,
                                ResByName.stringById(countries.get(i).getId())));
                    }
                }

                Collections.sort(weights, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

                Collections.sort(nameI, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameT, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameZh, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameE, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

                addBadSymbols(weights, nameI, "И");
                addBadSymbols(weights, nameZh, "Ж");
                addBadSymbols(weights, nameT, "Д");
                addBadSymbols(weights, nameE, "E");

                break;
        }
        List<Country> finalList = new ArrayList<>();
        for (int i = 0; i < weights.size(); i++) {
            int countryId = weights.get(i).index;
            Country country = null;
            if (countries.size() > countryId) {
                country = countries.get(countryId);
            }
            if (country != null) {
                finalList.add(country);
            }
        }
        if (types == SortCountyType.NAME_UP || types == SortCountyType.POWER_DOWN
                || types == SortCountyType.RELATION_DOWN
                || types == SortCountyType.VOTES_DOWN) {
            Collections.reverse(finalList);
        }
        return finalList;
    }

    /**
     * Runs the relationship drop on a new single-thread executor so the caller does not wait;
     * shutdown lets the submitted task finish and then ends the thread.
     */
    public void decRelationAllCountries(final double rate) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> decRelationAllCountries(rate, false));
        executor.shutdown();
    }

    /**
     * Lowers every live country's relationship by rate. With handleAllieds set, countries for
     * which AlliedArmyController reports an allied army get a rise instead. The rise is the allied
     * army's potential divided by the player's, rounded to four places and capped at 0.03: allied
     * 600 against player 40000 gives 0.015, and 2000 against 40000 gives 0.05, which is capped to
     * 0.03. The method is synchronized, so overlapping runs do not interleave.
     */
    public synchronized void decRelationAllCountries(double rate, boolean handleAllieds) {
        List<String> list = new ArrayList<>();
        List<Country> countries = getCountryNonSort();
        for (int i = countries.size() - 1; i >= 0; i--) {
            Country country = countries.get(i);

            if (handleAllieds &&
                    AlliedArmyController.getInstance().getAlliedArmyToCountry(country.getId(), false) != null){
                BigDecimal totalPlayerPower = new BigDecimal(
                        PlayerCountry.getInstance().getMilitaryPotential(false, null));
                BigDecimal totalAllied =  new BigDecimal(
                        new CountryPotentialCalculator().getMilitaryPotential(
                        AlliedArmyController.getInstance().getAlliedArmyUnitsToCountry(country.getId(),
                                false), null, true,
                                PlayerCountry.getInstance().getId(), null));
                // A player potential of zero makes this divide throw ArithmeticException.
                BigDecimal alliedDiff = totalAllied.divide(totalPlayerPower, 4, RoundingMode.HALF_UP);
                if (alliedDiff.compareTo(new BigDecimal(0.03)) > 0) alliedDiff = new BigDecimal(0.03).setScale(2, RoundingMode.HALF_EVEN);
                // Both branches pass false as the second setRelationship argument and collect
                // update strings for a single batch write.
                country.setRelationship(country.getRelationship() + alliedDiff.doubleValue(), false);
                list.add(country.getUpdateRelationshipString());
            } else {
                country.setRelationship(country.getRelationship() - rate, false);
                if (!handleAllieds) {
                    list.add(country.getUpdateRelationshipString());
                }
            }
        }
        // The batched write runs only without handleAllieds; with it, the collected strings are
        // not written here. RelationsUpdated listeners are notified in both modes.
        if (!handleAllieds) {
            new DatabaseRepositoryImpl().update(list);
        }
        UpdatesListener.update(RelationsUpdated.class);
    }

    /**
     * Default view: alphabetical order from A to Z, through NAME_DOWN.
     */
    public List<Country> getCountries() {
        return getCountries(SortCountyType.NAME_DOWN);
    }

    /**
     * Returns the live backing list, not a copy, so changes made by callers change the
     * controller's own list; deleteCountry and restoreCountry modify it under the instance lock.
     */
    public List<Country> getCountryNonSort() {
        return countries;
    }

    /**
     * Wraps each live country in a CountryDecoder, keeping list order.
     */
    public List<CountryDecoder> getCountriesDecoders() {
        List<CountryDecoder> countriesDecoders = new ArrayList<>();
        for (Country country : countries) {
            CountryDecoder countryDecoder = new CountryDecoder(country);
            countriesDecoders.add(countryDecoder);
        }
        return countriesDecoders;
    }

    /**
     * Sorts annexed entries by their stored name, with the same uk/fr letter handling as the
     * country sorts. The switch has only a default branch, so every type sorts by name; only
     * NAME_UP, POWER_DOWN and RELATION_DOWN reverse the result.
     */
    public List<AnnexedCountry> getCountriesAnnexed(List<AnnexedCountry> annexedCountries, SortCountyType type) {
        List<CountryWithName> weights = new ArrayList<>();

        switch (type) {
            default:
                String locale = Locale.getDefault().getLanguage();

                List<CountryWithName> nameI = new ArrayList<>();
                List<CountryWithName> nameT = new ArrayList<>();
                List<CountryWithName> nameZh = new ArrayList<>();
                List<CountryWithName> nameE = new ArrayList<>();

                if (locale.equals("uk") || locale.equals("fr")) {
                    for (int i = annexedCountries.size() - 1; i >= 0; i--) {

                        // Uses AnnexedCountry.getName instead of a resource lookup, so the order
                        // follows the name stored with the annexation.
                        CountryWithName countryWithName = new CountryWithName(i, annexedCountries.get(i).getName());

                        if (countryWithName.name.indexOf("І") == 0) {
                            nameI.add(countryWithName);
                        } else if (countryWithName.name.indexOf("Ґ") == 0) {
                            nameT.add(countryWithName);
                        } else if (countryWithName.name.indexOf("Є") == 0) {
                            nameZh.add(countryWithName);
                        } else if (countryWithName.name.indexOf("É") == 0) {
                            nameE.add(countryWithName);
                        } else {
                            weights.add(countryWithName);
                        }
                    }

                } else {
                    for (int i = annexedCountries.size() - 1; i >= 0; i--) {
                        weights.add(new CountryWithName(i, annexedCountries.get(i).getName()));
                    }
                }

                Collections.sort(weights, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

                Collections.sort(nameI, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameT, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameZh, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));
                Collections.sort(nameE, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

                addBadSymbols(weights, nameI, "И");
                addBadSymbols(weights, nameZh, "Ж");
                addBadSymbols(weights, nameT, "Д");
                addBadSymbols(weights, nameE, "E");

                break;
        }
        List<AnnexedCountry> finalList = new ArrayList<>();
        for (int i = 0; i < weights.size(); i++) {
            int countryId = weights.get(i).index;
            AnnexedCountry annexedCountry = null;
            if (annexedCountries.size() > countryId) {
                annexedCountry = annexedCountries.get(countryId);
            }
            if (annexedCountry != null) {
                finalList.add(annexedCountry);
            }
        }
        if (type == SortCountyType.NAME_UP || type == SortCountyType.POWER_DOWN
                || type == SortCountyType.RELATION_DOWN) {
            Collections.reverse(finalList);
        }
        return finalList;
    }

    /**
     * Returns country ids ordered A to Z by localized name. The ids are the live countries plus
     * those annexed countries whose CountryConstants.votes entry is nonzero. Here
     * CountryWithName.index carries the id, not a position.
     */
    public List<Integer> getAllWithAnnexationCountries() {
        List<CountryWithName> weights = new ArrayList<>();
        for (int i = countries.size() - 1; i >= 0; i--) {
            weights.add(new CountryWithName(countries.get(i).getId(),
                    ResByName.stringById(countries.get(i).getId())));
        }

        List<AnnexedCountry> annexedCountries =
                GameEngineController.getInstance().getAnnexationController().getAnnexedCountries();
        for (int i = annexedCountries.size() - 1; i >= 0; i--) {
            if (CountryConstants.votes[annexedCountries.get(i).getCountryId()] != 0) {
                weights.add(new CountryWithName(annexedCountries.get(i).getCountryId(),
                        ResByName.stringById(annexedCountries.get(i).getCountryId())));
            }
        }
        Collections.sort(weights, (data1, data2) -> data1.name.compareToIgnoreCase(data2.name));

        List<Integer> result = new ArrayList<>();
        // Walking backwards and then reversing keeps the ascending order: sorted [A, B, C] is read
        // as [C, B, A] and reversed back to [A, B, C].
        for (int i = weights.size() - 1; i >= 0; i--) {
            CountryWithName countryWithName = weights.get(i);
            result.add(countryWithName.index);
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Linear scan by id over the live list; returns null for any id not in it, such as a deleted
     * country or the player's own id.
     */
    public Country getCountryById(long id) {
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            if (country.getId() == id) return country;
        }
        return null;
    }

    public void updateAllCountryNameTrans() {
        for (Country country : countries) {
            country.updateNameTrans();
        }
    }

    /**
     * Clears the four yearly counters: surrender demands, robberies, sovereignty support and
     * attacks sent. A database update is queued only for countries where any counter was above
     * zero, and CountryInfoAllDialog is then asked to refresh.
     */
    public void resetDataPerYear() {
        Country country;
        for (int i = 0; i < countries.size(); i++) {
            country = countries.get(i);
            if (country.getSurrenderDemandsAmount() > 0 ||
                    country.getRobberiesPerYear() > 0 ||
                    country.getUpholdSovereigntyAmount() > 0 ||
                    country.getSendAttackPerYear() > 0) {

                country.setSurrenderDemandsAmount(0);
                country.setRobberiesPerYear(0);
                country.setUpholdSovereigntyAmount(0);
                country.setSendAttackPerYear(0);
                GameEngineController.addUpdateToDB(country);
            }
        }
        UpdatesListener.updateFrag(CountryInfoAllDialog.class);
    }

    /**
     * Brings one country's income up to date in whole days since its last resource update. Gold
     * and population grow linearly, and fossil and domestic output is added per building and day
     * unless the meetings controller restricts that production. Military goods are then built from
     * the stock, at most one per type per day. The date moves forward only when the whole update
     * runs, so an early return leaves the elapsed days for the next call.
     */
    public void updateCountryResources(Country countries) {
        Date currentDate = CalendarController.getInstance().getCurrentDateTime();
        Date countryDate = DateFormatHelper.parseDateCountryUpdate(countries.getLastUpdateDateResources());
        if (countryDate == null) return;
        // Milliseconds are divided by the length of one day and truncated: 36 hours count as 1
        // day, and 23 hours count as 0. A zero result returns without touching the date, so
        // partial days accumulate.
        int daysDiff = (int) ((currentDate.getTime() - countryDate.getTime()) / (24 * 60 * 60 * 1000));
        if (daysDiff <= 0) return;

        MainResources mainResources = countries.getMainResources();

        // Without main resources or a budget the country is left unchanged, including its update
        // date.
        if (mainResources == null || mainResources.getBudget() == null) return;

        // Example: budget growth 40 over 3 days adds 120 gold.
        countries.addResourcesByType(OtherResourceType.GOLD,
                new BigDecimal(mainResources.getBudgetGrowth() * daysDiff));
        countries.addResourcesByType(OtherResourceType.POPULATION,
                new BigDecimal(countries.getPopulationGrowth() * daysDiff));

        for (int i = FossilBuildingType.values().length - 1; i >= 0; i--) {
            FossilBuildingType key = FossilBuildingType.values()[i];

            if (!GameEngineController.getInstance().getMeetingsController().getProductionRestricted(
                    String.valueOf(key))) {

                // Example: 2 buildings with perDay 15 over 3 days add 90 of that resource.
                countries.addResourcesByType(key, BigDecimal.valueOf(
                        (countries.getFossilBuildingsByType(key)
                                * FossilBuildFactory.costBuild(key).getPerDay()) * daysDiff));

            }
        }

        for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
            DomesticBuildingType key = DomesticBuildingType.values()[i];

            if (!GameEngineController.getInstance().getMeetingsController().getProductionRestricted(
                    String.valueOf(key))) {

                countries.addResourcesByType(key, BigDecimal.valueOf(
                        (countries.getDomesticBuildingsByType(key)
                                * DomesticBuildFactory.costBuild(key).getPerDay()) * daysDiff));

            }
        }

        // Military types are visited in a random order on each call, because they draw on the same
        // stock and whichever goes first can use it up.
        List<MilitaryBuildingType> list = Arrays.asList(MilitaryBuildingType.values());
        ArrayList<MilitaryBuildingType> mutableList = new ArrayList<>(list);
        Collections.shuffle(mutableList);
        for (MilitaryBuildingType key : mutableList) {
            List<Integer> availableBuildings = new ArrayList<>();

            // For each cost component, the stock divided by the unit cost in whole numbers gives
            // how many units that component allows, and the smallest value is the limit. Example:
            // iron 35 and copper 100 against costs of 10 and 5 give [3, 20], so the limit is 3.
            for (Map.Entry<Enum, BigDecimal> entry :
                    MilitaryBuildFactory.costBuild(key).getCostBuild().entrySet()) {
                availableBuildings.add(countries.getResourcesByType(entry.getKey()).intValue() /
                        entry.getValue().intValue());
            }

            Collections.sort(availableBuildings);

            // At most one unit per elapsed day. With limit 3 and 10 days, 3 units are built and 30
            // iron and 15 copper are deducted; with limit 20 and 10 days, 10 units are built.
            int availableAmount = availableBuildings.get(0) < daysDiff ? availableBuildings.get(0) : daysDiff;

            if (availableAmount > 0) {
                for (Map.Entry<Enum, BigDecimal> entry :
                        MilitaryBuildFactory.costBuild(key).getCostBuild().entrySet()) {
                    countries.decResourcesByType(entry.getKey(), entry.getValue()
                                    .multiply(new BigDecimal(availableAmount)));
                }

                countries.addResourcesByType(key, new BigDecimal(availableAmount));
            }
        }
        // Stores the new date and queues the whole country for the database.
        countries.setLastUpdateDateResources(DateFormatHelper.formatDateCountryUpdate(currentDate));
        GameEngineController.addUpdateToDB(countries);

    }

    /**
     * Brings each country's resources up to date first, so the cut applies to the current stock,
     * then cuts them with removeCountryRes.
     */
    public void removeAllCountryRes() {
        Country country;
        for (int i = countries.size() - 1; i >= 0; i--) {
            country = countries.get(i);
            updateCountryResources(country);
            removeCountryRes(country);
        }
    }

    /**
     * Draws one random factor between 0.0 and 0.5 per call and applies it, rounding down, to the
     * fossil types from getResButGold, every domestic and military resource, and gold. Example:
     * factor 0.3 turns 1005 into 301. Nothing is saved here.
     */
    public void removeCountryRes(Country country) {
        BigDecimal min = new BigDecimal(RandomHelper.randomBetween(0.0, 0.5));
        for (FossilBuildingType fossilRes : FossilBuildingType.getResButGold()) {
            country.setResourcesByType(fossilRes, country.getResourcesByType(fossilRes)
                    .multiply(min).setScale(0, RoundingMode.DOWN));
        }
        for (DomesticBuildingType domesticRes : DomesticBuildingType.values()) {
            country.setResourcesByType(domesticRes, country.getResourcesByType(domesticRes)
                    .multiply(min).setScale(0, RoundingMode.DOWN));
        }
        for (MilitaryBuildingType militaryRes : MilitaryBuildingType.values()) {
            country.setResourcesByType(militaryRes, country.getResourcesByType(militaryRes)
                    .multiply(min).setScale(0, RoundingMode.DOWN));
        }

        country.setResourcesByType(OtherResourceType.GOLD,
                country.getResourcesByType(OtherResourceType.GOLD)
                        .multiply(min).setScale(0, RoundingMode.DOWN));
    }

    /**
     * Runs updateCountryArmy on every live country.
     */
    public void updateAllCountryArmy() {
        for (Country countries : countries) {
            updateCountryArmy(countries);
        }
    }

    /**
     * Brings army units and the nuclear program up to date since the army update date. Whole days
     * are split into millionDays steps of skipDaysInLoopArmyIncrease plus a remainder: 123 days
     * give two 50-day steps and then 23 days. This way, growth rates that depend on the current
     * amount are read again every 50 days rather than once.
     */
    public void updateCountryArmy(Country country) {
        Date currentDate = CalendarController.getInstance().getCurrentDateTime();
        Date countryDate = DateFormatHelper.parseDateCountryUpdate(country.getLastUpdateDateArmy());
        if (countryDate == null) return;
        int daysDiff = (int) ((currentDate.getTime() - countryDate.getTime()) / (24 * 60 * 60 * 1000));
        if (daysDiff <= 0) return;
        int millionDays = (int) (daysDiff / skipDaysInLoopArmyIncrease);

        // Countries this one has annexed raise its army limits in getCurentArmySkipDays.
        List<AnnexedCountry> list = AnnexationController.getInstance().getAnnexedByCountryId(country.getId());
        updateArmyUnits(country, daysDiff, millionDays, list);
        updateNuclearProgram(country, daysDiff, millionDays);

        country.setLastUpdateDateArmy(DateFormatHelper.formatDateCountryUpdate(currentDate));
        // Flags the army date as changed before the country is queued for the database.
        country.setUpateLastDateArmy(true);
        GameEngineController.addUpdateToDB(country);
    }

    /**
     * Warships and siege weapons grow only for countries with sea access; elsewhere they are set
     * to zero. Each grown unit starts from getGrowthUnitLessZero of its stored amount, goes
     * through the full 50-day steps and then the remainder.
     */
    private void updateArmyUnits(Country country, int daysDiff, int millionDays,
                                 List<AnnexedCountry> list) {
        for (int i = country.getArmyUnits().size() - 1; i >= 0; i--) {
            ArmyUnit unit = country.getArmyUnits().get(i);

            if ((unit.getType() != ArmyUnitType.WARSHIP && unit.getType() != ArmyUnitType.SIEGE_WEAPON) ||
                    country.isSeaAccess()) {

                BigDecimal amountBD = ArmyUnitFactory.getGrowthUnitLessZero(unit.getType(),
                        new BigDecimal(unit.getAmount()));

                for (int j = 0; j < millionDays; j++) {
                    amountBD = getCurentArmySkipDays(country, unit.getType(), amountBD, skipDaysInLoopArmyIncrease, list);
                }

                // The remainder can be 0 days. That adds no growth, but the army limit is still
                // applied.
                unit.setAmount(String.valueOf(
                        getCurentArmySkipDays(country, unit.getType(), amountBD, daysDiff
                                - millionDays * skipDaysInLoopArmyIncrease, list)));

                GameEngineController.addUpdateToDB(unit);

            } else {
                unit.setAmount("0");
                GameEngineController.addUpdateToDB(unit);
            }
        }
    }

    /**
     * Adds daysDiff days of growth, at the rate ArmyUnitFactory gives for the current amount, and
     * caps the result with a limit built from the constant army tables. The base count is this
     * country's column for the type, raised to 1 when it is zero. Each annexed country adds its
     * own column for swordsmen, archers, warships and siege weapons, but adds only 1 for spearmen
     * and horsemen. The limit is that count times getGrowthStartUnit.
     */
    private BigDecimal getCurentArmySkipDays(Country country, ArmyUnitType type,
                                             BigDecimal amountBD, int daysDiff,
                                             List<AnnexedCountry> list) {
        BigDecimal growthBD = amountBD.multiply(ArmyUnitFactory.getCoeffGrowthUnit(type, amountBD))
                .multiply(BigDecimal.valueOf(daysDiff));

        int amountAnnexed;

        switch (type) {
            case SWORDSMAN:
                amountAnnexed = CountryConstants.armies[country.getId()][0];
                break;
            case SPEARMAN:
                amountAnnexed = CountryConstants.armies[country.getId()][1];
                break;
            case ARCHER:
                amountAnnexed = CountryConstants.armies[country.getId()][2];
                break;
            case HORSEMAN:
                amountAnnexed = CountryConstants.armies[country.getId()][3];
                break;
            case WARSHIP:
                amountAnnexed = CountryConstants.armies[country.getId()][4];
                break;
            case SIEGE_WEAPON:
                amountAnnexed = CountryConstants.armies[country.getId()][5];
                break;
            default:
                amountAnnexed = 1;
        }
        // Example: an own swordsman value of 0 becomes 1, and annexed countries with 40 and 60
        // raise the count to 101.
        if(amountAnnexed == 0) amountAnnexed = 1;

        for (int i = list.size() - 1; i >= 0; i--) {
            switch (type) {
                case SWORDSMAN:
                    amountAnnexed += CountryConstants.armies[list.get(i).getCountryId()][0];
                    break;
                case ARCHER:
                    amountAnnexed += CountryConstants.armies[list.get(i).getCountryId()][2];
                    break;
                case WARSHIP:
                    amountAnnexed += CountryConstants.armies[list.get(i).getCountryId()][4];
                    break;
                case SIEGE_WEAPON:
                    amountAnnexed += CountryConstants.armies[list.get(i).getCountryId()][5];
                    break;
                default:
                    amountAnnexed++;
            }
        }

        long armyLimit = amountAnnexed * ArmyUnitFactory.getGrowthStartUnit(type);
        // Growth that would pass the limit returns exactly the limit. Below the limit, an
        // army-build embargo from MeetingsController halves the growth before it is added, and the
        // result is kept to three decimal places.
        if (amountBD.add(growthBD).compareTo(BigDecimal.valueOf(armyLimit)) > 0) {
            return BigDecimal.valueOf(armyLimit);
        } else {
            growthBD = MeetingsController.getInstance().getEmbargoArmyBuild(country.getId()) ?
                    growthBD.divide(BigDecimal.valueOf(2), 3) : growthBD;
            return amountBD.add(growthBD).setScale(3, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * Does nothing while the program status equals BigDecimal.ZERO. Otherwise mbr grows by mbr ×
     * coefficient × days, first in 50-day steps and then by the remainder, with each step's growth
     * rounded to three places. Example: mbr 10 with coefficient 0.001 over 50 days adds 0.5,
     * giving 10.5. The result is queued for the database, not saved directly.
     */
    public void updateNuclearProgram(Country country, int daysDiff, int millionDays) {
        NuclearProgram nuclearProgram = country.getNuclearProgram();

        if (nuclearProgram.getNuclearProgramStatus().equals(BigDecimal.ZERO)) return;

        BigDecimal mbr = nuclearProgram.getMbr();
        // An mbr below 10 starts from 10, so a small program still grows: a stored 4 becomes 10
        // before any growth.
        mbr = mbr.compareTo(BigDecimal.TEN) < 0 ? BigDecimal.TEN : mbr;

        for (int j = 0; j < millionDays; j++) {
            mbr = mbr.add(mbr.multiply(getNuclearCoefficient(country, mbr))
                    .multiply(BigDecimal.valueOf(skipDaysInLoopArmyIncrease))
                    .setScale(3, BigDecimal.ROUND_HALF_UP));
        }
        nuclearProgram.setMbr((mbr.add(mbr.multiply(getNuclearCoefficient(country, mbr))
                .multiply(BigDecimal.valueOf(daysDiff - millionDays * skipDaysInLoopArmyIncrease))
                .setScale(3, BigDecimal.ROUND_HALF_UP))));
        GameEngineController.addUpdateToDB(nuclearProgram);
    }

    /**
     * Gives every unit a floor: amounts below 1 become 5 for siege weapons and warships and 10 for
     * other units, and those two types become 0 without sea access. With isDB, the per-unit update
     * strings are written in one batch; otherwise only memory changes.
     */
    public void setMinArmy(Country country, boolean isDB) {
        for (int i = country.getArmyUnits().size() - 1; i >= 0; i--) {
            ArmyUnit armyUnit = country.getArmyUnits().get(i);
            if ((armyUnit.getType() != ArmyUnitType.SIEGE_WEAPON && armyUnit.getType() != ArmyUnitType.WARSHIP)
                    || country.isSeaAccess()) {
                BigDecimal amountBD = new BigDecimal(armyUnit.getAmount());
                if (amountBD.compareTo(new BigDecimal(1)) < 0) {
                    amountBD = armyUnit.getType() == ArmyUnitType.SIEGE_WEAPON || armyUnit.getType() == ArmyUnitType.WARSHIP ? new BigDecimal(5) : new BigDecimal(10);
                }
                armyUnit.setAmount(String.valueOf(amountBD));
            } else {
                armyUnit.setAmount("0");
            }
        }
        if (isDB) {
            List<String> list = new ArrayList<>();
            for (int i = country.getArmyUnits().size() - 1; i >= 0; i--) {
                list.add(country.getArmyUnits().get(i).getUpdateStringForCountry());
            }
            new DatabaseRepositoryImpl().update(list);
        }
    }

    /**
     * The daily growth rate falls as mbr rises: 0.001 below 20, 0.0005 from 20, 0.0002 from 50,
     * 0.0001 from 100, 0.00008 from 1000 and 0.00004 from 10000. An army-build embargo on the
     * country halves each rate. The BigDecimal is built from a double, so it carries that double's
     * exact binary expansion.
     */
    private BigDecimal getNuclearCoefficient(Country country, BigDecimal mbr) {
        double coefficient;
        boolean buildEmbargo = GameEngineController.getInstance().getMeetingsController()
                .getEmbargoArmyBuild(country.getId());

        if (mbr.compareTo(new BigDecimal(10000)) >= 0 ) {
            coefficient = !buildEmbargo ? 0.00004d : 0.00002d;
        } else if ((mbr.compareTo(new BigDecimal(10000)) < 0) &
                (mbr.compareTo(new BigDecimal(1000)) >= 0)) {
            coefficient = !buildEmbargo ? 0.00008d : 0.00004d;
        } else if ((mbr.compareTo(new BigDecimal(1000)) < 0) &
                (mbr.compareTo(new BigDecimal(100)) >= 0)) {
            coefficient = !buildEmbargo ? 0.0001d : 0.00005d;
        } else if ((mbr.compareTo(new BigDecimal(100)) < 0) &
                (mbr.compareTo(new BigDecimal(50)) >= 0)) {
            coefficient = !buildEmbargo ? 0.0002d : 0.0001d;
        } else if ((mbr.compareTo(new BigDecimal(50)) < 0) &
                (mbr.compareTo(new BigDecimal(20)) >= 0)) {
            coefficient = !buildEmbargo ? 0.0005d : 0.00025d;
        } else if (mbr.compareTo(new BigDecimal(20)) >= 0) {
            coefficient = 0.0;
        } else {
            coefficient = !buildEmbargo ? 0.001d : 0.0005d;
        }
        return new BigDecimal(coefficient);
    }

    /**
     * Removes a live country's rows from every repository, drops it from the list under the
     * instance lock, and notifies TradeDealsUpdated and CountryDeleted listeners. An id that is
     * not in the live list does nothing. Military resources are deleted through an SQL statement
     * bound to the id.
     */
    public void deleteCountry(int id) {
        KievanLog.main("CountriesController -> deleting country, id = " + id);
        Country countryById = getCountryById(id);

        if (countryById != null) {
            new CountryRepository().delete(id);
            new MainResourcesRepository().delete(id);
            new MilitaryResourcesRepository().deleteInTransactionById("DELETE FROM MILITARY_RESOURCES WHERE COUNTRY_ID = ?", id);
            new DomesticResourcesRepository().delete(id);
            new FossilResourcesRepository().delete(id);
            new DomesticBuildingRepository().delete(id);
            new FossilBuildingRepository().delete(id);
            new TradeRatesRepository().delete(id);
            new ArmyUnitRepository().delete(id);
            new NuclearProgramRepository().delete(id);
            synchronized (this) {
                countries.remove(countryById);
            }
            UpdatesListener.update(TradeDealsUpdated.class);
            UpdatesListener.update(CountryDeleted.class, id);
        }
    }

    /**
     * Lists the fossil types that are true in available and false in lost, in enum order because
     * both are EnumMaps. lost must hold a value for each such type, since its Boolean is unboxed.
     */
    public List<FossilBuildingType> getLostFossilResources(
                        EnumMap<FossilBuildingType, Boolean> available,
                        EnumMap<FossilBuildingType, Boolean> lost) {
        List<FossilBuildingType> lostFossils = new ArrayList<>();
        for (Map.Entry<FossilBuildingType, Boolean> entry : available.entrySet()) {
            if (entry.getValue() && !lost.get(entry.getKey())) {
                lostFossils.add(entry.getKey());
            }
        }
        return lostFossils;
    }

    public EnumMap<FossilBuildingType, Boolean> getAvailableFossilResources(int id,
                                                                       boolean planet) {
        // Includes every country currently annexed by id.
        return getAvailableFossilResources(id, AnnexationController.getInstance().getAnnexedByCountryId(id), planet);
  }

    /**
     * Lists the names of the available fossil types, each followed by " | ", for the country
     * together with its annexations and without the planet flag; returns an empty string when none
     * is available.
     */
    public String getAvailableFossilString(int id) {
        StringBuilder build = new StringBuilder();
        for (Map.Entry <FossilBuildingType, Boolean> entry: getAvailableFossilResources(id, false).entrySet()) {
            if (entry.getValue()) {
                build.append(entry.getKey().name() + " | ");
            }
        }
        return build.toString();
    }

    /**
     * Same as getAvailableFossilResources, but with country_id left out of the annexed list.
     * Passing this result as lost, and the full result as available, to getLostFossilResources
     * gives the types that only country_id provides.
     */
    public  EnumMap<FossilBuildingType, Boolean> getAvailableFossilResourcesWithoutCountry(int id,
                                                                         int country_id, boolean planet) {
        List<AnnexedCountry> ex = AnnexationController.getInstance().getAnnexedByCountryId(id);
        List<AnnexedCountry> anex = new ArrayList<>();
        for (AnnexedCountry count: ex) {
            if (count.getCountryId() != country_id) anex.add(count);
        }
        return getAvailableFossilResources(id, anex, planet);
    }

    /**
     * Starts from the country's own row in CountryConstantsTwo, ten booleans in a fixed order, and
     * adds each annexed country's deposits from CountryConstants.getAvailableById. The planet flag
     * adds POWER_PLANT. When planet is false and no annexed country provides POWER_PLANT, that key
     * is absent from the map, so readers of it must allow for null.
     */
    public EnumMap<FossilBuildingType, Boolean> getAvailableFossilResources(int id,
                                                                       List<AnnexedCountry> annexedCountries,
                                                                       boolean planet) {
        boolean[] array = CountryConstantsTwo.availableFossilResources[id];
        EnumMap<FossilBuildingType, Boolean> map = new EnumMap<>(FossilBuildingType.class);

        map.put(FossilBuildingType.GOLD_MINE,       array[0]);
        map.put(FossilBuildingType.IRON_MINE,       array[1]);
        map.put(FossilBuildingType.COPPER_MINE,     array[2]);
        map.put(FossilBuildingType.PLUMBUM_MINE,    array[3]);
        map.put(FossilBuildingType.OIL_MINE,        array[4]);
        map.put(FossilBuildingType.ALUMINUM_MINE,   array[5]);
        map.put(FossilBuildingType.RUBBER_MINE,     array[6]);
        map.put(FossilBuildingType.SAWMILL,         array[7]);
        map.put(FossilBuildingType.QUARRY,          array[8]);
        map.put(FossilBuildingType.URANIUM_MINE,    array[9]);
        // POWER_PLANT comes only from the planet flag here, because the row holds just the ten
        // mine entries.
        if (planet) map.put(FossilBuildingType.POWER_PLANT, true);

        for (final AnnexedCountry country : annexedCountries) {
            for (final FossilBuildingType type : FossilBuildingType.values()) {
                if (CountryConstants.getAvailableById(type, country.getCountryId())) {
                    map.put(type, true);
                }
            }

            if (planet) map.put(FossilBuildingType.POWER_PLANT, true);

            // Stops visiting annexed countries once all ten mine types are true.
            if (map.get(FossilBuildingType.GOLD_MINE)       &&
                map.get(FossilBuildingType.IRON_MINE)       &&
                map.get(FossilBuildingType.COPPER_MINE)     &&
                map.get(FossilBuildingType.PLUMBUM_MINE)    &&
                map.get(FossilBuildingType.OIL_MINE)        &&
                map.get(FossilBuildingType.ALUMINUM_MINE)   &&
                map.get(FossilBuildingType.RUBBER_MINE)     &&
                map.get(FossilBuildingType.SAWMILL)         &&
                map.get(FossilBuildingType.QUARRY)          &&
                map.get(FossilBuildingType.URANIUM_MINE))
                                                                    break;
        }
        return map;
    }

    /**
     * Builds the map entries keyed by "0" followed by the country id, so id 7 becomes "07" and id
     * 112 becomes "0112". The player's entry and each live country's entry get their display name,
     * and their annexed flags are cleared unless the entry is marked updated. Annexed countries
     * are then marked as annexed, and an annexer that is neither the player nor a live country is
     * replaced before the entry is stored.
     */
    public HashMap<String, CountryOnMap> getCountriesOnMap() {
        HashMap<String, CountryOnMap> map = new HashMap<>();

        MapController mapController = GameEngineController.getInstance().getMapController();

        PlayerCountry player = PlayerCountry.getInstance();
        int countryID = player.getId();
        String currentID = "0" + countryID;
        String countryName = player.getResByNameCountry();
        CountryOnMap mapCountry = mapController.getCountryOnMapById(countryID);
        mapCountry.setMapId(currentID);
        mapCountry.setFullName(countryName);
        mapCountry.setHasAnnexedCountries(AnnexationController.getInstance().ifHasAnnexedCounties(countryID));
        if (!mapCountry.isUpdated()) {
            mapCountry.setAnnexed(false);
            mapCountry.setAnnexedById(-1);
            mapCountry.setAnnexorNameVisible(false);
        }
        map.put(currentID, mapCountry);

        for (Country country: countries) {
            countryID = country.getId();
            currentID = "0" + countryID;
            countryName = ResByName.stringById(country.getId());
            mapCountry = mapController.getCountryOnMapById(countryID);
            mapCountry.setFullName(countryName);
            mapCountry.setMapId(currentID);
            if (!mapCountry.isUpdated()) {
                mapCountry.setAnnexed(false);
                mapCountry.setAnnexedById(-1);
                mapCountry.setAnnexorNameVisible(false);
            }
            mapCountry.setHasAnnexedCountries(AnnexationController.getInstance()
                    .ifHasAnnexedCounties(countryID));
            map.put(currentID, mapCountry);
        }

        List<AnnexedCountry> annexedCountries = GameEngineController.getInstance()
                .getAnnexationController()
                .getAnnexedCountries();
        AnnexationController annexationController = GameEngineController.getInstance()
                .getAnnexationController();
        for (int i = 0; i < annexedCountries.size(); i++) {
            AnnexedCountry annexedCountry = annexedCountries.get(i);
            if (annexedCountry != null) {
                currentID = "0" + annexedCountry.getCountryId();
                mapCountry = mapController.getCountryOnMapById(annexedCountry.getCountryId());
                // Annexed countries have no live Country, so their name comes from the string
                // resource listed in CountryConstants.namesId.
                mapCountry.setFullName(GameEngineController.getString(CountryConstants.namesId[annexedCountry.getCountryId()]));
                mapCountry.setMapId(currentID);
                if (!mapCountry.isUpdated()) {
                    mapCountry.setAnnexed(true);
                    mapCountry.setAnnexedById(annexedCountry.getAnnexedById());
                    mapCountry.setAnnexorNameVisible(false);
                }
                // The annexer is gone. If it was itself annexed by the player, the player takes
                // over; if its own annexer is live, that country takes over; otherwise the player
                // takes over when no live countries remain, or else a random live country does.
                // Only one level of this chain is followed, and the AnnexedCountry object is
                // changed in memory.
                if (annexedCountry.getAnnexedById() !=
                        PlayerCountry.getInstance().getId() &&
                        getCountryById(annexedCountry.getAnnexedById()) == null) {
                    if (annexationController
                            .getAnnexedCountryById(annexedCountry.getAnnexedById()) != null &&
                    annexationController
                            .getAnnexedCountryById(annexedCountry.getAnnexedById())
                            .getAnnexedById() ==
                            PlayerCountry.getInstance().getId()) {
                        annexedCountry.setAnnexedById(PlayerCountry.getInstance().getId());
                    } else if (annexationController
                            .getAnnexedCountryById(annexedCountry.getAnnexedById()) != null &&
                        getCountryById(annexationController
                            .getAnnexedCountryById(annexedCountry.getAnnexedById())
                            .getAnnexedById()) != null) {
                            annexedCountry.setAnnexedById(annexationController
                                .getAnnexedCountryById(annexedCountry.getAnnexedById())
                                .getAnnexedById());
                        } else {
                            if (getCountryNonSort().size() == 0) {
                                annexedCountry.setAnnexedById(PlayerCountry.getInstance().getId());
                            } else {
                                annexedCountry.setAnnexedById(getCountryNonSort().
                                    get(RandomHelper.randomBetween(0, getCountryNonSort().size() - 1)).getId());
                            }
                        }
                }
                // Also set after the updated check, so annexed entries always end up marked
                // annexed with the resolved annexer; annexorNameVisible is reset only for entries
                // not marked updated.
                mapCountry.setAnnexed(true);
                mapCountry.setAnnexedById(annexedCountry.getAnnexedById());
                map.put(currentID, mapCountry);
            }
        }
        return map;
    }

    /**
     * Counts the demand, then decides by military power. When the player's total potential is more
     * than twice the country's, annexation happens only if a random draw hits exactly 8, and a
     * miss costs 3 relationship. A weaker player loses 5 relationship and gets a random refusal.
     * An attack may then follow if relationship is below 1 and neither the shop setting nor the
     * no-wars meeting rule blocks it. The country must be in the live list.
     */
    public void demandSurrender(int countryId) {
        PlayerCountry player = PlayerCountry.getInstance();
        Country country = getCountryById(countryId);
        country.setSurrenderDemandsAmount(country.getSurrenderDemandsAmount() + 1);
        if (player.getMilitaryTotalPotential().compareTo(
                                country.getMilitaryTotalPotential()
                                .multiply(BigInteger.valueOf(2))) > 0) {
            // The draw range is twenty times smaller for a country that shares the player's
            // current religion: chance is 2000, or 100 with the same religion.
            int chance = 2000 / (country.getReligion().equals(ReligionController.getInstance().
                    getReligion().getCurrentReligion())? 20 : 1);

            // Below relationship 90 the range is chance × (100 − relationship). Relationship 50
            // with another religion gives 0..100000, 80 with the same religion gives 0..2000, and
            // 95 with the same religion gives 0..100.
            int random = RandomHelper.randomBetween(0, country.getRelationship() < 90 ?
                                                        chance * (100-(int) country.getRelationship())  : chance);
            if (random == 8) {
                // On success the country is annexed and removed from the live list and the
                // database before the event fires.
                AnnexationController.getInstance().annexCountry(country, -1, -1);
                GameEngineController.getInstance().getCountriesController().deleteCountry(countryId);
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                        .res(R.drawable.bg_diplomat).mes(R.string.description_require_to_join_us_completed).get());
            } else {
                country.setRelationship(country.getRelationship()-3, true);
                GameEngineController.onEvent(EventType.COUNTRY_MESSAGE, new BundleUtil()
                        .id(countryId).mes(R.string.description_require_to_join_us_refused).get());
            }
        } else {
            country.setRelationship(country.getRelationship()-5, true);
            // Either refusal text is chosen with about even odds.
            int message = RandomHelper.randomBetween(0, 100) < 50 ? R.string.require_to_join_rejection_1
                    : R.string.require_to_join_rejection_2;
            GameEngineController.onEvent(EventType.COUNTRY_MESSAGE, new BundleUtil()
                    .id(countryId).mes(GameEngineController.getString(message)).get());

            if (!InAppShopController.getInstance().getAttacksDisabled() &&
                    country.getRelationship() < 1 && !GameEngineController.getInstance().getMeetingsController().getNoWars()) {
                initAttackOnPlayer(country, true, 1);
            }
        }
        // Saves the country row with its new demand count and relationship.
        new CountryRepository().update(country);
    }

    //USED TO CALCULATE WHEN ARMY WILL REACH COUNTRY
    public int getMilitaryTravelingDays(int countryId) {
        // Scales the stored travel days to the player by a coefficient derived from the country's
        // unit amounts, then truncates: 12 days with coefficient 1.5 give 18. The country must be
        // live.
        Country country = getCountryById(countryId);
        return (int) (country.getTravellingDays() *
                getMilitaryTravelCoefficient(country));
    }

    //USED WHEN YOU SHOULD CUSTOMLY ADD FROM COUNTRY TO COUNTRY
    public int getMilitaryTravelingDays(int currentCountry, int targetCountry) {
        // Applies the same coefficient, taken from currentCountry's army, to the table distance
        // between the two ids; currentCountry must be a live country.
        Country country = getCountryById(currentCountry);
        return (int) (CountryDistances.getDistance(currentCountry, targetCountry) *
                getMilitaryTravelCoefficient(country));
    }

    /**
     * Collects unit amounts by type, with a later unit overwriting an earlier one of the same
     * type, and lets InvasionController turn them into the multiplier.
     */
    private double getMilitaryTravelCoefficient(Country country) {
        Map<ArmyUnitType, String> armyUnits = new HashMap<>();
        for (ArmyUnit unit: country.getArmyUnits()) {
            armyUnits.put(unit.getType(), unit.getAmount());
        }
        return InvasionController.getInstance()
                .calculateInvasionTravelTimeCoefficient(armyUnits);
    }

    /**
     * Switches the country to the player's current religion and saves it; the id must be live.
     */
    public void updateReligion(int id) {
        Country country = getCountryById(id);
        country.setReligion(ReligionController.getInstance().getReligion().getCurrentReligion());
        new CountryRepository().update(country);
    }

    /**
     * Relationship rises by the gift's buy price divided by 1500, rounded down to two places.
     * Example: 1000 units at price 3 give 3000 / 1500 = 2.00, and 100 units at price 7 give 0.46.
     */
    public void applySendHelpEffect(int id, String type, BigDecimal amountGift) {
        BigDecimal priceGift = new TradeRatesFactory().getBuyPriceForType(type).multiply(amountGift)
                .divide(new BigDecimal(1500), 2, BigDecimal.ROUND_DOWN);
        Country country = getCountryById(id);
        country.setRelationship(country.getRelationship() + priceGift.doubleValue());
        new CountryRepository().update(country);
    }

    public void upholdSovereignty(Country country) {
        // The rise is 5 plus a draw from RandomHelper.randomBetween(0, 5).
        int amount = RandomHelper.randomBetween(0, 5) + 5;
        country.setRelationship(country.getRelationship() + amount);
        // Sets the yearly counter to 1 rather than adding to it; resetDataPerYear clears it.
        country.setUpholdSovereigntyAmount(1);
        new CountryRepository().update(country);
        GameEngineController.onEvent(EventType.COUNTRY_MESSAGE, new BundleUtil().id(country.getId()).
                mes(R.string.diplomacy_we_appreciate_your_support).get());
    }

    /**
     * Lowers relationship by 5 plus a draw from randomBetween(0, 10) and sends a random reply.
     * Below 29 the embassy may be destroyed, and a message is added when it is. The country
     * attacks with multiplier 0.5 only if its military potential is more than three times the
     * player's and neither the no-wars rule nor the shop setting blocks attacks.
     */
    public void offendCountry(Country country) {
        int amount = RandomHelper.randomBetween(0, 10) + 5;
        country.setRelationship(country.getRelationship() - amount);
        new CountryRepository().update(country);
        GameEngineController.onEvent(EventType.COUNTRY_MESSAGE, new BundleUtil().id(country.getId()).
                mes(getAbuseAnswer()).get());
        if (country.getRelationship() < 29) {
            if (DiplomacyController.getInstance().embassyDestroy(country.getId())) {
                GameEngineController.getInstance().getMessagesController()
                        .addMessage(new NonaggressionCancelRelationMessage(country));
            }
            if (!GameEngineController.getInstance().getMeetingsController().getNoWars() &&
                    !InAppShopController.getInstance().getAttacksDisabled() &&
                    country.getMilitaryPotential().compareTo(PlayerCountry.getInstance().getMilitaryPotential(
                                false, null).multiply(BigInteger.valueOf(3))) > 0) {
                initAttackOnPlayer(country, false,  0.5);
            }
        }
    }

    /**
     * Draws from 1 to 4 as RandomHelper does; 1, and any value outside 2..4, fall to the first
     * answer.
     */
    public int getAbuseAnswer() {
        switch (RandomHelper.randomBetween(1, 4)) {
            case 2:
                return R.string.abuse_answer_2;
            case 3:
                return R.string.abuse_answer_3;
            case 4:
                return R.string.abuse_answer_4;
            default:
                return R.string.abuse_answer_1;
        }
    }

    /**
     * Prevents a second conflict with the same country. With aggressor set, a player attack
     * already aimed at this country blocks the new one. In every case, an invasion by this country
     * that the player is already defending against also blocks it. Only when neither applies does
     * InvasionController create the attack with the given multiplier.
     */
    private void initAttackOnPlayer(Country country, boolean aggressor, double multiplier) {
        boolean canAttack = true;
        if (aggressor) {
            List<Invasion> toPlayer = InvasionController.getInstance().getPlayersAttacks();
            for (Invasion invasion : toPlayer) {
                if (invasion.getTargetCountryId() == country.getId()) {
                    canAttack = false;
                    break;
                }
            }
        }
        List<Invasion> defences = InvasionController.getInstance().getPlayersDefences();
        for (Invasion invasion : defences) {
            if (invasion.getInvaderCountryId() == country.getId()) {
                canAttack = false;
                break;
            }
        }
        if (canAttack) {
            InvasionController.getInstance().createAttackAgainstPlayer(country.getId(), multiplier);
        }
    }

    /**
     * Divides military total potential by the SHIELD buy price and rounds half up to a whole
     * number, never going below 10. Example: 50000 at price 200 gives 250, and 1500 at price 200
     * gives 7.5, which rounds to 8 and is raised to 10.
     */
    public BigDecimal getCoupDetatCost(Country country) {
        BigDecimal barrierPrice = new TradeRatesFactory().getBuyPriceForType(MilitaryBuildingType.SHIELD.toString());
        BigDecimal minPrice = new BigDecimal(country.getMilitaryTotalPotential()).divide(barrierPrice, 0, BigDecimal.ROUND_HALF_UP);
        return minPrice.compareTo(new BigDecimal(10)) < 0 ? new BigDecimal(10) : minPrice;
    }
}
