/*
 * Checks the ministry building controller: orders of one building type queue behind each other and
 * finish one at a time as days pass, a cancelled queue builds nothing, the build time is shortened
 * by the building officer except for roads, and finished buildings raise their ministry's
 * coefficient, the electricity drawn and, for communal houses, the rating. Before each test a
 * returning player loads the game through the splash screen. Days pass by calling the controller's
 * day event once per day, and progress is read back from the player's building amounts.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.models.MinistryBuilding;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * The ministry buildings: the construction queue over game days, what a finished building gives,
 * and the build time.
 */
@RunWith(RobolectricTestRunner.class)
public class MinistryProductionControllerTest {

    /**
     * The singleton is fetched after the game has loaded.
     */
    private MinistryProductionController controller;

    @Before
    public void loadGame() {
        // A player who has chosen the country and switched the tutorial off.
        GameTestSupport.returningPlayer();
        GameTestSupport.runSplash();
        controller = MinistryProductionController.getInstance();
    }

    private void days(int count) {
        for (int i = 0; i < count; i++) {
            // Only the number of calls matters here; each call passes the current time as the
            // date.
            controller.dayChangedEvent(new Date());
        }
    }

    private static int built(Enum type) {
        // Reads how many buildings of the type the player owns.
        return PlayerCountry.getInstance().getMinistryBuildingByType(type).getAmount();
    }

    @Test
    public void queuedBuildingsCountDownAndAreBuiltOneAfterAnother() {
        Enum rink = MinistriesType.Sport.Build.RINK;
        // Ten days a rink with no faster building from the religion or the building officer.
        assertEquals(0, ReligionController.getInstance().getBuildSpeedCoeff().compareTo(BigDecimal.ONE));
        assertEquals(0, OfficersController.getInstance().getBuildSpeedCoeff().compareTo(BigDecimal.ONE));
        int before = built(rink);

        controller.addBuildingToQueue(rink, BigInteger.valueOf(2));
        // Two rinks at ten days each give 20 days left.
        assertEquals(BigInteger.valueOf(20), controller.getDaysLeft(rink));
        // A further order of the same kind is built after it.
        controller.addBuildingToQueue(rink, BigInteger.ONE);
        assertEquals(BigInteger.valueOf(3), controller.getQueueSize(rink));
        assertEquals(BigInteger.valueOf(30), controller.getDaysLeft(rink));

        // Rinks finish on days 10, 20 and 30. After 9 days none is built and 30 - 9 = 21 days are
        // left.
        days(9);
        assertEquals(before, built(rink));
        assertEquals(BigInteger.valueOf(21), controller.getDaysLeft(rink));
        days(1);
        assertEquals(before + 1, built(rink));
        assertEquals(BigInteger.valueOf(2), controller.getQueueSize(rink));
        // The second rink finishes on day 20, so on day 29 two are built and the third is still
        // one day away.
        days(19);
        assertEquals(before + 2, built(rink));
        days(1);
        assertEquals(before + 3, built(rink));
        assertEquals(BigInteger.ZERO, controller.getQueueSize(rink));
        assertEquals(BigInteger.ZERO, controller.getDaysLeft(rink));
        // With nothing queued the end date is an empty string.
        assertEquals("", controller.getEndDate(rink));
        days(5);
        // Once the queue is empty, further days build nothing more.
        assertEquals(before + 3, built(rink));
    }

    @Test
    public void cancelledOrderIsNeverBuilt() {
        Enum car = MinistriesType.Police.Build.CAR_FLEET;
        int before = built(car);
        controller.addBuildingToQueue(car, BigInteger.valueOf(4));
        days(3);
        // The queue is cleared three days into building the first car fleet.
        controller.removeAllFromQueue(car);
        assertEquals(BigInteger.ZERO, controller.getQueueSize(car));
        assertEquals(BigInteger.ZERO, controller.getDaysLeft(car));
        // Forty further days add no car fleet, so the order that was in progress is dropped along
        // with the rest.
        days(40);
        assertEquals(before, built(car));
    }

