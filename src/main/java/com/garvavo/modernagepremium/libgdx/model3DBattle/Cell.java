/*
 * Holds one battle-map cell: two 3D points, ground type, row and column, side, detachment index
 * and effect flags. It is saved through the Savable interface as an SQL UPDATE. cloneCurrentCell
 * copies the layout fields into a new cell. The public coordinate constructor leaves row, column
 * and position unset.
 */
package com.garvavo.modernagepremium.libgdx.model3DBattle;

import com.garvavo.modernagepremium.enums.Position;
import com.garvavo.modernagepremium.enums.TypeObjects;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class Cell implements Savable {

    /**
     * Row key used in the WHERE clause of getUpdateString; it stays 0 unless setId is called.
     */
    private int id;

    private TypeObjects ground;
    private int value;
    private float x;
    private float y;
    private float z;
    private int Row;//строка
    private int Column;//столбец
    private float x2;
    private float y2;
    private float z2;
    private boolean IsThereAnImageOfAnExplosion = false;
    /**
     * -1 is the default, also set explicitly by the coordinate constructor.
     */
    private int indexDetachment = -1;
    private Position position;
    private boolean isTreeEffect;
    private boolean isChecked;

    public Cell() {
    }

    /**
     * Used only by cloneCurrentCell; the clone starts with isChecked false, and its id, value and
     * explosion and tree flags keep their defaults.
     */
    private Cell(float x, float y, float z, float x2, float y2, float z2, int Column, int Row, TypeObjects ground,
                Position position, int indexDetachment) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        this.indexDetachment = indexDetachment;
        this.position = position;
        this.ground = ground;
        this.Column = Column;
        this.Row = Row;
        this.isChecked = false;
    }

    /**
     * Row, Column and position keep their defaults (0, 0 and null) until their setters run.
     */
    public Cell(float x, float y, float z, float x2, float y2, float z2, TypeObjects ground) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        indexDetachment = -1;
        this.ground = ground;

    }

    /**
     * The copy carries coordinates, row, column, ground, side and detachment index, but not id,
     * value or the effect flags.
     */
    public Cell cloneCurrentCell() {
        return new Cell(x, y, z, x2, y2, z2, Column, Row, ground, position, indexDetachment);
    }

    public int getColumn() {
        return Column;
    }

    public TypeObjects getGround() {
        return ground;
    }

    public int getId() {
        return id;
    }

    public int getIndexDetachment() {
        return indexDetachment;
    }

    public Position getPosition() {
        return position;
    }

    public int getRow() {
        return Row;
    }

    @Override
    public String getUpdateString() {
        // Locale.US forces a dot as the decimal separator in %f; booleans are written as 1 or 0.
        // Only coordinates, flags and the detachment index are written, not ground, value, row,
        // column or position.
        return String.format(Locale.US, "UPDATE CELL SET "
                        + "X = %f,"
                        + "Y = %f,"
                        + "Z = %f,"
                        + "X2 = %f,"
                        + "Y2 = %f,"
                        + "Z2 = %f,"
                        + "IS_THERE_AN_IMAGE_OF_AN_EXPLOSION = %d,"
                        + "INDEX_DETACHMENT = %d,"
                        + "IS_THREE_EFFECT = %d,"
                        + "IS_CHECKED = %d "
                        + "WHERE ID = %d",
                x, y, z, x2, y2, z2,
                isThereAnImageOfAnExplosion() ? 1 : 0,
                indexDetachment, isTreeEffect ? 1 : 0, isChecked ? 1 : 0, id);
    }

    public int getValue() {
        return value;
    }

    public float getX() {
        return x;
    }

    public float getX2() {
        return x2;
    }

    public float getY() {
        return y;
    }

    public float getY2() {
        return y2;
    }

    public float getZ() {
        return z;
    }

    public float getZ2() {
        return z2;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isThereAnImageOfAnExplosion() {
        return IsThereAnImageOfAnExplosion;
    }

    public boolean isTreeEffect() {
        return isTreeEffect;
    }

    /**
     * Replaces both points at once; ground, row, column and the flags are unchanged.
     */
    public void set(float x, float y, float z, float x2, float y2, float z2) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
    }

    public void setChecked(boolean chacked) {
        isChecked = chacked;
    }

    public void setColumn(int column) {
        Column = column;
    }

    public void setGround(TypeObjects ground) {
        this.ground = ground;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexDetachment(int indexDetachment) {
        this.indexDetachment = indexDetachment;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setRow(int row) {
        Row = row;
    }

    public void setThereAnImageOfAnExplosion(boolean isThereAnImageOfAnExplosion) {
        IsThereAnImageOfAnExplosion = isThereAnImageOfAnExplosion;
    }

    public void setTreeEffect(boolean treeEffect) {
        isTreeEffect = treeEffect;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setZ2(float z2) {
        this.z2 = z2;
    }

}
