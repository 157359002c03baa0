/*
 * Runs one-time migrations on a loaded game after the database version goes up. commitUpgrades
 * reads the last version it processed from shared preferences and compares it with the current
 * database version. It then runs the switch case for each version from the stored one up to one
 * below the new one, in ascending order, so a save that skipped several versions gets every step
 * in turn. Each case changes the in-memory singletons (player country, controllers) and writes the
 * changed rows back through repositories. Last, it stores the new version so the steps are not
 * repeated.
 */
package com.garvavo.modernagepremium.utils;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.OldCountryConstants;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.ArmyBuildingController;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CaravanController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.DraftController;
import com.garvavo.modernagepremium.controllers.EventController;
import com.garvavo.modernagepremium.controllers.FossilBuildingController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MapController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.controllers.ResearchController;
import com.garvavo.modernagepremium.controllers.SellOutInfoController;
import com.garvavo.modernagepremium.controllers.StorageController;
import com.garvavo.modernagepremium.controllers.TradeController;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.MinistryBuildingFactory;
import com.garvavo.modernagepremium.libgdx.core.GdxMap;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.WarWinMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.ArmyBuilding;
import com.garvavo.modernagepremium.models.ArmyBuildingQueueItem;
import com.garvavo.modernagepremium.models.ArmyUnitQueueItem;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.Ministries;
import com.garvavo.modernagepremium.models.MinistryBuildingQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.QueueItem;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.models.Storage;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.repository.ArmyBuildingRepository;
import com.garvavo.modernagepremium.repository.CaravanRepository;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.DatabaseHelper;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.DiplomacyRepository;
import com.garvavo.modernagepremium.repository.FossilBuildingRepository;
import com.garvavo.modernagepremium.repository.MapBordersRepository;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.repository.MinistriesRepository;
import com.garvavo.modernagepremium.repository.MinistryBuildingRepository;
import com.garvavo.modernagepremium.repository.MinistryStatisticRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.repository.ReligionRepository;
import com.garvavo.modernagepremium.repository.StoragesRepository;
import com.garvavo.modernagepremium.repository.TradeDealsRepository;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds no fields; its one static method does all the work, reading and changing controller and
 * player singletons that must already hold the loaded game.
 */
public class PostDbUpgrade {

