/*
 * Runs the player's nuclear program as a singleton that observes the game calendar. It covers a
 * research countdown, a queue of MBR missiles that turns into stock day by day, the budget and
 * uranium costs of building and launching, and the resolution of nuclear strikes. The player
 * country, its NuclearProgram and the persisted queue item are cached when the instance is built
 * and changed in place. After each change the controller saves through the repositories, and it
 * tells the UI when the engine context implements NuclearUpdated. The status values used are ZERO
 * before research starts, ONE while it runs and TEN once it is finished. dayChangedEvent advances
 * both the research and the queue, and startNuclearWarfare applies losses and may trigger one
 * counter-strike.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.enums.AnimationType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.interfaces.ResourcesCountry;
import com.garvavo.modernagepremium.messages.MessageWithLosses;
import com.garvavo.modernagepremium.messages.NuclearWarfareMessage;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.BaseCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.NuclearProgram;
import com.garvavo.modernagepremium.models.NuclearProgramQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.InvasionRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.NuclearProgramRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.updated.NuclearUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as a GameControllerObserver so that day changes drive research and queue progress.
 */
public class NuclearProgramController implements GameControllerObserver {

    /**
     * Created lazily by getInstance; reset() clears it so that the next call reloads the player,
     * program and queue item.
     */
    private static NuclearProgramController ourInstance;

    private PlayerCountry playerCountry;
    /**
     * The player's single nuclear queue row, shared by addToQueue, removeFromQueue and
     * dayChangedEvent.
     */
    private NuclearProgramQueueItem nuclearQueueItem;
    private NuclearProgram nuclearProgram;

    /**
     * Cached copy of the player's remaining research days, refreshed by updateDaysLeft before it
     * is read or decremented.
     */
    private BigInteger daysLeft;

    /**
     * Last date handled by dayChangedEvent; it lets the first call and repeated calls on the same
     * formatted day pass without doing work.
     */
    private Date currentDate;

    /**
     * Set to 1 inside startNuclearWarfare when the struck country can strike back; the stored ids
     * below say who fires at whom.
     */
    private int counterAttack;
    private int mInvaderCountryId;
    private int mTargetCountryId;

    private NuclearProgramController() {
        playerCountry = PlayerCountry.getInstance();
        if (playerCountry != null) {
            updateDaysLeft();
        }
        // Loads the persisted queue item, or creates and saves an empty one (zero amount, zero
        // days), so that other methods can use nuclearQueueItem directly.
        QueueItemRepository queueItemRepository = new QueueItemRepository();
        nuclearQueueItem = (NuclearProgramQueueItem) queueItemRepository.findById(playerCountry.getId(), QueueItemType.NUCLEAR);
        if (nuclearQueueItem == null) {
            nuclearQueueItem = new NuclearProgramQueueItem(
                BigInteger.ZERO,
                BigInteger.ZERO,
                playerCountry.getId()
            );
            queueItemRepository.save(nuclearQueueItem, QueueItemType.NUCLEAR);
        }
        nuclearProgram = playerCountry.getNuclearProgram();
        counterAttack = 0;
    }

    public static NuclearProgramController getInstance() {
        if (ourInstance == null) {
            ourInstance = new NuclearProgramController();
        }

        return ourInstance;
    }

    public BigDecimal getNuclearProgramStatus() {
        return nuclearProgram.getNuclearProgramStatus();
    }

    public BigDecimal getMbrAmount() {
        return nuclearProgram.getMbr();
    }

    /**
     * Missiles still being built, not yet in stock.
     */
    public BigInteger getMbrInQueue() {
        return nuclearQueueItem.getAmount();
    }

    public BigInteger getQueueItemDaysLeft() {
        return nuclearQueueItem.getDaysLeft();
    }

    public NuclearProgramQueueItem getNuclearQueueItem() {
        return nuclearQueueItem;
    }

    /**
     * Goes through BigDecimal and toBigInteger, so any fractional part of the stored value is
     * dropped.
     */
    private void updateDaysLeft() {
        daysLeft = new BigDecimal(playerCountry.getNuclearProgramDaysLeft()).toBigInteger();
    }

    public void reset() {
        // Only drops the singleton; this instance's cached state is not cleared and must not be
        // used after the call.
        ourInstance = null;
    }

