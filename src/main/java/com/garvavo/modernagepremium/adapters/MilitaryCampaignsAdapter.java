/*
 * Feeds a RecyclerView with a list of military actions, giving each action two adapter rows: an
 * even position for the action's card and the following odd position for a divider with an expand
 * arrow, so adapter position / 2 is the list index. Expanded state lives in isDetailOpened, keyed
 * by unique id plus type. updateIsDetailOpenedList seeds it as collapsed from the constructor and
 * setActionsList; card binds, divider binds and payload rebinds read it, and card taps, divider
 * taps and performClick flip it. A card or divider tap notifies both rows of the pair, so the
 * card's detail view and the divider's arrow and shading rebind together. Buttons and the country
 * emblem forward to the host listener, to GameEngineController events or to the hosting activity.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.MapActivity;
import com.garvavo.modernagepremium.activities.MilitaryCampaignsActivity;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CampaignsViewController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MilitaryCampaignsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, replaced wholesale by setActionsList; a null list yields zero rows.
     */
    private List<MilitaryAction> actionList;

    private LayoutInflater mInflater;
    /**
     * Expanded flag per action, keyed as uniqueId + "_" + type. Entries are only added, never
     * removed, so an action keeps its expanded state across setActionsList calls while its key
     * recurs. Binds unbox the stored value, so every action must be seeded before it is bound.
     */
    private Map<String, Boolean> isDetailOpened = new HashMap<>();

    /**
     * Host callbacks: actionButtonClicked receives the card's action, and configureCompassImage
     * runs after every card or divider expand or collapse.
     */
    public interface OnClickListener {
        void actionButtonClicked(MilitaryAction item);
        void configureCompassImage();
    }
    private OnClickListener mListener;

    /**
     * Set from the constructor's stretched flag; when true, expanded cards and the divider halves
     * beside them get a translucent light grey background.
     */
    private boolean background = false;

    /**
     * Static debounce shared by every instance: a card or divider tap sets it and clears it 300 ms
     * later, and further taps in that window are ignored.
     */
    private static boolean click = false;

    public MilitaryCampaignsAdapter(Context context,
                                    List<MilitaryAction> actionList,
                                    OnClickListener listener,
                                    boolean streched) {
        this.actionList = actionList;
        mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        background = streched;
        // Seed collapsed entries for the initial list so the first binds find a key for every
        // action.
        updateIsDetailOpenedList();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_DIVIDER = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.rv_item_military_campaign, viewGroup, false);
            return new VHItem(view);
        } else {
            View view = mInflater.inflate(R.layout.rv_item_military_campaign_divider, viewGroup, false);
            return new VHDivider(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            configureVHItem((VHItem) holder, position);
        } else if (holder instanceof VHDivider) {
            configureVHDivider((VHDivider) holder, position);
        }
    }

    /**
     * Partial rebind: with no payloads the call falls through to the full bind; with any payload
     * only the card's detail area is refreshed. The cast means payload notifications must target
     * even (card) positions.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            int newPosition = position / 2;
            MilitaryAction militaryAction = actionList.get(newPosition);
            configureOpenView((VHItem) holder, militaryAction);
        }
    }

    /**
     * Binds a card: button layout, country header, icon, title, date, detail view, speed-up
     * button, map shortcut and the tap handler that toggles expansion.
     */
    private void configureVHItem(VHItem holder, int position) {
        if (actionList.isEmpty()) {
            return;
        }
        // Position 4 maps to action 2, and its divider is position 5.
        int newPosition = position / 2;
        MilitaryAction militaryAction = actionList.get(newPosition);

        // Marquee setup: single line, horizontal scrolling and a repeat limit of -1 make long
        // labels scroll indefinitely; a marquee only runs while the view is focused or selected,
        // hence focusable.
        holder.instantButton.setFocusable(true);
        holder.instantButton.setSingleLine(true);
        holder.instantButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.instantButton.setHorizontallyScrolling(true);
        holder.instantButton.setMarqueeRepeatLimit(-1);

        // String resource id of the card's action label; 0 means the type has no action button.
        int action = StringsFactory.getMilitaryCampaigns(militaryAction.getType());
        // Queried invasions, types without an action, and defence campaigns whose spies already
        // gathered enough hide the action button and give the speed-up area the full weight of
        // 100. Otherwise both share the row at a weight of 50 each.
        if (militaryAction.getType().equals(MilitaryActionType.INVASION)
        && InvasionController.getInstance().getInvasionById(militaryAction.getUniqueId()).isQueried()) {
            holder.actionRelative.setVisibility(View.GONE);
            holder.instantRelative.setLayoutParams(
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100.0f)
            );
        } else if (action == 0 || isSpiesGotAllData(militaryAction)) {
            holder.actionRelative.setVisibility(View.GONE);
            holder.instantRelative.setLayoutParams(
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100.0f)
            );
        } else {
            holder.actionRelative.setVisibility(View.VISIBLE);
            holder.instantRelative.setLayoutParams(
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 50.0f)
            );
            holder.actionButton.setText(GameEngineController.getContext().getString(action).toUpperCase());
            holder.actionButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(final View view) {
                    mListener.actionButtonClicked(militaryAction);
                    delayedReset();
                }
            });
        }
        // Country name and emblem appear only when the campaigns screen hosts the list; elsewhere
        // the name is hidden.
        if (GameEngineController.getContext() instanceof MilitaryCampaignsActivity) {
            holder.countryName.setText(militaryAction.getCountryName());
            int countryId = militaryAction.getCountryId();
            // Ids from 1000 upwards belong to bandits rather than countries
            if (countryId >= BanditsController.BANDITS_ID_INDICATOR) {
                holder.countryIcon.setImageResource(
                        BanditsController.getInstance().getBanditsEmblemById(countryId)
                );
            } else {
                holder.countryIcon.setImageResource(CountryConstants.emblems[countryId]);
            }
            // Emblem tap, checked in this order: a live country is shown on the map; a country
            // annexed by the player opens the annexed-country screen; one annexed by anyone else
            // shows the annexer on the map; the player's own id stops the calendar before opening
            // player info. Any other id does nothing.
            holder.countryIcon.setOnClickListener(view ->{
                Country country = CountriesController.getInstance().getCountryById(countryId);
                AnnexedCountry annexedCountry =
                        AnnexationController.getInstance().getAnnexedCountryById(countryId);
                if (country != null) {
                    GameEngineController.onEvent(
                            EventType.COUNTRY_ON_MAP,
                            new BundleUtil().id(country.getId()).get()
                    );
                } else if (annexedCountry != null) {
                    if (annexedCountry.getAnnexedById() == PlayerCountry.getInstance().getId()) {
                        GameEngineController.onEvent(
                                EventType.ANNEXED_COUNTRY,
                                new BundleUtil().id(annexedCountry.getCountryId()).get()
                        );
                    } else {
                        GameEngineController.onEvent(
                                EventType.COUNTRY_ON_MAP,
                                new BundleUtil().id(annexedCountry.getAnnexedById()).get()
                        );
                    }
                } else if (countryId == PlayerCountry.getInstance().getId()) {
                    CalendarController.getInstance().stopGame();
                    GameEngineController.onEvent(EventType.PLAYER_COUNTRY_INFO, null);
                }
            });
        } else {
            holder.countryName.setVisibility(View.GONE);
        }

        holder.icon.setImageResource(IconFactory.getCampaign(militaryAction.getType()));
        holder.actionTitle.setText(StringsFactory.getMilitaryAction(militaryAction.getType()));
        holder.date.setText(militaryAction.getFinishDate());

        // Holders are recycled, so the previous action's detail layout is removed before
        // configureOpenView may add a new one.
        holder.openView.removeAllViews();
        configureOpenView(holder, militaryAction);

        // The type's string form serves as the resource type for both the days-left lookup and the
        // INSTANT_BUILD event, and the unique id identifies the campaign.
        String resourceType = String.valueOf(militaryAction.getType());
        int idType = militaryAction.getUniqueId();
        IndustryType type = IndustryType.getInd(resourceType);

        // Speed-up is hidden for defence campaigns and whenever GemsInstantController reports zero
        // or fewer days left.
        if (militaryAction.getType() == MilitaryActionType.DEFENCE
                || GemsInstantController.getInstance()
                .getDaysLeft(type, resourceType, idType, false).compareTo(BigDecimal.ZERO) <= 0
        ) {
            holder.instantRelative.setVisibility(View.GONE);
        } else {
            holder.instantRelative.setVisibility(View.VISIBLE);
            holder.instantButton.setText(GameEngineController.getString(R.string.build_speed_up)
                    .toUpperCase());

            holder.instantButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(final View view) {
                    GameEngineController.onEvent(
                            EventType.INSTANT_BUILD,
                            new BundleUtil().type(resourceType).id(idType).get()
                    );
                    delayedReset();
                }
            });
        }

        // On the map screen the map shortcut is hidden; elsewhere the context is cast to
        // BaseActivity to open the map on the action's country.
        Context context = GameEngineController.getContext();
        if (context instanceof MapActivity) {
            holder.ivAction.setVisibility(View.GONE);
        } else{
            holder.ivAction.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(final View view) {
                    ((BaseActivity) context).openMap(null, true, null, militaryAction.getCountryId());
                    delayedReset();
                }
            });
        }


        // Card tap: toggle the flag, rebind the card and its divider, re-apply the button labels
        // 100 ms later, and request focus so the marquee labels can scroll.
        holder.row.setOnClickListener(v -> {
            if (click) {
                return;
            }
            click = true;

            // Unboxes the stored flag, which exists because updateIsDetailOpenedList seeded the
            // key.
            isDetailOpened.put(
                    militaryAction.getUniqueId() + "_" + militaryAction.getType(),
                    !isDetailOpened.get(militaryAction.getUniqueId() + "_" + militaryAction.getType())
            );

            notifyItemChanged(position);
            TimerController.postDelayed(() -> holder.instantButton.setText(
                    GameEngineController.getString(R.string.build_speed_up).toUpperCase()
            ), 100);
            // Invasion cards and types with no action label have no action text to re-apply.
            if (!militaryAction.getType().equals(MilitaryActionType.INVASION) && action !=0) {
                TimerController.postDelayed(() -> holder.actionButton.setText(
                        GameEngineController.getString(action).toUpperCase()), 100
                );
            }
            // position + 1 is this card's divider, whose arrow and shading depend on the same
            // flag.
            notifyItemChanged(position + 1);
            mListener.configureCompassImage();
            holder.instantButton.requestFocusFromTouch();
            holder.actionButton.requestFocusFromTouch();

            TimerController.postDelayed(() -> click = false, 300);
        });
    }

    /**
     * Binds the divider under a card. The arrow points up and the top half is shaded while its own
     * card is expanded; the bottom half is shaded while the following card is expanded.
     */
    private void configureVHDivider(VHDivider holder, int position) {
        MilitaryAction item = actionList.get(position / 2);
        if (isDetailOpened.get(item.getUniqueId() + "_" + item.getType())) {
            holder.arrow.setImageResource(R.drawable.ic_campaigns_arrow_up);
            if (background) {
                holder.topHalf.setBackgroundColor(
                        GameEngineController.getContext()
                                .getResources()
                                .getColor(R.color.colorLightGreyTransparent)
                );
            }
        } else {
            holder.arrow.setImageResource(R.drawable.ic_campaigns_arrow_down);
            // Shading is applied only when background is set but always cleared, so a recycled
            // divider never keeps a stale colour.
            holder.topHalf.setBackground(null);
        }

        if (isNextItemOpened(item)) {
            if (background) {
                holder.bottomHalf.setBackgroundColor(GameEngineController.getContext()
                        .getResources()
                        .getColor(R.color.colorLightGreyTransparent));
            }
        } else {
            holder.bottomHalf.setBackground(null);
        }

        // The notifications only schedule rebinds, which run after the toggle below, so the card
        // above (position - 1) and this divider both see the new flag.
        holder.divider.setOnClickListener(v -> {
            if (click) {
                return;
            }
            click = true;

            notifyItemChanged(position - 1);
            notifyItemChanged(position);

            isDetailOpened.put(
                    item.getUniqueId() + "_" + item.getType(),
                    !isDetailOpened.get(item.getUniqueId() + "_" + item.getType())
            );

            mListener.configureCompassImage();

            TimerController.postDelayed(() -> click = false, 300);
        });
    }

    /**
     * Expanded: add the action's detail layout from CampaignsViewController to openView and show
     * the speed-up block. Collapsed: hide both and clear the background. This only adds to
     * openView; configureVHItem empties it first.
     */
    private void configureOpenView(VHItem holder, MilitaryAction item) {
        if (isDetailOpened.get(item.getUniqueId() + "_" + item.getType())) {
            holder.openView.addView(CampaignsViewController.getInstance().getLayout(item));
            holder.openView.setVisibility(View.VISIBLE);
            holder.instantBlock.setVisibility(View.VISIBLE);
            if (background) {
                holder.container.setBackgroundColor(
                        GameEngineController.getContext()
                                .getResources()
                                .getColor(R.color.colorLightGreyTransparent)
                );
            }
        } else {
            holder.openView.setVisibility(View.GONE);
            holder.instantBlock.setVisibility(View.GONE);
            holder.container.setBackground(null);
        }
    }

    // Each action takes two rows: the item itself followed by its divider
    @Override
    public int getItemViewType(int position) {
        // Position 3, for example, is the divider of action 1.
        if (position % 2 == 0) {
            return TYPE_ITEM;
        } else {
            return TYPE_DIVIDER;
        }
    }

    @Override
    public int getItemCount() {
        // Three actions give six rows.
        if (actionList != null) {
            return actionList.size() * 2;
        }
        return 0;
    }

    /**
     * Swaps the backing list and seeds any new keys as collapsed; the adapter is not notified
     * here, so the caller must refresh it.
     */
    public void setActionsList(List<MilitaryAction> actionList) {
        this.actionList = actionList;
        updateIsDetailOpenedList();
    }

    /**
     * Adds a false entry only for keys not yet present, so earlier expand states survive; two
     * actions with the same id and type share one entry.
     */
    private void updateIsDetailOpenedList() {
        if (actionList == null) {
            return;
        }
        if (!actionList.isEmpty()) {
            for (MilitaryAction action : actionList) {
                if (!isDetailOpened.containsKey(action.getUniqueId() + "_" + action.getType())) {
                    isDetailOpened.put(action.getUniqueId() + "_" + action.getType(), false);
                }
            }
        }
    }

    /**
     * Finds the action that follows the first one whose uniqueId and type equal current's.
     * Returns false when current is last or not in the list.
     */
    private boolean isNextItemOpened(MilitaryAction current) {
        // next holds the previous iteration's item, so when it matches current, item is the one
        // right after it. For [A, B, C] and current B the match happens on C and returns C's flag;
        // for current C the loop ends and returns false.
        MilitaryAction next = null;
        for (MilitaryAction item : actionList) {
            if ((next != null) && (next.getUniqueId() == current.getUniqueId())
                    && next.getType() == current.getType()) {
                return isDetailOpened.get(item.getUniqueId() + "_" + item.getType());
            }
            next = item;
        }
        return false;
    }

    /**
     * True only for a defence campaign with a spy-success message for the same invasion and
     * country whose amount is at least 6, or at least 7 if that country's nuclear program status
     * equals 10. For example, amount 6 passes normally but fails at status 10; if the country is
     * not found, the threshold stays 6.
     */
    private boolean isSpiesGotAllData(MilitaryAction action) {
        if (!action.getType().equals(MilitaryActionType.DEFENCE)) {
            return false;
        }
        for (Message message : MessagesController.getInstance().getMessagesSpiesSucceed()) {
            if (message.invasionId == action.getInvasionId()
            && message.countryId == action.getCountryId()) {
                int spiesNeed = 6;
                Country country = CountriesController.getInstance().getCountryById(message.countryId);
                if (country != null
                        && country.getNuclearProgram().getNuclearProgramStatus().equals(BigDecimal.TEN)) {
                    spiesNeed = 7;
                }
                if (message.amount.compareTo(new BigDecimal(spiesNeed)) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Flips the stored flag only; no notification is sent, so the views change on the next bind.
     */
    public void performClick(MilitaryAction item) {
        isDetailOpened.put(
                item.getUniqueId() + "_" + item.getType(),
                !isDetailOpened.get(item.getUniqueId() + "_" + item.getType())
        );
    }

    /**
     * Card holder; its views are looked up once at creation and reused across binds.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        OpenSansTextView actionTitle;
        OpenSansTextView countryName;
        ImageView countryIcon;
        OpenSansTextView date;
        ImageView icon;
        ImageView ivAction;
        OpenSansTextView actionButton;

        LinearLayout row;
        LinearLayout container;
        LinearLayout instantBlock;
        FrameLayout openView;

        OpenSansTextView instantButton;
        RelativeLayout actionRelative;
        RelativeLayout instantRelative;

        public VHItem(View view) {
            super(view);
            actionTitle = view.findViewById(R.id.tvActionTitle);
            countryName = view.findViewById(R.id.tvCountryName);
            countryIcon = view.findViewById(R.id.flag);
            date = view.findViewById(R.id.tvDate);
            icon = view.findViewById(R.id.campaignItemIcon);
            ivAction = view.findViewById(R.id.ivAction);
            actionButton = view.findViewById(R.id.actionButton);

            row = view.findViewById(R.id.itemRow);
            container = view.findViewById(R.id.itemContainer);
            openView = view.findViewById(R.id.openView);

            instantBlock = view.findViewById(R.id.instantBlock);

            instantButton = view.findViewById(R.id.instantButton);
            actionRelative = view.findViewById(R.id.actionRelative);
            instantRelative = view.findViewById(R.id.instantRelative);
        }
    }

    /**
     * Divider holder: divider is the tap target, and topHalf and bottomHalf carry the shading tied
     * to the card above and the card below.
     */
    private class VHDivider extends RecyclerView.ViewHolder {
        ImageView arrow;
        View divider, topHalf, bottomHalf;

        public VHDivider(View view) {
            super(view);
            arrow = view.findViewById(R.id.dividerArrow);
            divider = view.findViewById(R.id.dividerContainer);
            topHalf = view.findViewById(R.id.topHalf);
            bottomHalf = view.findViewById(R.id.bottomHalf);
        }
    }
}
