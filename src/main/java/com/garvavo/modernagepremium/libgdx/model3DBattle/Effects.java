/*
 * Holds a decal together with the cell it belongs to, its object type and a flag saying whether it
 * should be drawn.
 */
package com.garvavo.modernagepremium.libgdx.model3DBattle;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.garvavo.modernagepremium.enums.TypeObjects;

public class Effects {

    /**
     * Starts false, so an effect is not marked for drawing until setRender(true).
     */
    private boolean isRender;
    private Cell cell;
    private Decal decal;
    private TypeObjects typeObjects;

    public Cell getCell() {
        return cell;
    }

    public boolean isRender() {
        return isRender;
    }

    public Decal getDecal() {
        return decal;
    }

    public TypeObjects getTypeObjects() {
        return typeObjects;
    }


    public void setCell(Cell cell) {
        this.cell = cell;
    }

    public void setDecal(Decal decal) {
        this.decal = decal;

    }

    public void setRender(boolean render) {
        isRender = render;
    }

    public void setTypeObjects(TypeObjects typeObjects) {
        this.typeObjects = typeObjects;
    }
}
