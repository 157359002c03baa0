package com.garvavo.modernagepremium.libgdx.model;

import com.garvavo.modernagepremium.enums.MovementType;

/**
 * The end point of movements: where they arrive, inside locationCountryId. Movements of one type
 * that end in the same country share one spear, keyed "<type>_<locationCountryId>".
 */
public class SpearOnMap {

    public Point point;
    public MovementType type;
    public int locationCountryId;
    public SpriteIsRender spearSprite;

    public SpearOnMap() {
    }

    public SpearOnMap(Point point, MovementType type, int locationCountryId) {
        this.point = point;
        this.type = type;
        this.locationCountryId = locationCountryId;
    }

    public String getKey() {
        return type + "_" + locationCountryId;
    }

    /**
     * Hides the sprite drawn for this spear.
     */
    public void hide() {
        if (spearSprite != null) {
            spearSprite.isNoRender = true;
        }
    }
}
