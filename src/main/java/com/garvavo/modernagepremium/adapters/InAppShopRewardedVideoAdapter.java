/*
 * Builds the list of free reward offers for the in-app shop. The three video offers always come
 * first. A SUBSCRIBE row follows, shown as a header, while any social page is unvisited, and then
 * one row per social network not yet visited. itemTypes and menuItemInfo are parallel lists filled
 * together in the constructor; each row's type picks its reward amount, icon and click behavior.
 * Clicks are forwarded to the OnClickListener passed in. removeItemTypes edits the shared list
 * from outside when an offer is used up.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.utils.NumberFormatHelper;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class InAppShopRewardedVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType, and compared in onCreateViewHolder to pick the layout and
     * holder class.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Static, so removeItemTypes and every instance work on the list built by the most recent
     * constructor call. It stays null until an adapter has been created.
     */
    public static ArrayList<InAppPurchaseType> itemTypes;
    /**
     * Entry i is the format string resource for row i. The string takes the formatted reward
     * amount as its argument.
     */
    private static ArrayList<Integer> menuItemInfo;
    /**
     * Keeps the last header view inflated.
     */
    private View viewHeader;
    private LayoutInflater mInflater;
    private OnClickListener mListener;

    public InAppShopRewardedVideoAdapter(Context context, OnClickListener itemClickListener) {
        mInflater = LayoutInflater.from(context);
        mListener = itemClickListener;

        // The first three rows are always the video offers. The position < 3 check in
        // configureVHItemHolder depends on this order.
        itemTypes = new ArrayList<>();
        itemTypes.add(InAppPurchaseType.ADMOB_SINGLE_PURCHASE);
        itemTypes.add(InAppPurchaseType.ADMOB_PURCHASE);
        itemTypes.add(InAppPurchaseType.ADMOB_GEMS);
        menuItemInfo = new ArrayList<>();
        menuItemInfo.add(R.string.in_app_shop_rewarding_video_admob_single);
        menuItemInfo.add(R.string.in_app_shop_rewarding_video_admob);
        menuItemInfo.add(R.string.in_app_shop_rewarding_video_admob_gems);

        // While any social page is unvisited, SUBSCRIBE lands at index 3, which getItemViewType
        // turns into the header row. Header rows are bound by configureVHHeaderHolder, which does
        // not read menuItemInfo, so the 0 stored for this row is not read as a string.
        if (!InAppShopController.getInstance().isAllSocialVisited()) {
            itemTypes.add(InAppPurchaseType.SUBSCRIBE);
            menuItemInfo.add(0);
        }

        // Each unvisited network adds one row, and all of them share one string resource. With two
        // networks unvisited, the list holds 3 + 1 + 2 = 6 rows.
        if (!InAppShopController.getInstance().getSocialVisited().getFacebookVisited()) {
            itemTypes.add(InAppPurchaseType.FACEBOOK);
            menuItemInfo.add(R.string.in_app_shop_rewarding_social_admob);
        }
        if (!InAppShopController.getInstance().getSocialVisited().getVkontakteVisited()) {
            itemTypes.add(InAppPurchaseType.VKONTAKTE);
            menuItemInfo.add(R.string.in_app_shop_rewarding_social_admob);
        }
        if (!InAppShopController.getInstance().getSocialVisited().getInstagramVisited()) {
            itemTypes.add(InAppPurchaseType.INSTAGRAM);
            menuItemInfo.add(R.string.in_app_shop_rewarding_social_admob);
        }
        if (!InAppShopController.getInstance().getSocialVisited().getTwitterVisited()) {
            itemTypes.add(InAppPurchaseType.TWITTER);
            menuItemInfo.add(R.string.in_app_shop_rewarding_social_admob);
        }
    }

    /**
     * Removes the given type. Once every network counts as visited, the SUBSCRIBE row is removed
     * as well. Removing a type that is not present leaves the list unchanged.
     */
    public static void removeItemTypes(InAppPurchaseType inAppPurchaseType) {
        itemTypes.remove(inAppPurchaseType);
        if (InAppShopController.getInstance().isAllSocialVisited()) {
            itemTypes.remove(InAppPurchaseType.SUBSCRIBE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only position 3 inflates the header layout.
        if (viewType == TYPE_HEADER) {
            viewHeader = mInflater.inflate(R.layout.rv_header_in_app_shop_premium, parent, false);
            return new VHHeader(viewHeader);
        } else {
            View view = mInflater.inflate(R.layout.rv_item_in_app_shop_rewarded_video, parent, false);
            return new VHItem(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class. Each view type creates its own holder class, so this
        // gives the same split as the view type.
        if (holder instanceof VHItem) {
            VHItem vaItemHolder = (VHItem) holder;
            configureVHItemHolder(vaItemHolder, position);
        } else if (holder instanceof VHHeader) {
            VHHeader vaHeaderHolder = (VHHeader) holder;
            configureVHHeaderHolder(vaHeaderHolder, position);
        }
    }

    private void configureVHHeaderHolder(VHHeader holder, int position) {
        holder.headerTitle.setText(R.string.subscribe);
    }

    private void configureVHItemHolder(VHItem holder, int position) {
        // type is effectively final, so both click listeners below capture the value for this
        // particular binding.
        InAppPurchaseType type = itemTypes.get(position);
        String rewardCount = "";
        // Reward amounts: 1000 for a single video, 40 for the constant offer, 30 for gems and 3000
        // for each social network. Any other type leaves an empty string.
        switch (type) {
            case ADMOB_SINGLE_PURCHASE:
                rewardCount = NumberFormatHelper.formatNumber(1000);
                break;
            case ADMOB_PURCHASE:
                rewardCount = NumberFormatHelper.formatNumber(40);
                break;
            case ADMOB_GEMS:
                rewardCount = NumberFormatHelper.formatNumber(30);
                break;
            case FACEBOOK:
            case VKONTAKTE:
            case INSTAGRAM:
            case TWITTER:
                rewardCount = NumberFormatHelper.formatNumber(Integer.valueOf(3000));
                break;
        }

        // The reward fills the row's format string. For example, ADMOB_GEMS puts the formatted 30
        // into in_app_shop_rewarding_video_admob_gems.
        String title = GameEngineController.getContext().getString(menuItemInfo.get(position), rewardCount);
        holder.iconTitle.setText(title);
        // Only the three video types reach the listener from this button. Every tap ends with
        // delayedReset, whatever the type.
        holder.rewardButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                switch (type) {
                    case ADMOB_SINGLE_PURCHASE:
                        mListener.watchSingleButtonClicked();
                        break;
                    case ADMOB_PURCHASE:
                        mListener.watchConstantButtonClicked();
                        break;
                    case ADMOB_GEMS:
                        mListener.watchGemsButtonClicked();
                        break;
                }
                delayedReset();
            }
        });
        // Video rows share a single icon, while each social network has its own.
        holder.icon.setImageResource(getIconForType(type));
        // Tapping the icon forwards only for the four social types. Video rows just run
        // delayedReset.
        holder.icon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                switch (type) {
                    case FACEBOOK:
                    case VKONTAKTE:
                    case INSTAGRAM:
                    case TWITTER:
                        mListener.socialIconButtonClicked(type);
                        break;
                }
                delayedReset();
            }
        });

        // Rows 0 to 2, the video offers, make the watch button visible. Social rows act through
        // the icon tap instead.
        if (position < 3) {
            holder.rewardButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    /**
     * Returns 0 for types without a case, such as SUBSCRIBE.
     */
    private int getIconForType(InAppPurchaseType type) {
        int id = 0;
        switch (type) {
            case ADMOB_SINGLE_PURCHASE:
            case ADMOB_PURCHASE:
            case ADMOB_GEMS:
                id = R.drawable.bt_shop_video_admob;
                break;
            case FACEBOOK:
                id = R.drawable.bt_shop_social_facebook;
                break;
            case VKONTAKTE:
                id = R.drawable.bt_shop_social_vkontakte;
                break;
            case INSTAGRAM:
                id = R.drawable.bt_shop_social_instagram;
                break;
            case TWITTER:
                id = R.drawable.bt_shop_social_twitter;
                break;
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {

        // The header is tied to the fixed index 3, right after the three video rows, where the
        // constructor puts SUBSCRIBE.
        if (position == 3) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private class VHItem extends RecyclerView.ViewHolder {

        private ImageView icon;
        private OpenSansButton rewardButton;
        private NewsTextView iconTitle;

        private VHItem(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.rewardedVideoIcon);
            iconTitle = itemView.findViewById(R.id.rewardedVideoInfo);
            rewardButton = itemView.findViewById(R.id.rewardedVideoWatchButton);
        }
    }

    private class VHHeader extends RecyclerView.ViewHolder {

        private OpenSansTextView headerTitle;

        private VHHeader(View itemView) {
            super(itemView);

            headerTitle = itemView.findViewById(R.id.socialHeaderTitle);
        }
    }

    /**
     * Implemented by the host screen. The three watch callbacks come from a row's reward button,
     * and socialIconButtonClicked comes from the icon of a social row.
     */
    public interface OnClickListener {
        void watchSingleButtonClicked();
        void watchConstantButtonClicked();
        void watchGemsButtonClicked();
        void socialIconButtonClicked(InAppPurchaseType type);
    }
}
