/*
 * Checks the messages controller: messages that arrive while the calendar is working on a day are
 * held until a later add flushes them, the unread and urgent flags count only messages that are
 * unread and not deleted, and a trade offer becomes obsolete once its country is deleted, unless
 * it was already answered.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.messages.AttackMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.TradeAgreementMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesControllerTest {

    @Test
    public void messagesOfADayWaitForItsEndAndOnlyUnreadUndeletedOnesCount() {
        GameTestSupport.startPausedGame();
        MessagesController messages = MessagesController.getInstance();
        // Marks the messages of the new game read, so that the flags reflect only the messages
        // added here.
        for (Message message : messages.getAllMessages()) {
            message.read = true;
        }
        Country country = CountriesController.getInstance().getCountryNonSort().get(0);
        AttackMessage attack = new AttackMessage();
        attack.category = MessageCategory.MILITARY;
        attack.type = MessageType.ATTACK;
        attack.date = new Date();
        attack.countryId = country.getId();
        attack.countryName = country.getName();
        attack.decision = DecisionType.NONE;

        CalendarController calendar = CalendarController.getInstance();
        calendar.workUpdateDay = true;
        messages.addMessage(attack);
        // While workUpdateDay is true the attack is held back instead of listed.
        assertFalse(messages.getAllMessages().contains(attack));
        calendar.workUpdateDay = false;
        // The day's end flushes what waited.
        messages.addMessage(null);
        assertTrue(messages.getAllMessages().contains(attack));
        assertTrue(messages.hasUnread());
        // An unread attack counts as urgent; once it is read it no longer does.
        assertTrue(messages.hasUrgent());

        attack.read = true;
        assertFalse(messages.hasUrgent());
        TradeAgreementMessage offer = new TradeAgreementMessage(country);
        messages.addMessage(offer);
        assertTrue(messages.hasUnread());
        // An unread trade offer counts as unread but not as urgent.
        assertFalse(messages.hasUrgent());
        messages.deleteMessage(offer.messageId);
        // A deleted message no longer counts as unread.
        assertFalse(messages.hasUnread());

        // An unanswered offer from a country that is gone becomes obsolete.
        List<Country> countries = CountriesController.getInstance().getCountryNonSort();
        Country gone = countries.get(countries.size() - 1);
        TradeAgreementMessage vanished = new TradeAgreementMessage(gone);
        messages.addMessage(vanished);
        TradeAgreementMessage answered = new TradeAgreementMessage(gone);
        // This offer is marked as answered, so it should survive its country's deletion.
        answered.decision = DecisionType.AGREED;
        messages.addMessage(answered);
        messages.checkForObsolete();
        // While the country still exists, the check leaves the offer as it is.
        assertFalse(vanished.obsolete);
        CountriesController.getInstance().deleteCountry(gone.getId());
        messages.checkForObsolete();
        assertTrue(vanished.obsolete);
        assertFalse(answered.obsolete);
        // The attack concerns the first country, which is still there, so the check does not touch
        // it.
        assertFalse(attack.obsolete);
    }
}
