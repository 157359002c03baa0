/*
 * Outlines text by drawing it twice per frame: first in stroke style with the outline color, then
 * in fill style with the text color on top. TextView keeps its current draw color in a private
 * field, so the constructor finds it by reflection and onDraw writes the outline color and then
 * the text color into it around the two draws. textColor mirrors the last setTextColor so it can
 * be restored, and colors plus stroke width survive instance-state saves through SavedState.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;

import java.lang.reflect.Field;

/**
 * Special case text stroke
 */
public class OutlineOpenSansTextView extends OpenSansTextView {

    /**
     * Starts from the default color of the color state list, so state-specific colors are not
     * tracked.
     */
    private int textColor;
    /**
     * Read from styleable index 0, defaulting to 0.
     */
    private int outlineColor;
    /**
     * Null when the field lookup fails; onDraw then does only the plain fill draw.
     */
    private Field colorField;

    public OutlineOpenSansTextView(final Context context) {
        this(context, null);
    }

    public OutlineOpenSansTextView(final Context context, final AttributeSet attrs) {
        // Passing textViewStyle applies the theme's TextView style as the default.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public OutlineOpenSansTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        try {
            colorField = TextView.class.getDeclaredField("mCurTextColor");
            colorField.setAccessible(true);
            // This runs after the field lookup, so if that lookup throws, textColor, outlineColor
            // and stroke width all keep their defaults.
            textColor = getTextColors().getDefaultColor();

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutlineOpenSansTextView);
            outlineColor = a.getColor(0, 0);
            setOutlineStrokeWidth(a.getDimensionPixelSize(1, 0));
            a.recycle();
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
            colorField = null;
        }
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        super.setTextColor(color);
    }

    public void setOutlineColor(int strokeColor) {
        this.outlineColor = strokeColor;
        invalidate();
    }

    public void setOutlineWidth(float strokeWidth) {
        setOutlineStrokeWidth(strokeWidth);
        invalidate();
    }

    private void setOutlineStrokeWidth(float strokeWidth) {
        Paint p = getPaint();
        // The paint is shared by both passes, but width matters only for the stroke pass. For
        // example, a width of 2 px gives a 5 px stroke, centred on the glyph edges.
        p.setStrokeWidth(1 + strokeWidth * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The stroke is drawn first so the fill drawn afterwards covers its inner half.
        if (colorField != null) {
            setColorField(outlineColor);
            getPaint().setStyle(Paint.Style.STROKE);
            super.onDraw(canvas);

            // Restored before the second draw so that pass uses the normal text color.
            setColorField(textColor);
            getPaint().setStyle(Paint.Style.FILL);
        }
        // Also the only draw when colorField is null.
        super.onDraw(canvas);
    }

    private void setColorField(int color) {

        try {
            // Writing the field directly avoids the overridden setTextColor, which would replace
            // textColor with the outline color.
            colorField.setInt(this, color);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState out = new SavedState(superState);
        out.textColor = textColor;
        out.outlineColor = outlineColor;
        // Saves the paint's actual width (1 + 2w), which restore applies directly without running
        // the formula again.
        out.outlineWidth = getPaint().getStrokeWidth();
        return out;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to have come from this class's onSaveInstanceState.
        SavedState in = (SavedState) state;
        super.onRestoreInstanceState(in.getSuperState());

        textColor = in.textColor;
        outlineColor = in.outlineColor;
        // textColor is not passed to super.setTextColor here; onDraw writes it into the color
        // field when that field is available.
        getPaint().setStrokeWidth(in.outlineWidth);
    }

    private static class SavedState extends BaseSavedState {

        int textColor;
        int outlineColor;
        float outlineWidth;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads must follow the order writeToParcel uses: text color, outline color, width.
         */
        private SavedState(Parcel in) {
            super(in);
            textColor = in.readInt();
            outlineColor = in.readInt();
            outlineWidth = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(textColor);
            out.writeInt(outlineColor);
            out.writeFloat(outlineWidth);
        }

        /**
         * Parcelable requires this CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