    /**
     * Case i moves data from version i to i+1. Example: stored 3 and database 6 run cases 3, 4 and
     * 5 in that order, then store 6. Versions with no case (0, or above 10) match nothing in the
     * switch and pass without changes.
     */
    public static void commitUpgrades() {
        // The default -1 stands for a missing key. In that case the method returns before writing
        // anything, so the key stays unset and no migration runs.
        int counter = GameEngineController.getShared().getInt("LastUpdateDBVersion", -1);
        if (counter == -1) return;
        int newDb = DatabaseHelper.getDataBaseVersion(GameEngineController.getContext());
        // Equal versions mean every step has already been applied.
        if (counter == newDb) return;

        // If the stored version is above the database version, the loop does not run, but the
        // version is still overwritten at the end.
        for (int i = counter; i < newDb; i++) {
            switch (i) {
                /**
                 * remove fossil buildings whose resources are not available to the player.
                 */
                case 1:
                    // The fossil check runs only while the interactive controller reports step 0.
                    // At any other step this case changes nothing.
                    if (InteractiveController.getInstance().getStep() == 0) {
                        PlayerCountry player = PlayerCountry.getInstance();
                        // Maps each fossil building type to whether the player can use it; only
                        // the false entries are cleaned up below.
                        EnumMap<FossilBuildingType, Boolean> fossil = GameEngineController
                                .getInstance()
                                .getCountriesController()
                                .getAvailableFossilResources(player.getId(), false);

                        FossilBuildingController fossilBuildingController =
                                GameEngineController
                                        .getInstance()
                                        .getFossilBuildingController();

                        // Collects the types that actually lost built or queued buildings, so a
                        // summary is produced only when something was removed.
                        EnumMap<FossilBuildingType, Boolean> unavailableFossilResourcesAfterUpdate
                                = new EnumMap<>(FossilBuildingType.class);

                        for (FossilBuildingType resource: fossil.keySet()) {
                            if (!fossil.get(resource)) {
                                // Existing buildings of an unavailable type are removed with
                                // compensation, and the type is marked as affected.
                                if (player.getFossilBuildingByType(resource).getAmount() > 0) {
                                    unavailableFossilResourcesAfterUpdate.put(resource, true);
                                    fossilBuildingController.removeAllBuildingsWithCompensation(resource);
                                }
                                // Queued buildings are handled apart from built ones. The queued
                                // count is read first and then removed in full, so a type with
                                // nothing built but something queued is still cleared and marked.
                                BigInteger size = fossilBuildingController.getFossilBuildingQueueItemsByType(resource);
                                if (!size.equals(BigInteger.ZERO)) {
                                    unavailableFossilResourcesAfterUpdate.put(resource, true);
                                    fossilBuildingController.removeBuildingsFromQueue(resource, size);
                                }
                            }
                        }

                        // Only true values are ever stored in the map, so any entry at all makes
                        // the summary needed; the loop still checks each value.
                        boolean isNeedToShowSummary = false;
                        for (FossilBuildingType resource: unavailableFossilResourcesAfterUpdate.keySet()) {
                            if (unavailableFossilResourcesAfterUpdate.get(resource)) {
                                isNeedToShowSummary = true;
                                break;
                            }
                        }

                        // The engine receives the map only when at least one type was affected, so
                        // its earlier value is left alone otherwise.
                        if (isNeedToShowSummary) {
                            GameEngineController.getInstance()
                                    .setUnavailableFossilResourcesAfterUpdate(
                                            unavailableFossilResourcesAfterUpdate
                                    );
                        }
                    }
                    break;

                /**
                 * recalculate caravan, diplomacy and trade deal data.
                 */
                case 2: {
                    //clear map borders System
                    MapController.getInstance().setBordersOnMap(new ArrayList<>());
                    // The in-memory border list is emptied before the table is dropped, so the map
                    // does not keep borders that no longer have stored rows.
                    new MapBordersRepository().dropTable();

                    // Recalculate days to caravans
                    for (Caravan caravan : CaravanController.getInstance().getCaravanList()) {
                        // Total travel days come from the distance divided by 3, using integer
                        // division. A caravan's total is never set below the days it still has
                        // left. Example: distance 40 gives 13; with 20 days left the total becomes
                        // 20, and with 5 left it becomes 13.
                        int totalDays = CountryDistances.getDistance(
                                PlayerCountry.getInstance().getId(),
                                caravan.getCountryId()) / 3;
                        if (totalDays > caravan.getDaysLeft()) {
                            caravan.setTotalDays(totalDays);
                        } else {
                            caravan.setTotalDays(caravan.getDaysLeft());
                        }
                        new CaravanRepository().update(caravan);
                    }

                    // Pending peace and trade requests are handled the same way, with a divisor of
                    // 4. Each is touched only when its request days are positive, and a total is
                    // never set below the days still pending.
                    for (DiplomacyAssets diplomacyAssets : DiplomacyController.getInstance().getDiplomacyAssets()) {
                        if (diplomacyAssets.getPeaceTreatyRequestDays() > 0) {
                            int totalDays = CountryDistances.getDistance(
                                    PlayerCountry.getInstance().getId(),
                                    diplomacyAssets.getCountryId()) / 4;
                            if (totalDays > diplomacyAssets.getPeaceTreatyRequestDays()) {
                                diplomacyAssets.setPeaceTreatyTotalDays(totalDays);
                            } else {
                                diplomacyAssets.setPeaceTreatyTotalDays(diplomacyAssets.getPeaceTreatyRequestDays());
                            }
                            new DiplomacyRepository().update(diplomacyAssets);
                        }
                        if (diplomacyAssets.getTradeAgreementRequestDays() > 0) {
                            int totalDays = CountryDistances.getDistance(
                                    PlayerCountry.getInstance().getId(),
                                    diplomacyAssets.getCountryId()) / 4;
                            if (totalDays > diplomacyAssets.getTradeAgreementRequestDays()) {
                                diplomacyAssets.setTradeAgreementTotalDays(totalDays);
                            } else {
                                diplomacyAssets.setTradeAgreementTotalDays(diplomacyAssets.getTradeAgreementRequestDays());
                            }
                            // If both requests are pending, the same asset is saved twice; the
                            // second save carries both new totals.
                            new DiplomacyRepository().update(diplomacyAssets);
                        }
                    }

                    //bind buy deals to their caravans
                    List<TradeDeal> tradeDealsBuy = TradeController.getInstance().getBuyDeals();
                    List<String> tradeDealsQuery = new ArrayList<>();

                    // Each buy deal is tied to a caravan by country and position.
                    // numberOfSameCountry counts the deals for the same country from index i2 to
                    // the end of the list, minus one. Example: with deals for countries [A, B, A],
                    // the deal at index 0 gets 1 and the one at index 2 gets 0. The earliest deal
                    // of a country therefore gets the highest position.
                    for (int i2 = 0; i2 < tradeDealsBuy.size(); i2++) {
                        TradeDeal tradeDeal = tradeDealsBuy.get(i2);

                        int numberOfSameCountry = -1;
                        for (int j2 = tradeDealsBuy.size() - 1; j2 >= i2; j2--) {
                            if (tradeDealsBuy.get(j2).getCountryId() == tradeDeal.getCountryId()) {
                                numberOfSameCountry = numberOfSameCountry + 1;
                            }
                        }

                        Caravan caravan = CaravanController.getInstance()
                                .getCaravan(tradeDeal.getCountryId(), numberOfSameCountry);
                        // A deal with no matching caravan is bound to -1 rather than left with its
                        // old id.
                        if (caravan == null) {
                            tradeDeal.setCaravanId(-1);
                        } else {
                            tradeDeal.setCaravanId(caravan.getCaravanId());
                        }

                        // Locale.US keeps the numbers as plain ASCII digits in the SQL. The
                        // queries are gathered and run in one batch after the loop.
                        String query = String.format(Locale.US,
                                "UPDATE TRADE_DEALS SET  CARAVAN_ID = %d " +
                                        "WHERE DEAL_ID = %d",
                                tradeDeal.getCaravanId(), tradeDeal.getDealId());
                        tradeDealsQuery.add(query);
                    }
                    new TradeDealsRepository().update(tradeDealsQuery);

                   // If the interactive step is past 0, it is set back to 1, and the player
                   // country is restarted from GameEngineController.playerCountryId and saved. The
                   // instance is fetched again after the restart before it is persisted.
                   if (InteractiveController.getInstance().getStep() > 0) {
                       InteractiveController.getInstance().setStep(1);
                       PlayerCountry.getInstance().restartCountry(GameEngineController.playerCountryId);
                       PlayerCountry playerCountry = PlayerCountry.getInstance();
                       new PlayerCountryRepository().update(playerCountry);
                   }
                    break;
                }
                case 3: {
                    PlayerCountry player = PlayerCountry.getInstance();
                    // Adds a power plant record whose starting value comes from column 10 of the
                    // player's row in CountryConstants.fossilBuildings. It is added to the
                    // in-memory list and saved, so both stay in step.
                    FossilBuilding powerPlant = new FossilBuilding(
                            player.getId(),
                            FossilBuildingType.POWER_PLANT,
                            CountryConstants.fossilBuildings[player.getId()][10]);

                    player.getFossilBuildings().add(powerPlant);
                    new FossilBuildingRepository().save(powerPlant);
                    break;
                }
                case 4:
                    // Only the device languages "nb" and "be" are changed, to "en" and "ru"
                    // respectively. The GdxMap flag is set first. The maintenance text is then
                    // rebuilt so it uses the new locale. Every other language passes unchanged.
                    String language = Locale.getDefault().getLanguage();
                    if (language.equals("nb") || language.equals("be")) {
                        GdxMap.isLanguageChanged = true;
                        if (language.equals("nb")) {
                            LocaleManager.changeLocale("en");
                        } else {
                            LocaleManager.changeLocale("ru");
                        }
                        PlayerCountry playerCountry = PlayerCountry.getInstance();
                        playerCountry.updateMaintenanceText();
                    }
                    break;
                case 5: {
                    Calendar start = CalendarController.getInstance().getStartDate();
                    Calendar end = CalendarController.getInstance().getCurrentDate();
                    // Elapsed game time is the difference between the current date and the start
                    // date in milliseconds. It is converted to whole days, and any partial day is
                    // dropped.
                    long diff = end.getTime().getTime() - start.getTime().getTime();
                    int numOfDays = (int) TimeUnit.MILLISECONDS.toDays(diff);

                    // Each cooldown is its threshold minus the elapsed days, floored at 0.
                    // Example: after 500 days, the near-player pirate cooldown becomes 230, while
                    // the far-pirate and robber cooldowns both become 0 because 500 is at least
                    // 365.
                    if (numOfDays >= 730) {
                        EventController.getInstance().setPiratesNearPlayerCoolDown(0);
                    } else {
                        EventController.getInstance().setPiratesNearPlayerCoolDown(730 - numOfDays);
                    }

                    if (numOfDays >= 365) {
                        EventController.getInstance().setPiratesFarFromPlayerCoolDown(0);
                        EventController.getInstance().setRobbersCoolDown(0);
                    } else {
                        EventController.getInstance().setPiratesFarFromPlayerCoolDown(365 - numOfDays);
                        EventController.getInstance().setRobbersCoolDown(365 - numOfDays);
                    }

                    // Sets the FirstLoadGameSelectCountry flag after the cooldowns.
                    GameEngineController.getShared().edit().putBoolean("FirstLoadGameSelectCountry", true).apply();
                    break;
                }

                case 6: {
                    // The default buildings for the player's id replace the whole existing list,
                    // which is then saved. The statistics are saved with the arguments 0 and 0 and
                    // also set on the player.
                    PlayerCountry.getInstance().setMinistryBuildings(
                            MinistryBuildingFactory.createDefaultBuildings(PlayerCountry.getInstance().getId())
                    );
                    new MinistryBuildingRepository().saveAll(PlayerCountry.getInstance().getMinistryBuildings());
                    new MinistryStatisticRepository().saveAll(MinistriesController.getPlayerStatistics(), 0, 0);
                    PlayerCountry.getInstance().setMinistryStatistics(
                            MinistriesController.getPlayerStatistics()
                    );

                    // The ministries are read for the player's id in string form. Their Sport,
                    // Environment and Disasters departments are copied onto the player's
                    // ministries one ministry at a time. Spent gold is recalculated after each
                    // ministry, so each total reflects the values just copied.
                    Ministries ministries = MinistriesController.getPlayerCountryMinistries(String.valueOf(PlayerCountry.getInstance().getId()));
                    for (Map.Entry<String, Short> entry : ministries.getSport().entrySet()) {
                        PlayerCountry.getInstance().getMinistries().setSport(
                                (MinistriesType.Sport.Departments) MinistriesType.departmentFromString(MinistriesType.Ministries.SPORT, entry.getKey()),
                                entry.getValue()
                        );
                    }
                    MinistriesController.getInstance().recalculateSpendGold(MinistriesType.Ministries.SPORT);

                    for (Map.Entry<String, Short> entry : ministries.getEnvironment().entrySet()) {
                        PlayerCountry.getInstance().getMinistries().setEnvironment(
                                (MinistriesType.Environment.Departments) MinistriesType.departmentFromString(MinistriesType.Ministries.ENVIRONMENT, entry.getKey()),
                                entry.getValue()
                        );
                    }
                    MinistriesController.getInstance().recalculateSpendGold(MinistriesType.Ministries.ENVIRONMENT);

                    for (Map.Entry<String, Short> entry : ministries.getDisasters().entrySet()) {
                        PlayerCountry.getInstance().getMinistries().setDisasters(
                                (MinistriesType.Disasters.Departments) MinistriesType.departmentFromString(MinistriesType.Ministries.DISASTERS, entry.getKey()),
                                entry.getValue()
                        );
                    }
                    MinistriesController.getInstance().recalculateSpendGold(MinistriesType.Ministries.DISASTERS);

                    // Consumption is recalculated only after all three ministries are set. The
                    // object that is saved is the one read above, not the player's own ministries.
                    MinistryProductionController.getInstance().recalculateConsumption();
                    new MinistriesRepository().saveAll(ministries);

                    //build the power plants missing compared to the previous version
                    FossilBuildingController.getInstance().buildBuilding(
                            FossilBuildingType.POWER_PLANT,
                            OldCountryConstants.difPowerPlantsToPrevVers[PlayerCountry.getInstance().getId()]
                    );
                    break;
                }

                case 7:
                    //check all army building queue items
                    for (ArmyBuildingQueueItem item : ArmyBuildingController.getInstance().getArmyBuildingQueueItems()) {
                        // Items with a zero amount are skipped. For the rest, days are
                        // recalculated from the type and amount and truncated to a whole number by
                        // toBigInteger.
                        if (item.getAmount().equals(BigInteger.ZERO)) continue;
                        item.setDaysLeft(ArmyBuildingController.getInstance()
                                .calculateDays(item.getType(), item.getAmount()).toBigInteger()
                        );
                        new QueueItemRepository().update(item);
                    }

                    //check all ministries building queue items
                    for (MinistryBuildingQueueItem item : MinistryProductionController.getInstance().getMinistryBuildingQueueItems()) {
                        // Ministry building queue items follow the same rule: zero amounts are
                        // skipped, and days are recalculated and truncated.
                        if (item.getAmount().equals(BigInteger.ZERO)) continue;
                        item.setDaysLeft(MinistryProductionController.getInstance()
                                .calculateDays(item.getType(), item.getAmount()).toBigInteger()
                        );
                        new QueueItemRepository().update(item);
                    }

                    //recalculate achievements
                    AchievementController.getInstance()
                            .checkAchievementsGoldAmount(PlayerCountry.getInstance().getMainResources().getBudget());
                    AchievementController.getInstance()
                            .checkAchievementsGoldIncome(PlayerCountry.getInstance().getMainResources().getBudgetGrowth());
                    AchievementController.getInstance()
                            .checkAchievementsAnnexation(AnnexationController.getInstance().getAnnexedByPlayerAmount());
                    // Any stored war-win message grants the first military win achievement.
                    if (MessagesController.getInstance().getWarWinMessages().size() > 0) {
                        AchievementController.getInstance().applyAchievement(AchievementType.MILITARY_FIRST_WIN);
                    }

                    //fix research gold spend
                    for (IndustryType ind : IndustryType.values()) {
                        // For each industry at a non-zero level L, L goes up by one when a
                        // research of that type is in progress with a positive amount. The sum of
                        // 50 × i for i from 1 to L is added to budgetMinus. Example: level 3 with
                        // one in progress gives 50 + 100 + 150 + 200 = 500. An industry at level 0
                        // is skipped even if a research is running.
                        int countIndustryResearch = ResearchController.getInstance().getLevelForType(ind);
                        if (countIndustryResearch != 0) {
                            BigDecimal totalSpendResearch = BigDecimal.ZERO;
                            if (ResearchController.getInstance().getResearchByType(ind) != null &&
                                    ResearchController.getInstance().getResearchByType(ind).getAmount().compareTo(BigInteger.ZERO) > 0) {
                                countIndustryResearch = countIndustryResearch + 1;
                            }
                            for (int i1 = 1; i1 <= countIndustryResearch; i1++) {
                                // The values are whole numbers, so setScale(0) keeps each term
                                // unchanged.
                                totalSpendResearch = totalSpendResearch.add(BigDecimal.valueOf(i1).multiply(BigDecimal.valueOf(50)).setScale(0, RoundingMode.HALF_EVEN));
                            }

                            int budgetMinus =
                                    PlayerCountry.getInstance().getMainResources().getBudgetMinus();

                            PlayerCountry.getInstance().getMainResources()
                                    .setBudgetMinus(budgetMinus + totalSpendResearch.intValue());
                        }
                    }

                    //fix research with wrong daysLeft
                    for (QueueItem queueItem : ResearchController.getInstance().getResearchQueue()) {
                        // Any research queue item with days still left has both its amount and its
                        // days set to zero before it is saved.
                        if (queueItem.getDaysLeft().compareTo(BigInteger.ZERO) > 0) {
                            queueItem.setAmount(BigInteger.ZERO);
                            queueItem.setDaysLeft(BigInteger.ZERO);
                            new QueueItemRepository().update(queueItem);
                        }
                    }
                    break;

                case 8: {
                    //check all war win messages and create caravans
                    for (Message message : MessagesController.getInstance().getWarWinMessages()) {
                        WarWinMessage warWinMessage = (WarWinMessage) message;
                        if (warWinMessage.isBattleAgainstBandits) {

                            KievanLog.main("PostDbUpgrade -> case 26 -> WinMessage -> Bandits type - " + message.banditsType.toString());

                            //caravan carries no fossil resources
                            FossilResources fossilResources = new FossilResources();
                            // The caravan carries no fossil resources, so a fresh FossilResources
                            // object is emptied before it is attached.
                            fossilResources.dropResources();

                            Caravan caravan = new Caravan();
                            // The caravan is marked with -1 days left and isTrade 0, and its
                            // country is the player itself.
                            caravan.setDaysLeft(-1);
                            caravan.setIsTrade(0);
                            caravan.setCountryId(PlayerCountry.getInstance().getId());
                            caravan.setGoldResources(warWinMessage.goldReward);
                            caravan.setGems(String.valueOf(warWinMessage.gemsReward));
                            // The message's military and domestic resources are wrapped in new
                            // objects; when a message has none, empty objects are used so the
                            // caravan never holds null.
                            if (warWinMessage.militaryResources != null) {
                                caravan.setMilitaryResources(new MilitaryResources(warWinMessage.militaryResources));
                            } else {
                                caravan.setMilitaryResources(new MilitaryResources());
                            }
                            caravan.setFossilResources(fossilResources);
                            if (warWinMessage.domesticResources != null) {
                                caravan.setDomesticResources(new DomesticResources(warWinMessage.domesticResources));
                            } else {
                                caravan.setDomesticResources(new DomesticResources());
                            }
                            caravan.setBindToMessage(true);
                            GameEngineController.getInstance().getCaravanController().sendCaravan(caravan);

                            // The caravan id is read only after sendCaravan, so the message stores
                            // whatever id the caravan holds at that point. The message is then
                            // saved.
                            message.caravanId = caravan.getCaravanId();
                            new MessagesRepository().update(message);
                        }
                    }

                    //reset storages and refund the gold spent on their levels
                    BigDecimal totalGoldUsedByDeletedStorages = BigDecimal.ZERO;
                    // Every storage is reset to level 0 with no days to upgrade. The gold refund
                    // is the sum, over levels 1 to L, of 30 × i for the gold storage and 15 × i
                    // for any other storage. Example: a non-gold storage at level 3 refunds 15 +
                    // 30 + 45 = 90.
                    for (int i1 = StorageType.values().length - 1; i1 >= 0; i1--) {
                        Storage tmpStorage = StorageController.getInstance().getStorage(StorageType.values()[i1]);
                        int countIndustryResearch = tmpStorage.getStorageLevel();
                        for (int i2 = 1; i2 <= countIndustryResearch; i2++) {
                            totalGoldUsedByDeletedStorages = totalGoldUsedByDeletedStorages.add(
                                    new BigDecimal(tmpStorage.getStorageType().equals(StorageType.GOLD) ? 30 : 15 ).multiply(
                                            new BigDecimal(i2)
                                    )
                            );
                        }
                        tmpStorage.setStorageLevel(0);
                        tmpStorage.setDaysToUpgrade(0);
                        new StoragesRepository().update(tmpStorage);
                    }
                    // A finished ECONOMY_THREE_RENT_PAID research cancels the whole refund.
                    // Otherwise, a finished ECONOMY_TWO_WAREHOUSING research cuts it to 75%,
                    // rounded half-even. Example: 90 becomes 67.5, which rounds to 68.
                    if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_THREE_RENT_PAID)) {
                        totalGoldUsedByDeletedStorages = BigDecimal.ZERO;
                    } else if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_TWO_WAREHOUSING)) {
                        totalGoldUsedByDeletedStorages = totalGoldUsedByDeletedStorages.multiply(BigDecimal.valueOf(0.75)).setScale(0, RoundingMode.HALF_EVEN);
                    }
                    // The refund is added as GOLD_PER_DAY.
                    PlayerCountry.getInstance().addResourcesByType(OtherResourceType.GOLD_PER_DAY, totalGoldUsedByDeletedStorages);

