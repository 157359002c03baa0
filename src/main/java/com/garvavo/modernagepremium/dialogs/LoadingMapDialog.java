/*
 * Shows a map-loading progress dialog with a tip and closes it whenever the dialog stops. The
 * public open flag gates each showing. A caller must set it to true before showing, and onStart
 * clears it, so a later restart closes the dialog instead of showing it again. The tip is chosen
 * from device memory and the graphics setting; otherwise it comes from the game's current map
 * tooltip.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class LoadingMapDialog extends BaseDialog {

    private ProgressBar progressBar;
    /**
     * Memory in megabytes, filled by countMemoryAvailable before the tip is chosen.
     */
    private double memoryTotal;
    public boolean open;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without the open flag no view is built, and onStart then dismisses the empty dialog.
        if (!open) {
            return null;
        }
        View rootView = super.onCreateView(inflater, DialogImageType.INFO_45, R.layout.dialog_loading_map, false);
        progressBar = rootView.findViewById(R.id.progress);

        countMemoryAvailable();
        int id;
        // A special tip is shown for 1000 to 2999 MB with high-quality graphics, e.g. 2048 MB with
        // high quality selects tip 21.
        if (memoryTotal < 3000 && memoryTotal >= 1000 && UserSettingsController.isHighQualityGraphics()) {
            id = StringsFactory.getTip(21);
        } else {
            id = StringsFactory.getTip(GameEngineController.getInstance().getMapTooltip());
        }

        ((OpenSansTextView) rootView.findViewById(R.id.tooltip)).setText(id);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Starts at 7 so the bar is not empty before the first update.
        progressBar.setProgress(7);
        return rootView;
    }

    public void timerClose() {
        TimerController.postDelayed(() -> {
            // Checked after the 5-second delay because the dialog may already have been dismissed
            // by then.
            if (isAdded()) {
                dismiss();
            }
        }, 5000L);
    }

    @Override
    public void onStart() {
        if (!open) {
            dismiss();
        }
        // Cleared before super.onStart, so each showing needs open set again.
        open = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop, such as the app going to the background, closes the dialog.
        dismiss();
    }

    public void updateProgressBar(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }

    public int getProgress() {
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    private void countMemoryAvailable() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) GameEngineController.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            // totalMem is in bytes, so dividing by 1048576 gives whole megabytes; the long
            // division truncates before the result is stored as a double.
            memoryTotal = mi.totalMem / 1048576L;
        } else {
            // Without the system service, the JVM's current heap size stands in for device memory.
            memoryTotal = Runtime.getRuntime().totalMemory() / 1048576L;
        }
    }
}
