/*
 * Shows the entries of one main-menu group as icon and title rows and passes the tapped entry's
 * type to the listener. The constructor fixes the entries from the group. Only DEPARTMENTS is
 * mapped, so any other group leaves the list empty and no rows appear. Icons and titles are looked
 * up from the factories by entry type on each bind.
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
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The entries of a main-menu group shown as a dialog: for DEPARTMENTS the security service, the
 * police, the national guard and the ministry of defence. A tap hands the entry to the listener.
 */
public class MenuOptionsDialogAdapter extends RecyclerView.Adapter<MenuOptionsDialogAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final DialogOnClickListener mListener;
    /**
     * Filled once in the constructor and never changed afterwards, so the item count stays fixed
     * for the adapter's life.
     */
    private final List<MainMenuItemType> items = new ArrayList<>();

    public MenuOptionsDialogAdapter(Context context, DialogOnClickListener listener, MainMenuItemType group) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        // DEPARTMENTS yields four entries in this fixed order; any other group value adds nothing.
        if (group == MainMenuItemType.DEPARTMENTS) {
            items.addAll(Arrays.asList(MainMenuItemType.SECURITY, MainMenuItemType.POLICE,
                    MainMenuItemType.NATIONAL_GUARD, MainMenuItemType.DEFENCE));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_menu_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the click handler created below captures the type of this position.
        final MainMenuItemType type = items.get(position);
        holder.icon.setImageResource(IconFactory.getResourceIconForType(type));
        holder.title.setText(StringsFactory.getResourceStringForType(type));
        // A new handler is set on every bind because a recycled row may now show a different
        // entry; the listener runs before delayedReset.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.menuItemSelected(type);
                delayedReset();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface DialogOnClickListener {
        void menuItemSelected(MainMenuItemType menuItemType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
