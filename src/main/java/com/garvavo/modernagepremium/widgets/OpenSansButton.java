/*
 * Draws with the font from OpenSansUtils and always reports itself as focused. Focus-loss
 * callbacks never reach the superclass, so focus-driven TextView behaviour such as marquee stays
 * in its focused state.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.garvavo.modernagepremium.utils.OpenSansUtils;

public class OpenSansButton extends AppCompatButton {

    public OpenSansButton(Context context) {
        super(context);
        OpenSansUtils.applyCustomFont(this, context, null);
    }

    public OpenSansButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        OpenSansUtils.applyCustomFont(this, context, attrs);
    }

    public OpenSansButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        OpenSansUtils.applyCustomFont(this, context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus is forwarded; losing focus is dropped.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Window focus follows the same rule: only a gain reaches the superclass.
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
