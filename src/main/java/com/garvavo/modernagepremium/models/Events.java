/*
 * Keeps the random-event bookkeeping as plain int counters and cooldowns plus one long timestamp.
 * All of them are read and written through getters and setters with no range checks. The three
 * decrease methods lower the pirate and robber cooldowns by one per call. getUpdateString turns
 * the whole state into a single UPDATE statement on EVENT, so every field should hold its intended
 * value before it is called, since a field never set is written as 0.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * The single row of EVENT: for each kind of random event a counter (how many happened in the
 * current period) and a cooldown in days, plus the time of the last nuclear attack on the player
 * (milliseconds, 0 when none) and the bandit cooldowns.
 */
public class Events implements Savable {

    /**
     * Most fields come in pairs of a counter and its cooldown. Each pair is written to the column
     * of the same name in upper snake case and to that name with a _COOLDOWN suffix. All fields
     * are 0 until set.
     */
    private int tradeOffers;
    private int tradeOffersCooldown;
    private int foreignWars;
    private int foreignWarsCooldown;
    /**
     * attacks, minRelationAttacks and noAnnexedAttacks are separate counters, each with its own
     * cooldown and columns; nothing here changes one when another changes.
     */
    private int attacks;
    private int attacksCooldown;
    /**
     * This pair is written to RELATION_ATTACKS and RELATION_ATTACKS_COOLDOWN, names without the
     * MIN prefix, so searching the SQL for the field name will not find them.
     */
    private int minRelationAttacks;
    private int minRelationAttacksCooldown;
    private int noAnnexedAttacks;
    private int noAnnexedAttacksCooldown;
    private int helpOffers;
    private int helpOffersCooldown;
    private int eventOffers;
    private int eventOffersCooldown;
    private int meetingOffers;
    private int meetingOffersCooldown;
    private int peaceTreatyOffers;
    private int peaceTreatyOffersCooldown;
    /**
     * Each of the five epidemic kinds keeps its own counter and cooldown; nothing in this class
     * sums them or links them.
     */
    private int epidemiesUnknown;
    private int epidemiesUnknownCooldown;
    private int epidemiesCampFever;
    private int epidemiesCampFeverCooldown;
    private int epidemiesPlague;
    private int epidemiesPlagueCooldown;
    private int epidemiesTuberculosis;
    private int epidemiesTuberculosisCooldown;
    private int epidemiesMalaria;
    private int epidemiesMalariaCooldown;
    private int rulerDays;
    private int rulerDaysCooldown;
    private int foreignQueries;
    private int foreignQueriesCooldown;
    private int tradeAgreementOffers;
    private int tradeAgreementOffersCooldown;
    /**
     * This is a cooldown with no matching counter, and only its setter changes it.
     */
    private int newspaperUpdateCooldown;
    /**
     * This is a long because it holds milliseconds. An int tops out at 2147483647 ms, about 24.8
     * days, so most millisecond timestamps would not fit.
     */
    private long nuclearAttackLast;
    /**
     * The three bandit values are cooldowns only, without counters. Besides their setters, they
     * move down through the decrease methods below. They go to PIRATES_NEAR_COOLDOWN,
     * PIRATES_FAR_COOLDOWN and ROBBERS_COOLDOWN.
     */
    private int piratesNearPlayerCoolDown;
    private int piratesFarFromPlayerCoolDown;
    private int robbersCoolDown;
    /**
     * A general disaster counter and cooldown, kept apart from the per-kind pairs that follow and
     * written to DISASTER and DISASTER_COOLDOWN.
     */
    private int disaster;
    private int disasterCooldown;
    /**
     * The six per-kind disaster pairs are independent of the general pair above and of each other,
     * each with its own DISASTER_ columns.
     */
    private int disasterFloods;
    private int disasterFloodsCooldown;
    private int disasterDrought;
    private int disasterDroughtCooldown;
    private int disasterTsunami;
    private int disasterTsunamiCooldown;
    private int disasterVolcanicEruption;
    private int disasterVolcanicEruptionCooldown;
    private int disasterRadioactiveInfection;
    private int disasterRadioactiveInfectionCooldown;
    private int disasterForestFires;
    private int disasterForestFiresCooldown;
    private int disasterEarthquake;
    private int disasterEarthquakeCooldown;
    /**
     * A cooldown only, with no counter, and the last value in the update statement.
     */
    private int separatismCoolDown;

