/*
 * Checks that a theater celebration counts down once per day change and raises the player's rating
 * only when its last day passes. When it ends, the party and its end date are cleared. The game is
 * started for a returning player through the splash screen.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.factories.PartyFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PartyControllerTest {

    @Test
    public void celebrationCountsDownAndRaisesTheRatingWhenItEnds() {
        // A player who has chosen the country and switched the tutorial off.
        GameTestSupport.returningPlayer();
        GameTestSupport.runSplash();
        PartyController parties = PartyController.getInstance();
        PartyType theater = PartyType.THEATER;
        // The length comes from the factory, so the test holds for any configured number of days.
        int days = PartyFactory.getDays(theater);

        parties.startParty(theater);
        assertEquals(days, parties.getDaysLeft(theater));
        // A middling rating, away from the limits it is held within.
        double rating = 50;
        PlayerCountry.getInstance().getMainResources().setRating(rating);
        // days - 1 changes leave one day, and the rating must still be exactly 50.
        for (int i = 1; i < days; i++) {
            parties.dayChangedEvent(new Date());
        }
        assertEquals(1, parties.getDaysLeft(theater));
        assertEquals(rating, PlayerCountry.getInstance().getMainResources().getRating(), 0);

        // The final change ends the party: getPartyByType returns null, the end date is empty and
        // the rating is above 50.
        parties.dayChangedEvent(new Date());
        assertEquals(0, parties.getDaysLeft(theater));
        assertNull(parties.getPartyByType(theater));
        assertEquals("", parties.getEndDate(theater));
        assertTrue(PlayerCountry.getInstance().getMainResources().getRating() > rating);
    }
}
