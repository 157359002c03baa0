/*
 * Shows the player's storages in a two-column grid fed by `StorageAdapter`, with this activity as
 * the adapter's click listener. A tap on an item raises a STORAGE event carrying the storage
 * type's name. A tap on its info icon builds a capacity message from `StorageController` and
 * raises it as an info event. The grid is refreshed on each resume through `storageUpdated`, which
 * other code may also call.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.StorageAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.StorageController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.utils.BundleUtil;

public class StorageActivity extends BaseActivity implements StorageAdapter.OnClickListener {
    private StorageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_empty_recycler_view);

        Glide.with(this).load(R.drawable.ic_storage_background).into(backgroundView);

        RecyclerView recyclerView = findViewById(R.id.emptyRecView);
        // The dimension comes back in pixels as a float and is truncated by the int cast, so 8.75
        // px becomes 8.
        int margins = (int) GameEngineController.getContext().getResources().getDimension(R.dimen.margin_8_dp);
        // The cast needs the RecyclerView's parent in the layout to be a `FrameLayout`; any other
        // parent type makes this throw `ClassCastException`.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMargins(margins, margins, margins, margins);

        adapter = new StorageAdapter(this, this);
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        ImageView infoButton = findViewById(R.id.infoMainButton);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(view -> GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                .mes(R.string.info_storage)
                .gravity()
                .get()));
    }

    /**
     * Passes only the enum's `name()` string, so the receiving side must turn it back into a
     * `StorageType`.
     */
    private void showStorageDialog(StorageType type) {
        GameEngineController.onEvent(EventType.STORAGE, new BundleUtil()
                .type(type.name())
                .get());
    }

    private void showStorageInfoDialog(StorageType storageType) {
        StorageController storageController = GameEngineController.getInstance().getStorageController();

        // Stays empty for any storage type outside the four cases below. An unlisted type
        // therefore raises an info event with an empty message.
        String message = "";

        switch (storageType) {
            case DOMESTIC:
                // The maximum capacity is turned into a whole number before formatting, so any
                // fractional part is dropped, e.g. 1500.75 is shown as 1500.
                message = getString(R.string.storage_info_food, storageController.getMaxResourcesInStorages(StorageType.DOMESTIC).toBigInteger());
                break;
            case FOSSIL:
                message = getString(R.string.storage_info_resources, storageController.getMaxResourcesInStorages(StorageType.FOSSIL).toBigInteger());
                break;
            case MILITARY:
                message = getString(R.string.storage_info_military, storageController.getMaxResourcesInStorages(StorageType.MILITARY).toBigInteger());
                break;
            case GOLD:
                message = getString(R.string.storage_info_gold, storageController.getMaxResourcesInStorages(StorageType.GOLD).toBigInteger());
                break;
        }

        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil()
                .mes(message)
                .get());
    }

    @Override
    public void storageItemClicked(StorageType type) {
        showStorageDialog(type);
    }

    @Override
    public void storageInfoClicked(StorageType type) {
        showStorageInfoDialog(type);
    }

    @Override
    public void onResume() {
        super.onResume();

        storageUpdated();
    }

    /**
     * Can be called before `onCreate` has built the adapter, hence the null check. The notify is
     * posted to the UI thread, so callers on other threads can use it.
     */
    public void storageUpdated() {
        if (adapter != null) {
            runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
