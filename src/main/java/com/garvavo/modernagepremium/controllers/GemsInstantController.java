/*
 * Lets the player spend gems to finish a timed game activity at once, or to make up for resources
 * they lack. instantBuild checks the gem balance and charges it only when the interactive step is
 * 0. It then uses the IndustryType and the transType string to pick the controller that owns the
 * timer or queue, completes or zeroes that entry, saves it, and tells the UI to refresh.
 * getDaysLeft follows the same dispatch to report how many days the matching entry still has, and
 * the two meeting helpers serve both methods. buyResourceOnGems either pays a resource cost
 * directly or opens NotResourceDialog, keeping the pending adapter in the shared singleton until
 * the dialog is confirmed.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.StorageActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.dialogs.NotResourceDialog;
import com.garvavo.modernagepremium.dialogs.WarEndDialog;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.fragments.DraftBuildFragment;
import com.garvavo.modernagepremium.fragments.MinistryProductionFragment;
import com.garvavo.modernagepremium.fragments.ProductionDomesticFragment;
import com.garvavo.modernagepremium.fragments.ProductionFossilFragment;
import com.garvavo.modernagepremium.fragments.ReligionManageFragment;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.models.AlliedArmy;
import com.garvavo.modernagepremium.models.ArmyBuildingQueueItem;
import com.garvavo.modernagepremium.models.ArmyUnitQueueItem;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.DomesticBuildingQueueItem;
import com.garvavo.modernagepremium.models.FossilBuildingQueueItem;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.Mercenaries;
import com.garvavo.modernagepremium.models.MinistryBuildingQueueItem;
import com.garvavo.modernagepremium.models.NuclearProgram;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.models.Storage;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.MeetingsRepository;
import com.garvavo.modernagepremium.repository.StoragesRepository;
import com.garvavo.modernagepremium.updated.AnnexedCountryUpdated;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.updated.MeetingsUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NuclearUpdated;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Process-wide singleton with two pieces of shared state: a short-lived click flag and the adapter
 * that a pending NotResourceDialog will charge.
 */
public class GemsInstantController {

    /**
     * Created lazily by getInstance; the private constructor ensures no other instance is made.
     */
    private static GemsInstantController ourInstance;

    /**
     * Set to true by every instantBuild call and reset 500 ms later; read through
     * isIsInstantBuildClicked.
     */
    private boolean isInstantBuildClicked;

    /**
     * Set only when buyResourceOnGems cannot pay in full, and cleared to null once the dialog's
     * confirm action has run. It therefore is non-null only while a shortage dialog is waiting for
     * an answer.
     */
    public ResourceCostAdapter currentAdapter;

    private GemsInstantController() {
    }

