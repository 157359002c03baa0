/*
 * Applies the OpenSansUtils font and reads two layout attributes. A marquee repeat limit of -1
 * makes a single-line marquee, and a true "colon" attribute in the app namespace appends ':' to
 * the initial text.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.utils.OpenSansUtils;

/**
 * Only XML-inflation constructors exist; a subclass created in code passes null attrs, which
 * read as no attributes set.
 */
public class OpenSansTextView extends AppCompatTextView {

    public OpenSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        OpenSansUtils.applyCustomFont(this, context, attrs);
        init(attrs);
    }

    public OpenSansTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        OpenSansUtils.applyCustomFont(this, context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        if (getMarqueeRepeatLimit() == -1) {
            // A nonzero "dynamic" int attribute in the android namespace caps the width at
            // whatever getWidth reports during construction.
            if (attrs != null && attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "dynamic", 0) != 0) {
                setMaxWidth(getWidth());
            }
            setSelected(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setSingleLine(true);
        }
        if (attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "colon", false)) {
            // The colon is added once, to the text present at construction; later setText calls do
            // not add it.
            setText(getText().toString().concat(":"));
        }


    }
}
