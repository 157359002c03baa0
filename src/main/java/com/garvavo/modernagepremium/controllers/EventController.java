/*
 * Runs the game's daily random events as a singleton. dayChangedEvent is called once per game day
 * and, for each kind of event in turn, counts down its cooldown, clears its per-year counter on
 * month 0, day 1, and then calls a private event method. That method checks the cap and the
 * cooldown, rolls a random number and, on a hit, either calls another controller (meetings, trade,
 * diplomacy, invasion, nuclear program, bandits, newspaper) or builds a player message itself. All
 * counters and cooldowns live in one Events record that is loaded from EventRepository, or created
 * and saved on first use. Only some paths write that record back through EventRepository.update.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.CountryMinistriesConstants;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EpidemyType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.messages.BuyWarMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.MessageDisaster;
import com.garvavo.modernagepremium.messages.RiotMessage;
import com.garvavo.modernagepremium.messages.RulersDayMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Events;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.AnnexationRepository;
import com.garvavo.modernagepremium.repository.EventRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements GameControllerObserver so the game engine can call dayChangedEvent when the calendar
 * advances.
 */
public class EventController implements GameControllerObserver {

    /**
     * Created lazily by getInstance and cleared by reset; the first getInstance after a reset
     * builds a fresh controller, which reads Events from the repository again.
     */
    private static EventController ourInstance;

    /**
     * The one Events record that every event method reads and changes. Counters cap how often an
     * event fires within a period, and cooldowns are day counts that must reach zero before the
     * event can fire again.
     */
    private Events events;

    public static EventController getInstance() {
        if (ourInstance == null) {
            ourInstance = new EventController();
        }
        return ourInstance;
    }

    /**
     * Only clears the static reference. A caller that still holds the old instance keeps using it
     * and its in-memory Events.
     */
    public void reset(){
        ourInstance = null;
    }

    /**
     * Loads the stored record. When none exists, a new one is built with every counter and
     * cooldown at zero except the bandit delays, and is then saved with save rather than update
     * because nothing is stored yet.
     */
    private EventController() {
        events = new EventRepository().load();
        if (events == null) {
            events = new Events();
            events.setTradeOffers(0);
            events.setTradeOffersCooldown(0);
            events.setForeignWars(0);
            events.setForeignWarsCooldown(0);
            events.setAttacks(0);
            events.setAttacksCooldown(0);
            events.setMinRelationAttacks(0);
            events.setMinRelationAttacksCooldown(0);
            events.setNoAnnexedAttacks(0);
            events.setNoAnnexedAttacksCooldown(0);
            events.setHelpOffers(0);
            events.setHelpOffersCooldown(0);
            events.setEventOffers(0);
            events.setEventOffersCooldown(0);
            events.setMeetingOffers(0);
            events.setMeetingOffersCooldown(0);
            events.setPeaceTreatyOffers(0);
            events.setPeaceTreatyOffersCooldown(0);
            events.setEpidemiesUnknown(0);
            events.setEpidemiesUnknownCooldown(0);
            events.setEpidemiesCampFever(0);
            events.setEpidemiesCampFeverCooldown(0);
            events.setEpidemiesPlague(0);
            events.setEpidemiesPlagueCooldown(0);
            events.setEpidemiesTuberculosis(0);
            events.setEpidemiesTuberculosisCooldown(0);
            events.setEpidemiesMalaria(0);
            events.setEpidemiesMalariaCooldown(0);
            events.setRulerDays(0);
            events.setRulerDaysCooldown(0);
            events.setForeignQueries(0);
            events.setForeignQueriesCooldown(0);
            events.setTradeAgreementOffers(0);
            events.setTradeAgreementOffersCooldown(0);
            events.setNuclearAttackLast(0L);
            // A new game waits 730, 180 and 365 days before eventBandits creates near pirates, far
            // pirates and robbers. dayChangedEvent counts each value down by one per day.
            events.setPiratesNearPlayerCoolDown(730);
            events.setPiratesFarFromPlayerCoolDown(180);
            events.setRobbersCoolDown(365);
            // disasters
            events.setDisaster(0);
            events.setDisasterCooldown(0);
            events.setDisasterFloods(0);
            events.setDisasterFloodsCooldown(0);
            events.setDisasterDrought(0);
            events.setDisasterDroughtCooldown(0);
            events.setDisasterForestFires(0);
            events.setDisasterForestFiresCooldown(0);
            events.setDisasterRadioactiveInfection(0);
            events.setDisasterRadioactiveInfectionCooldown(0);
            events.setDisasterTsunami(0);
            events.setDisasterTsunamiCooldown(0);
            events.setDisasterVolcanicEruption(0);
            events.setDisasterVolcanicEruptionCooldown(0);
            events.setDisasterEarthquake(0);
            events.setDisasterEarthquakeCooldown(0);
            
            // Zero lets eventSeparatism roll on the first day; after a separatism attack it is set
            // to 30.
            events.setSeparatismCoolDown(0);

            // Stored at once, so the next construction (for example after reset) finds the record
            // and skips this default block.
            new EventRepository().save(events);
        }
    }

    public Events getEvents() {
        return events;
    }

    /**
     * Stores the date as epoch milliseconds. The Timestamp round trip returns the same millisecond
     * value as date.getTime(). eventNuclearAttack treats any non-zero value as the start of a
     * 365-day window of possible nuclear attacks, and the change is persisted at once.
     */
    public void setNuclearAttackLastTime(Date date) {
        Timestamp timestamp = new java.sql.Timestamp(date.getTime());
        events.setNuclearAttackLast(timestamp.getTime());
        new EventRepository().update(events);
    }

