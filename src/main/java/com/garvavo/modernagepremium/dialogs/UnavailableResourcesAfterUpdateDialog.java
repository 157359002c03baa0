/*
 * Tells the player which fossil resources became unavailable after an update. The pending result
 * is an EnumMap held by GameEngineController; entries marked true are turned into display names
 * and joined with commas into one message. The map is then cleared in the controller, so the
 * notice is shown once and any later creation finds null and dismisses.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.EnumMap;

public class UnavailableResourcesAfterUpdateDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.empty_opensans_textview, true);
        if (v == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        OpenSansTextView messageView = v.findViewById(R.id.infoMessage);
        EnumMap<FossilBuildingType, Boolean> resources = GameEngineController.getInstance().getUnavailableFossilResourcesAfterUpdate();
        // A null map means no pending notice, so the dialog closes without a view.
        if (resources == null) {
            dismiss();
            return null;
        }
        String tmpResourcesString = "";
        // EnumMap iterates keys in enum declaration order, so names appear in that fixed order.
        for (FossilBuildingType res : resources.keySet()) {
            Boolean unavailable = resources.get(res);
            // Only entries flagged true are listed; false entries are skipped.
            if (unavailable) {
                // Every name is followed by ", ", and the trailing separator is trimmed after the
                // loop.
                tmpResourcesString += getStringOfResourceByType(res) + ", ";
            }
        }
        String unavailableResourcesString = tmpResourcesString;
        if (!unavailableResourcesString.isEmpty()) {
            // Removes the final two characters, the last ", ": for example "Quarry, Oil mine, "
            // becomes "Quarry, Oil mine". When no entry is true the string stays empty and the
            // message is formatted with an empty list.
            unavailableResourcesString = unavailableResourcesString.substring(0, unavailableResourcesString.length() - 2);
        }

        String message = GameEngineController.getContext().getString(R.string.resources_was_updated_info, unavailableResourcesString);
        // Clears the stored map so the same notice is not shown again on a later creation.
        GameEngineController.getInstance().setUnavailableFossilResourcesAfterUpdate(null);

        messageView.setText(message);
        return v;
    }

    /**
     * Maps a building type to its display name, gold using the general gold string. Unlisted types
     * give an empty name, which would still be followed by a separator in the list.
     */
    private String getStringOfResourceByType(FossilBuildingType type) {
        String resourceName;
        Context context = GameEngineController.getContext();
        switch (type) {
            case SAWMILL:
                resourceName = context.getString(R.string.production_sawmill);
                break;
            case QUARRY:
                resourceName = context.getString(R.string.production_quarry);
                break;
            case OIL_MINE:
                resourceName = context.getString(R.string.production_oil_mine);
                break;
            case ALUMINUM_MINE:
                resourceName = context.getString(R.string.production_aluminum_mine);
                break;
            case GOLD_MINE:
                resourceName = context.getString(R.string.gold);
                break;
            case IRON_MINE:
                resourceName = context.getString(R.string.production_iron_mine);
                break;
            case COPPER_MINE:
                resourceName = context.getString(R.string.production_copper_mine);
                break;
            case PLUMBUM_MINE:
                resourceName = context.getString(R.string.production_plumbum_mine);
                break;
            case RUBBER_MINE:
                resourceName = context.getString(R.string.production_rubber_mine);
                break;
            case URANIUM_MINE:
                resourceName = context.getString(R.string.production_uranium_mine);
                break;
            default:
                resourceName = "";
        }
        return resourceName;
    }
}
