/*
 * Robolectric tests that drive the nuclear screen through three paths: buying the programme with
 * gold, ordering missiles into a build queue, and striking a country. Each test starts a paused
 * game through GameTestSupport and sets the values it depends on directly on the singletons
 * `NuclearProgramController` and `PlayerCountry`. It then opens `NuclearActivity`, taps list cards
 * through `clickItem` and checks the dialogs and resources that result. Game days are advanced by
 * `passDays`, which calls the controller's own `dayChangedEvent` instead of running the whole game
 * clock. Expectations are either exact amounts set by the test or comparisons against values read
 * beforehand.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NuclearActivityTest {

    @Test
    public void programBoughtWithGoldIsBuiltOverItsDays() {
        MainActivity main = GameTestSupport.startPausedGame();
        NuclearProgramController controller = NuclearProgramController.getInstance();
        // The programme is not started yet.
        controller.getNuclearProgram().setNuclearProgramStatus(BigDecimal.ZERO);
        // The screen is opened only after the status is reset to zero, so its list is built for a
        // programme that has not started and card 0 is the programme card.
        NuclearActivity nuclear = openNuclear(main);
        PlayerCountry player = PlayerCountry.getInstance();
        // 150,000,000 gold is set and 50,000,000 is expected afterwards, so buying the programme
        // must take 100,000,000.
        player.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(150_000_000));

        clickItem(nuclear, 0);
        Fragment dialog = nuclear.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the programme dialog did not open", dialog);
        dialog.getView().findViewById(R.id.btnStartByGold).performClick();
        GameTestSupport.idle(50);

        // The status goes from zero to one on purchase; later it goes to ten once the building
        // days have run out.
        assertEquals(BigDecimal.ONE, controller.getNuclearProgramStatus());
        assertEquals(0, new BigDecimal(50_000_000).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        assertEquals(365, player.getNuclearProgramDaysLeft());

        // With 365 days left, passDays(364) makes 365 day changes, counting the current day. The
        // status must still be one after that, and it becomes ten only after the next passDays(1).
        passDays(controller, 364);
        assertEquals(BigDecimal.ONE, controller.getNuclearProgramStatus());
        passDays(controller, 1);
        assertEquals(BigDecimal.TEN, controller.getNuclearProgramStatus());
        GameTestSupport.idle(50);
        // The finished programme leaves only the missiles and the warfare items.
        RecyclerView list = nuclear.findViewById(R.id.emptyRecView);
        // The list must be rebuilt for the finished programme, so the main looper is idled before
        // the adapter is read.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void missilesOrderedInASlotArriveAfterTheirDays() {
        MainActivity main = GameTestSupport.startPausedGame();
        NuclearProgramController controller = finishedProgramme();
        // The queue is emptied and the stock set to zero so that both queued and delivered counts
        // equal exactly the 2 missiles ordered here.
        controller.removeFromQueue();
        controller.getNuclearProgram().setMbr(BigDecimal.ZERO);
        PlayerCountry player = PlayerCountry.getInstance();
        // The expected amounts after ordering 2 missiles are 920,000 gold and 4,000 uranium. That
        // puts the price at 40,000 gold and 500 uranium each.
        player.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(1_000_000));
        player.setResourcesByType(FossilBuildingType.URANIUM_MINE, new BigDecimal(5_000));
        NuclearActivity nuclear = openNuclear(main);

        // Card 0 of a finished programme opens a popup, and its first button opens the order
        // dialog tagged with the NUCLEAR_MBR name.
        clickItem(nuclear, 0);
        nuclear.findViewById(R.id.popupButton1).performClick();
        GameTestSupport.idle(50);
        DialogFragment order = (DialogFragment) nuclear.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(EventType.NUCLEAR_MBR));
        assertNotNull("the missile order dialog did not open", order);
        ((OpenSansEditText) order.getView().findViewById(R.id.quantity)).setText("2");
        order.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(50);

        assertEquals(BigInteger.valueOf(2), controller.getMbrInQueue());
        assertEquals(0, new BigDecimal(920_000).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        assertEquals(0, new BigDecimal(4_000).compareTo(player.getResourcesByType(FossilBuildingType.URANIUM_MINE)));

        BigInteger days = controller.getQueueItemDaysLeft();
        // passDays makes one more day change than the queue's day count, because it also runs the
        // current day.
        passDays(controller, days.intValue());
        assertEquals(0, new BigDecimal(2).compareTo(controller.getMbrAmount()));
        assertEquals(BigInteger.ZERO, controller.getMbrInQueue());
    }

    @Test
    public void strikeOnACountryCostsMissilesAndGoldAndIsReported() {
        MainActivity main = GameTestSupport.startPausedGame();
        NuclearProgramController controller = finishedProgramme();
        // The player starts with 5 missiles and fires 3, so 2 must remain.
        controller.getNuclearProgram().setMbr(new BigDecimal(5));
        PlayerCountry player = PlayerCountry.getInstance();
        player.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(1_000_000));
        NuclearActivity nuclear = openNuclear(main);

        // Card 1 does not open a dialog; it starts `CountriesActivity` with the NUCLEAR order type
        // as an extra.
        clickItem(nuclear, 1);
        Intent intent = shadowOf(nuclear).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(OrderCountryType.NUCLEAR, intent.getSerializableExtra(OrderCountryType.class.getSimpleName()));
        // Robolectric only records the started intent. The countries screen is therefore built by
        // hand from that intent.
        CountriesActivity countries = Robolectric.buildActivity(CountriesActivity.class, intent).setup().get();
        GameTestSupport.idle(200);
        RecyclerView list = countries.findViewById(R.id.countriesRecView);
        // The country at row 1 is whichever the list puts there; its id is read back later from
        // the report message.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(50);

        DialogFragment strike = (DialogFragment) countries.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(EventType.NUCLEAR_WARFARE));
        assertNotNull("the strike dialog did not open", strike);
        ((OpenSansEditText) strike.getView().findViewById(R.id.quantity)).setText("3");
        strike.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(50);
        DialogFragment confirm = (DialogFragment) countries.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(EventType.BASE_CONFIRM_MILITARY));
        assertNotNull("the strike was not asked to be confirmed", confirm);
        confirm.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        assertEquals(0, new BigDecimal(2).compareTo(controller.getMbrAmount()));
        assertTrue(player.getResourcesByType(OtherResourceType.GOLD).compareTo(new BigDecimal(1_000_000)) < 0);
        Message report = null;
        // The loop keeps the last NUCLEAR_WARFARE_ATTACK message in the list, so the newest strike
        // report is the one checked.
        for (Message message : MessagesController.getInstance().getAllMessages()) {
            if (message.type == MessageType.NUCLEAR_WARFARE_ATTACK) {
                report = message;
            }
        }
        assertNotNull("the strike was not reported", report);
        Country target = CountriesController.getInstance().getCountryById(report.countryId);
        // The target's relationship must be exactly zero after the strike, and the report must
        // carry the 3 missiles sent.
        assertEquals(0.0, target.getRelationship(), 0.0);
        assertEquals(3, report.mbrAmount);
    }

    /**
     * Starts and then finishes the programme on the shared singleton, in that order, so each test
     * begins with the missile and warfare cards available.
     */
    private static NuclearProgramController finishedProgramme() {
        NuclearProgramController controller = NuclearProgramController.getInstance();
        controller.startNuclearProgram();
        controller.finishNuclearProgram();
        return controller;
    }

    /**
     * `setup()` takes the activity through create, start and resume, so its list is attached
     * before any card is tapped.
     */
    private static NuclearActivity openNuclear(MainActivity main) {
        return Robolectric.buildActivity(NuclearActivity.class, new Intent(main, NuclearActivity.class))
                .setup().get();
    }

    /**
     * Idles before looking up the holder, because `findViewHolderForAdapterPosition` only finds
     * rows that are already laid out. After the tap, it advances the main looper 600 ms so delayed
     * posts, such as a popup, have run.
     */
    private static void clickItem(NuclearActivity nuclear, int position) {
        GameTestSupport.idle(50);
        RecyclerView list = nuclear.findViewById(R.id.emptyRecView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " is not laid out", holder);
        View icon = holder.itemView.findViewById(R.id.storageIcon);
        icon.performClick();
        GameTestSupport.idle(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the programme's own day change for the given number of following days. */
    private static void passDays(NuclearProgramController controller, int days) {
        // Works on a clone so the calendar controller's own `Calendar` is not moved while
        // stepping. The final day is written back at the end.
        Calendar day = (Calendar) CalendarController.getInstance().getCurrentDate().clone();
        // The current day is run first, so `days` = N leads to N + 1 day changes.
        controller.dayChangedEvent(day.getTime());
        for (int i = 0; i < days; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            Date date = day.getTime();
            controller.dayChangedEvent(date);
        }
        // Stores the last stepped day as the game's current date, so later date reads and day
        // changes carry on from there.
        CalendarController.getInstance().setCurrentDate(day);
    }
}
