package com.garvavo.modernagepremium.libgdx.model;

/**
 * A sea or ocean label area of the map. The name is a string resource name; type 0 puts each word
 * on its own line. The rotation turns the label back from vertical.
 */
public class SeaOnMap {

    private String name;
    private int type;
    private float width;
    private float height;
    private float x;
    private float y;
    private float rotation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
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

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
