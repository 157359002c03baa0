package com.garvavo.modernagepremium.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Click listener that lets one tap through and ignores every further tap on it until the handler
 * releases it: reset() at once, delayedReset() after RESET_DELAY_MS. A handler that calls neither
 * leaves the listener locked, which suits buttons that close their screen. Each listener has its
 * own lock.
 */
public abstract class OnOneClickListener implements View.OnClickListener {

    public static final long RESET_DELAY_MS = 500;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private boolean clicked;

    private final Runnable resetRunnable = () -> clicked = false;

    @Override
    public final void onClick(View v) {
        if (clicked) {
            return;
        }
        clicked = true;
        onOneClick(v);
    }

    /**
     * The work of the tap. Runs at most once until reset() or delayedReset() releases the lock.
     */
    public abstract void onOneClick(View v);

    /**
     * Releases the lock now, dropping a pending delayed release.
     */
    public void reset() {
        handler.removeCallbacks(resetRunnable);
        clicked = false;
    }

    /**
     * Releases the lock RESET_DELAY_MS after this call, so a quick second tap is still ignored. A
     * later call restarts the delay.
     */
    public void delayedReset() {
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, RESET_DELAY_MS);
    }

    public boolean isClicked() {
        return clicked;
    }
}
