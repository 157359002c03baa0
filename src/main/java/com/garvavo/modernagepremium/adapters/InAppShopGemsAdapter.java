/*
 * Supplies a RecyclerView with the gem shop's rows, all taken from the fixed static list
 * itemTypes: a hint dialog row, a header row, then one purchasable row per gem pack.
 * getItemViewType picks the row kind from the position alone, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder then dispatches to a configure method chosen by the
 * holder class. Item rows read their display data from IconFactory.getMoney and, when tapped,
 * report their InAppPurchaseType to the OnClickListener passed to the constructor.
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

public class InAppShopGemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; only
     * their being distinct matters.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_DIALOG = 2;

    /**
     * Row order of the list, filled once in the static block and shared by every adapter instance.
     * Indexes 0 and 1 must stay the dialog and header entries, because getItemViewType decides the
     * row kind from the position, not from the entry's type.
     */
    private static final ArrayList<InAppPurchaseType> itemTypes = new ArrayList<>();

    private LayoutInflater mInflater;
    /**
     * Receives the purchase type of each tapped item row.
     */
    private OnClickListener mListener;

    static {
        itemTypes.add(InAppPurchaseType.DIALOG_HINT);
        itemTypes.add(InAppPurchaseType.HEADER_ONE_TIME);
        itemTypes.add(InAppPurchaseType.GEMS_600);
        itemTypes.add(InAppPurchaseType.GEMS_3940);
        itemTypes.add(InAppPurchaseType.GEMS_8250);
        itemTypes.add(InAppPurchaseType.GEMS_17250);
        itemTypes.add(InAppPurchaseType.GEMS_45000);
        itemTypes.add(InAppPurchaseType.GEMS_93750);
    }

    public InAppShopGemsAdapter(Context context, OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than header or dialog falls to the item layout, so TYPE_ITEM needs
        // no case of its own.
        switch (viewType) {
            case TYPE_HEADER: {
                View view = mInflater.inflate(R.layout.rv_header_in_app_shop_money, parent, false);
                return new VHHeader(view);
            }
            case TYPE_DIALOG: {
                View view = mInflater.inflate(R.layout.rv_dialog_in_app_shop_money, parent, false);
                return new VHDialog(view);
            }
            default: {
                View view = mInflater.inflate(R.layout.rv_item_in_app_shop_money, parent, false);
                return new VHItem(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class created in onCreateViewHolder; only item rows need the
        // position, to look up their purchase type.
        if (holder instanceof VHItem) {
            configureVHItemHolder((VHItem) holder, position);
        } else if (holder instanceof VHHeader) {
            configureVHHeaderHolder((VHHeader) holder);
        } else if (holder instanceof VHDialog) {
            configureVHDialogHolder((VHDialog) holder);
        }
    }

    private void configureVHHeaderHolder(VHHeader holder) {
        // The header text is fixed, so the HEADER_ONE_TIME entry at position 1 is never read here.
        holder.headerTitle.setText(R.string.gems);
    }

    private void configureVHItemHolder(final VHItem holder, int position) {
        // The position indexes itemTypes directly; item rows are positions 2 to 7, e.g. position 2
        // gives GEMS_600.
        final InAppPurchaseType type = itemTypes.get(position);
        InAppShopMoneyItemData data = IconFactory.getMoney(type);

        holder.price.setText(data.getPrice());
        holder.imageMoney.setImageResource(data.getImageMoney());
        holder.countMoney.setText(data.getCount());
        holder.headerText.setText(data.getHeaderText());
        holder.backgroundItem.setBackground(GameEngineController.getContext()
                .getResources().getDrawable(data.getBackgroundItem()));

        // A new listener replaces the old one on every bind, so a recycled row reports the type of
        // its current position; delayedReset from OnOneClickListener runs after the callback.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.buyItemClicked(type);
                delayedReset();
            }
        });
    }

    private void configureVHDialogHolder(final VHDialog holder) {
        holder.titleText.setText(R.string.gems_first_double);
        holder.appShopImg.setImageResource(R.drawable.bg_dialog_in_app_shop_gem);
        // When isFirstPurchaseGems() reports true, the dialog row's child views are removed,
        // leaving an empty row in place of the title and image set above.
        if (InAppShopController.getInstance().isFirstPurchaseGems()) {
            holder.dialogView.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including the dialog and header rows, so the total is 8.
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Kinds are fixed by position: 0 is the dialog, 1 the header, everything else an item;
        // this must match the order in the static block.
        if (position == 0) {
            return TYPE_DIALOG;
        }
        if (position == 1) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Holds the views of one gem pack row, looked up once at inflation so binding does not search
     * the view tree again.
     */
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
            backgroundItem = itemView.findViewById(R.id.backgroundItemShop);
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

    private class VHDialog  extends RecyclerView.ViewHolder {

        LinearLayout dialogView;
        OpenSansTextView titleText;
        ImageView appShopImg;

        VHDialog(View v) {
            super(v);
            dialogView = v.findViewById(R.id.dialogView);
            titleText = v.findViewById(R.id.titleText);
            appShopImg = v.findViewById(R.id.appShopImg);
        }

    }

    /**
     * Callback through which item rows hand their InAppPurchaseType to the host.
     */
    public interface OnClickListener {
        void buyItemClicked(InAppPurchaseType purchaseID);
    }
}
