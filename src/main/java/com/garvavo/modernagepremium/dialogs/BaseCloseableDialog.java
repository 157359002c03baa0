/*
 * Adds back-key dismissal to BaseDialog; it works only while the dialog is resumed, and only when
 * the interactive step is 0 at creation.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvavo.modernagepremium.controllers.InteractiveController;

public class BaseCloseableDialog extends BaseDialog {
    /**
     * True between onResume and onPause.
     */
    boolean onTop;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // At any other step no key listener is installed.
        if (InteractiveController.getInstance().getStep() == 0) {
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) & onTop) {
                    dialog.dismiss();
                }

                // Returns false, so the key event is never consumed, even after a dismissal.
                return false;
            });
        }

        return dialog;
    }

    @Override
    public void onResume() {
        onTop = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        onTop = false;
        super.onPause();
    }
}
