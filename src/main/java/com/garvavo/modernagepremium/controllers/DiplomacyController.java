/*
 * Keeps one diplomacy record per country id (embassy, trade agreement, nonaggression term,
 * defensive alliance, research contract and an open help request) in an in-memory list that is
 * loaded from DiplomacyRepository and written back to it after most changes. The singleton is
 * built lazily, and getDiplomacyAsset creates a missing record on first access, so nearly every
 * other method goes through it. AI-side methods pick random countries and either post messages to
 * the MessagesController or set help requests on the records. Pending requests are day countdowns
 * that dayChangedEvent decrements and then resolves through treatyResult, tradeAgreementResult,
 * endZeroAllianceDay and endZeroEmbassyDay, keeping MapController movements and UpdatesListener
 * screens in step. The class also derives embassy upkeep, the research contract bonus and the
 * daily drift of relations.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MessagesActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.dialogs.AnnexedCountryDialog;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.dialogs.TradeDealBuySellDialog;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.InfoMessageType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.RelationType;
import com.garvavo.modernagepremium.factories.DiplomacyHelpFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.messages.HelpGoldMessage;
import com.garvavo.modernagepremium.messages.HelpResourcesMessage;
import com.garvavo.modernagepremium.messages.HelpWarMessage;
import com.garvavo.modernagepremium.messages.InfoMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.NonaggressionApprovedMessage;
import com.garvavo.modernagepremium.messages.NonaggressionCancelTermMessage;
import com.garvavo.modernagepremium.messages.NonaggressionDeniedMessage;
import com.garvavo.modernagepremium.messages.NonaggressionOfferMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementApprovedMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementDeniedMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.DiplomacyAssetsDecoder;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.DiplomacyRepository;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton observer of day changes. Movements on the map are keyed by country id plus
 * MilitaryActionType, which is why the create, update and delete calls below always pass both. The
 * help-offer setters only change the in-memory record, while the other mutators follow their
 * change with a repository update or save.
 */
@SuppressWarnings("Duplicates")
public class DiplomacyController implements GameControllerObserver {

    /**
     * Built lazily by getInstance. reset only clears this reference, so the next getInstance
     * reloads from the repository and preferences.
     */
    private static DiplomacyController ourInstance;

    /**
     * Per-country records. Lookups walk from the end, so if a country id ever appears twice, the
     * most recently appended record wins.
     */
    private ArrayList<DiplomacyAssets> diplomacyAssetsList;

    /**
     * Captured once at construction and used by the AI offers, treatyResult, tradeAgreementResult
     * and createMilitaryAction; other methods fetch CountriesController afresh.
     */
    private CountriesController countriesController;

    private DiplomacyController() {
        // The preference flag records that the new-game embassy seeding below has already run, so
        // it cannot repeat on a later start that has no stored diplomacy data.
        SharedPreferences preferences = GameEngineController.getContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);
        boolean NewGameDiplomacyInitialised = preferences.getBoolean("NewGameDiplomacyInitialised", false);

