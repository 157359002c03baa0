/*
 * Checks AnnexationController against a running, paused game whose state lives in shared
 * singletons: PlayerCountry, the controllers and the messages list. Each test takes one of the
 * smallest countries by area, annexes it for the player with annexCountry and removes it from
 * CountriesController. It then measures what moves between the player, the annexed record and the
 * other countries: people, votes, area, gold, rating, tension, relations and buildings. Separatist
 * risings are fought through InvasionController with hand-built Invasion objects. Each test uses a
 * different size rank so no two pick the same country, and finally blocks put back rating, army,
 * taxes and annexations for the tests that follow.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnnexationControllerTest {

    @Test
    public void annexingAWonCountryMovesItsPeopleLandVotesAndGoldToThePlayerAndFreeingGivesThemBack() {
        MainActivity main = GameTestSupport.startPausedGame();
        AnnexationController annexation = AnnexationController.getInstance();
        CountriesController countries = CountriesController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        // Rank 0 is the smallest country by area.
        Country target = smallCountry(0);
        int id = target.getId();
        // Precondition: the target holds no annexed countries, so everything the player gains
        // comes from the target itself.
        assertTrue(annexation.getAnnexedByCountryId(id).isEmpty());
        Country bystander = smallCountry(3);
        // A bystander set to a known relationship of 50 lets the test see the one-point fall that
        // annexation causes elsewhere.
        bystander.setRelationship(50);
        // A round amount of gold makes the transfer easy to check exactly.
        target.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(1234));
        double rating = player.getMainResources().getRating();
        BigDecimal peasants = segment(PopulationSegmentType.PEASANTS);
        BigDecimal artisans = segment(PopulationSegmentType.ARTISANS);
        int votes = player.getVotes();
        BigInteger area = player.getArea();
        double gold = player.getResourcesByType(OtherResourceType.GOLD).doubleValue();
        try {
            annexation.annexCountry(target, -1, -1);
            // Relations fall on a background thread that walks the countries list by index: it
            // ends before the annexed country leaves that list.
            waitForRelation(bystander, 50);
            countries.deleteCountry(id);
            GameTestSupport.idle(100);

            // The rating loss is only checked to fall between 2 and 6 points, so no single exact
            // amount is pinned.
            double ratingLost = rating - player.getMainResources().getRating();
            assertTrue("rating lost " + ratingLost, ratingLost >= 2 && ratingLost <= 6);
            // A third of the country's people come over: 70 % peasants and 30 % artisans.
            double people = CountryConstants.populations[id] / 3.0;
            // The tolerance of 1 absorbs rounding in the segment counts. For example, a population
            // of 3000 brings 1000 people: 700 peasants and 300 artisans.
            assertEquals(peasants.doubleValue() + 0.7 * people, segment(PopulationSegmentType.PEASANTS).doubleValue(), 1);
            assertEquals(artisans.doubleValue() + 0.3 * people, segment(PopulationSegmentType.ARTISANS).doubleValue(), 1);
            // The country's votes and area, read from CountryConstants by id, are added whole.
            assertEquals(votes + CountryConstants.votes[id], player.getVotes());
            assertEquals(area.add(BigInteger.valueOf(CountryConstants.areas[id])), player.getArea());
            assertEquals(gold + 1234, player.getResourcesByType(OtherResourceType.GOLD).doubleValue(), 1e-6);
            // All of the target's gold moves over, leaving its balance at zero.
            assertEquals(0, target.getResourcesByType(OtherResourceType.GOLD).signum());
            AnnexedCountry annexed = annexation.getAnnexedCountryById(id);
            assertEquals(player.getId(), annexed.getAnnexedById());
            assertTrue(annexed.isPayingTribute());
            // The new record names the player as annexer, starts with tribute on and holds 30 days
            // to help.
            assertEquals(30, annexed.getDaysToHelp());
            boolean sameFaith = ReligionController.getInstance().getReligion().getCurrentReligion().equals(target.getReligion());
            // Starting tension is 5 when the country shares the player's current religion and 10
            // otherwise.
            assertEquals(sameFaith ? 5.0 : 10.0, annexed.getTensityLevel(), 0.0);
            // The bystander's relationship drops from 50 to 49.
            assertEquals(49.0, bystander.getRelationship(), 1e-9);
            // The annexation also shows a trophy event, as a fragment tagged with
            // EventType.TROPHY's name.
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag(EventType.TROPHY.name()));

            // Freed by the player, the country comes back grateful and takes its land and votes.
            annexation.freeCountry(id, false);
            assertNull(annexation.getAnnexedCountryById(id));
            Country freed = countries.getCountryById(id);
            // The freed country comes back through getCountryById at a relationship of 75.
            assertEquals(75.0, freed.getRelationship(), 0.0);
            assertEquals(votes, player.getVotes());
            assertEquals(area, player.getArea());
            // The peasants end below their earlier count plus the ones gained, so freeing takes
            // people back, though the test does not pin how many.
            assertTrue(segment(PopulationSegmentType.PEASANTS).compareTo(peasants.add(new BigDecimal(0.7 * people))) < 0);
        } finally {
            // PlayerCountry is shared, so the rating is restored even when an assertion fails.
            player.getMainResources().setRating(rating);
        }
    }

    @Test
    public void separatistsWhoOutgunThePlayerTakeTheirCountryBackAndWeakOnesAreCrushed() {
        GameTestSupport.startPausedGame();
        AnnexationController annexation = AnnexationController.getInstance();
        CountriesController countries = CountriesController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        // Rank 1 keeps this test off the countries the other tests use.
        Country target = smallCountry(1);
        int id = target.getId();
        double rating = player.getMainResources().getRating();
        annexation.annexCountry(target, -1, -1);
        countries.deleteCountry(id);
        // The unit amounts are kept as getAmount returns them and written back unchanged in the
        // finally block.
        Map<ArmyUnitType, String> army = new EnumMap<>(ArmyUnitType.class);
        for (ArmyUnit unit : player.getArmyUnits()) {
            army.put(unit.getType(), unit.getAmount());
        }
        // This is the live messages list. The size taken before each battle is the index of the
        // first message that battle adds.
        List<Message> messages = MessagesController.getInstance().getAllMessages();
        try {
            int read = messages.size();
            // A rising of one swordsman loses: a SEPARATISM message is still posted, and the
            // country stays annexed.
            InvasionController.getInstance().resolveOnPlayerBattle(rebels(id, "1"), true, rebelCountry(id));
            assertEquals(MessageType.SEPARATISM, messages.get(read).type);
            assertNotNull("the rising was put down", annexation.getAnnexedCountryById(id));

            read = messages.size();
            // A rising of 10^12 swordsmen wins: the annexation ends, and the country returns at a
            // relationship of 25.
            InvasionController.getInstance().resolveOnPlayerBattle(rebels(id, "1000000000000"), true, rebelCountry(id));
            assertEquals(MessageType.SEPARATISM, messages.get(read).type);
            assertNull(annexation.getAnnexedCountryById(id));
            // Won back by force, the country keeps only cool relations.
            assertEquals(25.0, countries.getCountryById(id).getRelationship(), 0.0);
        } finally {
            // The game goes on in the next test with the player's army and rating as they were.
            for (ArmyUnit unit : player.getArmyUnits()) {
                unit.setAmount(army.get(unit.getType()));
            }
            player.getMainResources().setRating(rating);
            // After a won rising the country is normally no longer annexed, so freeCountry runs
            // only when the record is still there.
            if (annexation.getAnnexedCountryById(id) != null) {
                annexation.freeCountry(id, false);
            }
        }
    }

    @Test
    public void tensionRisesDailyWhileTributeOrTaxesArePaidAndFallsWithHopeOrHelp() {
        GameTestSupport.startPausedGame();
        AnnexationController annexation = AnnexationController.getInstance();
        CountriesController countries = CountriesController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        Country target = smallCountry(2);
        int id = target.getId();
        double rating = player.getMainResources().getRating();
        annexation.annexCountry(target, -1, -1);
        countries.deleteCountry(id);
        AnnexedCountry annexed = annexation.getAnnexedCountryById(id);
        Map<TaxesType, Integer> taxes = new HashMap<>(player.getTaxes().getTaxesByType());
        try {
            // A tension of 20 makes each daily change exact to check.
            annexed.setTensityLevel(20);
            // One day with tribute on and taxes as they were raises tension by 0.02, from 20 to
            // 20.02.
            annexation.dayChangedEvent(new Date());
            assertEquals(20.02, annexed.getTensityLevel(), 1e-9);

            // Without tribute and with every tax at zero the country calms down.
            annexed.setPayingTribute(false);
            for (TaxesType type : TaxesType.values()) {
                player.getTaxes().setTaxByType(type, 0);
            }
            // With tribute off and every tax at zero, a day takes the 0.02 back, from 20.02 to
            // 20.0.
            annexation.dayChangedEvent(new Date());
            assertEquals(20.0, annexed.getTensityLevel(), 1e-9);

            int promises = annexed.getPromisesPerYear();
            // giveHope returns a calming amount between 2 and 4, subtracts it from tension and
            // counts one more promise this year.
            int hope = annexation.giveHope(id);
            assertTrue("hope " + hope, hope >= 2 && hope <= 4);
            assertEquals(20.0 - hope, annexed.getTensityLevel(), 1e-9);
            assertEquals(promises + 1, annexed.getPromisesPerYear());

            // Even a small shipment calms by one.
            annexation.applySendHelpEffect(id, FossilBuildingType.QUARRY.name(), BigDecimal.ONE);
            assertEquals(19.0 - hope, annexed.getTensityLevel(), 1e-9);
        } finally {
            // The tax map was copied before any tax was zeroed, so these are the original values.
            for (Map.Entry<TaxesType, Integer> tax : taxes.entrySet()) {
                player.getTaxes().setTaxByType(tax.getKey(), tax.getValue());
            }
            annexation.freeCountry(id, false);
            player.getMainResources().setRating(rating);
        }
    }

    @Test
    public void annexingACountryAlsoTakesTheBuildingsOfTheCountriesItHadAnnexed() {
        GameTestSupport.startPausedGame();
        AnnexationController annexation = AnnexationController.getInstance();
        CountriesController countries = CountriesController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        Country subject = smallCountry(4);
        Country overlord = smallCountry(5);
        double rating = player.getMainResources().getRating();
        // A bot wins a war and annexes its neighbour, as the invasions do.
        annexation.annex(subject.getId(), overlord.getId(), subject.getName());
        countries.deleteCountry(subject.getId());
        // The buildings the subject handed over are recorded on its AnnexedCountry, and the test
        // needs at least one.
        int subjectBuildings = recordedBuildings(annexation.getAnnexedCountryById(subject.getId()));
        assertTrue("the annexed neighbour gave up no buildings", subjectBuildings > 0);
        int buildings = playerBuildings();
        try {
            annexation.annexCountry(overlord, -1, -1);
            countries.deleteCountry(overlord.getId());
            int overlordBuildings = recordedBuildings(annexation.getAnnexedCountryById(overlord.getId()));
            // Annexing the overlord brings its own recorded buildings and its subject's as well.
            // With 10 player buildings, 4 from the overlord and 3 from the subject, the player
            // ends with 17.
            assertEquals(buildings + overlordBuildings + subjectBuildings, playerBuildings());
        } finally {
            // Both countries are freed so the player's land and people go back to how they were
            // for later tests.
            annexation.freeCountry(overlord.getId(), false);
            annexation.freeCountry(subject.getId(), false);
            player.getMainResources().setRating(rating);
        }
    }

    /** The rebels rise where the annexed country was, with that many swordsmen. */
    private static Invasion rebels(int countryId, String swordsmen) {
        Invasion invasion = new Invasion();
        // The rising is an attack by the annexed country's id on the player. Only the swordsmen
        // count is non-zero, so that count alone sets the rebels' strength.
        invasion.setIsAttack(1);
        invasion.setInvaderCountryId(countryId);
        invasion.setTargetCountryId(PlayerCountry.getInstance().getId());
        invasion.setSwordsmen(new BigInteger(swordsmen));
        invasion.setSpearmen(BigInteger.ZERO);
        invasion.setArchers(BigInteger.ZERO);
        invasion.setHorsemen(BigInteger.ZERO);
        invasion.setWarships(BigInteger.ZERO);
        invasion.setSiegeWeapon(BigInteger.ZERO);
        return invasion;
    }

    private static Country rebelCountry(int countryId) {
        // The country was deleted from the list, so it is reloaded by id and renamed to the name
        // kept on its annexed record.
        Country country = CountriesController.getInstance().loadCountry(countryId);
        country.setName(AnnexationController.getInstance().getAnnexedCountryById(countryId).getName());
        return country;
    }

    /** Small countries cost the player little land and few people when they are annexed and freed. */
    private static Country smallCountry(int rank) {
        // The list is copied so that sorting does not reorder the controller's own list.
        List<Country> countries = new ArrayList<>(CountriesController.getInstance().getCountryNonSort());
        // The sort is ascending by area read from CountryConstants by id, so rank 0 is the
        // smallest country.
        countries.sort(Comparator.comparingInt(c -> CountryConstants.areas[c.getId()]));
        return countries.get(rank);
    }

    /** All the fossil and domestic buildings the player owns. */
    private static int playerBuildings() {
        int amount = 0;
        for (FossilBuilding building : PlayerCountry.getInstance().getFossilBuildings()) {
            amount += building.getAmount();
        }
        for (DomesticBuilding building : PlayerCountry.getInstance().getDomesticBuildings()) {
            amount += building.getAmount();
        }
        return amount;
    }

    /** The buildings an annexed country handed over to its annexer. */
    private static int recordedBuildings(AnnexedCountry country) {
        // Each map value counts the buildings of one type, and the sum adds fossil and domestic
        // buildings together.
        int amount = 0;
        for (Integer count : country.getFossilBuildings().values()) {
            amount += count;
        }
        for (Integer count : country.getDomesticBuildings().values()) {
            amount += count;
        }
        return amount;
    }

    private static BigDecimal segment(PopulationSegmentType type) {
        return PlayerCountry.getInstance().getSegmentByType(type).getCount();
    }

    /**
     * Relations with every country change on a background thread, inside a method synchronized on
     * the countries' controller: once the country's has changed, taking that lock waits for the rest.
     */
    private static void waitForRelation(Country country, double from) {
        // Polls up to 500 times, idling 20 ms each time, until the relationship moves away from
        // its starting value.
        for (int wait = 0; wait < 500 && country.getRelationship() == from; wait++) {
            GameTestSupport.idle(20);
        }
        synchronized (CountriesController.getInstance()) {
            // The assertion fails if all 500 polls pass with no change.
            assertTrue("relations did not fall", country.getRelationship() != from);
        }
    }
}
