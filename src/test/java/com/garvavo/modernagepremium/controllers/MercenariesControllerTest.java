/*
 * Checks how long mercenary campaigns take to arrive and what they do once there: calming tension
 * in an annexed country and paying for it out of the player's population, or an insurrection that
 * either wins a foreign country over or halves its relationship. Before each test a returning
 * player starts the game and presses the pause button. Each test picks the farthest foreign
 * country that is not annexed, so the campaign spends more than one day on the way. Days pass by
 * calling the controller's day event with the calendar's date and then letting the main looper
 * run, so that work posted during the day, such as the result messages, is done before the next
 * assertions.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.enums.InfoMessageType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.HashMap;

/**
 * Mercenary campaigns: sent to calm an annexed country or to stir up a foreign one, they travel a
 * quarter of the distance in days and act when they arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class MercenariesControllerTest {

    /**
     * Kept so that each test's activity can be paused, stopped and destroyed afterwards.
     */
    private ActivityController<MainActivity> main;
    private MercenariesController mercenaries;
    private PlayerCountry player;

    @Before
    public void startChosenGame() {
        GameTestSupport.returningPlayer();
        main = GameTestSupport.startGame();
        main.get().findViewById(R.id.pauseButton).performClick();
        mercenaries = MercenariesController.getInstance();
        player = PlayerCountry.getInstance();
    }

    @After
    public void leave() {
        main.pause().stop().destroy();
    }

    @Test
    public void mercenariesTravelAQuarterOfTheDistanceThenCalmTheAnnexedCountryForItsPeople() {
        // A campaign to the player's own country takes a single day, the lowest travel time.
        assertEquals("a campaign takes a day at least", 1, mercenaries.getTravelingDays(player.getId()));

        Country target = foreignCountry();
        AnnexationController annexation = AnnexationController.getInstance();
        // The target is annexed to the player with empty maps, and the finally block removes it
        // again so that it is a foreign country for the other tests.
        annexation.addAnnexedCountry(target.getId(), player.getId(), target.getName(), new HashMap<>(), new HashMap<>());
        try {
            int days = mercenaries.getTravelingDays(target.getId());
            // Travel takes a quarter of the distance with a floor of one day: a distance of 20
            // gives 5 days, and a distance of 3 gives 1.
            assertEquals(Math.max(1, CountryDistances.getDistance(player.getId(), target.getId()) / 4), days);
            // A tense country: the mercenaries take 50 to 100 off its tension.
            AnnexedCountry annexed = annexation.getAnnexedCountryById(target.getId());
            annexed.setTensityLevel(100);
            BigDecimal peasants = player.getResourcesByType(PopulationSegmentType.PEASANTS);
            BigDecimal artisans = player.getResourcesByType(PopulationSegmentType.ARTISANS);
            // A hundredth of the annexed people is paid, 70% by peasants and 30% by artisans.
            int cost = annexation.getCountryPopulationById(target.getId()).intValue() / 100;

            // The second argument is 0 here, the kind of campaign that this test expects to lower
            // the tension of an annexed country.
            mercenaries.addMercenariesCampaign(target.getId(), 0);
            passDays(days - 1);
            // One day before arrival the campaign is still travelling and the tension has not
            // moved.
            assertTrue(mercenaries.isCampaignToCountry(target.getId()));
            assertEquals(100, annexed.getTensityLevel(), 0);

            passDays(1);
            assertFalse(mercenaries.isCampaignToCountry(target.getId()));
            assertTrue(annexed.getTensityLevel() <= 50 && annexed.getTensityLevel() >= 0);
            // For example, an annexed population of 2,500,000 costs 25,000, of which 17,500 is
            // taken from peasants and 7,500 from artisans; the tolerance of 1 covers rounding.
            assertEquals(peasants.doubleValue() - cost * 0.7, player.getResourcesByType(PopulationSegmentType.PEASANTS).doubleValue(), 1);
            assertEquals(artisans.doubleValue() - cost * 0.3, player.getResourcesByType(PopulationSegmentType.ARTISANS).doubleValue(), 1);
            assertNotNull(message(target.getId(), InfoMessageType.MERCENARIES_DONE));
        } finally {
            annexation.deleteAnnexedCountry(target.getId());
        }
    }

    @Test
    public void insurrectionWinsTheCountryOverOrHalvesItsRelationship() {
        Country target = foreignCountry();
        // The relationship is saved before the campaign and restored in the finally block, because
        // the target country outlives the test.
        double relationship = target.getRelationship();
        mercenaries.addMercenariesCampaign(target.getId(), 1);
        try {
            passDays(mercenaries.getTravelingDays(target.getId()));

            assertFalse(mercenaries.isCampaignToCountry(target.getId()));
            // Either result passes. The message that was posted decides which effect is checked: a
            // win leaves the relationship between 75 and 100, and a failure halves it, for example
            // from 60 to 30.
            if (message(target.getId(), InfoMessageType.INSURRECTION_SUCCESS) != null) {
                assertTrue(target.getRelationship() >= 75 && target.getRelationship() <= 100);
            } else {
                assertNotNull(message(target.getId(), InfoMessageType.INSURRECTION_FAIL));
                assertEquals(relationship / 2, target.getRelationship(), 0.0001);
            }
        } finally {
            target.setRelationship(relationship);
        }
    }

    @Test
    public void insurrectionAgainstADeletedCountryEndsWithoutAbortingTheDay() {
        Country target = foreignCountry();
        // The travel time is read while the country still exists, before it is deleted.
        int days = mercenaries.getTravelingDays(target.getId());
        mercenaries.addMercenariesCampaign(target.getId(), 1);
        CountriesController.getInstance().deleteCountry(target.getId());

        // If handling the day failed, the exception would end the test here; instead the campaign
        // must be cleared and neither result message posted.
        passDays(days);

        assertFalse(mercenaries.isCampaignToCountry(target.getId()));
        assertNull(message(target.getId(), InfoMessageType.INSURRECTION_SUCCESS));
        assertNull(message(target.getId(), InfoMessageType.INSURRECTION_FAIL));
    }

    /** The farthest other country, so that the campaign travels for more than a day. */
    private Country foreignCountry() {
        Country farthest = null;
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            // Skips the player and any annexed country, and keeps whichever remaining country is
            // farthest from the player.
            if (country.getId() != player.getId() && AnnexationController.getInstance().getAnnexedCountryById(country.getId()) == null
                    && (farthest == null || CountryDistances.getDistance(player.getId(), country.getId())
                    > CountryDistances.getDistance(player.getId(), farthest.getId()))) {
                farthest = country;
            }
        }
        // A distance of at least 8 gives at least 8 / 4 = 2 travel days, so the first test can
        // check the campaign one day before it arrives.
        assertTrue(CountryDistances.getDistance(player.getId(), farthest.getId()) >= 8);
        return farthest;
    }

    private static Message message(int countryId, InfoMessageType type) {
        for (Message message : MessagesController.getInstance().getAllMessages()) {
            // A message matches when it is about the country and its resType holds the name of the
            // expected type.
            if (message.countryId == countryId && type.name().equals(message.resType)) {
                return message;
            }
        }
        return null;
    }

    private void passDays(int days) {
        for (int i = 0; i < days; i++) {
            mercenaries.dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
            // Runs what the day posted to the main looper before the next day or assertion.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
