/*
 * Builds a military-styled yes/no confirmation from its arguments: background resource,
 * cancelability, message, button labels, optional value rows and a tip. It pauses the calendar
 * once the view is built and resumes it in onDestroy. Each button dismisses the dialog, calls the
 * optional ConfirmationListener, and then runs a callback fetched from StorageListener by the
 * idConfirm or idNegative argument. onDestroy removes both stored callbacks and clears the
 * interactive controller's close-dialog flag.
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
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class BaseConfirmationMilitaryDialog extends BaseDialog {

    private int idConfirm;
    private int idNegative;
    private ConfirmationListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            dismiss();
            return null;
        }

        // Missing keys fall back to the bg_military background and a cancelable dialog.
        int resId = bundle.getInt("resId", R.drawable.bg_military);
        boolean isCancelable = bundle.getBoolean("isCancelable", true);

        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, resId,
                                       R.layout.dialog_base_confirmation_military, isCancelable);

        if (view == null) {
            dismiss();
            return null;
        }

        // One flag governs both back and outside-touch cancelling, matching what the base view was
        // given.
        setCancelable(isCancelable);
        getDialog().setCanceledOnTouchOutside(isCancelable);
        setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);
        CalendarController.getInstance().stopGame();

        AppCompatTextView message = view.findViewById(R.id.message);
        BundleUtil.setMessage(message, bundle);

        idConfirm = bundle.getInt("idConfirm");
        // Both callback ids read as 0 when their key is absent.
        idNegative = bundle.getInt("idNegative", 0);

        configureButtons(bundle);
        configureValues(view, bundle);

        return view;
    }

    private void configureButtons(Bundle bundle) {
        // No dismisses first, then notifies the listener and runs the stored negative callback
        // through onPositive, the method its StorageListener entry exposes.
        noButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onNegative();
            }
            StorageListener.get(idNegative).onPositive();
        });

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The yes path uses a one-click listener and checks isAdded, so a tap after the
                // fragment is detached runs no callbacks.
                if (isAdded()) {
                    dismiss();

                    if (listener != null) {
                        listener.onPositive();
                    }
                    StorageListener.get(idConfirm).onPositive();
                }
            }
        });

        // Applies button labels from the arguments after the defaults set in onCreateView.
        BundleUtil.setYes(yesButton, bundle);
        BundleUtil.setNo(noButton, bundle);
    }

    private void configureValues(View view, Bundle bundle) {
        // Each value row stays hidden unless its value key is present; the icon, color and text
        // keys take effect only inside a row that is shown.
        if (bundle.containsKey("valueOne")) {
            view.findViewById(R.id.valuesContainerOne).setVisibility(View.VISIBLE);
            OpenSansTextView valuesOne = view.findViewById(R.id.tvValueOne);
            NumberHelp.set(valuesOne, bundle.getInt("valueOne"));

            if (bundle.containsKey("iconOne")) {
                ImageView image = view.findViewById(R.id.ivValueOne);
                image.setImageResource(bundle.getInt("iconOne"));
            }
        }

        if (bundle.containsKey("valueTwo")) {
            view.findViewById(R.id.valuesContainerTwo).setVisibility(View.VISIBLE);
            OpenSansTextView valuesTwo = view.findViewById(R.id.tvValueTwo);
            NumberHelp.set(valuesTwo, bundle.getInt("valueTwo"));

            if (bundle.containsKey("valueTwoColor")) {
                valuesTwo.setTextColor(
                        GameEngineController.getColor(
                                bundle.getInt("valueTwoColor")
                        )
                );
            }

            if (bundle.containsKey("iconTwo")) {
                ImageView image = view.findViewById(R.id.ivValueTwo);
                image.setImageResource(bundle.getInt("iconTwo"));
            }

            if (bundle.containsKey("valueTextTwo")) {
                OpenSansTextView text = view.findViewById(R.id.tvValueText);
                text.setText(bundle.getString("valueTextTwo"));
            }
        }

        if (bundle.containsKey("confirmTip")) {
            OpenSansTextView confirmTip = view.findViewById(R.id.tvConfirmationTip);
            confirmTip.setVisibility(View.VISIBLE);
            confirmTip.setText(bundle.getInt("confirmTip"));
            // The invasion-resolution hint, which AttackCountryDialog sends when no resolution is
            // granted, is colored dark red; other tips keep the default color.
            if (bundle.getInt("confirmTip") == R.string.attack_dialog_invasion_resolution_hint) {
                confirmTip.setTextColor(GameEngineController.getColor(R.color.colorDarkRed));
            }
        }
    }

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Removing both ids frees the stored callbacks whether or not a button was pressed.
        StorageListener.remove(idConfirm);
        StorageListener.remove(idNegative);
        // Resumes unconditionally, since onCreateView pauses the calendar whenever a view is
        // built.
        CalendarController.getInstance().resumeGame();
        InteractiveController.getInstance().setCloseDialogOpened(false);
        super.onDestroy();
    }

    /**
     * Optional hook for callers holding the dialog instance; it is called before the stored
     * callback runs.
     */
    public interface ConfirmationListener {

        void onPositive();

        void onNegative();
    }
}
