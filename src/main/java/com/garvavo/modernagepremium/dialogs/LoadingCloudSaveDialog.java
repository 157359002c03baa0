/*
 * Blocks the game with an uncancelable progress dialog during a cloud-save load, then turns into a
 * success or failure result that the player taps away. The result may arrive before the view
 * exists. showResultAnimation then stores it in pendingResult, and onCreateView replays it once
 * the views are bound. Clicks are disabled game-wide while loading and enabled again only when a
 * result is shown.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class LoadingCloudSaveDialog extends BaseDialog{

    private ProgressBar progressBar;
    private OpenSansTextView title;
    private OpenSansTextView dots;
    private View closingLayer;
    private ImageView loadResult;
    private OpenSansTextView cloudErrorSave;
    /**
     * Boxed so null can mean "no result arrived before the view was created".
     */
    private Boolean pendingResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, DialogImageType.INFO_45, R.layout.dialog_loading_cloud_save, false);
        setCancelable(false);
        title = rootView.findViewById(R.id.title);
        dots = rootView.findViewById(R.id.dots);
        progressBar = rootView.findViewById(R.id.progress);
        loadResult = rootView.findViewById(R.id.loadResult);
        cloudErrorSave = rootView.findViewById(R.id.cloudErrorSave);
        closingLayer = rootView.findViewById(R.id.closingLayer);
        TimerController.getInstance().startDotsAnimation(rootView.findViewById(R.id.dots));
        // The matching enableClicks is in showResultAnimation, so input stays blocked until a
        // result is shown.
        GameEngineController.disableClicks();
        // Replayed after all views are found, because showResultAnimation uses every one of them.
        if (pendingResult != null)
            showResultAnimation(pendingResult);
        return rootView;
    }

    public void showResultAnimation(boolean success){
        // A null title means onCreateView has not run yet, so the result is saved for it instead
        // of touching unbound views.
        if (title == null) {
            pendingResult = success;
            return;
        }
        TimerController.getInstance().cancelDotsAnimation();
        title.setVisibility(View.GONE);
        dots.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadResult.setVisibility(View.VISIBLE);
        if(success) {
            loadResult.setImageResource(R.drawable.ic_meeting_accepted);
        } else {
            // The error text is shown only for a failure; the icon is shown in both cases.
            cloudErrorSave.setVisibility(View.VISIBLE);
            loadResult.setImageResource(R.drawable.ic_meeting_rejected);
        }
        // The dialog becomes closable only now, by back or by tapping closingLayer.
        setCancelable(true);
        closingLayer.setOnClickListener(view -> dismiss());
        GameEngineController.enableClicks();
    }

    public void updateProgressBar(int value) {
        if (progressBar != null)
            progressBar.setProgress(value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the shared dots animation even if no result ever arrived.
        TimerController.getInstance().cancelDotsAnimation();
    }
}
