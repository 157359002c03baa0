/*
 * Drives the research tab of the missions screen under Robolectric. It starts the game as a
 * returning player and selects the second tab. It then clicks row buttons and the yes buttons of
 * dialogs, and checks the experience, gems, days left, levels and coefficients held by
 * ResearchController and PlayerCountry. Game days are advanced through GameTestSupport, and the
 * test fetches each row again after every change because the list rebinds its rows. The last test
 * skips the screen and calls the controllers directly, to see how a finished food level changes
 * the building queue in DomesticBuildingController.
 */
package com.garvavo.modernagepremium.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.activities.MissionsActivity;
import com.garvavo.modernagepremium.controllers.DomesticBuildingController;
import com.garvavo.modernagepremium.controllers.ResearchController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.OnOneClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.TimeUnit;

/**
 * The industry research tab of the missions screen: a level is bought with experience, takes its
 * days and then improves its industry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class ProductionResearchFragmentTest {

    /** Rows of the tab: military, fossil, food. */
    private static final int MILITARY_ROW = 0;
    // FOOD_ROW is 2 because the fossil row sits between the military row and the food row.
    private static final int FOOD_ROW = 2;

    @Test
    public void researchLevelIsPaidInExperienceAndRaisedAfterItsDays() {
        MissionsActivity missions = openResearchTab();
        ResearchController research = ResearchController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        // The starting level and coefficient are read before buying, so the expected numbers
        // follow from whatever level the saved game holds.
        int level = research.getFoodLevel();
        // 500 experience covers the price as long as the level is at most 24, because the price is
        // 20 times the next level.
        player.setExperience(500);
        BigDecimal buildCoeff = research.getFoodBuildingCoeff();

        View row = row(missions, FOOD_ROW);
        assertEquals(String.valueOf(level), ((TextView) row.findViewById(R.id.levelInfo)).getText().toString());
        row.findViewById(R.id.researchButton).performClick();
        // shownDialog lets the main looper run before it looks up the dialog by its tag.
        View dialog = shownDialog(missions, "RESEARCH_DIALOG").getView();
        // A food level costs 20 experience more than the one before and takes 5 days more.
        int price = 20 * (level + 1);
        // From level 2, for example, the dialog must show 60 experience and 15 days.
        int days = 5 * (level + 1);
        assertEquals(String.valueOf(price), ((TextView) dialog.findViewById(R.id.price)).getText().toString());
        assertEquals(missions.getString(R.string.days, days), ((TextView) dialog.findViewById(R.id.timeNeeded)).getText().toString());
        dialog.findViewById(R.id.yesButton).performClick();
        // Idling lets the work that the click posted to the main looper finish before the
        // controller is read.
        GameTestSupport.idle(100);

        assertEquals(500 - price, player.getExperience());
        assertEquals(days, research.getDaysLeftForType(IndustryType.FOOD));
        row = row(missions, FOOD_ROW);
        // While the research runs, the row hides its research button and shows the build time
        // instead.
        assertEquals(View.GONE, row.findViewById(R.id.researchButton).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.buildTime).getVisibility());

        // One day short of the total, the level is unchanged, so the raise happens on the last day
        // and not earlier.
        GameTestSupport.passDays(days - 1);
        assertEquals(level, research.getFoodLevel());
        GameTestSupport.passDays(1);
        assertEquals(level + 1, research.getFoodLevel());
        assertEquals(0, research.getDaysLeftForType(IndustryType.FOOD));
        row = row(missions, FOOD_ROW);
        assertEquals(String.valueOf(level + 1), ((TextView) row.findViewById(R.id.levelInfo)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.researchButton).getVisibility());
        // Buildings gain 10% on every odd level, production on every even one.
        BigDecimal expected = level % 2 == 0 ? buildCoeff.multiply(BigDecimal.valueOf(1.1)) : buildCoeff;
        // compareTo ignores scale, so 1.10 and 1.1 count as equal, where equals would not.
        assertEquals(0, expected.compareTo(research.getFoodBuildingCoeff()));
    }

    @Test
    public void researchWithoutExperienceIsRefusedAndGemsFinishItAtOnce() {
        MissionsActivity missions = openResearchTab();
        ResearchController research = ResearchController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        int level = research.getMilitaryLevel();
        // A military level costs 10 experience per next level, half the food rate. At level 3 the
        // price is 40.
        int price = 10 * (level + 1);

        // The player has one experience point less than the price, so the confirm must be refused.
        player.setExperience(price - 1);
        row(missions, MILITARY_ROW).findViewById(R.id.researchButton).performClick();
        shownDialog(missions, "RESEARCH_DIALOG").getView().findViewById(R.id.yesButton).performClick();
        // The refusal shows a BASE_INFO dialog. Dismissing it clears the screen for the next
        // click.
        shownDialog(missions, "BASE_INFO").dismiss();
        assertEquals(price - 1, player.getExperience());
        assertEquals(0, research.getDaysLeftForType(IndustryType.MILITARY));

        player.setExperience(price);
        // The research button ignores a second click inside its lock window, so the clock is moved
        // past the lock first.
        waitClickLock();
        row(missions, MILITARY_ROW).findViewById(R.id.researchButton).performClick();
        shownDialog(missions, "RESEARCH_DIALOG").getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        // With exactly the price set, the purchase leaves 0 experience.
        assertEquals(0, player.getExperience());
        int days = research.getDaysLeftForType(IndustryType.MILITARY);
        // Military research follows the same rule as food: 5 days per next level.
        assertEquals(5 * (level + 1), days);

        // Finishing at once costs half a gem a day left.
        player.setGems(100);
        row(missions, MILITARY_ROW).findViewById(R.id.buildInstantButton).performClick();
        shownDialog(missions, "INSTANT_BUILD").getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        // Half days round up: 15 days left cost (15 + 1) / 2 = 8 gems, and 14 days cost 7.
        assertEquals(100 - (days + 1) / 2, player.getGems());
        assertEquals(level + 1, research.getMilitaryLevel());
        assertEquals(0, research.getDaysLeftForType(IndustryType.MILITARY));
        // After the instant finish, the military coefficient equals 1.1 raised to the new level,
        // for example 1.331 at level 3.
        assertEquals(0, BigDecimal.valueOf(1.1).pow(level + 1).compareTo(research.getMilitaryCoeff()));
    }

    @Test
    public void anOddFoodLevelShortensTheBuildingsAlreadyQueued() {
        // The tab is opened only so that the game and its controllers are loaded. The rest of this
        // test calls the controllers directly.
        openResearchTab();
        ResearchController research = ResearchController.getInstance();
        DomesticBuildingController queue = DomesticBuildingController.getInstance();
        // Research up to an even level, so the next one is odd.
        while (research.getFoodLevel() % 2 != 0) {
            research.startResearch(IndustryType.FOOD);
            research.endZeroDay(research.getResearchByType(IndustryType.FOOD));
        }
        DomesticBuildingType type = DomesticBuildingType.HORSES;
        // Clearing the queue first keeps buildings left by another test out of the day count.
        queue.removeAllFromQueue(type);
        // Three HORSES buildings are queued, and their days left are read before the research.
        queue.addBuildingToQueue(type, BigInteger.valueOf(3));
        BigInteger days = queue.getDaysLeft(type);

        research.startResearch(IndustryType.FOOD);
        research.endZeroDay(research.getResearchByType(IndustryType.FOOD));
        BigInteger shorter = queue.getDaysLeft(type);
        assertTrue(shorter.compareTo(days) < 0);
        // The new days left must equal calculateDays for the same three buildings, truncated by
        // toBigInteger. So the queued days are worked out again from the raised coefficient.
        assertEquals(queue.calculateDays(type, BigInteger.valueOf(3)).toBigInteger(), shorter);

        // The even level after it leaves the queue as it is.
        research.startResearch(IndustryType.FOOD);
        research.endZeroDay(research.getResearchByType(IndustryType.FOOD));
        assertEquals(shorter, queue.getDaysLeft(type));
        // The queue is emptied again so that these buildings do not stay in the shared controller.
        queue.removeAllFromQueue(type);
    }

    // Presses the missions button on the main screen, opens the activity it starts and selects the
    // second tab, whose rows the constants above index.
    private static MissionsActivity openResearchTab() {
        GameTestSupport.returningPlayer();
        MainActivity main = GameTestSupport.startGame().get();
        main.findViewById(R.id.missionsButton).performClick();
        MissionsActivity missions = GameTestSupport.openNext(main, MissionsActivity.class).get();
        ((androidx.fragment.app.FragmentTabHost) missions.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        GameTestSupport.idle(200);
        return missions;
    }

    // notifyDataSetChanged forces a rebind, so the row shows the controller's current values.
    // scrollToPosition lays out the row, so findViewHolderForAdapterPosition has a holder to
    // return.
    private static View row(MissionsActivity missions, int position) {
        RecyclerView list = missions.findViewById(android.R.id.tabcontent).findViewById(R.id.emptyRecView);
        list.getAdapter().notifyDataSetChanged();
        list.scrollToPosition(position);
        GameTestSupport.idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DialogFragment shownDialog(MissionsActivity missions, String tag) {
        GameTestSupport.idle(100);
        // The dialog is found only by its tag, and the cast assumes the fragment with that tag is
        // a DialogFragment.
        Fragment dialog = missions.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        return (DialogFragment) dialog;
    }

    /** Lets the half-second lock of the game's one-click buttons run out. */
    private static void waitClickLock() {
        // The delay is read from OnOneClickListener, so this wait follows whatever lock the
        // listener uses.
        ShadowLooper.idleMainLooper(OnOneClickListener.RESET_DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