        DiplomacyRepository diplomacyRepository = new DiplomacyRepository();
        // A null result means nothing is stored yet; both branches below replace it with a list
        // before any lookup runs.
        diplomacyAssetsList = diplomacyRepository.loadAll();
        if (diplomacyAssetsList == null) {
            // The field is still null at this point, so firstStart is true here, and seeding
            // depends on the preference flag and on there being no annexed countries.
            boolean firstStart = getDiplomacyAssets() == null;
            if (!NewGameDiplomacyInitialised && firstStart
                    & GameEngineController.getInstance().getAnnexationController().getAnnexedCountries().size() == 0) {
                // The list must exist before getDiplomacyAsset runs, because that method appends
                // and saves a new record for each qualifying country.
                diplomacyAssetsList = new ArrayList<>();
                for (Country country : GameEngineController.getInstance().getCountriesController().getCountryNonSort()) {
                    // The threshold is strict: a relationship of 71 gets an embassy and a trade
                    // agreement, and 70 does not.
                    if (country.getRelationship() > 70) {
                        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(country.getId());
                        diplomacyAssets.setHasEmbassy(1);
                        diplomacyAssets.setHasTradeAgreement(1);
                        new DiplomacyRepository().update(diplomacyAssets);
                        MainResources resources = PlayerCountry.getInstance().getMainResources();
                        // For player id 0, budgetMinus drops by 10 for each seeded country; with
                        // three countries above 70 it falls by 30.
                        if (PlayerCountry.getInstance().getId() == 0) {
                            resources.setBudgetMinus(resources.getBudgetMinus() - 10);
                        }
                    }
                }
                // countriesController has to be set before this early return, because the return
                // skips the assignment at the end of the constructor.
                preferences.edit().putBoolean("NewGameDiplomacyInitialised", true).apply();
                countriesController = GameEngineController.getInstance().getCountriesController();
                return;
            } else {
                // On this path records start empty and are created on demand by getDiplomacyAsset.
                diplomacyAssetsList = new ArrayList<>();
            }
        }
        countriesController = GameEngineController.getInstance().getCountriesController();
    }

    /**
     * Not synchronized. The first call reads SharedPreferences and other controllers, so
     * GameEngineController's context and controllers must already be available.
     */
    public static DiplomacyController getInstance() {
        if (ourInstance == null) {
            ourInstance = new DiplomacyController();
        }
        return ourInstance;
    }

    /**
     * Holders of the old instance keep using it. Only later getInstance calls see a freshly loaded
     * one.
     */
    public void reset() {
        ourInstance = null;
    }

    public ArrayList<DiplomacyAssets> getDiplomacyAssets() {
        return diplomacyAssetsList;
    }

    /**
     * Builds one decoder per record, in list order, on each call.
     */
    public ArrayList<DiplomacyAssetsDecoder> getDiplomacyAssetsDecoder() {
        ArrayList<DiplomacyAssetsDecoder> diplomacyAssetsDC = new ArrayList<>();
        for (DiplomacyAssets diplomacyAssets: diplomacyAssetsList) {
            diplomacyAssetsDC.add(new DiplomacyAssetsDecoder(diplomacyAssets));
        }
        return diplomacyAssetsDC;
    }

    /**
     * Scans from the end. On a miss it appends a blank record and saves it, so even read-only
     * callers such as countryHasActiveTradeAgreement and getPeaceTreatyEndDate leave a stored
     * record behind for any id they ask about.
     */
    public DiplomacyAssets getDiplomacyAsset(int countryId) {
        for (int i = diplomacyAssetsList.size() - 1; i >= 0; i--) {
            if (diplomacyAssetsList.get(i).getCountryId() == countryId) {
                return diplomacyAssetsList.get(i);
            }
        }
        DiplomacyAssets diplomacyAssets = new DiplomacyAssets(countryId);
        diplomacyAssetsList.add(diplomacyAssets);
        new DiplomacyRepository().save(diplomacyAssets);
        return diplomacyAssets;
    }

    /**
     * The loop continues after a match, so every record with this id is removed, with one
     * repository delete per match. Walking backwards keeps the remaining indexes valid after each
     * remove.
     */
    public void removeDiplomacyAsset(int countryId) {
        for (int i = diplomacyAssetsList.size() - 1; i >= 0; i--) {
            if (diplomacyAssetsList.get(i).getCountryId() == countryId) {
                diplomacyAssetsList.remove(i);
                new DiplomacyRepository().delete(countryId);
            }
        }
    }

    /**
     * Swaps the record for a blank one and then sets a domestic help request on it. The new record
     * is added to the list before createHelpRequestForAnnexed runs, because that method looks the
     * record up through getDiplomacyAsset and would otherwise create a second one.
     */
    public void resetAnnexedDiplomacyAsset(int countryId) {
        for (int i = diplomacyAssetsList.size() - 1; i >= 0; i--) {
            DiplomacyAssets diplomacyAssets = diplomacyAssetsList.get(i);
            if (diplomacyAssets.getCountryId() == countryId) {
                diplomacyAssetsList.remove(diplomacyAssets);
                DiplomacyAssets diplomacyAssetsNew = new DiplomacyAssets(countryId);
                diplomacyAssetsList.add(diplomacyAssetsNew);
                createHelpRequestForAnnexed(countryId);
                new DiplomacyRepository().update(diplomacyAssetsNew);
                return;
            }
        }
        // countryId not found
        DiplomacyAssets diplomacyAssetsNew = new DiplomacyAssets(countryId);
        diplomacyAssetsList.add(diplomacyAssetsNew);
        createHelpRequestForAnnexed(countryId);
        new DiplomacyRepository().save(diplomacyAssetsNew);
    }

    /**
     * Returns true at the first record that has the trade flag set, has no pending request days
     * and belongs to a country CountriesController still knows. Records of annexed or removed
     * countries never count. An empty list gives false.
     */
    public boolean countriesWithTradeAgreementAvailable() {
        boolean available = false;
        for (int i = diplomacyAssetsList.size() - 1; i >= 0; i--) {
            DiplomacyAssets diplomacyAssets = diplomacyAssetsList.get(i);
            boolean tradeAgreement = diplomacyAssets.getHasTradeAgreement() == 1;
            boolean tradeAgreementRequestDays = diplomacyAssets.getTradeAgreementRequestDays() == 0;
            boolean hasCountry = GameEngineController.getInstance().getCountriesController().getCountryById(diplomacyAssets.getCountryId()) != null;
            if (tradeAgreement & tradeAgreementRequestDays & hasCountry) {
                available = true;
                break;
            }
        }
        return available;
    }

    /**
     * Uses the same active test as above but does not check that the country still exists. Asking
     * about an unknown id also creates a record.
     */
    public boolean countryHasActiveTradeAgreement(int countryId) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        return diplomacyAssets.getHasTradeAgreement() == 1 && diplomacyAssets.getTradeAgreementRequestDays() == 0;
    }

    /**
     * The bands are contiguous from 0 to 100. For example, 19.5 gives TENSITY and 65 gives
     * AFFECTION. Only values below 0 or above 100 fall through to the NEUTRAL default.
     */
    public RelationType getRelationByRelationLevel(double relationshipLevel) {
        RelationType relationType = RelationType.NEUTRAL;
        if (relationshipLevel >= 0 && relationshipLevel <= 19) {
            relationType = RelationType.HATE;
        } else if (relationshipLevel > 19 && relationshipLevel <= 29) {
            relationType = RelationType.TENSITY;
        } else if (relationshipLevel > 29 && relationshipLevel <= 39) {
            relationType = RelationType.DISLIKE;
        } else if (relationshipLevel > 39 && relationshipLevel <= 59) {
            relationType = RelationType.NEUTRAL;
        } else if (relationshipLevel > 59 && relationshipLevel <= 69) {
            relationType = RelationType.AFFECTION;
        } else if (relationshipLevel > 69 && relationshipLevel <= 79) {
            relationType = RelationType.FRIENDSHIP;
        } else if (relationshipLevel > 79 && relationshipLevel <= 100) {
            relationType = RelationType.HARMONY;
        }
        return relationType;
    }

    /**
     * The term is a count of days formatted by CalendarController. A term of 0 gives an empty
     * string.
     */
    public String getPeaceTreatyEndDate (int countryId) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        return diplomacyAssets.getPeaceTreatyTerm() > 0 ?
               CalendarController.getInstance().getFormatTime(diplomacyAssets.getPeaceTreatyTerm()) : "";
    }

    // AI resource offers
    public void makeHelpOffers() {
        // Each country gets a coin flip. On 0 its help request is cleared. On 1 it gets a request
        // for one resource, chosen evenly from the military, non-gold fossil and domestic types
        // laid end to end, with the amount derived from the player's stock of that type.
        List<Country> countryList = countriesController.getCountryNonSort();
        ArrayList<FossilBuildingType> fossils = new ArrayList<>(Arrays.asList(FossilBuildingType.getResButGold()));
        DiplomacyHelpFactory diplomacyHelpFactory = new DiplomacyHelpFactory();
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        for (int i = countryList.size() - 1; i >= 0; i--) {
            int number = RandomHelper.randomBetween(0, 1);
            if (number == 0) {
                removeHelpDomesticResourceOffer(countryList.get(i).getId());
                continue;
            }
            if (number == 1) {
                // resId runs from 1 to the total count, so the last branch always matches. With M
                // military types and F fossils, resId M+1 maps to fossils.get(0) and resId M+F+1
                // maps to the first DomesticBuildingType.
                int totalResources = MilitaryBuildingType.values().length + fossils.size() + DomesticBuildingType.values().length;
                int resId = RandomHelper.randomBetween(1, totalResources);
                if (resId <= MilitaryBuildingType.values().length) {
                    createHelpMilitaryResourceOffer(countryList.get(i).getId(), MilitaryBuildingType.values()[resId - 1],
                            diplomacyHelpFactory.calculateResources(playerCountry.getResourcesByType(String.valueOf(MilitaryBuildingType.values()[resId - 1]))));
                } else if (resId <= MilitaryBuildingType.values().length + fossils.size()) {
                    createHelpFossilResourceOffer(countryList.get(i).getId(), fossils.get(resId - 1 - MilitaryBuildingType.values().length),
                            diplomacyHelpFactory.calculateResources(playerCountry.getResourcesByType(String.valueOf(fossils.get(resId - 1 - MilitaryBuildingType.values().length)))));
                } else if (resId <= totalResources) {
                    createHelpDomesticResourceOffer(countryList.get(i).getId(), DomesticBuildingType.values()[resId - 1 - MilitaryBuildingType.values().length - fossils.size()],
                            diplomacyHelpFactory.calculateResources(playerCountry.getResourcesByType(String.valueOf(DomesticBuildingType.values()[resId - 1 - MilitaryBuildingType.values().length - fossils.size()]))));
                }
            }
        }
        // A single refresh is sent after all countries are processed, not one per country.
        UpdatesListener.update(RelationsUpdated.class);
    }

    /**
     * Chooses a random domestic resource. The amount is a random value between the player's
     * current stock and thirty days of net surplus, where a negative surplus counts as 0, and it
     * is then raised to at least 1000. The amount doubles when the annexed country's tension is
     * above 50, so 1200 becomes 2400. intValue drops any fraction.
     */
    private void createHelpRequestForAnnexed(int countryId) {
        int resId = RandomHelper.randomBetween(1, DomesticBuildingType.values().length);
        DomesticBuildingType resType = DomesticBuildingType.values()[resId - 1];
        BigDecimal stock = RandomHelper.randomBetween(PlayerCountry.getInstance().getResourcesByType(resType),
                DomesticResourcesController.getInstance().getDomesticResourceDailyProduction(resType)
                .subtract(DomesticResourcesController.getInstance().getDomesticResourceDailyConsumption(resType))
                .multiply(new BigDecimal(30)).max(BigDecimal.ZERO)).max(new BigDecimal(1000));
        AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId);
        BigDecimal value = annexedCountry != null && annexedCountry.getTensityLevel() > 50 ? stock.multiply(new BigDecimal(2)) : stock;
        int amount = value.intValue();
        createHelpDomesticResourceOffer(countryId, resType, amount);
    }

    // AI event resource offers
    public boolean makeEventOffer() {
        // With no countries, false tells the caller that no event was posted.
        List<Country> countryList = countriesController.getCountryNonSort();
        if (countryList.size() == 0) {
            return false;
        }
        // With a single country, case 2 is never drawn. That case needs a second, different
        // country, and the redraw loop below could never find one.
        int maxValue = countryList.size() == 1 ? 1 : 2;
        int index = RandomHelper.randomBetween(0, countryList.size() - 1);
        Country country = countryList.get(index);

        PlayerCountry playerCountry = PlayerCountry.getInstance();
        DiplomacyHelpFactory diplomacyHelpFactory = new DiplomacyHelpFactory();

        // 0 posts a gold request, 1 posts a resource request and 2 posts a call to join a war.
        // true is returned even when case 1 or 2 ends up posting nothing.
        int number = RandomHelper.randomBetween(0, maxValue);
        switch (number) {
            case 0:
                // The budget passes through double before DiplomacyHelpFactory scales it into the
                // requested gold amount.
                createEventFinancialOffer(country, diplomacyHelpFactory.calculateEventResources(BigDecimal.valueOf(playerCountry.getMainResources().getBudget().doubleValue())));
                break;
            case 1:
                int totalResources;
                // The non-gold fossil list is built here by removing GOLD_MINE from all values,
                // while makeHelpOffers uses getResButGold. The index mapping below is otherwise
                // the same.
                ArrayList<FossilBuildingType> fossils = new ArrayList<>(Arrays.asList(FossilBuildingType.values()));
                fossils.remove(FossilBuildingType.GOLD_MINE);
                totalResources = MilitaryBuildingType.values().length + fossils.size() + DomesticBuildingType.values().length;
                int resId = RandomHelper.randomBetween(1, totalResources);
                if (resId <= MilitaryBuildingType.values().length) {
                    createEventMilitaryResourceOffer(country, MilitaryBuildingType.values()[resId - 1],
                            diplomacyHelpFactory.calculateResources(playerCountry.getResourcesByType(String.valueOf(MilitaryBuildingType.values()[resId - 1]))));
                } else if (resId <= MilitaryBuildingType.values().length + fossils.size()) {
                    createEventFossilResourceOffer(country, fossils.get(resId - 1 - MilitaryBuildingType.values().length),
                            diplomacyHelpFactory.calculateResources(playerCountry.getResourcesByType(String.valueOf(fossils.get(resId - 1 - MilitaryBuildingType.values().length)))));
                } else if (resId <= totalResources) {
                    createEventDomesticResourceOffer(country, DomesticBuildingType.values()[resId - 1 - MilitaryBuildingType.values().length - fossils.size()],
                            diplomacyHelpFactory.calculateResources(playerCountry.getResourcesByType(String.valueOf(DomesticBuildingType.values()[resId - 1 - MilitaryBuildingType.values().length - fossils.size()]))));
                }
                break;
            case 2:
                // When getNoWars is true, no war request is posted.
                if (!GameEngineController.getInstance().getMeetingsController().getNoWars()) {
                    int index2;
                    // Redraws until the target differs from the requesting country. The maxValue
                    // rule guarantees at least two countries here.
                    do {
                        index2 = RandomHelper.randomBetween(0, countryList.size() - 1);
                    } while (index == index2);
                    createEventAttackOffer(country, countryList.get(index2));
                }
                break;
        }
        return true;
    }

    /**
     * Type code 1 marks a military request. Only the matching product field is set and the other
     * two are nulled, so readers can choose the field from the code alone.
     */
    private void createHelpMilitaryResourceOffer(int countryId, MilitaryBuildingType resourceType, int value) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        diplomacyAssets.setRequestedProductType(1);
        diplomacyAssets.setRequestedMilitaryProduct(resourceType);
        diplomacyAssets.setRequestedFossilProduct(null);
        diplomacyAssets.setRequestedDomesticProduct(null);
        diplomacyAssets.setRequestedProductAmount(value);
    }

    /**
     * Type code 2 marks a fossil request, with the military and domestic fields cleared.
     */
    private void createHelpFossilResourceOffer(int countryId, FossilBuildingType resourceType, int value) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        diplomacyAssets.setRequestedProductType(2);
        diplomacyAssets.setRequestedFossilProduct(resourceType);
        diplomacyAssets.setRequestedMilitaryProduct(null);
        diplomacyAssets.setRequestedDomesticProduct(null);
        diplomacyAssets.setRequestedProductAmount(value);
    }

    /**
     * Type code 3 marks a domestic request. createHelpRequestForAnnexed also uses it for annexed
     * countries.
     */
    private void createHelpDomesticResourceOffer(int countryId, DomesticBuildingType resourceType, int value) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        diplomacyAssets.setRequestedProductType(3);
        diplomacyAssets.setRequestedDomesticProduct(resourceType);
        diplomacyAssets.setRequestedMilitaryProduct(null);
        diplomacyAssets.setRequestedFossilProduct(null);
        diplomacyAssets.setRequestedProductAmount(value);
    }

    /**
     * Type code 0 with an amount of 0 means no open request. Unlike resetHelpRequest, nothing is
     * written to the repository.
     */
    private void removeHelpDomesticResourceOffer(int countryId) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        diplomacyAssets.setRequestedProductType(0);
        diplomacyAssets.setRequestedDomesticProduct(null);
        diplomacyAssets.setRequestedMilitaryProduct(null);
        diplomacyAssets.setRequestedFossilProduct(null);
        diplomacyAssets.setRequestedProductAmount(0);
    }

    /**
     * The int amount from DiplomacyHelpFactory is wrapped as a BigDecimal for the message.
     */
    private void createEventFinancialOffer(Country country, int value) {
        HelpGoldMessage helpGoldMessage = new HelpGoldMessage(country, new BigDecimal(value));
        GameEngineController.getInstance().getMessagesController().addMessage(helpGoldMessage);
    }

    private void createEventMilitaryResourceOffer(Country country, MilitaryBuildingType resourceType, int value) {
        // The request is posted only when getHaveResourcesByType reports that the player holds the
        // amount. Otherwise the event quietly produces nothing.
        boolean haveResources = PlayerCountry.getInstance().getHaveResourcesByType(resourceType, BigDecimal.valueOf(value));
        if (haveResources) {
            HelpResourcesMessage helpResourcesMessage = new HelpResourcesMessage(country, String.valueOf(resourceType), new BigDecimal(value));
            GameEngineController.getInstance().getMessagesController().addMessage(helpResourcesMessage);
        }
    }

    /**
     * Uses the same holding check as the military variant, applied to a fossil type.
     */
    private void createEventFossilResourceOffer(Country country, FossilBuildingType resourceType, int value) {
        boolean haveResources = PlayerCountry.getInstance().getHaveResourcesByType(resourceType, BigDecimal.valueOf(value));
        if (haveResources) {
            HelpResourcesMessage helpResourcesMessage = new HelpResourcesMessage(country, String.valueOf(resourceType), new BigDecimal(value));
            GameEngineController.getInstance().getMessagesController().addMessage(helpResourcesMessage);
        }
    }

    /**
     * Uses the same holding check as the military variant, applied to a domestic type.
     */
    private void createEventDomesticResourceOffer(Country country, DomesticBuildingType resourceType, int value) {
        boolean haveResources = PlayerCountry.getInstance().getHaveResourcesByType(resourceType, BigDecimal.valueOf(value));
        if (haveResources) {
            HelpResourcesMessage helpResourcesMessage = new HelpResourcesMessage(country, String.valueOf(resourceType), new BigDecimal(value));
            GameEngineController.getInstance().getMessagesController().addMessage(helpResourcesMessage);
        }
    }

    /**
     * The first country asks the player to join against the second. makeEventOffer ensures they
     * differ.
     */
    private void createEventAttackOffer(Country country, Country country2) {
        HelpWarMessage helpWarMessage = new HelpWarMessage(country, country2);
        GameEngineController.getInstance().getMessagesController().addMessage(helpWarMessage);
    }

    // AI trade agreement offer
    public boolean makeTradeAgreementOffer() {
        // One random country is tried with no retry. It needs a finished embassy (flag 1 and no
        // build days left) and no trade flag already set; otherwise the method returns false.
        List<Country> countryList = countriesController.getCountryNonSort();
        if (countryList.size() == 0) {
            return false;
        }
        int index = RandomHelper.randomBetween(0, countryList.size() - 1);
        Country country = countryList.get(index);
        DiplomacyAssets diplomacyAssets = getInstance().getDiplomacyAsset(country.getId());
        if (diplomacyAssets.getHasEmbassy() == 0 || diplomacyAssets.getEmbassyBuildDays() > 0 || diplomacyAssets.getHasTradeAgreement() == 1) {
            return false;
        }
        TradeAgreementMessage tradeAgreementMessage = new TradeAgreementMessage(country);
        GameEngineController.getInstance().getMessagesController().addMessage(tradeAgreementMessage);
        return true;
    }

    // AI peace treaty offer
    public boolean makePeaceTreatyOffer() {
        // Has the same single-try embassy check as the trade offer, and also skips countries that
        // already have a running nonaggression term.
        List<Country> countryList = countriesController.getCountryNonSort();
        if (countryList.size() == 0) {
            return false;
        }
        int index = RandomHelper.randomBetween(0, countryList.size() - 1);
        Country country = countryList.get(index);
        DiplomacyAssets diplomacyAssets = getInstance().getDiplomacyAsset(country.getId());
        if (diplomacyAssets.getHasEmbassy() == 0 || diplomacyAssets.getEmbassyBuildDays() > 0 || diplomacyAssets.getPeaceTreatyTerm() > 0) {
            return false;
        }
        // Each of the four terms (180, 270, 360 or 720 days) has an equal draw. points stays
        // within 1 to 4, so days is never left at 0.
        int points = RandomHelper.randomBetween(1, 4);
        int days = 0;
        switch (points) {
            case 1:
                days = 180;
                break;
            case 2:
                days = 270;
                break;
            case 3:
                days = 360;
                break;
            case 4:
                days = 720;
                break;
        }
        NonaggressionOfferMessage peaceTreatyMessage = new NonaggressionOfferMessage(country, days);
        GameEngineController.getInstance().getMessagesController().addMessage(peaceTreatyMessage);
        return true;
    }


    // ================================================================================================
    // RESULT OF DIPLOMACY ACTIONS
    // ================================================================================================


    private void treatyResult(int countryId) {
        // A country no longer in CountriesController loses its diplomacy record, and no message is
        // sent.
        Country country = countriesController.getCountryById(countryId);
        if (country == null) {
            removeDiplomacyAsset(countryId);
            return;
        }

        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        boolean canceled = false;
        // The two potentials are divided as ints, so any fraction is dropped before the
        // relationship and ministry terms are added.
        int playerMilitaryPotential = playerCountry.getMilitaryPotential(true, null).intValue();
        int countryMilitaryPotential = country.getMilitaryPotential().intValue();
        // Clamping to 1 avoids division by zero for a country with no military potential.
        if (countryMilitaryPotential <= 0) {
            countryMilitaryPotential = 1;
        }
        double countryRelationship = country.getRelationship();
        double ministryGold = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.FOREIGN);
        // The threshold is 365 × (player ÷ country potential + relationship/100 + foreign ministry
        // gold/1900). For example, potentials 50 and 100 give 0, relationship 40 gives 0.4 and
        // gold 380 gives 0.2, so 0.6 × 365 = 219.
        BigDecimal avg = new BigDecimal(365.0d * (playerMilitaryPotential / countryMilitaryPotential + (countryRelationship / 100.0d)
                + (ministryGold / 1900.0d)));
        avg = avg.setScale(0, BigDecimal.ROUND_HALF_UP);

        // Continuing that example, a requested 180-day term passes because 180 < 219, while a
        // 270-day term is denied and its term is reset to 0.
        if (diplomacyAssets.getPeaceTreatyTerm() >= avg.intValue()) {
            canceled = true;
            diplomacyAssets.setPeaceTreatyTerm(0);
        }

        if (canceled) {
            diplomacyAssets.setPeaceTreatyTerm(0);
            NonaggressionDeniedMessage peaceTreatyNoMessage = new NonaggressionDeniedMessage(country);
            GameEngineController.getInstance().getMessagesController().addMessage(peaceTreatyNoMessage);
        } else {
            NonaggressionApprovedMessage nonaggressionApprovedMessage = new NonaggressionApprovedMessage(country);
            GameEngineController.getInstance().getMessagesController().addMessage(nonaggressionApprovedMessage);
            AchievementController achievementController = GameEngineController.getInstance().getAchievementController();
            // The achievement is applied only while its local counter is still 0, so it triggers
            // once.
            if (achievementController.getLocalAchievements().getNonagression() == 0) {
                achievementController.applyAchievement(AchievementType.NONAGRESSION);
            }
        }

        // refresh cancel term messages on the open messages screen
        if (GameEngineController.getContext() instanceof MessagesActivity) {
            // When the messages screen is open, each cancel-term message is redrawn so that its
            // shown state follows the treaty outcome.
            for (Message message: MessagesController.getInstance().getSimpleMessages()) {
                if (message instanceof NonaggressionCancelTermMessage) {
                    ((MessagesActivity) GameEngineController.getContext()).messageUpdated(message);
                }
            }
        }
    }

    /**
     * Clearing the request days first keeps countryHasActiveTradeAgreement and
     * countriesWithTradeAgreementAvailable from treating the agreement as pending.
     */
    public void tradeAgreementResult(DiplomacyAssets diplomacyAssets) {
        Country country = countriesController.getCountryById(diplomacyAssets.getCountryId());
        if (country == null) {
            removeDiplomacyAsset(diplomacyAssets.getCountryId());
        } else {
            diplomacyAssets.setTradeAgreementRequestDays(0);
            boolean canceled;
            double countryRelationship = country.getRelationship();
            double ministryGold = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.FOREIGN);
            // The draw is a threshold between 30 and 99 that the country's score must exceed.
            int avg1 = RandomHelper.randomBetween(30, 99);
            // Score = (int)(relationship + foreign ministry gold/190). For example, 55 + 950/190 =
            // 60, so a draw of 60 or more denies the deal, and a draw from 30 to 59 approves it.
            canceled = (int) (countryRelationship + ministryGold / 190.0d) <= avg1;

            if (canceled) {
                TradeAgreementDeniedMessage tradeAgreementNoMessage = new TradeAgreementDeniedMessage(country);
                GameEngineController.getInstance().getMessagesController().addMessage(tradeAgreementNoMessage);
                // The trade flag is already set while the request is pending. A denial clears it,
                // and an approval leaves it in place.
                diplomacyAssets.setHasTradeAgreement(0);
            } else {
                UpdatesListener.updateFrag(TradeDealBuySellDialog.class);
                TradeAgreementApprovedMessage tradeAgreementApprovedMessage = new TradeAgreementApprovedMessage(country);
                GameEngineController.getInstance().getMessagesController().addMessage(tradeAgreementApprovedMessage);
                AchievementController achievementController = GameEngineController.getInstance().getAchievementController();
                if (achievementController.getLocalAchievements().getMerchant() == 0) {
                    achievementController.applyAchievement(AchievementType.MERCHANT);
                }
            }
            new DiplomacyRepository().update(diplomacyAssets);
            UpdatesListener.updateFrag(CountryInfoAllDialog.class, diplomacyAssets.getCountryId());
        }

        // These two steps also run when the country has disappeared, so the pending trade movement
        // is removed in every case.
        UpdatesListener.update(MilitaryActionsUpdated.class);
        GameEngineController.getInstance().getMapController().deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.TRADE_ASSET);
    }

    /**
     * A treaty is judged only when a term was requested. The request days are cleared either way,
     * so the countdown in dayChangedEvent stops.
     */
    public void endZeroTreaty(DiplomacyAssets diplomacyAssets) {
        if (diplomacyAssets.getPeaceTreatyTerm() > 0) {
            treatyResult(diplomacyAssets.getCountryId());
        }
        diplomacyAssets.setPeaceTreatyRequestDays(0);
        new DiplomacyRepository().update(diplomacyAssets);
        UpdatesListener.update(MilitaryActionsUpdated.class);
        GameEngineController.getInstance().getMapController().deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.DIPLOMACY_ASSET);
        UpdatesListener.updateFrag(CountryInfoAllDialog.class, diplomacyAssets.getCountryId());
    }

    /**
     * The countdown and its total both start at the travel time, so the map can show progress. The
     * record is updated before the map action is built, because createMilitaryAction reads these
     * day fields.
     */
    public void addDefensiveAlliance(int countryId) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        int days = getTravellingDays(countryId);
        diplomacyAssets.setDefensiveAllianceRequestDays(days);
        diplomacyAssets.setDefensiveAllianceTotalDays(days);
        new DiplomacyRepository().update(diplomacyAssets);
        UpdatesListener.updateFrag(CountryInfoAllDialog.class);

        addNewActionOnMap(diplomacyAssets, MilitaryActionType.DEFENSIVE_ALLIANCE);
        GameEngineController.onEvent(EventType.BASE_INFO,
                new BundleUtil()
                        .res(R.drawable.bg_diplomat)
                        .mes(GameEngineController.getContext().getString(R.string.diplomacy_treaty_dialog_sent_message)
                                + "\n" + "(" + CalendarController.getInstance().getFormatTime(days) + ")")
                        .get()
        );
    }

    /**
     * One quarter of the travel days, using integer division and a floor of 1. For example, 10
     * gives 2, and 3 gives 0, which becomes 1.
     */
    public int getTravellingDays(int countryId) {
        int days = CountriesController.getInstance().getCountryById(countryId).getTravellingDays() / 4;
        if (days < 1) {
            days = 1;
        }
        return days;
    }


    // ================================================================================================
    // LOGIC FOR DIPLOMACY ACTIONS
    // ================================================================================================


    public List<MilitaryAction> getActions() {
        // Each record can yield up to three actions. A null from createMilitaryAction depends only
        // on the country, not the type, so skipping the record's remaining checks loses nothing.
        List<MilitaryAction> actionList = new ArrayList<>();
        MilitaryAction action;
        DiplomacyAssets diplomacyAssets;
        MilitaryActionType actionType;
        for (int i = diplomacyAssetsList.size() - 1; i >= 0; i--) {
            diplomacyAssets = diplomacyAssetsList.get(i);
            if (diplomacyAssets.getPeaceTreatyRequestDays() > 0) {
                actionType = MilitaryActionType.DIPLOMACY_ASSET;
                action = createMilitaryAction(diplomacyAssets, actionType);
                if (action == null) {
                    continue;
                }
                actionList.add(action);
            }
            if (diplomacyAssets.getTradeAgreementRequestDays() > 0) {
                actionType = MilitaryActionType.TRADE_ASSET;
                action = createMilitaryAction(diplomacyAssets, actionType);
                if (action == null) {
                    continue;
                }
                actionList.add(action);
            }
            if (diplomacyAssets.getDefensiveAllianceRequestDays() > 0) {
                actionType = MilitaryActionType.DEFENSIVE_ALLIANCE;
                action = createMilitaryAction(diplomacyAssets, actionType);
                if (action == null) {
                    continue;
                }
                actionList.add(action);
            }
        }
        // Reversing restores the record order of the list, which also puts each record's actions
        // in the order defensive alliance, trade, then diplomacy.
        Collections.reverse(actionList);
        return actionList;
    }

    /**
     * Returns null only when the id is neither a live nor an annexed country. A live country's
     * name comes from resources by id, and otherwise the annexed name is used.
     */
    private MilitaryAction createMilitaryAction(DiplomacyAssets diplomacyAssets, MilitaryActionType militaryActionType) {
        Country country = countriesController.getCountryById(diplomacyAssets.getCountryId());
        AnnexedCountry annexedCountry = GameEngineController.getInstance().getAnnexationController().getAnnexedCountryById(diplomacyAssets.getCountryId());
        if (country == null && annexedCountry == null) {
            return null;
        }
        MilitaryAction action = new MilitaryAction();
        action.setType(militaryActionType);
        action.setCountryName(country != null ? ResByName.stringById(country.getId()) : annexedCountry.getName());
        action.setCountryId(diplomacyAssets.getCountryId());
        // Using the country id as the unique id lets each record have only one movement per type,
        // which is how updateMovement and deleteMovement find it.
        action.setUniqueId(diplomacyAssets.getCountryId());
        if (militaryActionType.equals(MilitaryActionType.DIPLOMACY_ASSET)) {
            action.setFinishDate(CalendarController.getInstance().getFormatTime(diplomacyAssets.getPeaceTreatyRequestDays()));
            action.setDaysLeft(diplomacyAssets.getPeaceTreatyRequestDays());
            action.setTotalDays(diplomacyAssets.getPeaceTreatyTotalDays());
        } else if (militaryActionType.equals(MilitaryActionType.TRADE_ASSET)) {
            action.setFinishDate(CalendarController.getInstance().getFormatTime(diplomacyAssets.getTradeAgreementRequestDays()));
            action.setDaysLeft(diplomacyAssets.getTradeAgreementRequestDays());
            action.setTotalDays(diplomacyAssets.getTradeAgreementTotalDays());
        } else if (militaryActionType.equals(MilitaryActionType.DEFENSIVE_ALLIANCE)) {
            action.setFinishDate(CalendarController.getInstance().getFormatTime(diplomacyAssets.getDefensiveAllianceRequestDays()));
            action.setDaysLeft(diplomacyAssets.getDefensiveAllianceRequestDays());
            action.setTotalDays(diplomacyAssets.getDefensiveAllianceTotalDays());
        }
        return action;
    }

    public void addNewActionOnMap(DiplomacyAssets diplomacyAssets, MilitaryActionType militaryActionType) {
        MilitaryAction action = createMilitaryAction(diplomacyAssets, militaryActionType);
        MapController.getInstance().addMovement(action);
    }

    /**
     * Each type resets its own fields. Diplomacy also drops the requested term, trade also clears
     * the agreement flag set at request time, and alliance clears only its countdown. The record
     * is then persisted and the map dialog and action list are refreshed.
     */
    public void cancelMilitaryAction(int countryId, MilitaryActionType militaryActionType) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        if (militaryActionType.equals(MilitaryActionType.DIPLOMACY_ASSET)) {
            diplomacyAssets.setPeaceTreatyRequestDays(0);
            diplomacyAssets.setPeaceTreatyTerm(0);
            GameEngineController.getInstance().getMapController().deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.DIPLOMACY_ASSET);
        } else if (militaryActionType.equals(MilitaryActionType.TRADE_ASSET)) {
            diplomacyAssets.setHasTradeAgreement(0);
            diplomacyAssets.setTradeAgreementRequestDays(0);
            GameEngineController.getInstance().getMapController().deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.TRADE_ASSET);
        } else if (militaryActionType.equals(MilitaryActionType.DEFENSIVE_ALLIANCE)) {
            diplomacyAssets.setDefensiveAllianceRequestDays(0);
            GameEngineController.getInstance().getMapController().deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.DEFENSIVE_ALLIANCE);
        }
        new DiplomacyRepository().update(diplomacyAssets);

        CalendarController.getInstance().updateMovementOnMapDialog();
        UpdatesListener.update(MilitaryActionsUpdated.class);
    }

    /**
     * cancelMilitaryAction calls getDiplomacyAsset, which finds this existing record. The walk is
     * by index from the end, because decRelationAllCountries may append records for other
     * countries from its background thread meanwhile.
     */
    public void cancelMilitaryActionsForCountry(int countryId) {
        // Only peace and trade requests are cancelled here. A defensive alliance request or
        // alliance for the same country is left in place.
        for (int i = diplomacyAssetsList.size() - 1; i >= 0; i--) {
            DiplomacyAssets diplomacyAssets = diplomacyAssetsList.get(i);
            if (diplomacyAssets.getCountryId() == countryId) {
                cancelMilitaryAction(countryId, MilitaryActionType.DIPLOMACY_ASSET);
                cancelMilitaryAction(countryId, MilitaryActionType.TRADE_ASSET);
            }
        }
    }

    /**
     * Counts each record whose embassy flag is 1, whatever its build days. For example, 7
     * embassies at 8 gold cost 56.
     */
    public BigDecimal calculateTotalEmbassyMaintainCost(int embassyGoldCost) {
        BigDecimal total = BigDecimal.ZERO;
        for (int i = diplomacyAssetsList.size() - 1; i >= 0; i--) {
            if (diplomacyAssetsList.get(i).getHasEmbassy() == 1) {
                total = total.add(new BigDecimal(embassyGoldCost));
            }
        }
        return total;
    }

    public BigDecimal calculateTotalEmbassyMaintainCost() {
        return calculateTotalEmbassyMaintainCost(getEmbassyGoldCost());
    }

    /**
     * The highest research is checked first: 0 gold with the third tier, 8 with the second,
     * otherwise 10.
     */
    public int getEmbassyGoldCost() {
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_THREE_FOREIGN_POLICY)) {
            return 0;
        } else if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_TWO_BENEFITS_EMBASSY)) {
            return 8;
        }
        return 10;
    }


    // ================================================================================================
    // DAY CHANGE EVENT
    // ================================================================================================


    @Override
    public synchronized void dayChangedEvent(Date date) {
        // The method is synchronized, so two day ticks on this instance cannot interleave. Walking
        // from the end tolerates records appended while the loop runs.
        for (int i = diplomacyAssetsList.size() - 1; i >= 0; i--) {
            DiplomacyAssets diplomacyAssets = diplomacyAssetsList.get(i);

            // Start-of-day values are captured so that checks later in the iteration ignore
            // changes made by endZeroTreaty or by today's decrement.
            int peaceTreatyDays = diplomacyAssets.getPeaceTreatyRequestDays();
            int peaceTreatyTerm = diplomacyAssets.getPeaceTreatyTerm();
            int tradeAgreementDays = diplomacyAssets.getTradeAgreementRequestDays();

            boolean makeFiveDaysLess = false;

            // A request with one day left is resolved today instead of being stepped to 0.
            // endZeroTreaty then clears the days itself.
            if (peaceTreatyDays == 1) {
                endZeroTreaty(diplomacyAssets);
            } else if (peaceTreatyDays > 0) {
                diplomacyAssets.setPeaceTreatyRequestDays(peaceTreatyDays - 1);
                GameEngineController.getInstance().getMapController()
                        .updateMovement(diplomacyAssets.getCountryId(), MilitaryActionType.DIPLOMACY_ASSET, diplomacyAssets.getPeaceTreatyRequestDays());
            }
            // A term of 1 with no pending request is about to reach 0 through the decrement below,
            // so the end-of-term message is posted now, and only for a country that still exists.
            if ((peaceTreatyTerm == 1) && peaceTreatyDays == 0) {
                diplomacyAssets.setPeaceTreatyRequestDays(0);
                Country country = countriesController.getCountryById(diplomacyAssets.getCountryId());
                if (country != null) {
                    NonaggressionCancelTermMessage nonaggressionCancelTermMessage = new NonaggressionCancelTermMessage(country);
                    GameEngineController.getInstance().getMessagesController().addMessage(nonaggressionCancelTermMessage);
                }
            }
            // The request resolves on its last day only while the trade flag is still 1. With the
            // flag cleared, the else branch just steps the days from 1 to 0 without a result.
            if ((tradeAgreementDays == 1) && diplomacyAssets.getHasTradeAgreement() == 1) {
                tradeAgreementResult(diplomacyAssets);
            } else if (tradeAgreementDays > 0) {
                tradeAgreementDays = tradeAgreementDays - 1;
                diplomacyAssets.setTradeAgreementRequestDays(tradeAgreementDays);
                GameEngineController.getInstance().getMapController()
                        .updateMovement(diplomacyAssets.getCountryId(), MilitaryActionType.TRADE_ASSET, diplomacyAssets.getTradeAgreementRequestDays());
            }
            // A term counts down only when no request was pending at the start of the day. A term
            // that was judged today, with peaceTreatyDays equal to 1, starts counting the next
            // day.
            if (peaceTreatyTerm > 0 && peaceTreatyDays == 0) {
                peaceTreatyTerm = peaceTreatyTerm - 1;
                diplomacyAssets.setPeaceTreatyTerm(peaceTreatyTerm);
            }
            // A build of n days finishes on the n-th tick: values above 1 are decremented, and 1
            // hands off to endZeroEmbassyDay, which sets the days to 0.
            if (diplomacyAssets.getEmbassyBuildDays() > 1) {
                diplomacyAssets.setEmbassyBuildDays(diplomacyAssets.getEmbassyBuildDays() - 1);
            } else if (diplomacyAssets.getEmbassyBuildDays() == 1) {
                endZeroEmbassyDay(diplomacyAssets);
            }
            if (diplomacyAssets.getDefensiveAllianceRequestDays() > 0) {
                diplomacyAssets.setDefensiveAllianceRequestDays(diplomacyAssets.getDefensiveAllianceRequestDays() - 1);
                GameEngineController.getInstance().getMapController()
                        .updateMovement(diplomacyAssets.getCountryId(), MilitaryActionType.DEFENSIVE_ALLIANCE, diplomacyAssets.getDefensiveAllianceRequestDays());
                // The flag marks records that counted down on this tick, so only those that
                // reached 0 today are resolved, not records already idle at 0.
                makeFiveDaysLess = true;
            }
            if (makeFiveDaysLess && (diplomacyAssets.getDefensiveAllianceRequestDays()) == 0) {
                endZeroAllianceDay(diplomacyAssets);
            }
        }
        LawsController lawsController = LawsController.getInstance();
        // Under this economic law, the negated daily growth coefficient is passed to
        // decRelationAllCountries for all countries.
        if (lawsController.getLaws().getCurrentEconomicLaw() == LawEconomicType.IMPROVED_DIPLOMACY) {
            CountriesController.getInstance().decRelationAllCountries(-lawsController.getRelationsDayGrowthCoeff().doubleValue());
        }

        // The daily relation loss defaults to 0.005. Research lowers it, with the best tier
        // checked first: 0.002, then 0.003, then 0.004.
        double defaultLoss = 0.005d;
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_THREE_BIG_TIME_POLITICS)) {
            defaultLoss = 0.002d;
        }
        else if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_TWO_OPEN_WELCOME)) {
            defaultLoss = 0.003d;
        }
        else if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_ONE_GOOD_MANNERS)) {
            defaultLoss = 0.004d;
        }
        CountriesController.getInstance().decRelationAllCountries(defaultLoss, true);
    }

    /**
     * Returns early, leaving the record unchanged, when the country no longer exists.
     */
    public void endZeroAllianceDay(DiplomacyAssets diplomacyAssets) {
        Country country = CountriesController.getInstance().getCountryById(diplomacyAssets.getCountryId());
        if (country == null) {
            return;
        }
        boolean goodRelationship = country.getRelationship() >= 75;

        String resType;
        if (goodRelationship) {
            BigInteger playerPotential = PlayerCountry.getInstance().getMilitaryPotential(false, null);
            // The alliance forms only if the player's potential exceeds half the country's
            // potential, and BigInteger division drops the fraction. A country at 301 gives a half
            // of 150, so 151 succeeds and 150 fails.
            boolean playerHasBetterPower = playerPotential.compareTo(country.getMilitaryPotential().divide(BigInteger.valueOf(2))) > 0;
            if (playerHasBetterPower) {
                diplomacyAssets.setHasDefensiveAlliance(1);
                resType = InfoMessageType.ALLIANCE_SUCCESS.toString();

                // Only a successful alliance updates the country's points on the map.
                MapController.getInstance().updateCountryPoints(diplomacyAssets.getCountryId());
            }
            else {
                resType = InfoMessageType.ALLIANCE_FAIL_POWER.toString();
            }
        }
        else {
            resType = InfoMessageType.ALLIANCE_FAIL_RELATIONS.toString();
        }

        // The countdown is cleared whatever the outcome, so the alliance is requested once per
        // attempt.
        diplomacyAssets.setDefensiveAllianceRequestDays(0);

        new DiplomacyRepository().update(diplomacyAssets);
        UpdatesListener.updateFrag(CountryInfoAllDialog.class, diplomacyAssets.getCountryId());
        UpdatesListener.update(MilitaryActionsUpdated.class);
        GameEngineController.getInstance().getMapController()
                .deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.DEFENSIVE_ALLIANCE);

        Message message = new InfoMessage();
        message.category = MessageCategory.MILITARY;
        message.type = MessageType.DEFENSIVE_ALLIANCE;
        message.countryId = diplomacyAssets.getCountryId();
        message.countryName = country.getName();
        message.resType = resType;
        GameEngineController.getInstance().getMessagesController().addMessage(message);
    }

    /**
     * Sets the relationship with this country to 0 and lowers relations with all countries by 10.
     * The alliance flag on the record is not touched here.
     */
    public void breakDefensiveAllianceForAttack(int countryId) {
        Country country = CountriesController.getInstance().getCountryById(countryId);
        country.setRelationship(0);
        CountriesController.getInstance().decRelationAllCountries(10);
    }

    /**
     * Does nothing when there is no alliance. When byPlayer is true, the player gets a
     * broken-alliance message. Otherwise, the relationship drops by 10 and is saved. Both paths
     * cancel allied army actions with the country.
     */
    public void breakDefensiveAlliance(int countryId, boolean byPlayer) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        if (diplomacyAssets.getHasDefensiveAlliance() == 0) {
            return;
        }
        diplomacyAssets.setHasDefensiveAlliance(0);
        diplomacyAssets.setDefensiveAllianceRequestDays(0);
        new DiplomacyRepository().update(diplomacyAssets);

        if (byPlayer) {
            Message message = new InfoMessage();
            message.category = MessageCategory.MILITARY;
            message.type = MessageType.DEFENSIVE_ALLIANCE;
            message.countryId = countryId;
            message.countryName = CountriesController.getInstance().getCountryById(countryId).getName();
            message.resType = InfoMessageType.ALLIANCE_BROKEN.toString();
            GameEngineController.getInstance().getMessagesController().addMessage(message);
        }
        else {
            Country country = CountriesController.getInstance().getCountryById(countryId);
            country.setRelationship(country.getRelationship() - 10);
            new CountryRepository().update(country.getUpdateRelationshipString());
        }

        AlliedArmyController.getInstance().cancelAllActionsWithCountry(countryId, false);

        UpdatesListener.updateFrag(CountryInfoAllDialog.class, countryId);
        UpdatesListener.update(RelationsUpdated.class, countryId);
    }

    /**
     * Completes construction, then counts one step toward the build-embassy mission, grants the
     * first-embassy achievement once and adds a news item naming the country.
     */
    public void endZeroEmbassyDay(DiplomacyAssets diplomacyAssets) {
        diplomacyAssets.setEmbassyBuildDays(0);
        new DiplomacyRepository().update(diplomacyAssets);
        UpdatesListener.update(RelationsUpdated.class);
        MissionsController.getInstance().checkMissionForCompletion(MissionType.BUILD_EMBASSY, MissionType.BUILD_EMBASSY.toString(), 1);
        AchievementController achievementController = GameEngineController.getInstance().getAchievementController();
        if (achievementController.getLocalAchievements().getAmbassador() == 0) {
            achievementController.applyAchievement(AchievementType.AMBASSADOR);
        }

        String newsStr = GameEngineController.getString(R.string.news_embassy_built, ResByName.stringById(diplomacyAssets.getCountryId()));
        GameEngineController.getInstance().getNewsController().addNews(newsStr, 107);
    }

    /**
     * Returns whether an embassy existed, and does nothing otherwise. Removing it adds the current
     * embassy cost back to daily gold and ends every tie that needs the embassy: the treaty term,
     * the trade agreement, the alliance and its allied actions, and the research contract.
     */
    public boolean embassyDestroy(int countryId) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        boolean hasEmbassy = diplomacyAssets.getHasEmbassy() == 1;
        if (hasEmbassy) {
            diplomacyAssets.setHasEmbassy(0);
            diplomacyAssets.setEmbassyBuildDays(0);
            PlayerCountry.getInstance().addResourcesByType(OtherResourceType.GOLD_PER_DAY, new BigDecimal(getEmbassyGoldCost()));
            if (diplomacyAssets.getPeaceTreatyTerm() > 0) {
                diplomacyAssets.setPeaceTreatyTerm(0);
                diplomacyAssets.setPeaceTreatyRequestDays(0);
                GameEngineController.getInstance().getMapController().deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.DIPLOMACY_ASSET);
            }
            if (diplomacyAssets.getHasTradeAgreement() > 0) {
                diplomacyAssets.setHasTradeAgreement(0);
                diplomacyAssets.setTradeAgreementRequestDays(0);
                GameEngineController.getInstance().getMapController().deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.TRADE_ASSET);
            }
            if (diplomacyAssets.getHasDefensiveAlliance() > 0 || diplomacyAssets.getDefensiveAllianceRequestDays() > 0) {
                diplomacyAssets.setHasDefensiveAlliance(0);
                diplomacyAssets.setDefensiveAllianceRequestDays(0);
                GameEngineController.getInstance().getMapController().deleteMovement(diplomacyAssets.getCountryId(), MilitaryActionType.DEFENSIVE_ALLIANCE);
                AlliedArmyController alliedArmyController = AlliedArmyController.getInstance();
                alliedArmyController.cancelAllActionsWithCountry(diplomacyAssets.getCountryId(), false);
            }
            if (diplomacyAssets.getHasResearchContract() > 0) {
                diplomacyAssets.setHasResearchContract(0);
            }
            new DiplomacyRepository().update(diplomacyAssets);
            UpdatesListener.updateFrag(CountryInfoAllDialog.class, countryId);
        }
        return hasEmbassy;
    }

    /**
     * Country ids are returned as strings, and the set collapses any repeated ids.
     */
    public Set<String> getAlliedCountries() {
        Set<String> alliedCountries = new HashSet<>();
        DiplomacyAssets diplomacyAssets;
        for (int i = 0; i < diplomacyAssetsList.size(); i++) {
            diplomacyAssets = diplomacyAssetsList.get(i);
            if (diplomacyAssets.getHasDefensiveAlliance() == 1) {
                alliedCountries.add(String.valueOf(diplomacyAssets.getCountryId()));
            }
        }
        return alliedCountries;
    }

    // RESEARCH
    public void signResearchContract(int countryId) {
        // The contract takes effect at once, with no countdown, unlike treaties and alliances.
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        diplomacyAssets.setHasResearchContract(1);
        new DiplomacyRepository().update(diplomacyAssets);
        UpdatesListener.updateFrag(CountryInfoAllDialog.class);
        GameEngineController.onEvent(EventType.BASE_INFO,
                new BundleUtil()
                        .res(R.drawable.bg_diplomat)
                        .mes(R.string.research_contract_successfully_signed)
                        .get()
        );
    }

    /**
     * A message is posted only when a contract actually existed. cancelResearchContract clears it
     * without a message.
     */
    public void breakResearchContract(int countryId) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        if (diplomacyAssets.getHasResearchContract() == 1) {
            cancelResearchContract(countryId);
            Message message = new InfoMessage();
            message.category = MessageCategory.COMMON;
            message.type = MessageType.RESEARCH_CONTRACT;
            message.countryId = countryId;
            message.countryName = CountriesController.getInstance().getCountryById(countryId).getName();
            message.resType = InfoMessageType.RESEARCH_BROKEN.toString();
            GameEngineController.getInstance().getMessagesController().addMessage(message);
        }
    }

    public void cancelResearchContract(int countryId) {
        DiplomacyAssets diplomacyAssets = getDiplomacyAsset(countryId);
        diplomacyAssets.setHasResearchContract(0);
        new DiplomacyRepository().update(diplomacyAssets);
        UpdatesListener.updateFrag(CountryInfoAllDialog.class, countryId);
    }

    /**
     * One percent per contract, capped at 50, returned as a fraction. For example, 3 contracts
     * give 0.03 and 64 give 0.50. With no contracts the result stays BigDecimal.ZERO, without the
     * division.
     */
    public BigDecimal getResearchContractBonus() {
        BigDecimal total = BigDecimal.ZERO;
        DiplomacyAssets diplomacyAssets;
        for (int i = 0; i < diplomacyAssetsList.size(); i++) {
            diplomacyAssets = diplomacyAssetsList.get(i);
            if (diplomacyAssets.getHasResearchContract() == 1) {
                total = total.add(BigDecimal.ONE);
            }
        }

        if (total.compareTo(new BigDecimal(50)) > 0) {
            total = new BigDecimal(50);
        }
        if (total.compareTo(BigDecimal.ZERO)> 0) {
            total = total.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        }
        return total;
    }

    // SENDING HELP
    public void sendHelp(BigDecimal value, int countryId, String resourceType) {
        // Help for an annexed or removed country is refused with an info event, and nothing is
        // charged.
        final Country sourceCountry = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        if (sourceCountry == null) {
            GameEngineController.onEvent(EventType.EVENT_INFO,
                    new BundleUtil()
                            .mes(R.string.diplomacy_confirmation_dialog_message_cant_send_help_annexed)
                            .get()
            );
            return;
        }
        KievanLog.user("DiplomacyHelpFragment -> user agrees to send help");
        DiplomacyController.getInstance();
        ResourceCostAdapter resourceAdapter = new ResourceCostAdapter(1);
        resourceAdapter.addResource(resourceType, value);
        // Every effect of the help is inside the callback given to buyResourceOnGems, so nothing
        // changes unless that call runs the callback.
        GemsInstantController.getInstance().buyResourceOnGems(resourceAdapter, () -> {
            sourceCountry.addResourcesByType(resourceType, value);
            resetHelpRequest(countryId);
            // The relationship gain is buy price × amount ÷ 750, rounded half up, with a floor of
            // 1. For example, a price of 3 and an amount of 1000 give 3000 ÷ 750 = 4.
            BigDecimal newRel = new TradeRatesFactory().getBuyPriceForType(resourceType).multiply(value)
                    .divide(new BigDecimal(750), 0, RoundingMode.HALF_UP);
            if (newRel.compareTo(BigDecimal.ONE) < 0) {
                newRel = BigDecimal.ONE;
            }
            sourceCountry.setRelationship(sourceCountry.getRelationship() + newRel.intValue());
            new CountryRepository().update(sourceCountry.getUpdateRelationshipString());

            double rating = PlayerCountry.getInstance().getMainResources().getRating();
            // The rating rises by a random 0.1 to 0.5.
            double diff = RandomHelper.randomBetween(1, 5) / 10.0d;
            PlayerCountry.getInstance().getMainResources().setRating(rating + diff);
            new CountryRepository().update(sourceCountry.getUpdateRelationshipString());

            final AchievementController achievementController = AchievementController.getInstance();
            // The help achievement is granted only the first time.
            if (achievementController.getLocalAchievements().getHelp() == 0) {
                achievementController.applyAchievement(AchievementType.HELP);
            }
            GameEngineController.onEvent(EventType.BASE_INFO,
                    new BundleUtil()
                            .res(R.drawable.bg_diplomat)
                            .mes(R.string.diplomacy_confirmation_dialog_message_help_sent)
                            .get()
            );

            MissionsController.getInstance().checkMissionForCompletion(MissionType.HELP_COUNTRY, MissionType.HELP_COUNTRY.toString(), 1);
        });
    }

    /**
     * Does nothing silently when the id is not an annexed country.
     */
    public void sendHelpToAnnexed(BigDecimal value, int countryId, String resourceType) {
        final AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId);
        if (annexedCountry == null) {
            return;
        }
        ResourceCostAdapter resourceAdapter = new ResourceCostAdapter(1);
        resourceAdapter.addResource(resourceType, value);
        GemsInstantController.getInstance().buyResourceOnGems(resourceAdapter, () -> {
            resetHelpRequest(countryId);
            // After help arrives, the annexed country's help countdown restarts at 30 days.
            annexedCountry.setDaysToHelp(30);
            UpdatesListener.update(AnnexedCountryDialog.class);
            AnnexationController.getInstance().applySendHelpEffect(countryId, resourceType, value);
        });
    }

    /**
     * Clears the same request fields as removeHelpDomesticResourceOffer, but also writes the
     * cleared record to the repository.
     */
    private void resetHelpRequest(int countryId) {
        DiplomacyAssets diplomacyAssets = getInstance().getDiplomacyAsset(countryId);
        diplomacyAssets.setRequestedProductType(0);
        diplomacyAssets.setRequestedProductAmount(0);
        diplomacyAssets.setRequestedMilitaryProduct(null);
        diplomacyAssets.setRequestedFossilProduct(null);
        diplomacyAssets.setRequestedDomesticProduct(null);
        new DiplomacyRepository().update(diplomacyAssets);
    }

}
