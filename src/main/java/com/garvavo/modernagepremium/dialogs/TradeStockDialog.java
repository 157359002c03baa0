/*
 * Lists every resource type alongside the player's current amount in a fixed-height scrolling list
 * over a trade background. onCreateView sizes the RecyclerView from the LARGE_50 image height and
 * fills two parallel lists from ResourcesType and PlayerCountry. It then passes both lists to
 * TradeStockAdapter.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.TradeStockAdapter;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.ResourcesType;
import com.garvavo.modernagepremium.models.PlayerCountry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TradeStockDialog extends BaseCloseableDialog {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_trade_stock, true);
        if (null == view) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // Glide loads the trade background into the base dialog's backgroundView.
        Glide.with(this).load(Integer.valueOf(R.drawable.ic_background_trade)).into(backgroundView);

        final RecyclerView recyclerView = view.findViewById(R.id.stockView);
        // The list height is fixed at 66.5% of the LARGE_50 image height, for example 665 px for
        // an image 1000 px tall.
        recyclerView.getLayoutParams().height = Math.round(DialogImageType.LARGE_50.getHeight() * 0.665f);

        final PlayerCountry country = PlayerCountry.getInstance();

        List<String> learnList = new ArrayList<>();
        List<BigDecimal> availableList = new ArrayList<>();
        // Index i in learnList and availableList refers to the same resource, so both lists must
        // be filled in the same order.
        for (int i = 0; i < ResourcesType.size(); i++) {
            learnList.add(ResourcesType.get(i));
            availableList.add(country.getResourcesByType(ResourcesType.get(i)));
        }

        recyclerView.setAdapter(new TradeStockAdapter(getContext(), learnList, availableList));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Auto-measure is turned off because the height was fixed above.
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }
}
