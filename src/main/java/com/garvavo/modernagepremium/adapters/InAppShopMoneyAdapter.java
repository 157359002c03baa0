/*
 * Supplies a RecyclerView with the money shop's rows, all from the static list itemTypes: a hint
 * dialog row, then a one-time section and a daily section. Each section opens with a header row
 * followed by six purchasable packs. getItemViewType assigns row kinds from hardcoded positions,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the holder
 * class. Header rows pick their text from the entry's type via getStringForType, and item rows
 * read display data from IconFactory.getMoney. A tap on an item passes its InAppPurchaseType to
 * the OnClickListener given to the constructor.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.InAppShopMoneyItemData;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class InAppShopMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_DIALOG = 2;

    /**
     * Row order: index 0 is the dialog, 1 the one-time header, 2 to 7 the one-time packs, 8 the
     * daily header and 9 to 14 the daily packs. Inserting or removing an entry shifts these
     * indexes and must be mirrored in getItemViewType, which tests positions 0, 1 and 8 directly.
     */
    private static final ArrayList<InAppPurchaseType> itemTypes = new ArrayList<>();

    private LayoutInflater mInflater;
    private OnClickListener mListener;

    static {
        itemTypes.add(InAppPurchaseType.DIALOG_HINT);
        itemTypes.add(InAppPurchaseType.HEADER_ONE_TIME);
        itemTypes.add(InAppPurchaseType.ONE_TIME_500K);
        itemTypes.add(InAppPurchaseType.ONE_TIME_1M);
        itemTypes.add(InAppPurchaseType.ONE_TIME_5M);
        itemTypes.add(InAppPurchaseType.ONE_TIME_10M);
        itemTypes.add(InAppPurchaseType.ONE_TIME_50M);
        itemTypes.add(InAppPurchaseType.ONE_TIME_100M);

        itemTypes.add(InAppPurchaseType.HEADER_DAILY);
        itemTypes.add(InAppPurchaseType.DAILY_5K);
        itemTypes.add(InAppPurchaseType.DAILY_10K);
        itemTypes.add(InAppPurchaseType.DAILY_50K);
        itemTypes.add(InAppPurchaseType.DAILY_100K);
        itemTypes.add(InAppPurchaseType.DAILY_500K);
        itemTypes.add(InAppPurchaseType.DAILY_1M);
    }

    public InAppShopMoneyAdapter(Context context, OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Unknown view types fall to the item layout, so TYPE_ITEM has no case of its own.
        switch (viewType) {
            case TYPE_HEADER: {
                View view = mInflater.inflate(R.layout. rv_header_in_app_shop_money, parent, false);
                return new VHHeader(view);
            }
            case TYPE_DIALOG: {
                View view = mInflater.inflate(R.layout.rv_dialog_in_app_shop_money, parent, false);
                return new VHDialog(view);
            }
            default: {
                View view = mInflater.inflate(R.layout. rv_item_in_app_shop_money, parent, false);
                return new VHItem(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            configureVHItemHolder((VHItem) holder, position);
        } else if (holder instanceof VHHeader) {
            // Headers get the position here because the two headers differ in text, chosen from
            // the list entry at that index.
            configureVHHeaderHolder((VHHeader) holder, position);
        } else if (holder instanceof VHDialog) {
            configureVHDialogHolder((VHDialog) holder);
        }
    }

    private void configureVHHeaderHolder(VHHeader holder, int position) {
        // At position 1 this is HEADER_ONE_TIME and at position 8 HEADER_DAILY.
        InAppPurchaseType type = itemTypes.get(position);
        holder.headerTitle.setText(getStringForType(type));
    }

    private void configureVHItemHolder(final VHItem holder, int position) {
        // For example, position 9 yields DAILY_5K, whose price, icon, count, caption and
        // background all come from IconFactory.
        final InAppPurchaseType type = itemTypes.get(position);
        InAppShopMoneyItemData data = IconFactory.getMoney(type);

        holder.price.setText(data.getPrice());
        holder.imageMoney.setImageResource(data.getImageMoney());
        holder.countMoney.setText(data.getCount());
        holder.headerText.setText(data.getHeaderText());
        holder.backgroundItem.setBackground(GameEngineController.getContext().getResources().getDrawable(data.getBackgroundItem()));

        // Set again on every bind so a recycled row reports its current type; delayedReset from
        // OnOneClickListener runs after the callback.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.buyItemClicked(type);
                delayedReset();
            }
        });
    }

    private void configureVHDialogHolder(final VHDialog holder) {
        // When isFirstPurchase() reports true, the dialog row's children are removed, so the row
        // stays in the list but shows nothing.
        if (InAppShopController.getInstance().isFirstPurchase()) {
            holder.dialogView.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    /**
     * Only HEADER_DAILY gets the daily description; HEADER_ONE_TIME and any other type fall
     * through to the one-time description, so every type yields a string resource.
     */
    private int getStringForType(InAppPurchaseType purchaseType) {
        switch (purchaseType) {
            case HEADER_DAILY:
                return R.string.in_app_shop_description_money_daily;
            case HEADER_ONE_TIME:
            default: return R.string.in_app_shop_description_money;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_DIALOG;
        }
        // Positions 1 and 8 are where HEADER_ONE_TIME and HEADER_DAILY sit in itemTypes.
        if (position == 1 || position == 8) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private class VHItem extends RecyclerView.ViewHolder {

        OpenSansTextView countMoney;
        ImageView imageMoney;
        OpenSansTextView price;
        LinearLayout backgroundItem;
        OpenSansTextView headerText;

        public VHItem(View itemView) {
            super(itemView);
            countMoney = itemView.findViewById(R.id.count);
            imageMoney = itemView.findViewById(R.id.image_money);
            price = itemView.findViewById(R.id.textPrice);
            backgroundItem = itemView. findViewById(R.id.backgroundItemShop);
            headerText = itemView.findViewById(R.id.header_on_item_shop);
        }

    }

    private class VHHeader extends RecyclerView.ViewHolder {

        OpenSansTextView headerTitle;


        public VHHeader(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.headerTitle);
        }
    }

    /**
     * Only the container is kept, since binding either leaves the dialog as inflated or clears it.
     */
    private class VHDialog  extends RecyclerView.ViewHolder {

        LinearLayout dialogView;

        VHDialog(View v) {
            super(v);
            dialogView = v.findViewById(R.id.dialogView);
        }

    }

    public interface OnClickListener {
        void buyItemClicked(InAppPurchaseType purchaseID);
    }
}
