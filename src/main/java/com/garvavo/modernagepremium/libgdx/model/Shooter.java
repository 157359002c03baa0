/*
 * Defines a ranged unit that holds a target point and its own smoke effect; it can be disposed.
 * setTarget copies a point into the unit's own vector. getTarget shifts that vector sideways by 50
 * toward the given side and sets its height to the arrow level. Smoke is cloned from
 * GameController's template, shown through addSmoke and removed by a polling timer once complete.
 */
package com.garvavo.modernagepremium.libgdx.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.garvavo.modernagepremium.controllers3DBattle.GameController;
import com.garvavo.modernagepremium.enums.Position;
import com.garvavo.modernagepremium.enums.TypeObjects;
import com.garvavo.modernagepremium.libgdx.Map3DConstants;
import com.garvavo.modernagepremium.libgdx.model3DBattle.Cell;
import com.garvavo.modernagepremium.libgdx.model3DBattle.InstancedInfo;
import com.garvavo.modernagepremium.libgdx.model3DBattle.Objects;

public class Shooter  extends Objects implements Disposable {

    private Objects bullet;
    /**
     * Owned vector, never null: setTarget copies the coordinates in, so the caller's vector is not
     * kept.
     */
    private Vector3 target= new Vector3();
    private ParticleEffect smoke;

    public Shooter(TypeObjects type, Matrix4 tran, Cell cell,int column, InstancedInfo instancedInfo) {
        super(type, tran,cell, instancedInfo);

        smoke = new ParticleEffect();
        smoke = GameController.ourInstance().getSmoke().copy();
        smoke.init();
        smoke.start();
        smoke.scale(8, 8, 8);
    }

    public Objects getBullet() {
        return bullet;
    }



    public void setTarget(Vector3 target) {
       this.target.set(target);
    }

    /**
     * Changes the stored vector itself; with x = 100, RIGHT gives 150 and a second call gives 200,
     * while any other position subtracts 50 each time. y is always reset to Map3DConstants.YArrow.
     */
    public Vector3 getTarget(Position position) {
        if (position==Position.RIGHT) target.x += 50;
        else target.x-=50;
        target.y= Map3DConstants.YArrow;
        return target;
    }

    public ParticleEffect getSmoke() {
        return smoke;
    }

    public void setPositionSmoke(Vector3 target){
        Matrix4 MV = new Matrix4();
        MV.idt();
        MV.setTranslation(target);
        // Only the translation part of the first controller's transform is changed, so its scale
        // and rotation stay as they were.
        smoke.getControllers().first().transform.setTranslation(target);
    }


    public void addSmoke(){
        GameController.ourInstance().particleSystem.add(smoke);
        float time=0.3f;
        // Poll until the effect has finished, then remove it
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Logs the completion state on every 0.3-second poll under the "Smoke" tag.
                Gdx.app.log("Smoke",getSmoke().isComplete()+"  ");
                if (getSmoke().isComplete()) {
                    GameController.ourInstance().isSmoke=false;
                    resetSmoke();
                }
                else Timer.schedule(this,time);
            }
        }, time);
    }

    public void resetSmoke(){
        smoke.reset();
        GameController.ourInstance().particleSystem.remove(smoke);
    }

    @Override
    public void dispose() {
        super.dispose();
        smoke.dispose();
        smoke=null;
    }
}
