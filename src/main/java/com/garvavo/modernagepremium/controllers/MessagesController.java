/*
 * Keeps the game's in-memory list of player messages, loaded from the messages repository, and is
 * shared as a lazily created singleton. New messages are held in a buffer while the calendar's day
 * update is running and are flushed into the main list, saved and announced to the current context
 * the next time addMessage runs outside that update. Deleting only flags a message; the flagged
 * entries are removed from the list on the next dayChangedEvent. Each change is reported to the
 * current context when it implements MessagesUpdated, and the read-only queries filter the live
 * list by message type or flag.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.InfoMessageType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessagesController implements GameControllerObserver {

    /**
     * Cleared by reset, so the next getInstance call builds a new controller and reloads from the
     * repository.
     */
    private static MessagesController ourInstance;

    /**
     * Falls back to a synchronized empty list in the constructor when the repository returns null.
     */
    private List<Message> messages = new MessagesRepository().load();
    /**
     * Messages waiting to be given an id and moved into messages, filled while the day update is
     * running.
     */
    private List<Message> messagesAdding = new ArrayList<>();

    private MessagesController() {
        if (messages == null) {
            messages = Collections.synchronizedList(new ArrayList<>());
        }
    }

    public static MessagesController getInstance() {
        if (ourInstance == null) {
            ourInstance = new MessagesController();
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public List<Message> getAllMessages() {
        return messages;
    }

    public List<Message> getSimpleMessages() {
        List<Message> messages = new ArrayList<>();
        // Keeps every message except spy successes and the combat, separatism and nuclear types
        // that getMessagesWithLosses returns, apart from SPIES_SUCCEED.
        for (Message message : Collections.synchronizedList(this.messages)) {
            if (!(message.getType().equals(MessageType.SPIES_SUCCEED
            ) || message.getType().equals(MessageType.WAR_LOSE)
                    || message.getType().equals(MessageType.WAR_LOSE_DEFENCE)
                    || message.getType().equals(MessageType.WAR_LOSE_PLUNDER)
                    || message.getType().equals(MessageType.WAR_WIN)
                    || message.getType().equals(MessageType.WAR_WIN_DEFENCE)
                    || message.getType().equals(MessageType.ALLIED_ARMY)
                    || message.getType().equals(MessageType.SEPARATISM)
                    || message.getType().equals(MessageType.NUCLEAR_WARFARE_ATTACK)
                    || message.getType().equals(MessageType.NUCLEAR_WARFARE_COUNTER_ATTACK))) {
                messages.add(message);
            }
        }
        return messages;
    }

    public List<Message> getMessagesWithLosses() {
        List<Message> messages = new ArrayList<>();
        for (Message message : this.messages) {
            if (message.getType().equals(MessageType.WAR_LOSE) || message.getType().equals(MessageType.WAR_LOSE_DEFENCE)
                    || message.getType().equals(MessageType.WAR_LOSE_PLUNDER) || message.getType().equals(MessageType.WAR_WIN)
                    || message.getType().equals(MessageType.WAR_WIN_DEFENCE) || message.getType().equals(MessageType.ALLIED_ARMY)
                    || message.getType().equals(MessageType.SEPARATISM) || message.getType().equals(MessageType.NUCLEAR_WARFARE_ATTACK)
                    || message.getType().equals(MessageType.NUCLEAR_WARFARE_COUNTER_ATTACK)) {
                messages.add(message);
            }
        }
        return messages;
    }

    public List<Message> getWarWinMessages() {
        List<Message> messages = new ArrayList<>();
        for (Message message : this.messages) {
            if (message.getType().equals(MessageType.WAR_WIN)) {
                messages.add(message);
            }
        }
        return messages;
    }

    public List<Message> getMessagesSpiesSucceed() {
        List<Message> messages = new ArrayList<>();
        for (Message message : this.messages) {
            if (message.getType().equals(MessageType.SPIES_SUCCEED)) {
                messages.add(message);
            }
        }
        return messages;
    }

    public List<Message> getMessagesSpiesFailed() {
        List<Message> messages = new ArrayList<>();
        for (Message message : this.messages) {
            if (message.getType().equals(MessageType.SPIES_FAILED)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Iterates over a copy and keeps only defensive-alliance messages tied to an invasion, meaning
     * a non-zero invasionId.
     */
    public List<Message> getAllyHelpQueryMessages() {
        List<Message> messages = new ArrayList<>(this.messages);
        List<Message> filteredList = new ArrayList<>();
        for (Message message : messages) {
            if (message.getType().equals(MessageType.DEFENSIVE_ALLIANCE) && message.invasionId != 0) {
                filteredList.add(message);
            }
        }
        return filteredList;
    }

    /**
     * Returns the first message with this id, or null, and can still return a flagged-deleted
     * message that dayChangedEvent has not yet removed.
     */
    public Message getMessageById(int id) {
        for (Message message : messages) {
            if (message.messageId == id) {
                return message;
            }
        }
        return null;
    }

    /**
     * It's added to a common list to protect from modification some messages while the update of the day is running
     */
    public synchronized void addMessage(Message message) {
        // A null argument adds nothing but still flushes any messages buffered during the last day
        // update.
        if (message != null) {
            messagesAdding.add(message);
        }

        // While workUpdateDay is set, messages only accumulate in the buffer and reach the main
        // list on a later call made after the update ends.
        if (!CalendarController.getInstance().workUpdateDay && messagesAdding.size() > 0) {
            Context context = GameEngineController.getContext();

            if (context instanceof MessagesUpdated) {
                ((MessagesUpdated) context).stopClick(messagesAdding);
            }

            // Walks the buffer from its end, so a batch lands in messages in reverse order of
            // arrival, and each message is appended right after getting its id so later ids in the
            // batch avoid it.
            for (int i = messagesAdding.size() - 1; i >= 0; i--) {
                messagesAdding.get(i).messageId = generateUniqueId();
                new MessagesRepository().save(messagesAdding.get(i));
                messages.add(messagesAdding.get(i));
            }

            if (context instanceof MessagesUpdated) {
                ((MessagesUpdated) context).messageAdded(new ArrayList<>(messagesAdding));
            }

            // Cleared only after the listener gets its copy, which is why messageAdded receives a
            // new list.
            messagesAdding.clear();
        }
    }

    public void deleteMessage(int messageId) {
        // Marks the first match from the end as deleted and unchecked and leaves it in the list,
        // where hasUnread and hasUrgent ignore it until dayChangedEvent removes it.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);

            if (message.messageId == messageId) {
                message.onDestroy();
                new MessagesRepository().delete(messageId);

                message.deleted = true;
                message.checked = false;

                Context context = GameEngineController.getContext();

                if (context instanceof MessagesUpdated) {
                    ((MessagesUpdated) context).messageDeleted(messageId);
                }

                break;
            }
        }

    }

    /**
     * Flags every message and drops the whole table in one step, and unlike deleteMessage sends no
     * notification to the context.
     */
    public void deleteAllMessages() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            message.onDestroy();
            message.deleted = true;
        }
        new MessagesRepository().dropTable();
    }

    public void checkForObsolete() {
        CountriesController mCountriesController = CountriesController.getInstance();
        // Since && binds tighter than ||, a message becomes obsolete in three cases: an undecided
        // offer or request whose sender country no longer exists, an undecided HELP_WAR or BUY_WAR
        // whose target country is gone, or a defensive-alliance help request from an existing
        // country with which the alliance flag is now 0.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            // Messages already marked obsolete are skipped, so each one is saved and announced
            // only once.
            if (!message.obsolete && (
                    (message.type == MessageType.BUY_WAR ||
                            message.type == MessageType.HELP_GOLD ||
                            message.type == MessageType.HELP_RESOURCES ||
                            message.type == MessageType.HELP_WAR ||
                            message.type == MessageType.NONAGGRESSION_OFFER ||
                            message.type == MessageType.TRADE_AGREEMENT ||
                            message.type == MessageType.TRADE_OFFER ||
                            message.type == MessageType.DEFENSIVE_ALLIANCE) &&
                    mCountriesController.getCountryById(message.countryId) == null && message.decision == DecisionType.NONE
                    ||
                    (message.type == MessageType.HELP_WAR ||
                            message.type == MessageType.BUY_WAR
                    ) &&
                            mCountriesController.getCountryById(message.targetCountryId) == null && message.decision == DecisionType.NONE
                    ||
                    message.type == MessageType.DEFENSIVE_ALLIANCE &&
                            message.resType.equals(InfoMessageType.STATE_REQUEST_HELP.name()) &&
                            mCountriesController.getCountryById(message.countryId) != null &&
                            DiplomacyController.getInstance().getDiplomacyAsset(message.countryId).getHasDefensiveAlliance() == 0)
            ) {
                message.obsolete = true;
                new MessagesRepository().update(message);

                Context context = GameEngineController.getContext();
                if (context instanceof MessagesUpdated) {
                    ((MessagesUpdated) context).messageUpdated(message);
                }
            }
        }
    }

    public boolean hasUnread() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (!message.read && !message.deleted) {
                return true;
            }
        }

        return false;
    }

    public boolean hasUrgent() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (!message.read && !message.deleted && message.isUrgent()) {
                return true;
            }
        }

        return false;
    }

    /**
     * If the list shrank during the scan, the index is pulled back to the new last position
     * instead of reading past the end.
     */
    public boolean hasSelected() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (i >= messages.size()) {
                i = messages.size() - 1;
            } else if (messages.get(i).checked) {
                return true;
            }
        }

        return false;
    }

    /**
     * Draws random ids between 1 and 10000 until one matches no message in the list, so the loop
     * only ends once such an id is drawn.
     */
    private int generateUniqueId() {
        while (true) {
            int id = RandomHelper.randomBetween(1, 10000);
            if (!idNotUnique(id)) {
                return id;
            }
        }
    }

    private boolean idNotUnique(int id) {
        boolean notUnique = false;
        for (int i = 0; i < messages.size(); i++) {
            if (id == messages.get(i).getMessageId()) {
                notUnique = true;
                break;
            }
        }

        return notUnique;
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        // Iterates backwards so that removing a deleted entry does not shift the entries still to
        // be visited.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);

            if (message != null && message.deleted) {
                messages.remove(i);
            } else if (message != null &&
                    (message.getType().equals(MessageType.TRADE_OFFER) && message.opened && message.decision.equals(DecisionType.NONE) && !message.obsolete
                            ||
                            message.getType().ordinal() >= MessageType.DISASTER_FLOODS.ordinal()
                                    && message.getType().ordinal() <= MessageType.DISASTER_FOREST_FIRES.ordinal())) {

                Context context = GameEngineController.getContext();

                if (context instanceof MessagesUpdated) {
                    ((MessagesUpdated) context).messageUpdated(message);
                }
            }
        }
    }
}
