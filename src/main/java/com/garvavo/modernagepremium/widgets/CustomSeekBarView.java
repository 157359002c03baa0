/*
 * Shows a row of segmentsMax image segments for a level from 0 to 10, with an optional pending
 * level. Segments below currentLevel are full and the rest empty; while newLevel differs, the
 * range between them is blue for a rise or red for a drop. A tap or setSegments sets the pending
 * level, applySegments commits it and cancelChanges redraws only the committed level.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.interfaces.SeekbarMinistriesListener;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;

public class CustomSeekBarView extends LinearLayout {

    private int currentLevel;
    private int newLevel;
    private static final int segmentsMax = 10;
    private SeekbarMinistriesListener listener;

    public CustomSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        createImageViews();
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getNewLevel() {
        return newLevel;
    }

    public int getDifference() {
        return newLevel - currentLevel;
    }

    /**
     * Zero means no pending change: only the committed level is drawn and newLevel keeps its old
     * value. Levels must lie within 0 to segmentsMax, since segments are looked up by child index.
     */
    public void setSegments(int current, int newOne) {
        currentLevel = current;
        if(newOne == 0) {
            configureImageViews();
        } else {
            newLevel = newOne;
            applyDifference();
        }
    }

    public void applySegments() {
        currentLevel = newLevel;
        configureImageViews();
    }

    /**
     * Leaves newLevel as it was, so getNewLevel and getDifference still report the discarded
     * value.
     */
    public void cancelChanges() {
        configureImageViews();
    }

    private void configureImageViews() {
        for (int i = 0; i < currentLevel; i++) {
            ((ImageView) getChildAt(i)).setImageBitmap(GameEngineController.getDisplayMetrics().getBitmap("bgMinistryFull"));
        }

        for (int i = currentLevel; i < segmentsMax; i++) {
            ((ImageView) getChildAt(i)).setImageBitmap(GameEngineController.getDisplayMetrics().getBitmap("bgMinistryEmpty"));
        }
    }

    /**
     * Repaints from the committed level, then recolors the gap: setSegments(6, 4) gives segments
     * 0-3 full, 4-5 red and 6-9 empty; setSegments(3, 5) gives 0-2 full and 3-4 blue.
     */
    private void applyDifference() {
        configureImageViews();

        if (newLevel > currentLevel) {
            for (int i = currentLevel; i < newLevel; i++) {
                ((ImageView) getChildAt(i)).setImageBitmap(GameEngineController.getDisplayMetrics().getBitmap("bgMinistryBlue"));
            }
        } else if (newLevel < currentLevel) {
            for (int i = newLevel; i < currentLevel; i++) {
                ((ImageView) getChildAt(i)).setImageBitmap(GameEngineController.getDisplayMetrics().getBitmap("bgMinistryRed"));
            }
        }
    }

    private void createImageViews() {
        for (int i = 0; i < segmentsMax; i++) {

            final ImageView imageView = new ImageView(getContext());

            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );

            int padding = DisplayMetricsHelper.dpToPx(1);
            imageView.setPadding(padding, 0, padding, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Placeholder until configureImageViews assigns the bitmaps.
            imageView.setImageResource(R.drawable.bg_progress_bar_ministry_empty);
            imageView.setOnClickListener(clickListener);

            addView(imageView, i);

        }
    }

    private View.OnClickListener clickListener = v -> {
        // Position plus one, so tapping the first segment gives level 1 and level 0 cannot be
        // picked by tapping. The listener is called before the colors change and must be set
        // before the first tap.
        newLevel = ((ViewGroup) v.getParent()).indexOfChild(v) + 1;
        configureImageViews();
        listener.onChanged(newLevel);
        if(newLevel == currentLevel) {
            return;
        }
        applyDifference();
    };

    public static int getSegmentsMax() {
        return segmentsMax;
    }

    public void setEventListener(SeekbarMinistriesListener listener) {
        this.listener = listener;
    }
}
