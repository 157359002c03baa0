/*
 * Drives diplomacy end to end through the UI. openCountryInfo starts the game, opens the foreign
 * ministry, switches to its second tab and taps the first country row. It leaves that country's
 * dialog view in info and the matching Country in country. Tests then switch the dialog's three
 * menu tabs with menuTab, tap items with item, and find each resulting dialog by its EventType tag
 * or child tag. Time is advanced by calling the controllers' dayChangedEvent directly. Results are
 * checked on the shared models and on new messages, which are found by recording the message count
 * before an action.
 */
package com.garvavo.modernagepremium.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.activities.MinistryActivity;
import com.garvavo.modernagepremium.controllers.AlliedArmyController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.MercenariesController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AlliedArmy;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.ResByName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Date;
import java.util.List;

/**
 * Diplomacy through a country's dialog, opened from the foreign ministry's diplomacy tab. The game
 * outlives each test, so the embassy built for a test is closed again at its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class DiplomacyTest {

    // Ids of the three tab buttons inside the country dialog; the fight tab is the one shown when
    // the dialog opens.
    private static final int FIGHT_TAB = R.id.firstTabMenu;
    private static final int DIPLOMACY_TAB = R.id.twoTabMenu;
    private static final int TREATY_TAB = R.id.threeTabMenu;

    // Set by openCountryInfo and used by every helper, so each test calls it first.
    private MinistryActivity ministry;
    private View info;
    private Country country;

    @Test
    public void countryRowOpensItsDialogWithItsFiguresAndActions() {
        openCountryInfo();
        // The name is looked up by the country's id, so the row tapped and the country picked in
        // openCountryInfo must be the same one.
        assertEquals(ministry.getString(CountryConstants.namesId[country.getId()]), text(info.findViewById(R.id.tvCountryName)));
        assertEquals(NumberHelp.get(country.getMainResources().getPopulation()), text(info.findViewById(R.id.tvPopulation)));
        assertEquals(NumberHelp.get(country.getVotes()), text(info.findViewById(R.id.tvVotes)));
        // The figure shown is the military potential divided by ten.
        assertEquals(NumberHelp.get(country.getMilitaryTotalPotential().divide(BigInteger.TEN)), text(info.findViewById(R.id.tvOther)));

        // The fight tab is shown first, then the diplomacy and treaty tabs.
        assertEquals(ministry.getString(R.string.staff_orders_btn_title_attack_country), itemTitle(0));
        menuTab(DIPLOMACY_TAB);
        assertEquals(ministry.getString(R.string.title_representation), itemTitle(0));
        assertEquals(ministry.getString(R.string.diplomacy_options_dialog_btn_treaty), itemTitle(1));
        menuTab(TREATY_TAB);
        assertEquals(ministry.getString(R.string.title_present_army), itemTitle(0));
        menuTab(FIGHT_TAB);
        item(0);
        assertNotNull(dialog(ministry, EventType.ATTACK_COUNTRY));
    }

    @Test
    public void embassyTakesItsDaysThenANonaggressionPactIsAnsweredAndBroken() {
        openCountryInfo();
        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(country.getId());
        PlayerCountry player = PlayerCountry.getInstance();
        // Two resource types are topped up for the embassy cost; anything still short is paid in
        // gems below.
        player.addResourcesByType(FossilBuildingType.SAWMILL, new BigDecimal(1000));
        player.addResourcesByType(FossilBuildingType.QUARRY, new BigDecimal(1000));
        // Balance after the top-up, so the 300 the embassy takes can be checked exactly.
        BigDecimal quarry = player.getResourcesByType(FossilBuildingType.QUARRY);
        menuTab(DIPLOMACY_TAB);
        // Until there is an embassy, a pact first asks for one.
        item(1);
        // Only the dialog's presence matters; it is dismissed unanswered.
        dialog(ministry, EventType.BASE_CONFIRM_MILITARY).dismiss();

        item(0);
        dialog(ministry, EventType.DIPLOMACY_EMBASSY).getView().findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);
        payShortfallWithGems();
        assertEquals(1, asset.getHasEmbassy());
        // Building takes 90 days: 89 ticks leave 1, and the 90th brings it to 0.
        assertEquals(90, asset.getEmbassyBuildDays());
        assertEquals(0, quarry.subtract(new BigDecimal(300)).compareTo(player.getResourcesByType(FossilBuildingType.QUARRY)));
        for (int day = 0; day < 89; day++) {
            DiplomacyController.getInstance().dayChangedEvent(new Date());
        }
        assertEquals(1, asset.getEmbassyBuildDays());
        DiplomacyController.getInstance().dayChangedEvent(new Date());
        assertEquals(0, asset.getEmbassyBuildDays());

        // A two-month pact is asked for; the answer comes after a quarter of the travel days.
        item(1);
        View treaty = dialog(ministry, EventType.DIPLOMACY_TREATY).getView();
        ((Spinner) treaty.findViewById(R.id.diplimacyTreatyDialogSpinner)).setSelection(1);
        GameTestSupport.idle(50);
        treaty.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        // A quarter of the travelling days, at least 1. For example, 10 days gives 2 and 3 days
        // gives 1.
        int requestDays = Math.max(1, country.getTravellingDays() / 4);
        assertEquals(60, asset.getPeaceTreatyTerm());
        assertEquals(requestDays, asset.getPeaceTreatyRequestDays());
        // Messages from before the ticks are skipped, so only the answer that follows is searched.
        int read = MessagesController.getInstance().getAllMessages().size();
        for (int day = 0; day < requestDays; day++) {
            DiplomacyController.getInstance().dayChangedEvent(new Date());
        }
        // Far below what relations alone allow (365 x relation / 100), so the pact is approved.
        assertEquals(0, asset.getPeaceTreatyRequestDays());
        assertEquals(60, asset.getPeaceTreatyTerm());
        assertTrue(hasMessage(read, MessageType.NONAGGRESSION_APPROVE));

        // Breaking the pact costs relations with every country.
        double relation = country.getRelationship();
        item(1);
        // Breaking takes two confirmations: first the break dialog, then a general confirm dialog.
        dialog(ministry, EventType.DIPLOMACY_TREATY_BREAK).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        dialog(ministry, EventType.CONFIRM_DIALOG).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(0, asset.getPeaceTreatyTerm());
        // Every country's relations are lowered on a background thread of the game's.
        GameTestSupport.waitFor("relations drop after the pact is broken", () -> country.getRelationship() < relation);
        double drop = relation - country.getRelationship();
        assertTrue("breaking costs 1 to 5 relationship, not " + drop, drop >= 1 && drop <= 5);

        // Closes the embassy so the next test's shared game starts without it.
        DiplomacyController.getInstance().embassyDestroy(country.getId());
    }

    @Test
    public void tradeAgreementIsAnsweredAfterItsDaysAndCanBeEnded() {
        openCountryInfo();
        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(country.getId());
        // The embassy is set up directly instead of waiting out its 90 days.
        asset.setHasEmbassy(1);
        asset.setEmbassyBuildDays(0);
        // With the best relations no roll (30 to 99) can refuse the agreement.
        country.setRelationship(100);
        menuTab(DIPLOMACY_TAB);

        item(3);
        dialog(ministry, EventType.TRADE_AGREEMENT).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        int requestDays = Math.max(1, country.getTravellingDays() / 4);
        // The request is recorded at once, but the agreement only becomes active when its request
        // days run out.
        assertEquals(1, asset.getHasTradeAgreement());
        assertEquals(requestDays, asset.getTradeAgreementRequestDays());
        assertTrue(!DiplomacyController.getInstance().countryHasActiveTradeAgreement(country.getId()));
        int read = MessagesController.getInstance().getAllMessages().size();
        for (int day = 0; day < requestDays; day++) {
            DiplomacyController.getInstance().dayChangedEvent(new Date());
        }
        assertEquals(0, asset.getTradeAgreementRequestDays());
        assertTrue(hasMessage(read, MessageType.TRADE_AGREEMENT_APPROVE));
        assertTrue(DiplomacyController.getInstance().countryHasActiveTradeAgreement(country.getId()));
        // Once the agreement is active, the same item offers to terminate it.
        assertEquals(ministry.getString(R.string.title_terminate_trade_treaty), itemTitle(3));

        // The days of waiting have worn the relations a little below 100.
        double relation = country.getRelationship();
        item(3);
        // Ending is confirmed in one dialog, and the drop is measured against the relation taken
        // just before.
        dialog(ministry, EventType.DIPLOMACY_CONFIRM_DIALOG).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(0, asset.getHasTradeAgreement());
        double drop = relation - country.getRelationship();
        assertTrue("ending costs 1 to 5 relationship, not " + drop, drop >= 1 && drop <= 5);

        DiplomacyController.getInstance().embassyDestroy(country.getId());
    }

    @Test
    public void helpInGoldGoodsOrArmyRaisesRelationsAsComputed() {
        openCountryInfo();
        PlayerCountry player = PlayerCountry.getInstance();
        country.setRelationship(20);
        menuTab(TREATY_TAB);

        // Gold: 100000 x gold / population points.
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        item(2);
        View help = dialog(ministry, EventType.SEND_HELP).getView();
        ((EditText) help.findViewById(R.id.quantity)).setText("1000");
        help.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        // 1000 gold gives 100000 × 1000 = 100000000 divided by the population, to 4 places. For
        // example, a population of 5000000 adds 20 points.
        double gain = new BigDecimal(100_000_000).divide(new BigDecimal(country.getMainResources().getPopulation()), 4, RoundingMode.HALF_UP).doubleValue();
        assertEquals(20 + gain, country.getRelationship(), 1e-9);
        // The sent gold leaves the player's treasury exactly.
        assertEquals(0, gold.subtract(new BigDecimal(1000)).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));

        // Goods: their buy price per 1500 points, and the goods go to the country.
        double relation = country.getRelationship();
        item(1);
        // The goods dialog is a child of the country dialog, not of the activity.
        SendResourcesDialog goods = (SendResourcesDialog) childDialog("sendResourcesDialog");
        // The whole stock of the goods offered first is sent.
        goods.getView().findViewById(R.id.maxQuantity).performClick();
        BigDecimal amount = new BigDecimal(((EditText) goods.getView().findViewById(R.id.quantity)).getText().toString());
        assertTrue(amount.signum() > 0);
        // Every goods type's holding is recorded before sending. The one type that changes then
        // shows what was sent, without knowing which goods the dialog offered first.
        List<Enum> goodsTypes = new ArrayList<>();
        goodsTypes.addAll(Arrays.asList(MilitaryBuildingType.values()));
        goodsTypes.addAll(Arrays.asList(FossilBuildingType.values()));
        goodsTypes.addAll(Arrays.asList(DomesticBuildingType.values()));
        Map<Enum, BigDecimal> held = new HashMap<>();
        for (Enum type : goodsTypes) {
            held.put(type, country.getResourcesByType(type));
        }
        goods.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        Enum sentType = null;
        for (Enum type : goodsTypes) {
            if (country.getResourcesByType(type).compareTo(held.get(type)) != 0) {
                sentType = type;
            }
        }
        assertNotNull("no goods reached the country", sentType);
        assertEquals(0, held.get(sentType).add(amount).compareTo(country.getResourcesByType(sentType)));
        // Buy price × amount / 1500, rounded down to 2 places. For example, a price of 3 and 1000
        // units gives 2.00 points.
        double goodsGain = new TradeRatesFactory().getBuyPriceForType(sentType.name()).multiply(amount)
                .divide(new BigDecimal(1500), 2, RoundingMode.DOWN).doubleValue();
        assertEquals(relation + goodsGain, country.getRelationship(), 1e-9);

        // Army: the units change hands, worth their mercenary gold per 1000 points.
        relation = country.getRelationship();
        // Swordsman counts on both sides before the transfer; the player's count leaves out units
        // on invasions.
        BigDecimal home = player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN);
        BigDecimal theirs = new BigDecimal(country.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount());
        item(0);
        View army = dialog(ministry, EventType.SEND_ARMY).getView();
        RecyclerView units = army.findViewById(R.id.sendArmyRecView);
        ((EditText) row(units, 0).findViewById(R.id.quantity)).setText("100");
        army.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(0, home.subtract(new BigDecimal(100)).compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN)));
        assertEquals(0, theirs.add(new BigDecimal(100)).compareTo(new BigDecimal(country.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount())));
        // Mercenary gold cost × 100 units / 1000; the check allows 0.01 either way.
        double armyGain = ArmyUnitFactory.getMercenaryGoldCostForType(ArmyUnitType.SWORDSMAN) * 100 / 1000.0;
        assertEquals(relation + armyGain, country.getRelationship(), 0.01);
    }

    @Test
    public void aRevolutionIsPaidInShieldsAndStartsAnInsurrectionAgainstTheCountry() {
        openCountryInfo();
        // The revolution's cost; the player is given exactly that many extra shields.
        BigDecimal cost = CountriesController.getInstance().getCoupDetatCost(country);
        PlayerCountry player = PlayerCountry.getInstance();
        player.addResourcesByType(MilitaryBuildingType.SHIELD, cost);
        BigDecimal shields = player.getResourcesByType(MilitaryBuildingType.SHIELD);
        MercenariesController mercenaries = MercenariesController.getInstance();
        try {
            item(4);
            // The confirmation is shown as a child dialog tagged "dialog".
            DialogFragment revolution = childDialog("dialog");
            assertTrue(revolution instanceof InsurrectionConfirmationMilitaryDialog);
            // The confirmation shows the shield cost and the mercenaries' travelling days to the
            // country.
            assertEquals(NumberHelp.get(cost.intValue()), text(revolution.getView().findViewById(R.id.tvValueOne)));
            assertEquals(NumberHelp.get(mercenaries.getTravelingDays(country.getId())), text(revolution.getView().findViewById(R.id.tvValueTwo)));
            revolution.getView().findViewById(R.id.yesButton).performClick();
            GameTestSupport.idle(100);

            assertTrue(mercenaries.isCampaignToCountry(country.getId()));
            assertEquals(0, shields.subtract(cost).compareTo(player.getResourcesByType(MilitaryBuildingType.SHIELD)));
            assertNotNull(dialog(ministry, EventType.BASE_INFO));
            // The menu item now shows the campaign's clock, and a second tap offers to speed it up.
            assertEquals(View.VISIBLE, row(info.findViewById(R.id.rvMenuContainer), 4).findViewById(R.id.iconTime).getVisibility());
            item(4);
            assertNotNull(dialog(ministry, EventType.INSTANT_BUILD));
        } finally {
            // Removes the campaign even when an assertion fails, keeping it out of the next test.
            mercenaries.deleteAllMercenariesCampaign(country.getId());
        }
    }

    @Test
    public void troopsSentToAnAllyMarchStayAndComeBackWhenRecalled() {
        openCountryInfo();
        PlayerCountry player = PlayerCountry.getInstance();
        // Large top-ups so the cost of sending troops does not block the send.
        player.addResourcesByType(OtherResourceType.GOLD, new BigDecimal(1_000_000));
        player.addResourcesByType(FossilBuildingType.OIL_MINE, new BigDecimal(1_000_000));
        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(country.getId());
        // An embassy and a defensive alliance are set directly, which gives the sixth diplomacy
        // item for sending troops.
        asset.setHasEmbassy(1);
        asset.setEmbassyBuildDays(0);
        asset.setHasDefensiveAlliance(1);
        menuTab(DIPLOMACY_TAB);

        item(5);
        View send = dialog(ministry, EventType.SEND_ARMY).getView();
        ((EditText) row(send.findViewById(R.id.sendArmyRecView), 0).findViewById(R.id.quantity)).setText("50");
        send.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        AlliedArmyController allies = AlliedArmyController.getInstance();
        AlliedArmy army = allies.getAlliedArmyToCountry(country.getId(), true);
        assertNotNull("no troops were sent", army);
        assertEquals(BigInteger.valueOf(50), army.getSwordsmen());
        assertEquals(AlliedArmyController.TRAVELING, army.getMovementStage());
        int days = army.getTotalDays();
        assertTrue(days >= 1);
        // The army marches for its total days and is then expected to be staying.
        for (int day = 0; day < days; day++) {
            allies.dayChangedEvent(new Date());
        }
        assertEquals(AlliedArmyController.STAYING, army.getMovementStage());
        assertEquals(ministry.getString(R.string.title_return_troops), itemTitle(5));

        // Called back, the troops walk the whole way home and are then disbanded.
        item(5);
        dialog(ministry, EventType.BASE_CONFIRM_MILITARY).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(AlliedArmyController.RETURNING, army.getMovementStage());
        // The way home takes as many days as the march out.
        assertEquals(days, army.getDaysLeft());
        for (int day = 0; day < days; day++) {
            allies.dayChangedEvent(new Date());
        }
        assertTrue(!allies.getAlliedArmies().contains(army));

        DiplomacyController.getInstance().embassyDestroy(country.getId());
    }

    /** Opens the foreign ministry's diplomacy tab from the main menu and the first country's dialog. */
    private void openCountryInfo() {
        MainActivity main = GameTestSupport.startPausedGame();
        main.menuItemSelected(MainMenuItemType.FOREIGN_AFFAIRS);
        ministry = GameTestSupport.openNext(main, MinistryActivity.class).get();
        FragmentTabHost tabs = ministry.findViewById(android.R.id.tabhost);
        // Index 1 is the diplomacy tab; the next line lets the tab's fragment be created before it
        // is looked up.
        tabs.setCurrentTab(1);
        GameTestSupport.idle(100);
        // The tab's fragment is found by the current tab's tag.
        Fragment manage = ministry.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        row(manage.getView().findViewById(R.id.countriesRecView), 0).findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(100);
        info = dialog(ministry, EventType.COUNTRY_ON_MAP).getView();
        // The list opens sorted by name.
        country = CountriesController.getInstance().getCountryNonSort().stream()
                .min(Comparator.comparing(c -> ResByName.stringById(c.getId()), String.CASE_INSENSITIVE_ORDER)).get();
    }

    private void menuTab(int tab) {
        info.findViewById(tab).performClick();
        GameTestSupport.idle(50);
    }

    /** Taps a menu item once the dialog's click lock from the last tap has been released. */
    private void item(int position) {
        // Advances the main looper's clock by 600 ms, rather than only running tasks already due,
        // so a delayed release of the click lock gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row(info.findViewById(R.id.rvMenuContainer), position).findViewById(R.id.itemContainer).performClick();
        GameTestSupport.idle(100);
    }

    private String itemTitle(int position) {
        return text(row(info.findViewById(R.id.rvMenuContainer), position).findViewById(R.id.title));
    }

    private DialogFragment childDialog(String tag) {
        DialogFragment countryDialog = dialog(ministry, EventType.COUNTRY_ON_MAP);
        // Child dialogs live in the country dialog's own fragment manager.
        DialogFragment child = (DialogFragment) countryDialog.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " was not shown", child);
        return child;
    }

    /** Whatever the player lacks is paid for with gems, as the shortfall dialog offers. */
    private void payShortfallWithGems() {
        // Looked up without an assertion, since this dialog only appears when resources fall
        // short.
        DialogFragment shortfall = (DialogFragment) ministry.getSupportFragmentManager().findFragmentByTag("NOT_RESOURCE_DIALOG");
        if (shortfall != null) {
            shortfall.getView().findViewById(R.id.okButton).performClick();
            GameTestSupport.idle(100);
        }
    }

    private static boolean hasMessage(int from, MessageType type) {
        List<Message> messages = MessagesController.getInstance().getAllMessages();
        // Searches only the messages added since from.
        for (Message message : messages.subList(from, messages.size())) {
            if (message.type == type) {
                return true;
            }
        }
        return false;
    }

    private static DialogFragment dialog(BaseActivity activity, EventType type) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.name());
        assertNotNull(type + " was not shown", dialog);
        return dialog;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls first, because RecyclerView only holds view holders for rows that are laid out;
        // an off-screen position would give null.
        list.scrollToPosition(position);
        GameTestSupport.idle(20);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", holder);
        return holder.itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
