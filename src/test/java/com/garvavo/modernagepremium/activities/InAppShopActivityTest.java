/*
 * Robolectric tests of the shop and the offers around it, reached from MainActivity: the product
 * list of each tab, a product bought while no billing store is connected, the daily gem gift, the
 * sell-out offer and the rewarded-video list. Each test starts a game through GameTestSupport and
 * records the player's gold and gems as BigDecimal. It then clicks through the screens, lets the
 * main looper run, and compares the balances with compareTo. Because the shop and its controllers
 * are singletons shared across the whole process, each test reads the balances at its own start
 * rather than assuming fixed values.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.SellOutInfoController;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * The shop as the player opens it from the frame's shop button: each tab lists its products, and
 * a product bought with no store to bind to is not applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class InAppShopActivityTest {

    // Taps the shop button and takes the next started activity as InAppShopActivity; openNext
    // expects this tap to have started that activity.
    private static InAppShopActivity openShop(MainActivity main) {
        main.findViewById(R.id.btShop).performClick();
        return GameTestSupport.openNext(main, InAppShopActivity.class).get();
    }

    private static RecyclerView list(InAppShopActivity shop) {
        RecyclerView list = shop.findViewById(R.id.emptyRecView);
        assertNotNull(list);
        // A RecyclerView that has not been measured and laid out binds no rows. Without this step
        // getChildCount and findViewHolderForAdapterPosition would find none, so the list is given
        // a fixed 1080 by 4000 pixel size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void everyTabListsItsProducts() {
        InAppShopActivity shop = openShop(GameTestSupport.startPausedGame());
        FragmentTabHost tabs = shop.findViewById(android.R.id.tabhost);
        // The shop is expected to have four tabs, and the loop below checks each one.
        assertEquals(4, tabs.getTabWidget().getTabCount());
        for (int tab = 0; tab < 4; tab++) {
            tabs.setCurrentTab(tab);
            // Idling lets the tab's fragment attach, so that list() finds the emptyRecView of the
            // tab now shown.
            GameTestSupport.idle(100);
            RecyclerView list = list(shop);
            // The item count shows the adapter holds products; the child count, checked next,
            // shows rows were actually bound after layout.
            assertTrue("tab " + tab + " lists products", list.getAdapter().getItemCount() > 0);
            assertTrue("tab " + tab + " shows rows", list.getChildCount() > 0);
        }
        // The refresh button belongs to the premium tab only.
        tabs.setCurrentTab(2);
        // Tab 2 is the premium tab, the only one that shows refreshPurchases.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.refreshPurchases).getVisibility());
        tabs.setCurrentTab(0);
        assertEquals(View.GONE, shop.findViewById(R.id.refreshPurchases).getVisibility());
    }

    @Test
    public void aProductBoughtWithNoStoreIsNotApplied() {
        InAppShopActivity shop = openShop(GameTestSupport.startPausedGame());
        PlayerCountry player = PlayerCountry.getInstance();
        // BigDecimal values are compared with compareTo, which ignores scale: 100 and 100.00
        // compare as 0, while equals would call them different.
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        BigDecimal gems = player.getResourcesByType(IndustryType.GEMS);
        RecyclerView list = list(shop);
        // Row 2 is the first one-time money pack.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Gives the purchase flow two seconds to run and fail before the balances and flags are
        // checked.
        GameTestSupport.idle(2000);
        assertEquals(0, gold.compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        assertEquals(0, gems.compareTo(player.getResourcesByType(IndustryType.GEMS)));
        InAppShopController shopController = InAppShopController.getInstance();
        // A refused purchase must leave every flag as it was: not counted as a first purchase, no
        // purchase still in process, and ads not disabled.
        assertFalse(shopController.isFirstPurchase());
        assertFalse("a refused purchase frees the way for the next", shopController.isPurchaseInProcess());
        assertFalse(shopController.getAdsDisabled());
    }

    @Test
    public void dailyBonusIsTakenOnceADay() {
        MainActivity main = GameTestSupport.startPausedGame();
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal gems = player.getResourcesByType(IndustryType.GEMS);
        // The comesBack button pays the daily gift; timeLeft then shows how long remains until the
        // next one.
        main.findViewById(R.id.comesBack).performClick();
        GameTestSupport.idle(200);
        assertNotNull("the gift shows", main.getSupportFragmentManager().findFragmentByTag("FREE_EVERYDAY_RESOURCE"));
        assertTrue("the gift is paid", player.getResourcesByType(IndustryType.GEMS).compareTo(gems) > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.timeLeft).getVisibility());

        BigDecimal after = player.getResourcesByType(IndustryType.GEMS);
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        // The second tap comes 600 ms after the first, and it must pay nothing, showing only the
        // BASE_INFO dialog.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.comesBack).performClick();
        GameTestSupport.idle(200);
        assertNotNull("the second tap tells when to come back", main.getSupportFragmentManager().findFragmentByTag("BASE_INFO"));
        assertEquals(0, after.compareTo(player.getResourcesByType(IndustryType.GEMS)));
        assertEquals(0, gold.compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
    }

    @Test
    public void sellOutOfferShowsItsTimerAndIsNotSoldWithNoStore() {
        // The ActivityController is kept, not just the activity, so the test can drive pause and
        // resume.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = startGameController();
        MainActivity main = controller.get();
        // The first offer's wait is over: a new offer runs for an hour.
        SellOutInfoController.getInstance().removeFirstStartDate();
        // Removing the first start date ends the wait for the first offer. Pausing and resuming
        // then makes the activity show sellOutButton with a non-empty sellOutTime.
        controller.pause().resume();
        GameTestSupport.idle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sellOutButton).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.sellOutTime)).getText().toString().trim().length() > 0);

        main.findViewById(R.id.sellOutButton).performClick();
        GameTestSupport.idle(200);
        // The offer's buy button is reached through getDialog() instead of getView().
        androidx.fragment.app.DialogFragment offer = (androidx.fragment.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("SELL_OUT");
        assertNotNull("the offer opens", offer);
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        BigDecimal gems = player.getResourcesByType(IndustryType.GEMS);
        offer.getDialog().findViewById(R.id.buySellButton).performClick();
        GameTestSupport.idle(2000);
        assertEquals(0, gold.compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        assertEquals(0, gems.compareTo(player.getResourcesByType(IndustryType.GEMS)));
        // A purchase that fails must not end the offer's timer.
        assertTrue("the offer still runs", SellOutInfoController.getInstance().isTimeContinue());
    }

    private static org.robolectric.android.controller.ActivityController<MainActivity> startGameController() {
        GameTestSupport.returningPlayer();
        org.robolectric.android.controller.ActivityController<MainActivity> main = GameTestSupport.startGame();
        // The game is paused right away, so the running clock does not change gold or gems between
        // a test's snapshots and its checks.
        main.get().findViewById(R.id.pauseButton).performClick();
        return main;
    }

    /**
     * The rewarded-video list is a fragment no tab hosts; it is opened over the shop. A watch
     * button asks AdsController for a video, the ad stand-in loads and plays it, and the reward
     * is paid once.
     */
    @Test
    public void rewardedVideoPaysItsReward() {
        InAppShopActivity shop = openShop(GameTestSupport.startPausedGame());
        com.garvavo.modernagepremium.fragments.InAppShopRewardedVideoFragment videos =
                new com.garvavo.modernagepremium.fragments.InAppShopRewardedVideoFragment();
        // commitNow attaches the fragment at once, so its view exists when the list is looked up
        // on the next lines.
        shop.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos, "videos").commitNow();
        GameTestSupport.idle(100);
        RecyclerView list = videos.getView().findViewById(R.id.emptyRecView);
        // Same fixed measure and layout as list(), so row 0 is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        // Row 0 pays 1,000 gold for one video.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rewardedVideoWatchButton).performClick();
        // Ten steps of 500 ms advance the main looper by five seconds in all, running each task as
        // it falls due, so the video can load, play and pay.
        for (int tick = 0; tick < 10; tick++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        GameTestSupport.idle(200);
        // The reward of row 0 must add exactly 1,000 gold, e.g. 5,000 before gives 6,000 after.
        assertEquals(0, gold.add(BigDecimal.valueOf(1_000)).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
    }
}