    /**
     * The NUCLEAR_PROGRAM dialog shows the research finish date; any other dialog type shows when
     * the build queue ends.
     */
    public String getEndDate(NuclearDialogType nuclearDialogType) {
        BigInteger time;
        if (nuclearDialogType == NuclearDialogType.NUCLEAR_PROGRAM) {
            updateDaysLeft();
            time = daysLeft;

            // With status ZERO no research has started, so no date is shown.
            if (nuclearProgram.getNuclearProgramStatus().equals(BigDecimal.ZERO)) {
                return "";
            }
        } else {
            time = nuclearQueueItem.getDaysLeft();
        }

        return CalendarController.getInstance().getFormatTime(time.intValue());
    }

    /**
     * Puts research into the running state with a fixed 365-day countdown and saves both the
     * program and the player before the UI refresh.
     */
    public void startNuclearProgram() {
        Context context = GameEngineController.getContext();

        nuclearProgram.setNuclearProgramStatus(BigDecimal.ONE);
        new NuclearProgramRepository().update(nuclearProgram);

        playerCountry.setNuclearProgramDaysLeft(365);
        new PlayerCountryRepository().update(playerCountry);

        updateDaysLeft();

        if (context instanceof NuclearUpdated) {
            NuclearUpdated mainUpdated = (NuclearUpdated) context;
            mainUpdated.nuclearProgramUpdated();
        }
    }

    @Override
    public void dayChangedEvent(Date newDate) {
        // The first call only records the date; a call with the same formatted date as the last
        // one is ignored, so each calendar day is processed once.
        if (currentDate == null || DateFormatHelper.formatDate(currentDate).equals(DateFormatHelper.formatDate(newDate))) {
            currentDate = newDate;
            return;
        }

        Context context = GameEngineController.getContext();
        boolean needUpdate = false;

        // Reloads daysLeft from the player so that the research decrement below starts from the
        // saved value.
        updateDaysLeft();
        // A queue with days but no missiles is stale, so its days are cleared and nothing is
        // built.
        if (this.nuclearQueueItem.getAmount().equals(BigInteger.ZERO) && !this.nuclearQueueItem.getDaysLeft().equals(BigInteger.ZERO)) {
            this.nuclearQueueItem.setDaysLeft(BigInteger.ZERO);
            new DatabaseRepositoryImpl().update(nuclearQueueItem);
        } else if (!this.nuclearQueueItem.getAmount().equals(BigInteger.ZERO) && !this.nuclearQueueItem.getDaysLeft().equals(BigInteger.ZERO)) {
            // Counts down one day, never below zero.
            BigInteger nuclearDaysLeft = this.nuclearQueueItem.getDaysLeft();
            nuclearDaysLeft = nuclearDaysLeft.subtract(BigInteger.ONE);
            if (nuclearDaysLeft.compareTo(BigInteger.ZERO) <= 0) {
                nuclearDaysLeft = BigInteger.ZERO;
            }
            this.nuclearQueueItem.setDaysLeft(nuclearDaysLeft);

            // Days needed to build one missile; below 1 means several missiles fit into a day.
            BigDecimal mbrModel = calculateDays(BigInteger.ONE);
            // On the last day the whole remaining amount moves into stock at once, whatever the
            // per-day rate.
            if (this.nuclearQueueItem.getDaysLeft().compareTo(BigInteger.ZERO) == 0) {
                nuclearProgram.setMbr(nuclearProgram.getMbr().add(new BigDecimal(nuclearQueueItem.getAmount())));
                nuclearQueueItem.setAmount(BigInteger.ZERO);
            } else {
                BigInteger queue;
                // Per-day batch: with 0.25 days per missile, 1/0.25 = 4 missiles a day; at one or
                // more days per missile the batch is 1.
                if (mbrModel.compareTo(BigDecimal.ONE) < 0) {
                    queue = BigDecimal.ONE.divide(mbrModel, 5, BigDecimal.ROUND_HALF_UP).toBigInteger();
                } else {
                    queue = BigInteger.ONE;
                }

                // The batch never exceeds what is queued.
                if (queue.compareTo(this.nuclearQueueItem.getAmount()) > 0) {
                    queue = this.nuclearQueueItem.getAmount();
                }

                // Days still needed for the missiles left after this batch, rounded half-up. For
                // example, with 3 queued at 10 days each, calculateDays(2) gives 20.
                BigInteger timeLeftFoMbr = calculateDays(this.nuclearQueueItem.getAmount().subtract(queue)).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();

                // Behind schedule (fewer days left than the rest needs): the batch is doubled to
                // catch up, unless only one missile is queued.
                if (this.nuclearQueueItem.getDaysLeft().compareTo(timeLeftFoMbr) < 0) {
                    if (this.nuclearQueueItem.getAmount().compareTo(BigInteger.ONE) > 0) {
                        queue = queue.add(queue);
                    }
                }

                // A batch is delivered only once the days left have fallen to the time the rest
                // needs. In the example, nothing arrives while 29 days remain, and one missile
                // arrives when 20 remain.
                if (this.nuclearQueueItem.getDaysLeft().compareTo(timeLeftFoMbr) <= 0) {
                    // The stock is truncated to a whole number before the batch is added, so the
                    // sum is an integer.
                    BigInteger currentAmount = this.nuclearProgram.getMbr().toBigInteger();
                    this.nuclearProgram.setMbr(new BigDecimal(currentAmount.add(queue)));
                    this.nuclearQueueItem.setAmount(this.nuclearQueueItem.getAmount().subtract(queue));
                }
            }

            new DatabaseRepositoryImpl().update(nuclearQueueItem);
            new NuclearProgramRepository().update(nuclearProgram);
            needUpdate = true;
        }

        // Research countdown runs only while the status is ONE; it is stored on the player in
        // memory here and reaches zero to finish the program.
        if (nuclearProgram.getNuclearProgramStatus().equals(BigDecimal.ONE)) {
            needUpdate = true;
            daysLeft = daysLeft.subtract(BigInteger.ONE);
            if (daysLeft.compareTo(BigInteger.ZERO) <= 0) {
                daysLeft = BigInteger.ZERO;
            }
            playerCountry.setNuclearProgramDaysLeft(daysLeft.intValue());

            if (daysLeft.compareTo(BigInteger.ZERO) == 0) {
                finishNuclearProgram();
            }
        }

        // The UI is refreshed only if the queue or research actually moved today.
        if (needUpdate && context instanceof NuclearUpdated) {
            NuclearUpdated mainUpdated = (NuclearUpdated) context;
            mainUpdated.nuclearProgramUpdated();
        }

        currentDate = newDate;
    }

