/*
 * Robolectric tests of big research. FourResearchActivity, opened from the toolbar's research
 * button, lists one card per branch, and tapping a card opens BigResearchActivity for that branch.
 * The per-research dialog is raised by posting BIG_RESEARCH_DIALOG through
 * GameEngineController.onEvent, as a tap on the libgdx tree would. Tests start, pause, switch or
 * buy research, advance time with GameTestSupport.passDays, and read BigResearchController and
 * PlayerCountry. These are singletons whose progress can carry over between tests in one run, so
 * tests clear the current research first and use assumeFalse to skip when a research is already
 * finished. openTree may install empty static maps on GdxResearch, and the researchViewFaked flag
 * lets the @After method remove them again.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.factories.BigResearchFactory;
import com.garvavo.modernagepremium.fragments.BigResearchFragment;
import com.garvavo.modernagepremium.libgdx.core.GdxResearch;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.BundleUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Big research: the branches listed by the research button of the toolbar, the tree of one branch
 * and the research dialog its icons open.
 */
@RunWith(RobolectricTestRunner.class)
public class FourResearchActivityTest {

    /**
     * Set only when this test's openTree installed empty research maps. JUnit creates a new
     * instance for each test, so it starts false every time.
     */
    private boolean researchViewFaked;

    @After
    public void forgetFakedResearchView() {
        // Only maps this test installed are cleared. Maps left behind would make a later openTree
        // treat the view as loaded and never flag them for removal.
        if (researchViewFaked) {
            GdxResearch.researchOnMap = null;
            GdxResearch.lineOnMapHashMap = null;
        }
    }

    @Test
    public void listsTheBranchesAndOpensTheTreeOfTheOneTapped() {
        FourResearchActivity four = openFourResearch();
        RecyclerView list = four.findViewById(R.id.emptyRecView);
        // Three cards are expected, in the order economy, military, diplomacy, matching the arrays
        // below.
        assertEquals(3, list.getAdapter().getItemCount());
        BigResearchGdxType[] branches = {BigResearchGdxType.ECONOMY_GDX, BigResearchGdxType.MILITARY_GDX, BigResearchGdxType.DIPLOMACY_GDX};
        int[] titles = {R.string.research_economy, R.string.research_military, R.string.research_diplomacy};
        for (int i = 0; i < branches.length; i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(four.getString(titles[i]), ((TextView) card.findViewById(R.id.researchTitle)).getText().toString());
            // Counts the finished research of the branch. For example, 2 finished out of 9 must
            // read as research_finished_amount formatted with 2 and 9.
            int finished = 0;
            for (BigResearchType type : BigResearchFactory.getResearches(branches[i])) {
                finished += BigResearchController.getInstance().isFinish(type) ? 1 : 0;
            }
            assertEquals(four.getString(R.string.research_finished_amount, finished, BigResearchFactory.getResearches(branches[i]).size()),
                    ((TextView) card.findViewById(R.id.researchInfo)).getText().toString());
        }

        // Position 1 opens the military tree, whose map is hosted by a BigResearchFragment tagged
        // "mapFragment".
        BigResearchActivity tree = openTree(four, 1);
        assertEquals(BigResearchGdxType.MILITARY_GDX, tree.gdxType);
        assertTrue(tree.getSupportFragmentManager().findFragmentByTag("mapFragment") instanceof BigResearchFragment);
    }

