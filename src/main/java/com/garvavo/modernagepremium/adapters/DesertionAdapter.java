/*
 * Builds one desertion row per entry of types: the unit's icon, its draft title, and its loss
 * shown with a minus sign. The loss comes from losses at the same index, so the two lists must
 * stay aligned. The losses arrive as ready-made strings and are only given the minus prefix here.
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
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

/**
 * Rows of the desertion dialog: one unit type and how much it lost, the two lists index-aligned.
 */
public class DesertionAdapter extends RecyclerView.Adapter<DesertionAdapter.ViewHolder> {

    /**
     * Created once from the context instead of on every onCreateViewHolder call.
     */
    private final LayoutInflater inflater;
    private final ArrayList<ArmyUnitType> types;
    /**
     * Preformatted loss text, which must be at least as long as types, since only types sets the
     * item count.
     */
    private final ArrayList<String> losses;

    public DesertionAdapter(Context context, ArrayList<ArmyUnitType> types, ArrayList<String> losses) {
        this.inflater = LayoutInflater.from(context);
        this.types = types;
        this.losses = losses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.rv_item_desertion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArmyUnitType type = types.get(position);
        holder.icon.setImageResource(IconFactory.getResourceAttack(type));
        holder.title.setText(StringsFactory.getDraftTitle(type));
        // A loss of "150" shows as "-150"; the string is used as it is, with no number formatting.
        holder.amount.setText(String.format("-%s", losses.get(position)));
    }

    @Override
    public int getItemCount() {
        // Only types decides the count, so a shorter losses list throws when binding the missing
        // rows.
        return types.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final OpenSansTextView title;
        final OpenSansTextView amount;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