    @Test
    public void buildTimeIsShortenedByTheBuildingOfficerButNeverBelowADayEach() {
        OfficersController officers = OfficersController.getInstance();
        // The officer's rank is saved and put back in the finally block, because the officers
        // outlive the test.
        int rank = officers.getOfficer(OfficerType.BUILDING_OFFICER).getOfficerRank();
        BigDecimal normal = controller.calculateDays(MinistriesType.Sport.Build.RINK, BigInteger.ONE);
        try {
            officers.setOfficerRank(OfficerType.BUILDING_OFFICER, 4);
            // At rank 4 a single rink takes fewer days than it did with the officer's earlier
            // rank.
            assertTrue(controller.calculateDays(MinistriesType.Sport.Build.RINK, BigInteger.ONE).compareTo(normal) < 0);
            // Roads take a day a kilometre, which no officer shortens.
            assertEquals(0, BigDecimal.valueOf(3).compareTo(
                    controller.calculateDays(MinistriesType.Infrastructure.Build.BIKE_ROAD, BigInteger.valueOf(3))));
        } finally {
            officers.setOfficerRank(OfficerType.BUILDING_OFFICER, rank);
        }
    }

    @Test
    public void finishedBuildingsRaiseTheirMinistryCoefficientAndTheElectricityDrawn() {
        Enum hospital = MinistriesType.Health.Build.HOSPITAL;
        MinistryBuilding template = PlayerCountry.getInstance().getMinistryBuildingByType(hospital);
        double coef = controller.getCoefForMinistry(MinistriesType.Ministries.HEALTH);
        double education = controller.getCoefForMinistry(MinistriesType.Ministries.EDUCATION);
        double electricity = controller.getElectricityConsumption();
        // Population in millions with a floor of 1: 40,000,000 people give 40, while 500,000
        // people still give 1.
        double millions = Math.max(1, PlayerCountry.getInstance().getMainResources().getPopulation().doubleValue() / 1000000);

        controller.buildBuilding(hospital, 10);

        // Ten hospitals raise the health coefficient by 10 × effect / millions, so the same
        // buildings count for less in a larger population.
        assertEquals(coef + 10 * template.getEffect() / millions, controller.getCoefForMinistry(MinistriesType.Ministries.HEALTH), 1e-9);
        // The education coefficient must stay exactly the same, so a building affects only its own
        // ministry.
        assertEquals(education, controller.getCoefForMinistry(MinistriesType.Ministries.EDUCATION), 0);
        // Each finished building adds its own consumption to the electricity drawn.
        assertEquals(electricity + 10 * template.getElectricityConsumption(), controller.getElectricityConsumption(), 1e-9);
    }

    @Test
    public void communalHousesRaiseTheRatingOnlyWhileTheyAreNeeded() {
        Enum house = MinistriesType.HouseCommunal.Build.HOUSE;
        MinistryBuilding building = PlayerCountry.getInstance().getMinistryBuildingByType(house);
        long needed = MinistryProductionController.calculateCountCommunalBuildings(house).longValue();
        // The shortfall against the number of houses needed, never below 0: 10 needed and 7 built
        // give 3.
        long missing = Math.max(0, needed - building.getAmount());
        // A middling rating, away from the limits it is held within.
        double rating = 50;
        PlayerCountry.getInstance().getMainResources().setRating(rating);
        // The test needs a shortfall, or building houses could not be shown to raise the rating.
        assertTrue(missing > 0);

        controller.buildBuilding(house, (int) missing + 2);
        double raised = PlayerCountry.getInstance().getMainResources().getRating();
        // Building the shortfall plus 2 raises the rating only for the missing houses: with 3
        // missing, 5 are built and the rating rises by 3 × effect.
        assertEquals(rating + missing * building.getEffect(), raised, 1e-9);

        controller.buildBuilding(house, 1);
        // Once the need is met, a further house leaves the rating exactly where it was.
        assertEquals(raised, PlayerCountry.getInstance().getMainResources().getRating(), 0);
    }
}