    /**
     * Marks the program as finished (status TEN), which later unlocks counter-strikes and AI
     * targeting, then plays the completion animation and saves the player.
     */
    public void finishNuclearProgram() {
        KievanLog.main("NuclearProgramController -> finished nuclear program");
        nuclearProgram.setNuclearProgramStatus(BigDecimal.TEN);
        new NuclearProgramRepository().update(nuclearProgram);

        GameEngineController.onEvent(
            EventType.SHOW_ANIMATION,
            new BundleUtil()
                .type(AnimationType.NUCLEAR_COMPLETE.name())
                .get()
        );

        new PlayerCountryRepository().update(playerCountry);
    }

    /**
     * Public entry point; value must be an integer string, or the BigInteger constructor throws
     * NumberFormatException.
     */
    public void addItemsToQueue(String value) {
        addToQueue(value);
    }

    /**
     * Adds a batch after whatever is already queued. Its build time is at least one day and
     * otherwise rounded half-up, and it is added to the existing days, so batches finish one after
     * another. Example: "3" at coefficient 1 takes 30.00, which adds 30 days.
     */
    private void addToQueue(String value) {
        BigInteger newAmount = new BigInteger(value);
        BigDecimal mbrModel = calculateDays(newAmount);
        BigInteger timeLeftFoMbr = mbrModel.compareTo(BigDecimal.ONE) < 0
            ? BigInteger.ONE : mbrModel.setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();
        nuclearQueueItem.setAmount(nuclearQueueItem.getAmount().add(newAmount));
        nuclearQueueItem.setDaysLeft(nuclearQueueItem.getDaysLeft().add(timeLeftFoMbr));
        new DatabaseRepositoryImpl().update(nuclearQueueItem);
    }

