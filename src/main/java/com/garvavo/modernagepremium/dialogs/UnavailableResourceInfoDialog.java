/*
 * Explains to the player why a fossil-resource building cannot be placed or, in power-plant mode,
 * warns that electricity is short. onCreateView reads a building type string and a boolean flag
 * from the arguments and closes the dialog when either is missing or unusable. In the normal mode
 * it shows a headline and a detail line chosen by building type. In power-plant mode only the
 * detail line is used, and onDayChanged rebuilds it each game day from FossilResourcesController,
 * relying on the isPowerPlant and detailMessageView fields that onCreateView sets.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.Date;

public class UnavailableResourceInfoDialog extends BaseCloseableDialog implements OnDayChanged {

    private OpenSansTextView detailMessageView;
    private boolean isPowerPlant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, DialogImageType.INFO_45, R.drawable.bg_diplomat, R.layout.dialog_unavailable_resource_info, true);
        Bundle bundle = getArguments();

        // A missing view or missing arguments leaves nothing to show, so the dialog closes itself
        // and returns no view.
        if (v == null || bundle == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        // Touching outside also closes it, matching the cancelable setting above.
        getDialog().setCanceledOnTouchOutside(true);

        String type = BundleUtil.getType(bundle);
        // An unrecognised type string yields null here, and the dialog closes before any text is
        // set.
        FossilBuildingType building = FossilBuildingType.fromString(type);
        if (building == null) {
            dismiss();
            return null;
        }
        // Kept in a field because onDayChanged reads it later to decide whether to refresh.
        isPowerPlant = BundleUtil.isBool(bundle);

        OpenSansTextView infoMessageView = v.findViewById(R.id.infoMessage);
        // Stored as a field so the daily refresh can rewrite this view after creation.
        detailMessageView = v.findViewById(R.id.infoDetailMessage);

        if (isPowerPlant) {
            // In power-plant mode the headline is removed from the layout and the detail view
            // carries the whole warning.
            infoMessageView.setVisibility(View.GONE);
            detailMessageView.setText(getElectricityTipMessage());
        } else {
            infoMessageView.setText(getInfoMessage(building));
            detailMessageView.setText(getDetailInfoMessage(building));
        }
        return v;
    }

    private String getElectricityTipMessage() {
        // Both values are read from the controller on every call, so each refresh reflects the
        // current electricity state.
        int percentLess = FossilResourcesController.getInstance().getElectricityPercentLess();
        int plantsRequired = FossilResourcesController.getInstance().getPowerPlantsNeeded();
        // Once electricity is sufficient the dialog closes itself, but the text is still built and
        // returned to the caller.
        if (FossilResourcesController.getInstance().isElectricityEnough()) {
            dismiss();
        }

        // The warning template takes the shortfall percent and the number of plants needed in that
        // order (for example 25 and 3), and a second hint string is appended on a new line.
        return GameEngineController.getContext().getString(R.string.production_low_electricity_warning_big,
                percentLess,
                plantsRequired) + "\n" + GameEngineController.getContext().getString(R.string.ministry_money_increase_for_electricity);
    }

    private String getInfoMessage(FossilBuildingType building) {
        String message;
        Context context = GameEngineController.getContext();
        // Several types share one message: quarry, aluminum and rubber use the plant text; gold,
        // iron, copper, plumbum and uranium use the mine text; sawmill and oil each have their
        // own. Any other type gives null.
        switch (building) {
            case SAWMILL:
                message = context.getString(R.string.resources_sawmill_building_is_impossible);
                break;
            case QUARRY:
            case ALUMINUM_MINE:
            case RUBBER_MINE:
                message = context.getString(R.string.resources_plant_building_is_impossible);
                break;
            case OIL_MINE:
                message = context.getString(R.string.resources_oil_derrick_building_is_impossible);
                break;
            case GOLD_MINE:
            case IRON_MINE:
            case COPPER_MINE:
            case PLUMBUM_MINE:
            case URANIUM_MINE:
                message = context.getString(R.string.resources_mine_building_is_impossible);
                break;
            default:
                message = null;
        }
        return message;
    }

    private String getDetailInfoMessage(FossilBuildingType building) {
        String resourceName;
        String message;
        Context context = GameEngineController.getContext();
        // Each listed type maps to its own name; gold uses the general gold string. Any other type
        // gets an empty name, and the template below is still formatted with it.
        switch (building) {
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
        message = context.getString(R.string.resources_there_is_no_required_resource, resourceName);
        return message;
    }

    @Override
    public void onDayChanged(Date updatedDate) {
        // Only the power-plant warning depends on the day, so other modes ignore the callback.
        if (!isPowerPlant)
            return;

        // The text change is posted to the UI thread because Android views may only be modified
        // there.
        GameEngineController.runOnUiThread(() -> detailMessageView.setText(getElectricityTipMessage()));
    }
}
