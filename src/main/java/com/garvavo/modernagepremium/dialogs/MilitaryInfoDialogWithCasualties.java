/*
 * Shows a military info message together with one unit type, its losses in red, and that unit's
 * attack icon. It reads the message, "amount" and "unitType" from the dialog arguments. It
 * dismisses itself when the arguments or the inflated view are missing.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class MilitaryInfoDialogWithCasualties extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            dismiss();
            return null;
        }
        View view = super.onCreateView(
                inflater,
                DialogImageType.INFO_45,
                R.drawable.bg_military,
                R.layout.dialog_person_info_with_casualties,
                true);
        if (view == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // BundleUtil fills the message text from the same arguments bundle.
        BundleUtil.setMessage((AppCompatTextView) view.findViewById(R.id.infoMessage), bundle);

        // Bundle.getInt gives 0 when "amount" is absent, so the loss then reads as -0.
        int amount = bundle.getInt("amount");
        ArmyUnitType army = ArmyUnitType.fromString(bundle.getString("unitType"));
        OpenSansTextView type = view.findViewById(R.id.typeName);
        String draftTitle = GameEngineController.getString(StringsFactory.getDraftTitle(army));
        // Html.fromHtml turns the font tag into red text, so a title followed by an amount of 120
        // shows the title and then a red "-120".
        type.setText(Html.fromHtml(
                draftTitle + " <font color='red'> -" + amount + "</font>"
        ));

        ImageView armyPicture = view.findViewById(R.id.typeDraftImage);
        // The picture is the unit type's attack icon from IconFactory.
        armyPicture.setImageResource(IconFactory.getResourceAttack(army));

        return view;
    }
}