    public int getTradeOffers() {
        return tradeOffers;
    }

    /**
     * Setters store the value as given: negative or large values are accepted and written out
     * unchanged by getUpdateString.
     */
    public void setTradeOffers(int tradeOffers) {
        this.tradeOffers = tradeOffers;
    }

    public int getTradeOffersCooldown() {
        return tradeOffersCooldown;
    }

    public void setTradeOffersCooldown(int tradeOffersCooldown) {
        this.tradeOffersCooldown = tradeOffersCooldown;
    }

    public int getForeignWars() {
        return foreignWars;
    }

    public void setForeignWars(int foreignWars) {
        this.foreignWars = foreignWars;
    }

    public int getForeignWarsCooldown() {
        return foreignWarsCooldown;
    }

    public void setForeignWarsCooldown(int foreignWarsCooldown) {
        this.foreignWarsCooldown = foreignWarsCooldown;
    }

    public int getAttacks() {
        return attacks;
    }

    public void setAttacks(int attacks) {
        this.attacks = attacks;
    }

    public int getAttacksCooldown() {
        return attacksCooldown;
    }

    public void setAttacksCooldown(int attacksCooldown) {
        this.attacksCooldown = attacksCooldown;
    }

    public int getMinRelationAttacks() {
        return minRelationAttacks;
    }

    public void setMinRelationAttacks(int minRelationAttacks) {
        this.minRelationAttacks = minRelationAttacks;
    }

    public int getMinRelationAttacksCooldown() {
        return minRelationAttacksCooldown;
    }

    public void setMinRelationAttacksCooldown(int minRelationAttacksCooldown) {
        this.minRelationAttacksCooldown = minRelationAttacksCooldown;
    }

    public int getNoAnnexedAttacks() {
        return noAnnexedAttacks;
    }

    public void setNoAnnexedAttacks(int noAnnexedAttacks) {
        this.noAnnexedAttacks = noAnnexedAttacks;
    }

    public int getNoAnnexedAttacksCooldown() {
        return noAnnexedAttacksCooldown;
    }

    public void setNoAnnexedAttacksCooldown(int noAnnexedAttacksCooldown) {
        this.noAnnexedAttacksCooldown = noAnnexedAttacksCooldown;
    }

    public int getHelpOffers() {
        return helpOffers;
    }

    public void setHelpOffers(int helpOffers) {
        this.helpOffers = helpOffers;
    }

    public int getHelpOffersCooldown() {
        return helpOffersCooldown;
    }

    public void setHelpOffersCooldown(int helpOffersCooldown) {
        this.helpOffersCooldown = helpOffersCooldown;
    }

    public int getEventOffers() {
        return eventOffers;
    }

    public void setEventOffers(int eventOffers) {
        this.eventOffers = eventOffers;
    }

    public int getEventOffersCooldown() {
        return eventOffersCooldown;
    }

    public void setEventOffersCooldown(int eventOffersCooldown) {
        this.eventOffersCooldown = eventOffersCooldown;
    }

    public int getMeetingOffers() {
        return meetingOffers;
    }

    public void setMeetingOffers(int meetingOffers) {
        this.meetingOffers = meetingOffers;
    }

    public int getMeetingOffersCooldown() {
        return meetingOffersCooldown;
    }

    public void setMeetingOffersCooldown(int meetingOffersCooldown) {
        this.meetingOffersCooldown = meetingOffersCooldown;
    }

    public int getPeaceTreatyOffers() {
        return peaceTreatyOffers;
    }

    public void setPeaceTreatyOffers(int peaceTreatyOffers) {
        this.peaceTreatyOffers = peaceTreatyOffers;
    }

    public int getPeaceTreatyOffersCooldown() {
        return peaceTreatyOffersCooldown;
    }

