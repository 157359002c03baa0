/*
 * Base for full-screen dialogs without a framed image: the window is stretched to full screen on
 * start, with no title and no closing on outside touches. The fragment is registered with
 * UpdatesListener from onStart to onStop. show and dismiss log state errors instead of throwing
 * them, and the clicked flag lets subclasses block cancel handling.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

public class BaseFullScreenDialog extends DialogFragment {

    /**
     * Once a subclass sets this, onCancel no longer passes the cancel on to the base class.
     */
    protected boolean clicked = false;

    @Override
    public void onStart() {
        super.onStart();
        UpdatesListener.add(this);
        Dialog dialog = getDialog();
        if (dialog!= null) {
            // Assumes the dialog always has a window, because this line does not check it for
            // null.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(@NonNull FragmentManager fm, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            // A commit after the state is saved lands here, so the dialog is just not shown.
            KievanLog.main("GemsMadnessDialog internal exception: " + e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, this turns off dialog mode before the base class tries to use one.
        if (getDialog() == null) setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (!clicked) {
            super.onCancel(dialog);
        }
    }

    @Override
    public void dismiss() {
        // When not resumed, dismisses with state loss allowed and logs the calling method instead
        // of throwing.
        if (isResumed()) {
            super.dismiss();
        } else {
            dismissAllowingStateLoss();
            KievanLog.error(KievanLog.getJumpMethod() + " in illegal state, cancel");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the registration made in onStart.
        UpdatesListener.remove(this);
    }
}
