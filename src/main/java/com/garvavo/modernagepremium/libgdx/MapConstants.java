package com.garvavo.modernagepremium.libgdx;

import com.badlogic.gdx.graphics.Color;
import com.garvavo.modernagepremium.libgdx.core.GdxBase;

/**
 * Asset folders and sprite sizes of the world map. Every value depends on GdxBase.HDGraphics: the
 * HD map is drawn at twice the size of the SD one, so its sizes and offsets are doubled and its
 * files live under map/hd instead of map/sd.
 */
public class MapConstants {

    private static final String DIR_SD = "map/sd/";
    private static final String DIR_HD = "map/hd/";

    /** Tint of borders between two foreign countries. */
    public static final Color BORDER_DEFAULT_COLOR = new Color(0.25f, 0.25f, 0.25f, 1f);
    /** Tint of borders of the player's realm. */
    public static final Color BORDER_PLAYER_COLOR = new Color(0.95f, 0.72f, 0.05f, 1f);

    private static int scale() {
        return GdxBase.HDGraphics ? 2 : 1;
    }

    private static String dir() {
        return GdxBase.HDGraphics ? DIR_HD : DIR_SD;
    }

    public static String getMapFile() {
        return dir() + "map.tmx";
    }

    public static String getDirBorders() {
        return dir() + "borders/";
    }

    public static String getDirMTiles() {
        return dir() + "tiles/";
    }

    public static String getDirMovements() {
        return dir() + "movements/";
    }

    public static String getDirBandits() {
        return dir() + "bandits/";
    }

    public static String getDirFrame() {
        return dir() + "frame/";
    }

    /** Cell of emblem_frame.png: the flag drawn at a capital. */
    public static int getEmblemWidth() {
        return 30 * scale();
    }

    public static int getEmblemHeigth() {
        return 20 * scale();
    }

    /** Cell of flagpoles_frame.png: the flag carried by a moving army. */
    public static int getFlagpoleWidth() {
        return 28 * scale();
    }

    public static int getFlagpoleHeigth() {
        return 40 * scale();
    }

    /** Cell of relation_frame.png: one shield per relation type. */
    public static int getShieldWidth() {
        return 30 * scale();
    }

    public static int getShielHeigth() {
        return 36 * scale();
    }

    /** Cell of resource_frame.png: one icon per resource. */
    public static int getResourcesWidth() {
        return 28 * scale();
    }

    public static int getResourcesHeigth() {
        return 28 * scale();
    }

    /** One frame of the bandits animation strips and the size of the defeated icons. */
    public static int getBanditsWidth() {
        return 52 * scale();
    }

    public static int getBanditsHeight() {
        return 62 * scale();
    }

    /** Tiles of the landscape: 12 columns by 5 rows. */
    public static int getTileWidth() {
        return 390 * scale();
    }

    public static int getTileHeight() {
        return 480 * scale();
    }

    public static int getTileColumns() {
        return 12;
    }

    public static int getTileRows() {
        return 5;
    }

    /**
     * Horizontal offsets of the relation number inside its shield, by digit count, so the number
     * stays centred on the shield.
     */
    public static float getRelationOffsetOneSymbol() {
        return 11f * scale();
    }

    public static float getRelationOffsetTwoSymbols() {
        return 7f * scale();
    }

    public static float getRelationOffsetThreeSymbols() {
        return 3f * scale();
    }

    /** Height of the number's top line above the shield's bottom edge. */
    public static float getRelationVerticalOffset() {
        return 26f * scale();
    }

    public static float getRelationVerticalBigNumberOffset() {
        return 25f * scale();
    }

    /** Scale of the default bitmap font used for relation numbers. */
    public static float getRelationFontScale() {
        return 1f * scale();
    }
}
