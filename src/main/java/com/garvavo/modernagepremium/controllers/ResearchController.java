/*
 * Keeps the player's research levels and a queue of research jobs, loaded from the repositories
 * when the singleton is first built. startResearch puts an industry type into the queue with a
 * duration that grows with its current level. Each dayChangedEvent counts every active job down by
 * one day, and a job that reaches zero goes through endZeroDay. That raises the level, recomputes
 * the days of queued fossil or domestic building items, stores the job and the levels, and
 * refreshes the research fragment. The coefficient getters turn levels into multipliers that grow
 * by 1.1 per step.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.fragments.ProductionResearchFragment;
import com.garvavo.modernagepremium.models.DomesticBuildingQueueItem;
import com.garvavo.modernagepremium.models.FossilBuildingQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Research;
import com.garvavo.modernagepremium.models.ResearchQueueItem;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.repository.ResearchRepository;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResearchController implements GameControllerObserver {

    private static ResearchController ourInstance;

    private Research research;
    private List<ResearchQueueItem> researchQueue;

    public static ResearchController getInstance() {
        if (ourInstance == null) {
            ourInstance = new ResearchController();
        }
        return ourInstance;
    }

    /**
     * Clears only the static reference, so the next getInstance builds a new controller that
     * reloads the levels and the queue from storage.
     */
    public void reset() {
        ourInstance = null;
    }

    private ResearchController() {
        // When nothing is stored, a Research with all three levels at zero is created and saved
        // immediately.
        research = new ResearchRepository().load();
        if (research == null) {
            research = new Research();
            research.setFoodLevel(0);
            research.setFossilLevel(0);
            research.setMilitaryLevel(0);
            new ResearchRepository().save(research);
        }

        // Loads the research items of the player's country; a null or empty result becomes a new
        // ArrayList so that startResearch can add to it.
        researchQueue = (List<ResearchQueueItem>) new QueueItemRepository().listAll(
                "COUNTRY_ID",
                PlayerCountry.getInstance().getId(),
                QueueItemType.RESEARCH);
        if (researchQueue == null || researchQueue.size() == 0) {
            researchQueue = new ArrayList<>();
        }
    }

    public Research getResearch() {
        return research;
    }

    public List<ResearchQueueItem> getResearchQueue() {
        return researchQueue;
    }

    /**
     * Returns the days left of the first item of this type whose amount is at least one, meaning a
     * running job; returns 0 when none is running.
     */
    public int getDaysLeftForType(IndustryType type) {
        for (ResearchQueueItem rqi : researchQueue) {
            if (rqi.getType() == type && rqi.getAmount().compareTo(BigInteger.ONE) >= 0) {
                return rqi.getDaysLeft().intValue();
            }
        }
        return 0;
    }

    /**
     * Returns the item even after it has finished with amount 0, and null only if the type was
     * never started.
     */
    public ResearchQueueItem getResearchByType(IndustryType type) {
        for (ResearchQueueItem rqi : researchQueue) {
            if (rqi.getType() == type) {
                return rqi;
            }
        }
        return null;
    }

    /**
     * Returns an empty string both when the type has no item and when its days left are zero;
     * otherwise CalendarController formats the remaining days.
     */
    public String getEndDate(IndustryType jobType) {
        for (ResearchQueueItem researchQueueItem : researchQueue) {
            if (researchQueueItem.getType().equals(jobType)) {
                BigInteger leftDays = researchQueueItem.getDaysLeft();
                if (!leftDays.equals(BigInteger.ZERO))
                    return CalendarController.getInstance().getFormatTime(leftDays.intValue());
                else
                    return "";
            }
        }
        return "";
    }

    public int getFoodLevel() {
        return research.getFoodLevel();
    }

    public int getFossilLevel() {
        return research.getFossilLevel();
    }

    public int getMilitaryLevel() {
        return research.getMilitaryLevel();
    }

    public int getLevelForType(IndustryType type) {
        return research.getLevelForType(type);
    }

    /**
     * Compounds 1.1 once per military level, so level 3 gives 1.1^3 = 1.331.
     * BigDecimal.valueOf(1.1d) goes through the string "1.1", so the product is exact in decimal.
     */
    public BigDecimal getMilitaryCoeff() {
        BigDecimal militaryCoeff = BigDecimal.ONE;
        for (int i = 1; i <= getMilitaryLevel(); ++i) {
            militaryCoeff = militaryCoeff.multiply(BigDecimal.valueOf(1.1d));
        }
        return militaryCoeff;
    }

    public BigDecimal getFoodCoeff() {
        BigDecimal foodCoeff = BigDecimal.ONE;
        // Integer division makes the coefficient rise only every second level: level 3 gives 3/2 =
        // 1, so 1.1; level 4 gives 2, so 1.21.
        int level = getFoodLevel() / 2;
        for (int i = 1; i <=  level; ++i) {
            foodCoeff = foodCoeff.multiply(BigDecimal.valueOf(1.1d));
        }
        return foodCoeff;
    }

    public BigDecimal getFossilCoeff() {
        BigDecimal fossilCoeff = BigDecimal.ONE;
        int level = getFossilLevel() / 2;
        for (int i = 1; i <=  level; ++i) {
            fossilCoeff = fossilCoeff.multiply(BigDecimal.valueOf(1.1d));
        }
        return fossilCoeff;
    }

    public BigDecimal getFoodBuildingCoeff() {
        BigDecimal foodCoeff = BigDecimal.ONE;
        // The +1 rounds half levels up, so this coefficient rises on odd levels, one level ahead
        // of getFoodCoeff: level 1 gives (1+1)/2 = 1, so 1.1, while getFoodCoeff is still 1.
        int level = (getFoodLevel() + 1) / 2;
        for (int i = 1; i <=  level ; ++i) {
            foodCoeff = foodCoeff.multiply(BigDecimal.valueOf(1.1d));
        }
        return foodCoeff;
    }

    public BigDecimal getFossilBuildingCoeff() {
        BigDecimal fossilCoeff = BigDecimal.ONE;
        // Same rounding as the food building coefficient: at fossil level 3, (3+1)/2 = 2 gives
        // 1.21, while getFossilCoeff gives only 1.1.
        int level = (getFossilLevel() + 1) / 2;
        for (int i = 1; i <=  level ; ++i) {
            fossilCoeff = fossilCoeff.multiply(BigDecimal.valueOf(1.1d));
        }
        return fossilCoeff;
    }


    public void startResearch(IndustryType type) {
        // Five days per level reached plus one, so research at level 2 takes 5 * 3 = 15 days.
        int numberOfDays = 5 * (getLevelForType(type) + 1);

        ResearchQueueItem rqi = null;
        // An existing item of this type is restarted in place with amount 1 rather than
        // duplicated, so this method keeps one item per type in the queue.
        for (ResearchQueueItem researchQueueItem : researchQueue) {
            if (researchQueueItem.getType() == type) {
                rqi = researchQueueItem;
                researchQueueItem.setAmount(BigInteger.ONE);
                researchQueueItem.setDaysLeft(BigInteger.valueOf(numberOfDays));
                break;
            }
        }

        // A new item is saved to the repository and only then added to the in-memory list.
        if (rqi == null) {
            rqi = new ResearchQueueItem(type, BigInteger.ONE, BigInteger.valueOf(numberOfDays), PlayerCountry.getInstance().getId());
            rqi.setCountryId(PlayerCountry.getInstance().getId());
            new QueueItemRepository().save(rqi, QueueItemType.RESEARCH);
            researchQueue.add(rqi);
        } else {
            new QueueItemRepository().update(rqi);
        }
    }

    public void incLevel(IndustryType industryType) {
        // Only FOOD, FOSSIL and MILITARY change a level; any other type leaves the research
        // unchanged.
        switch (industryType) {
            case FOOD:
                research.setFoodLevel(research.getFoodLevel() + 1);
                break;
            case FOSSIL:
                research.setFossilLevel(research.getFossilLevel() + 1);
                // A fossil level-up also counts as one PRODUCE of POWER_PLANT toward missions.
                MissionsController.getInstance().checkMissionForCompletion(MissionType.PRODUCE, FossilBuildingType.POWER_PLANT.toString(), 1);
                break;
            case MILITARY:
                research.setMilitaryLevel(research.getMilitaryLevel() + 1);
                break;
        }
    }

    /**
     * Runs after incLevel, so it sees the new level. (level + 1) % 2 == 0 holds only when the new
     * level is odd, which are the levels where the matching building coefficient steps up. Each
     * queued building item then has its days recalculated from its type and amount and is handed
     * to GameEngineController.addUpdateToDB.
     */
    private void updateFactoryBuildingQueues(IndustryType industryType) {
        FossilBuildingController fossilBuildingController = GameEngineController.getInstance().getFossilBuildingController();
        DomesticBuildingController domesticBuildingController = GameEngineController.getInstance().getDomesticBuildingController();

        if (industryType.equals(IndustryType.FOSSIL)) {
            if ((getFossilLevel() + 1) % 2 == 0) {
                List<FossilBuildingQueueItem> fossilBuildingQueueItems = fossilBuildingController.getFossilBuildingQueueItems();
                for (int i = fossilBuildingQueueItems.size() - 1; i >= 0;  i--) {
                    FossilBuildingQueueItem item = fossilBuildingQueueItems.get(i);
                    item.setDaysLeft(fossilBuildingController.calculateDays(item.getType(), item.getAmount()).toBigInteger());
                    GameEngineController.addUpdateToDB(item);
                }
            }
        }

        if (industryType.equals(IndustryType.FOOD)) {
            if ((getFoodLevel() + 1) % 2 == 0) {
                List<DomesticBuildingQueueItem> domesticBuildingQueueItems = domesticBuildingController.getDomesticBuildingQueueItems();
                for (int i = domesticBuildingQueueItems.size() - 1; i >= 0;  i--) {
                    DomesticBuildingQueueItem item = domesticBuildingQueueItems.get(i);
                    item.setDaysLeft(domesticBuildingController.calculateDays(item.getType(), item.getAmount()).toBigInteger());

                    GameEngineController.addUpdateToDB(item);
                }
            }
        }
    }

    @Override
    public synchronized void dayChangedEvent(Date oldDate) {
        for (ResearchQueueItem researchQueueItem : researchQueue) {
            // Skips items with no amount and no days left, which are finished or never-run jobs.
            if (researchQueueItem.getAmount().compareTo(BigInteger.ZERO) <=0 && researchQueueItem.getDaysLeft().compareTo(BigInteger.ZERO) <=0) continue;
            // An item with amount zero but leftover days has its days cleared and stored, without
            // raising any level.
            if (researchQueueItem.getAmount().equals(BigInteger.ZERO) && !researchQueueItem.getDaysLeft().equals(BigInteger.ZERO)) {
                researchQueueItem.setDaysLeft(BigInteger.ZERO);
                new DatabaseRepositoryImpl().update(researchQueueItem);
                continue;
            }
            // Subtracts one day and clamps at zero. This countdown stays in memory; only
            // completion writes the item to storage.
            BigInteger daysLeft = researchQueueItem.getDaysLeft().subtract(BigInteger.ONE);
            if(daysLeft.compareTo(BigInteger.ZERO) <=0) daysLeft = BigInteger.ZERO;
            researchQueueItem.setDaysLeft(daysLeft);
            // Reaching zero finishes the job once: endZeroDay drops the amount to 0, so the first
            // check skips the item from the next day on.
            if (researchQueueItem.getDaysLeft().compareTo(BigInteger.ZERO) == 0) {
                endZeroDay(researchQueueItem);
            }
        }
    }

    public void endZeroDay(ResearchQueueItem researchQueueItem) {
        if (researchQueueItem != null) {
            // The level is raised before the building queues are updated, because
            // updateFactoryBuildingQueues tests the new level.
            incLevel(researchQueueItem.getType());
            updateFactoryBuildingQueues(researchQueueItem.getType());
            researchQueueItem.setAmount(researchQueueItem.getAmount().subtract(BigInteger.ONE));
            researchQueueItem.setDaysLeft(BigInteger.ZERO);
            new DatabaseRepositoryImpl().update(researchQueueItem);
            new DatabaseRepositoryImpl().update(research);
        }
        // Runs even when the item is null, so the fragment is refreshed either way.
        UpdatesListener.updateFrag(ProductionResearchFragment.class);
    }
}
