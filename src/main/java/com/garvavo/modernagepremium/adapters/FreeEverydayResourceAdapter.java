/*
 * Fills the free resource dialog entirely in its constructor. It collects the three item views and
 * wires the dialog's click area to the caller's listener. It then picks the items to show and
 * grants them when they are the everyday gift. Finally it binds the items to the views and
 * refreshes the budget and gem display of the running activity. The items are either the last
 * mission reward list kept by MissionsController or a newly built gift of gold, gems and one
 * random raw material, and onBindViewHolder can be called again later to redraw the same items.
 */
package com.garvavo.modernagepremium.adapters;

import android.view.View;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.ParleyTradeItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a RecyclerView adapter. It fills the three fixed items of the free resource dialog. A
 * mission reward only shows what MissionsController has already paid; the everyday gift grants its
 * items here, so create it once per gift.
 */
public class FreeEverydayResourceAdapter {

    /** Everyday gift: gold, gems and one random raw material. */
    private static final BigDecimal GIFT_GOLD = BigDecimal.valueOf(1_000);
    private static final BigDecimal GIFT_GEMS = BigDecimal.valueOf(10);
    private static final BigDecimal GIFT_FOSSIL = BigDecimal.valueOf(500);

    /**
     * The three item views in display order; item i of items goes to views.get(i).
     */
    private List<View> views;
    /**
     * Never null once the constructor has run, which onBindViewHolder relies on.
     */
    private List<ParleyTradeItem> items;

    /**
     * view must contain freeRecycler holding firstItem, secondsItem and thirdItem, plus a
     * clickItem view; isMissionReward chooses between showing an already paid reward and granting
     * the everyday gift.
     */
    public FreeEverydayResourceAdapter(View view, View.OnClickListener listener, boolean isMissionReward) {
        View freeRecycler = view.findViewById(R.id.freeRecycler);
        views = new ArrayList<>();
        views.add(freeRecycler.findViewById(R.id.firstItem));
        views.add(freeRecycler.findViewById(R.id.secondsItem));
        views.add(freeRecycler.findViewById(R.id.thirdItem));
        // Clicks on clickItem, not on the item views, go to the caller's listener.
        view.findViewById(R.id.clickItem).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                listener.onClick(v);
            }
        });

        if (isMissionReward) {
            // Already added to the player by MissionsController.pickUpReward.
            items = MissionsController.getInstance().getLastRewardList();
            // With no stored reward the list is empty, so all three views end up hidden.
            if (items == null) {
                items = new ArrayList<>();
            }
        } else {
            items = getEverydayGift();
            PlayerCountry playerCountry = PlayerCountry.getInstance();
            for (ParleyTradeItem item : items) {
                // Each item is added by its type string and amount, so the gift is paid every time
                // this constructor runs with isMissionReward false.
                playerCountry.addResourcesByType(item.getType(), item.getAmount());
            }
        }

        // Binding after the grant keeps the shown items and the paid items the same list.
        onBindViewHolder();

        // The budget and gem bars are refreshed only when the engine's context is a BaseActivity;
        // otherwise the totals change without this refresh.
        if (GameEngineController.getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) GameEngineController.getContext();
            activity.playerBudgetUpdated();
            activity.updateGemsUI();
        }
    }

    /**
     * One item per view, in order. Views without an item are hidden; items beyond the third are
     * paid but not shown.
     */
    public void onBindViewHolder() {
        for (int i = 0; i < views.size(); i++) {
            View itemView = views.get(i);
            // For example, with two items views 0 and 1 are shown and view 2 is hidden.
            if (i >= items.size()) {
                itemView.setVisibility(View.GONE);
                continue;
            }
            ParleyTradeItem item = items.get(i);
            ImageView icon = itemView.findViewById(R.id.resourceImage);
            OpenSansTextView text = itemView.findViewById(R.id.countResourceText);

            // VISIBLE is set explicitly because an earlier call may have hidden this view.
            itemView.setVisibility(View.VISIBLE);
            icon.setImageResource(IconFactory.getResourceTrade(item.getType()));
            text.setText(NumberHelp.get(item.getAmount()));
        }
    }

    /**
     * The raw material is any fossil resource but electricity.
     */
    private List<ParleyTradeItem> getEverydayGift() {
        // Every FossilBuildingType except POWER_PLANT is a candidate, kept in enum order.
        List<FossilBuildingType> fossils = new ArrayList<>();
        for (FossilBuildingType type : FossilBuildingType.values()) {
            if (!type.equals(FossilBuildingType.POWER_PLANT)) {
                fossils.add(type);
            }
        }
        // The bounds passed are the first and last index of the filtered list, so any remaining
        // fossil type can be picked.
        FossilBuildingType fossil = fossils.get(RandomHelper.randomBetween(0, fossils.size() - 1));

        List<ParleyTradeItem> gift = new ArrayList<>();
        // Types are passed as strings from each enum's toString, the form that addResourcesByType
        // and IconFactory.getResourceTrade take here; the amounts come from the constants above.
        gift.add(new ParleyTradeItem(OtherResourceType.GOLD.toString(), GIFT_GOLD));
        gift.add(new ParleyTradeItem(IndustryType.GEMS.toString(), GIFT_GEMS));
        gift.add(new ParleyTradeItem(fossil.toString(), GIFT_FOSSIL));
        return gift;
    }
}