                    //limit forges to 99, including the build queue
                    List<ArmyBuilding> armyBuildingList = PlayerCountry.getInstance().getArmyBuildings();
                    List<ArmyBuildingQueueItem> armyBuildingQueueItems = ArmyBuildingController.getInstance().getArmyBuildingQueueItems();
                    int numberOfWasteForges = 0;
                    int countBarracksAndForge = 0;
                    // The last FORGE entry in the list is capped at 99, and the excess is counted
                    // for compensation. It is saved even when unchanged. If there is no forge, the
                    // built count stays 0.
                    for (int i1 = armyBuildingList.size() - 1; i1 >= 0; i1--) {
                        if (armyBuildingList.get(i1).getType() == ArmyBuildType.FORGE) {
                            countBarracksAndForge = armyBuildingList.get(i1).getAmount();
                            if (countBarracksAndForge > 99) {
                                numberOfWasteForges = countBarracksAndForge - 99;
                                countBarracksAndForge = 99;
                                armyBuildingList.get(i1).setAmount(countBarracksAndForge);
                            }
                            new ArmyBuildingRepository().update(armyBuildingList.get(i1));
                            break;
                        }
                    }
                    // Only the last FORGE queue item is trimmed, so built plus queued stays at 99
                    // or below. Its days are scaled per unit with integer division. Example: 95
                    // built, 10 queued and 40 days give canBuild 4 and 6 wasted, with days 40 / 10
                    // × 4 = 16.
                    for (int i1 = armyBuildingQueueItems.size() - 1; i1 >= 0; i1--) {
                        if (armyBuildingQueueItems.get(i1).getType() == ArmyBuildType.FORGE) {
                            QueueItem queueBuildingItem = armyBuildingQueueItems.get(i1);
                            int barracksAmountInQueue = queueBuildingItem.getAmount().intValue();
                            if (barracksAmountInQueue != 0) {
                                if (countBarracksAndForge + barracksAmountInQueue > 99) {
                                    int canBuild = 99 - countBarracksAndForge;
                                    int cantBuild = barracksAmountInQueue - canBuild;
                                    numberOfWasteForges = numberOfWasteForges + cantBuild;
                                    queueBuildingItem.setAmount(BigInteger.valueOf(canBuild));
                                    queueBuildingItem.setDaysLeft(new BigDecimal((queueBuildingItem.getDaysLeft().intValue() / barracksAmountInQueue) * canBuild).toBigInteger());
                                    new QueueItemRepository().update(queueBuildingItem);
                                }
                            }
                            break;
                        }
                    }
                    //compensate wood and stone for the forges over the limit
                    PlayerCountry.getInstance().addResourcesByType(FossilBuildingType.SAWMILL, new BigDecimal(numberOfWasteForges * 16000));
                    PlayerCountry.getInstance().addResourcesByType(FossilBuildingType.QUARRY, new BigDecimal(numberOfWasteForges * 12800));

