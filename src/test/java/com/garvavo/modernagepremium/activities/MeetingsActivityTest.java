/*
 * Tests of the meetings screen and MeetingsController: the player proposing a meeting, the player
 * voting on other countries' proposals, and the votes tab. Each test sets up state through the
 * controller singletons, such as random meetings, the cooldown or a relationship, and opens
 * MeetingsActivity from the main screen. It then clicks through dialogs found by fragment tag and
 * checks the meeting's fields, the vote counts, the messages in MessagesController and the
 * proposer's relationship. The voting days are passed by calling dayChangedEvent directly instead
 * of running the game clock.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.PeaceTreatyType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class MeetingsActivityTest {

    @Test
    public void proposedMeetingIsVotedOverTheDaysAndItsResultReported() {
        MainActivity main = GameTestSupport.startPausedGame();
        // With no cooldown running, the player may propose a meeting straight away.
        PlayerCountry.getInstance().setMeetingsCooldown(0);
        MeetingsController controller = MeetingsController.getInstance();
        // The earlier pending meeting is kept so the test can show that the one found after
        // confirming is new.
        Meeting old = controller.getPlayerPendingMeeting();
        MeetingsActivity meetings = openMeetings(main);

        meetings.findViewById(R.id.addAgreement).performClick();
        GameTestSupport.idle(50);
        DialogFragment add = dialog(meetings, EventType.MEETINGS_ADD_DIALOG);
        assertNotNull("the proposal dialog did not open", add);
        ((Spinner) add.getView().findViewById(R.id.typeSpinner)).setSelection(MeetingsType.EMBARGO_ARMY_BUILD.ordinal());
        GameTestSupport.idle(50);
        // EMBARGO_ARMY_BUILD names a target country, so the country spinner must be shown.
        assertEquals(View.VISIBLE, add.getView().findViewById(R.id.countrySpinner).getVisibility());
        Spinner countries = add.getView().findViewById(R.id.countrySpinner);
        countries.setSelection(2);
        // Position 2 of the country spinner is taken to be the same country as entry 2 of
        // getCountries().
        Country target = (Country) CountriesController.getInstance().getCountries().get(2);
        ((Spinner) add.getView().findViewById(R.id.termSpinner)).setSelection(PeaceTreatyType.ONE_YEAR.ordinal());
        GameTestSupport.idle(50);
        // The agree count shown in the dialog before confirming must equal the count the
        // controller reports afterward.
        int shownFor = Integer.parseInt(((TextView) add.getView().findViewById(R.id.votesAgree)).getText().toString());
        add.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(50);

        Meeting meeting = controller.getPlayerPendingMeeting();
        assertNotNull("no meeting was proposed", meeting);
        assertTrue(meeting != old);
        assertEquals(MeetingsType.EMBARGO_ARMY_BUILD, meeting.getType());
        assertEquals(target.getId(), meeting.getTargetCountryId());
        assertEquals(365, meeting.getTotalDays());
        // getPlayerAgreed is 1 when the player agreed and -1 when the player has not voted.
        assertEquals(1, meeting.getPlayerAgreed());
        assertEquals(shownFor, controller.getVotes(meeting).getAgree());
        // Proposing starts the player's cooldown at PLAYER_COOLDOWN.
        assertEquals(MeetingsController.PLAYER_COOLDOWN, PlayerCountry.getInstance().getMeetingsCooldown());

        // While the cooldown runs no second meeting can be proposed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        meetings.findViewById(R.id.addAgreement).performClick();
        GameTestSupport.idle(50);
        assertTrue(!meetings.isNoFragment(EventType.BASE_INFO));

        // The loop makes VOTING_DAYS + 1 day changes; the meeting must still be pending before
        // each one and settled after the last.
        for (int day = 0; day <= MeetingsController.VOTING_DAYS; day++) {
            assertEquals(MeetingStateType.PENDING, meeting.getState());
            controller.dayChangedEvent(new Date());
        }
        // The outcome is read from the vote count rather than fixed in advance, and every assert
        // below follows from it.
        boolean accepted = controller.getVotes(meeting).isAccepted();
        assertEquals(accepted, meeting.isAccepted());
        assertEquals(accepted ? MeetingStateType.ACTIVE : MeetingStateType.HISTORY, meeting.getState());
        // An accepted embargo is stored for the target country; a rejected one leaves no embargo.
        assertEquals(accepted, controller.getEmbargoArmyBuild(target.getId()));
        Message result = null;
        // When several messages match, the last one wins.
        for (Message message : MessagesController.getInstance().getAllMessages()) {
            if (message.type == MessageType.MEETING_RESULT && message.meetingId == meeting.getMeetingId()) {
                result = message;
            }
        }
        assertNotNull("the result was not reported", result);
        assertEquals(accepted ? DecisionType.AGREED : DecisionType.DISAGREED, result.decision);
    }

    @Test
    public void playerVotesOnAnotherCountrysProposal() {
        MainActivity main = GameTestSupport.startPausedGame();
        MeetingsController controller = MeetingsController.getInstance();
        int unvoted = controller.getUnvotedMeetingsAmount();
        // Up to 20 tries are allowed to raise the unvoted count by one, stopping at the first that
        // does.
        for (int i = 0; i < 20 && controller.getUnvotedMeetingsAmount() == unvoted; i++) {
            controller.makeRandomMeeting();
        }
        assertEquals(unvoted + 1, controller.getUnvotedMeetingsAmount());
        List<Meeting> pending = controller.getPendingMeetings();
        // The newest meeting is expected at the end of the pending list.
        Meeting meeting = pending.get(pending.size() - 1);
        assertEquals(-1, meeting.getPlayerAgreed());
        Message news = null;
        for (Message message : MessagesController.getInstance().getAllMessages()) {
            if (message.type == MessageType.MEETING_NEW && message.meetingId == meeting.getMeetingId()) {
                news = message;
            }
        }
        assertNotNull("the proposal was not announced", news);
        Country proposer = CountriesController.getInstance().getCountryById(meeting.getCountryId());
        double relationship = proposer.getRelationship();

        MeetingsActivity meetings = openMeetings(main);
        // The pending meetings follow their header at the top of the list.
        RecyclerView list = meetings.findViewById(R.id.emptyRecView);
        // The header sits at position 0, so pending meeting i is shown at i + 1 and the newest at
        // pending.size().
        list.scrollToPosition(pending.size());
        GameTestSupport.idle(50);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(pending.size());
        assertNotNull(row);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.unvotedMark).getVisibility());
        row.itemView.findViewById(R.id.detailsButton).performClick();
        GameTestSupport.idle(50);
        Fragment info = meetings.getSupportFragmentManager().findFragmentByTag("MeetingsInfoDialog");
        assertNotNull("the meeting did not open", info);
        int agree = controller.getVotes(meeting).getAgree();
        info.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(50);

        assertEquals(1, meeting.getPlayerAgreed());
        assertEquals(unvoted, controller.getUnvotedMeetingsAmount());
        // The player's agreement adds the player's own votes to the meeting's agree count.
        assertEquals(agree + PlayerCountry.getInstance().getVotes(), controller.getVotes(meeting).getAgree());
        assertTrue(proposer.getRelationship() > relationship);

        // The details list how every country votes.
        info.getView().findViewById(R.id.detailsButton).performClick();
        GameTestSupport.idle(50);
        DialogFragment voting = dialog(meetings, EventType.VOTING);
        assertNotNull("the votes did not open", voting);
        RecyclerView votes = voting.getView().findViewById(R.id.votesView);
        // The voting dialog lists one row per entry in the meeting's history.
        assertEquals(controller.getMeetingHistory(meeting.getMeetingId()).size(), votes.getAdapter().getItemCount());
        voting.dismiss();
        ((DialogFragment) info).dismiss();
        GameTestSupport.idle(50);

        // The votes tab lists every country with its votes; the votes header sorts the most first.
        TabWidget tabs = meetings.findViewById(android.R.id.tabs);
        // Tab 1 is the votes tab.
        tabs.getChildTabViewAt(1).performClick();
        GameTestSupport.idle(50);
        RecyclerView countries = meetings.findViewById(R.id.votesRecView);
        assertEquals(CountriesController.getInstance().getCountryNonSort().size(), countries.getAdapter().getItemCount());
        // Tapping the votes header sorts by votes, most first, so row 0 must show the largest
        // count among all countries.
        meetings.findViewById(R.id.textVotes).performClick();
        GameTestSupport.idle(50);
        int most = 0;
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            most = Math.max(most, country.getVotes());
        }
        TextView top = countries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.votesAmount);
        assertEquals(String.valueOf(most), top.getText().toString());
    }

    @Test
    public void playerVotesOnAProposalAimedAtThePlayer() {
        MainActivity main = GameTestSupport.startPausedGame();
        MeetingsController controller = MeetingsController.getInstance();
        int before = controller.getPendingMeetings().size();
        List<Meeting> pending = controller.getPendingMeetings();
        // Up to 50 tries are allowed to get a new pending meeting that has a target; a target id
        // of -1 means no target.
        for (int i = 0; i < 50 && (pending.size() == before || last(pending).getTargetCountryId() == -1); i++) {
            controller.makeRandomMeeting();
            pending = controller.getPendingMeetings();
        }
        Meeting meeting = last(pending);
        // A rule with a target may be aimed at the player, who is no country of the world list.
        meeting.setTargetCountryId(PlayerCountry.getInstance().getId());
        Country proposer = CountriesController.getInstance().getCountryById(meeting.getCountryId());
        // Starting from a relationship of 50, agreeing must raise it by exactly 1, to 51.
        proposer.setRelationship(50);

        MeetingsActivity meetings = openMeetings(main);
        RecyclerView list = meetings.findViewById(R.id.emptyRecView);
        // GameTestSupport.row returns the view of the newest pending meeting, found at position
        // pending.size() below the header.
        GameTestSupport.row(list, pending.size()).findViewById(R.id.detailsButton).performClick();
        GameTestSupport.idle(50);
        meetings.getSupportFragmentManager().findFragmentByTag("MeetingsInfoDialog").getView()
                .findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(50);

        assertEquals(1, meeting.getPlayerAgreed());
        assertEquals(51.0, proposer.getRelationship(), 0.0);
    }

    private static Meeting last(List<Meeting> meetings) {
        return meetings.get(meetings.size() - 1);
    }

    private static MeetingsActivity openMeetings(MainActivity main) {
        main.findViewById(R.id.meetingsButton).performClick();
        MeetingsActivity meetings = GameTestSupport.openNext(main, MeetingsActivity.class).get();
        // Opening waits 600 ms, the same time the first test allows between taps, so the first tap
        // in the screen comes 600 ms after it opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return meetings;
    }

    private static DialogFragment dialog(MeetingsActivity meetings, EventType type) {
        // Dialogs are tagged with String.valueOf of their EventType, which for an enum is its
        // name, e.g. "VOTING".
        return (DialogFragment) meetings.getSupportFragmentManager().findFragmentByTag(String.valueOf(type));
    }
}
