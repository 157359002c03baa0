/*
 * Shows an uncancelable progress dialog with an animated dots label. Callers drive the bar through
 * updateProgressBar and read it back with getProgress. Both calls are no-ops before the view
 * exists, and getProgress then reports 0.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.DialogImageType;

public class LoadingDialog extends BaseDialog{

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, DialogImageType.INFO_45, R.layout.dialog_loading, false);
        progressBar = rootView.findViewById(R.id.progress);
        TimerController.getInstance().startDotsAnimation(rootView.findViewById(R.id.dots));
        // Both back and outside taps are blocked, so only code can close it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    public void updateProgressBar(int value) {
        if (progressBar != null)
            progressBar.setProgress(value);
    }

    public int getProgress() {
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dots animation runs in the shared TimerController, so it is stopped here when the
        // view goes away.
        TimerController.getInstance().cancelDotsAnimation();
    }
}