                    //recalculate army draft
                    List<ArmyUnitQueueItem> armyUnitQueueItems = DraftController.getInstance().getArmyUnitQueueItems();
                    // Draft days are amount × unit build time, divided by the drill speed
                    // coefficient to 2 decimals. The result is doubled under an army-build embargo
                    // and rounded up to 2 decimals. It is never less than amount × 0.01, and it is
                    // truncated to whole days when stored. Example: 10 units, time 3 and
                    // coefficient 1.5 give 20.
                    for (int i1 = armyUnitQueueItems.size() - 1; i1 >= 0; i1--) {
                        BigDecimal totalDays = new BigDecimal(armyUnitQueueItems.get(i1).getAmount()).multiply(
                                new BigDecimal(ArmyUnitFactory.costBuild(armyUnitQueueItems.get(i1).getType()).getTime())
                        );
                        PlayerCountry player = PlayerCountry.getInstance();
                        totalDays = totalDays.divide(
                                player.getDrillUnitSpeedCoeff(),
                                2, RoundingMode.HALF_EVEN
                        );
                        if (MeetingsController.getInstance().getEmbargoArmyBuild(player.getId())) {
                            totalDays = totalDays.multiply(new BigDecimal("2"));
                        }
                        totalDays = totalDays.setScale(2, RoundingMode.UP);
                        BigDecimal minTime = new BigDecimal(armyUnitQueueItems.get(i1).getAmount())
                                .multiply(new BigDecimal(0.01));
                        if (totalDays.compareTo(minTime) <= 0) {
                            totalDays = minTime.setScale(2, RoundingMode.UP);
                        }
                        armyUnitQueueItems.get(i1).setDaysLeft(
                               totalDays.toBigInteger());
                        new QueueItemRepository().update(armyUnitQueueItems.get(i1));
                    }

