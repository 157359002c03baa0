package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.InAppShopFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The shop's rules: what a purchase grants once the store has approved it, that with no store
 * nothing counts as bought, and the timing of the sell-out offer.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppShopControllerTest {

    private static String id(InAppPurchaseType type) {
        return InAppShopFactory.getProductIdForType(type);
    }

    /**
     * The first gold purchase and the first gem purchase are each doubled once; daily income adds
     * up; unlocks are switched on.
     */
    @Test
    public void aPurchaseGrantsWhatItSells() {
        GameTestSupport.startPausedGame();
        InAppShopController shop = InAppShopController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        assertFalse(shop.isFirstPurchase());
        assertFalse(shop.isFirstPurchaseGems());

        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        shop.applyPurchase(id(InAppPurchaseType.ONE_TIME_500K), false);
        assertEquals(0, gold.add(BigDecimal.valueOf(1_000_000)).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        shop.applyPurchase(id(InAppPurchaseType.ONE_TIME_500K), false);
        assertEquals(0, gold.add(BigDecimal.valueOf(1_500_000)).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));

        // Daily income shares the gold flag, so it is not doubled any more.
        BigInteger income = shop.getDailyIncome();
        shop.applyPurchase(id(InAppPurchaseType.DAILY_5K), false);
        shop.applyPurchase(id(InAppPurchaseType.DAILY_10K), false);
        assertEquals(income.add(BigInteger.valueOf(15_000)), shop.getDailyIncome());

        BigDecimal gems = player.getResourcesByType(IndustryType.GEMS);
        shop.applyPurchase(id(InAppPurchaseType.GEMS_600), false);
        assertEquals(0, gems.add(BigDecimal.valueOf(1_200)).compareTo(player.getResourcesByType(IndustryType.GEMS)));
        shop.applyPurchase(id(InAppPurchaseType.GEMS_600), false);
        assertEquals(0, gems.add(BigDecimal.valueOf(1_800)).compareTo(player.getResourcesByType(IndustryType.GEMS)));

        assertFalse(shop.getRiotsDisabled());
        shop.applyPurchase(id(InAppPurchaseType.PACK_EVENTS), false);
        assertTrue(shop.getEpidemiesDisabled() && shop.getAttacksDisabled() && shop.getRiotsDisabled());
        shop.applyPurchase(id(InAppPurchaseType.NAVY_OFFICER), false);
        assertTrue(shop.getNavyOfficerEnabled());

        // Packs are consumed so they can be bought again; unlocks and the officers are kept.
        assertTrue(shop.isConsumable(id(InAppPurchaseType.ONE_TIME_500K)));
        assertTrue(shop.isConsumable(id(InAppPurchaseType.GEMS_600)));
        assertFalse(shop.isConsumable(id(InAppPurchaseType.NAVY_OFFICER)));
        assertFalse(shop.isConsumable(id(InAppPurchaseType.LIBERALISM)));
    }

    /** With no store to bind to, nothing counts as bought and a refresh restores nothing. */
    @Test
    public void withNoStoreNothingIsBought() {
        MainActivity main = GameTestSupport.startPausedGame();
        GameTestSupport.idle(500);
        InAppShopController shop = InAppShopController.getInstance();
        BillingProcessor bp = main.getBp();
        assertFalse(BillingProcessor.isIabServiceAvailable(main));
        for (InAppPurchaseType type : InAppPurchaseType.values()) {
            String id = InAppShopFactory.getProductIdForType(type);
            assertFalse(type + " is not bought", bp != null && id != null && bp.isPurchased(id));
        }
        assertFalse(shop.getAdsDisabled());
        shop.refreshNonConsumablePurchases(false);
        assertFalse(shop.isRefreshedPurchases());
        assertFalse(shop.getLiberalism());
        assertFalse(shop.getBuildingOfficerEnabled());
    }

    /**
     * The first offer waits 25 minutes and then runs for an hour; a later offer runs for an hour
     * from when it is made, and ends once it has been seen through.
     */
    @Test
    public void sellOutTiming() {
        GameTestSupport.startPausedGame();
        SellOutInfoController sellOut = SellOutInfoController.getInstance();
        long minute = 60_000;

        sellOut.createFirstStartDate();
        assertTrue(sellOut.isFirtsStart());
        assertFalse("the first offer is not out yet", sellOut.isFirstStartEnd());
        assertTrue(sellOut.isTimeContinue());
        long left = sellOut.getLastTimeSellMilliseconds();
        assertTrue(left > 84 * minute && left <= 85 * minute);

        sellOut.removeFirstStartDate();
        assertFalse(sellOut.isFirtsStart());
        assertTrue(sellOut.isTimeContinue());
        left = sellOut.getLastTimeSellMilliseconds();
        assertTrue(left > 59 * minute && left <= 60 * minute);
        assertTrue(sellOut.getNewSellOut() != null);

        sellOut.getSellOutInfo().setCurentDayVisited(true);
        assertFalse("a visited offer is over", sellOut.isTimeContinue());
    }
}
