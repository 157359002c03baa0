/*
 * A generic yes/no prompt. Its two button actions are looked up in StorageListener by the integer
 * ids passed in the arguments. Both buttons dismiss the dialog first and then run their stored
 * callback; yes also runs an optional listener set in code. When the view is destroyed, both ids
 * are removed from StorageListener, and the tutorial's close-dialog flag is cleared if a tutorial
 * step is in progress.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.StorageListener;

public class ConfirmationDialog extends BaseDialog {
    private int idConfirm, idNegative;
    protected ConfirmPositive listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_35, R.layout.dialog_confirmation, true);
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }

        setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);

        AppCompatTextView message = view.findViewById(R.id.confirmationMessage);
        BundleUtil.setMessage(message, bundle);

        idConfirm = bundle.getInt("idConfirm");
        // idNegative falls back to 0 when the caller supplies no negative id, and the no button
        // looks up and runs whatever is stored under that id.
        idNegative = bundle.getInt("idNegative", 0);

        noButton.setOnClickListener(v -> {
            dismiss();
            StorageListener.get(idNegative).onPositive();
        });

        // Callback order on yes: dismiss, then the stored confirm callback, then the extra
        // listener if one was set.
        yesButton.setOnClickListener(v -> {
            dismiss();
            StorageListener.get(idConfirm).onPositive();
            if (listener != null) {
                listener.onPositive();
            }
        });

        return view;
    }

    public void setListener(ConfirmPositive listener) {
        this.listener = listener;
    }

    /**
     * Cleanup happens here rather than in onDestroy, so the stored callbacks are released as soon
     * as the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StorageListener.remove(idConfirm);
        StorageListener.remove(idNegative);

        if (InteractiveController.getInstance().getStep() > 0) {
            InteractiveController.getInstance().setCloseDialogOpened(false);
        }
    }
}