    /**
     * The first call creates the instance and every later call returns that same object. The null
     * check has no locking, so it gives one instance only when calls come from a single thread.
     */
    public static GemsInstantController getInstance() {
        if (ourInstance == null) {
            ourInstance = new GemsInstantController();
        }
        return ourInstance;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the UI thread. The flag turns true now and false after 500 ms. Two calls 300 ms
     * apart post two resets, so the flag falls at 500 ms after the first call, not the second.
     */
    private void instantBuildClicked() {
        isInstantBuildClicked = true;
        new Handler().postDelayed(() -> isInstantBuildClicked = false, 500);
    }

    /**
     * Reports whether instantBuild ran within roughly the last half second. Other code can check
     * it to tell apart a change caused by an instant build.
     */
    public boolean isIsInstantBuildClicked() {
        return isInstantBuildClicked;
    }

    /**
     * Finishes one pending activity for gems. transType is resolved to a sub-type by the
     * IndustryType helpers. For military actions, countryId is the id of the specific caravan,
     * invasion, meeting, division, religion, mercenaries or allied army record. isZeroDay chooses
     * between two alternatives for ARMY_UNIT and for NOTHING/GOLD.
     */
    public void instantBuild(IndustryType industryType, String transType, int countryId, boolean isZeroDay, BigDecimal costGems) {
        // The flag is raised before the balance check, so it is set even when the player lacks the
        // gems.
        instantBuildClicked();

        // The whole dispatch runs only if the gem balance covers costGems. Otherwise only the
        // NOT_GEMS event fires and no state changes.
        if (PlayerCountry.getInstance().getHaveResourcesByType(IndustryType.GEMS, costGems)) {
            PlayerCountry playerCountry = PlayerCountry.getInstance();
            InteractiveController interactiveController = InteractiveController.getInstance();
            // Gems are deducted only at interactive step 0. At any other step the activity still
            // completes, but nothing is charged.
            if (interactiveController.getStep() == 0) {
                PlayerCountry.getInstance().decResourcesByType(IndustryType.GEMS, costGems);
            }
            // Used only by the nuclear branches, which call back into it when it implements
            // NuclearUpdated.
            Context activity = GameEngineController.getContext();
            switch (industryType) {
                case ARMY_BUILDING:

                    // The queued amount is read and built before the queue item is cleared. If the
                    // order were reversed, buildBuilding would receive 0. For example, 3 queued
                    // barracks-type buildings are all built, and then the queue holds 0 amount and
                    // 0 days.
                    ArmyBuildType armyBuildType = IndustryType.getArmyBuild(transType);
                    ArmyBuildingController.getInstance().buildBuilding(armyBuildType, ArmyBuildingController.getInstance().getArmyBuildingQueueItemsByType(armyBuildType).intValue());

                    // Finishing a FORGE also refreshes unit build times in DraftController.
                    if (playerCountry.getArmyBuildingByType(armyBuildType).getType().equals(ArmyBuildType.FORGE)) {
                        DraftController.getInstance().updateUnitBuildingTime();
                    }

                    ArmyBuildingQueueItem armyBuildingQueueItem = ArmyBuildingController.getInstance().getArmyBuildingQueueItem(armyBuildType);
                    armyBuildingQueueItem.setDaysLeft(BigInteger.ZERO);
                    armyBuildingQueueItem.setAmount(BigInteger.ZERO);

                    // The cleared queue item is saved so that the empty queue survives a reload.
                    new DatabaseRepositoryImpl().update(armyBuildingQueueItem);

                    UpdatesListener.updateFrag(DraftBuildFragment.class);
                    break;
                case ARMY_UNIT:
                    // Without isZeroDay, every unit in the draft queue joins the army at once. For
                    // example, 25 queued units make addArmyUnitByType receive 25, and then the
                    // queue is zeroed and saved. With isZeroDay, the drill-level building for that
                    // unit type ends its timer instead.
                    if (!isZeroDay) {
                        ArmyUnitType armyUnitType = IndustryType.getArmyUnit(transType);

                        playerCountry.addArmyUnitByType(armyUnitType, new BigDecimal(DraftController.getInstance().getArmyUnitsInQueue(armyUnitType)));

                        ArmyUnitQueueItem armyUnitQueueItem = DraftController.getInstance().getArmyUnitsQueueItem(armyUnitType);
                        armyUnitQueueItem.setDaysLeft(BigInteger.ZERO);
                        armyUnitQueueItem.setAmount(BigInteger.ZERO);

                        new DatabaseRepositoryImpl().update(armyUnitQueueItem);

                        UpdatesListener.update(ArmyUnitUpdated.class);
                    } else {
                        ArmyUnitType armyUnitType = IndustryType.getArmyUnit(transType);
                        DrillLevelController.getInstance().endZeroDay(DrillLevelController.getInstance().getBuildingByType(armyUnitType));
                    }
                    break;
                case FOSSIL:
                    // Same build-then-clear order as ARMY_BUILDING, applied to fossil resource
                    // buildings.
                    FossilBuildingType fossilBuildType = IndustryType.getFossil(transType);
                    FossilBuildingController.getInstance().buildBuilding(fossilBuildType, FossilBuildingController.getInstance().getFossilBuildingQueueItemsByType(fossilBuildType).intValue());

                    FossilBuildingQueueItem fossilBuildingQueueItem = FossilBuildingController.getInstance().getFossilBuildingQueueItem(fossilBuildType);
                    fossilBuildingQueueItem.setDaysLeft(BigInteger.ZERO);
                    fossilBuildingQueueItem.setAmount(BigInteger.ZERO);

                    new DatabaseRepositoryImpl().update(fossilBuildingQueueItem);

                    // Only for the GOLD_MINE trans type: the gold-mine budget is recalculated from
                    // the new mine count and the base budget listeners are notified.
                    if (transType.equals("GOLD_MINE")) {
                        double budgetGoldMine = FossilResourcesController.getInstance().calculateGoldMinesIncome(false).doubleValue();
                        playerCountry.getMainResources().setBudgetGoldMine(budgetGoldMine);
                        UpdatesListener.baseBudgetUpdated();
                    }
                    UpdatesListener.updateFrag(ProductionFossilFragment.class);
                    break;
                case PARTY:
                    // Party activities have no queue here; the party's timer is ended through
                    // PartyController.
                    PartyType partyType = IndustryType.getParty(transType);
                    PartyController.getInstance().endZeroDay(PartyController.getInstance().getPartyByType(partyType));
                    break;
                case FOOD:
                    // The FOOD industry maps to domestic buildings and follows the same
                    // build-then-clear pattern.
                    DomesticBuildingType domesticBuildType = IndustryType.getFood(transType);
                    DomesticBuildingController.getInstance().buildBuilding(domesticBuildType, DomesticBuildingController.getInstance().getDomesticBuildingQueueItemsByType(domesticBuildType).intValue());

                    DomesticBuildingQueueItem domesticQueueItem = DomesticBuildingController.getInstance().getDomesticBuildingQueueItem(domesticBuildType);
                    domesticQueueItem.setDaysLeft(BigInteger.ZERO);
                    domesticQueueItem.setAmount(BigInteger.ZERO);

                    new DatabaseRepositoryImpl().update(domesticQueueItem);

                    UpdatesListener.updateFrag(ProductionDomesticFragment.class);
                    break;
                case MILITARY_ACTION:
                    // Each case hands the record found by countryId to its own controller's
                    // completion method. A few cases also refresh specific screens.
                    MilitaryActionType militaryActionType = IndustryType.getAction(transType);
                    switch (militaryActionType) {
                        case CARAVAN:
                        case ROBBERY_CARAVAN:
                        case TRADE_ACTIVITY:
                            Caravan caravan = CaravanController.getInstance().getCaravanById(countryId);
                            CaravanController.getInstance().endZeroDay(caravan);
                            break;
                        case IDEOLOGY_ACTIVITY:
                            IdeologyController.getInstance().endZeroDay(IdeologyController.getInstance().getIdeology());
                            break;
                        case RELIGION_ACTIVITY:
                            ReligionController.getInstance().endZeroDay(ReligionController.getInstance().getReligion());
                            UpdatesListener.updateFrag(ReligionManageFragment.class);
                            break;
                        case DIPLOMACY_ACTIVITY:
                            DiplomacyController.getInstance().endZeroEmbassyDay(DiplomacyController.getInstance().getDiplomacyAsset(countryId));
                            break;
                        case MEETING_DIALOG:
                            // A single meeting is moved to HISTORY with 0 days left and saved, and
                            // then the meetings listeners refresh.
                            Meeting meeting = MeetingsController.getInstance().getMeetingById(countryId);
                            meeting.setState(MeetingStateType.HISTORY);
                            meeting.setDaysToExpire(0);

                            new DatabaseRepositoryImpl().update(meeting);

                            UpdatesListener.update(MeetingsUpdated.class);
                            break;
                        case MEETING_ALL_ANNEX:
                            // Closes every active NO_ANNEXATIONS meeting at once, and then
                            // refreshes the annex icons in WarEndDialog.
                            setMeetingHistory(MeetingsType.NO_ANNEXATIONS);
                            WarEndDialog.updateAllIconAnex();
                            break;
                        case MEETING_ALL_WAR:
                            setMeetingHistory(MeetingsType.NO_WARS);
                            break;
                        case DIPLOMACY_ASSET:
                            DiplomacyController.getInstance().endZeroTreaty(DiplomacyController.getInstance().getDiplomacyAsset(countryId));
                            break;
                        case TRADE_ASSET:
                            DiplomacyController.getInstance().tradeAgreementResult(DiplomacyController.getInstance().getDiplomacyAsset(countryId));
                            break;
                        case DEFENSIVE_ALLIANCE:
                            DiplomacyController.getInstance().endZeroAllianceDay(DiplomacyController.getInstance().getDiplomacyAsset(countryId));
                            break;
                        case INVASION:
                            Invasion invasion = InvasionController.getInstance().getInvasionById(countryId);
                            InvasionController.getInstance().endZeroInvasionArmy(invasion);
                            break;
                        case RETURN:
                            // After the returning army is completed, every caravan with
                            // getIsTrade() == 0 that belongs to the same invasion id is completed
                            // too, so goods travelling with that army arrive together with it.
                            Invasion invasionReturned = InvasionController.getInstance().getInvasionById(countryId);
                            InvasionController.getInstance().endZeroReturnArmy(invasionReturned);
                            for (Caravan caravans : CaravanController.getInstance().getCaravanList()) {
                                if (caravans.getIsTrade() == 0 && caravans.getInvasionId() == invasionReturned.getInvasionId()) {
                                    CaravanController.getInstance().endZeroDay(caravans);
                                }
                            }
                            break;
                        case ESPIONAGE:
                            Division divisionSpy = SpiesController.getInstance().getDivisionById(countryId);
                            // The spy division is completed only if checkMissionSuccess returns
                            // true. The map movement dialog and the military action listeners are
                            // refreshed in either case.
                            if (SpiesController.getInstance().checkMissionSuccess(divisionSpy)) {
                                SpiesController.getInstance().endZeroDay(divisionSpy);
                            }
                            CalendarController.getInstance().updateMovementOnMapDialog();
                            UpdatesListener.update(MilitaryActionsUpdated.class);
                            break;
                        case ESPIONAGE_RETURN:
                            Division returns = SpiesController.getInstance().getDivisionById(countryId);
                            SpiesController.getInstance().endZeroDayReturn(returns);
                            UpdatesListener.update(MilitaryActionsUpdated.class);
                            break;
                        case SABOTEUR:
                            Division divisionSaboteur = SaboteurController.getInstance().getDivisionById(countryId);
                            // Same success gate as ESPIONAGE. This branch refreshes the movement
                            // dialog but does not notify MilitaryActionsUpdated.
                            if (SaboteurController.getInstance().checkMissionSuccess(divisionSaboteur)) {
                                SaboteurController.getInstance().endZeroDay(divisionSaboteur);
                            }
                            CalendarController.getInstance().updateMovementOnMapDialog();
                            break;
                        case SABOTEUR_RETURN:
                            Division saboteur = SaboteurController.getInstance().getDivisionById(countryId);
                            // The returning saboteurs are finished by setting their amount to "0"
                            // and saving the division. Their map movement is removed, and a news
                            // item is added with the code 111.
                            saboteur.setAmount("0");

                            new DatabaseRepositoryImpl().update(saboteur);

                            UpdatesListener.update(MilitaryActionsUpdated.class);
                            GameEngineController.getInstance().getMapController().deleteMovement(saboteur.getId(), MilitaryActionType.SABOTEUR_RETURN);

                            GameEngineController.getInstance().getNewsController().addNews(GameEngineController.getContext().getString(R.string.news_saboteurs_are_back), 111);
                            break;
                        case MISSIONARY_WORK:
                            // The missionary record is looked up by country id. Mission views,
                            // annexed-country views and the country info dialog are all refreshed,
                            // because completing the mission can change them.
                            Religion religion = ReligionController.getInstance().getReligionByCountryId(countryId);
                            ReligionController.getInstance().endZeroDayMissionary(religion);
                            UpdatesListener.update(MilitaryActionsUpdated.class);
                            UpdatesListener.update(AnnexedCountryUpdated.class);
                            UpdatesListener.updateFrag(CountryInfoAllDialog.class);
                            break;
                        case MERCENARIES:
                        case INSURRECTION:
                            // Mercenaries and insurrections share one record type and one
                            // completion path.
                            Mercenaries mercenaries = MercenariesController.getInstance().getMercenariesById(countryId);
                            MercenariesController.getInstance().endZeroDay(mercenaries);
                            UpdatesListener.update(MilitaryActionsUpdated.class);
                            UpdatesListener.update(AnnexedCountryUpdated.class);
                            UpdatesListener.updateFrag(CountryInfoAllDialog.class);
                            break;
                        case ALLIED_ARMY:
                        case ALLIED_ARMY_BOT:
                            // The allied army branches pass the raw id to AlliedArmyController
                            // rather than a looked-up object.
                            AlliedArmyController.getInstance().endZeroDay(countryId);
                            UpdatesListener.update(MilitaryActionsUpdated.class);
                            break;
                        case ALLIED_ARMY_RETURN:
                        case ALLIED_ARMY_RETURN_BOT:
                            AlliedArmyController.getInstance().endZeroDayReturn(countryId);
                            UpdatesListener.update(MilitaryActionsUpdated.class);
                            break;
                    }
                    break;
                case NOTHING:
                case GOLD:
                    // Without isZeroDay, transType names a storage whose upgrade countdown is set
                    // to 0. With isZeroDay, it names an IndustryType whose research timer is
                    // ended. If fromString returns null, no state changes in either case.
                    if (!isZeroDay) {
                        StorageType storageType = StorageType.fromString(transType);
                        if (storageType != null) {
                            Storage storage = StorageController.getInstance().getStorage(storageType);
                            storage.setDaysToUpgrade(0);
                            // The storage activity is refreshed before the storage is saved; both
                            // use the same in-memory Storage object.
                            UpdatesListener.updateFrag(StorageActivity.class);
                            new StoragesRepository().update(storage);
                        }
                    } else {
                        IndustryType researchIndustryType = IndustryType.fromString(transType);
                        if (researchIndustryType != null) {
                            ResearchController.getInstance().endZeroDay(ResearchController.getInstance().getResearchByType(researchIndustryType));
                        }
                    }
                    break;
                case NUCLEAR_MBR:
                    NuclearProgramController nuclearProgramController = NuclearProgramController.getInstance();

                    NuclearProgram nuclearProgram = nuclearProgramController.getNuclearProgram();
                    // The queued MBR amount is added to the program's stock before the queue is
                    // cleared. For example, a stock of 10 with 3 queued becomes 13, and the queue
                    // then holds 0.
                    nuclearProgram.setMbr(nuclearProgram.getMbr().add(new BigDecimal(nuclearProgramController.getNuclearQueueItem().getAmount())));

                    nuclearProgramController.getNuclearQueueItem().setDaysLeft(BigInteger.ZERO);
                    nuclearProgramController.getNuclearQueueItem().setAmount(BigInteger.ZERO);

                    // Both the program and its queue item are saved, because both were changed
                    // above.
                    new DatabaseRepositoryImpl().update(nuclearProgram);
                    new DatabaseRepositoryImpl().update(nuclearProgramController.getNuclearQueueItem());

                    // Only a current context that implements NuclearUpdated gets the refresh
                    // callback; other contexts are skipped.
                    if (activity instanceof NuclearUpdated) {
                        NuclearUpdated nuclearUpdated = (NuclearUpdated) activity;
                        nuclearUpdated.nuclearProgramUpdated();
                    }
                    break;
                case NUCLEAR_PROGRAM:
                    // Days left are set to 0 before finishNuclearProgram runs, so the program
                    // already appears complete when that method runs.
                    playerCountry.setNuclearProgramDaysLeft(0);

                    NuclearProgramController.getInstance().finishNuclearProgram();

                    if (activity instanceof NuclearUpdated) {
                        NuclearUpdated nuclearUpdated = (NuclearUpdated) activity;
                        nuclearUpdated.nuclearProgramUpdated();
                    }

                    UpdatesListener.updateFrag(CountryInfoAllDialog.class);
                    break;
                case MINISTRY_PRODUCTION:
                    // buildFromString returns a raw Enum, and that same value is passed to every
                    // MinistryProductionController call below.
                    Enum buildingType = MinistriesType.buildFromString(transType);

                    MinistryProductionController.getInstance()
                            .buildBuilding(buildingType, MinistryProductionController.getInstance()
                                    .getMinistryBuildingQueueSizeItemsByType(buildingType).intValue());

                    MinistryBuildingQueueItem ministryBuildingQueueItem = MinistryProductionController.getInstance()
                            .getMinistryBuildingQueueItem(buildingType);
                    ministryBuildingQueueItem.setDaysLeft(BigInteger.ZERO);
                    ministryBuildingQueueItem.setAmount(BigInteger.ZERO);

                    new DatabaseRepositoryImpl().update(ministryBuildingQueueItem);

                    UpdatesListener.updateFrag(MinistryProductionFragment.class);
                    break;
                // Any other IndustryType leaves game state unchanged, but the gem charge above has
                // already been applied.
                default:
                    break;
            }
        } else {
            // Reached only when the balance is below costGems; nothing is deducted.
            GameEngineController.onEvent(EventType.NOT_GEMS, null);
        }
    }

    /**
     * Returns the remaining days of the same entry that instantBuild would finish for these
     * arguments, as a whole-number BigDecimal. The value starts at 0 and stays 0 when the type has
     * no case or a null-checked lookup finds nothing.
     */
    public BigDecimal getDaysLeft(IndustryType industryType, String transType, int countryId, boolean isZeroDay) {
        BigInteger buyDaysForDollar = BigInteger.ZERO;
        switch (industryType) {
            case ARMY_BUILDING:
                ArmyBuildType armyBuildType = IndustryType.getArmyBuild(transType);
                buyDaysForDollar = ArmyBuildingController.getInstance().getDaysLeft(armyBuildType);
                break;
            case ARMY_UNIT:
                ArmyUnitType armyUnitType = IndustryType.getArmyUnit(transType);
                // isZeroDay decides which timer is read: true reads the drill-level building,
                // false reads the draft queue, matching the ARMY_UNIT branch of instantBuild.
                buyDaysForDollar = isZeroDay ? DrillLevelController.getInstance().getDaysLeft(armyUnitType)
                        : DraftController.getInstance().getDaysLeft(armyUnitType);
                break;
            case FOSSIL:
                FossilBuildingType fossilBuildType = IndustryType.getFossil(transType);
                buyDaysForDollar = FossilBuildingController.getInstance().getDaysLeft(fossilBuildType);
                break;
            case FOOD:
                DomesticBuildingType domesticBuildType = IndustryType.getFood(transType);
                buyDaysForDollar = DomesticBuildingController.getInstance().getDaysLeft(domesticBuildType);
                break;
            case PARTY:
                PartyType partyType = IndustryType.getParty(transType);
                // PartyController returns a primitive, which is wrapped into a BigInteger here.
                buyDaysForDollar = BigInteger.valueOf(PartyController.getInstance().getDaysLeft(partyType));
                break;
            case MILITARY_ACTION:
                MilitaryActionType militaryActionType = IndustryType.getAction(transType);
                switch (militaryActionType) {
                    case CARAVAN:
                    case ROBBERY_CARAVAN:
                    case TRADE_ACTIVITY:
                        Caravan caravan = CaravanController.getInstance().getCaravanById(countryId);
                        // A missing caravan leaves the result at 0 instead of failing.
                        if (caravan != null)
                            buyDaysForDollar = BigInteger.valueOf(caravan.getDaysLeft());
                        break;
                    case IDEOLOGY_ACTIVITY:
                        buyDaysForDollar = BigInteger.valueOf(IdeologyController.getInstance().getDaysToIdeologyChange());
                        break;
                    case RELIGION_ACTIVITY:
                        buyDaysForDollar = BigInteger.valueOf(ReligionController.getInstance().getDaysToReligionChange());
                        break;
                    case DIPLOMACY_ACTIVITY:
                        DiplomacyAssets amount = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                        if (amount != null)
                            buyDaysForDollar = BigInteger.valueOf(amount.getEmbassyBuildDays());
                        break;
                    case MEETING_DIALOG:
                        buyDaysForDollar = BigInteger.valueOf(MeetingsController.getInstance().getMeetingById(countryId).getDaysToExpire());
                        break;
                    case MEETING_ALL_ANNEX:
                        // This is the combined days of all active NO_ANNEXATIONS meetings, the
                        // same set that setMeetingHistory closes in instantBuild.
                        buyDaysForDollar = BigInteger.valueOf(getMeetingDays(MeetingsType.NO_ANNEXATIONS));
                        break;
                    case MEETING_ALL_WAR:
                        buyDaysForDollar = BigInteger.valueOf(getMeetingDays(MeetingsType.NO_WARS));
                        break;
                    case DIPLOMACY_ASSET:
                        buyDaysForDollar = BigInteger.valueOf(DiplomacyController.getInstance().getDiplomacyAsset(countryId).getPeaceTreatyRequestDays());
                        break;
                    case TRADE_ASSET:
                        buyDaysForDollar = BigInteger.valueOf(DiplomacyController.getInstance().getDiplomacyAsset(countryId).getTradeAgreementRequestDays());
                        break;
                    case DEFENSIVE_ALLIANCE:
                        buyDaysForDollar = BigInteger.valueOf(DiplomacyController.getInstance().getDiplomacyAsset(countryId).getDefensiveAllianceRequestDays());
                        break;
                    case INVASION:
                        Invasion invasion = InvasionController.getInstance().getInvasionById(countryId);
                        if (invasion != null)
                            buyDaysForDollar = BigInteger.valueOf(invasion.getDaysLeft());
                        break;
                    case ESPIONAGE_RETURN:
                        Division returns = SpiesController.getInstance().getDivisionById(countryId);
                        if (returns != null)
                            buyDaysForDollar = BigInteger.valueOf(returns.getDaysLeft());
                        break;
                    case SABOTEUR_RETURN:
                        Division saboteur = SaboteurController.getInstance().getDivisionById(countryId);
                        if (saboteur != null)
                            buyDaysForDollar = BigInteger.valueOf(saboteur.getDaysLeft());
                        break;
                    case RETURN:
                        Invasion invasionReturn = InvasionController.getInstance().getInvasionById(countryId);
                        if (invasionReturn != null)
                            buyDaysForDollar = BigInteger.valueOf(invasionReturn.getDaysLeft());
                        break;
                    case ESPIONAGE:
                        Division divisionSpy = SpiesController.getInstance().getDivisionById(countryId);
                        // A spy division counts only while getIsActive() is 1. An inactive or
                        // missing division gives 0.
                        if (divisionSpy != null && divisionSpy.getIsActive() == 1)
                            buyDaysForDollar = BigInteger.valueOf(divisionSpy.getDaysLeft());
                        break;
                    case SABOTEUR:
                        Division divisionSaboteur = SaboteurController.getInstance().getDivisionById(countryId);
                        // Same active-only rule as ESPIONAGE, applied to the saboteur division.
                        if (divisionSaboteur != null && divisionSaboteur.getIsActive() == 1)
                            buyDaysForDollar = BigInteger.valueOf(divisionSaboteur.getDaysLeft());
                        break;
                    case MISSIONARY_WORK:
                        Religion religion = ReligionController.getInstance().getReligionByCountryId(countryId);
                        if (religion != null)
                            buyDaysForDollar = BigInteger.valueOf(religion.getDaysToReligionChange());
                        break;
                    case MERCENARIES:
                    case INSURRECTION:
                        Mercenaries mercenaries = MercenariesController.getInstance().getMercenariesById(countryId);
                        if (mercenaries != null)
                            buyDaysForDollar = BigInteger.valueOf(mercenaries.getDaysLeft());
                        break;
                    case ALLIED_ARMY:
                    case ALLIED_ARMY_BOT:
                    case ALLIED_ARMY_RETURN:
                    case ALLIED_ARMY_RETURN_BOT:
                        // All four allied-army cases read the same record by id, whether the army
                        // is going out or returning.
                        AlliedArmy alliedArmy = AlliedArmyController.getInstance().getAlliedArmyById(countryId);
                        if (alliedArmy != null)
                            buyDaysForDollar = BigInteger.valueOf(alliedArmy.getDaysLeft());
                        break;
                    case DEFENCE:
                        // Defence divisions are looked up through SpiesController by id.
                        Division defence = SpiesController.getInstance().getDefenceById(countryId);
                        if (defence != null)
                            buyDaysForDollar = BigInteger.valueOf(defence.getDaysLeft());
                        break;
                }
                break;
            case NOTHING:
            case GOLD:
                // Mirrors the storage or research split in instantBuild; an unrecognised transType
                // gives 0.
                if (!isZeroDay) {
                    StorageType type = StorageType.fromString(transType);
                    if (type != null) {
                        Storage storage = StorageController.getInstance().getStorage(type);
                        buyDaysForDollar = BigInteger.valueOf(storage.getDaysToUpgrade());
                    }
                } else {
                    IndustryType type = IndustryType.fromString(transType);
                    if (type != null) {
                        buyDaysForDollar = BigInteger.valueOf(ResearchController.getInstance().getDaysLeftForType(type));
                    }
                }
                break;
            case NUCLEAR_PROGRAM:
                buyDaysForDollar = BigInteger.valueOf(PlayerCountry.getInstance().getNuclearProgramDaysLeft());
                break;
            case NUCLEAR_MBR:
                // Reads the queue days through the controller held by GameEngineController.
                buyDaysForDollar = GameEngineController.getInstance().getNuclearProgramController().getQueueItemDaysLeft();
                break;
            case MINISTRY_PRODUCTION:
                Enum ministryType = MinistriesType.buildFromString(transType);
                buyDaysForDollar = MinistryProductionController.getInstance().getDaysLeft(ministryType);
                break;
        }

        // new BigDecimal(BigInteger) has scale 0, so the result never has a fractional part.
        return new BigDecimal(buyDaysForDollar);
    }

    /**
     * Adds up getDaysToExpire over every ACTIVE meeting of the given type. An empty list or no
     * match gives 0. For example, two active NO_WARS meetings with 3 and 5 days give 8. The local
     * is named costGems, but it holds days.
     */
    public int getMeetingDays(MeetingsType meetingsType) {
        List<Meeting> meetings = MeetingsController.getInstance().getMeetings();
        int costGems = 0;

        // Walks from the end of the list. The order does not change the sum.
        for (int i = meetings.size() - 1; i >= 0; i--) {
            Meeting meeting = meetings.get(i);
            if (meeting.getState() ==  MeetingStateType.ACTIVE && meeting.getType() ==  meetingsType) {
                costGems += meeting.getDaysToExpire();
            }
        }

        return costGems;
    }

    /**
     * Moves every ACTIVE meeting of the given type to HISTORY with 0 days and saves each one. The
     * meetings listeners are then notified once, even if no meeting matched.
     */
    public void setMeetingHistory(MeetingsType meetingsType) {
        List<Meeting> meetings = MeetingsController.getInstance().getMeetings();
        MeetingsRepository meetingsRepository = new MeetingsRepository();

        // The loop changes only each meeting's state, not the list itself, so indices stay valid.
        for (int i = meetings.size() - 1; i >= 0; i--) {
            Meeting meeting = meetings.get(i);
            if (meeting.getState() ==  MeetingStateType.ACTIVE &&
                    meeting.getType() ==  meetingsType) {
                meeting.setState(MeetingStateType.HISTORY);
                meeting.setDaysToExpire(0);

                meetingsRepository.update(meeting);
            }
        }

        UpdatesListener.update(MeetingsUpdated.class);
    }

    /**
     * Generic gem payment. The listener runs only after the gems are deducted. If the balance is
     * short, NOT_GEMS fires and the listener is never called.
     */
    public void instantOnGems(BigDecimal costGems, ConfirmPositive listener) {
        if (PlayerCountry.getInstance().getHaveResourcesByType(IndustryType.GEMS, costGems)) {
            PlayerCountry.getInstance().decResourcesByType(IndustryType.GEMS, costGems);
            listener.onPositive();
        } else {
            GameEngineController.onEvent(EventType.NOT_GEMS, null);
        }
    }

    /**
     * Overload with no cost type or cost id: both are passed as -1 to the full method.
     */
    public void buyResourceOnGems(ResourceCostAdapter adapter, ConfirmPositive listener, ConfirmPositive confirmOnDestroym) {
        buyResourceOnGems(adapter, -1, -1, listener, confirmOnDestroym);
    }

    /**
     * Overload with no ids and no destroy listener; both ids become -1 and the destroy listener
     * becomes null.
     */
    public void buyResourceOnGems(ResourceCostAdapter adapter, ConfirmPositive listener) {
        buyResourceOnGems(adapter, -1, -1, listener, null);
    }

    /**
     * Overload with ids but no destroy listener; null is passed to the full method.
     */
    public void buyResourceOnGems(ResourceCostAdapter adapter, int costType, int costId, ConfirmPositive listener) {
        buyResourceOnGems(adapter, costType, costId, listener, null);
    }

    /**
     * Pays the resource cost held by adapter. With a null adapter it returns at once and the
     * listener never runs.
     */
    public void buyResourceOnGems(ResourceCostAdapter adapter, int costType, int costId, ConfirmPositive listener, ConfirmPositive confirmOnDestroym) {
        if (adapter == null) {
            return;
        }

        // If every resource is on hand, the full cost is deducted and the listener runs right
        // away, with no dialog.
        if (adapter.isHaveAllResource()) {
            adapter.decAllResource();
            listener.onPositive();
        } else {
            // On a shortage, the adapter returned by getHalfAdapter is kept in the singleton field
            // so the dialog's confirm action can charge it later. costType is passed to
            // setCountryId and costId to setCountryType.
            currentAdapter = adapter.getHalfAdapter();
            NotResourceDialog insufficientResourceDialog = new NotResourceDialog();
            insufficientResourceDialog.setCountryId(costType);
            insufficientResourceDialog.setCountryType(costId);
            // The current context must be an AppCompatActivity, because the dialog is shown
            // through its support fragment manager under the tag NOT_RESOURCE_DIALOG.
            insufficientResourceDialog.show(((AppCompatActivity) GameEngineController.getContext()).getSupportFragmentManager(), "NOT_RESOURCE_DIALOG");
            // The confirm action reads the shared field when it runs, not when it is created. If
            // another buyResourceOnGems call has replaced or cleared the field by then, that other
            // value is what gets used or found null.
            insufficientResourceDialog.setListener(() -> {
                // A null field means there is nothing left to charge, so the dialog just closes.
                if (currentAdapter == null) {
                    insufficientResourceDialog.dismiss();
                    return;
                }

                // The gem cost comes from the adapter in the field and is deducted here without a
                // second balance check. Its resources are then added and its bonus gold per day is
                // applied. Only after that is the original adapter's full cost taken, so the added
                // resources are already in place when the deduction runs.
                BigDecimal costGems = currentAdapter.getCostGems();
                PlayerCountry.getInstance().decResourcesByType(IndustryType.GEMS, costGems);
                currentAdapter.addAllResource();
                currentAdapter.setBonusGoldPerDay();
                adapter.decAllResource();
                listener.onPositive();
                // Clearing the field means a repeated confirm on the same dialog only dismisses it
                // and does not charge twice.
                currentAdapter = null;
            });
            // The destroy listener is null when one of the shorter overloads was used.
            insufficientResourceDialog.setDestroyListener(confirmOnDestroym);
        }
    }
}
