/*
 * Robolectric tests for the missions screen of a paused game. Each test first changes mission or
 * achievement state through the controllers, then opens the screen with openMissions. It then
 * checks list rows, the player's resources and the controllers' lists against each other. Row
 * positions are computed from controller list sizes because the adapter mixes fixed header rows
 * with mission rows. The tab host is replaced by the shadows named in the class config, so
 * clicking a tab switches the shown list.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.controllers.MissionsControllerTest;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class MissionsActivityTest {

    @Test
    public void taskListShowsTheShownMissionsWithTheirProgress() {
        MainActivity main = GameTestSupport.startPausedGame();
        MissionsController controller = MissionsController.getInstance();
        Mission task = MissionsControllerTest.progressMission(controller);
        // Half the task amount, at least 1, so the mission gets some progress without being
        // finished; an amount of 10 gives 5 and an amount of 3 gives 2 by integer division.
        int part = Math.max(1, task.getTaskAmount() / 2);
        controller.updateMission(task.getMissionType(), task.getObjectType(), part);
        assertEquals(part, task.getObjectsAmount(), 0.0);
        assertTrue(task.isActive());

        MissionsActivity missions = openMissions(main);
        RecyclerView list = missions.findViewById(R.id.emptyRecView);
        int complete = controller.getCompleteMissions().size();
        int challenge = controller.getChallengeMissions().size();
        int standard = controller.getStandardMissionsShown().size();
        // Four fixed rows, plus one row per complete mission, plus the challenge and standard
        // sections, which each take at least one row even when empty; with 2 complete, 0 challenge
        // and 3 standard missions the adapter holds 4 + 2 + 1 + 3 = 10 items.
        assertEquals(4 + complete + Math.max(challenge, 1) + Math.max(standard, 1), list.getAdapter().getItemCount());

        // Counts past the leading row, the complete missions, the challenge section and three more
        // fixed rows, then adds the task's index among the shown standard missions; with 2
        // complete, 0 challenge and index 1 this is 1 + 2 + 1 + 3 + 1 = 8, so the task must be one
        // of the shown standard missions.
        int position = 1 + complete + Math.max(challenge, 1) + 1 + 1 + 1 + controller.getStandardMissionsShown().indexOf(task);
        // RecyclerView only returns view holders for laid-out rows, so the row is scrolled into
        // view and the looper is idled before it is looked up.
        list.scrollToPosition(position);
        GameTestSupport.idle(50);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        String progress = ((TextView) row.itemView.findViewById(R.id.tvDiff)).getText().toString();
        // Shown as done/task, the numbers grouped by thousands.
        assertEquals(part + "/" + task.getTaskAmount(), progress.replaceAll("[^0-9/]", ""));
    }

    @Test
    public void finishedMissionsRewardIsCollected() {
        MainActivity main = GameTestSupport.startPausedGame();
        MissionsController controller = MissionsController.getInstance();
        Mission task = MissionsControllerTest.progressMission(controller);
        int completeBefore = controller.getCompleteMissions().size();
        // Progress equal to the full task amount finishes the mission, which is appended to the
        // complete list, so it sits at index completeBefore.
        controller.updateMission(task.getMissionType(), task.getObjectType(), task.getTaskAmount());
        assertFalse(task.isActive());
        assertEquals(completeBefore + 1, controller.getCompleteMissions().size());
        Mission done = controller.getCompleteMissions().get(completeBefore);
        // Records each rewarded resource before collecting, keyed by the reward's type name, so
        // the increase can be checked afterwards.
        Map<String, BigDecimal> before = new HashMap<>();
        for (Map.Entry<String, Integer> reward : done.getRewards().entrySet()) {
            before.put(reward.getKey(), PlayerCountry.getInstance().getResourcesByType(reward.getKey()));
        }
        int experience = PlayerCountry.getInstance().getExperience();

        MissionsActivity missions = openMissions(main);
        RecyclerView list = missions.findViewById(R.id.emptyRecView);
        // The finished missions follow the experience row and their header.
        int position = 2 + completeBefore;
        list.scrollToPosition(position);
        GameTestSupport.idle(50);
        // Pressing the row's action button collects the reward, which removes the mission from the
        // complete list and credits experience and resources.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnAction).performClick();
        GameTestSupport.idle(50);

        assertEquals(completeBefore, controller.getCompleteMissions().size());
        assertEquals(experience + controller.getExperienceForMission(task.getMissionType()),
                PlayerCountry.getInstance().getExperience());
        for (Map.Entry<String, Integer> reward : done.getRewards().entrySet()) {
            // compareTo rather than equals, so amounts that differ only in BigDecimal scale still
            // count as equal.
            assertEquals(reward.getKey(), 0, before.get(reward.getKey()).add(new BigDecimal(reward.getValue()))
                    .compareTo(PlayerCountry.getInstance().getResourcesByType(reward.getKey())));
        }
        assertFalse(missions.isNoFragment(EventType.FREE_EVERYDAY_RESOURCE));
    }

    @Test
    public void reachedAchievementIsListedKeptForPlayGamesAndItsRewardCollected() {
        MainActivity main = GameTestSupport.startPausedGame();
        AchievementController achievements = AchievementController.getInstance();
        AchievementType type = null;
        // Picks the first achievement type whose stored value is 0; this test reads 0 as not
        // reached, -1 as reached but not yet sent, and -2 as collected.
        for (AchievementType candidate : AchievementType.values()) {
            if (type == null && achievements.getLocalAchievements().getAchievementsMap().get(candidate.name()) == 0) {
                type = candidate;
            }
        }
        assertNotNull("every achievement is reached already", type);
        achievements.applyAchievement(type);
        // Nobody is signed in to Play Games: the achievement waits to be sent.
        assertEquals(-1, (int) achievements.getLocalAchievements().getAchievementsMap().get(type.name()));

        MissionsActivity missions = openMissions(main);
        TabWidget tabs = missions.findViewById(android.R.id.tabs);
        // The third tab shows the achievements; the extra 600 ms lets posted UI work finish before
        // the list is read.
        tabs.getChildTabViewAt(2).performClick();
        GameTestSupport.idle(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MissionsController controller = MissionsController.getInstance();
        Mission reached = null;
        for (Mission mission : controller.getAchievementsDone()) {
            // Achievement and mission types are matched by name; valueOf throws if the mission
            // enum has no constant of that name.
            if (mission.getMissionType() == MissionType.valueOf(type.name())) {
                reached = mission;
            }
        }
        assertNotNull("the reached achievement is not listed", reached);
        assertTrue(reached.isActive());
        RecyclerView list = tabs.getRootView().findViewById(R.id.emptyRecView);
        // The done achievements start after two leading rows, so index 0 sits at position 2.
        int position = 2 + controller.getAchievementsDone().indexOf(reached);
        list.scrollToPosition(position);
        GameTestSupport.idle(50);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertEquals(MissionsController.ACHIEVEMENTS_DONE, reached.getStatus());

        int gems = PlayerCountry.getInstance().getGems();
        row.itemView.findViewById(R.id.btnAction).performClick();
        GameTestSupport.idle(50);
        assertFalse(reached.isActive());
        assertEquals(-2, (int) achievements.getLocalAchievements().getAchievementsMap().get(type.name()));
        // Gems are checked only when the achievement's rewards contain a GEMS entry.
        Integer gemsReward = reached.getRewards().get("GEMS");
        if (gemsReward != null) {
            assertEquals(gems + gemsReward, PlayerCountry.getInstance().getGems());
        }
        // Applying it again changes nothing.
        achievements.applyAchievement(type);
        assertEquals(-2, (int) achievements.getLocalAchievements().getAchievementsMap().get(type.name()));
    }

    // Clicks the missions button, takes the activity the main screen started, and advances the
    // main looper 600 ms so delayed work runs before views are read.
    private static MissionsActivity openMissions(MainActivity main) {
        main.findViewById(R.id.missionsButton).performClick();
        MissionsActivity missions = GameTestSupport.openNext(main, MissionsActivity.class).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return missions;
    }
}
