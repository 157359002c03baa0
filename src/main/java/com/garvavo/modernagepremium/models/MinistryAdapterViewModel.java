package com.garvavo.modernagepremium.models;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;

/**
 * What a department row of MinistryAdapter shows besides the saved level: the level chosen on the
 * seekbar but not yet confirmed (0 = none), the colour of the cost text, whether the confirm and
 * cancel buttons show, and whether one of them was pressed since the seekbar last moved. Kept per
 * row so a recycled view gets its row's state back.
 */
public class MinistryAdapterViewModel {

    private int updatedLevel;
    private int textColor;
    private int buttonVisibility = View.GONE;
    private boolean clicked;

    public MinistryAdapterViewModel() {
        textColor = ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey);
    }

    public int getUpdatedLevel() {
        return updatedLevel;
    }

    public void setUpdatedLevel(int updatedLevel) {
        this.updatedLevel = updatedLevel;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getButtonVisibility() {
        return buttonVisibility;
    }

    public void setButtonVisibility(int buttonVisibility) {
        this.buttonVisibility = buttonVisibility;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
