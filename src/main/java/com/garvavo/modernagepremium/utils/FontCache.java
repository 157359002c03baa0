package com.garvavo.modernagepremium.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from assets, kept by path so each font file is read only once per process.
 */
public class FontCache {

    private static final Map<String, Typeface> fontCache = new HashMap<>();

    /**
     * Returns null when the asset cannot be loaded; the view then keeps its default typeface.
     */
    public static synchronized Typeface getTypeface(Context context, String fontPath) {
        Typeface typeface = fontCache.get(fontPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (RuntimeException e) {
                KievanLog.error("FontCache -> font " + fontPath + " not loaded: " + e);
                return null;
            }
            fontCache.put(fontPath, typeface);
        }
        return typeface;
    }
}
