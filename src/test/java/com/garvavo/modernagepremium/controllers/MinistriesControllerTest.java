/*
 * Checks the ministries controller against the player's department levels: a ministry's daily gold
 * is its level times the sum of its departments' prices, culture spending slows the daily fall in
 * rating, a ministry's ranking place improves with funding, and crime statistics are worked out at
 * the turn of a month and saved. Before each test the splash screen loads the game with the
 * tutorial switched off. Each test sets levels through fund, which writes every department of the
 * ministry and then recalculates its spending, and after each test the levels go back to
 * DEFAULT_LEVEL.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.interfaces.Price;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Statistics;
import com.garvavo.modernagepremium.repository.MinistryStatisticRepository;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * The ministries' budgets: what a department level costs a day, what that spending does, the
 * ranking place and the monthly statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class MinistriesControllerTest {

    /**
     * The singleton is fetched after the splash screen has loaded the game.
     */
    private MinistriesController controller;

    @Before
    public void loadGame() {
        // A player who has switched the tutorial off.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserSettingsController", Context.MODE_PRIVATE)
                .edit().putBoolean("tutorialOptionState", false).commit();
        GameTestSupport.runSplash();
        controller = MinistriesController.getInstance();
    }

    /** The game's objects outlive a test, so the levels set here go back to those of a new game. */
    @After
    public void restoreLevels() {
        fund(MinistriesType.Ministries.CULTURE, MinistriesController.DEFAULT_LEVEL);
        fund(MinistriesType.Ministries.FOREIGN, MinistriesController.DEFAULT_LEVEL);
        fund(MinistriesType.Ministries.POLICE, MinistriesController.DEFAULT_LEVEL);
    }

    /** Sets every department of the ministry to the level, as confirmed seekbars do. */
    private void fund(MinistriesType.Ministries ministry, int level) {
        // Writing each department before recalculating matters, because the spending is read from
        // the levels only when recalculateSpendGold runs.
        for (Enum department : MinistryResourcesFactory.getDepartmentsList(ministry)) {
            PlayerCountry.getInstance().getMinistries().setMinistry(ministry, department.name(), (short) level);
        }
        controller.recalculateSpendGold(ministry);
    }

    /**
     * The price of one level across all of the ministry's departments: for prices 100 and 200 it
     * returns 300, and level 3 then costs 900 a day.
     */
    private static int pricesOf(MinistriesType.Ministries ministry) {
        int sum = 0;
        for (Enum department : MinistryResourcesFactory.getDepartmentsList(ministry)) {
            // Every department enum of a ministry is expected to implement Price; one that does
            // not would throw a ClassCastException here.
            sum += ((Price) department).getPrice();
        }
        return sum;
    }

    @Test
    public void cultureSpendingFollowsTheLevelsAndSlowsTheDailyRatingFall() {
        MinistriesType.Ministries culture = MinistriesType.Ministries.CULTURE;
        Date today = CalendarController.getInstance().getCurrentDateTime();
        // A middling rating, away from the limits it is held within.
        double rating = 50;
        // The rating is reset before each day's run, so both runs start from the same value.
        PlayerCountry.getInstance().getMainResources().setRating(rating);

        fund(culture, 3);
        assertEquals(3L * pricesOf(culture), controller.getGoldSpendingForMinistry(culture));
        // The same date is used for both days, so the only difference between the runs is the
        // culture funding.
        RatingController.getInstance().dayChangedEvent(today);
        double lowFunded = PlayerCountry.getInstance().getMainResources().getRating();

        PlayerCountry.getInstance().getMainResources().setRating(rating);
        fund(culture, 10);
        assertEquals(10L * pricesOf(culture), controller.getGoldSpendingForMinistry(culture));
        RatingController.getInstance().dayChangedEvent(today);
        double wellFunded = PlayerCountry.getInstance().getMainResources().getRating();

        // Every 29,000 gold a day more for culture is a rating point less lost a day.
        assertEquals(7.0 * pricesOf(culture) / 29000, wellFunded - lowFunded, 1e-9);
    }

    @Test
    public void rankingPlaceRisesWithTheFunding() {
        MinistriesType.Ministries foreign = MinistriesType.Ministries.FOREIGN;
        // The player is ranked among the other countries as well, so the field is one larger than
        // the list.
        int countries = CountriesController.getInstance().getCountryNonSort().size() + 1;

        fund(foreign, 10);
        // Full funding at level 10 puts the ministry in first place.
        assertEquals(1, controller.getRate(foreign).intValue());
        fund(foreign, 5);
        int middle = controller.getRate(foreign).intValue();
        fund(foreign, 1);
        int last = controller.getRate(foreign).intValue();

        assertTrue(middle > 1 && middle < last);
        // At level 1 the place is 1 + round(0.9 × (countries - 1)); with 101 countries that is 1 +
        // 90 = 91.
        assertEquals(1 + Math.round((countries - 1) * 0.9), last);
    }

    @Test
    public void statisticsAreWorkedOutOnTheFirstDayOfAMonthAndCrimesFallWithPoliceFunding() {
        MinistriesType.Ministries police = MinistriesType.Ministries.POLICE;
        String theft = MinistriesType.Police.Statistic.THEFTS.name();
        Statistics statistics = PlayerCountry.getInstance().getMinistryStatistics();
        Calendar day = Calendar.getInstance();
        day.set(2011, Calendar.MARCH, 20);
        // The statistics are dated March 2011 and hold a marker of -1 for thefts, which shows
        // whether a day recomputed them.
        statistics.month = 3;
        statistics.year = 2011;
        statistics.setStatistic(police, theft, -1);

        // Another day of the same month keeps the month's figures.
        controller.dayChangedEvent(day.getTime());
        assertEquals(Long.valueOf(-1), statistics.getStatistic(police).get(theft));

        fund(police, 1);
        day.set(2011, Calendar.APRIL, 1);
        controller.dayChangedEvent(day.getTime());
        // On the first day of April the figures are worked out again under level 1 funding.
        long crimesUnderfunded = sum(statistics.getStatistic(police));
        assertEquals(4, statistics.month);
        // The new figures are also saved, so a fresh repository load returns the same theft count.
        assertEquals(Long.valueOf(statistics.getStatistic(police).get(theft)),
                new MinistryStatisticRepository().loadAll().getStatistic(police).get(theft));

        fund(police, 10);
        day.set(2011, Calendar.MAY, 1);
        controller.dayChangedEvent(day.getTime());
        long crimesFunded = sum(statistics.getStatistic(police));
        // Raising police funding from level 1 to 10 must cut total crime by more than half; the
        // message shows both totals if it does not.
        assertTrue(crimesFunded + " < " + crimesUnderfunded, crimesFunded * 2 < crimesUnderfunded);
    }

    private static long sum(Map<String, Long> values) {
        // Adds up every figure in the map; an empty map gives 0.
        long sum = 0;
        for (Long value : values.values()) {
            sum += value;
        }
        return sum;
    }
}
