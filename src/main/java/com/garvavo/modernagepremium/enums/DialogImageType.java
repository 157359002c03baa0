/*
 * Describes each dialog background: its drawable plus six sizes that the getters turn into pixels
 * for the current screen. Left and right are multiplied by DisplayMetricsHelper.xRatio, top and
 * bottom by yRatio, and width and height are fractions of screenWidth and screenHeight; every
 * result is cast to int, which truncates.
 */
package com.garvavo.modernagepremium.enums;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;

public enum DialogImageType {
    LARGE_30(R.drawable.bg_dialog_large, 190f, 192f, 158f, 134f, 0.7f, 0.3f),
    LARGE_35(R.drawable.bg_dialog_large, 231f, 232f, 184f, 156f, 0.85f, 0.35f),
    LARGE_40(R.drawable.bg_dialog_large, 271f, 273f, 209f, 179f, 1f, 0.4f),
    LARGE_50(R.drawable.bg_dialog_large, 271f, 273f, 263f, 223f, 1f, 0.5f),
    LARGE_62(R.drawable.bg_dialog_large, 271f, 273f, 329f, 279f, 1f, 0.625f),
    LARGE_77(R.drawable.bg_dialog_large, 271f, 273f, 405f, 343f, 1f, 0.77f),
    MEGA_90(R.drawable.bg_dialog_mega_mega, 271f, 273f, 313f, 217f, 1f, 0.9f),
    INFO_45(R.drawable.bg_dialog_info_long, 250f, 268f, 398f, 433f, 1f, 0.45f),

    ATTACK(R.drawable.bg_dialog_attack, 250f, 232f, 450f, 332f, 0.9f, 0.9f),
    ANNEX(R.drawable.bg_dialog_annexed, 80f, 80f, 350f, 210f, 0.9f, 0.9f),

    /**
     * Zero left, right and bottom make those getters return 0 on any screen.
     */
    ROBBERS(R.drawable.bg_dialog_map_robbers, 0f, 0f, 900f, 0f, 0.9f, 0.83f),
    PIRATES(R.drawable.bg_dialog_map_pirates, 0f, 0f, 1055f, 0f, 0.9f, 0.83f);

    /**
     * Raw design values; getters rescale them on every call, so the DisplayMetricsHelper fields
     * must be set first.
     */
    int id;
    float left;
    float right;
    float top;
    float bottom;
    float width;
    float height;

    DialogImageType(int id, float left, float right, float top, float bottom, float width, float height) {
        this.id = id;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public int getLeft() {
        return (int) (left * DisplayMetricsHelper.xRatio);
    }

    public int getRight() {
        return (int) (right * DisplayMetricsHelper.xRatio);
    }

    public int getTop() {
        return (int) (top * DisplayMetricsHelper.yRatio);
    }

    public int getBottom() {
        return (int) (bottom * DisplayMetricsHelper.yRatio);
    }

    public int getWidth() {
        return (int) (width * DisplayMetricsHelper.screenWidth);
    }

    /**
     * Example: LARGE_50 on a 1920-pixel-high screen gives (int)(0.5 * 1920) = 960.
     */
    public int getHeight() {
        return (int) (height * DisplayMetricsHelper.screenHeight);
    }
}
