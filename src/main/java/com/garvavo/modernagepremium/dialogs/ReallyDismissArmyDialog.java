/*
 * Confirmation dialog that disbands a chosen number of army units of one type and refunds their
 * warrior build cost to the player. onCreateView reads the type and count from the arguments,
 * wires the yes button, then calls updateCountArmy to show the label and enable or disable the
 * button. onDayChanged runs the same check again on the UI thread each game day, so the button
 * follows the player's current unit count. Confirming removes the units, credits the warriors and
 * broadcasts ArmyUnitUpdated, then notifies the listener and dismisses.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

public class ReallyDismissArmyDialog extends ConfirmationDialog implements OnDayChanged {

    /**
     * Number of units to dismiss, read once from the "ArmyCount" argument and kept fixed for the
     * life of the dialog.
     */
    private BigDecimal count;
    private ArmyUnitType type;
    private ImageView typeDraftImage;
    private OpenSansTextView typeName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View rootView = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_really_dissmis_army, true);
        // Without a layout or arguments the dialog closes itself, and returning null supplies no
        // view.
        if (rootView == null || bundle == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);

        // Both type and count must be set here before updateCountArmy runs at the end of
        // onCreateView, since it reads them.
        type = ArmyUnitType.fromString(BundleUtil.getType(bundle));
        count = BigDecimal.valueOf(bundle.getInt("ArmyCount"));

        typeDraftImage   = rootView.findViewById(R.id.typeDraftImage);
        typeDraftImage.setImageResource(IconFactory.getResourceAttack(type));
        typeName = rootView.findViewById(R.id.typeName);
        typeName.setAllCaps(false);

        // Units are removed first, then warriors are credited at the per-unit warrior build cost
        // times count; for example, a cost of 2 with a count of 50 returns 100 warriors.
        yesButton.setOnClickListener(v -> {
            PlayerCountry.getInstance().getDecArmyByTypeWithoutInv(type, count);
            PlayerCountry.getInstance().addResourcesByType(PopulationSegmentType.WARRIORS, ArmyUnitFactory.costBuild(type).getCost(PopulationSegmentType.WARRIORS).multiply(count));
            UpdatesListener.update(ArmyUnitUpdated.class);

            if (listener != null) {
                listener.onPositive();
            }
            dismiss();
        });

        // Sets the first label and button state; onDayChanged only refreshes them later.
        updateCountArmy();
        return rootView;
    }

    public void updateCountArmy() {
        typeName.setText(String.format(Locale.US, "%s(%s)", GameEngineController.getString(StringsFactory.getDraftTitle(type)), NumberHelp.get(count)));

        // Yes is enabled only while count is at most the units held of this type; holding 40
        // against a count of 50 disables it, and holding 50 enables it.
        if (count.compareTo(PlayerCountry.getInstance().getArmyByTypeWithoutInv(type)) <= 0) {
            yesButton.setEnabled(true);
        } else {
            yesButton.setEnabled(false);
        }
    }

    @Override
    public void onDayChanged(Date date) {
        // Skips the refresh when the dialog is detached, so the views are not touched after
        // teardown.
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(this::updateCountArmy);
        }
    }

}