    /**
     * Build time in days for amount missiles: 10 per missile, scaled by (2 - drill speed
     * coefficient), doubled under an army-build embargo. The result is rounded up to 2 decimals
     * and floored at 0.01 per missile. Example: 5 missiles at a coefficient of 1.5 give 50 - 25 =
     * 25.00 days. At 2.0 or above the formula reaches zero or less, and the floor of 0.05 applies.
     */
    public BigDecimal calculateDays(BigInteger amount) {
        BigDecimal countTime = new BigDecimal(amount.multiply(BigInteger.TEN));
        BigDecimal saveTime = countTime
            .subtract(countTime.multiply(playerCountry.getDrillUnitSpeedCoeff().subtract(BigDecimal.ONE)));

        if (GameEngineController.getInstance().getMeetingsController().getEmbargoArmyBuild(playerCountry.getId())) {
            saveTime = saveTime.multiply(new BigDecimal("2"));
        }

        saveTime = saveTime.setScale(2, BigDecimal.ROUND_UP);
        BigDecimal minimumTime = new BigDecimal(amount).multiply(new BigDecimal("0.01"));
        if (saveTime.compareTo(minimumTime) <= 0) {
            saveTime = minimumTime.setScale(2, BigDecimal.ROUND_UP);
        }
        return saveTime;
    }

    /**
     * Launch cost is amount × travel days × 200. The returned list holds that cost and then a
     * flag, 1 if the cost does not exceed the budget (truncated to a long) and 0 otherwise.
     * Example: 2 missiles over 5 days cost 2000.
     */
    public List<BigInteger> calculateResourcesForAttack(BigInteger amount, int countryId) {
        BigInteger resources = amount.multiply(getTravellingTime(countryId)).multiply(BigInteger.valueOf(200));
        BigInteger isEnoughResources;
        if (resources.compareTo(BigInteger.valueOf(playerCountry.getMainResources().getBudget().longValue())) > 0) {
            isEnoughResources = BigInteger.ZERO;
        } else {
            isEnoughResources = BigInteger.ONE;
        }

        return new ArrayList<>(Arrays.asList(resources, isEnoughResources));
    }

    /**
     * Charges the same launch cost as calculateResourcesForAttack against the budget (in double
     * arithmetic) and removes the launched missiles from stock, clamping the stock at zero.
     */
    public void reduceResourcesForAttack(BigDecimal amount, int countryId) {
        BigDecimal resources = amount.multiply(new BigDecimal(getTravellingTime(countryId)).multiply(BigDecimal.valueOf(200)));
        MainResources mainResources = playerCountry.getMainResources();
        mainResources.setBudget(mainResources.getBudget().doubleValue() - resources.doubleValue());
        new MainResourcesRepository().update(mainResources);

        BigDecimal mbr = getMbrAmount().subtract(amount);
        if (mbr.compareTo(BigDecimal.ZERO) < 0) {
            mbr = BigDecimal.ZERO;
        }
        nuclearProgram.setMbr(mbr);
        new NuclearProgramRepository().update(nuclearProgram);
    }

    /**
     * Travel days to the country, at least 1; a country that cannot be found counts as 10 days.
     */
    public BigInteger getTravellingTime(int countryId) {
        Country invadeCountry = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        if (invadeCountry != null) {
            BigInteger travellDays = new BigInteger(String.valueOf(invadeCountry.getSummaryTravellingDays()));
            if (travellDays.compareTo(BigInteger.ZERO) <= 0) {
                travellDays = BigInteger.ONE;
            }
            return travellDays;
        } else {
            return BigInteger.TEN;
        }
    }

    /**
     * Most missiles that can be queued: the smaller of budget / 40000 and uranium / 500, both by
     * integer division. Example: a budget of 100000 and 4000 uranium give min(2, 8) = 2.
     */
    public BigInteger calculateMaxAmount() {
        BigInteger budget = BigInteger.valueOf(playerCountry.getMainResources().getBudget().longValue());
        BigInteger uranium = playerCountry.getFossilResources().getUranium().toBigInteger();
        BigInteger maxCountBudget = budget.divide(BigInteger.valueOf(40000));
        BigInteger maxCountUranium = uranium.divide(BigInteger.valueOf(500));

        return Collections.min(Arrays.asList(maxCountBudget, maxCountUranium));
    }

