/*
 * Shows the premium offers in a three-column grid with four full-width positions, and routes two
 * kinds of taps. A buy tap goes to the purchase flow of the engine's current activity, and an info
 * tap raises an EVENT_INFO event that carries the item's key. onCreateView inflates the shared
 * single-list layout and wires the adapter to this fragment. onPurchasesUpdated redraws every cell
 * on the UI thread after purchase state changes.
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
import com.garvavo.modernagepremium.adapters.InAppShopPremiumAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.updated.PurchasesUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

public class InAppShopPremiumFragment extends BaseFragment implements PurchasesUpdated, InAppShopPremiumAdapter.OnClickListener {

    /**
     * Assigned in onCreateView. Before that it is null, and onPurchasesUpdated skips the redraw.
     */
    private InAppShopPremiumAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);

        adapter = new InAppShopPremiumAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) { // items 0, 4, 5 and 9 occupy the entire line
                // Positions 0, 4, 5 and 9 fill whole rows. Positions 1 to 3 form one row of three,
                // 6 to 8 form another, and items from position 10 onward sit three per row.
                return (position == 0 || position == 4 || position == 5 || position == 9) ? 3 : 1;
            }
        });
        // Auto-measure is off, so the layout manager does not size the list to its content.
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        InAppShopActivity.setScrollUp();
        return view;
    }

    @Override
    public void infoButtonClicked(String key) {
        // Only while the fragment is added. The key is packed into a bundle through BundleUtil.mes
        // and sent with EVENT_INFO for the engine to handle.
        if (isAdded()) {
            GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(key).get());
        }
    }

    @Override
    public void buyItemClicked(InAppPurchaseType item) {
        // Drops taps after detachment and otherwise casts the engine's global context to
        // BaseActivity to start the purchase.
        if (isAdded()) {
            KievanLog.user("InAppShopPremiumFragment -> item clicked - " + item);
            ((BaseActivity) GameEngineController.getContext()).buyInAppShopProduct(item, null);
        }
    }

    @Override
    public void onPurchasesUpdated() {
        if (adapter != null) {
            // Redraws on the main thread, since purchase updates may be delivered from another
            // thread.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
