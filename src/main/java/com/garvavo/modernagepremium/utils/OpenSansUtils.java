/*
 * Sets a bundled font on a TextView from its XML attributes. applyCustomFont reads the font name
 * and text style, selectTypeface maps them to an asset path passed to FontCache, and the returned
 * typeface is set on the view.
 */
package com.garvavo.modernagepremium.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;

public class OpenSansUtils {

    /**
     * The font name comes from the OpenSansTextView styleable. textStyle comes from the android
     * namespace. The typed array is recycled after use. A view created in code (null attrs) names
     * no font and keeps the default typeface.
     */
    public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                R.styleable.OpenSansTextView);

        String fontName = attributeArray.getString(1);
        // textStyle is read straight from the XML attribute set, so a style supplied only through
        // a theme or style resource is not seen and NORMAL is used.
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);

        Typeface customFont = selectTypeface(context, fontName, textStyle);
        customFontTextView.setTypeface(customFont);

        attributeArray.recycle();
    }

    private static Typeface selectTypeface(Context context, String fontName, int textStyle) {
        // Names are matched against string resources, so they must equal those values exactly; an
        // unmatched name returns null, and TextView.setTypeface(null) then uses the default
        // typeface.
        if (fontName.contentEquals(context.getString(R.string.font_name_source_yanonekaffeesatz))) {
            return FontCache.getTypeface(context, "fonts/yanone_kaffeesatz_bold.ttf");
        } else if (fontName.contentEquals(context.getString(R.string.font_name_source_open_sans_light))) {
            return FontCache.getTypeface(context, "fonts/open_sans_light.ttf");
        } else if (fontName.contentEquals(context.getString(R.string.font_name_source_open_sans))) {
            // Only the Open Sans name honours textStyle; BOLD combined with ITALIC matches neither
            // single case and gets the regular face.
            switch (textStyle) {
                case Typeface.BOLD:
                    return FontCache.getTypeface(context, "fonts/open_sans_bold.ttf");
                case Typeface.ITALIC:
                    return FontCache.getTypeface(context, "fonts/open_sans_italic.ttf");
                case Typeface.NORMAL:
                default:
                    return FontCache.getTypeface(context, "fonts/open_sans_regular.ttf");
            }
        } else if (fontName.contentEquals(context.getString(R.string.font_name_source_open_sans_semi))) {
            return FontCache.getTypeface(context, "fonts/open_sans_semibold.ttf");
        }
        return null;
    }
}
