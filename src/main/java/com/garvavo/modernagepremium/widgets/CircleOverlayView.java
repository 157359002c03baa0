/*
 * Covers its children with a dimmed off-screen bitmap and can clear a padded rounded rectangle or
 * a circle out of it around a given Rect. The bitmap comes from HighlightController and osCanvas
 * draws into it; dispatchDraw paints it after the children, so it sits on top of them.
 * drawRectangleForRect also starts a Handler loop that pulses a green outline around the hole
 * until stopAnimation or the next call to it.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InteractiveController;

/**
 * Draws a semi transparent background on top of the application window.
 * If you want to make particular part of the window visible - call {@link CircleOverlayView#drawCircleForRect(Rect)}
 * to make a circle "cut" out of the window frame
 */
public class CircleOverlayView extends LinearLayout {

    /**
     * Alpha steps of 30 every 100 ms take the outline from 0 to 255 in nine ticks (30, 60 ... 240,
     * then 270 is clamped to 255), so each half of a pulse lasts about 0.9 s.
     */
    private static final int GREEN_ANIMATION_FRAME_TIME = 100;
    private static final int GREEN_ANIMATION_FRAME_DELTA_ALPHA = 30;
    /**
     * The hole extends 8 px beyond each side of the rect; RECT_STROKE is both the corner radius
     * and the outline width.
     */
    private static final int RECT_OFFSET = 8;
    private static final int RECT_STROKE = 3;
    private Bitmap bitmap;
    private Canvas osCanvas;
    private Paint greenPaint;
    private RectF rectGreen;
    private boolean greenUp;
    private int greenAlpha;
    private Runnable greenRunnable;
    private Handler greenHandler;

    public CircleOverlayView(Context context) {
        super(context);
    }

    public CircleOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Covers a draw that comes before onLayout created the frame, for example while the close
        // dialog held it back there.
        if (bitmap == null) {
            createWindowFrame();
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }


    protected void createWindowFrame() {
        bitmap = HighlightController.getInstance().getBitmap(this);
        osCanvas = new Canvas(bitmap);
        RectF osRectF = new RectF(0, 0, getWidth(), getHeight());
        Paint osPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        osPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlackTransparent));
        osCanvas.drawRect(osRectF, osPaint);
    }

    /**
     * Captured by the green runnable to invalidate this view on each tick.
     */
    private CircleOverlayView currentInstance;
    /**
     * Draw a rectangle that "cut" the semi transparent background
     * @param rect that will be displayed in the dialog,
     */
    public void drawRectangleForRect(Rect rect) {
        if(getWidth() == 0 || getHeight() == 0) {
            // view has not been measured yet
            return;
        }
        if (bitmap == null) {
            createWindowFrame();
        }

        osCanvas = new Canvas(bitmap);
        currentInstance = this;

        RectF osRectF = new RectF(0, 0, getWidth(), getHeight());
        // CLEAR wipes the previous hole and outline before the dim layer is redrawn, so only one
        // hole is visible.
        osCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint osPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        osPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlackTransparent));
        osCanvas.drawRect(osRectF, osPaint);

        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(Color.TRANSPARENT);

        // SRC_OUT outputs source alpha times one minus destination alpha; with a transparent
        // source the result is transparent, so the shape erases those pixels from the dim layer.
        rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        RectF rectToDraw = new RectF(rect.left - RECT_OFFSET, rect.top - RECT_OFFSET, rect.right + RECT_OFFSET, rect.bottom + RECT_OFFSET);
        if(osCanvas != null)osCanvas.drawRoundRect(rectToDraw,RECT_STROKE,RECT_STROKE, rectPaint);

        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint.setColor(Color.argb(greenAlpha, 0, 255, 0));

        greenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeWidth(RECT_STROKE);

        rectGreen = new RectF(rect.left - RECT_OFFSET, rect.top - RECT_OFFSET, rect.right + RECT_OFFSET, rect.bottom + RECT_OFFSET);
        if(osCanvas != null)osCanvas.drawRoundRect(rectGreen, RECT_STROKE, RECT_STROKE, greenPaint);

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread.
        if (greenHandler == null) {
            greenHandler = new Handler();
        }
        greenRunnable = () -> {
            if(greenUp) {
                greenAlpha += GREEN_ANIMATION_FRAME_DELTA_ALPHA;
                if(greenAlpha > 255) {
                    greenAlpha = 255;
                    greenUp = false;
                }
            } else {
                greenAlpha -= GREEN_ANIMATION_FRAME_DELTA_ALPHA;
                if(greenAlpha < 0) {
                    greenAlpha = 0;
                    greenUp = true;
                }
            }

            greenPaint.setColor(Color.argb(greenAlpha, 0, 255, 0));
            // SRC_OUT has no destination color term, so each frame replaces the pixels under the
            // stroke instead of blending onto earlier frames.
            greenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            if(osCanvas != null)osCanvas.drawRoundRect(rectGreen, RECT_STROKE, RECT_STROKE, greenPaint);
            // The bitmap changed without the view knowing, so a redraw is requested; the runnable
            // then reschedules itself and runs until its callbacks are removed.
            currentInstance.invalidate();
            greenHandler.postDelayed(greenRunnable, GREEN_ANIMATION_FRAME_TIME);
        };

        // Cancels any loop from an earlier call, so only one runnable is pending at a time.
        greenHandler.removeCallbacksAndMessages(null);

        greenAlpha = 0;
        greenUp = true;
        greenHandler.postDelayed(greenRunnable, GREEN_ANIMATION_FRAME_TIME);
    }

    public void stopAnimation() {
        if(greenHandler != null) {
            greenHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cut a circle around the given rect out of the semi transparent background
     * @param rect that will be displayed in the dialog; the circle is centered on it with a small padding
     */
    public void drawCircleForRect(Rect rect) {
        // The green loop is not stopped here: if it is running, it keeps drawing its outline into
        // the new osCanvas. Nothing is invalidated, so the circle appears on the next draw.
        if (osCanvas == null) {
            createWindowFrame();
        }

        osCanvas = new Canvas(bitmap);
        RectF osRectF = new RectF(0, 0, getWidth(), getHeight());
        osCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint osPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        osPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlackTransparent));
        osCanvas.drawRect(osRectF, osPaint);

        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(Color.TRANSPARENT);

        int padding = 10;
        rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // Integer division happens before padding: a 45 px wide rect gives 22 + 10 = 32. Only the
        // width sets the radius.
        float circleRadius = rect.width() / 2 + padding;
        osCanvas.drawCircle(rect.centerX(), rect.centerY(), circleRadius, rectPaint);
    }

    /**
     * Reset the frame of the CircleOverlayView to the plain semi transparent background
     */
    public void clear() {
        // Before any frame exists there is nothing to reset; a running green loop is left alone.
        if (osCanvas == null) {
            return;
        }
        RectF osRectF = new RectF(0, 0, getWidth(), getHeight());
        osCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint osPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        osPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlackTransparent));
        osCanvas.drawRect(osRectF, osPaint);
    }

    /**
     * Called by system on layout phase
     * createWindowFrame called once layout ready and view has been measured
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Waits for layout so that getWidth and getHeight are real sizes.
        if (bitmap == null
                // no frame while the close dialog is opened
            && !InteractiveController.getInstance().isCloseDialogOpened()) {
            createWindowFrame();
        }
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
