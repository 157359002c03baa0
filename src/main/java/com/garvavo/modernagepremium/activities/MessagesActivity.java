/*
 * Shows the player's messages for one category tab at a time, newest first, and keeps the list in
 * step with the messages controller through the MessagesUpdated callbacks. onCreate builds the
 * first filtered list and wires the tabs, swipe handling and the two delete buttons. update
 * rebuilds the filtered, reversed list for the adapter, and updateRecycler clears the view pool
 * and redraws every row. Tab switches and deletions turn scrolling off with setCanScroll(false),
 * and a delayed timer turns it back on after the list has changed. onStop clears the opened flag
 * on messages that are not deleted.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.TradeOfferMessage;
import com.garvavo.modernagepremium.messages.WarningFoodMessage;
import com.garvavo.modernagepremium.models.CustomItemAnimator;
import com.garvavo.modernagepremium.models.SimpleItemHelperCallback;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.CustomGridLayoutManager;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends BaseActivity implements MessagesUpdated {

    private ImageView tabCommon;
    private ImageView tabAction;
    private ImageView tabMilitary;

    private OpenSansButton deleteSelected;
    private OpenSansButton deleteAll;
    private RecyclerView messagesRV;
    private View noMessagesIcon;
    /**
     * The category filter for the list. Only messages with this category and deleted false are
     * shown, and the add, click and update callbacks compare incoming messages against it.
     */
    private MessageCategory currentTab = MessageCategory.COMMON;

    private MessagesAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private CustomGridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_messages);
        messagesButton.setVisibility(View.INVISIBLE);

        tabCommon = findViewById(R.id.tabCommon);
        tabAction = findViewById(R.id.tabActions);
        tabMilitary = findViewById(R.id.tabMilitary);

        tabCommon.setOnClickListener(this);
        tabAction.setOnClickListener(this);
        tabMilitary.setOnClickListener(this);

        messagesRV = findViewById(R.id.messagesRecView);
        noMessagesIcon = findViewById(R.id.noMessagesIcon);

        deleteSelected = findViewById(R.id.deleteMessages);
        deleteAll = findViewById(R.id.deleteAllMessages);

        // One column, not reversed, with auto-measure switched off.
        gridLayoutManager = new CustomGridLayoutManager(GameEngineController.getContext(), 1, false);
        gridLayoutManager.setAutoMeasureEnabled(false);

        // Deleted messages stay in the controller's list with their deleted flag set, so every
        // scan in this class skips them instead of assuming removal.
        List<Message> messages = new ArrayList<>();
        for (Message message : GameEngineController.getInstance().getMessagesController().getAllMessages()) {
            if (message.category == currentTab && !message.deleted) {
                messages.add(message);
            }
        }

        // The list is reversed so the last stored message sits at position 0. For example, stored
        // [A, B, C] shows as C, B, A, which matches messageAdded inserting new rows at position 0.
        List<Message> reversedMessages = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            reversedMessages.add(messages.get(i));
        }

        adapter = new MessagesAdapter(GameEngineController.getContext(), reversedMessages);

        // Swipe and drag gestures on the list are routed to the adapter through
        // SimpleItemHelperCallback.
        ItemTouchHelper.Callback callback = new SimpleItemHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(messagesRV);

        // Either the empty-state icon or the list is shown, never both.
        if (messages.size() > 0) {
            noMessagesIcon.setVisibility(View.GONE);
            messagesRV.setVisibility(View.VISIBLE);
        } else {
            noMessagesIcon.setVisibility(View.VISIBLE);
            messagesRV.setVisibility(View.GONE);
        }

        messagesRV.setItemAnimator(new CustomItemAnimator());
        messagesRV.setAdapter(adapter);
        messagesRV.setLayoutManager(gridLayoutManager);

        ImageView infoMainButton = findViewById(R.id.infoMainButton);
        infoMainButton.setVisibility(View.VISIBLE);
        infoMainButton.setOnClickListener(v -> {
            GameEngineController.onEvent(EventType.BASE_INFO,
                new BundleUtil().mes(R.string.messages_info).gravity().get());
        });

        // The delete-selected button is visible only while the controller reports a selection. It
        // is refreshed here, after deleting, and on checkedChanged.
        updateDeleteSelectedButton();
        deleteSelected.setOnClickListener(view -> {
            MessagesController messagesController = MessagesController.getInstance();
            List<Message> messageList = messagesController.getAllMessages();
            // Walking from the end keeps the indices still to visit valid even if deleteMessage
            // removes entries from this list. Only messages that are checked and not already
            // deleted are passed on, by id.
            for (int j = messageList.size() - 1; j >= 0; j--) {
                if (messageList.get(j).checked && !messageList.get(j).deleted) {
                    messagesController.deleteMessage(messageList.get(j).messageId);
                }
            }
            updateDeleteSelectedButton();
            updateDeleteAllButton();
        });

        updateDeleteAllButton();
        // Delete-all asks for confirmation first. The action is stored with StorageListener.put
        // and handed to the dialog bundle. It blocks scrolling, clears all messages, rebuilds the
        // list and both buttons, then redraws the recycler and re-enables scrolling 500 ms later.
        deleteAll.setOnClickListener(v ->
            GameEngineController.onEvent(EventType.CONFIRM_DIALOG,
                new BundleUtil().mes(R.string.message_delete_all_confirmation_message)
                    .confirm(StorageListener.put(() -> {
                        gridLayoutManager.setCanScroll(false);
                        KievanLog.user("MessagesActivity -> delete all messages");
                        GameEngineController.getInstance().getMessagesController().deleteAllMessages();
                        update();
                        updateDeleteSelectedButton();
                        updateDeleteAllButton();
                        runOnUiThread(() -> {
                            updateRecycler();
                            TimerController.postDelayed(() -> gridLayoutManager.setCanScroll(true), 500);
                        });
                    }))
                    .get()));

        // Runs after the adapter exists, so any callbacks it triggers pass their adapter null
        // checks.
        GameEngineController.getInstance().getMessagesController().checkForObsolete();

        // Scrolling is enabled half a second after setup.
        TimerController.postDelayed(() -> gridLayoutManager.setCanScroll(true), 500);

        // When the InteractiveController step is above zero, the list is reset. All messages are
        // deleted, the tab is forced to COMMON with its highlight, and a single WarningFoodMessage
        // for SALT is added. Then approveAction is called.
        if (InteractiveController.getInstance().getStep() > 0) {
            GameEngineController.getInstance().getMessagesController().deleteAllMessages();
            currentTab = MessageCategory.COMMON;
            tabCommon.setAlpha(1.0f);
            tabAction.setAlpha(0.7f);
            tabMilitary.setAlpha(0.7f);
            GameEngineController.getInstance().getMessagesController().addMessage(
                new WarningFoodMessage(DomesticBuildingType.SALT.name()));
            InteractiveController.getInstance().approveAction();
        }

    }

    /**
     * The null check lets callbacks that arrive before onCreate has built the adapter do nothing.
     * The rebuild is posted with runOnUiThread so it may be called from any thread.
     */
    private void update() {
        if (adapter == null) {
            return;
        }
        runOnUiThread(() -> {
            List<Message> messages = new ArrayList<>();
            for (Message message : GameEngineController.getInstance().getMessagesController().getAllMessages()) {
                if (message.category == currentTab && !message.deleted) {
                    messages.add(message);
                }
            }

            List<Message> reversedMessages = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                reversedMessages.add(messages.get(i));
            }
            if (messages.size() > 0) {
                noMessagesIcon.setVisibility(View.GONE);
                messagesRV.setVisibility(View.VISIBLE);
            } else {
                noMessagesIcon.setVisibility(View.VISIBLE);
                messagesRV.setVisibility(View.GONE);
            }
            adapter.updateMessagesList(reversedMessages);
        });
    }

    /**
     * The button is visible if any message in any category is not deleted, not just the current
     * tab. For example, with three stored messages all flagged deleted it is hidden. INVISIBLE
     * keeps its layout space.
     */
    private void updateDeleteAllButton() {
        runOnUiThread(() -> {
            boolean visible = false;
            List<Message> messages = GameEngineController.getInstance().getMessagesController().getAllMessages();
            if (messages.size() > 0) {
                for (int j = messages.size() - 1; j >= 0; j--) {
                    if (!messages.get(j).deleted) {
                        visible = true;
                        break;
                    }
                }
            }
            if (visible) {
                deleteAll.setVisibility(View.VISIBLE);
            } else {
                deleteAll.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void updateDeleteSelectedButton() {
        runOnUiThread(() -> {
            if (!GameEngineController.getInstance().getMessagesController().hasSelected()) {
                deleteSelected.setVisibility(View.INVISIBLE);
            } else {
                deleteSelected.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * For each tab, clicking the tab already shown returns at once. Otherwise scrolling is blocked
     * and the filter switches. The active tab gets alpha 1.0 and the others 0.7. The list is
     * rebuilt, then fully redrawn, with scrolling re-enabled 500 ms later.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tabCommon:
                if (currentTab == MessageCategory.COMMON) {
                    return;
                }
                gridLayoutManager.setCanScroll(false);
                currentTab = MessageCategory.COMMON;
                tabCommon.setAlpha(1.0f);
                tabAction.setAlpha(0.7f);
                tabMilitary.setAlpha(0.7f);
                update();
                runOnUiThread(() -> {
                    updateRecycler();
                    TimerController.postDelayed(() -> gridLayoutManager.setCanScroll(true), 500);
                });
                break;
            case R.id.tabActions:
                if (currentTab == MessageCategory.ACTION) {
                    return;
                }
                gridLayoutManager.setCanScroll(false);
                currentTab = MessageCategory.ACTION;
                tabCommon.setAlpha(0.7f);
                tabAction.setAlpha(1.0f);
                tabMilitary.setAlpha(0.7f);
                update();
                runOnUiThread(() -> {
                    updateRecycler();
                    TimerController.postDelayed(() -> gridLayoutManager.setCanScroll(true), 500);
                });
                break;
            case R.id.tabMilitary:
                if (currentTab == MessageCategory.MILITARY) {
                    return;
                }
                gridLayoutManager.setCanScroll(false);
                currentTab = MessageCategory.MILITARY;
                tabCommon.setAlpha(0.7f);
                tabAction.setAlpha(0.7f);
                tabMilitary.setAlpha(1.0f);
                update();
                runOnUiThread(() -> {
                    updateRecycler();
                    TimerController.postDelayed(() -> gridLayoutManager.setCanScroll(true), 500);
                });
                break;
            default:
                break;
        }
    }

    /**
     * If any of the given messages belongs to the current tab, the adapter's click count flag is
     * set and scrolling is blocked. messageAdded clears both 450 ms after it inserts rows.
     */
    @Override
    public void stopClick(List<Message> messages) {
        if (adapter == null) {
            return;
        }
        for (int j = messages.size() - 1; j >= 0; j--) {
            if (messages.get(j).category == currentTab) {
                adapter.setClickCount(true);
                gridLayoutManager.setCanScroll(false);
                break;
            }
        }
    }

    @Override
    public void messageAdded(List<Message> messages) {
        if (adapter == null) {
            return;
        }
        // Counts only new messages in the visible tab. For example, with three added, two of them
        // COMMON, and the COMMON tab open, size is 2 and two rows are inserted. With size 0
        // nothing on screen changes.
        int size = 0;
        for (int j = messages.size() - 1; j >= 0; j--) {
            if (messages.get(j).category == currentTab) {
                size++;
            }
        }
        if (size > 0) {
            update();
            updateDeleteSelectedButton();
            updateDeleteAllButton();

            final int toAdd = size;
            // For each new row, row 0 is marked as an addition and notified as changed, the mark
            // is cleared, and a row is inserted at 0. So N new messages enter at the top one by
            // one. The view jumps back to the top after 50 ms only if the first visible item is at
            // position 0 or 1; a user scrolled further down keeps their place.
            runOnUiThread(() -> {
                for (int i = toAdd - 1; i >= 0; i--) {
                    adapter.setAddMessage(true);
                    adapter.notifyItemChanged(0);
                    adapter.setAddMessage(false);
                    adapter.notifyItemInserted(0);
                }
                if (gridLayoutManager.findFirstVisibleItemPosition() < 2) {
                    TimerController.postDelayed(() -> gridLayoutManager.scrollToPosition(0), 50);
                }
                TimerController.postDelayed(() -> adapter.setClickCount(false), 450);
                TimerController.postDelayed(() -> gridLayoutManager.setCanScroll(true), 450);
            });
        }
    }

    /**
     * The position comes from the controller and goes to the adapter for its removal handling
     * before the list is rebuilt. Scrolling stays blocked until 500 ms after that.
     */
    @Override
    public void messageDeleted(final int position) {
        if (adapter == null) {
            return;
        }
        gridLayoutManager.setCanScroll(false);
        runOnUiThread(() -> {
            updateDeleteSelectedButton();
            updateDeleteAllButton();
            adapter.notifyMessageDeleted(position);
            update();
            TimerController.postDelayed(() -> gridLayoutManager.setCanScroll(true), 500);
        });
    }

    @Override
    public void messageUpdated(Message message) {
        if (adapter == null) {
            return;
        }
        // Delete-selected is refreshed only for a message in the visible tab, while delete-all is
        // always refreshed because it counts every category. A TradeOfferMessage refreshes its own
        // date instead of notifying the adapter.
        runOnUiThread(() -> {
            if (message.category == currentTab) {
                updateDeleteSelectedButton();
            }
            updateDeleteAllButton();
            if (message instanceof TradeOfferMessage) {
                ((TradeOfferMessage) message).updateDate();
            } else {
                adapter.notifyMessageUpdated(message);
            }
        });
    }

    /**
     * Clearing the recycled view pool keeps row views built for the previous list from being
     * reused before the full rebind.
     */
    private void updateRecycler() {
        runOnUiThread(() -> {
            messagesRV.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Every message that is not deleted leaves this screen with opened set to false.
     */
    @Override
    protected void onStop() {
        super.onStop();
        List<Message> messages = GameEngineController.getInstance().getMessagesController().getAllMessages();
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message.opened && !message.deleted) {
                message.opened = false;
            }
        }
    }

    /**
     * A selection change affects only whether delete-selected is shown.
     */
    @Override
    public void checkedChanged() {
        updateDeleteSelectedButton();
    }
}
