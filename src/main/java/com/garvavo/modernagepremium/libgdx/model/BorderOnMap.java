package com.garvavo.modernagepremium.libgdx.model;

import android.database.DatabaseUtils;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * One border image of the map. Names "a-b" are borders shared by the countries with map ids a and
 * b, names "a_n" are outer borders of country a. Type 0 draws in the default colour, type 1 in the
 * player's colour. The state is stored in MAP_BORDER by name; the position comes from the map.
 */
public class BorderOnMap implements Savable {

    private String name;
    private int type;
    private boolean visible;
    private boolean updated;
    private float x;
    private float y;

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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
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

    /**
     * Flags are written as 1 or 0, matching MapBordersRepository; the name is quoted as an SQL
     * literal.
     */
    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE MAP_BORDER SET TYPE = %d, VISIBLE = %d, UPDATED = %d WHERE NAME = %s",
                type, visible ? 1 : 0, updated ? 1 : 0, DatabaseUtils.sqlEscapeString(String.valueOf(name)));
    }
}
