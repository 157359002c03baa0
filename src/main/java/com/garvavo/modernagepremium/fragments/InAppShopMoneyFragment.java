/*
 * Shows the money offers in a three-column grid in which three positions span a full row, and
 * forwards taps on an offer to the purchase flow of the engine's current activity. onCreateView
 * inflates the shared single-list layout, wires the adapter to this fragment as its click
 * listener, and then notifies the highlight controller and the shop activity. onPurchasesUpdated
 * redraws all cells on the UI thread whenever purchase state changes.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.InAppShopActivity;
import com.garvavo.modernagepremium.adapters.InAppShopMoneyAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.updated.PurchasesUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;

public class InAppShopMoneyFragment extends BaseFragment implements PurchasesUpdated, InAppShopMoneyAdapter.OnClickListener {

    /**
     * Null until onCreateView, which is why onPurchasesUpdated guards against it.
     */
    private InAppShopMoneyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);

        adapter = new InAppShopMoneyAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the list is not a nested scroll child of its parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) { // items 0, 1 and 8 occupy the entire line
                // Positions 0, 1 and 8 return all 3 spans. Positions 2 to 7 therefore fill two
                // rows of three, position 8 takes its own row, and from position 9 onward items
                // again sit three to a row.
                return (position == 0 || position == 1 || position == 8) ? 3 : 1;
            }
        });
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Requires the inflated root to be a ViewGroup for the cast to succeed.
        HighlightController.getInstance().uiLoaded((ViewGroup) view);
        InAppShopActivity.setScrollUp();
        return view;
    }

    @Override
    public void buyItemClicked(InAppPurchaseType item) {
        // Clicks received while the fragment is not added are ignored. The buy call goes through
        // GameEngineController's context, which must be a BaseActivity.
        if (isAdded()) {
            KievanLog.user("InAppShopMoneyFragment -> item clicked - " + item);
            ((BaseActivity) GameEngineController.getContext()).buyInAppShopProduct(item, null);
        }
    }

    @Override
    public void onPurchasesUpdated() {
        if (adapter != null) {
            // Posted to the UI thread because adapter changes must happen on the main thread,
            // whatever thread reports the purchase update.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
