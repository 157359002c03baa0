package com.garvavo.modernagepremium.libgdx.model;

import com.badlogic.gdx.math.Rectangle;

/**
 * The relation number drawn on a country's shield. The rectangle is the shield's area, used to
 * hit-test taps while the relations filter is on. The position is where the number is drawn.
 */
public class RelationOnMap {

    public String relationLevel;
    public boolean isNoRender;
    private Rectangle rectangle;
    private int countryId;
    private float x;
    private float y;

    public RelationOnMap(String relationLevel) {
        this.relationLevel = relationLevel;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }

    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
