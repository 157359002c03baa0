/*
 * Decides for each touch event whether this layout's children get the gesture or the layout takes
 * it. A touch passes through only inside a rectangle listed by InteractiveController (draggable
 * views, clickable views, clickable controls) or by HighlightController (clickable views);
 * anywhere else the layout intercepts it. ACTION_DOWN records the press time and position, so UP
 * and MOVE can reject long presses and drags past a small slop; draggable rectangles skip those
 * checks. After each ACTION_UP every event is intercepted for 600 ms, and each event that reaches
 * the switch ends by resuming the calendar and notifying a ViewCloseListener context.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;

public class InterceptorLayout extends RelativeLayout {

    /**
     * One third of the system scaled touch slop, in pixels. It is computed once, at class
     * initialization, from the context GameEngineController returns at that moment.
     */
    private static final int MAX_CLICK_DISTANCE = ViewConfiguration.get(GameEngineController.getContext()).getScaledTouchSlop() / 3;
    /**
     * The long-press timeout in milliseconds; a press held longer no longer counts as a click.
     */
    private static final int MAX_CLICK_DURATION = ViewConfiguration.getLongPressTimeout();
    /**
     * False during the 600 ms after an ACTION_UP; while false, every event is intercepted.
     */
    private boolean clickable = true;

    /**
     * Written only when ACTION_DOWN lands on a pass-through rectangle; otherwise these keep the
     * values of an earlier press.
     */
    private long pressStartTime;
    private float pressedX;
    private float pressedY;

    /**
     * When false, every event goes to the children and the finally block below never runs.
     */
    private boolean interceptionEnabled = true;

    public InterceptorLayout(Context ctx) {
        super(ctx);
    }

    public InterceptorLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public InterceptorLayout(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
    }

    public void setInterceptionEnabled(boolean interceptionEnabled) {
        this.interceptionEnabled = interceptionEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        KievanLog.user("InterceptorLayout: action code = " + ev.getActionMasked() + " at (" + (int)ev.getX() + ", " + (int)ev.getY() + ")");
        // Step 0 combined with the highlight close flag lets the event through untouched. This
        // check comes before the cooldown and skips the resume/notify block.
        if (InteractiveController.getInstance().getStep() == 0 && HighlightController.getInstance().isCloseHighlight()) {
            return false;
        }

        if (!interceptionEnabled) {
            return false;
        }

        // Intercepting here cancels the children's gesture and sends the following events to
        // onTouchEvent.
        if (!clickable) {
            return true;
        }

        // The cooldown starts before the switch, so it applies whether this UP passes through or
        // not. For example, an UP at time 0 makes the layout intercept everything until about 600
        // ms later.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            clickable = false;
            new Handler().postDelayed(() -> clickable = true, 600);
        }

        try {
            switch (ev.getActionMasked()) {
                // The four lists are checked in a fixed order, and the first hit records the
                // press. Coordinates are cut to ints before the contains test (x = 120.7 is tested
                // as 120). The rectangles must therefore be in this layout's coordinate space.
                case MotionEvent.ACTION_DOWN:
                    for (int i = 0; i < InteractiveController.getInstance().getDraggableViews().size(); i++) {
                        if (InteractiveController.getInstance().getDraggableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            pressStartTime = System.currentTimeMillis();
                            pressedX = ev.getX();
                            pressedY = ev.getY();
                            return false;
                        }
                    }

                    for (int i = 0; i < InteractiveController.getInstance().getClickableViews().size(); i++) {
                        if (InteractiveController.getInstance().getClickableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            pressStartTime = System.currentTimeMillis();
                            pressedX = ev.getX();
                            pressedY = ev.getY();
                            return false;
                        }
                    }
                    for (int i = 0; i < HighlightController.getInstance().getClickableViews().size(); i++) {
                        if (HighlightController.getInstance().getClickableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            pressStartTime = System.currentTimeMillis();
                            pressedX = ev.getX();
                            pressedY = ev.getY();
                            return false;
                        }
                    }

                    for (int i = 0; i < InteractiveController.getInstance().getClickableControls().size(); i++) {
                        if (InteractiveController.getInstance().getClickableControls().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            pressStartTime = System.currentTimeMillis();
                            pressedX = ev.getX();
                            pressedY = ev.getY();
                            return false;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A release inside a draggable rectangle always passes, however long it was
                    // held.
                    for (int i = 0; i < InteractiveController.getInstance().getDraggableViews().size(); i++) {
                        if (InteractiveController.getInstance().getDraggableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            return false;
                        }
                    }
                    // For example, if the timeout were 500 ms, a press held 700 ms is intercepted
                    // even over a clickable view.
                    if ((System.currentTimeMillis() - pressStartTime) > MAX_CLICK_DURATION) {
                        return true;
                    }
                    for (int i = 0; i < InteractiveController.getInstance().getClickableViews().size(); i++) {
                        if (InteractiveController.getInstance().getClickableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            return false;
                        }
                    }
                    for (int i = 0; i < HighlightController.getInstance().getClickableViews().size(); i++) {
                        if (HighlightController.getInstance().getClickableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            return false;
                        }
                    }
                    for (int i = 0; i < InteractiveController.getInstance().getClickableControls().size(); i++) {
                        if (InteractiveController.getInstance().getClickableControls().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            return false;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // MOVE follows the same order as UP: draggable first, then the distance check,
                    // then the clickable lists.
                    for (int i = 0; i < InteractiveController.getInstance().getDraggableViews().size(); i++) {
                        if (InteractiveController.getInstance().getDraggableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            return false;
                        }
                    }
                    // Both sides are in dp, because distance() already converts and the threshold
                    // is converted here. For example, at density 2 with a slop of 24 px the limit
                    // is 8 px, or 4 dp; a 10 px move is 5 dp and is intercepted.
                    if (distance(pressedX, pressedY, ev.getX(), ev.getY()) > pxToDp(MAX_CLICK_DISTANCE)) {
                        return true;
                    }
                    for (int i = 0; i < InteractiveController.getInstance().getClickableViews().size(); i++) {
                        if (InteractiveController.getInstance().getClickableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            return false;
                        }
                    }
                    for (int i = 0; i < HighlightController.getInstance().getClickableViews().size(); i++) {
                        if (HighlightController.getInstance().getClickableViews().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            return false;
                        }
                    }
                    for (int i = 0; i < InteractiveController.getInstance().getClickableControls().size(); i++) {
                        if (InteractiveController.getInstance().getClickableControls().get(i).contains((int)ev.getX(), (int)ev.getY())) {
                            return false;
                        }
                    }
                    return true;
            }
        } finally {
            // Runs after whatever the switch returns, for every event that got past the early
            // checks.
            CalendarController.getInstance().resumeGame();
            Context context = GameEngineController.getContext();
            if (context instanceof ViewCloseListener) {
                ((ViewCloseListener)context).onHighlightViewClosed();
            }
        }
        // Reached for action codes the switch does not list, such as ACTION_CANCEL or pointer
        // events, which are then intercepted.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At step 0 this returns false, so an intercepted ACTION_DOWN is not consumed and the rest
        // of that gesture is not delivered here.
        return InteractiveController.getInstance().getStep() != 0;
    }

    /**
     * Returns dp, not pixels. For example, dx 6 and dy 8 give 10 px, which is 5 dp at density 2.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float)Math.sqrt(dx * dx + dy * dy);

        return pxToDp(distanceInPx);
    }

    /**
     * Divides by the screen density from DisplayMetricsHelper; a density of 1 leaves the value
     * unchanged.
     */
    private float pxToDp(float px) {
        return px / DisplayMetricsHelper.getScreenDensity();
    }
}
