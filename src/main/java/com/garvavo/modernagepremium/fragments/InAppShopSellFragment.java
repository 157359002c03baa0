/*
 * Shows the sell offers as a one-column list, passing buy taps to the purchase flow of the
 * engine's current activity and info taps to an EVENT_INFO event. The adapter is given the width
 * of the activity's content view at creation time. On API 17 and 18 only, every touch and every
 * layout pass re-checks the items at adapter positions 1 and 2 through fixVisibleText. That method
 * hides an item's circle arc when the item's top edge is too close to the bottom of the screen.
 * onPurchasesUpdated redraws the list on the UI thread.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.InAppShopActivity;
import com.garvavo.modernagepremium.adapters.InAppShopSellAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.updated.PurchasesUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;

public class InAppShopSellFragment extends BaseFragment implements PurchasesUpdated, InAppShopSellAdapter.OnClickListener {
    /**
     * Kept as a field because the touch and layout listeners and fixVisibleText look up view
     * holders in it after onCreateView returns.
     */
    private RecyclerView inAppMenu;
    private InAppShopSellAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        inAppMenu = view.findViewById(R.id.emptyRecView);

        // getActivity() must be a BaseActivity and attached, and the width is read once here, so
        // it is whatever the content view measures at this moment (0 if it has not been laid out
        // yet).
        adapter = new InAppShopSellAdapter(getContext(), this, ((BaseActivity) getActivity()).getActivityContent().getWidth());
        inAppMenu.setAdapter(adapter);
        inAppMenu.setLayoutManager(new GridLayoutManager(getContext(), 1));
        inAppMenu.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false lets the RecyclerView run its normal fling handling.
                return false;
            }
        });
        InAppShopActivity.setScrollUp();
        // Applies only on API 17 and 18. On other versions the arcs are never hidden by this
        // fragment.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            inAppMenu.setOnTouchListener((v, event) -> {
                fixVisibleText(inAppMenu.findViewHolderForAdapterPosition(1));
                fixVisibleText(inAppMenu.findViewHolderForAdapterPosition(2));
                // Returning false leaves the touch unconsumed, so the list still scrolls.
                return false;
            });

            // Also re-checks after every global layout pass, which covers changes in position that
            // no touch caused.
            inAppMenu.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                fixVisibleText(inAppMenu.findViewHolderForAdapterPosition(1));
                fixVisibleText(inAppMenu.findViewHolderForAdapterPosition(2));
            });
        }
        return view;
    }

    // Hides the item's circle arc when the item lies near the bottom edge of the screen
    public void fixVisibleText(final RecyclerView.ViewHolder viewHolder) {
        // findViewHolderForAdapterPosition returns null when that position has no laid-out holder,
        // for example when it is off screen.
        if (viewHolder == null) return;
        int[] position = new int[2];
        viewHolder.itemView.getLocationInWindow(position);
        int yPosition = position[1];

        int screenHeight = DisplayMetricsHelper.getScreenHeight();
        double navBarExpectedHeight = DisplayMetricsHelper.getScreenHeight() * 0.045;
        int itemHeightReduce = (int) (viewHolder.itemView.getHeight() * 0.15);
        // Worked example: with a screen height of 2000, the bar allowance is 90, and an item 400
        // tall gives a reduction of 60, so the threshold is 1850. An item whose top is at y 1900
        // gets its arc set to INVISIBLE, which keeps its space in the layout, while an item at y
        // 1800 shows the arc.
        if (yPosition > (screenHeight - (int) navBarExpectedHeight - itemHeightReduce)) {
            viewHolder.itemView.findViewById(R.id.circleArc).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemView.findViewById(R.id.circleArc).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void buyItemClicked(InAppPurchaseType item) {
        // Ignores taps while the fragment is not added, and otherwise buys through the engine
        // context, which must be a BaseActivity.
        if (isAdded()) {
            KievanLog.user("InAppShopPremiumFragment -> item clicked - " + item);
            ((BaseActivity) GameEngineController.getContext()).buyInAppShopProduct(item, null);
        }
    }

    @Override
    public void infoButtonClicked(String key) {
        // Sends EVENT_INFO with the key in a bundle, only while the fragment is attached.
        if (isAdded()) {
            GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(key).get());
        }
    }

    @Override
    public void onPurchasesUpdated() {
        if (adapter != null) {
            // Posted to the main thread because the adapter may only be changed there.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
