/*
 * Shows one cell per storage type. A cell's position indexes StorageType.values(), and every
 * figure comes from the StorageController singleton at bind time, so a notify shows the current
 * capacity and upgrade state. The adapter keeps no data of its own. Taps on the cell and on its
 * info icon are passed to the listener given in the constructor, together with the bound type.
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
import com.garvavo.modernagepremium.controllers.StorageController;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * One grid cell per StorageType, in enum order: icon, name, current capacity and, while an
 * upgrade runs, the date it ends. Tapping the cell asks for the upgrade dialog, the info icon for
 * the capacity message.
 */
public class StorageAdapter extends RecyclerView.Adapter<StorageAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Called with no null check, so the constructor needs a non-null listener.
     */
    private final OnClickListener mListener;

    public StorageAdapter(Context context, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_storage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItemCount is values().length, so a position is always a valid ordinal; values()
        // returns a new array on every call.
        final StorageType type = StorageType.values()[position];
        StorageController controller = StorageController.getInstance();

        holder.storageIcon.setImageResource(IconFactory.getStorage(type));
        holder.storageName.setText(StringsFactory.getStorage(type));
        NumberHelp.set(holder.storageCapacity, controller.getMaxResourcesInStorages(type));

        // An empty end date means no upgrade is running.
        String endDate = controller.getEndDate(type);
        if (endDate.isEmpty()) {
            // INVISIBLE rather than GONE keeps the upgrade area's space, so a cell has the same
            // height with or without a running upgrade.
            holder.upgradeLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.upgradeLayout.setVisibility(View.VISIBLE);
            holder.upgradeEndDate.setText(endDate);
        }

        // Both listeners are set again at each bind and capture this row's type, so a recycled
        // holder never reports the type it showed before.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.storageItemClicked(type);
                delayedReset();
            }
        });
        holder.storageInfo.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.storageInfoClicked(type);
                delayedReset();
            }
        });
    }

    @Override
    public int getItemCount() {
        return StorageType.values().length;
    }

    public interface OnClickListener {
        void storageItemClicked(StorageType type);

        void storageInfoClicked(StorageType type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView storageIcon, storageInfo;
        OpenSansTextView storageName, storageCapacity, upgradeEndDate;
        View upgradeLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            storageIcon = itemView.findViewById(R.id.storageIcon);
            storageInfo = itemView.findViewById(R.id.storageInfo);
            storageName = itemView.findViewById(R.id.storageName);
            storageCapacity = itemView.findViewById(R.id.storageCapacity);
            upgradeLayout = itemView.findViewById(R.id.upgradeLayout);
            upgradeEndDate = itemView.findViewById(R.id.upgradeEndDate);
        }
    }
}
