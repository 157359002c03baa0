/*
 * Defines a catapult unit that holds a dark-grey projectile object, combat values and a private
 * smoke effect. The constructor sets the siege-weapon texture, takes hp from the Siege_Weapon
 * health entry (not a catapult-specific one) and sets strength to 415. It then initialises a copy
 * of GameController's smoke template at scale 8. The smoke is positioned with setPositionSmoke,
 * shown with addSmoke, and the polling timer clears the controller's isSmoke flag and removes the
 * effect once it completes.
 */
package com.garvavo.modernagepremium.libgdx.model3DBattle;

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

public class Catapult extends Objects {

    private int hp;
    private int strength;
    private Objects core;
    /**
     * Stored by reference, so the caller's vector and this field stay the same object.
     */
    private Vector3 targetCore;
    private ParticleEffect smoke;

    public Catapult(TypeObjects type, Matrix4 tran, Cell cell, InstancedInfo instancedInfo) {
        super(type, tran,cell,instancedInfo);
        setTexture(TextureFactory.ourInstance().getSiege_weapon());

        core= new Objects( TypeObjects.Core);
        core.materials.first().set(ColorAttribute.createDiffuse(Color.DARK_GRAY));
        core.materials.first().remove(TextureAttribute.Diffuse);
        core.materials.first().remove(ColorAttribute.Emissive);

        setHp(Map3DConstants.getHealthByType(TypeObjects.Siege_Weapon));
        setStrength(415);

        smoke = new ParticleEffect();
        // A per-unit copy, so starting, resetting or moving this smoke leaves the shared template
        // and other units unchanged.
        smoke = GameController.ourInstance().getSmoke().copy();
        smoke.init();
        smoke.start();
        smoke.scale(8, 8, 8);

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

    public ParticleEffect getSmoke() {
        return smoke;
    }

    /**
     * Places the smoke at target by setting the translation of the first controller's
     * transform, keeping its scale.
     */
    public void setPositionSmoke(Vector3 target){
        Matrix4 MV = new Matrix4();
        MV.idt();
        MV.setTranslation(target);
        // The temporary matrix only carries target, so this sets the first controller's
        // translation to target and leaves scale and rotation as they were.
        smoke.getControllers().first().transform.setTranslation(MV.getTranslation(new Vector3()));
    }

    /**
     * Registers the effect, then polls every 0.3 seconds, rescheduling the same task until
     * isComplete returns true.
     */
    public void addSmoke(){
        GameController.ourInstance().particleSystem.add(smoke);
        float time=0.3f;
        // Poll until the effect has finished, then remove it
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (getSmoke().isComplete()) {
                    GameController.ourInstance().isSmoke=false;
                    resetSmoke();
                }
                else Timer.schedule(this,time);
            }
        }, time);
    }

    /**
     * Rewinding before removal lets the same effect be added and played again later.
     */
    public void resetSmoke(){
       smoke.reset();
        GameController.ourInstance().particleSystem.remove(smoke);
    }

}
