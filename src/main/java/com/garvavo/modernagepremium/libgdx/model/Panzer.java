/*
 * Defines a siege unit that joins a stationary model with a dark-grey projectile model, combat
 * values and its own smoke effect. The constructor sets the siege-weapon texture, builds the
 * projectile from a Core object, sets hp from the Panzer health table entry and strength to 60,
 * then starts a private copy of the controller's smoke template. Callers place the smoke with
 * setPositionSmoke, call addSmoke to show it, and a timer removes it once it completes. The
 * effect's life cycle goes through GameController's particleSystem and its isSmoke flag.
 */
package com.garvavo.modernagepremium.libgdx.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Timer;
import com.garvavo.modernagepremium.controllers3DBattle.GameController;
import com.garvavo.modernagepremium.enums.TypeObjects;
import com.garvavo.modernagepremium.factories.TextureFactory;
import com.garvavo.modernagepremium.libgdx.Map3DConstants;
import com.garvavo.modernagepremium.libgdx.model3DBattle.Cell;
import com.garvavo.modernagepremium.libgdx.model3DBattle.InstancedInfo;
import com.garvavo.modernagepremium.libgdx.model3DBattle.Objects;

public class Panzer extends Objects {

    private int hp;
    private int strength;
    /**
     * Projectile model: its first material gets a dark-grey diffuse colour, and its diffuse
     * texture and emissive colour are removed so it draws as plain grey.
     */
    private Objects core;
    /**
     * The vector is stored by reference, so later changes made by the caller to that vector move
     * this target as well.
     */
    private Vector3 targetCore;
    private ParticleEffect smoke;

    public Panzer(TypeObjects type, Matrix4 tran, Cell cell, InstancedInfo instancedInfo) {
        super(type, tran,cell,instancedInfo);
        setTexture(TextureFactory.ourInstance().getSiege_weapon());

        core = new Objects( TypeObjects.Core);
        core.materials.first().set(ColorAttribute.createDiffuse(Color.DARK_GRAY));
        core.materials.first().remove(TextureAttribute.Diffuse);
        core.materials.first().remove(ColorAttribute.Emissive);

        setHp(Map3DConstants.getHealthByType(TypeObjects.Panzer));
        setStrength(60);

        smoke = new ParticleEffect();
        // Copying the shared template gives each unit an independent effect, so starting, moving
        // or resetting it does not touch other units' smoke; scale 8 enlarges it eightfold on each
        // axis.
        smoke = GameController.ourInstance().getSmoke().copy();
        smoke.init();
        smoke.start();
        smoke.scale(8, 8, 8);
    }

    public void setTargetCore(Vector3 targetCore) {
        this.targetCore = targetCore;
    }

    public Vector3 getTargetCore() {
        return targetCore;
    }

    public int getHp() {
        return hp;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public Objects getCore() {
        return core;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public ParticleEffect getSmoke() {
        return smoke;
    }

    /**
     * Moves the smoke to target by replacing the translation of the first controller's transform,
     * keeping its scale.
     */
    public void setPositionSmoke(Vector3 target) {
        Matrix4 MV = new Matrix4();
        MV.set(smoke.getControllers().first().transform);
        MV.setTranslation(target);
        smoke.getControllers().first().transform.set(MV);
    }

    /**
     * Adds the effect to the shared particle system, then checks it every 0.3 seconds and keeps
     * rescheduling the same task until the effect reports complete.
     */
    public void addSmoke() {
        GameController.ourInstance().particleSystem.add(smoke);
        float time = 0.3f;
        // Poll until the effect has finished, then remove it
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (getSmoke().isComplete()) {
                    // Clearing the controller's isSmoke flag happens before the reset, so code
                    // that reads the flag sees the smoke as finished.
                    GameController.ourInstance().isSmoke = false;
                    resetSmoke();
                } else Timer.schedule(this, time);
            }
        }, time);
    }

    /**
     * The reset rewinds the effect before it leaves the particle system, so a later addSmoke plays
     * it from the start again.
     */
    public void resetSmoke() {
        smoke.reset();
        GameController.ourInstance().particleSystem.remove(smoke);
    }

}
