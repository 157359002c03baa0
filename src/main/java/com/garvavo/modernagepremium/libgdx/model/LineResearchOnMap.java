/*
 * Plain holder of a nine-patch and its rectangle; the research renderer reads patchDrawable and
 * the four coordinates each frame and draws nothing for an entry whose drawable is null.
 */
package com.garvavo.modernagepremium.libgdx.model;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.garvavo.modernagepremium.enums.LineResearchGdxType;

/**
 * A connecting line or a group background of the research view, stretched over its rectangle.
 */
public class LineResearchOnMap {

    public LineResearchGdxType type;
    public NinePatchDrawable patchDrawable;
    /**
     * Lower-left corner and size in world units, passed unchanged to the nine-patch draw.
     */
    private float x;
    private float y;
    private float width;
    private float heigth;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeigth() {
        return heigth;
    }

    public void setHeigth(float heigth) {
        this.heigth = heigth;
    }
}