    /**
     * Most missiles that can be launched at countryId: the smaller of the whole stock and budget /
     * (travel days × 200). Example: a budget of 10000 over 5 days allows 10.
     */
    public BigInteger calculateMaxMbrForAttack(int countryId) {
        BigInteger budget = BigInteger.valueOf(playerCountry.getMainResources().getBudget().longValue());
        BigInteger uranium = nuclearProgram.getMbr().toBigInteger();
        BigInteger maxCountBudget = budget.divide(getTravellingTime(countryId).multiply(BigInteger.valueOf(200)));

        return Collections.min(Arrays.asList(maxCountBudget, uranium));
    }

    /**
     * Cancels the whole queue; the missiles in it are not added to the stock.
     */
    public void removeFromQueue() {
        nuclearQueueItem.setDaysLeft(BigInteger.ZERO);
        nuclearQueueItem.setAmount(BigInteger.ZERO);
        new DatabaseRepositoryImpl().update(nuclearQueueItem);

        final Context context = GameEngineController.getContext();
        if (context instanceof NuclearUpdated) {
            NuclearUpdated mainUpdated = (NuclearUpdated) context;
            mainUpdated.nuclearProgramUpdated();
        }
    }

    /**
     * Applies a strike of nuclearProgramDrill missiles on loserCountryId. When the player is the
     * loser, targetCountryId is the country that fired; otherwise the loser is a foreign country.
     * The resources and army of the foreign side are refreshed first so that losses apply to
     * current figures.
     */
    public void startNuclearWarfare(int targetCountryId, int loserCountryId, int nuclearProgramDrill) {
        BaseCountry loserCountry;
        if (loserCountryId == this.playerCountry.getId()) {
            loserCountry = this.playerCountry;

            updateEnemyCountryResources(targetCountryId);
        } else {
            loserCountry = GameEngineController
                .getInstance()
                .getCountriesController()
                .getCountryById(loserCountryId);

            // Records when the player last made a nuclear attack.
            EventController.getInstance().setNuclearAttackLastTime(CalendarController.getInstance().getCurrentDateTime());
            updateEnemyCountryResources(loserCountryId);
        }

        // enemyCountry is always the non-player side, and it is named in the message.
        Country enemyCountry = loserCountry.getId() == this.playerCountry.getId() ?
            GameEngineController.getInstance().getCountriesController().getCountryById(targetCountryId) : (Country) loserCountry;

        // A zero missile count against the player means a counter-strike: the striking country
        // fires its whole stock, which is set to zero, and its relationship with the player drops
        // to zero.
        if (loserCountryId == this.playerCountry.getId() && nuclearProgramDrill == 0) {
            nuclearProgramDrill = enemyCountry.getNuclearProgram().getMbr().intValue();
            enemyCountry.getNuclearProgram().setMbr(BigDecimal.ZERO);
            new NuclearProgramRepository().update(enemyCountry.getNuclearProgram());
            decreaseRelationship(enemyCountry, false, true);
        }

        // Losses are based on troops at home; units away on invasions are left out.
        List<ArmyUnit> armyUnits = getDefendingArmyForCountry(loserCountry.getId());
        HashMap<ArmyUnitType, BigInteger> defenders = new HashMap<>();
        for (ArmyUnit army : armyUnits) {
            BigDecimal armyCount = new BigDecimal(army.getAmount());
            BigDecimal technologyToBalance;
            switch (army.getType()) {
                case SPEARMAN:
                case ARCHER:
                case HORSEMAN:
                    technologyToBalance = new BigDecimal("1.1");
                    break;
                case SWORDSMAN:
                    technologyToBalance = new BigDecimal("1.3");
                    break;
                case WARSHIP:
                    technologyToBalance = new BigDecimal("0.9");
                    break;
                case SIEGE_WEAPON:
                    technologyToBalance = new BigDecimal("0.5");
                    break;
                default:
                    technologyToBalance = new BigDecimal("1");
            }

            // Loss percent is a random value from RandomHelper between drill/2 (integer division)
            // and drill, halved and multiplied by the unit-type factor, then kept within 1 to 99.
            // Example: drill 40 and a roll of 30 give 15 × 1.3 = 19.5% for swordsmen, so 1000
            // swordsmen lose 195.
            BigDecimal loss = new BigDecimal(RandomHelper.randomBetween((nuclearProgramDrill / 2), nuclearProgramDrill)).divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP).multiply(technologyToBalance);

            if (loss.compareTo(BigDecimal.valueOf(1)) < 0) {
                loss = BigDecimal.ONE;
            } else if (loss.compareTo(BigDecimal.valueOf(99)) > 0) {
                loss = BigDecimal.valueOf(99);
            }
            loss = armyCount.multiply(loss.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));