    public void setPeaceTreatyOffersCooldown(int peaceTreatyOffersCooldown) {
        this.peaceTreatyOffersCooldown = peaceTreatyOffersCooldown;
    }

    public int getEpidemiesUnknown() {
        return epidemiesUnknown;
    }

    public void setEpidemiesUnknown(int epidemiesUnknown) {
        this.epidemiesUnknown = epidemiesUnknown;
    }

    public int getEpidemiesUnknownCooldown() {
        return epidemiesUnknownCooldown;
    }

    public void setEpidemiesUnknownCooldown(int epidemiesUnknownCooldown) {
        this.epidemiesUnknownCooldown = epidemiesUnknownCooldown;
    }

    public int getEpidemiesCampFever() {
        return epidemiesCampFever;
    }

    public void setEpidemiesCampFever(int epidemiesCampFever) {
        this.epidemiesCampFever = epidemiesCampFever;
    }

    public int getEpidemiesCampFeverCooldown() {
        return epidemiesCampFeverCooldown;
    }

    public void setEpidemiesCampFeverCooldown(int epidemiesCampFeverCooldown) {
        this.epidemiesCampFeverCooldown = epidemiesCampFeverCooldown;
    }

    public int getEpidemiesPlague() {
        return epidemiesPlague;
    }

    public void setEpidemiesPlague(int epidemiesPlague) {
        this.epidemiesPlague = epidemiesPlague;
    }

    public int getEpidemiesPlagueCooldown() {
        return epidemiesPlagueCooldown;
    }

    public void setEpidemiesPlagueCooldown(int epidemiesPlagueCooldown) {
        this.epidemiesPlagueCooldown = epidemiesPlagueCooldown;
    }

    public int getEpidemiesTuberculosis() {
        return epidemiesTuberculosis;
    }

    public void setEpidemiesTuberculosis(int epidemiesTuberculosis) {
        this.epidemiesTuberculosis = epidemiesTuberculosis;
    }

    public int getEpidemiesTuberculosisCooldown() {
        return epidemiesTuberculosisCooldown;
    }

    public void setEpidemiesTuberculosisCooldown(int epidemiesTuberculosisCooldown) {
        this.epidemiesTuberculosisCooldown = epidemiesTuberculosisCooldown;
    }

    public int getEpidemiesMalaria() {
        return epidemiesMalaria;
    }

    public void setEpidemiesMalaria(int epidemiesMalaria) {
        this.epidemiesMalaria = epidemiesMalaria;
    }

    public int getEpidemiesMalariaCooldown() {
        return epidemiesMalariaCooldown;
    }

    public void setEpidemiesMalariaCooldown(int epidemiesMalariaCooldown) {
        this.epidemiesMalariaCooldown = epidemiesMalariaCooldown;
    }

    public int getRulerDays() {
        return rulerDays;
    }

    public void setRulerDays(int rulerDays) {
        this.rulerDays = rulerDays;
    }

    public int getRulerDaysCooldown() {
        return rulerDaysCooldown;
    }

    public void setRulerDaysCooldown(int rulerDaysCooldown) {
        this.rulerDaysCooldown = rulerDaysCooldown;
    }

    public int getForeignQueries() {
        return foreignQueries;
    }

    public void setForeignQueries(int foreignQueries) {
        this.foreignQueries = foreignQueries;
    }

    public int getForeignQueriesCooldown() {
        return foreignQueriesCooldown;
    }

    public void setForeignQueriesCooldown(int foreignQueriesCooldown) {
        this.foreignQueriesCooldown = foreignQueriesCooldown;
    }

    public int getTradeAgreementOffers() {
        return tradeAgreementOffers;
    }

    public void setTradeAgreementOffers(int tradeAgreementOffers) {
        this.tradeAgreementOffers = tradeAgreementOffers;
    }

    public int getTradeAgreementOffersCooldown() {
        return tradeAgreementOffersCooldown;
    }

    public void setTradeAgreementOffersCooldown(int tradeAgreementOffersCooldown) {
        this.tradeAgreementOffersCooldown = tradeAgreementOffersCooldown;
    }

    public int getNewspaperUpdateCooldown() {
        return newspaperUpdateCooldown;
    }

