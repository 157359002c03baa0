/*
 * An image button that switches its background between a normal bitmap and an active bitmap. A
 * press shows the active bitmap until the finger lifts or the gesture is cancelled. In toggle
 * mode, presses leave the background alone and only setChecked changes it.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

public class CustomShapeButton extends AppCompatImageButton {

    private BitmapDrawable normal;
    private BitmapDrawable active;
    private boolean toggle = false;

    public CustomShapeButton(Context context) {
        super(context);
    }

    public CustomShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The normal bitmap is shown at once, but setBitmapActive is not, so the button's first look
     * comes from this call.
     */
    public void setBitmapNormal(BitmapDrawable n) {
        normal = n;
        setBackground(normal);
    }

    public void setBitmapActive(BitmapDrawable a) {
        active = a;
    }

    /**
     * A bitmap that was never set passes null, which clears the background.
     */
    public void setChecked(boolean isChecked) {
        setBackground(isChecked ? active : normal);
    }

    public void setToggle() {
        this.toggle = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The click fires on ACTION_DOWN rather than on release. Returning true keeps the rest of
        // the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!toggle) setBackground(active);
            performClick();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!toggle) setBackground(normal);
        }

        // UP, CANCEL and MOVE are reported as not consumed, after any background reset.
        return false;
    }
}