            if (loss.compareTo(armyCount) > 0) {
                loss = armyCount;
            }

            // Warships and siege weapons take no losses in a country without sea access.
            if ((army.getType() == ArmyUnitType.WARSHIP || army.getType() == ArmyUnitType.SIEGE_WEAPON)
                && !loserCountry.isSeaAccess()) {
                loss = BigDecimal.ZERO;
            }

            defenders.put(army.getType(), loss.toBigInteger());
        }

        // Losses are removed from the country's real units by type, using the map built from the
        // home army copies.
        for (ArmyUnit army : loserCountry.getArmyUnits()) {
            loserCountry.decArmyUnitByType(army.getType(), new BigDecimal(defenders.get(army.getType())));
        }

        MessageWithLosses message = new NuclearWarfareMessage();
        message.category = MessageCategory.MILITARY;
        // The message is an attack when the player hit someone and a counter-attack when the
        // player was hit. Only the struck country's casualties are filled in.
        message.type = loserCountry.getId() != this.playerCountry.getId() ? MessageType.NUCLEAR_WARFARE_ATTACK : MessageType.NUCLEAR_WARFARE_COUNTER_ATTACK;
        message.date = CalendarController.getInstance().getCurrentDate().getTime();
        message.countryId = enemyCountry.getId();
        message.countryName = enemyCountry.getName();
        message.decision = DecisionType.NONE;
        message.mbrAmount = nuclearProgramDrill;
        message.playerCasualties = new HashMap<>();
        message.countryCasualties = defenders;

        GameEngineController.getInstance().getMessagesController().addMessage(message);

        // A hit country with a finished program and missiles left strikes back
        if (!(loserCountry instanceof PlayerCountry)) {
            BigDecimal status = loserCountry.getNuclearProgram().getNuclearProgramStatus();
            if (status.equals(BigDecimal.TEN) && loserCountry
                .getNuclearProgram()
                .getMbr()
                .compareTo(BigDecimal.ZERO) > 0) {

                counterAttack = 1;
                mInvaderCountryId = loserCountryId;
                mTargetCountryId = targetCountryId;
            }
        }

        // The recursive call swaps the two ids and passes 0, so when the original target id is the
        // player's, the branch above makes the struck country fire its whole stock back.
        if (counterAttack == 1) {
            counterAttack = 0;
            startNuclearWarfare(mInvaderCountryId, mTargetCountryId, 0);
        }

        // The explosion animation plays only when the player is not the one hit.
        if (loserCountryId != playerCountry.getId()) {
            GameEngineController.onEvent(
                EventType.SHOW_ANIMATION,
                new BundleUtil()
                    .type(AnimationType.NUCLEAR_EXPLOSION.name())
                    .get()
            );
        }
    }

    /**
     * Brings the country's resources and army up to date through CountriesController before losses
     * are worked out.
     */
    private void updateEnemyCountryResources(int countryId) {
        Country country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        CountriesController.getInstance().updateCountryResources(country);
        CountriesController.getInstance().updateCountryArmy(country);
    }

    /**
     * Returns the home army of a country: its units with the troops it has sent on each invasion
     * (as invader) subtracted per type. Returns null if the country is not found, and the full
     * list if there are no invasions. Subtractions are made on the clone() results rather than on
     * the country's own units.
     */
    private List<ArmyUnit> getDefendingArmyForCountry(int countryId) {
        ResourcesCountry country;
        if (countryId == this.playerCountry.getId()) {
            country = this.playerCountry;
        } else {
            country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        }

        if (country == null) {
            return null;
        }

        List<ArmyUnit> armies = country.getArmyUnits();
        List<ArmyUnit> armyUnits = new ArrayList<>();
        for (ArmyUnit unit : armies) {
            armyUnits.add(unit.clone());
        }
        List<Invasion> invasions = new InvasionRepository().listAll();
        if (invasions == null) {
            return armyUnits;
        }
        for (Invasion invasion : invasions) {
            if (invasion.getInvaderCountryId() != countryId) {
                continue;
            }
            for (ArmyUnit unit : armyUnits) {
                switch (unit.getType()) {
                    case SWORDSMAN:
                        // Amounts are stored as strings, so they are parsed, truncated to whole
                        // numbers and written back as strings.
                        unit.setAmount(new BigDecimal(unit.getAmount())
                            .toBigInteger()
                            .subtract(new BigDecimal(invasion.getSwordsmen()).toBigInteger())
                            .toString());
                        break;
                    case ARCHER:
                        unit.setAmount(new BigDecimal(unit.getAmount())
                            .toBigInteger()
                            .subtract(new BigDecimal(invasion.getArchers()).toBigInteger())
                            .toString());
                        break;
                    case HORSEMAN:
                        unit.setAmount(new BigDecimal(unit.getAmount())
                            .toBigInteger()
                            .subtract(new BigDecimal(invasion.getHorsemen()).toBigInteger())
                            .toString());
                        break;
                    case SPEARMAN:
                        unit.setAmount(new BigDecimal(unit.getAmount())
                            .toBigInteger()
                            .subtract(new BigDecimal(invasion.getSpearmen()).toBigInteger())
                            .toString());
                        break;
                    case WARSHIP:
                        unit.setAmount(new BigDecimal(unit.getAmount())
                            .toBigInteger()
                            .subtract(new BigDecimal(invasion.getWarships()).toBigInteger())
                            .toString());
                        break;
                    case SIEGE_WEAPON:
                        unit.setAmount(new BigDecimal(unit.getAmount())
                            .toBigInteger()
                            .subtract(new BigDecimal(invasion.getSiegeWeapon()).toBigInteger())
                            .toString());
                        break;
                }
            }
        }

        return armyUnits;
    }

    /**
     * An AI nuclear attack on the player: candidates are countries with a started program,
     * missiles in stock and a relationship of 19 or less. One is picked at random and fires
     * between 1 and its stock. Nothing happens when there are no candidates.
     */
    public void makeRandomNuclearAttack() {
        List<Country> countries = CountriesController.getInstance().getCountryNonSort();
        List<Country> potentialVictims = new ArrayList<>();
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            if (!country.getNuclearProgram().getNuclearProgramStatus().equals(BigDecimal.ZERO)
                && !country.getNuclearProgram().getMbr().equals(BigDecimal.ZERO)) {
                if (country.getRelationship() > 19) {
                    continue;
                }
                potentialVictims.add(country);
            }
        }

        if (potentialVictims.size() <= 0) {
            return;
        }

        int rand = RandomHelper.randomBetween(0, potentialVictims.size() - 1);
        int targetCountryId = potentialVictims.get(rand).getId();
        int nuclearProgramDrill = RandomHelper.randomBetween(1, potentialVictims.get(rand).getNuclearProgram().getMbr().intValue());
        startNuclearWarfare(targetCountryId, playerCountry.getId(), nuclearProgramDrill);
    }

    /**
     * Optionally lowers relations with every country by 5.0 and optionally sets the target's
     * relationship to zero; the target is saved in either case.
     */
    public void decreaseRelationship(Country enemyCountry, boolean decRelationAll, boolean decRelationTarget) {
        if (decRelationAll) {
            CountriesController.getInstance().decRelationAllCountries(5.0);
        }

        if (decRelationTarget) {
            decreaseRelationshipWithTargetCountry(enemyCountry);
        }

        new CountryRepository().update(enemyCountry);
    }

    public void decreaseRelationshipWithTargetCountry(Country enemyCountry) {
        enemyCountry.setRelationship(0.0);
    }

    public NuclearProgram getNuclearProgram() {
        return nuclearProgram;
    }
}
