/*
 * Shows one row per ArmyUnitType in declaration order, comparing player and enemy losses from a
 * single WarEndDialogItem. Each row's icon comes from the unit type, and each side's text comes
 * from StringsFactory.getResultBattle given that side's casualty unit and its unit before battle,
 * both fetched from the item's maps by type and cast to ArmyUnit.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.WarEndDialogItem;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class WarCasualtiesAdapter extends RecyclerView.Adapter<WarCasualtiesAdapter.VHItem> {

    private android.view.LayoutInflater mInflater;
    private WarEndDialogItem warEndDialogItem;

    public WarCasualtiesAdapter(Context context, WarEndDialogItem warEndDialogItem) {
        this.warEndDialogItem = warEndDialogItem;
        this.mInflater = android.view.LayoutInflater.from(context);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_war_casualties, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(VHItem holder, int position) {
        // Position is used as the ordinal, which holds because getItemCount returns exactly the
        // number of constants.
        ArmyUnitType armyUnitType = ArmyUnitType.values()[position];
        holder.icon.setImageResource(IconFactory.getResourceAttack(armyUnitType));
        holder.playerWarCasualties.setText(StringsFactory.getResultBattle(
                (ArmyUnit) warEndDialogItem.getCasualtiesPlayerHash().get(armyUnitType),
                (ArmyUnit) warEndDialogItem.getBeforePlayerHash().get(armyUnitType)
        ));
        holder.enemyWarCasualties.setText(StringsFactory.getResultBattle(
                (ArmyUnit) warEndDialogItem.getCasualtiesEnemyHash().get(armyUnitType),
                (ArmyUnit) warEndDialogItem.getBeforeEnemyHash().get(armyUnitType)
        ));
    }

    @Override
    public int getItemCount() {
        // The row count is fixed by the enum rather than by the maps, so a type missing from the
        // maps still gets a row.
        return ArmyUnitType.values().length;
    }

    /**
     * Looks up the icon and both casualty texts once per inflated row.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView playerWarCasualties;
        OpenSansTextView enemyWarCasualties;

        public VHItem(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            playerWarCasualties = view.findViewById(R.id.playerWarCasualties);
            enemyWarCasualties = view.findViewById(R.id.enemyWarCasualties);
        }
    }
}
