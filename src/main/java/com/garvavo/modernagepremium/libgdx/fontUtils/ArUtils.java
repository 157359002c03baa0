package com.garvavo.modernagepremium.libgdx.fontUtils;

import com.badlogic.gdx.utils.Array;

/**
 * Arabic letters and their presentation forms (Unicode block Arabic Presentation Forms-B). A font
 * has no shaping engine, so each letter is replaced by the glyph of its position in the word
 * before drawing.
 */
public class ArUtils {

    public static final int ISOLATED = 0;
    public static final int FINAL = 1;
    public static final int INITIAL = 2;
    public static final int MEDIAL = 3;

    private static final char LAM = '\u0644';
    private static final char TATWEEL = '\u0640';

    /**
     * Letter, then its isolated, final, initial and medial forms. Letters that never join the next
     * letter have 0 for the last two forms.
     */
    private static final char[][] FORMS = {
            {'\u0621', '\uFE80', 0, 0, 0},
            {'\u0622', '\uFE81', '\uFE82', 0, 0},
            {'\u0623', '\uFE83', '\uFE84', 0, 0},
            {'\u0624', '\uFE85', '\uFE86', 0, 0},
            {'\u0625', '\uFE87', '\uFE88', 0, 0},
            {'\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C'},
            {'\u0627', '\uFE8D', '\uFE8E', 0, 0},
            {'\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92'},
            {'\u0629', '\uFE93', '\uFE94', 0, 0},
            {'\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98'},
            {'\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C'},
            {'\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0'},
            {'\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4'},
            {'\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8'},
            {'\u062F', '\uFEA9', '\uFEAA', 0, 0},
            {'\u0630', '\uFEAB', '\uFEAC', 0, 0},
            {'\u0631', '\uFEAD', '\uFEAE', 0, 0},
            {'\u0632', '\uFEAF', '\uFEB0', 0, 0},
            {'\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4'},
            {'\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8'},
            {'\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC'},
            {'\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0'},
            {'\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4'},
            {'\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8'},
            {'\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC'},
            {'\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0'},
            {'\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4'},
            {'\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8'},
            {'\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC'},
            {'\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0'},
            {'\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4'},
            {'\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8'},
            {'\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC'},
            {'\u0648', '\uFEED', '\uFEEE', 0, 0},
            {'\u0649', '\uFEEF', '\uFEF0', 0, 0},
            {'\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4'},
    };

    /**
     * Lam followed by an alef: the alef, then the isolated and final ligature.
     */
    private static final char[][] LAM_ALEF = {
            {'\u0622', '\uFEF5', '\uFEF6'},
            {'\u0623', '\uFEF7', '\uFEF8'},
            {'\u0625', '\uFEF9', '\uFEFA'},
            {'\u0627', '\uFEFB', '\uFEFC'},
    };

    private static char[] getRow(char c) {
        for (char[] row : FORMS) {
            if (row[0] == c) {
                return row;
            }
        }
        return null;
    }

    /**
     * True for the Arabic letters this table shapes, and for tatweel.
     */
    public static boolean isArabicLetter(char c) {
        return c == TATWEEL || getRow(c) != null;
    }

    /**
     * True for every character of the Arabic blocks, shaped or not, so the reordering treats them
     * as right-to-left.
     */
    public static boolean isRightToLeft(char c) {
        return (c >= '\u0600' && c <= '\u06FF') || (c >= '\uFB50' && c <= '\uFDFF') || (c >= '\uFE70' && c <= '\uFEFF');
    }

    /**
     * Whether the letter joins the letter after it (in reading order).
     */
    public static boolean joinsNext(char c) {
        if (c == TATWEEL) {
            return true;
        }
        char[] row = getRow(c);
        return row != null && row[3] != 0;
    }

    /**
     * Whether the letter joins the letter before it. Hamza stands alone.
     */
    public static boolean joinsPrevious(char c) {
        if (c == TATWEEL) {
            return true;
        }
        char[] row = getRow(c);
        return row != null && row[2] != 0;
    }

    /**
     * The glyph of the letter in the given position. A letter without that form falls back to the
     * nearest one it has: medial to final, initial to isolated.
     */
    public static char getForm(char c, int form) {
        if (c == TATWEEL) {
            return c;
        }
        char[] row = getRow(c);
        if (row == null) {
            return c;
        }
        char result = row[1 + form];
        if (result == 0) {
            result = (form == MEDIAL) ? row[1 + FINAL] : row[1 + ISOLATED];
        }
        if (result == 0) {
            result = row[1 + ISOLATED];
        }
        return result;
    }

    /**
     * The lam-alef ligature for the alef, isolated or final; 0 when c is not an alef.
     */
    public static char getLamAlef(char alef, boolean isFinal) {
        for (char[] row : LAM_ALEF) {
            if (row[0] == alef) {
                return isFinal ? row[2] : row[1];
            }
        }
        return 0;
    }

    public static boolean isLam(char c) {
        return c == LAM;
    }

    /**
     * Every letter and presentation form, for fonts generated with Arabic glyphs.
     */
    public static Array<String> getAllChars() {
        Array<String> chars = new Array<>();
        for (char[] row : FORMS) {
            for (char c : row) {
                if (c != 0) {
                    chars.add(String.valueOf(c));
                }
            }
        }
        for (char[] row : LAM_ALEF) {
            for (int i = 1; i < row.length; i++) {
                chars.add(String.valueOf(row[i]));
            }
        }
        chars.add(String.valueOf(TATWEEL));
        return chars;
    }
}
