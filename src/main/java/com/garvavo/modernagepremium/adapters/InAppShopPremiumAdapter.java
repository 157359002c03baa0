/*
 * Supplies a RecyclerView with the premium shop list, in the order of the static list
 * menuProductIds: a tip row, three single event items and an events pack. All rows share one
 * layout and holder. onBindViewHolder shows or hides the title, info button, icon and tip per
 * position, and fades rows that isGrayed reports as unavailable. isGrayed reads the epidemic,
 * attack and riot disabled flags from the InAppShopController on each call. Taps on rows after the
 * first forward purchases and info texts to the OnClickListener given to the constructor.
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
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class InAppShopPremiumAdapter extends RecyclerView.Adapter<InAppShopPremiumAdapter.ViewHolder> {

    /**
     * Positions matter: 0 is the tip row, 1 to 3 the single events and 4 the pack;
     * onBindViewHolder and isGrayed test these indexes directly.
     */
    private static final ArrayList<InAppPurchaseType> menuProductIds = new ArrayList<>();

    static {
        menuProductIds.add(InAppPurchaseType.HEADER_DAILY);
        menuProductIds.add(InAppPurchaseType.EPIDEMIES);
        menuProductIds.add(InAppPurchaseType.ATTACKS);
        menuProductIds.add(InAppPurchaseType.RIOTS);
        menuProductIds.add(InAppPurchaseType.PACK_EVENTS);
    }

    private Context context;
    private LayoutInflater mInflater;
    private OnClickListener mListener;

    public InAppShopPremiumAdapter(Context context, OnClickListener listener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_in_app_shop_premium, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        InAppPurchaseType itemID = menuProductIds.get(position);

        // Every row gets an icon resource, even the tip row whose icon is hidden below.
        holder.itemIcon.setImageResource(IconFactory.getPremium(itemID));

        // The tip row and the pack row show neither title nor info button; rows 1 to 3 show both.
        if (position == 0 || position == 4) {
            holder.iconTitle.setVisibility(View.GONE);
            holder.infoButton.setVisibility(View.GONE);
        } else {
            holder.iconTitle.setText(StringsFactory.getPremiumTitle(itemID));

            // The info text is resolved to a String only when tapped, from the resource id
            // StringsFactory gives for this item.
            holder.infoButton.setOnClickListener(view -> mListener.infoButtonClicked(GameEngineController.getString(StringsFactory.getPremiumInfo(itemID))));

            holder.iconTitle.setVisibility(View.VISIBLE);
            holder.infoButton.setVisibility(View.VISIBLE);
        }

        // Only the tip row swaps the icon for the fixed description text.
        if (position == 0) {
            holder.itemIcon.setVisibility(View.GONE);
            holder.tipString.setVisibility(View.VISIBLE);
            holder.tipString.setText(R.string.in_app_shop_description_events);
        } else {
            holder.itemIcon.setVisibility(View.VISIBLE);
            holder.tipString.setVisibility(View.GONE);
        }

        // Grayed rows are drawn at half opacity; position 0 always gets full opacity because
        // isGrayed returns false for it.
        boolean grayed = isGrayed(position);
        holder.itemIcon.setAlpha(grayed ? 0.5f : 1.0f);
        holder.iconTitle.setAlpha(grayed ? 0.5f : 1.0f);

        if (position != 0) {
            holder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Availability is checked again at tap time, so a flag that changed after
                    // binding blocks the purchase even before the row is faded; delayedReset runs
                    // whether or not the purchase was forwarded.
                    if (!isGrayed(position)) {
                        mListener.buyItemClicked(menuProductIds.get(position));
                    }
                    delayedReset();
                }
            });
        }
    }

    /**
     * Rows 1 to 3 mirror their own disabled flag. The pack at 4 counts how many of the three
     * events are still enabled and is grayed when fewer than two remain. For example, with
     * epidemies and riots disabled, active drops from 3 to 1 and the pack is grayed; with only
     * riots disabled, active is 2 and it stays available.
     */
    private boolean isGrayed(int position) {
        boolean grayed;
        switch (position) {
            case 1:
                grayed = GameEngineController.getInstance()
                        .getInAppShopController().getEpidemiesDisabled();
                break;
            case 2:
                grayed = GameEngineController.getInstance()
                        .getInAppShopController().getAttacksDisabled();
                break;
            case 3:
                grayed = GameEngineController.getInstance()
                        .getInAppShopController().getRiotsDisabled();
                break;
            case 4:
                int active = 3;
                if (GameEngineController.getInstance()
                        .getInAppShopController().getEpidemiesDisabled()) {
                    active--;
                }
                if (GameEngineController.getInstance()
                        .getInAppShopController().getAttacksDisabled()) {
                    active--;
                }
                if (GameEngineController.getInstance()
                        .getInAppShopController().getRiotsDisabled()) {
                    active--;
                }
                grayed = active < 2;
                break;
            default:
                grayed = false;
        }

        return grayed;
    }

    @Override
    public int getItemCount() {
        return menuProductIds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemIcon;
        ImageView infoButton;
        OpenSansTextView iconTitle;
        OpenSansTextView tipString;


        public ViewHolder(View itemView) {
            super(itemView);
            itemIcon = itemView.findViewById(R.id.icon);
            infoButton = itemView.findViewById(R.id.infoButton);
            iconTitle = itemView.findViewById(R.id.iconTitle);
            tipString = itemView.findViewById(R.id.tipString);
        }
    }

    /**
     * infoButtonClicked receives the already resolved text, not a resource id.
     */
    public interface OnClickListener {
        void buyItemClicked(InAppPurchaseType purchaseID);
        void infoButtonClicked(String info);
    }
}
