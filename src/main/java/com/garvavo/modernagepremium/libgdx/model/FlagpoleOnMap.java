package com.garvavo.modernagepremium.libgdx.model;

import com.garvavo.modernagepremium.enums.FlagpoleType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MovementType;

/**
 * A flag on a pole where movements start: the flag of flagCountryId standing at point, inside
 * locationCountryId. All movements of one MovementType that start in the same country share one
 * flagpole; the map keys it "<movementType>_<locationCountryId>". The sprites are set by the map
 * when it draws the flagpole.
 */
public class FlagpoleOnMap {

    public int flagCountryId;
    public int locationCountryId;
    public Point point;
    public FlagpoleType type;
    public MovementType movementType;
    public MilitaryActionType actionType;
    public SpriteIsRender flagpoleSprite;
    public SpriteIsRender typeSprite;

    public FlagpoleOnMap() {
    }

    public FlagpoleOnMap(int flagCountryId, int locationCountryId, Point point, MovementType movementType,
                         MilitaryActionType actionType) {
        this.flagCountryId = flagCountryId;
        this.locationCountryId = locationCountryId;
        this.point = point;
        this.movementType = movementType;
        this.actionType = actionType;
        this.type = FlagpoleType.getFlagpoleTypeByActionType(actionType);
    }

    public String getKey() {
        return movementType + "_" + locationCountryId;
    }

    /**
     * Hides the sprites drawn for this flagpole.
     */
    public void hide() {
        if (flagpoleSprite != null) {
            flagpoleSprite.isNoRender = true;
        }
        if (typeSprite != null) {
            typeSprite.isNoRender = true;
        }
    }
}
