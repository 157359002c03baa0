/*
 * Four callbacks: add and update pass the whole Message, delete passes only its int id, and
 * checkedChanged passes nothing.
 */
package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.messages.Message;

@SuppressWarnings("unused")
public interface MessagesUpdated {
    void messageAdded(Message message);

    void messageUpdated(Message message);

    void messageDeleted(int messageId);

    void checkedChanged();
}
