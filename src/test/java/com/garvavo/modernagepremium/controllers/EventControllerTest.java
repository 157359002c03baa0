/*
 * Robolectric tests that drive the game's daily event logic by calling dayChangedEvent on the
 * EventController, BanditsController and DraftController singletons, then checking the counters in
 * the shared Events object, the messages in MessagesController, the player's resources and the
 * dialogs MainActivity shows. Each test starts a paused game through GameTestSupport, and most
 * then call quietEvents. quietEvents pushes every event's cooldown far out, fixes the date in
 * mid-June and records the date and rating so the @After method can put them back. The tests then
 * reopen only the event they check. The helpers at the end read that shared singleton state:
 * messages filters all stored messages by type, and dialog finds a shown dialog by its event-type
 * tag.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.activities.MapActivity;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.Events;
import com.garvavo.modernagepremium.models.GameTime;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventControllerTest {

    /**
     * Longer than any day loop in these tests (at most 8,000 days), so a cooldown set to FAR
     * cannot count down to zero during a test.
     */
    private static final int FAR = 100_000;

    private int savedMonth = -1;
    /**
     * Filled together with savedMonth by quietEvents.
     */
    private int savedDay;
    private double savedRating;

    /** The game goes on in the next test: its date and the ruler's rating are put back. */
    @After
    public void restoreGameTimeAndRating() {
        if (savedMonth >= 0) {
            GameTime time = CalendarController.getInstance().getGameTime();
            time.setMonth(savedMonth);
            time.setDay(savedDay);
            PlayerCountry.getInstance().getMainResources().setRating(savedRating);
        }
    }

    @Test
    public void dailyCooldownsCountDownAndYearlyCountersStartAgainOnNewYear() {
        GameTestSupport.startPausedGame();
        Events events = quietEvents();
        // After one day each positive cooldown drops by one (5 to 4, 2 to 1, 1 to 0, 3 to 2),
        // while -1 stays -1.
        events.setMeetingOffersCooldown(5);
        events.setRulerDaysCooldown(2);
        events.setEpidemiesPlagueCooldown(1);
        // This year's plague has come, so its cooldown can end without a new roll.
        events.setEpidemiesPlague(1);
        events.setSeparatismCoolDown(3);
        events.setPiratesNearPlayerCoolDown(-1);
        // Unlike the other cooldowns, the newspaper counter counts up from 0.
        events.setNewspaperUpdateCooldown(0);
        passDays(1);
        assertEquals(4, events.getMeetingOffersCooldown());
        assertEquals(1, events.getRulerDaysCooldown());
        assertEquals(0, events.getEpidemiesPlagueCooldown());
        assertEquals(2, events.getSeparatismCoolDown());
        // A switched-off bandit cooldown stays off.
        assertEquals(-1, events.getPiratesNearPlayerCoolDown());
        // Once their cooldowns end these events roll again each day: they wait again, so that the
        // new year below finds their counts as it left them.
        events.setMeetingOffersCooldown(FAR);
        events.setRulerDaysCooldown(FAR);
        events.setEpidemiesPlagueCooldown(FAR);

        // The seventh day brings out the newspaper and starts the count again.
        passDays(5);
        // One day plus five days leaves the counter at 6; the next day publishes and sets it back
        // to 0.
        assertEquals(6, events.getNewspaperUpdateCooldown());
        passDays(1);
        assertEquals(0, events.getNewspaperUpdateCooldown());

        // Non-zero yearly counts are set so that the reset below can be seen.
        events.setMeetingOffers(5);
        events.setRulerDays(3);
        events.setEpidemiesPlague(1);
        events.setTradeOffers(3);
        events.setDisaster(1);
        GameTime time = CalendarController.getInstance().getGameTime();
        // Moving the date to month 0, day 1 and passing one day makes the controller clear all
        // five yearly counts checked below.
        time.setMonth(0);
        time.setDay(1);
        passDays(1);
        assertEquals(0, events.getMeetingOffers());
        assertEquals(0, events.getRulerDays());
        assertEquals(0, events.getEpidemiesPlague());
        assertEquals(0, events.getTradeOffers());
        assertEquals(0, events.getDisaster());
    }

    @Test
    public void epidemicComesOnceAYearPerKindAndIsMetWithAMeasure() {
        MainActivity main = GameTestSupport.startPausedGame();
        Events events = quietEvents();
        events.setEpidemiesUnknown(0);
        events.setEpidemiesUnknownCooldown(0);
        events.setEpidemiesCampFever(0);
        events.setEpidemiesPlague(0);
        events.setEpidemiesTuberculosis(0);
        events.setEpidemiesMalaria(0);
        // Each kind rolls on its own: the others wait (quietEvents), so that one comes alone.

        for (int day = 0; day < 8000 && epidemics(events) == 0; day++) {
            passDays(1);
        }
        assertEquals(1, events.getEpidemiesUnknown());
        assertEquals(1, epidemics(events));
        // Only kinds with a count above zero are read, so 65 is the cooldown the unknown kind
        // received when it came.
        assertEquals(65, epidemicCooldowns(events));
        // Lets the main looper run so that the epidemic dialog is added to the fragment manager.
        GameTestSupport.idle(50);
        DialogFragment dialog = dialog(main, EventType.EPIDEMY);
        assertNotNull("the epidemic was not shown", dialog);

        // Enough gold for the measure to be paid, so the check below can see gold fall from
        // exactly 10,000,000.
        PlayerCountry.getInstance().setResourcesByType(OtherResourceType.GOLD, new BigDecimal(10_000_000));
        BigDecimal people = PlayerCountry.getInstance().getResourcesByType(OtherResourceType.POPULATION);
        dialog.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(50);
        assertTrue(PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD)
                .compareTo(new BigDecimal(10_000_000)) < 0);
        // Population may stay the same but must not rise after the measure.
        assertTrue(PlayerCountry.getInstance().getResourcesByType(OtherResourceType.POPULATION).compareTo(people) <= 0);
        assertEquals(1, messages(MessageType.EPIDEMY).size());

        // Within the year no kind comes a second time.
        events.setEpidemiesCampFeverCooldown(0);
        events.setEpidemiesPlagueCooldown(0);
        events.setEpidemiesTuberculosisCooldown(0);
        events.setEpidemiesMalariaCooldown(0);
        passDays(400);
        // The helper counts how many kinds are above the limit, so 0 means no kind came more than
        // once.
        assertEquals(0, maxEpidemicCountAbove(events, 1));
    }

    @Test
    public void rulersDayComesAtMostThreeTimesAYearAtLeastThirtyDaysApart() {
        GameTestSupport.startPausedGame();
        Events events = quietEvents();
        events.setRulerDays(0);
        events.setRulerDaysCooldown(0);
        // The rating is set to 90 at the start and again after each ruler's day, so each ruler's
        // day starts from the same rating.
        PlayerCountry.getInstance().getMainResources().setRating(90);

        List<Integer> days = new ArrayList<>();
        // Starts from the messages already stored, so ruler's days from earlier tests are not
        // counted.
        int known = messages(MessageType.RULERS_DAY).size();
        for (int day = 0; day < 1500; day++) {
            // Taken before the day passes, so the message's amount can be checked as the exact
            // change in rating.
            double rating = PlayerCountry.getInstance().getMainResources().getRating();
            passDays(1);
            List<Message> rulersDays = messages(MessageType.RULERS_DAY);
            if (rulersDays.size() > known) {
                known = rulersDays.size();
                days.add(day);
                Message last = rulersDays.get(rulersDays.size() - 1);
                assertEquals(MessageCategory.COMMON, last.category);
                assertEquals(rating + last.amount.doubleValue(),
                        PlayerCountry.getInstance().getMainResources().getRating(), 0.0001);
                PlayerCountry.getInstance().getMainResources().setRating(90);
            }
        }
        // Over 1,500 days exactly three come, which relies on the yearly count not being reset
        // during the loop.
        assertEquals(3, days.size());
        assertEquals(3, events.getRulerDays());
        // The recorded values are loop indices, so each difference is the number of days between
        // two ruler's days.
        assertTrue(days.get(1) - days.get(0) >= 30);
        assertTrue(days.get(2) - days.get(1) >= 30);
    }

    @Test
    public void riotsBreakOutOnlyUnderRatingThirtyAndCostPeopleGoldAndRating() {
        GameTestSupport.startPausedGame();
        quietEvents();
        PlayerCountry player = PlayerCountry.getInstance();
        // At exactly 30, 300 days bring no riot, so 30 itself is outside the riot range.
        player.getMainResources().setRating(30);
        passDays(300);
        assertEquals(0, messages(MessageType.RIOT).size());

        player.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(100_000));
        player.getMainResources().setRating(1);
        // At rating 1 the loop waits up to 3,000 days for the first riot and stops as soon as one
        // appears.
        for (int day = 0; day < 3000 && messages(MessageType.RIOT).isEmpty(); day++) {
            passDays(1);
        }
        List<Message> riots = messages(MessageType.RIOT);
        assertEquals(1, riots.size());
        Message riot = riots.get(0);
        assertEquals(MessageCategory.MILITARY, riot.category);
        // The gold taken equals the riot's cost: for example, a cost of 25,000 leaves 75,000.
        assertEquals(100_000 - riot.cost.doubleValue(), player.getResourcesByType(OtherResourceType.GOLD).doubleValue(), 0.01);
        assertTrue(riot.cost.doubleValue() >= 10_000 && riot.cost.doubleValue() <= 50_000);
        // The rating falls by the riot's amount: for example, an amount of 0.4 leaves 0.6.
        assertEquals(1 - riot.amount.doubleValue(), player.getMainResources().getRating(), 0.0001);
        assertTrue(riot.amount.doubleValue() >= 0.1 && riot.amount.doubleValue() <= 1.0);
    }

    @Test
    public void disasterStrikesOncePerDepartmentUntilItsCooldownEnds() {
        GameTestSupport.startPausedGame();
        Events events = quietEvents();
        events.setDisasterFloods(0);
        events.setDisasterFloodsCooldown(0);
        events.setDisasterEarthquake(0);
        events.setDisasterEarthquakeCooldown(0);
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal population = player.getResourcesByType(OtherResourceType.POPULATION);
        EventController controller = EventController.getInstance();

        // Called directly with a base of 60,000 and a limit of 3, without passing a day.
        controller.generateDisaster(new BigDecimal(60_000), MinistriesType.Disasters.Departments.FLOODS, 3);
        List<Message> floods = messages(MessageType.DISASTER_FLOODS);
        assertEquals(1, floods.size());
        Message flood = floods.get(0);
        assertEquals(MessageCategory.COMMON, flood.category);
        // The expected cost of 19,800 is 33% of the 60,000 passed.
        assertEquals(19_800, flood.cost.intValue());
        // The population falls by exactly the number of dead the message reports.
        assertEquals(0, population.subtract(new BigDecimal(flood.dead))
                .compareTo(player.getResourcesByType(OtherResourceType.POPULATION)));
        assertEquals(1, events.getDisasterFloods());
        // Integer division: 1825 / 3 gives 608 days before floods can strike again.
        assertEquals(1825 / 3, events.getDisasterFloodsCooldown());
        // Besides the flood cooldown, an overall disaster cooldown of a year is started.
        assertEquals(365, events.getDisasterCoolown());

        // The same department waits for its cooldown; a limit of none never strikes.
        controller.generateDisaster(new BigDecimal(60_000), MinistriesType.Disasters.Departments.FLOODS, 3);
        controller.generateDisaster(new BigDecimal(60_000), MinistriesType.Disasters.Departments.EARTHQUAKES, 0);
        assertEquals(1, messages(MessageType.DISASTER_FLOODS).size());
        assertEquals(0, messages(MessageType.DISASTER_EARTHQUAKES).size());
        // Neither blocked call raised the yearly disaster count.
        assertEquals(1, events.getDisaster());
    }

    @Test
    public void robbersAppearWhenTheirCooldownEndsAreAnnouncedAndCanBeAttacked() {
        MainActivity main = GameTestSupport.startPausedGame();
        Events events = quietEvents();
        // When it ends, the cooldown is switched off to -1 and a pending band of robbers is added
        // to the list.
        events.setRobbersCoolDown(1);
        passDays(1);
        assertEquals(-1, events.getRobbersCoolDown());
        Bandits robbers = null;
        for (Bandits bandits : BanditsController.getInstance().getBanditsList()) {
            // If several pending robber bands exist, the last one in the list is kept.
            if (bandits.getType() == BanditType.ROBBERS && bandits.getStatus() == BanditsController.BANDITS_PENDING) {
                robbers = bandits;
            }
        }
        assertNotNull("no robbers were made", robbers);

        // Only BanditsController days pass here, at most 400, until the pending robbers become
        // active.
        for (int day = 0; day < 400 && robbers.getStatus() != BanditsController.BANDITS_ACTIVE; day++) {
            BanditsController.getInstance().dayChangedEvent(new Date());
        }
        assertEquals(BanditsController.BANDITS_ACTIVE, robbers.getStatus());
        // Lets the toolbar notification be added before it is looked up.
        GameTestSupport.idle(50);
        View notification = main.findViewById(R.id.notificationContainer);
        assertNotNull("the toolbar does not announce the robbers", notification);
        String warning = BanditsController.getInstance().getWarningMessageByType(BanditType.ROBBERS);
        // The notification text and the news ticker's top message both equal the warning text for
        // robbers.
        assertEquals(warning, ((TextView) notification.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(warning, NewsController.getInstance().getTopMessage());

        notification.findViewById(R.id.ivBackground).performClick();
        // Gives the click's handling time to start the map activity and remove the notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent map = shadowOf(main).getNextStartedActivity();
        assertNotNull("the notification opened no map", map);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map is opened on the robbers through the "banditsType" extra.
        assertEquals(BanditType.ROBBERS.toString(), map.getStringExtra("banditsType"));
        assertEquals(null, main.findViewById(R.id.notificationContainer));

        // The map's bandits dialog asks for the attack so.
        Bundle attack = new Bundle();
        attack.putInt("banditsId", robbers.getBanditsId());
        attack.putInt("messageId", -1);
        attack.putString("armyType", "robbers");
        // Army pay is set to last 100 days before the attack is started.
        PlayerCountry.getInstance().setMaintenanceDaysLeftArmy(100);
        GameEngineController.onEvent(EventType.ATTACK_BANDITS, attack);
        GameTestSupport.idle(50);
        DialogFragment dialog = dialog(main, EventType.ATTACK_BANDITS);
        assertNotNull("the attack dialog did not open", dialog);
        RecyclerView units = dialog.getView().findViewById(R.id.sendArmyRecView);
        // Enough gold and oil for the unit counts to be raised below.
        PlayerCountry.getInstance().setResourcesByType(OtherResourceType.GOLD, new BigDecimal(10_000_000));
        PlayerCountry.getInstance().setResourcesByType(FossilBuildingType.OIL_MINE, new BigDecimal(1_000_000));
        for (int i = 0; i < units.getAdapter().getItemCount(); i++) {
            // Scrolling first binds the row; findViewHolderForAdapterPosition returns null for a
            // row that is not bound.
            units.scrollToPosition(i);
            GameTestSupport.idle(20);
            // Each unit type's count is raised by one click on its up icon.
            units.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.upIcon).performClick();
        }
        dialog.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(50);
        boolean sent = false;
        for (Invasion invasion : InvasionController.getInstance().getInvasions()) {
            // The robbers' bandit id serves as the invasion's target country id; |= keeps the flag
            // set once any invasion matches.
            sent |= invasion.getTargetCountryId() == robbers.getBanditsId();
        }
        assertTrue("no army was sent against the robbers", sent);
    }

    @Test
    public void unpaidArmyIsWarnedThenDeserts() {
        MainActivity main = GameTestSupport.startPausedGame();
        PlayerCountry player = PlayerCountry.getInstance();
        // Precondition: the army has a pay cost, so the pay days can run out.
        assertTrue(player.getMaintenanceGoldCost().signum() > 0);
        // With one pay day left, a single draft day shows only the warning.
        player.setMaintenanceDaysLeftArmy(1);
        DraftController.getInstance().dayChangedEvent(new Date());
        GameTestSupport.idle(50);
        DialogFragment warning = dialog(main, EventType.DESERTION_ARMY);
        assertNotNull("running out of army pay was not announced", warning);
        // The warning is the desertion dialog with its list of deserted units hidden.
        assertEquals(View.GONE, warning.getView().findViewById(R.id.desertionRecView).getVisibility());
        warning.dismiss();
        GameTestSupport.idle(50);

        BigDecimal army = player.getArmyCount();
        // Far into unpaid days, the next draft day makes units desert.
        player.setMaintenanceDaysLeftArmy(-179);
        DraftController.getInstance().dayChangedEvent(new Date());
        GameTestSupport.idle(50);
        DialogFragment desertion = dialog(main, EventType.DESERTION_ARMY);
        assertNotNull("the desertion was not shown", desertion);
        RecyclerView deserted = desertion.getView().findViewById(R.id.desertionRecView);
        // The dialog lists the units that left, and the army count is now below its value before
        // the day.
        assertTrue(deserted.getAdapter().getItemCount() > 0);
        assertTrue(player.getArmyCount().compareTo(army) < 0);

        // Enough gold for the yes button to pay the army again, which sets the pay days back above
        // zero.
        player.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(10_000_000));
        desertion.getView().findViewById(R.id.yesButton).performClick();
        assertTrue(player.getMaintenanceDaysLeftArmy() > 0);
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Puts every event on a long cooldown or at its yearly count, and the date in mid-June so no
     * yearly or monthly count starts again: each test then lets only its own event come.
     */
    private Events quietEvents() {
        GameTime time = CalendarController.getInstance().getGameTime();
        savedMonth = time.getMonth();
        savedDay = time.getDay();
        savedRating = PlayerCountry.getInstance().getMainResources().getRating();
        // Month 5 with day 15 is mid-June, since month 0 is the month the yearly reset starts
        // from.
        time.setMonth(5);
        time.setDay(15);
        Events events = EventController.getInstance().getEvents();
        events.setMeetingOffersCooldown(FAR);
        events.setTradeOffersCooldown(FAR);
        events.setTradeAgreementOffersCooldown(FAR);
        events.setForeignQueriesCooldown(FAR);
        events.setForeignWarsCooldown(FAR);
        events.setAttacksCooldown(FAR);
        events.setMinRelationAttacks(1);
        events.setNoAnnexedAttacksCooldown(FAR);
        events.setHelpOffers(1);
        events.setEventOffersCooldown(FAR);
        events.setPeaceTreatyOffersCooldown(FAR);
        events.setEpidemiesUnknownCooldown(FAR);
        events.setEpidemiesCampFeverCooldown(FAR);
        events.setEpidemiesPlagueCooldown(FAR);
        events.setEpidemiesTuberculosisCooldown(FAR);
        events.setEpidemiesMalariaCooldown(FAR);
        events.setRulerDaysCooldown(FAR);
        events.setSeparatismCoolDown(FAR);
        events.setDisasterCooldown(FAR);
        events.setNuclearAttackLast(0L);
        // -1 switches each bandit cooldown off, as the first test shows: it is not counted down
        // and no bandits are made.
        events.setPiratesNearPlayerCoolDown(-1);
        events.setPiratesFarFromPlayerCoolDown(-1);
        events.setRobbersCoolDown(-1);
        // Rating 50 is above the riot limit of 30.
        PlayerCountry.getInstance().getMainResources().setRating(50);
        return events;
    }

    private static void passDays(int days) {
        for (int i = 0; i < days; i++) {
            // Each call passes one game day for the event logic only; the other controllers are
            // not called here.
            EventController.getInstance().dayChangedEvent(new Date());
        }
    }

    private static int epidemics(Events events) {
        // The total count of all five epidemic kinds this year; the first epidemic test uses it to
        // stop its day loop.
        return events.getEpidemiesUnknown() + events.getEpidemiesCampFever() + events.getEpidemiesPlague()
                + events.getEpidemiesTuberculosis() + events.getEpidemiesMalaria();
    }

    /** The cooldown of the kinds that came this year (the others were never started). */
    private static int epidemicCooldowns(Events events) {
        int max = 0;
        int[][] kinds = {
                {events.getEpidemiesUnknown(), events.getEpidemiesUnknownCooldown()},
                {events.getEpidemiesCampFever(), events.getEpidemiesCampFeverCooldown()},
                {events.getEpidemiesPlague(), events.getEpidemiesPlagueCooldown()},
                {events.getEpidemiesTuberculosis(), events.getEpidemiesTuberculosisCooldown()},
                {events.getEpidemiesMalaria(), events.getEpidemiesMalariaCooldown()}};
        for (int[] kind : kinds) {
            if (kind[0] > 0) {
                max = Math.max(max, kind[1]);
            }
        }
        return max;
    }

    /**
     * The result is a count of kinds, not a maximum: each kind whose yearly count exceeds the
     * limit adds one.
     */
    private static int maxEpidemicCountAbove(Events events, int limit) {
        int above = 0;
        for (int count : new int[]{events.getEpidemiesUnknown(), events.getEpidemiesCampFever(),
                events.getEpidemiesPlague(), events.getEpidemiesTuberculosis(), events.getEpidemiesMalaria()}) {
            if (count > limit) {
                above++;
            }
        }
        return above;
    }

    private static List<Message> messages(MessageType type) {
        List<Message> found = new ArrayList<>();
        // All stored messages are searched, including ones left by earlier tests, so callers
        // compare counts or start from a known size.
        for (Message message : MessagesController.getInstance().getAllMessages()) {
            if (message.type == type && !message.deleted) {
                found.add(message);
            }
        }
        return found;
    }

    private static DialogFragment dialog(MainActivity main, EventType type) {
        // Dialogs are tagged with their event type's string, so this returns null when no dialog
        // of that type is shown.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(type));
    }
}
