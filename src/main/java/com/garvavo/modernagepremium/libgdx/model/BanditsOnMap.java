package com.garvavo.modernagepremium.libgdx.model;

import com.badlogic.gdx.math.Rectangle;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.libgdx.MapConstants;

/**
 * A bandits group on the map. The point is the lower left corner of its icon; the rectangle is
 * the icon's area, used to hit-test taps. Status follows BanditsController (1 active, 2
 * defeated).
 */
public class BanditsOnMap {

    private int banditsId;
    private volatile int status;
    private BanditType type;
    private Point point;
    private Rectangle rectangle;

    public BanditsOnMap(int banditsId, int status, BanditType type, Point point) {
        this.banditsId = banditsId;
        this.status = status;
        this.type = type;
        this.point = point;
    }

    public int getBanditsId() {
        return banditsId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BanditType getType() {
        return type;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Built from the point on each call, so it follows a point moved when the graphics quality
     * changes. A group without a point has an empty rectangle.
     */
    public Rectangle getRectangle() {
        if (rectangle == null) {
            rectangle = new Rectangle();
        }
        if (point == null) {
            rectangle.set(0, 0, 0, 0);
        } else {
            rectangle.set(point.x, point.y, MapConstants.getBanditsWidth(), MapConstants.getBanditsHeight());
        }
        return rectangle;
    }
}
