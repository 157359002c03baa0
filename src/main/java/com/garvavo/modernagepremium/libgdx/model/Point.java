package com.garvavo.modernagepremium.libgdx.model;

import com.garvavo.modernagepremium.enums.MovementType;

/**
 * A named point of the map in world coordinates (y grows upward). Country movement points are
 * named "<countryId>_<n>", bandit points "<banditPointId>_<n>", country centres "0<countryId>".
 * The type is set only on points that mark where a movement stands on the map.
 */
public class Point {

    public String pointId;
    public int x;
    public int y;
    public MovementType type;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(String pointId, int x, int y) {
        this.pointId = pointId;
        this.x = x;
        this.y = y;
    }

    /**
     * A copy with the same id and coordinates carrying the given movement type.
     */
    public Point copyWithType(MovementType type) {
        Point point = new Point(pointId, x, y);
        point.type = type;
        return point;
    }

    @Override
    public String toString() {
        return pointId + "(" + x + "," + y + ")";
    }
}