    public void setNewspaperUpdateCooldown(int newspaperUpdateCooldown) {
        this.newspaperUpdateCooldown = newspaperUpdateCooldown;
    }

    /**
     * Callers that measure time since the last attack must check for 0 first. Subtracting 0 from a
     * current time in milliseconds would report the whole current time as the gap.
     */
    public long getNuclearAttackLast() {
        return nuclearAttackLast;
    }

    public void setNuclearAttackLast(long nuclearAttackLast) {
        this.nuclearAttackLast = nuclearAttackLast;
    }

    public int getPiratesNearPlayerCoolDown() {
        return piratesNearPlayerCoolDown;
    }

    public void setPiratesNearPlayerCoolDown(int piratesNearPlayerCoolDown) {
        this.piratesNearPlayerCoolDown = piratesNearPlayerCoolDown;
    }

    public int getPiratesFarFromPlayerCoolDown() {
        return piratesFarFromPlayerCoolDown;
    }

    public void setPiratesFarFromPlayerCoolDown(int piratesFarFromPlayerCoolDown) {
        this.piratesFarFromPlayerCoolDown = piratesFarFromPlayerCoolDown;
    }

    public int getRobbersCoolDown() {
        return robbersCoolDown;
    }

    public void setRobbersCoolDown(int robbersCoolDown) {
        this.robbersCoolDown = robbersCoolDown;
    }

    public int getDisaster() {
        return disaster;
    }

    public void setDisaster(int disaster) {
        this.disaster = disaster;
    }

    /**
     * Returns disasterCooldown, the value set by setDisasterCooldown and written to
     * DISASTER_COOLDOWN.
     */
    public int getDisasterCoolown() {
        return disasterCooldown;
    }

    public void setDisasterCooldown(int disasterCooldown) {
        this.disasterCooldown = disasterCooldown;
    }

    public int getDisasterFloods() {
        return disasterFloods;
    }

    public void setDisasterFloods(int disasterFloods) {
        this.disasterFloods = disasterFloods;
    }

    public int getDisasterFloodsCooldown() {
        return disasterFloodsCooldown;
    }

    public void setDisasterFloodsCooldown(int disasterFloodsCooldown) {
        this.disasterFloodsCooldown = disasterFloodsCooldown;
    }

    public int getDisasterDrought() {
        return disasterDrought;
    }

    public void setDisasterDrought(int disasterDrought) {
        this.disasterDrought = disasterDrought;
    }

    public int getDisasterDroughtCooldown() {
        return disasterDroughtCooldown;
    }

    public void setDisasterDroughtCooldown(int disasterDroughtCooldown) {
        this.disasterDroughtCooldown = disasterDroughtCooldown;
    }

    public int getDisasterTsunami() {
        return disasterTsunami;
    }

    public void setDisasterTsunami(int disasterTsunami) {
        this.disasterTsunami = disasterTsunami;
    }

    public int getDisasterTsunamiCooldown() {
        return disasterTsunamiCooldown;
    }

    public void setDisasterTsunamiCooldown(int disasterTsunamiCooldown) {
        this.disasterTsunamiCooldown = disasterTsunamiCooldown;
    }

    public int getDisasterVolcanicEruption() {
        return disasterVolcanicEruption;
    }

    public void setDisasterVolcanicEruption(int disasterVolcanicEruption) {
        this.disasterVolcanicEruption = disasterVolcanicEruption;
    }

    public int getDisasterVolcanicEruptionCooldown() {
        return disasterVolcanicEruptionCooldown;
    }

    public void setDisasterVolcanicEruptionCooldown(int disasterVolcanicEruptionCooldown) {
        this.disasterVolcanicEruptionCooldown = disasterVolcanicEruptionCooldown;
    }

    public int getDisasterRadioactiveInfection() {
        return disasterRadioactiveInfection;
    }

    public void setDisasterRadioactiveInfection(int disasterRadioactiveInfection) {
        this.disasterRadioactiveInfection = disasterRadioactiveInfection;
    }

    public int getDisasterRadioactiveInfectionCooldown() {
        return disasterRadioactiveInfectionCooldown;
    }