    @Test
    public void startedResearchRunsItsDaysThenAppliesItsEffect() {
        BigResearchActivity tree = openTree(openFourResearch(), 0);
        BigResearchType type = BigResearchType.ECONOMY_ONE_FOCUS_PRODUCT;
        BigResearchController controller = BigResearchController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        // Clears any research left running by an earlier test before checking the chosen one.
        BigResearchController.getInstance().setCurrentResearch(BigResearchType.RESEARCH_NOTHING);
        assumeFalse("finished by an earlier test of this run", controller.isFinish(type));
        FossilResourcesController fossil = FossilResourcesController.getInstance();
        // Baseline: before the research, oil mines and quarries get the same bonus, so the later
        // 5% gap can only come from it.
        assertEquals(0, fossil.calculateBonus(FossilBuildingType.OIL_MINE).compareTo(fossil.calculateBonus(FossilBuildingType.QUARRY)));

        View dialog = tapResearch(tree, type).getView();
        assertEquals(tree.getString(R.string.research_available), text(dialog, R.id.researchStatus));
        assertEquals(tree.getString(R.string.research_research), text(dialog, R.id.buildButton));
        // An available research hides its requirements view.
        assertEquals(View.GONE, dialog.findViewById(R.id.requirements).getVisibility());
        dialog.findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(type, player.getCurrentResearch());
        // Pressing the button starts the research and closes its dialog.
        assertNull(tree.getSupportFragmentManager().findFragmentByTag("BIG_RESEARCH_DIALOG"));

        // Remaining days are the total less the days already done, which getDays keeps even from
        // earlier progress.
        int days = BigResearchFactory.getTotalDays(type) - controller.getDays(type);
        // All days but the last leave the research open with exactly one day left. The final day
        // then finishes it.
        GameTestSupport.passDays(days - 1);
        assertFalse(controller.isFinish(type));
        assertEquals(1, controller.getLeftDays(type));
        GameTestSupport.passDays(1);
        assertTrue(controller.isFinish(type));
        // A finished research clears the current one. The bonus check below rounds both sides to
        // ten places, because new BigDecimal(1.05) holds the double's binary expansion rather than
        // exactly 1.05.
        assertEquals(BigResearchType.RESEARCH_NOTHING, player.getCurrentResearch());
        // The focus on products makes quarries yield 5% more than other mines.
        assertEquals(0, fossil.calculateBonus(FossilBuildingType.OIL_MINE).multiply(new BigDecimal(1.05)).setScale(10, BigDecimal.ROUND_HALF_UP)
                .compareTo(fossil.calculateBonus(FossilBuildingType.QUARRY).setScale(10, BigDecimal.ROUND_HALF_UP)));

        // A completed research reopens with the completed status, and pressing its button does not
        // start it again.
        dialog = tapResearch(tree, type).getView();
        assertEquals(tree.getString(R.string.research_completed), text(dialog, R.id.researchStatus));
        dialog.findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(BigResearchType.RESEARCH_NOTHING, player.getCurrentResearch());
    }

    @Test
    public void militaryResearchFinishedOnItsLastDayStrengthensItsUnit() {
        BigResearchActivity tree = openTree(openFourResearch(), 1);
        BigResearchType type = BigResearchType.MILITARY_TWO_FENCING;
        BigResearchController controller = BigResearchController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        controller.setCurrentResearch(BigResearchType.RESEARCH_NOTHING);
        assumeFalse("finished by an earlier test of this run", controller.isFinish(type));
        // The swordsmen have no research level before fencing finishes.
        assertEquals(0, player.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getResearchLevel());

        tapResearch(tree, type).getView().findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(type, player.getCurrentResearch());
        // The remaining days are passed in one call, so the research finishes on the last of them.
        GameTestSupport.passDays(BigResearchFactory.getTotalDays(type) - controller.getDays(type));
        assertTrue(controller.isFinish(type));
        // Fencing is the swordsmen's first research level.
        assertEquals(1, player.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getResearchLevel());
    }

    @Test
    public void switchingResearchAsksFirstAndAPausedOneKeepsItsDays() {
        BigResearchActivity tree = openTree(openFourResearch(), 0);
        PlayerCountry player = PlayerCountry.getInstance();
        BigResearchController controller = BigResearchController.getInstance();
        BigResearchType first = BigResearchType.ECONOMY_ONE_TREASURY;
        BigResearchType second = BigResearchType.ECONOMY_ONE_ADDED_VALUE;
        // Nothing may be running when the first research starts, so no confirmation appears for
        // it.
        controller.setCurrentResearch(BigResearchType.RESEARCH_NOTHING);

        tapResearch(tree, first).getView().findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);
        // The days already recorded for the first research are kept as the base, since it may have
        // progress from earlier.
        int days = controller.getDays(first);
        GameTestSupport.passDays(3);
        assertEquals(days + 3, controller.getDays(first));

