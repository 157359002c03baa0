package com.garvavo.modernagepremium.libgdx.model;

import com.garvavo.modernagepremium.enums.BigResearchType;

/**
 * A research node of the research view: its place, its sprites and its progress in days.
 */
public class ResearchOnMap {

    public final BigResearchType type;
    private float x;
    private float y;
    public SpriteIsRender background;
    public SpriteIsRender ring;
    public SpriteIsRender icon;
    public SpriteIsRender iconStatus;
    public SpriteIsRender titleText;
    public int days;
    public int maxDays;

    public ResearchOnMap(BigResearchType type) {
        this.type = type;
    }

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

    /**
     * Share of the research done, from 0 to 1.
     */
    public float getProgress() {
        if (maxDays <= 0 || days <= 0) {
            return 0f;
        }
        return Math.min(1f, days / (float) maxDays);
    }
}