    public void setDisasterRadioactiveInfectionCooldown(int disasterRadioactiveInfectionCooldown) {
        this.disasterRadioactiveInfectionCooldown = disasterRadioactiveInfectionCooldown;
    }

    public int getDisasterForestFires() {
        return disasterForestFires;
    }

    public void setDisasterForestFires(int disasterForestFires) {
        this.disasterForestFires = disasterForestFires;
    }

    public int getDisasterForestFiresCooldown() {
        return disasterForestFiresCooldown;
    }

    public void setDisasterForestFiresCooldown(int disasterForestFiresCooldown) {
        this.disasterForestFiresCooldown = disasterForestFiresCooldown;
    }

    /**
     * Returns disasterEarthquake, the value set by setDisasterEarthquake and written to
     * DISASTER_EARTHQUAKE.
     */
    public int getEarthquake() {
        return disasterEarthquake;
    }

    public void setDisasterEarthquake(int disasterEarthquake) {
        this.disasterEarthquake = disasterEarthquake;
    }

    /**
     * Returns disasterEarthquakeCooldown, the value set by setDisasterEarthquakeCooldown.
     */
    public int getEarthquakeCooldown() {
        return disasterEarthquakeCooldown;
    }

    public void setDisasterEarthquakeCooldown(int disasterEarthquakeCooldown) {
        this.disasterEarthquakeCooldown = disasterEarthquakeCooldown;
    }

    public int getSeparatismCoolDown() {
        return separatismCoolDown;
    }

    public void setSeparatismCoolDown(int separatismCoolDown) {
        this.separatismCoolDown = separatismCoolDown;
    }

    /**
     * Lowers the near-pirates cooldown by one with no floor. Called at 0, it leaves -1, and
     * getUpdateString then writes -1.
     */
    public void decreasePiratesNearCoolDown() {
        piratesNearPlayerCoolDown--;
    }

    /**
     * Works like decreasePiratesNearCoolDown on the far-from-player cooldown; for example, 2
     * becomes 1, then 0, then -1 on further calls.
     */
    public void decreasePiratesFarCoolDown() {
        piratesFarFromPlayerCoolDown--;
    }

    /**
     * Decrements robbersCoolDown, the only robbers value; as with the pirate methods, there is no
     * lower bound.
     */
    public void decreaseRobbersNearCoolDown() {
        robbersCoolDown--;
    }