        // Another research while one runs: the running one is shown for confirmation.
        tapResearch(tree, second).getView().findViewById(R.id.buildButton).performClick();
        // Starting another research while one runs opens this confirmation instead. It shows the
        // running research's title and days left, and the current research stays unchanged until
        // yes is pressed.
        View confirm = shownDialog(tree, "CONFIRM_BIG_RESEARCH_DIALOG").getView();
        assertEquals(tree.getString(BigResearchFactory.getTitleText(first)), text(confirm, R.id.researchTitle));
        assertEquals(tree.getString(R.string.research_days_left, controller.getLeftDays(first)), text(confirm, R.id.progressText));
        assertEquals(first, player.getCurrentResearch());
        confirm.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(second, player.getCurrentResearch());

        GameTestSupport.passDays(2);
        // A research that was switched away from keeps its days and gains none while the other one
        // runs.
        assertEquals(days + 3, controller.getDays(first));
        View dialog = tapResearch(tree, first).getView();
        assertEquals(tree.getString(R.string.research_paused), text(dialog, R.id.researchStatus));
        assertEquals(tree.getString(R.string.research_continue), text(dialog, R.id.buildButton));
        // This dialog is dismissed before the next tap, so the next lookup by the same tag finds
        // the dialog shown for the second research.
        shownDialog(tree, "BIG_RESEARCH_DIALOG").dismiss();

