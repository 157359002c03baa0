/*
 * Shows a fixed menu of five officer types, each as a row with its icon and title. Every instance
 * shares one static list built when the class loads. Both interactions go straight through
 * GameEngineController.onEvent rather than a listener: the info button sends an EVENT_INFO bundle
 * with the type's info string and title, and tapping the row sends an OFFICER_RANK bundle with the
 * type's enum name.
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
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class OfficersAdapter extends RecyclerView.Adapter<OfficersAdapter.ViewHolder> {

    /**
     * Static and filled once in the initializer. Its order fixes the row positions, and nothing
     * here modifies it afterwards.
     */
    private static final ArrayList<OfficerType> menuItemTypes;

    static {
        menuItemTypes = new ArrayList<>();
        menuItemTypes.add(OfficerType.NAVY_OFFICER);
        menuItemTypes.add(OfficerType.MILITARY_OFFICER);
        menuItemTypes.add(OfficerType.GENERAL_OFFICER);
        menuItemTypes.add(OfficerType.TRIBUTE_OFFICER);
        menuItemTypes.add(OfficerType.BUILDING_OFFICER);
    }

    private LayoutInflater mInflater;

    public OfficersAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_officer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final OfficerType type = menuItemTypes.get(position);

        holder.officerIcon.setImageResource(getResourceIconForType(type));
        // Set on every bind even though it never varies, so a recycled holder always shows the
        // info image.
        holder.infoButton.setImageResource(R.drawable.btn_info);
        // A plain lambda instead of OnOneClickListener, so no delayedReset step applies to the
        // info button.
        holder.infoButton.setOnClickListener(view -> GameEngineController.onEvent(
                EventType.EVENT_INFO,
                new BundleUtil()
                        .mes(getInfoStringForType(type))
                        .title(StringsFactory.getTitleOfficer(type))
                        .get()
        ));
        // Uses the same title source as the info dialog, so the row label and the dialog title
        // always match.
        holder.tvBottom.setText(StringsFactory.getTitleOfficer(type));

        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The type travels as its enum name string inside the bundle, not as the enum
                // itself.
                GameEngineController.onEvent(EventType.OFFICER_RANK,
                        new BundleUtil().type(type.name()).get());
                // Called after the event is dispatched, in the same order as the other adapters'
                // one-click handlers.
                delayedReset();
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView officerIcon;
        ImageView infoButton;
        OpenSansTextView tvBottom;

        public ViewHolder(View itemView) {
            super(itemView);

            officerIcon = itemView.findViewById(R.id.officerIcon);
            infoButton = itemView.findViewById(R.id.infoButton);
            tvBottom = itemView.findViewById(R.id.tvBottom);
        }
    }

    /**
     * Any type outside the five listed falls back to the navy icon.
     */
    private int getResourceIconForType(OfficerType type) {
        switch (type) {
            case NAVY_OFFICER:
                return R.drawable.ic_officer_navy;
            case MILITARY_OFFICER:
                return R.drawable.ic_officer_military;
            case GENERAL_OFFICER:
                return R.drawable.ic_officer_general;
            case TRIBUTE_OFFICER:
                return R.drawable.ic_officer_tribute;
            case BUILDING_OFFICER:
                return R.drawable.ic_officer_building;
            default:
                return R.drawable.ic_officer_navy;
        }
    }

    /**
     * Returns a string resource id, not text. Any unlisted type falls back to the navy info text.
     */
    private int getInfoStringForType(OfficerType type) {
        switch (type) {
            case NAVY_OFFICER:
                return R.string.officer_info_navy;
            case MILITARY_OFFICER:
                return R.string.officer_info_military;
            case GENERAL_OFFICER:
                return R.string.officer_info_general;
            case TRIBUTE_OFFICER:
                return R.string.officer_info_tribute;
            case BUILDING_OFFICER:
                return R.string.officer_info_building;
            default:
                return R.string.officer_info_navy;
        }
    }
}
