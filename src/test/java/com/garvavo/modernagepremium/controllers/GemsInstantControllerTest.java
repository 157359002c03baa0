/*
 * Tests the gem payment rules on the main screen. It checks that a cost the gold can cover is paid
 * at once, and that a shortfall first opens an offer to cover it with gems, which pays only when
 * accepted. It also checks that too few gems leave both gold and gems unchanged, show the
 * missing-gems dialog and refuse an instant action. The callback counter records each time the
 * payment callback runs.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.dialogs.NotGemsDialog;
import com.garvavo.modernagepremium.dialogs.NotResourceDialog;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GemsInstantControllerTest {

    @Test
    public void missingGoldIsBoughtWithGems() {
        MainActivity main = GameTestSupport.startGame().get();
        PlayerCountry player = PlayerCountry.getInstance();
        AtomicInteger paid = new AtomicInteger();

        // What the player has is paid at once.
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        GemsInstantController.getInstance().buyResourceOnGems(cost(10), paid::incrementAndGet);
        assertEquals(1, paid.get());
        // compareTo is used because BigDecimal equals also compares scale; the new gold must be
        // exactly ten less.
        assertEquals(0, gold.subtract(BigDecimal.TEN).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        // A cost the treasury covers opens no offer.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("NOT_RESOURCE_DIALOG"));

        // 10,000 gold more than the treasury holds costs 10,000 × 0.002 = 20 gems.
        int gems = player.getGems();
        double price = player.getResourcesByType(OtherResourceType.GOLD).doubleValue() + 10000;
        GemsInstantController.getInstance().buyResourceOnGems(cost(price), paid::incrementAndGet);
        GameTestSupport.idle(50);
        // The shortfall opens the offer dialog under its tag instead of paying.
        NotResourceDialog offer = (NotResourceDialog) main.getSupportFragmentManager().findFragmentByTag("NOT_RESOURCE_DIALOG");
        assertEquals("nothing is paid before the offer is taken", 1, paid.get());
        // The accept button's text must show the 20-gem price.
        assertTrue(offer.getView().<android.widget.TextView>findViewById(R.id.okButton).getText().toString().contains("20"));

        offer.getView().findViewById(R.id.okButton).performClick();
        GameTestSupport.idle(50);
        assertEquals(2, paid.get());
        assertEquals(gems - 20, player.getGems());
        // Accepting pays the whole price, gold held plus the 10,000 bought, so less than one gold
        // remains.
        assertTrue("the whole price is paid", player.getResourcesByType(OtherResourceType.GOLD).compareTo(BigDecimal.ONE) < 0);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("NOT_RESOURCE_DIALOG"));
    }

    @Test
    public void withoutEnoughGemsNothingIsBought() {
        MainActivity main = GameTestSupport.startGame().get();
        PlayerCountry player = PlayerCountry.getInstance();
        int gems = player.getGems();
        // At 19 gems the player is one gem short of the 20 the offer costs.
        player.setGems(19);
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        AtomicInteger paid = new AtomicInteger();

        // The price again exceeds the gold by 10,000, so the offer asks for 20 gems.
        GemsInstantController.getInstance().buyResourceOnGems(cost(gold.doubleValue() + 10000), paid::incrementAndGet);
        GameTestSupport.idle(50);
        Fragment offer = main.getSupportFragmentManager().findFragmentByTag("NOT_RESOURCE_DIALOG");
        offer.getView().findViewById(R.id.okButton).performClick();
        GameTestSupport.idle(50);

        assertTrue("the player is told gems are missing",
                main.getSupportFragmentManager().findFragmentByTag("NOT_GEMS") instanceof NotGemsDialog);
        assertEquals(0, paid.get());
        assertEquals(19, player.getGems());
        assertEquals(0, gold.compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        // After the refusal the offer dialog is not being removed, so the player can still act on
        // it.
        assertFalse("the offer stays open", offer.isRemoving());

        // An instant action priced above the gems is refused the same way.
        GemsInstantController.getInstance().instantOnGems(new BigDecimal(20), paid::incrementAndGet);
        assertEquals(0, paid.get());
        assertEquals(19, player.getGems());
        // Restores the gem count for later tests that share the player's country.
        player.setGems(gems);
    }

    private static ResourceCostAdapter cost(double gold) {
        ResourceCostAdapter cost = new ResourceCostAdapter(1);
        cost.addResource(OtherResourceType.GOLD, gold);
        return cost;
    }
}