        // The running research's button pauses it.
        dialog = tapResearch(tree, second).getView();
        // The running research's button reads pause. Pressing it leaves nothing running, and its
        // day count stops growing.
        assertEquals(tree.getString(R.string.pause), text(dialog, R.id.buildButton));
        dialog.findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(BigResearchType.RESEARCH_NOTHING, player.getCurrentResearch());
        int secondDays = controller.getDays(second);
        GameTestSupport.passDays(1);
        assertEquals(secondDays, controller.getDays(second));
    }

    @Test
    public void lockedResearchCannotStartAndGemsFinishAnOpenOne() {
        BigResearchActivity tree = openTree(openFourResearch(), 0);
        PlayerCountry player = PlayerCountry.getInstance();
        BigResearchController controller = BigResearchController.getInstance();
        controller.setCurrentResearch(BigResearchType.RESEARCH_NOTHING);

        // The second economy level waits for all of the first.
        BigResearchType locked = BigResearchType.ECONOMY_TWO_WAREHOUSING;
        View dialog = tapResearch(tree, locked).getView();
        assertEquals(tree.getString(R.string.research_unavailable), text(dialog, R.id.researchStatus));
        // A locked research shows the requirements text the factory builds and a disabled button.
        assertEquals(BigResearchFactory.getRequirementsText(locked), text(dialog, R.id.requirements));
        assertFalse(dialog.findViewById(R.id.buildButton).isEnabled());
        // Setting a locked research directly on the controller is refused too: the current
        // research stays at nothing.
        controller.setCurrentResearch(locked);
        assertEquals(BigResearchType.RESEARCH_NOTHING, player.getCurrentResearch());
        shownDialog(tree, "BIG_RESEARCH_DIALOG").dismiss();

        BigResearchType open = BigResearchType.ECONOMY_ONE_LARGE_WAREHOUSES;
        assumeFalse("finished by an earlier test of this run", controller.isFinish(open));
        // A known balance of 1000 gems lets the spend be checked exactly.
        player.setGems(1000);
        dialog = tapResearch(tree, open).getView();
        String price = text(dialog, R.id.instantGems);
        // The instant price is taken as the last space-separated word of the label. For example, a
        // label ending in " 25" gives 25.
        int gems = Integer.parseInt(price.substring(price.lastIndexOf(' ') + 1));
        assertTrue(gems > 0);
        // The instant layout spends the gems and finishes the research at once. The same dialog
        // stays open and updates its status.
        dialog.findViewById(R.id.buildInstantLayout).performClick();
        GameTestSupport.idle(100);
        assertTrue(controller.isFinish(open));
        assertEquals(1000 - gems, player.getGems());
        assertEquals(tree.getString(R.string.research_completed), text(dialog, R.id.researchStatus));
    }

    @Test
    public void eachLevelTakesLongerAndOpensAfterThePreviousOne() {
        // Days grow with the level: 30, 45, 60, 90 and 120 for levels one to five, and 0 for the
        // empty research.
        assertEquals(30, BigResearchFactory.getTotalDays(BigResearchType.ECONOMY_ONE_TREASURY));
        assertEquals(45, BigResearchFactory.getTotalDays(BigResearchType.MILITARY_TWO_FENCING));
        assertEquals(60, BigResearchFactory.getTotalDays(BigResearchType.DIPLOMACY_THREE_FOREIGN_POLICY));
        assertEquals(90, BigResearchFactory.getTotalDays(BigResearchType.ECONOMY_FOUR_QUARRYING));
        assertEquals(120, BigResearchFactory.getTotalDays(BigResearchType.MILITARY_FIVE_TO_VICTORY));
        assertEquals(0, BigResearchFactory.getTotalDays(BigResearchType.RESEARCH_NOTHING));

        // The military branch begins at its second level; the economy's fourth needs one given
        // research of the third, the diplomacy's fourth any of the third.
        assertEquals(BigResearchType.RESEARCH_NOTHING, BigResearchFactory.getRequirementsType(BigResearchType.MILITARY_TWO_FENCING));
        assertEquals(BigResearchType.ALL_ONE_LEVEL, BigResearchFactory.getRequirementsType(BigResearchType.ECONOMY_TWO_WAREHOUSING));
        assertEquals(BigResearchType.SPECIFIC_THREE_LEVEL, BigResearchFactory.getRequirementsType(BigResearchType.ECONOMY_FOUR_QUARRYING));
        assertEquals(BigResearchType.ANY_THREE_LEVEL, BigResearchFactory.getRequirementsType(BigResearchType.DIPLOMACY_FOUR_BIG_FEAST));
        assertEquals(BigResearchType.ALL_THREE_LEVEL, BigResearchFactory.getRequirementsType(BigResearchType.MILITARY_FIVE_TO_VICTORY));
        assertEquals(BigResearchType.ALL_FOUR_LEVEL, BigResearchFactory.getRequirementsType(BigResearchType.DIPLOMACY_FIVE_HERBALISTS));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Starts a game as a returning player and taps the toolbar's research button, which opens the
     * branch list.
     */
    private static FourResearchActivity openFourResearch() {
        GameTestSupport.returningPlayer();
        MainActivity main = GameTestSupport.startGame().get();
        main.findViewById(R.id.btResearch).performClick();
        return GameTestSupport.openNext(main, FourResearchActivity.class).get();
    }

    /** Taps a branch card; the tree opens after its loading dialog has shown. */
    private BigResearchActivity openTree(FourResearchActivity four, int position) {
        RecyclerView list = four.findViewById(R.id.emptyRecView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The card first shows a loading dialog, so the looper idles 150 ms before the tree's
        // intent is started.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // Robolectric records the started intent but does not launch it, so the tree activity is
        // built from that intent and set up by hand.
        Intent intent = shadowOf(four).getNextStartedActivity();
        assertNotNull("the tree is opened", intent);
        BigResearchActivity tree = Robolectric.buildActivity(BigResearchActivity.class, intent).setup().get();
        GameTestSupport.idle(200);
        // libgdx draws nothing under Robolectric, so the research view never loads; it is taken as
        // loaded with no sprites, so that research updates reach it as they would on a device.
        if (GdxResearch.researchOnMap == null) {
            researchViewFaked = true;
            GdxResearch.researchOnMap = new HashMap<>();
            GdxResearch.lineOnMapHashMap = new HashMap<>();
        }
        return tree;
    }

    /** What a tap on a research icon does (GdxResearch.tap). */
    private DialogFragment tapResearch(BigResearchActivity tree, BigResearchType type) {
        GameTestSupport.idle(50);
        // The bundle carries the research type's name, which the dialog reads to know which
        // research to show.
        GameEngineController.onEvent(EventType.BIG_RESEARCH_DIALOG, new BundleUtil().type(type.name()).get());
        return shownDialog(tree, "BIG_RESEARCH_DIALOG");
    }

    private static DialogFragment shownDialog(BaseActivity activity, String tag) {
        // Idles so the dialog's transaction has run, then fails with the tag in the message if no
        // fragment carries that tag.
        GameTestSupport.idle(100);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        return (DialogFragment) dialog;
    }
}