                    //recalculate message cost
                    List<Message> allMessages = MessagesController.getInstance().getAllMessages();
                    // The gem cost of BUY_WAR messages is recalculated against the target country.
                    // A message whose target cannot be found keeps its old cost.
                    for (int i1 = allMessages.size() - 1; i1 >= 0; i1--) {
                        if (allMessages.get(i1).type == MessageType.BUY_WAR) {
                            Country tempCountry = CountriesController.getInstance().getCountryById(allMessages.get(i1).targetCountryId);
                            if (tempCountry != null) {
                                allMessages.get(i1).cost =
                                        new BigDecimal(EventController.getInstance().calculateGemsMessage(tempCountry, PlayerCountry.getInstance()));
                                new MessagesRepository().update(allMessages.get(i1));
                            }
                        }
                    }
                }
                break;

                case 9: {
                    // Sets the FirstSignIn flag.
                    GameEngineController.getShared().edit().putBoolean("FirstSignIn", true).apply();

                    List<String> countryQueryToUpdate = new ArrayList<>();
                    // The player's religion is captured before the table is dropped. The in-memory
                    // entry for country id -1 is removed, and only the player's religion is
                    // written back to the emptied table.
                    Religion playerReligion = ReligionController.getInstance().getReligion();
                    ReligionController.getInstance().getReligionList().remove(
                            ReligionController.getInstance().getReligionByCountryId(-1)
                    );

                    new ReligionRepository().dropTable(); //clear old table
                    new ReligionRepository().save(playerReligion);

                    // Each annexed country takes the religion found at its index in
                    // CountryConstants.religions and is set to pay tribute. Its tension is 10,
                    // halved to 5 by integer division when its religion matches the player's.
                    for (AnnexedCountry annexedCountry : AnnexationController.getInstance().getAnnexedCountries()) {
                        annexedCountry.setReligionType(ReligionType.values()[CountryConstants.religions[annexedCountry.getCountryId()]]);
                        annexedCountry.setPayingTribute(true);
                        int coefficient = 1;
                        if (playerReligion.getCurrentReligion() == annexedCountry.getReligionType()) {
                            coefficient = 2;
                        }
                        annexedCountry.setTensityLevel(10 / coefficient);
                        countryQueryToUpdate.add(annexedCountry.getUpdateString());
                    }

                    // The relationship is set to 0 with every country the player is attacking and
                    // every country invading the player. Ids that resolve to no country are
                    // skipped.
                    for (Invasion invasion : InvasionController.getInstance().getPlayersAttacks()) {
                        Country country = CountriesController.getInstance().getCountryById(invasion.getTargetCountryId());
                        if (country != null) {
                            country.setRelationship(0);
                            countryQueryToUpdate.add(country.getUpdateString());
                        }
                    }

                    for (Invasion invasion : InvasionController.getInstance().getPlayersDefences()) {
                        Country country = CountriesController.getInstance().getCountryById(invasion.getInvaderCountryId());
                        if (country != null) {
                            country.setRelationship(0);
                            countryQueryToUpdate.add(country.getUpdateString());
                        }
                    }

                    // All annexed-country and country updates gathered above run as one batch
                    // before the flags are set.
                    new DatabaseRepositoryImpl().update(countryQueryToUpdate);
                    // Sets the ReceivingGifts flag and then creates the sell-out info.
                    GameEngineController.getShared().edit().putBoolean("ReceivingGifts", true).apply();
                    SellOutInfoController.getInstance().createSellOutInfo();
                    break;
                }
                case 10:
                    // Sets the FirstPlayPress flag, then resets the diplomacy asset of each
                    // annexed country.
                    GameEngineController.getShared().edit().putBoolean("FirstPlayPress", true).apply();
                    for (AnnexedCountry annexedCountry : AnnexationController.getInstance().getAnnexedCountries()) {
                        DiplomacyController.getInstance().resetAnnexedDiplomacyAsset(annexedCountry.getCountryId());
                    }

                    // A player without sea access only has warships removed. A player with access
                    // is checked again only when its id is 132 or its CountryConstants.sea flag is
                    // 0.
                    if (!PlayerCountry.getInstance().isSeaAccess()) {
                        AnnexationController.getInstance().removeWarshipWithLossSea();
                    } else {
                        PlayerCountry player = PlayerCountry.getInstance();
                        // In that case access is kept only if the player has annexed some country
                        // whose sea flag is 1. The player is saved only in this branch.
                        if (player.getId() == 132 || CountryConstants.sea[player.getId()] == 0) {
                            player.setSeaAccess(false);
                            for (AnnexedCountry anCountry : AnnexationController.getInstance().getAnnexedCountries()) {
                                if (anCountry.getAnnexedById() == player.getId() &&
                                        CountryConstants.sea[anCountry.getCountryId()] == 1) {
                                    player.setSeaAccess(true);
                                    break;
                                }
                            }
                            new PlayerCountryRepository().update(player);
                        }
                    }

                    // The same rule is applied to every country. A country is saved only when its
                    // access was checked again.
                    for (Country country : CountriesController.getInstance().getCountries()) {
                        if (country.getId() == 132 || CountryConstants.sea[country.getId()] == 0) {
                            country.setSeaAccess(false);
                            for (AnnexedCountry anCountry : AnnexationController.getInstance().getAnnexedCountries()) {
                                if (anCountry.getAnnexedById() == country.getId() &&
                                        CountryConstants.sea[anCountry.getCountryId()] == 1) {
                                    country.setSeaAccess(true);
                                    break;
                                }
                            }
                            new CountryRepository().update(country);
                        }
                    }
                    break;


            }
        }

        // Written after all cases, so a failure that throws partway through leaves the old version
        // stored and the steps run again on the next call.
        GameEngineController.getShared().edit().putInt("LastUpdateDBVersion", newDb).apply();
    }
}
