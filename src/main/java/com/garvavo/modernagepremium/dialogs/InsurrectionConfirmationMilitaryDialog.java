/*
 * Confirmation dialog for starting an insurrection, showing up to three optional values with icons
 * and yes and no buttons wired to a ConfirmationListener. onCreateView stops the game clock when
 * it builds the view and onDestroy resumes it, so the game stays paused for the dialog's whole
 * life. The buttons dismiss first and then notify the listener if one was set. configureValues
 * reads optional argument keys and colours the first value red when the player lacks that many
 * SHIELD resources.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

public class InsurrectionConfirmationMilitaryDialog extends BaseDialog {

    /**
     * Set through setListener; may stay null, in which case both buttons only dismiss.
     */
    protected BaseConfirmationMilitaryDialog.ConfirmationListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            dismiss();
            return null;
        }

        View v = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_military, R.layout.dialog_confirmation_military_insurrection, true);

        if (v == null) {
            dismiss();
            return null;
        }

        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);

        setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.party_start);

        // Paired with resumeGame in onDestroy; dropping either side leaves the game clock paused
        // or running while the dialog is open.
        CalendarController.getInstance().stopGame();

        AppCompatTextView message = v.findViewById(R.id.message);

        BundleUtil.setMessage(message, args);
        configureButtons(args);
        configureValues(v, args);

        return v;
    }

    private void configureButtons(final Bundle args) {
        noButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onNegative();
            }
        });

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Ignores a click that arrives after the fragment is detached, so onPositive
                // cannot fire for a dialog already gone.
                if (!isAdded()) return;
                dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });

        // Runs after the listeners are attached and lets the arguments supply the button labels or
        // state.
        BundleUtil.setYes(yesButton, args);
        BundleUtil.setNo(noButton, args);
    }

    private void configureValues(View v, Bundle args) {
        // Each value key is optional; a missing key leaves the matching views as the layout
        // defines them, and an icon is read only when its value is present.
        if (args.containsKey("valueOne")) {
            int valueOne = args.getInt("valueOne");
            OpenSansTextView value = v.findViewById(R.id.tvValueOne);
            NumberHelp.set(value, valueOne);

            // Red marks a shortfall: for example valueOne 50 with fewer than 50 SHIELD available.
            if (!PlayerCountry.getInstance().getHaveResourcesByType(MilitaryBuildingType.SHIELD, new BigDecimal(valueOne))) {
                value.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
            }

            if (args.containsKey("iconOne")) {
                int iconOne = args.getInt("iconOne");
                ImageView icon = v.findViewById(R.id.ivValueOne);
                icon.setImageResource(iconOne);
            }
        }
        if (args.containsKey("valueTwo")) {
            int valueTwo = args.getInt("valueTwo");
            OpenSansTextView value = v.findViewById(R.id.tvValueTwo);
            NumberHelp.set(value, valueTwo);

            if (args.containsKey("iconTwo")) {
                int iconTwo = args.getInt("iconTwo");
                ImageView icon = v.findViewById(R.id.ivValueTwo);
                icon.setImageResource(iconTwo);
            }
        }
        if (args.containsKey("valueThree")) {
            // The third value is shown as given, without number formatting or a resource check.
            String valueThree = args.getString("valueThree");
            OpenSansTextView value = v.findViewById(R.id.tvValueThree);
            value.setText(valueThree);
        }
    }


    public void setListener(BaseConfirmationMilitaryDialog.ConfirmationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Resumes the clock before the base teardown, matching the stopGame call made when the
        // view was created.
        CalendarController.getInstance().resumeGame();

        super.onDestroy();
    }


}
