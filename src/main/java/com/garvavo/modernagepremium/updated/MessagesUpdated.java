/*
 * Declares five message callbacks, taking a Message, a list of Message, an int player country id,
 * or nothing.
 */
package com.garvavo.modernagepremium.updated;

import com.garvavo.modernagepremium.messages.Message;

import java.util.List;

public interface MessagesUpdated {

    void checkedChanged();

    void messageAdded(List<Message> diplomacyMessage);

    void messageUpdated(Message diplomacyMessage);

    void stopClick(List<Message> diplomacyMessage);

    void messageDeleted(int playerCountryId);

}
