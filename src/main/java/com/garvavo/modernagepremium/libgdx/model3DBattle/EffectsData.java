/*
 * Holds a list of cells and a visibility flag for effects.
 */
package com.garvavo.modernagepremium.libgdx.model3DBattle;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.ArrayList;

public class EffectsData implements Savable {

    /**
     * Stored by reference and null until setMassiveTree is called.
     */
    private ArrayList<Cell> massiveTree;
    private boolean isVisibleEffect;


    public ArrayList<Cell> getMassiveTree() {
        return massiveTree;
    }

    @Override
    public String getUpdateString() {
        return null;
    }

    public boolean isVisibleEffect() {
        return isVisibleEffect;
    }

    public void setMassiveTree(ArrayList<Cell> massiveTree) {
        this.massiveTree = massiveTree;
    }

    public void setVisibleEffect(boolean visibleEffect) {
        isVisibleEffect = visibleEffect;
    }
}
