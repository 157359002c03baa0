/*
 * Robolectric tests that put messages into the shared MessagesController, open MessagesActivity
 * from the main screen's messages button and check what its RecyclerView lists under each category
 * tab. The tests cover row counts and top titles per tab, opening a non-aggression offer with its
 * buttons, country link and acceptance, and a swipe that marks a message deleted until the next
 * day change purges it. They also check that every message kind listed here ends up read and
 * opened once its row is tapped. The helpers openMessages and clickTab tap a view and then advance
 * the main Looper, so the screen's pending work runs before any assertion. Messages and countries
 * live in singletons that the game may already have filled, so expected counts come from shown(),
 * which counts the controller's messages, and never from fixed numbers.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.messages.BuyWarMessage;
import com.garvavo.modernagepremium.messages.HelpGoldMessage;
import com.garvavo.modernagepremium.messages.HelpResourcesMessage;
import com.garvavo.modernagepremium.messages.HelpWarMessage;
import com.garvavo.modernagepremium.messages.InfoMessage;
import com.garvavo.modernagepremium.messages.NonaggressionApprovedMessage;
import com.garvavo.modernagepremium.messages.NonaggressionCancelRelationMessage;
import com.garvavo.modernagepremium.messages.NonaggressionCancelTermMessage;
import com.garvavo.modernagepremium.messages.NonaggressionDeniedMessage;
import com.garvavo.modernagepremium.messages.RiotMessage;
import com.garvavo.modernagepremium.messages.SeparatismMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementApprovedMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementDeniedMessage;
import com.garvavo.modernagepremium.messages.TradeOfferMessage;
import com.garvavo.modernagepremium.messages.WarAlreadyAnnexedMessage;
import com.garvavo.modernagepremium.messages.WarLoseMessage;
import com.garvavo.modernagepremium.messages.WarWinMessage;
import com.garvavo.modernagepremium.messages.WarningFoodMessage;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.messages.NonaggressionOfferMessage;
import com.garvavo.modernagepremium.messages.SaboteursSucceedMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.SimpleItemHelperCallback;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Test
    public void messagesOfTheGameShowInTheirCategoryTabs() {
        MainActivity main = GameTestSupport.startPausedGame();
        // The first unsorted country is used only as the sender of the messages.
        Country country = CountriesController.getInstance().getCountryNonSort().get(0);
        MessagesController messages = MessagesController.getInstance();
        // The assertions below expect these messages in different tabs: the trade agreement on top
        // of COMMON and the non-aggression offer on top of MILITARY.
        messages.addMessage(new TradeAgreementMessage(country));
        messages.addMessage(new NonaggressionOfferMessage(country, 180));
        messages.addMessage(new SaboteursSucceedMessage(country, new BigDecimal(12), ArmyUnitType.ARCHER));
        // The new messages have not been opened, so the controller must report something unread.
        assertTrue(messages.hasUnread());

        MessagesActivity screen = openMessages(main);
        RecyclerView list = screen.findViewById(R.id.messagesRecView);
        // The count is compared with shown() rather than 1, because COMMON may already hold
        // messages from the game start.
        assertEquals(shown(MessageCategory.COMMON), list.getAdapter().getItemCount());
        // assertTitle reads adapter position 0, so this also checks that the trade agreement just
        // added is the newest row.
        assertTitle(list, R.string.message_trade_agreement_request);

        clickTab(screen, R.id.tabMilitary);
        assertEquals(shown(MessageCategory.MILITARY), list.getAdapter().getItemCount());
        assertTitle(list, R.string.message_nonagression_pact_request);
        clickTab(screen, R.id.tabActions);
        // The ACTION count is taken before the next message arrives, so the growth by one can be
        // checked.
        int actions = shown(MessageCategory.ACTION);
        assertEquals(actions, list.getAdapter().getItemCount());
        // A message arriving while its tab is shown is put at the top of the list.
        messages.addMessage(new SaboteursSucceedMessage(country, new BigDecimal(3), ArmyUnitType.SWORDSMAN));
        // Both idles give the open screen time to pick up the added message before the count is
        // read again.
        GameTestSupport.idle(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(actions + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void offerOpensWithItsActionsAcceptsAndItsCountryNameOpensTheMap() {
        MainActivity main = GameTestSupport.startPausedGame();
        Country country = CountriesController.getInstance().getCountryNonSort().get(0);
        // The offering country is given a ready embassy (flag 1, no build days left), the
        // diplomatic state under which this offer is opened.
        DiplomacyAssets assets = DiplomacyController.getInstance().getDiplomacyAsset(country.getId());
        assets.setHasEmbassy(1);
        assets.setEmbassyBuildDays(0);
        // The 270 passed here is the term that accepting must store as the peace treaty term,
        // checked at the end.
        NonaggressionOfferMessage offer = new NonaggressionOfferMessage(country, 270);
        MessagesController.getInstance().addMessage(offer);

        MessagesActivity screen = openMessages(main);
        clickTab(screen, R.id.tabMilitary);
        RecyclerView list = screen.findViewById(R.id.messagesRecView);
        // The offer is the newest MILITARY message, so it sits at position 0.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        GameTestSupport.idle(100);
        assertTrue(offer.read);
        // The row is looked up again after the click, so the button checks see the row as it is
        // bound now.
        row = list.findViewHolderForAdapterPosition(0).itemView;
        View ok = row.findViewById(R.id.okButton);
        assertNotNull("the opened offer shows no accept button", ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancelButton).getVisibility());

        TextView text = row.findViewById(R.id.diplomacyEventMessage);
        // The message text must hold exactly one clickable span, the country name, and clicking it
        // must start MapActivity.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the country name opened no map", map);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());

        // Accepting records AGREED on the message and writes the offered 270 days into the
        // country's diplomacy assets.
        ok.performClick();
        GameTestSupport.idle(50);
        assertEquals(DecisionType.AGREED, offer.decision);
        assertEquals(270, DiplomacyController.getInstance().getDiplomacyAsset(country.getId()).getPeaceTreatyTerm());
    }

    @Test
    public void swipedMessageIsDeletedAndPurgedNextDay() {
        MainActivity main = GameTestSupport.startPausedGame();
        Country country = CountriesController.getInstance().getCountryNonSort().get(0);
        TradeAgreementMessage first = new TradeAgreementMessage(country);
        // Two messages from different countries, so the one that is deleted and the one that
        // survives can be told apart.
        TradeAgreementMessage second = new TradeAgreementMessage(CountriesController.getInstance().getCountryNonSort().get(1));
        MessagesController messages = MessagesController.getInstance();
        messages.addMessage(first);
        messages.addMessage(second);

        MessagesActivity screen = openMessages(main);
        RecyclerView list = screen.findViewById(R.id.messagesRecView);
        int before = list.getAdapter().getItemCount();
        assertEquals(shown(MessageCategory.COMMON), before);
        // The newest message is on top.
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        // The swipe callback is called directly with START instead of simulating a drag; the
        // holder at position 0 holds the second, newer message.
        new SimpleItemHelperCallback((MessagesAdapter) list.getAdapter()).onSwiped(top, ItemTouchHelper.START);
        GameTestSupport.idle(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // A swipe only flags the message: it leaves the list and shown() stops counting it, yet
        // the controller still holds it.
        assertEquals(before - 1, list.getAdapter().getItemCount());
        assertTrue(second.deleted);
        assertFalse(first.deleted);
        assertEquals(before - 1, shown(MessageCategory.COMMON));
        // The day change drops flagged messages, so only the deleted one can no longer be found by
        // id.
        messages.dayChangedEvent(new Date());
        assertNull(messages.getMessageById(second.messageId));
        assertNotNull(messages.getMessageById(first.messageId));
    }

    /** The messages of the category the tab shows: those not deleted. */
    private static int shown(MessageCategory category) {
        int count = 0;
        for (Message message : MessagesController.getInstance().getAllMessages()) {
            // Messages flagged deleted stay in the controller until the day changes, so they are
            // skipped here to match the rows the tab lists.
            if (message.category == category && !message.deleted) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void everyKindOfOfferAndReportOpensInItsTab() {
        MainActivity main = GameTestSupport.startPausedGame();
        java.util.List<Country> all = CountriesController.getInstance().getCountryNonSort();
        Country country = all.get(0);
        Country other = all.get(1);
        // Every unit type is mapped to a loss of 10, and the same map is passed as both loss
        // arguments of the war and separatism messages.
        HashMap<ArmyUnitType, BigInteger> losses = new HashMap<>();
        for (ArmyUnitType unit : ArmyUnitType.values()) {
            losses.put(unit, BigInteger.TEN);
        }
        // The riot message is built field by field instead of through a constructor, with the
        // player's own country as its country and MILITARY as its tab.
        RiotMessage riot = new RiotMessage();
        riot.category = MessageCategory.MILITARY;
        riot.type = MessageType.RIOT;
        riot.date = new Date();
        riot.countryId = PlayerCountry.getInstance().getId();
        riot.countryName = PlayerCountry.getInstance().getName();
        riot.decision = DecisionType.NONE;
        riot.amount = new BigDecimal("0.5");
        riot.cost = new BigDecimal(1200);
        riot.dead = BigInteger.valueOf(300);
        // One message of each kind below; all of them must be opened from the COMMON and MILITARY
        // tabs walked afterwards.
        Message[] sent = {
                new TradeOfferMessage(country, new BigDecimal(1000), DomesticBuildingType.SALT.name()),
                new HelpGoldMessage(country, new BigDecimal(5000)),
                new HelpResourcesMessage(country, DomesticBuildingType.SALT.name(), new BigDecimal(500)),
                new WarningFoodMessage(DomesticBuildingType.SALT.name() + "_"),
                new InfoMessage(DomesticBuildingType.SALT.name(), new BigDecimal(300), true),
                new TradeAgreementApprovedMessage(country),
                new TradeAgreementDeniedMessage(country),
                new NonaggressionApprovedMessage(country),
                new NonaggressionDeniedMessage(country),
                new NonaggressionCancelTermMessage(country),
                new NonaggressionCancelRelationMessage(country),
                new HelpWarMessage(country, other),
                new BuyWarMessage(country, other, new BigDecimal(30)),
                new WarLoseMessage(country.getId(), country.getName(), losses, losses),
                new WarWinMessage(country.getId(), country.getName(), losses, losses),
                new SeparatismMessage(country, losses, losses),
                new WarAlreadyAnnexedMessage(country.getId(), country.getName()),
                riot};
        for (Message message : sent) {
            MessagesController.getInstance().addMessage(message);
        }

        MessagesActivity screen = openMessages(main);
        // Only these two tabs are walked, so every message in sent has to be listed in one of them
        // for the final check to pass.
        for (int tab : new int[]{R.id.tabCommon, R.id.tabMilitary}) {
            clickTab(screen, tab);
            RecyclerView list = screen.findViewById(R.id.messagesRecView);
            MessagesAdapter adapter = (MessagesAdapter) list.getAdapter();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                // Scrolling first makes the view holder for this position exist before it is
                // looked up.
                list.scrollToPosition(position);
                GameTestSupport.idle(20);
                View row = list.findViewHolderForAdapterPosition(position).itemView;
                row.performClick();
                GameTestSupport.idle(20);
                // The wait after each click lets the opened row settle before the next row is
                // tapped.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
            }
        }
        // The class name in each failure message tells which kind of message was never marked read
        // or opened.
        for (Message message : sent) {
            assertTrue(message.getClass().getSimpleName() + " was not opened", message.read);
            assertTrue(message.getClass().getSimpleName() + " did not open", message.opened);
        }
    }

    private static MessagesActivity openMessages(MainActivity main) {
        // openNext takes the MessagesActivity that the button tap started, and the 600 ms advance
        // lets its tabs and list fill before they are inspected.
        main.findViewById(R.id.messagesButton).performClick();
        MessagesActivity screen = GameTestSupport.openNext(main, MessagesActivity.class).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    private static void clickTab(MessagesActivity screen, int tabId) {
        // The tab tap is followed by a game idle and a 600 ms Looper advance, so the list shows
        // the new category before the count is read.
        screen.findViewById(tabId).performClick();
        GameTestSupport.idle(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void assertTitle(RecyclerView list, int titleId) {
        // Only position 0 is checked, so this compares the newest row's title with the string
        // resource.
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals(list.getContext().getString(titleId), title.getText().toString());
    }
}
