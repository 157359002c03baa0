/*
 * Defines a naval unit with a bounding volume, a dark-grey projectile object, hp taken from the
 * Boat health entry, a fixed strength of 550 and the boat texture. Its target point is stored
 * through setTargetCore for other code to read.
 */
package com.garvavo.modernagepremium.libgdx.model3DBattle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.garvavo.modernagepremium.enums.TypeObjects;
import com.garvavo.modernagepremium.factories.TextureFactory;
import com.garvavo.modernagepremium.libgdx.Map3DConstants;

public class Boat extends Objects {

    private Objects core;
    private int hp;
    private int strength;
    private Vector3 targetCore;

    public Boat(TypeObjects type, Matrix4 tran, Cell cell, InstancedInfo instancedInfo) {
        super(type, tran,cell,instancedInfo);
        // Fills the bounds, center and dimensions fields from Objects with this model's bounding
        // box; a radius follows from them.
        calculateBoundingBox(bounds);
        bounds.getCenter(center);
        bounds.getDimensions(dimensions);
        // Half the box diagonal, for example dimensions 4 x 3 x 0 give length 5 and radius 2.5.
        radius = dimensions.len() / 2f;

        // Core object with a flat dark-grey diffuse colour; its diffuse texture and emissive
        // colour are removed from the first material.
        core= new Objects( TypeObjects.Core);
        core.materials.first().set(ColorAttribute.createDiffuse(Color.DARK_GRAY));
        core.materials.first().remove(TextureAttribute.Diffuse);
        core.materials.first().remove(ColorAttribute.Emissive);

        setHp(Map3DConstants.getHealthByType(TypeObjects.Boat));
        setStrength(550);
        setTexture(TextureFactory.ourInstance().getBoat());


    }

    public Objects getCore() {
        return core;
    }

    public int getHp() {
        return hp;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }
    public void setTargetCore(Vector3 targetCore) {
        this.targetCore = targetCore;
    }

    public Vector3 getTargetCore() {
        return targetCore;
    }

}
