/*
 * Drives the meetings controller through game days to check how votes decide a proposed meeting
 * and how long its outcome and its record last. Each test starts a paused game and works on the
 * controller singleton. The helpers propose a player meeting and read it back as the last entry of
 * the meeting list, bribe every listed country to one side, and count days by calling
 * dayChangedEvent once per day. The first test follows one meeting from PENDING through ACTIVE and
 * HISTORY to its removal. The second compares vote counts of an unsaved draft as relationships and
 * targets change, then bribes and ends a proposed meeting.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.models.AgreeDisagree;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingsControllerTest {

    @Test
    public void meetingPassesOnlyWithMoreVotesForAndItsRuleLastsItsTerm() {
        GameTestSupport.startPausedGame();
        MeetingsController controller = MeetingsController.getInstance();

        Meeting rejected = propose(controller, MeetingsType.NO_ANNEXATIONS, 30);
        // Every country in the unsorted list is bribed to vote against the proposal.
        bribeAll(controller, rejected, false);
        AgreeDisagree votes = controller.getVotes(rejected);
        // With every listed country bribed against, the agreeing votes that remain equal the
        // player's own votes.
        assertEquals(PlayerCountry.getInstance().getVotes(), votes.getAgree());
        // A meeting is still PENDING after VOTING_DAYS days and is decided on the next one, so
        // VOTING_DAYS + 1 days are enough for the rejected meeting to be closed.
        passDays(controller, MeetingsController.VOTING_DAYS + 1);
        // A rejected meeting skips ACTIVE and goes straight into the history, not accepted.
        assertEquals(MeetingStateType.HISTORY, rejected.getState());
        assertFalse(rejected.isAccepted());

        Meeting passed = propose(controller, MeetingsType.NO_ANNEXATIONS, 30);
        bribeAll(controller, passed, true);
        // Bribing every country for the proposal leaves no vote against it.
        assertEquals(0, controller.getVotes(passed).getDisagree());
        passDays(controller, MeetingsController.VOTING_DAYS);
        assertEquals(MeetingStateType.PENDING, passed.getState());
        passDays(controller, 1);
        assertEquals(MeetingStateType.ACTIVE, passed.getState());
        assertTrue(passed.isAccepted());
        assertTrue(controller.getNoAnnexations());

        // The rule ends with its term, and the closed meeting is dropped after its time on the list.
        passDays(controller, 29);
        // The meeting became ACTIVE on day VOTING_DAYS + 1, so 29 more days leave one day of its
        // 30-day term, and the 30th day closes it.
        assertEquals(MeetingStateType.ACTIVE, passed.getState());
        passDays(controller, 1);
        assertEquals(MeetingStateType.HISTORY, passed.getState());
        // A meeting that ends its term stays marked as accepted in the history.
        assertTrue(passed.isAccepted());
        // The meeting is still found by id for HISTORY_DAYS - 1 days and is dropped on the next
        // one, after which its history comes back empty rather than null.
        passDays(controller, MeetingsController.HISTORY_DAYS - 1);
        assertEquals(passed, controller.getMeetingById(passed.getMeetingId()));
        passDays(controller, 1);
        assertNull(controller.getMeetingById(passed.getMeetingId()));
        assertTrue(controller.getMeetingHistory(passed.getMeetingId()).isEmpty());
    }

    @Test
    public void countriesLeanByTheirRelationshipWhileTheTargetVotesAgainst() {
        GameTestSupport.startPausedGame();
        MeetingsController controller = MeetingsController.getInstance();
        // The first two countries in the unsorted list serve as the target and as the friend whose
        // vote is measured.
        List<Country> countries = CountriesController.getInstance().getCountryNonSort();
        Country target = countries.get(0);
        Country friend = countries.get(1);

        // A draft of the player's proposal is counted by what each country would vote now.
        Meeting draft = new Meeting();
        draft.setType(MeetingsType.EMBARGO_ARMY_BUILD);
        draft.setCountryId(PlayerCountry.getInstance().getId());
        draft.setTargetCountryId(target.getId());
        draft.setPlayerAgreed(1);
        draft.setState(MeetingStateType.PENDING);

        friend.setRelationship(0.0);
        // The target is as friendly as possible, so its vote against the draft can come only from
        // being the target.
        target.setRelationship(100.0);
        AgreeDisagree cold = controller.getVotes(draft);
        friend.setRelationship(100.0);
        AgreeDisagree warm = controller.getVotes(draft);
        // Raising only the friend's relationship from 0 to 100 moves exactly the friend's votes
        // from against to for, and every other vote stays where it was.
        assertEquals(cold.getAgree() + friend.getVotes(), warm.getAgree());
        assertEquals(cold.getDisagree() - friend.getVotes(), warm.getDisagree());
        // Even a friend votes against a rule aimed at itself.
        draft.setTargetCountryId(friend.getId());
        AgreeDisagree aimed = controller.getVotes(draft);
        // Retargeting at the friend takes the friend's votes off the agreeing side and adds the
        // former target's votes, which the relationship of 100 now puts in favour.
        assertEquals(warm.getAgree() - friend.getVotes() + target.getVotes(), aimed.getAgree());

        // Once proposed, the saved votes count, and a bribed vote moves to the briber's side.
        Meeting meeting = propose(controller, MeetingsType.EMBARGO_ARMY_BUILD, 30, target.getId());
        // The target's saved vote on a proposal aimed at it is against.
        assertFalse(controller.isCountryAgreeOnMeeting(meeting.getMeetingId(), target.getId()));
        AgreeDisagree saved = controller.getVotes(meeting);
        controller.bribeCountry(meeting, target.getId(), true);
        AgreeDisagree bribed = controller.getVotes(meeting);
        // The bribe adds exactly the target's votes to the agreeing side of the saved count.
        assertEquals(saved.getAgree() + target.getVotes(), bribed.getAgree());
        assertTrue(controller.isCountryAgreeOnMeeting(meeting.getMeetingId(), target.getId()));
        // The target keeps the bribed vote through the days of debate.
        passDays(controller, 5);
        assertTrue(controller.isCountryAgreeOnMeeting(meeting.getMeetingId(), target.getId()));

        // The meeting ends when its target is annexed.
        controller.changeMeetingsOfAnnexedCountry(target.getId());
        // A meeting ended by annexation goes into the history as not accepted.
        assertEquals(MeetingStateType.HISTORY, meeting.getState());
        assertFalse(meeting.isAccepted());
    }

    private static Meeting propose(MeetingsController controller, MeetingsType type, int days) {
        // Passes -1 as the target, the value these tests use for a meeting with no target country.
        return propose(controller, type, days, -1);
    }

    private static Meeting propose(MeetingsController controller, MeetingsType type, int days, int target) {
        controller.addMeetingPlayer(type, days, target, null);
        // The new meeting is taken as the last one in the list, so the test depends on
        // addMeetingPlayer appending it.
        Meeting meeting = controller.getMeetings().get(controller.getMeetings().size() - 1);
        assertEquals(type, meeting.getType());
        assertEquals(MeetingStateType.PENDING, meeting.getState());
        return meeting;
    }

    private static void bribeAll(MeetingsController controller, Meeting meeting, boolean support) {
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            controller.bribeCountry(meeting, country.getId(), support);
        }
    }

    private static void passDays(MeetingsController controller, int days) {
        for (int i = 0; i < days; i++) {
            // Each call is one game day; the date passed is only the current time, so the number
            // of days comes from the number of calls.
            controller.dayChangedEvent(new Date());
        }
    }
}
