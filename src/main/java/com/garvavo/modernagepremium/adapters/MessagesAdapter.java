/*
 * Shows the game's messages in a RecyclerView. Each row is a collapsed header with flag, country
 * name, date and title, and it can expand in place into a detail panel built by getOpenedView. A
 * row click toggles the message's opened flag, marks it read through MessagesRepository and
 * rebinds that row. A click lock kept in clickCount, released by a 300 ms timer, stops a burst of
 * taps from toggling twice. Taps on the country, date or flag raise GameEngineController events,
 * the checkbox toggles the checked flag and notifies the host context, and a swipe deletes the
 * message through the messages controller before removing it here.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.interfaces.ItemTouchHelperAdapter;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.MessageDisaster;
import com.garvavo.modernagepremium.messages.MessageWithLosses;
import com.garvavo.modernagepremium.messages.SpiesSucceedMessage;
import com.garvavo.modernagepremium.messages.WarningFoodMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Backing list shared with the caller. notifyMessageDeleted removes entries from it in place,
     * and updateMessagesList swaps the reference.
     */
    private List<Message> messagesList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Click lock counter: zero means a row click may be handled. The click handler raises it, and
     * a delayed task lowers it again.
     */
    private int clickCount = 0;
    private MessagesRepository repository = new MessagesRepository();
    /**
     * When true, the bottom divider stays visible even on the first row (see the end of
     * onBindViewHolder).
     */
    private boolean addMessage;

    /**
     * A null list becomes an empty list so getItemCount returns zero instead of throwing. Every
     * message starts collapsed and unchecked, whatever state it arrived with.
     */
    public MessagesAdapter(Context context, List<Message> messagesList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.messagesList = messagesList == null ? new ArrayList<>() : messagesList;
        for (Message message : this.messagesList) {
            message.opened = false;
            message.checked = false;
        }
    }

    /**
     * Only replaces the reference and calls no notify method, so the caller has to trigger the
     * refresh.
     */
    public void updateMessagesList(List<Message> messagesList){
        this.messagesList = messagesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_messages_closed, parent, false);
        return new ViewHolder(view);
    }

    /**
     * synchronized because the decrement comes from the timer callback while increments come from
     * clicks. The decrement stops at zero, so an extra release can never make the count negative.
     */
    public synchronized void setClickCount(boolean isIncrement) {
        if (!isIncrement && clickCount > 0) {
            clickCount--;
        } else if (isIncrement) {
            clickCount++;
        }
    }

    /**
     * Returns true when the lock is free (count is zero), not the count itself.
     */
    public boolean getClickCount() {
        return clickCount == 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Message message = messagesList.get(position);
        int messageId = message.messageId;

        // For example, two taps 100 ms apart: the first raises the count to 1, the second sees 1
        // and does nothing, and after 300 ms the count drops back to 0.
        View.OnClickListener clickListener = v -> {
            if (getClickCount()) {
                setClickCount(true);
                message.opened = !message.opened;
                // Read state is written to the repository only on the first open, so later toggles
                // cause no writes.
                if (!message.read) {
                    message.read = true;
                    repository.update(message);
                }
                // The position is looked up again with equals rather than taken from the bind,
                // since the list may have shifted since this row was bound.
                for (int i = 0; i < messagesList.size(); i++) {
                    Message item = messagesList.get(i);
                    if (item.equals(message)) {
                        notifyItemChanged(i);
                        break;
                    }
                }
                // While the interactive tutorial is on a step above zero, opening a message
                // approves that step and re-initialises it.
                if (InteractiveController.getInstance().getStep() > 0) {
                    InteractiveController.getInstance().approveAction();
                    InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
                }

                // release the click lock after a short delay
                TimerController.postDelayed(() -> setClickCount(false), 300);
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        // Country, date, flag and checkbox taps are wired only when no tutorial step is active.
        if (InteractiveController.getInstance().getStep() == 0) {
            View.OnClickListener countryClickListener = view -> {

                // The live country is tried first, then the annexed country; the first one that is
                // non-null decides which event fires.
                Country country = CountriesController.getInstance().getCountryById(message.countryId);
                AnnexedCountry annexedCountry =
                        AnnexationController.getInstance().getAnnexedCountryById(message.countryId);

                if (country != null) {
                    GameEngineController.onEvent(EventType.COUNTRY_ON_MAP,
                            new BundleUtil().id(country.getId()).get());

                } else if (annexedCountry != null) {

                    // An annexed country held by the player opens the annexed-country screen;
                    // otherwise the map shows the country that annexed it.
                    if (annexedCountry.getAnnexedById() == PlayerCountry.getInstance().getId()) {

                        GameEngineController.onEvent(EventType.ANNEXED_COUNTRY,
                                new BundleUtil().id(annexedCountry.getCountryId()).get());

                    } else {
                        GameEngineController.onEvent(EventType.COUNTRY_ON_MAP,
                                new BundleUtil().id(annexedCountry.getAnnexedById()).get());
                    }

                } else if (message.countryId == PlayerCountry.getInstance().getId()) {
                    // The player's own country pauses the calendar before its info screen opens.
                    CalendarController.getInstance().stopGame();
                    GameEngineController.onEvent(EventType.PLAYER_COUNTRY_INFO, null);
                } else if (message.countryId >= 300) {
                    // no action for these ids
                }
            };
            holder.itemView.findViewById(R.id.country).setOnClickListener(countryClickListener);
            holder.itemView.findViewById(R.id.date).setOnClickListener(countryClickListener);
            holder.itemView.findViewById(R.id.flag).setOnClickListener(countryClickListener);

            // Toggles every entry with the message id captured at bind time, updates the check
            // mark in this holder, and lets the host recount if it implements MessagesUpdated.
            holder.itemView.findViewById(R.id.checkbox).setOnClickListener(v -> {
                for (Message item : messagesList) {
                    if (item.messageId == messageId) {
                        item.checked = !item.checked;
                        holder.itemView.findViewById(R.id.check).setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);

                        if (GameEngineController.getContext() instanceof MessagesUpdated) {
                            ((MessagesUpdated) GameEngineController.getContext()).checkedChanged();
                        }
                    }
                }
            });
        }

        // Set on every bind because holders are recycled and would otherwise keep the previous
        // row's check mark.
        holder.itemView.findViewById(R.id.check).setVisibility(message.checked ? View.VISIBLE : View.INVISIBLE);

        ((OpenSansTextView) holder.itemView.findViewById(R.id.title)).setText(message.getTitle());
        // Urgent types and both war-win types get a red title; every other type is dark grey.
        int colorRes = Message.getUrgent(message.type) ||
                message.getType().equals(MessageType.WAR_WIN) ||
                message.getType().equals(MessageType.WAR_WIN_DEFENCE) ? R.color.colorRed : R.color.colorDarkGrey;
        ((OpenSansTextView) holder.itemView.findViewById(R.id.title)).setTextColor(context.getResources().getColor(colorRes));

        // Ids below BANDITS_ID_INDICATOR are countries whose flag is found by id. Higher ids are
        // bandit groups, whose emblem comes from banditsType.
        if (message.countryId < BanditsController.BANDITS_ID_INDICATOR) {
            ((ImageView) holder.itemView.findViewById(R.id.flag))
                    .setImageResource(ResByName.mipmapIdByCountryId(message.countryId));
        } else {
            ((ImageView) holder.itemView.findViewById(R.id.flag))
                    .setImageResource(BanditsController.getInstance().getEmblemBitmapByType(
                            message.banditsType));
        }

        // Unread rows get a faint dark tint; read rows are transparent.
        if (!message.read) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorBlackAlpha8));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }

        PlayerCountry playerCountry = PlayerCountry.getInstance();
        // The name comes from the player's own resource, the country's resource name, or the
        // bandit type, using the same id ranges as the flag.
        if (message.countryId == playerCountry.getId()) {
            ((OpenSansTextView) holder.itemView.findViewById(R.id.country)).setText(playerCountry.getResByNameCountry());
        } else if (message.countryId < BanditsController.BANDITS_ID_INDICATOR) {
            ((OpenSansTextView) holder.itemView.findViewById(R.id.country)).setText(
                    ResByName.stringByName(message.countryName));
        } else {
            ((OpenSansTextView) holder.itemView.findViewById(R.id.country)).setText(
                    BanditsController.getInstance().getBanditsNameByType(message.banditsType));
        }
        ((OpenSansTextView) holder.itemView.findViewById(R.id.date)).setText(
                DateFormatHelper.formatDate(message.date));

        // The container is cleared first because a recycled holder may still hold another row's
        // expanded panel.
        holder.row.removeAllViews();
        if (message.opened && !message.obsolete) {
            holder.row.addView(getOpenedView(position));
        }
        // The divider is hidden on the first row, or when there is only one message, unless
        // addMessage is set.
        if ((position == 0 || messagesList.size() == 1) && !addMessage) {
            holder.itemView.findViewById(R.id.dividerBottom).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.dividerBottom).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }

    /**
     * Called by the swipe-to-dismiss helper. The controller deletes the message first, then the
     * row is removed from this list by id.
     */
    @Override
    public void onItemDismiss(int position) {
        Message message = messagesList.get(position);
        GameEngineController.getInstance().getMessagesController().deleteMessage(message.messageId);
        notifyMessageDeleted(message.messageId);
    }

    /**
     * Builds the expansion panel as a horizontal LinearLayout. Some message subclasses fill it
     * themselves (losses, spy success, food and tax warnings). Otherwise it holds an optional
     * adviser image beside a body inflated from Message.getLayoutId.
     */
    private View getOpenedView(int positionMessage) {
        Message message = messagesList.get(positionMessage);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(0, 0, 0, 0);
        layout.setPadding(0,0,0,0);

        if (
                message.type == MessageType.WAR_WIN ||
                        message.type == MessageType.WAR_WIN_DEFENCE ||
                        message.type == MessageType.WAR_LOSE ||
                        message.type == MessageType.WAR_LOSE_DEFENCE ||
                        message.type == MessageType.WAR_LOSE_PLUNDER ||
                        message.type == MessageType.SEPARATISM ||
                        message.type == MessageType.NUCLEAR_WARFARE_ATTACK ||
                        message.type == MessageType.NUCLEAR_WARFARE_COUNTER_ATTACK ||
                        message.type == MessageType.ROB_RESOURCES ||
                        message.type == MessageType.ALLIED_ARMY
        ) {
            // The cast assumes each of these types is created as a MessageWithLosses; any other
            // class throws ClassCastException here.
            MessageWithLosses messageWithLosses = (MessageWithLosses) message;
            return messageWithLosses.getLayout(layout, this);

        } else if (message.obsolete) {
            // Obsolete messages fill the layout themselves and then reach the final return.
            message.manageObsoleteLayout(layout);

        } else if (message.type == MessageType.SPIES_SUCCEED) {
            SpiesSucceedMessage spiesSucceedMessage = (SpiesSucceedMessage) message;
            return spiesSucceedMessage.getLayout(layout, this);

        } else if (message.type == MessageType.WARNING_FOOD || message.type == MessageType.WARNING_TAXES) {
            WarningFoodMessage warningFoodMessage = (WarningFoodMessage) message;
            return warningFoodMessage.getLayoutWarningFood(layout);

        } else {
            // The weight sum of 100 splits the width: 25 for the adviser and 75 for the body. When
            // hasAdviserOnTheLeft is true no adviser image is added and the body takes the full
            // 100.
            boolean hasAdviserOnTheLeft = false;
            int stretchType = 100;
            layout.setWeightSum(100);
            if (
                    message.type == MessageType.SPIES_FAILED ||
                            message.type == MessageType.SABOTEURS_FAILED ||
                            message.type == MessageType.RIOT ||
                            message instanceof MessageDisaster
            ) {
                hasAdviserOnTheLeft = true;
            }

            if (!hasAdviserOnTheLeft) {
                FrameLayout frameLayout = new FrameLayout(context);
                // Zero width plus a weight of 25 makes LinearLayout give this frame a quarter of
                // the row.
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25));
                ImageView adviser = new ImageView(context);
                adviser.setImageResource(Message.getAdviser(message.type));
                // FIT_END pins the scaled adviser image to the bottom and end of its frame.
                adviser.setScaleType(ImageView.ScaleType.FIT_END);
                frameLayout.addView(adviser);

                layout.addView(frameLayout);
                stretchType = 75;

            }

            // With the adviser added, stretchType is 75, so the adviser and body weights together
            // fill the sum of 100.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, stretchType);
            layoutParams.bottomMargin = 10;

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(layoutParams);
            int idLayout = Message.getLayoutId(message.type);
            // A zero layout id means nothing is inflated, and the body column stays empty beside
            // the optional adviser.
            if (idLayout != 0) {
                View view = mInflater.inflate(idLayout, null, false);
                linearLayout.addView(view);
                // manageLayout runs after inflation so the message can find and fill the inflated
                // views inside linearLayout.
                message.manageLayout(linearLayout, this);
                // Caravan attacks hide the plain info text and show it in a NewsTextView instead.
                // An inline image tag is appended, named after the trade icon resource for
                // targetCountryName.
                if (message.type == MessageType.CARAVAN_ATTACK) {
                    OpenSansTextView infoMessage = linearLayout.findViewById(R.id.infoMessage);
                    infoMessage.setVisibility(View.GONE);
                    NewsTextView newsTextView = linearLayout.findViewById(R.id.infoMessageWithIcon);
                    newsTextView.setVisibility(View.VISIBLE);
                    newsTextView.setText(infoMessage.getText() + " [img src=" +
                            linearLayout.getResources().getResourceEntryName(
                                    IconFactory.getResourceTrade(message.targetCountryName))+ "/]");

                }
            }
            layout.addView(linearLayout);

            layout.invalidate();
            return layout;

        }

        return layout;
    }

    /**
     * Caches only the expansion container; the other child views are looked up by id on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout row;

        public ViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.messageRow);
        }
    }

    public void setAddMessage(boolean addMessage) {
        this.addMessage = addMessage;
    }

    /**
     * Walks from the end so removing an entry never shifts indexes still to be visited. Every
     * entry with a matching id is removed, and the adapter is told about each removal.
     */
    public void notifyMessageDeleted(int messageId) {
        for (int i = messagesList.size() - 1; i >= 0; i--) {
            Message messageItem = messagesList.get(i);
            if (messageItem.messageId == messageId) {
                if (i == messagesList.size() - 1) {
                    messagesList.remove(i);
                    notifyItemRemoved(i);
                } else if (i == 0) {
                    messagesList.remove(0);
                    notifyItemRemoved(0);
                } else {
                    messagesList.remove(i);
                    notifyItemRemoved(i);
                    // For a middle row, this also rebinds whatever item moved into index i after
                    // the removal.
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Rebinds every position that holds this id and leaves the list itself unchanged.
     */
    public void notifyMessageUpdated(Message message) {
        for (int i = messagesList.size() - 1; i >= 0; i--) {
            Message messageItem = messagesList.get(i);
            if (messageItem.messageId == message.messageId) {
                notifyItemChanged(i);
            }
        }
    }

}
