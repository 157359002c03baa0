/*
 * Shows the gem offers in a three-column grid whose first two rows span the full width, and passes
 * taps on an offer to the purchase flow of the engine's current activity. onCreateView inflates a
 * shared single-list layout, builds the adapter with this fragment as its click listener, and then
 * notifies the highlight controller and the shop activity that the screen is ready. When purchase
 * state changes, onPurchasesUpdated redraws every cell on the UI thread.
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
import com.garvavo.modernagepremium.adapters.InAppShopGemsAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.updated.PurchasesUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;

public class InAppShopGemsFragment extends BaseFragment implements PurchasesUpdated, InAppShopGemsAdapter.OnClickListener {

    /**
     * Stays null until onCreateView runs, so onPurchasesUpdated checks it before redrawing.
     */
    private InAppShopGemsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);

        adapter = new InAppShopGemsAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the list does not act as a nested scroll child of an
        // enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) { // the first and second spans will occupy the entire line
                // Three spans per row: positions 0 and 1 return 3 and so each fills a row alone,
                // and every later item returns 1, so positions 2, 3 and 4 share the third row.
                return (position == 0 || position == 1) ? 3 : 1;
            }
        });
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // The cast requires the root of fragment_empty_recycler_view to be a ViewGroup, or it
        // throws ClassCastException.
        HighlightController.getInstance().uiLoaded((ViewGroup) view);
        InAppShopActivity.setScrollUp();
        return view;
    }

    @Override
    public void buyItemClicked(InAppPurchaseType item) {
        // Taps that arrive after the fragment is detached are dropped. The purchase runs on the
        // engine's global context cast to BaseActivity rather than on getActivity(), so that
        // context must be a BaseActivity.
        if (isAdded()) {
            KievanLog.user("InAppShopMoneyFragment -> item clicked - " + item);
            ((BaseActivity) GameEngineController.getContext()).buyInAppShopProduct(item, null);
        }
    }

    @Override
    public void onPurchasesUpdated() {
        if (adapter != null) {
            // notifyDataSetChanged must run on the main thread, and this callback may arrive from
            // another thread, so the call is posted.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
