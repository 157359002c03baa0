/*
 * Tracks the player country's religion and the missionary campaigns it sends to other countries,
 * holding them as one list of Religion records that a lazily created singleton loads from the
 * repository. The player's record drives the religion-specific multipliers that other game code
 * reads, and each bonus applies only once that record's countdown to a religion change has reached
 * zero. On each day tick, the player's countdown and every campaign's travel countdown drop by
 * one. At zero, the player's record finishes the conversion (building timers, achievement, mission
 * check), while a campaign is removed and resolved by a random roll that may convert the target
 * and posts a message and news. New campaigns start from a confirmation dialog that charges a
 * population-based gold cost, then are added to the list, saved and shown as map movements.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.os.Bundle;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.InfoMessageType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.fragments.ReligionMissionaryFragment;
import com.garvavo.modernagepremium.interfaces.IActionComplete;
import com.garvavo.modernagepremium.messages.InfoMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.ReligionRepository;
import com.garvavo.modernagepremium.updated.AnnexedCountryUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReligionController implements GameControllerObserver {

    /**
     * Shared instance; reset clears it so the next getInstance rebuilds all state from the
     * repository.
     */
    private static ReligionController ourInstance;

    /**
     * Holds the player's record, possibly a record under country id -1, and one record per
     * missionary campaign keyed by the target country id; lookups return the first match.
     */
    private List<Religion> religionList;
    /**
     * The player's own record, also kept in religionList; every bonus getter reads it.
     */
    private Religion religion;

    private ReligionController() {
        ReligionRepository repository = new ReligionRepository();
        this.religionList = repository.load();

        // The repository may return null, and an empty list keeps the lookups below working.
        if (this.religionList == null) {
            this.religionList = new ArrayList<>();
        }

        // update current Religion
        Religion tmp = getReligionByCountryId(PlayerCountry.getInstance().getId());
        this.religion = tmp;
        // With no player record yet, build one that takes the religion and pending countdown of a
        // record stored under country id -1 when it has a religion, and otherwise the country's
        // default religion with no countdown.
        if (this.religion == null) {
            this.religion = new Religion();
            tmp = getReligionByCountryId(-1);
            if (tmp != null && tmp.getCurrentReligion() != null) {
                this.religion.setCurrentReligion(tmp.getCurrentReligion());
                this.religion.setDaysToReligionChange(tmp.getDaysToReligionChange());
            } else {
                // The player's id indexes CountryConstants.religions, whose value is an ordinal
                // into ReligionType.
                this.religion.setCurrentReligion(ReligionType.values()[CountryConstants.religions[PlayerCountry.getInstance().getId()]]);
                this.religion.setDaysToReligionChange(0);
            }
            this.religion.setCountryId(PlayerCountry.getInstance().getId());
            this.religionList.add(this.religion);

            // Saved so the next load finds the player's record instead of rebuilding it.
            repository.save(religion);
        } else {
            // A stored record without a religion gets the country default and a cleared countdown,
            // so isCurrentReligion can compare against a real type.
            if (this.religion.getCurrentReligion() == null) {
                this.religion.setCurrentReligion(ReligionType.values()[CountryConstants.religions[PlayerCountry.getInstance().getId()]]);
                this.religion.setDaysToReligionChange(0);
            }
        }
    }

    public static ReligionController getInstance() {
        if (ourInstance == null) {
            ourInstance = new ReligionController();
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    public List<Religion> getReligionList() {
        return religionList;
    }

    /**
     * Linear scan returning the first record for the id, or null when none matches.
     */
    public Religion getReligionByCountryId(int countryId) {
        for (int i = 0; i < religionList.size(); i++) {
            if (religionList.get(i).getCountryId() == countryId) {
                return religionList.get(i);
            }
        }
        return null;
    }

    public Religion getReligion() {
        return religion;
    }

    public int getDaysToReligionChange() {
        return religion.getDaysToReligionChange();
    }

    /**
     * Each bonus getter returns its bonus only while isCurrentReligion holds for its type;
     * otherwise it returns the neutral value, zero for added shares and one for multipliers.
     */
    public BigDecimal getProductionSpeedCoeff() {
        if (isCurrentReligion(ReligionType.DAOISM)) {
            return BigDecimal.valueOf(0.05);
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getFoodAndResourcesSpeed() {
        if (isCurrentReligion(ReligionType.ISLAM)) {
            return BigDecimal.valueOf(0.1);
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getBasePriceSellCoeff() {
        if (isCurrentReligion(ReligionType.JUDAISM)) {
            return BigDecimal.valueOf(1.05);
        }
        return BigDecimal.ONE;
    }

    public BigDecimal getBasePriceBuyCoeff() {
        if (isCurrentReligion(ReligionType.JUDAISM)) {
            return BigDecimal.valueOf(0.95);
        }
        return BigDecimal.ONE;
    }

    public BigDecimal getArmyDefense() {
        if (isCurrentReligion(ReligionType.ORTHODOXY)) {
            return BigDecimal.valueOf(1.1);
        }
        return BigDecimal.ONE;
    }

    public BigDecimal getAttackArmy() {
        if (isCurrentReligion(ReligionType.CATHOLICS)) {
            return BigDecimal.valueOf(1.1);
        }
        return BigDecimal.ONE;
    }

    public BigDecimal getBuildSpeedCoeff() {
        if (isCurrentReligion(ReligionType.PROTESTANTISM)) {
            return BigDecimal.valueOf(1.1);
        }
        return BigDecimal.ONE;
    }

    public Double getStudyTimeCoef() {
        if (isCurrentReligion(ReligionType.SCIENTIFIC_ATHEISM)) {
            return 0.9;
        }
        return 1.0;
    }

    /**
     * Scales a fertility value by 1.05 under Buddhism, moving positive values up and non-positive
     * values toward zero.
     */
    public BigDecimal getFertilityBonus(BigDecimal value) {
        if (isCurrentReligion(ReligionType.BUDDHISM)) {
            if (value.compareTo(BigDecimal.ZERO) > 0)
                return value.multiply(new BigDecimal(1.05));
            // Rounding mode 6 is half-even at scale 6, so -1 becomes -0.952381 and zero stays
            // zero.
            return value.divide(new BigDecimal(1.05), 6, 6);
        }
        return value;
    }

    public double getConstructionCost() {
        if (isCurrentReligion(ReligionType.SHINTOISM)) {
            return 0.9;
        }
        return 1.0;
    }

    public BigDecimal getTaxProfit() {
        if (isCurrentReligion(ReligionType.CONFUCIANISM))
            return BigDecimal.valueOf(1.1);

        return BigDecimal.ONE;
    }

    public BigDecimal getArmyDraftSpeed() {
        if (isCurrentReligion(ReligionType.HINDUISM))
            return BigDecimal.valueOf(0.9);

        return BigDecimal.ONE;
    }

    /**
     * Both conditions are needed, so any pending religion change disables every bonus, including
     * those of the religion being left.
     */
    public boolean isCurrentReligion(ReligionType religion) {
        return (this.religion.getDaysToReligionChange() == 0) && (this.religion.getCurrentReligion() == religion);
    }

    /**
     * Turns the move from oldCoef to the current build-speed coefficient into one factor for the
     * building controllers' remaining days.
     */
    public void updateBuildingSpeedCoeff(BigDecimal oldCoef) {
        BigDecimal coef = BigDecimal.ONE;

        if (getBuildSpeedCoeff().compareTo(oldCoef) > 0) {
            // Speed-up: new over old, rounded up at scale 3, so going from 1 to 1.1 gives 1.100.
            coef = getBuildSpeedCoeff().divide(oldCoef, 3, RoundingMode.UP);
        } else if (getBuildSpeedCoeff().compareTo(oldCoef) < 0) {
            BigDecimal two = new BigDecimal(2);
            // Slow-down is mirrored around 2: from 1.1 to 1 gives (2-1)/(2-1.1)=1.112 after
            // rounding up, so the factor is 0.888.
            coef = two.subtract(two.subtract(getBuildSpeedCoeff()).divide(two.subtract(oldCoef), 3, RoundingMode.UP));
        }
        // Fossil and domestic buildings get the same factor, which is 1 when the coefficient is
        // unchanged.
        GameEngineController.getInstance().getFossilBuildingController().changeDaysLeft(coef);
        GameEngineController.getInstance().getDomesticBuildingController().changeDaysLeft(coef);
    }

    /*
     * Each day of Event Tick
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {
        // Only records with a positive countdown change; finished ones are skipped.
        for (int j = 0; j < religionList.size(); j++) {
            int daysToReligionChange;
            boolean needSave = false;
            Religion current = religionList.get(j);
            daysToReligionChange = current.getDaysToReligionChange();
            if (daysToReligionChange > 0) {
                // The player's record counts down to a conversion, and every other record is a
                // missionary campaign counting its travel days.
                if (current.getCountryId() == PlayerCountry.getInstance().getId()) {
                    daysToReligionChange -= 1;
                    if (daysToReligionChange == 0) {
                        // endZeroDay sets the countdown to zero itself and saves it, so the
                        // decremented value is not stored here.
                        endZeroDay(current);
                    } else {
                        current.setDaysToReligionChange(daysToReligionChange);
                    }
                } else {
                    religionList.get(j).setDaysToReligionChange(daysToReligionChange - 1);
                    // Keeps the map movement's remaining days in step with the campaign.
                    GameEngineController.getInstance().getMapController()
                            .updateMovement(current.getCountryId(), MilitaryActionType.MISSIONARY_WORK, current.getDaysToReligionChange());
                    if (current.getDaysToReligionChange() == 0) {
                        endZeroDayMissionary(current);
                        // endZeroDayMissionary removes this record from religionList, so stepping
                        // back keeps the next record from being skipped.
                        j--;
                    }
				}
                needSave = true;
            }
            // Only records whose countdown changed this tick are queued for the database.
            if (needSave) {
                GameEngineController.addUpdateToDB(current);
            }
        }
    }

    public void endZeroDay(Religion current) {
		if (current != null) {
            // Read before zeroing the countdown, because while a change is pending
            // getBuildSpeedCoeff returns one, and afterwards it may return the new religion's
            // bonus.
            BigDecimal oldCoef = getBuildSpeedCoeff();

            current.setDaysToReligionChange(0);
            updateBuildingSpeedCoeff(oldCoef);

            ReligionRepository repository = new ReligionRepository();
            repository.update(current);
		}

		// The RELIGION achievement is applied only while its local count is still zero, so it is
		// granted once.
		if (GameEngineController.getInstance().getAchievementController().getLocalAchievements().getReligion() == 0) {
            AchievementController.getInstance().applyAchievement(AchievementType.RELIGION);
		}

        MissionsController.getInstance().checkMissionForCompletion(MissionType.PRODUCE, FossilBuildingType.POWER_PLANT.toString(), 1);
	}

	/**
	 * Starts a campaign that carries the player's current religion to the country, with a
	 * countdown equal to the travel days.
	 */
	public void addMissionaryCampaign(int countryId) {
        Religion religion = new Religion();
        religion.setCountryId(countryId);
        religion.setCurrentReligion(this.religion.getCurrentReligion());
        religion.setDaysToReligionChange(getTravelingDays(countryId));
        religionList.add(religion);

        ReligionRepository repository = new ReligionRepository();
        repository.save(religion);

        // Listeners refresh before the map gains the new movement.
        UpdatesListener.update(MilitaryActionsUpdated.class);
        GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(religion));
    }

    public void endZeroDayMissionary(Religion missionaryForUpdate) {
        // Removed first, so the list, storage and map no longer hold the campaign while its result
        // is applied.
        deleteMissionaryCampaign(missionaryForUpdate);

        Context context = GameEngineController.getContext();
        String opinionToGame;
        int gameRnd = RandomHelper.randomBetween(0, 100);
        // Values below 50 succeed; anything else fails.
        if (gameRnd < 50) {
            // Annexed territories take the missionary's religion and lose 25 plus a random 0 to 75
            // tension; other countries are converted through CountriesController.
            if (AnnexationController.getInstance().getAnnexedCountryById(missionaryForUpdate.getCountryId()) != null) {
                AnnexationController.getInstance().updateReligion(missionaryForUpdate.getCurrentReligion(), missionaryForUpdate.getCountryId());
                int rand = 25 + RandomHelper.randomBetween(0, 75);
                AnnexationController.getInstance().decreaseTensity(
                        missionaryForUpdate.getCountryId(),
                        rand
                );
            } else {
                CountriesController.getInstance().updateReligion(missionaryForUpdate.getCountryId());
            }
            // A success also asks the current activity to check for a religion victory, which
            // needs the context to be a BaseActivity.
            opinionToGame = InfoMessageType.MISSIONARY_SUCCESS.toString();
            ((BaseActivity) context).checkOnReligionVictory();
        } else {
            opinionToGame = InfoMessageType.MISSIONARY_FAIL.toString();
        }

        InfoMessage resMessage = new InfoMessage();
        resMessage.category = MessageCategory.COMMON;
        resMessage.type = MessageType.MISSIONARY_WORK;
        resMessage.countryId = missionaryForUpdate.getCountryId();
        // The message names an annexed territory by its non-locale name, and any other country by
        // CountriesController's name.
        if (AnnexationController.getInstance().getAnnexedCountryById(missionaryForUpdate.getCountryId()) != null) {
            resMessage.countryName = AnnexationController.getInstance().getAnnexedCountryById(missionaryForUpdate.getCountryId()).getNonLocaleName();
        } else {
            resMessage.countryName = CountriesController.getInstance().getCountryById(missionaryForUpdate.getCountryId()).getName();
        }
        resMessage.resType = opinionToGame;
        GameEngineController.getInstance().getMessagesController().addMessage(resMessage);

        NewsController.getInstance().addNews(
                context.getString(R.string.missionaries_returned),
                104);

        UpdatesListener.update(AnnexedCountryUpdated.class);
        UpdatesListener.updateFrag(ReligionMissionaryFragment.class);
    }

    /**
     * Resolves a display name, returning an empty string for the country id -1 record so
     * createMilitaryAction can skip it.
     */
    private String getTerritoryName(Religion missionary) {
        String name;
        if (missionary.getCountryId() == -1) {
            name = "";
        } else if (AnnexationController.getInstance().getAnnexedCountryById(missionary.getCountryId()) != null) {
            name = AnnexationController.getInstance().getAnnexedCountryById(missionary.getCountryId()).getName();
        } else {
            name = ResByName.stringById(missionary.getCountryId());
        }
        return name;
    }

    /**
     * Removes the campaign from the list, storage and map; the map movement is found by country
     * id.
     */
    public void deleteMissionaryCampaign(Religion missionary) {
        religionList.remove(missionary);
        new ReligionRepository().deleteInTransaction(missionary);
        GameEngineController.getInstance().getMapController()
                .deleteMovement(missionary.getCountryId(), MilitaryActionType.MISSIONARY_WORK);
    }

    private int getTravelingDays(int toCountryId) {
        // Distance divided by four with integer division, at least one day: a distance of 10 gives
        // 2 days, and 3 gives 0, which is raised to 1.
        int distance = CountryDistances.getDistance(PlayerCountry.getInstance().getId(), toCountryId) / 4;
        if (distance < 1) {
            distance = 1;
        }
        return distance;
    }

    /**
     * Lists campaigns as map actions, leaving out the player's record and any record without a
     * territory name.
     */
    public List<MilitaryAction> getActions() {
        List<MilitaryAction> tasksList = new ArrayList<>();
        MilitaryAction militaryAction;
        // Walks backwards, so records appended later come first.
        for (int i = religionList.size() - 1; i >= 0; i--) {
            Religion religion = religionList.get(i);
            if (religion.getCountryId() != this.religion.getCountryId()) {
                militaryAction = createMilitaryAction(religion);
                if (militaryAction != null) {
                    tasksList.add(militaryAction);
                }
            }
        }
        return tasksList;
    }

    private MilitaryAction createMilitaryAction(Religion missionary) {
        String countryName = getTerritoryName(missionary);
        // An empty name means the record has no territory to show, and null tells callers to skip
        // it.
        if (countryName.equals("")) {
            return null;
        }
        MilitaryAction action = new MilitaryAction();
        action.setType(MilitaryActionType.MISSIONARY_WORK);
        action.setCountryName(countryName);
        action.setCountryId(missionary.getCountryId());
        action.setFinishDate(CalendarController.getInstance().getFormatTime(missionary.getDaysToReligionChange()));
        // The country id serves as the unique id, which matches the dialog allowing only one
        // campaign per country.
        action.setUniqueId(missionary.getCountryId());
        action.setDaysLeft(missionary.getDaysToReligionChange());
        // Total days are recomputed from the current distance rather than stored with the
        // campaign.
        action.setTotalDays(getTravelingDays(missionary.getCountryId()));
        return action;
    }

    public BigDecimal getMissionaryCost(BigDecimal population){
        // Population over 75, rounded half-up (mode 4) to a whole number, at least 500: 75000
        // gives 1000, and 30000 gives 400, which is raised to 500.
        return population.divide(new BigDecimal(75), 0, 4).max(new BigDecimal(500));
    }

    public void showMissionaryDialog(Country country, IActionComplete onSuccess){
        // A country that already has a campaign gets an instant-build event for it instead of a
        // new campaign.
        if (getInstance().getReligionByCountryId(country.getId()) != null) {
            GameEngineController.onEvent(EventType.INSTANT_BUILD,
                    new BundleUtil().type(MilitaryActionType.MISSIONARY_WORK.name()).id(country.getId()).get());
        } else {
            Bundle bundle = new BundleUtil().res(R.drawable.bg_missionary).mes(R.string.description_missionary_work).get();
            BigDecimal cost =  getInstance().getMissionaryCost(
                    new BigDecimal(country.getMainResources().getPopulation()));
            // The dialog receives the cost and the id of a stored callback under idConfirm.
            bundle.putInt("valueOne", cost.intValue());
            bundle.putInt("idConfirm", StorageListener.put(() -> {
                ResourceCostAdapter costAdapter = new ResourceCostAdapter(1);
                costAdapter.addResource(OtherResourceType.GOLD, cost);
                // The gold cost goes through the gem purchase flow, and the campaign, info event
                // and onSuccess run in its completion callback.
                GemsInstantController.getInstance().buyResourceOnGems(costAdapter, country.getId(), 0, () -> {
                    getInstance().addMissionaryCampaign(country.getId());
                    GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.diplomacy_missionaries_dispatched)
                            .res(R.drawable.bg_missionary).get());
                    if(onSuccess != null){
                        onSuccess.actionComplete(country.getId());
                    }
                });
            }));
            // Shows the confirmation dialog built from the bundle.
            GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY, bundle);
        }
    }
}
