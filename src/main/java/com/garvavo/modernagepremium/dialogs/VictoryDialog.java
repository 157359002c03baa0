/*
 * Shows a victory announcement that the player must confirm with its single button. The arguments
 * carry the background resource, title, message and an id under which a confirm listener is held
 * in StorageListener. The button dismisses the dialog and calls that listener's onPositive, and
 * onDestroyView removes the entry for that id.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.StorageListener;

public class VictoryDialog extends BaseDialog {
    /**
     * Key into StorageListener read from the "idConfirm" argument; Bundle.getInt yields 0 when the
     * key is absent.
     */
    private int idConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (null == bundle) {
            dismiss();
            return null;
        }

        // The "resId" argument chooses the background image, with the diplomat image as default.
        View v = super.onCreateView(
                inflater,
                DialogImageType.LARGE_40,
                bundle.getInt("resId", R.drawable.bg_diplomat),
                R.layout.dialog_victory,
                false
        );

        if (null == v) {
            dismiss();
            return null;
        }

        // Neither back nor an outside touch closes the dialog, so the player has to press the
        // button.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        setTextButton(R.string.war_end_dialog_btn_title_dismiss);

        BundleUtil.setTitle(v.findViewById(R.id.tvTitle), bundle);
        BundleUtil.setMessage(v.findViewById(R.id.tvMessage), bundle);

        idConfirm = bundle.getInt("idConfirm");

        // With the second button hidden, the yes button's start is constrained to the parent (0 is
        // ConstraintLayout's PARENT_ID) so it is no longer anchored to the hidden button.
        noButton.setVisibility(View.GONE);

        ((ConstraintLayout.LayoutParams) yesButton.getLayoutParams()).startToStart = 0;

        yesButton.setOnClickListener(e -> {
            dismiss();
            StorageListener.get(idConfirm).onPositive();
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the stored listener once the view is gone, so the entry does not outlive this
        // dialog.
        StorageListener.remove(idConfirm);
    }
}
