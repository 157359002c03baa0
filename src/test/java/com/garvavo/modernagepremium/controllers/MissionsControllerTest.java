/*
 * Exercises the missions controller on a freshly started, paused game. The first test drives one
 * shown standard mission to completion through updateMission and checks what follows:
 * deactivation, a doubled task, a cooldown, a replacement mission and the cooldown counting down
 * by day. The second test finishes a challenge and a standard mission and checks that pickUpReward
 * pays experience once per finished entry. Both tests get their mission from progressMission and
 * compare counts against values read beforehand, because the controller comes from getInstance and
 * keeps state.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MissionsControllerTest {

    @Test
    public void progressCountsForShownMissionsAndAFinishedOneComesBackLaterWithADoubleTask() {
        GameTestSupport.startPausedGame();
        MissionsController controller = MissionsController.getInstance();
        // progressMission may itself finish other missions, so the shown and complete counts are
        // read only after it returns.
        Mission task = progressMission(controller);
        int amount = task.getTaskAmount();
        int shown = controller.getStandardMissionsShown().size();
        int complete = controller.getCompleteMissions().size();

        // A zero update followed by amount - 1 leaves the mission one short of its task. For
        // example, a task of 5 gets 4 counted and must stay active with no new entry in the
        // complete list.
        controller.updateMission(task.getMissionType(), task.getObjectType(), 0);
        controller.updateMission(task.getMissionType(), task.getObjectType(), amount - 1);
        assertEquals(amount - 1, task.getObjectsAmount(), 0.0);
        assertTrue(task.isActive());
        assertEquals(complete, controller.getCompleteMissions().size());

        // The last unit completes it. The test expects it to be added to the complete missions,
        // drop out of the shown list, reset its counted progress to 0 and double its task, so a
        // task of 5 comes back as 10.
        controller.updateMission(task.getMissionType(), task.getObjectType(), 1);
        assertFalse(task.isActive());
        assertEquals(complete + 1, controller.getCompleteMissions().size());
        assertEquals(2 * amount, task.getTaskAmount());
        assertEquals(0, task.getObjectsAmount(), 0.0);
        int cooldown = task.getCooldown();
        assertTrue(cooldown == 90 || cooldown == 180);
        assertFalse(controller.getStandardMissionsShown().contains(task));
        // Its place is taken by another mission.
        assertEquals(shown, controller.getStandardMissionsShown().size());

        // Progress on a mission not shown is not counted.
        controller.updateMission(task.getMissionType(), task.getObjectType(), 5);
        assertEquals(0, task.getObjectsAmount(), 0.0);

        // Ten dayChangedEvent calls must take exactly ten off the cooldown, one per call.
        for (int day = 0; day < 10; day++) {
            controller.dayChangedEvent(new Date());
        }
        assertEquals(cooldown - 10, task.getCooldown());
    }

    @Test
    public void rewardIsPaidOnceForEachFinishedMissionAndAChallengeFinishesAtOnce() {
        GameTestSupport.startPausedGame();
        MissionsController controller = MissionsController.getInstance();
        int complete = controller.getCompleteMissions().size();
        // A challenge is tried only when one is offered. checkMissionForCompletion with
        // MISSION_CHALLENGE must finish it in a single call, give it a positive cooldown, remove
        // it from the challenge list and leave at most one challenge there.
        if (!controller.getChallengeMissions().isEmpty()) {
            Mission challenge = controller.getChallengeMissions().get(0);
            assertTrue(controller.checkMissionForCompletion(challenge.getMissionType(), challenge.getObjectType(),
                    MissionsController.MISSION_CHALLENGE));
            assertFalse(challenge.isActive());
            assertTrue(challenge.getCooldown() > 0);
            assertFalse(controller.getChallengeMissions().contains(challenge));
            assertTrue(controller.getChallengeMissions().size() <= 1);
            assertEquals(++complete, controller.getCompleteMissions().size());
        }
        Mission task = progressMission(controller);
        complete = controller.getCompleteMissions().size();
        // Updating by the full task amount finishes the mission in one step and appends it to the
        // end of the complete list, where done is read from.
        controller.updateMission(task.getMissionType(), task.getObjectType(), task.getTaskAmount());
        assertEquals(complete + 1, controller.getCompleteMissions().size());
        Mission done = controller.getCompleteMissions().get(controller.getCompleteMissions().size() - 1);
        // pickUpReward is keyed by mission type and object type, so all complete entries of the
        // same kind are counted and collected with one call each.
        int sameKind = 0;
        for (Mission mission : controller.getCompleteMissions()) {
            if (mission.getMissionType() == done.getMissionType() && mission.getObjectType().equals(done.getObjectType())) {
                sameKind++;
            }
        }

        int experience = PlayerCountry.getInstance().getExperience();
        // The experience paid per mission is looked up by mission type alone. For example, two
        // entries of the same kind at 50 each must raise experience by 100.
        int paid = controller.getExperienceForMission(done.getMissionType());
        for (int i = 0; i < sameKind; i++) {
            controller.pickUpReward(done.getMissionType(), done.getObjectType());
        }
        assertFalse(controller.getCompleteMissions().contains(done));
        assertEquals(experience + sameKind * paid, PlayerCountry.getInstance().getExperience());
        // Nothing is left to collect.
        controller.pickUpReward(done.getMissionType(), done.getObjectType());
        assertEquals(experience + sameKind * paid, PlayerCountry.getInstance().getExperience());
    }

    /**
     * A shown standard mission whose progress is counted (built or produced amounts). The shown
     * missions are drawn at random, so others are finished until such a one is drawn.
     */
    public static Mission progressMission(MissionsController controller) {
        // Runs at most 200 rounds. Each round scans the shown missions for a match, then finishes
        // one other shown mission so a new one is drawn. If 200 rounds pass without a match, the
        // test fails.
        for (int draw = 0; draw < 200; draw++) {
            for (Mission mission : controller.getStandardMissionsShown()) {
                // Accepts build or produce missions with a task above one and skips the
                // POWER_PLANT and FORGE object types. The task must be above one because the first
                // test stops one short before completing it.
                if ((mission.getMissionType() == MissionType.BUILD || mission.getMissionType() == MissionType.PRODUCE)
                        && !mission.getObjectType().equals("POWER_PLANT") && !mission.getObjectType().equals("FORGE")
                        && mission.getTaskAmount() > 1) {
                    return mission;
                }
            }
            // The first shown mission is finished unless it is a POWER_PLANT one, in which case
            // the second is used; this needs at least two shown missions.
            Mission other = controller.getStandardMissionsShown().get(0);
            if (other.getObjectType().equals("POWER_PLANT")) {
                other = controller.getStandardMissionsShown().get(1);
            }
            // Math.max(1, ...) sends at least one unit even when the task amount is zero.
            controller.updateMission(other.getMissionType(), other.getObjectType(), Math.max(1, other.getTaskAmount()));
        }
        throw new AssertionError("no build or produce mission is shown");
    }
}