    /**
     * One constant sets the yearly cap, the roll range and the cooldown together. With value 5
     * (research not finished) meetings are capped at 5 a year, the roll runs from 1 to 60 (300/5)
     * and the cooldown is 13 days (65/5). With value 2 the cap is 2, the roll runs from 1 to 150
     * and the cooldown is 32 days (65/2 by integer division).
     */
    private void eventMeeting() {
        final int MEETINGS_CONST;
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_THREE_DO_NOT_GET_WRONG)) {
            MEETINGS_CONST = 2;
        } else {
            MEETINGS_CONST = 5;
        }

        // The cooldown and counter change only when the roll hits. makeRandomMeeting's result is
        // not checked, so a hit always uses up one of the year's meetings.
        if (events.getMeetingOffersCooldown() <= 0 && events.getMeetingOffers() < MEETINGS_CONST) {
            if (RandomHelper.randomBetween(1, (int) (300 / MEETINGS_CONST)) == 1) {
                KievanLog.main("EventController -> triggered Meeting proposal");
                GameEngineController.getInstance().getMeetingsController().makeRandomMeeting();
                events.setMeetingOffersCooldown((int) (65 / MEETINGS_CONST));
                events.setMeetingOffers(events.getMeetingOffers() + 1);
            }
        }
    }

    /**
     * Fires at most one disaster per year. The global disaster cooldown, set to 365 by
     * generateDisaster, must be zero; the wide-range roll must come in under 30; and the yearly
     * disaster counter, cleared on month 0, day 1, must still be 0.
     */
    private void eventDisaster() {
        if (events.getDisasterCoolown() != 0) {
            return;
        }

        int hazardLevel = RandomHelper.randomInWideRange(5000);
        if (hazardLevel >= 30) {
            return;
        }
 
        if (events.getDisaster() < 1) {
            // Picks a department by an index from 0 to 6 in the enum's value order, then reads the
            // player's ministry level for it. When no level is stored, no disaster happens.
            MinistriesType.Disasters.Departments department = MinistriesType.Disasters.Departments.values()[RandomHelper.randomBetween(0, 6)];
            Short levelShort = (Short) PlayerCountry.getInstance().getMinistries().getDisasters().get(department.name());

            // Every damage figure below is the population divided by a random divisor and rounded
            // to a whole number (HALF_EVEN). For example, 2,000,000 people with a divisor of 4000
            // gives damage 500.
            BigDecimal population = new BigDecimal(PlayerCountry.getInstance().getMainResources().getPopulation());
            if (levelShort == null) {
                return;
            }
            switch (department) {
                case VOLCANIC_ERUPTIONS:
                    // Column 1 of availableDisasters marks countries where eruptions can happen.
                    // If the player's own country has no flag, any country the player annexed that
                    // has the flag makes the disaster possible.
                    boolean available = CountryMinistriesConstants.availableDisasters[PlayerCountry.getInstance().getId()][1];
                    if (!available) {
                        for (AnnexedCountry annexedCountry : AnnexationController.getInstance().getAnnexedByCountryId(PlayerCountry.getInstance().getId())) {
                            if (CountryMinistriesConstants.availableDisasters[annexedCountry.getCountryId()][1]) {
                                available = true;
                                break;
                            }
                        }
                    }
                    if (available) {
                        BigDecimal damage = population.divide(new BigDecimal(RandomHelper.randomBetween(1000, 5000)), 0, RoundingMode.HALF_EVEN);
                        // The limit for eruptions, radioactive infection, tsunami and earthquakes
                        // is round(1 / (1.6 + level/10)). Level 0 gives round(0.625) = 1, level 4
                        // gives round(0.5) = 1, and level 5 gives round(0.476) = 0. A limit of 0
                        // makes generateDisaster return at its count check, because the counts
                        // here only start at 0 and rise by 1.
                        generateDisaster(damage, MinistriesType.Disasters.Departments.VOLCANIC_ERUPTIONS, (int) Math.round(1 / (1.6 + Double.valueOf(levelShort) / 10.0)));
                    }
                    break;
                case RADIOACTIVE_INFECTION:
                    // Column 2 of the availability table covers radioactive infection. The check
                    // falls back to annexed countries in the same way as for eruptions.
                    available = CountryMinistriesConstants.availableDisasters[PlayerCountry.getInstance().getId()][2];
                    if (!available) {
                        for (AnnexedCountry annexedCountry : AnnexationController.getInstance().getAnnexedByCountryId(PlayerCountry.getInstance().getId())) {
                            if (CountryMinistriesConstants.availableDisasters[annexedCountry.getCountryId()][2]) {
                                available = true;
                                break;
                            }
                        }
                    }
                    if (available) {
                        // The divisor range runs from 100 to 10000, so damage for this disaster
                        // varies the most: from 1% down to 0.01% of the population.
                        BigDecimal damage = population.divide(new BigDecimal(RandomHelper.randomBetween(100, 10000)), 0, RoundingMode.HALF_EVEN);
                        generateDisaster(damage, MinistriesType.Disasters.Departments.RADIOACTIVE_INFECTION, (int) Math.round(1 / (1.6 + Double.valueOf(levelShort) / 10.0)));
                    }
                    break;
                case TSUNAMI:
                    // Column 0 of the availability table covers tsunamis.
                    available = CountryMinistriesConstants.availableDisasters[PlayerCountry.getInstance().getId()][0];
                    if (!available) {
                        for (AnnexedCountry annexedCountry : AnnexationController.getInstance().getAnnexedByCountryId(PlayerCountry.getInstance().getId())) {
                            if (CountryMinistriesConstants.availableDisasters[annexedCountry.getCountryId()][0]) {
                                available = true;
                                break;
                            }
                        }
                    }
                    if (available) {
                        BigDecimal damage = population.divide(new BigDecimal(RandomHelper.randomBetween(400, 2000)), 0, RoundingMode.HALF_EVEN);
                        generateDisaster(damage, MinistriesType.Disasters.Departments.TSUNAMI, (int) Math.round(1 / (1.6 + Double.valueOf(levelShort) / 10.0)));
                    }
                    break;
                case EARTHQUAKES:
                    // Earthquakes have no availability check, so they can happen in any country.
                    // The divisor runs from 100 to 2000.
                    BigDecimal damage = population.divide(new BigDecimal(RandomHelper.randomBetween(100, 2000)), 0, RoundingMode.HALF_EVEN);
                    generateDisaster(damage, MinistriesType.Disasters.Departments.EARTHQUAKES, (int) Math.round(1 / (1.6 + Double.valueOf(levelShort) / 10.0)));
                    break;
                case DROUGHT:
                case FLOODS:
                    // Drought and floods share one formula, and the department itself is passed
                    // on. Here the limit is round(6 / (1.9 + level/10)): level 0 gives 3 (6/1.9 =
                    // 3.16), level 10 gives 2 (2.07), and level 30 gives 1 (1.22). This leaves
                    // these disasters more room than the single-event formula above.
                    damage = population.divide(new BigDecimal(RandomHelper.randomBetween(500, 1500)), 0, RoundingMode.HALF_EVEN);
                    generateDisaster(damage, department, (int) Math.round(6 / (1.9 + Double.valueOf(levelShort) / 10.0)));
                    break;
                case FOREST_FIRES:
                    // Forest fires can happen only when the player's country has the sawmill
                    // fossil resource available.
                    if ((Boolean) CountriesController.getInstance().getAvailableFossilResources(PlayerCountry.getInstance().getId(), true).get(FossilBuildingType.SAWMILL)) {
                        damage = population.divide(new BigDecimal(RandomHelper.randomBetween(500, 1500)), 0, RoundingMode.HALF_EVEN);
                        generateDisaster(damage, MinistriesType.Disasters.Departments.FOREST_FIRES, (int) Math.round(6 / (1.9 + Double.valueOf(levelShort) / 10.0)));
                    }
                    break;
            }
        }
    }

    /**
     * Public entry point that eventDisaster uses after it has chosen a department and a damage
     * figure. For the chosen type the method returns without effect if the type's cooldown is
     * non-zero or its count has reached disasterLimitPerHundredYears. Otherwise it raises the
     * count, sets the type cooldown, and marks the global disaster counter and cooldown. It then
     * posts a disaster message and takes the dead from one population segment. This method does
     * not check the global cooldown itself.
     */
    public void generateDisaster(BigDecimal damage, MinistriesType.Disasters.Departments departments, int disasterLimitPerHundredYears) {
        Message message = new MessageDisaster();
        switch (departments) {
            case FOREST_FIRES:
                if (events.getDisasterForestFiresCooldown() != 0) {
                    return;
                }
                if (((float) events.getDisasterForestFires()) >= disasterLimitPerHundredYears) {
                    return;
                }
                events.setDisasterForestFires(events.getDisasterForestFires() + 1);
                // The type cooldown is 1825 / limit days, added to a cooldown that must be 0 at
                // this point. A limit of 1 gives 1825 days, 2 gives 912 and 3 gives 608.
                // dayChangedEvent also clears these counts and cooldowns every year divisible by
                // 5.
                events.setDisasterForestFiresCooldown(events.getDisasterForestFiresCooldown() + 1825 / disasterLimitPerHundredYears);
                message.type = MessageType.DISASTER_FOREST_FIRES;
                break;
            case DROUGHT:
                if (events.getDisasterDroughtCooldown() != 0) {
                    return;
                }
                if (((float) events.getDisasterDrought()) >= disasterLimitPerHundredYears) {
                    return;
                }
                events.setDisasterDrought(events.getDisasterDrought() + 1);
                events.setDisasterDroughtCooldown(events.getDisasterDroughtCooldown() + 1825 / disasterLimitPerHundredYears);
                message.type = MessageType.DISASTER_DROUGHT;
                break;
            case FLOODS:
                if (events.getDisasterFloodsCooldown() != 0) {
                    return;
                }
                if (((float) events.getDisasterFloods()) >= disasterLimitPerHundredYears) {
                    return;
                }
                events.setDisasterFloods(events.getDisasterFloods() + 1);
                events.setDisasterFloodsCooldown(events.getDisasterFloodsCooldown() + 1825 / disasterLimitPerHundredYears);
                message.type = MessageType.DISASTER_FLOODS;
                break;
            case EARTHQUAKES:
                if (events.getEarthquakeCooldown() != 0) {
                    return;
                }
                if (((float) events.getEarthquake()) >= disasterLimitPerHundredYears) {
                    return;
                }
                // Earthquakes read their count and cooldown through getEarthquake and
                // getEarthquakeCooldown but write them through the setDisasterEarthquake setters.
                // Keep both pairs in step when changing this case.
                events.setDisasterEarthquake(events.getEarthquake() + 1);
                events.setDisasterEarthquakeCooldown(events.getEarthquakeCooldown() + 1825 / disasterLimitPerHundredYears);
                message.type = MessageType.DISASTER_EARTHQUAKES;
                break;
            case TSUNAMI:
                if (events.getDisasterTsunamiCooldown() != 0) {
                    return;
                }
                if (((float) events.getDisasterTsunami()) >= disasterLimitPerHundredYears) {
                    return;
                }
                events.setDisasterTsunami(events.getDisasterTsunami() + 1);
                events.setDisasterTsunamiCooldown(events.getDisasterTsunamiCooldown() + 1825 / disasterLimitPerHundredYears);
                message.type = MessageType.DISASTER_TSUNAMI;
                break;
            case VOLCANIC_ERUPTIONS:
                if (events.getDisasterVolcanicEruptionCooldown() != 0) {
                    return;
                }
                if (((float) events.getDisasterVolcanicEruption()) >= disasterLimitPerHundredYears) {
                    return;
                }
                events.setDisasterVolcanicEruption(events.getDisasterVolcanicEruption() + 1);
                events.setDisasterVolcanicEruptionCooldown(events.getDisasterVolcanicEruptionCooldown() + 1825 / disasterLimitPerHundredYears);
                message.type = MessageType.DISASTER_VOLCANIC_ERUPTIONS;
                break;
            case RADIOACTIVE_INFECTION:
                if (events.getDisasterRadioactiveInfectionCooldown() != 0) {
                    return;
                }
                if (((float) events.getDisasterRadioactiveInfection()) >= disasterLimitPerHundredYears) {
                    return;
                }
                events.setDisasterRadioactiveInfection(events.getDisasterRadioactiveInfection() + 1);
                events.setDisasterRadioactiveInfectionCooldown(events.getDisasterRadioactiveInfectionCooldown() + 1825 / disasterLimitPerHundredYears);
                message.type = MessageType.DISASTER_RADIOACTIVE_INFECTION;
                break;
            default:
                break;
        }

        // A 365-day global cooldown stops eventDisaster from starting another disaster of any type
        // for a year, whatever the type cooldowns are.
        events.setDisaster(events.getDisaster() + 1);
        events.setDisasterCooldown(365);
        KievanLog.main("EventController -> triggered DISASTER.FLOOD");

        PlayerCountry player = PlayerCountry.getInstance();

        message.category = MessageCategory.COMMON;
        message.date = CalendarController.getInstance().getCurrentDate().getTime();
        message.countryId = player.getId();
        message.countryName = player.getName();
        message.decision = DecisionType.NONE;
        // saved is the damage as an integer. The other message figures are derived from it.
        message.saved = damage.toBigInteger();
        // The cost is 33% of saved, truncated: saved 500 gives 165.0, which becomes 165.
        message.cost = BigDecimal.valueOf(Double.valueOf(message.saved.intValue() * 0.33).intValue());
        // The dead are between 0.05% and 5% of saved, truncated to a whole number. With saved 500
        // that is between 0 (0.25 truncated) and 25.
        message.dead = BigInteger.valueOf((long) (message.saved.doubleValue() * RandomHelper.randomBetween(0.05, 5.0) / 100.0));

        GameEngineController.getInstance().getMessagesController().addMessage(message);
        BigDecimal bigDecimal = player.getResourcesByType(PopulationSegmentType.ARTISANS);
        // Artisans take the loss only if they exceed dead + 100. For example, with 30 dead,
        // artisans must number more than 130.
        if (bigDecimal.compareTo(new BigDecimal(message.dead).add(new BigDecimal(100))) > 0) {
            player.decResourcesByType(PopulationSegmentType.ARTISANS, new BigDecimal(message.dead));
        } else {
            // Otherwise the segment with the largest count takes the loss. The search starts from
            // the artisans' count and replaces it only with a strictly larger count, so artisans
            // win a tie.
            PopulationSegmentType populationSegmentType = PopulationSegmentType.ARTISANS;
            for (PopulationSegment populationSegment : player.getPopulationSegments()) {
                if (player.getResourcesByType(populationSegment.getType()).compareTo(bigDecimal) > 0) {

                    bigDecimal = player.getResourcesByType(populationSegment.getType());
                    populationSegmentType = populationSegment.getType();
                }
            }
            player.decResourcesByType(populationSegmentType, new BigDecimal(message.dead));
        }
        // The total population drops by the same count as the chosen segment: setting a segment
        // of the player's country lowers the total with it.
    }

    /**
     * Five epidemics are checked on their own. Each is capped at one a year by its counter and has
     * a 65-day cooldown, and each rolls its own number from 1 to 300 against a different target.
     * Because the rolls are separate, several epidemics can start on the same day. Nothing happens
     * when the shop has disabled epidemics or when the interactive step is not 0.
     */
    private void eventEpidemy() {
        if (GameEngineController.getInstance().getInAppShopController().getEpidemiesDisabled()) {
            return;
        }
        if (InteractiveController.getInstance().getStep() != 0) {
            return;
        }

        if (events.getEpidemiesUnknownCooldown() == 0 &&
                events.getEpidemiesUnknown() < 1) {
            if (RandomHelper.randomBetween(1, 300) == 1) {
                // Clicks are disabled before onEvent, so the player cannot act while the epidemic
                // event is raised.
                GameEngineController.disableClicks();
                KievanLog.main("EventController -> triggered Epidemy.UNKNOWN");
                events.setEpidemiesUnknownCooldown(65);
                events.setEpidemiesUnknown(events.getEpidemiesUnknown() + 1);

                GameEngineController.onEvent(EventType.EPIDEMY, new BundleUtil()
                        .type(EpidemyType.UNKNOWN.name())
                        .get());
            }
        }

        // The camp-fever counters drive the EpidemyType.FLU event.
        if (events.getEpidemiesCampFeverCooldown() == 0 &&
                events.getEpidemiesCampFever() < 1) {
            if (RandomHelper.randomBetween(1, 300) == 70) {
                GameEngineController.disableClicks();
                KievanLog.main("EventController -> triggered Epidemy.FLU");
                events.setEpidemiesCampFeverCooldown(65);
                events.setEpidemiesCampFever(events.getEpidemiesCampFever() + 1);

                GameEngineController.onEvent(EventType.EPIDEMY, new BundleUtil()
                        .type(EpidemyType.FLU.name())
                        .get());
            }
        }

        // The plague counters drive the EpidemyType.MEASLES event.
        if (events.getEpidemiesPlagueCooldown() == 0 &&
                events.getEpidemiesPlague() < 1) {
            if (RandomHelper.randomBetween(1, 300) == 140) {
                GameEngineController.disableClicks();
                KievanLog.main("EventController -> triggered Epidemy.MEASLES");
                events.setEpidemiesPlagueCooldown(65);
                events.setEpidemiesPlague(events.getEpidemiesPlague() + 1);

                GameEngineController.onEvent(EventType.EPIDEMY, new BundleUtil()
                        .type(EpidemyType.MEASLES.name())
                        .get());
            }
        }

        // The tuberculosis counters drive the EpidemyType.TUBERCULOSIS event.
        if (events.getEpidemiesTuberculosisCooldown() == 0 &&
                events.getEpidemiesTuberculosis() < 1) {
            if (RandomHelper.randomBetween(1, 300) == 210) {
                GameEngineController.disableClicks();
                KievanLog.main("EventController -> triggered Epidemy.TUBERCULOSIS");
                events.setEpidemiesTuberculosisCooldown(65);
                events.setEpidemiesTuberculosis(events.getEpidemiesTuberculosis() + 1);

                GameEngineController.onEvent(EventType.EPIDEMY, new BundleUtil()
                        .type(EpidemyType.TUBERCULOSIS.name())
                        .get());
            }
        }

        // The malaria counters drive the EpidemyType.URTI event.
        if (events.getEpidemiesMalariaCooldown() == 0 &&
                events.getEpidemiesMalaria() < 1) {
            if (RandomHelper.randomBetween(1, 300) == 280) {
                GameEngineController.disableClicks();
                KievanLog.main("EventController -> triggered Epidemy.URTI");
                events.setEpidemiesMalariaCooldown(65);
                events.setEpidemiesMalaria(events.getEpidemiesMalaria() + 1);

                GameEngineController.onEvent(EventType.EPIDEMY, new BundleUtil()
                        .type(EpidemyType.URTI.name())
                        .get());
            }
        }
    }

    /**
     * Riots can happen only while the player's rating is below 30, and they have no cooldown or
     * yearly cap. The roll range is police gold spending / 3 + 4000, and a riot fires when the
     * roll is under 40 - rating, cut to an int. For example, rating 20 gives a threshold of 20,
     * and rating 29.5 gives 10 (10.5 cut down). Police spending of 3000 widens the range to 5000.
     */
    private void eventRiots() {
        if (GameEngineController.getInstance().getInAppShopController().getRiotsDisabled()) {
            return;
        }

        if (PlayerCountry.getInstance().getMainResources().getRating() >= 30) {
            return;
        }

        int temp = (int) (MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.POLICE) / 3.0) + 4000;
        int chance = RandomHelper.randomInWideRange(temp);

        if (chance < (int) (40.0 - PlayerCountry.getInstance().getMainResources().getRating())) {

            KievanLog.main("EventController -> triggered Riot");

            // Kill
            BigInteger dead = GameEngineController.getInstance().getPopulationController().riotDecrease();
            // Resources
            BigDecimal decGold = PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD);
            // The player loses a random 10% to 50% of their current gold.
            decGold = decGold.multiply(new BigDecimal(RandomHelper.randomBetween(10.0, 50.0) / 100.0));

            PlayerCountry.getInstance().decResourcesByType(OtherResourceType.GOLD, decGold);
            // Rating
            double rating = RandomHelper.randomBetween(1, 10);
            rating = rating / 10.0;
            PlayerCountry.getInstance().getMainResources().setRating(PlayerCountry.getInstance().getMainResources().getRating() - rating);

            Message message = new RiotMessage();
            message.category = MessageCategory.MILITARY;
            message.type = MessageType.RIOT;
            message.date = CalendarController.getInstance().getCurrentDate().getTime();
            message.countryId = PlayerCountry.getInstance().getId();
            message.countryName = PlayerCountry.getInstance().getName();
            message.decision = DecisionType.NONE;
            message.amount = BigDecimal.valueOf(rating);
            message.cost = decGold;
            message.dead = dead;

            GameEngineController.getInstance().getMessagesController().addMessage(message);
        }
    }

    /**
     * Turns a tense annexed country into an invading army. It uses the same shop switch as riots
     * and a 30-day cooldown. Countries are kept only while their riots this year are below a
     * limit: 1 for tensity under 51, 2 otherwise.
     */
    private void eventSeparatism() {
        if (GameEngineController.getInstance().getInAppShopController().getRiotsDisabled()) {
            return;
        }
        if (events.getSeparatismCoolDown() > 0) {
            return;
        }
        List<AnnexedCountry> countries = AnnexationController.getInstance().getTenseCountries();
        Iterator<AnnexedCountry> iterator = countries.iterator();
        // The iterator removes entries from the returned list in place, so it is safe to remove
        // while looping. Countries with room for another riot stay.
        while (iterator.hasNext() ) {
            AnnexedCountry c = iterator.next();
            int riotPerYearLimit;
            if (c.getTensityLevel() < 51.0) {
                riotPerYearLimit = 1;
            } else {
                riotPerYearLimit = 2;
            }
            if (c.getRiotsPerYear() < riotPerYearLimit) {
                continue;
            }
            iterator.remove();
        }
        if (countries.size() == 0) {
            return;
        }
        AnnexedCountry countryFirst = countries.get(RandomHelper.randomBetween(0, countries.size() - 1));
        // A higher tensity shrinks the roll range and so makes separatism more likely. For
        // example, tensity 70 gives 30. Only the best finished diplomacy research applies, because
        // the else-if chain checks the highest level first; level four turns 30 into 36.
        int riotsIncome = 100 - countryFirst.getRoundedTensityLevel();
        // Diplomacy bonus
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_FOUR_COMMON_TRADITIONS)) {
            riotsIncome = (int) (1.2 * riotsIncome);
        } else if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_THREE_CULTIRAL_INFLUENCE)) {
            riotsIncome = (int) (1.15 * riotsIncome);
        } else if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_TWO_COMPLIANCE_LAWS)) {
            riotsIncome = (int) (1.1 * riotsIncome);
        }

        double nationalGuardPercent = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.NATIONAL_GUARD);
        // The threshold is 9 - national guard spending / 500. Spending 1000 gives 7, so with a
        // range of 30 the rolls from 1 to 6 succeed. Spending of 4000 or more brings the threshold
        // to 1 or below.
        if (RandomHelper.randomBetween(1, riotsIncome) < 9 - (nationalGuardPercent / 500)) {
            KievanLog.main("EventController -> triggered Separatism");
            // Builds the rebel country from the annexed country's stored record, renames it with
            // the annexed name, and cuts each of its army units to a third.
            Country countrySecond = GameEngineController.getInstance().getCountriesController().loadCountry(countryFirst.getCountryId());
            countrySecond.setName(countryFirst.getName());
            for (ArmyUnit armyUnit : countrySecond.getArmyUnits()) {
                armyUnit.setAmount(
                        (new BigDecimal(armyUnit.getAmount()))
                                .divide(new BigDecimal(3), 0).toString()
                );
            }
            // The invasion copies the reduced unit counts. isAttack is 1, the rebel is the invader
            // and the player is the target.
            Invasion invasion = new Invasion();
            invasion.setIsAttack(1);
            invasion.setInvaderCountryId(countrySecond.getId());
            invasion.setTargetCountryId(PlayerCountry.getInstance().getId());
            invasion.setArchers(new BigInteger(countrySecond.getArmyUnitByType(ArmyUnitType.ARCHER).getAmount()));
            invasion.setHorsemen(new BigInteger(countrySecond.getArmyUnitByType(ArmyUnitType.HORSEMAN).getAmount()));
            invasion.setSiegeWeapon(new BigInteger(countrySecond.getArmyUnitByType(ArmyUnitType.SIEGE_WEAPON).getAmount()));
            invasion.setSpearmen(new BigInteger(countrySecond.getArmyUnitByType(ArmyUnitType.SPEARMAN).getAmount()));
            invasion.setSwordsmen(new BigInteger(countrySecond.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount()));
            invasion.setWarships(new BigInteger(countrySecond.getArmyUnitByType(ArmyUnitType.WARSHIP).getAmount()));

            // The riot counters are updated and stored before the battle is resolved, so they are
            // saved whatever the battle's outcome.
            countryFirst.setRiotsPerYear(countryFirst.getRiotsPerYear() + 1);
            countryFirst.setRiotsTotal(countryFirst.getRiotsTotal() + 1);
            new AnnexationRepository().update(countryFirst);
            GameEngineController.getInstance().getInvasionController().resolveOnPlayerBattle(invasion, true, countrySecond);
            // The cooldown is stored at once, unlike the cooldowns of most other events here.
            events.setSeparatismCoolDown(30);
            new EventRepository().update(events);
        }
    }

    /**
     * Capped at 3 a year, with a roll of 1 from 1 to 100. The 21-day cooldown and the counter
     * change only if the trade controller actually made an offer, so after a failure the event can
     * roll again the next day.
     */
    private void eventTradeOffer() {
        if (events.getTradeOffersCooldown() <= 0 && events.getTradeOffers() < 3) {
            if (RandomHelper.randomBetween(1, 100) == 1) {
                KievanLog.main("EventController -> triggered TradeOffer");
                boolean success = GameEngineController.getInstance().getTradeController().makeRandomTradeOffer();
                if (success) {
                    events.setTradeOffersCooldown(21);
                    events.setTradeOffers(events.getTradeOffers() + 1);
                }
            }
        }
    }

    /**
     * Capped at 2 a year, with a roll of 1 from 1 to 20 and a 21-day cooldown after a successful
     * offer.
     */
    private void eventTradeAgreementOffer() {
        if (events.getTradeAgreementOffersCooldown() <= 0 && events.getTradeAgreementOffers() < 2) {
            if (RandomHelper.randomBetween(1, 20) == 1) {
                KievanLog.main("EventController -> triggered TradeAgreement proposal");
                boolean success = DiplomacyController.getInstance().makeTradeAgreementOffer();
                if (success) {
                    events.setTradeAgreementOffersCooldown(21);
                    events.setTradeAgreementOffers(events.getTradeAgreementOffers() + 1);
                }
            }
        }
    }

    /**
     * Capped at 3 a year with a 30-day cooldown. The chance grows with the rating: the roll range
     * is 6000 / rating, cut to an int, so rating 60 gives 1 in 100 and rating 1 gives 1 in 6000. A
     * rating below 1 or exactly 100 skips the event.
     */
    private void eventRulersDay() {
        if (events.getRulerDaysCooldown() <= 0 && events.getRulerDays() < 3) {

            double rating = PlayerCountry.getInstance().getMainResources().getRating();

            if (rating < 1 || rating == 100) {
                return;
            }

            if (RandomHelper.randomBetween(1, (int) (6000 / rating)) == 1) {
                KievanLog.main("EventController -> triggered RulersDay");

                events.setRulerDaysCooldown(30);
                events.setRulerDays(events.getRulerDays() + 1);

                // Adds 0.1 to 2.0 rating in steps of 0.1.
                double addRating = ((double) RandomHelper.randomBetween(1, 20)) / 10.0;
                PlayerCountry.getInstance().getMainResources().setRating(rating + addRating);

                Message message = new RulersDayMessage();
                message.category = MessageCategory.COMMON;
                message.type = MessageType.RULERS_DAY;
                message.date = CalendarController.getInstance().getCurrentDate().getTime();
                message.countryId = PlayerCountry.getInstance().getId();
                message.countryName = PlayerCountry.getInstance().getName();
                message.decision = DecisionType.NONE;
                // Building the BigDecimal from the string keeps the short decimal (for example
                // 0.3), where new BigDecimal(double) would keep the double's full binary
                // expansion.
                message.amount = new BigDecimal(String.valueOf(addRating));

                GameEngineController.getInstance().getMessagesController().addMessage(message);
            }
        }
    }

    /**
     * Offers the player a chance to start a war between two other countries, at a gem price. It is
     * capped at 1 a year with a 65-day cooldown, and nothing happens while the meetings controller
     * reports no wars.
     */
    private void eventForeignQuery() {
        if (GameEngineController.getInstance().getMeetingsController().getNoWars()) {
            return;
        }

        if (events.getForeignQueriesCooldown() <= 0 && events.getForeignQueries() < 1) {
            if (RandomHelper.randomBetween(1, 80) == 1) {
                KievanLog.main("EventController -> triggered ForeignQuery");

                // The cooldown and counter are used up as soon as the roll hits, before the checks
                // below. A return for too few countries still spends the year's single query.
                events.setForeignQueriesCooldown(65);
                events.setForeignQueries(events.getForeignQueries() + 1);

                List<Country> countries = CountriesController.getInstance().getCountries();

                if (countries == null) {
                    return;
                }

                // Countries with an active peace treaty term are removed. The loop runs backwards
                // so that removing an entry does not shift the indices still to be checked.
                for (int i = countries.size() - 1; i >= 0; i--) {
                    if (DiplomacyController.getInstance().getDiplomacyAsset(countries.get(i).getId()).getPeaceTreatyTerm() > 0) {
                        countries.remove(i);
                    }
                }

                // Two countries are needed. The first pick is removed from the list before the
                // second roll, so the two ids always differ.
                if (countries.size() < 2) {
                    return;
                }

                int index = RandomHelper.randomBetween(0, countries.size() - 1);
                int id1 = countries.get(index).getId();

                countries.remove(index);

                index = RandomHelper.randomBetween(0, countries.size() - 1);
                int id2 = countries.get(index).getId();
                
                // Both countries are fetched again by id through the engine's countries
                // controller. If either lookup fails, no message is sent.
                Country country1 = GameEngineController.getInstance().getCountriesController().getCountryById(id1);
                Country country2 = GameEngineController.getInstance().getCountriesController().getCountryById(id2);

                if (country1 == null || country2 == null) {
                    return;
                }

                // The gem price is worked out with the second country as the enemy measured
                // against the player.
                GameEngineController.getInstance().getMessagesController().addMessage(
                        new BuyWarMessage(
                                country1,
                                country2,
                                new BigDecimal(
                                        calculateGemsMessage(country2, PlayerCountry.getInstance())
                                )
                        )
                );
            }
        }
    }

    /**
     * Gem price for a war query: a travel part plus a military part, each clamped to the range 10
     * to 25, so the result lies between 20 and 50. For example, 300 travelling days gives 20, and
     * an enemy with three times the player's potential gives 15, so the price is 35. The player's
     * potential must be non-zero, because BigDecimal.divide throws ArithmeticException on a zero
     * divisor.
     */
    public int calculateGemsMessage(Country enemy, PlayerCountry player) {
        int days = enemy.getTravellingDays() / 15;

        if (days < 10) {
            days = 10;
        } else if (days > 25) {
            days = 25;
        }

        // The ratio is rounded to a whole number (HALF_UP) before it is multiplied by 5. Any ratio
        // below 2.5 therefore ends at 10 after clamping, and any ratio of 4.5 or more ends at 25.
        int military = new BigDecimal(enemy.getMilitaryTotalPotential()).divide(new BigDecimal(player.getMilitaryTotalPotential()),
                0, RoundingMode.HALF_UP).intValue() * 5;

        if (military < 10) {
            military = 10;
        } else if (military > 25) {
            military = 25;
        }

        return days + military;
    }

    /**
     * Starts a war between other countries. It is capped at 3 a year, with a roll of 1 from 1 to
     * 75 and a 20-day cooldown that is set only when the invasion controller reports that a war
     * started.
     */
    private void eventForeignWar() {
        if (GameEngineController.getInstance().getMeetingsController().getNoWars()) {
            return;
        }

        if (events.getForeignWarsCooldown() <= 0 && events.getForeignWars() < 3) {
            if (RandomHelper.randomBetween(1, 75) == 1) {
                KievanLog.main("EventController -> triggered ForeignWar");
                boolean result = GameEngineController.getInstance().getInvasionController().makeRandomForeignWar();
                if (result) {
                    events.setForeignWarsCooldown(20);
                    events.setForeignWars(events.getForeignWars() + 1);
                }
            }
        }
    }

    /**
     * Attacks that apply only while the player has annexed no country, then at most once a year.
     * The roll range is 15000, or 16500 with the negotiator research, and any roll of 10 or less
     * hits. After a successful attack the record is persisted at once.
     */
    private void eventNoAnnexedAttack() {
        GameEngineController gameEngineController = GameEngineController.getInstance();
        if (gameEngineController.getMeetingsController().getNoWars()) {
            return;
        }

        int maxPerY;

        if (gameEngineController.getAnnexationController().getAnnexedByPlayerAmount() == 0) {
            maxPerY = 1;
        } else {
            maxPerY = 0;
        }

        if (maxPerY == 0) {
            return;
        }

        if (events.getNoAnnexedAttacksCooldown() <= 0 && events.getNoAnnexedAttacks() < maxPerY) {

            double val = 15000;

            if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_ONE_NEGOTIATOR)) {
                val = val * 1.1;
            }

            if (RandomHelper.randomBetween(1, (int) val) <= 10) {
                boolean result = gameEngineController.getInvasionController().makeRandomAttack(false);
                if (result) {
                    events.setNoAnnexedAttacksCooldown(30);
                    events.setNoAnnexedAttacks(events.getNoAnnexedAttacks() + 1);
                    new EventRepository().update(this.events);
                }
            }
        }
    }

    /**
     * The yearly cap grows with the number of countries the player has annexed: 2 to 5 gives 1, 6
     * to 10 gives 2, 11 to 20 gives 3, and more than 20 gives 4. 0 or 1 annexed countries gives 0,
     * and this method then does nothing (eventNoAnnexedAttack covers the 0 case). The roll range
     * is 275 / cap: 275, 137, 91 or 68.
     */
    private void eventAttack() {
        GameEngineController gameEngineController = GameEngineController.getInstance();

        if (gameEngineController.getMeetingsController().getNoWars()) {
            return;
        }
        int annexedByPlayerAmount = gameEngineController.getAnnexationController().getAnnexedByPlayerAmount();
        int maxPerY;

        if (annexedByPlayerAmount > 1 && annexedByPlayerAmount <= 5) {
            maxPerY = 1;
        } else if (annexedByPlayerAmount > 5 && annexedByPlayerAmount <= 10) {
            maxPerY = 2;
        } else if (annexedByPlayerAmount > 10 && annexedByPlayerAmount <= 20) {
            maxPerY = 3;
        } else if (annexedByPlayerAmount > 20) {
            maxPerY = 4;
        } else {
            maxPerY = 0;
        }

        if (maxPerY == 0) {
            return;
        }

        if (events.getAttacksCooldown() <= 0 && events.getAttacks() < maxPerY) {
            if (RandomHelper.randomBetween(1, (int) (275 / maxPerY)) == 1) {
                KievanLog.main("EventController -> triggered AttackOnPlayer");
                boolean result = gameEngineController.getInvasionController().makeRandomAttack(false);
                if (result) {
                    // A 30-day cooldown, and the record is persisted at once so the counter
                    // survives a restart.
                    events.setAttacksCooldown(30);
                    events.setAttacks(events.getAttacks() + 1);
                    new EventRepository().update(this.events);
                }
            }
        }
    }

    /**
     * An attack once a year, allowed when any country's relationship with the player is 1 or less.
     * The roll is 1 from 1 to 275, and makeRandomAttack is asked for the relation-based variant
     * with true.
     */
    private void eventRelationAttack() {
        GameEngineController gameEngineController = GameEngineController.getInstance();
        if (gameEngineController.getMeetingsController().getNoWars()) {
            return;
        }

        if (events.getMinRelationAttacks() < 1 && isMinRelation()) {
            if (RandomHelper.randomBetween(1, 275) == 1) {
                boolean result = gameEngineController.getInvasionController().makeRandomAttack(true);
                if (result) {
                    events.setMinRelationAttacksCooldown(30);
                    events.setMinRelationAttacks(events.getMinRelationAttacks() + 1);
                    new EventRepository().update(this.events);
                }
            }
        }
    }

    /**
     * Possible only after setNuclearAttackLastTime has stored a non-zero time, and only within 365
     * whole days of it. TimeUnit.convert truncates, so 365.9 days still counts as 365. Each day in
     * the window has a roll from 0 to 10000 that hits below 10.
     */
    private void eventNuclearAttack() {
        if (events.getNuclearAttackLast() == 0) {
            return;
        }

        GameEngineController gameEngineController = GameEngineController.getInstance();

         /* Time */
        long currentDate = (new Timestamp(CalendarController.getInstance().getCurrentDateTime().getTime())).getTime();
        long timeDiff = currentDate - events.getNuclearAttackLast();
        // The difference is in milliseconds between the calendar's current date-time and the
        // stored time.
        long duration = TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);

        if (duration > 365) {
            return;
        }

        if (gameEngineController.getMeetingsController().getNoWars()) {
            return;
        }

        double val = 10000;

        if (RandomHelper.randomBetween(0, (int) val) < 10) {
            KievanLog.main("EventController -> triggered eventNuclearAttack");
            gameEngineController.getNuclearProgramController().makeRandomNuclearAttack();
        }
    }

    /**
     * Runs the help offers whenever the flag is 0. dayChangedEvent clears the flag on day 1 of
     * every month before it calls this method, so offers are made on that day each month, and also
     * on the first day of a new game.
     */
    private void eventDiplomacyHelpOffers() {
        if (events.getHelpOffers() == 0) {
            DiplomacyController.getInstance().makeHelpOffers();
            events.setHelpOffers(1);
        }
    }

    /**
     * Capped at 5 a year, with a roll of 1 from 1 to 175 and a 13-day cooldown after a successful
     * offer.
     */
    private void eventDiplomacyOffer() {
        if (events.getEventOffersCooldown() <= 0 && events.getEventOffers() < 5) {
            if (RandomHelper.randomBetween(1, 175) == 1) {
                KievanLog.main("EventController -> triggered DiplomacyOffer");
                boolean result = DiplomacyController.getInstance().makeEventOffer();
                if (result) {
                    events.setEventOffersCooldown(13);
                    events.setEventOffers(events.getEventOffers() + 1);
                }
            }
        }
    }

    /**
     * Capped at 2 a year, with a roll of 1 from 1 to 150 and a 32-day cooldown after a successful
     * offer.
     */
    private void eventPeaceTreatyOffer() {
        if (events.getPeaceTreatyOffersCooldown() <= 0 && events.getPeaceTreatyOffers() < 2) {
            if (RandomHelper.randomBetween(1, 150) == 1) {
                KievanLog.main("EventController -> triggered PeaceTreaty offer");
                boolean result = DiplomacyController.getInstance().makePeaceTreatyOffer();
                if (result) {
                    events.setPeaceTreatyOffersCooldown(32);
                    events.setPeaceTreatyOffers(events.getPeaceTreatyOffers() + 1);
                }
            }
        }
    }

    private void eventNewspaperUpdate() {
        GameEngineController.getInstance().getNewspaperController().makeNewNewspaperEdition();
    }

    /**
     * A bandit group is created when its cooldown has counted down to exactly 0. Setting a
     * cooldown to -1 stops further creation, because dayChangedEvent counts down only positive
     * values and this method fires only on 0. Far pirates are rescheduled with the bandits
     * controller's cooldown while fewer than 2 groups exist. Each setter persists at once.
     */
    private void eventBandits() {
        if (events.getPiratesNearPlayerCoolDown() == 0) {
            BanditsController.getInstance().createBandits(BanditType.PIRATES_NEAR);
            setPiratesNearPlayerCoolDown(-1);
        }

        if (events.getPiratesFarFromPlayerCoolDown() == 0) {
            BanditsController.getInstance().createBandits(BanditType.PIRATES_FAR);
            if (BanditsController.getInstance().getBanditsAmountByType(BanditType.PIRATES_FAR) < 2) {
                setPiratesFarFromPlayerCoolDown(
                        BanditsController.getInstance().getCoolDown(BanditType.PIRATES_FAR)
                );
            } else {
                setPiratesFarFromPlayerCoolDown(-1);
            }
        }

        if (events.getRobbersCoolDown() == 0) {
            BanditsController.getInstance().createBandits(BanditType.ROBBERS);
            setRobbersCoolDown(-1);
        }
    }

    @Override
    public synchronized void dayChangedEvent(Date currentDate) {
        if (currentDate == null) {
            return;
        }

        /* Meeting offers cooldown */
        if (events.getMeetingOffersCooldown() > 0) {
            events.setMeetingOffersCooldown(events.getMeetingOffersCooldown() - 1);
        }

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setMeetingOffers(0);
        }

        /* Meeting offers event */
        eventMeeting();

        /* Epidemies offers cooldown */
        if (events.getEpidemiesCampFeverCooldown() > 0) {
            events.setEpidemiesCampFeverCooldown(events.getEpidemiesCampFeverCooldown() - 1);
        }

        if (events.getEpidemiesMalariaCooldown() > 0) {
            events.setEpidemiesMalariaCooldown(events.getEpidemiesMalariaCooldown() - 1);
        }

        if (events.getEpidemiesPlagueCooldown() > 0) {
            events.setEpidemiesPlagueCooldown(events.getEpidemiesPlagueCooldown() - 1);
        }

        if (events.getEpidemiesTuberculosisCooldown() > 0) {
            events.setEpidemiesTuberculosisCooldown(events.getEpidemiesTuberculosisCooldown() - 1);
        }

        if (events.getEpidemiesUnknownCooldown() > 0) {
            events.setEpidemiesUnknownCooldown(events.getEpidemiesUnknownCooldown() - 1);
        }

        // The yearly reset also clears the disaster counter, so eventDisaster's check for fewer
        // than 1 disaster passes again in the new year.
        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setEpidemiesUnknown(0);
            events.setEpidemiesTuberculosis(0);
            events.setEpidemiesPlague(0);
            events.setEpidemiesMalaria(0);
            events.setEpidemiesCampFever(0);
            events.setDisaster(0);
        }

        /* Epidemies event */
        eventEpidemy();

        /* Ruler day offers cooldown */
        if (events.getRulerDaysCooldown() > 0) {
            events.setRulerDaysCooldown(events.getRulerDaysCooldown() - 1);
        }

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setRulerDays(0);
        }

        /* Ruler day event */
        eventRulersDay();

        // Riots have no cooldown or counter to maintain here; the rating and shop checks inside
        // the method are the only limits.
        eventRiots();

        if (events.getSeparatismCoolDown() > 0) {
            events.setSeparatismCoolDown(events.getSeparatismCoolDown() - 1);
        }
        eventSeparatism();

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            // Runs after eventSeparatism, so that day's separatism roll sees the annexation data
            // from before this yearly reset.
            AnnexationController.getInstance().resetDataForYear();
            CountriesController.getInstance().resetDataPerYear();
        }

        /* Trade offers cooldown */
        if (events.getTradeOffersCooldown() > 0) {
            events.setTradeOffersCooldown(events.getTradeOffersCooldown() - 1);
        }

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setTradeOffers(0);
        }

        /* Trade offers event */
        eventTradeOffer();

        /* Trade agreement offers cooldown */
        if (events.getTradeAgreementOffersCooldown() > 0) {
            events.setTradeAgreementOffersCooldown(events.getTradeAgreementOffersCooldown() - 1);
        }

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setTradeAgreementOffers(0);
        }

        /* Trade agreement offers event */
        eventTradeAgreementOffer();

        /* Foreign wars query cooldown */
        if (events.getForeignQueriesCooldown() > 0) {
            events.setForeignQueriesCooldown(events.getForeignQueriesCooldown() - 1);
        }

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setForeignQueries(0);
        }

        /* Foreign wars query event */
        eventForeignQuery();

        /* Foreign wars cooldown */
        if (events.getForeignWarsCooldown() > 0) {
            events.setForeignWarsCooldown(events.getForeignWarsCooldown() - 1);
        }

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setForeignWars(0);
        }

        /* Foreign wars event */
        eventForeignWar();

        /* Attacks offers cooldown */
        if (events.getAttacksCooldown() > 0) {
            events.setAttacksCooldown(events.getAttacksCooldown() - 1);
        }

        if (events.getMinRelationAttacksCooldown() > 0) {
            events.setMinRelationAttacksCooldown(events.getMinRelationAttacksCooldown() - 1);
        }

        if (events.getNoAnnexedAttacksCooldown() > 0) {
            events.setNoAnnexedAttacksCooldown(events.getNoAnnexedAttacksCooldown() - 1);
        }

        // Unlike the other kinds, the yearly reset for attacks also zeroes the relation-attack and
        // no-annexed-attack cooldowns. The general attack cooldown carries over.
        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setAttacks(0);

            events.setMinRelationAttacks(0);
            events.setMinRelationAttacksCooldown(0);

            events.setNoAnnexedAttacks(0);
            events.setNoAnnexedAttacksCooldown(0);
        }

        GameEngineController gameEngineController = GameEngineController.getInstance();

        // All three attack events are skipped when the shop has disabled attacks or the unsorted
        // country list is empty.
        if (!gameEngineController.getInAppShopController().getAttacksDisabled()) {
            int countryNonSort = gameEngineController.getCountriesController().getCountryNonSort().size();
            if (countryNonSort != 0) {
                /* Attacks on player event */
                eventAttack();
                /* Attacks on player event */
                eventRelationAttack();
                /* Attacks on player event */
                eventNoAnnexedAttack();
            }
        }

        /* Nuclear attack event */
        eventNuclearAttack();

        // Cleared on day 1 of every month, not only month 0, which makes help offers monthly.
        if (CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setHelpOffers(0);
        }

        /* Diplomacy help event */
        eventDiplomacyHelpOffers();

        /* Diplomacy offers cooldown */
        if (events.getEventOffersCooldown() > 0) {
            events.setEventOffersCooldown(events.getEventOffersCooldown() - 1);
        }

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setEventOffers(0);
        }

        /* Diplomacy offers event */
        eventDiplomacyOffer();

        /* Peace offers cooldown */
        if (events.getPeaceTreatyOffersCooldown() > 0) {
            events.setPeaceTreatyOffersCooldown(events.getPeaceTreatyOffersCooldown() - 1);
        }

        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1) {
            events.setPeaceTreatyOffers(0);
        }

        /* Peace offers event */
        eventPeaceTreatyOffer();

        // In years divisible by 5, on month 0, day 1, every per-type disaster count and cooldown
        // goes back to 0, which opens the "per hundred years" limits again. The global disaster
        // cooldown is not cleared here and keeps counting down below.
        if (CalendarController.getInstance().getGameTime().getMonth() == 0 &&
                CalendarController.getInstance().getGameTime().getDay() == 1 &&
                CalendarController.getInstance().getGameTime().getYear() % 5 == 0) {
            events.setDisasterFloodsCooldown(0);
            events.setDisasterFloods(0);
            events.setDisasterVolcanicEruptionCooldown(0);
            events.setDisasterVolcanicEruption(0);
            events.setDisasterTsunami(0);
            events.setDisasterTsunamiCooldown(0);
            events.setDisasterForestFiresCooldown(0);
            events.setDisasterForestFires(0);
            events.setDisasterRadioactiveInfectionCooldown(0);
            events.setDisasterRadioactiveInfection(0);
            events.setDisasterDroughtCooldown(0);
            events.setDisasterDrought(0);
            events.setDisasterEarthquakeCooldown(0);
            events.setDisasterEarthquake(0);
        }

        // The disaster cooldowns are counted down after the five-year reset and before
        // eventDisaster, so a cooldown of 1 reaches 0 and allows a roll the same day.
        if (events.getDisasterCoolown() > 0) {
            events.setDisasterCooldown(events.getDisasterCoolown() - 1);
        }
        if (events.getDisasterFloodsCooldown() > 0) {
            events.setDisasterFloodsCooldown(events.getDisasterFloodsCooldown() - 1);
        }
        if (events.getDisasterDroughtCooldown() > 0) {
            events.setDisasterDroughtCooldown(events.getDisasterDroughtCooldown() - 1);
        }
        if (events.getEarthquakeCooldown() > 0) {
            events.setDisasterEarthquakeCooldown(events.getEarthquakeCooldown() - 1);
        }
        if (events.getDisasterTsunamiCooldown() > 0) {
            events.setDisasterTsunamiCooldown(events.getDisasterTsunamiCooldown() - 1);
        }
        if (events.getDisasterVolcanicEruptionCooldown() > 0) {
            events.setDisasterVolcanicEruptionCooldown(events.getDisasterVolcanicEruptionCooldown() - 1);
        }
        if (events.getDisasterRadioactiveInfectionCooldown() > 0) {
            events.setDisasterRadioactiveInfectionCooldown(events.getDisasterRadioactiveInfectionCooldown() - 1);
        }
        if (events.getDisasterForestFiresCooldown() > 0) {
            events.setDisasterForestFiresCooldown(events.getDisasterForestFiresCooldown() - 1);
        }

        eventDisaster();

        // Counts up to 7 and publishes when the count reaches 7, then restarts at 0. Starting from
        // 0, the seventh day raises the count to 7, so a new edition appears every seventh day.
        if (events.getNewspaperUpdateCooldown() < 7) {
            events.setNewspaperUpdateCooldown(events.getNewspaperUpdateCooldown() + 1);
        }
        if (events.getNewspaperUpdateCooldown() >= 7) {
            eventNewspaperUpdate();
            events.setNewspaperUpdateCooldown(0);
        }

        // Counted down through Events' own methods and only while positive, so a cooldown of -1
        // set by eventBandits stays put.
        if (events.getPiratesNearPlayerCoolDown() > 0) {
            events.decreasePiratesNearCoolDown();
        }

        if (events.getPiratesFarFromPlayerCoolDown() > 0) {
            events.decreasePiratesFarCoolDown();
        }

        if (events.getRobbersCoolDown() > 0) {
            events.decreaseRobbersNearCoolDown();
        }

        eventBandits();
    }

    public String getUpdateString() {
        return events.getUpdateString();
    }


    /**
     * Each bandit cooldown setter writes the record to the repository at once.
     */
    public void setPiratesNearPlayerCoolDown(int coolDown) {
        events.setPiratesNearPlayerCoolDown(coolDown);
        new EventRepository().update(events);
    }

    public void setPiratesFarFromPlayerCoolDown(int coolDown) {
        events.setPiratesFarFromPlayerCoolDown(coolDown);
        new EventRepository().update(events);
    }

    public void setRobbersCoolDown(int coolDown) {
        events.setRobbersCoolDown(coolDown);
        new EventRepository().update(events);
    }

    /**
     * True as soon as one country in the unsorted list has a relationship of 1 or less; an empty
     * list gives false.
     */
    private boolean isMinRelation() {
        List<Country> countries = CountriesController.getInstance().getCountryNonSort();

        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getRelationship() <= 1) {
                return true;
            }
        }

        return false;
    }
}
