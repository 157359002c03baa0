/*
 * Runs the player country's military production queue, one MilitaryQueueItem per building type,
 * loaded from the queue repository and shared through a lazily created singleton. On each
 * dayChangedEvent, every active item whose type is still producing takes its daily share of fossil
 * resources from the country, calls addMilitaryResource when the stock covers that share, and then
 * either requeues itself or stops production and posts a news item when the remaining stock will
 * not cover the next day. Daily shares and build times come from the factory costs divided by a
 * production bonus built from artisans, research, laws, religion, ministry and ideology
 * coefficients.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.MilitaryBuildFactory;
import com.garvavo.modernagepremium.models.ArmyUnitQueueItem;
import com.garvavo.modernagepremium.models.CostBuild;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.MilitaryQueueItem;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.QueueItemRepository;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MilitaryResourcesController implements GameControllerObserver {

    private static MilitaryResourcesController ourInstance;

    private QueueItemRepository repository = new QueueItemRepository();
    private List<MilitaryQueueItem> militaryQueueItems;

    /**
     * Loads the saved queue for the given country, then calls addToQueue for each type still being
     * produced, which resets those items to an amount of one and a fresh day count.
     */
    private MilitaryResourcesController(int countryId) {
        militaryQueueItems = (List<MilitaryQueueItem>) repository.listAll("COUNTRY_ID", countryId, QueueItemType.MILITARY);

        if (militaryQueueItems == null) {
            militaryQueueItems = new ArrayList<>();
        }

        PlayerCountry country = PlayerCountry.getInstance();
        for (int i = 0; i < MilitaryBuildingType.values().length; i++) {
            MilitaryBuildingType type = MilitaryBuildingType.values()[i];
            if (country.getMilitaryResources().isProduce(type)) {
                addToQueue(type);
            }
        }
    }

    public static MilitaryResourcesController getInstance() {
        if (ourInstance == null) {
            ourInstance = new MilitaryResourcesController(PlayerCountry.getInstance().getId());
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    /**
     * The build time is clamped to at least one day and then truncated by longValue, so a time of
     * 2.50 is stored as 2 days left and 0.40 as 1.
     */
    public void addToQueue(MilitaryBuildingType type) {
        MilitaryQueueItem item = getItemByType(type);
        BigDecimal time = getBuildTime(type);

        if (time.compareTo(BigDecimal.ONE) < 0) {
            time = BigDecimal.ONE;
        }

        // Only a newly created item is saved to the repository, and an existing item is just reset
        // in memory.
        if (item == null) {
            item = new MilitaryQueueItem(type, BigInteger.ONE, BigInteger.valueOf(time.longValue()), PlayerCountry.getInstance().getId());
            repository.save(item, QueueItemType.MILITARY);
            militaryQueueItems.add(item);
        } else {
            item.setAmount(BigInteger.ONE);
            item.setDaysLeft(BigInteger.valueOf(time.longValue()));
        }
    }

    private MilitaryQueueItem getItemByType(MilitaryBuildingType type) {
        for (MilitaryQueueItem item : militaryQueueItems) {
            if (item.getType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    public List<MilitaryQueueItem> getMilitaryQueueItems() {
        return militaryQueueItems;
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        PlayerCountry country = PlayerCountry.getInstance();
        MilitaryResources militaryResources = country.getMilitaryResources();
        FossilResources fossilResources = country.getFossilResources();

        // An item with amount and days both zero is idle and skipped, while an amount of zero with
        // days still left has its days set to zero and is saved.
        for (int i = militaryQueueItems.size() - 1; i >= 0; i--) {
            MilitaryQueueItem item = militaryQueueItems.get(i);

            if (item.getAmount().equals(BigInteger.ZERO) && item.getDaysLeft().equals(BigInteger.ZERO)) {
                continue;
            } else if (item.getAmount().equals(BigInteger.ZERO) && !item.getDaysLeft().equals(BigInteger.ZERO)) {
                item.setDaysLeft(BigInteger.ZERO);
                new DatabaseRepositoryImpl().update(item);
            } else {
                HashMap<FossilBuildingType, BigDecimal> consumed = new HashMap<>();

                if (militaryResources.isProduce(item.getType())) {
                    boolean canBeProduced = true;
                    FossilBuildingType[] types = FossilBuildingType.values();

                    //calculate needed resources for production
                    for (FossilBuildingType type : types) {
                        // The daily share is the factory cost divided by the build time, so a cost
                        // of 100 with a build time of 4.00 needs 25.00 a day.
                        consumed.put(type, applyBuildingSpeed(item.getType(), new BigDecimal(MilitaryBuildFactory.getResByType(item.getType(), type))));
                        // A share of zero never blocks production, even when the stock of that
                        // type is empty.
                        if (consumed.get(type).compareTo(BigDecimal.ZERO) > 0 && consumed.get(type).compareTo(fossilResources.getAmountByType(type)) > 0) {

                            canBeProduced = false;
                        }
                    }

                    if (canBeProduced) {
                        //produce item
                        country.addMilitaryResource(item.getType());

                        // remove resources
                        for (FossilBuildingType type : FossilBuildingType.values()) {
                            fossilResources.subtractAmountByType(type, consumed.get(type));
                        }
                    }

                    //recheck for the next items
                    for (FossilBuildingType type : FossilBuildingType.values()) {
                        // Runs on the stock left after this day's consumption, so production stops
                        // as soon as another full daily share cannot be covered.
                        if (consumed.get(type).compareTo(BigDecimal.ZERO) > 0 && consumed.get(type).compareTo(fossilResources.getAmountByType(type)) > 0) {
                            canBeProduced = false;
                        }
                    }

                    if (!canBeProduced) {
                        //stop this building function
                        militaryResources.stopProduce(item.getType());
                        GameEngineController.getInstance().getNewsController().addNews(GameEngineController.getContext().getString(R.string.news_military_production_stopped), 108);
                    } else {
                        addToQueue(item.getType());
                    }
                }
            }
        }
    }

    /**
     * Rounds down to two decimals, so 10 over 3.00 gives 3.33.
     */
    private BigDecimal applyBuildingSpeed(MilitaryBuildingType type, BigDecimal value) {
        return value.divide(getBuildTime(type), 2, RoundingMode.DOWN);
    }

    public HashMap<FossilBuildingType, BigDecimal> getFossilResourcesConsumption() {
        HashMap<FossilBuildingType, BigDecimal> resourcesConsumptions = new HashMap<>();

        for (int i = 0; i < FossilBuildingType.values().length; i++) {
            resourcesConsumptions.put(FossilBuildingType.values()[i], BigDecimal.ZERO);
        }

        for (MilitaryQueueItem item : militaryQueueItems) {
            if (!PlayerCountry.getInstance().getMilitaryResources().isProduce(item.getType())) {
                continue;
            }

            BigDecimal time = getBuildTime(item.getType());
            // Every key in the cost map must be a FossilBuildingType, because the totals map is
            // keyed and cast by that type.
            for (Map.Entry<Enum, BigDecimal> costs : MilitaryBuildFactory.costBuild(item.getType()).getCostBuild().entrySet()) {
                BigDecimal currentValue = resourcesConsumptions.get(costs.getKey()).add(costs.getValue().divide(time, 2, RoundingMode.DOWN));
                resourcesConsumptions.put((FossilBuildingType) costs.getKey(), currentValue);
            }
        }

        for (Map.Entry<FossilBuildingType, BigDecimal> set : resourcesConsumptions.entrySet()) {
            set.setValue(set.getValue().setScale(2, RoundingMode.HALF_EVEN));
        }

        return resourcesConsumptions;
    }

    /**
     * Rounds the days up to two decimals, so a base time of 10 with a bonus of 3 gives 3.34, and a
     * bonus of zero makes the division throw.
     */
    public BigDecimal getBuildTime(MilitaryBuildingType type) {
        return new BigDecimal(MilitaryBuildFactory.costBuild(type).getTime())
                .divide(getMilitaryBonusResourceProduction(), 2, RoundingMode.UP);
    }

    public BigDecimal getMilitaryBonusResourceProduction() {
        BigDecimal originalArtisans = PlayerCountry.getInstance().getArtisansBonus(false);

        // Each multiplier counts only its part above 1, so a research coefficient of 1.10 adds
        // 0.10 to the sum.
        BigDecimal researchMilitaryCoeff = ResearchController.getInstance().getMilitaryCoeff().subtract(BigDecimal.ONE);
        BigDecimal lawsCoeff = LawsController.getInstance().getMilitaryProductionAmountCoeff().subtract(BigDecimal.ONE);
        BigDecimal lawsMilitaryProductionSpeedCoeff = LawsController.getInstance().getMilitaryProductionSpeedCoeff().subtract(BigDecimal.ONE);

        BigDecimal itemsSum = originalArtisans
                .add(researchMilitaryCoeff)
                .add(lawsCoeff)
                .add(lawsMilitaryProductionSpeedCoeff)
                .add(ReligionController.getInstance().getProductionSpeedCoeff());

        // Science gold spending is scaled down by 12000, so spending 1200 adds 0.1.
        double tax = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.SCIENCE) / 120.0 / 100.0;

        // For example, artisans 0.2, research 1.1, both law coefficients 1.0, religion 0 and
        // spending 1200 give 0.3 plus 0.1 plus 1, which is 1.40 once the ministry and ideology
        // coefficients of 1.0 are applied.
        BigDecimal result = itemsSum.add(new BigDecimal(tax)).add(BigDecimal.ONE);
        result = result.multiply(BigDecimal.valueOf(MinistryProductionController.getInstance().getCoefForMinistry(MinistriesType.Ministries.SCIENCE)));
        result = result.divide(BigDecimal.valueOf(IdeologyController.getInstance().getMilitaryProducionCoef()), 2, RoundingMode.HALF_EVEN);
        return result;
    }



    /**
     * Sums, over the draft queue's unfinished army units, each unit's cost of this type divided by
     * its days to finish, with each term rounded down to two decimals since 1 is the legacy
     * ROUND_DOWN constant.
     */
    public BigDecimal getMilitaryResourceDailyConsumption(MilitaryBuildingType type) {
        BigDecimal dailyConsumtion = BigDecimal.ZERO;
        DraftController DraftController = GameEngineController.getInstance().getDraftController();

        for (int i = 0; i < DraftController.getArmyUnitQueueItems().size(); i++) {
            ArmyUnitQueueItem item = (ArmyUnitQueueItem) DraftController.getArmyUnitQueueItems().get(i);

            // skip the items which already build
            if (item.getDaysLeft().intValue() == 0) {
                continue;
            }

            CostBuild armyCost = ArmyUnitFactory.costBuild((item.getType()));
            BigDecimal daysToFinish = DraftController.calculateDays(armyCost.getTime(), BigInteger.ONE);
            dailyConsumtion = dailyConsumtion.add(armyCost.getCost(type).divide(daysToFinish, 2, 1));
        }

        return dailyConsumtion;
    }

}