    /**
     * Builds one UPDATE with no WHERE clause, so in SQL it applies to every row of EVENT.
     * Placeholders and arguments pair up by position: a new column needs its %d and its argument
     * at the same place, or values land in the wrong columns. A missing argument makes
     * String.format throw MissingFormatArgumentException, while an extra one is ignored. For
     * example, tradeOffers 2 and tradeOffersCooldown 5 start the text as TRADE_OFFERS = 2,
     * TRADE_OFFERS_COOLDOWN = 5, and a nuclearAttackLast of 0 appears as '0'.
     */
    @Override
    public String getUpdateString() {
        // Every column of the single row; the nuclear time is stored as text like the insert does.
        return String.format(Locale.US, "UPDATE EVENT SET "
                + "TRADE_OFFERS = %d, TRADE_OFFERS_COOLDOWN = %d, FOREIGN_WARS = %d, "
                + "FOREIGN_WARS_COOLDOWN = %d, ATTACKS = %d, ATTACKS_COOLDOWN = %d, RELATION_ATTACKS = %d, "
                + "RELATION_ATTACKS_COOLDOWN = %d, NO_ANNEXED_ATTACKS = %d, NO_ANNEXED_ATTACKS_COOLDOWN = %d, "
                + "HELP_OFFERS = %d, HELP_OFFERS_COOLDOWN = %d, EVENT_OFFERS = %d, EVENT_OFFERS_COOLDOWN = %d, "
                + "MEETING_OFFERS = %d, MEETING_OFFERS_COOLDOWN = %d, PEACE_TREATY_OFFERS = %d, "
                + "PEACE_TREATY_OFFERS_COOLDOWN = %d, EPIDEMIES_UNKNOWN = %d, EPIDEMIES_UNKNOWN_COOLDOWN = %d, "
                + "EPIDEMIES_CAMP_FEVER = %d, EPIDEMIES_CAMP_FEVER_COOLDOWN = %d, EPIDEMIES_PLAGUE = %d, "
                + "EPIDEMIES_PLAGUE_COOLDOWN = %d, EPIDEMIES_TUBERCULOSIS = %d, "
                + "EPIDEMIES_TUBERCULOSIS_COOLDOWN = %d, EPIDEMIES_MALARIA = %d, "
                + "EPIDEMIES_MALARIA_COOLDOWN = %d, RULER_DAYS = %d, RULER_DAYS_COOLDOWN = %d, "
                + "FOREIGN_QUERIES = %d, FOREIGN_QUERIES_COOLDOWN = %d, TRADE_AGREEMENT_OFFERS = %d, "
                + "TRADE_AGREEMENT_OFFERS_COOLDOWN = %d, NEWSPAPER_UPDATE_COOLDOWN = %d, "
                + "NUCLEAR_ATTACK_LAST_TIME = '%d', PIRATES_NEAR_COOLDOWN = %d, PIRATES_FAR_COOLDOWN = %d, "
                + "ROBBERS_COOLDOWN = %d, DISASTER = %d, DISASTER_COOLDOWN = %d, DISASTER_FLOODS = %d, "
                + "DISASTER_FLOODS_COOLDOWN = %d, DISASTER_DROUGHT = %d, DISASTER_DROUGHT_COOLDOWN = %d, "
                + "DISASTER_TSUNAMI = %d, DISASTER_TSUNAMI_COOLDOWN = %d, DISASTER_VOLCANIC_ERUPTION = %d, "
                + "DISASTER_VOLCANIC_ERUPTION_COOLDOWN = %d, DISASTER_RADIOACTIVE_INFECTION = %d, "
                + "DISASTER_RADIOACTIVE_INFECTION_COOLDOWN = %d, DISASTER_FOREST_FIRES = %d, "
                + "DISASTER_FOREST_FIRES_COOLDOWN = %d, DISASTER_EARTHQUAKE = %d, "
                + "DISASTER_EARTHQUAKE_COOLDOWN = %d, SEPARATISM_COOLDOWN = %d"
                ,
                tradeOffers,
                tradeOffersCooldown,
                foreignWars,
                foreignWarsCooldown,
                attacks,
                attacksCooldown,
                minRelationAttacks,
                minRelationAttacksCooldown,
                noAnnexedAttacks,
                noAnnexedAttacksCooldown,
                helpOffers,
                helpOffersCooldown,
                eventOffers,
                eventOffersCooldown,
                meetingOffers,
                meetingOffersCooldown,
                peaceTreatyOffers,
                peaceTreatyOffersCooldown,
                epidemiesUnknown,
                epidemiesUnknownCooldown,
                epidemiesCampFever,
                epidemiesCampFeverCooldown,
                epidemiesPlague,
                epidemiesPlagueCooldown,
                epidemiesTuberculosis,
                epidemiesTuberculosisCooldown,
                epidemiesMalaria,
                epidemiesMalariaCooldown,
                rulerDays,
                rulerDaysCooldown,
                foreignQueries,
                foreignQueriesCooldown,
                tradeAgreementOffers,
                tradeAgreementOffersCooldown,
                newspaperUpdateCooldown,
                nuclearAttackLast,
                piratesNearPlayerCoolDown,
                piratesFarFromPlayerCoolDown,
                robbersCoolDown,
                disaster,
                disasterCooldown,
                disasterFloods,
                disasterFloodsCooldown,
                disasterDrought,
                disasterDroughtCooldown,
                disasterTsunami,
                disasterTsunamiCooldown,
                disasterVolcanicEruption,
                disasterVolcanicEruptionCooldown,
                disasterRadioactiveInfection,
                disasterRadioactiveInfectionCooldown,
                disasterForestFires,
                disasterForestFiresCooldown,
                disasterEarthquake,
                disasterEarthquakeCooldown,
                separatismCoolDown);
    }
}
