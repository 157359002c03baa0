/*
 * Checks that OnOneClickListener passes one tap and then ignores taps on that listener until it is
 * released, either by delayedReset after RESET_DELAY_MS on the main looper or at once by reset().
 */
package com.garvavo.modernagepremium.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnOneClickListenerTest {

    /**
     * Each tap on button adds 1 and each tap on other adds 10, so the total shows which handlers
     * ran.
     */
    private int taps;

    @Test
    public void aSecondTapIsIgnoredUntilTheHandlerReleasesTheButton() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        Button other = new Button(RuntimeEnvironment.getApplication());
        OnOneClickListener listener = new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                taps++;
                delayedReset();
            }
        };
        button.setOnClickListener(listener);
        other.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                taps += 10;
            }
        });

        button.performClick();
        // This tap lands while the lock is held, so it is dropped.
        button.performClick();
        assertEquals(1, taps);
        // each button keeps its own lock
        other.performClick();
        assertEquals(11, taps);

        // One millisecond short of the delay, the posted release has not run yet, so taps stays at
        // 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnOneClickListener.RESET_DELAY_MS - 1));
        button.performClick();
        assertEquals(11, taps);
        // The last millisecond runs the posted release, and the next tap passes and schedules a
        // new release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        button.performClick();
        assertEquals(12, taps);

        // reset() releases at once and drops the pending release
        listener.reset();
        button.performClick();
        assertEquals(13, taps);
        // a listener whose handler releases nothing stays locked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The other button has been locked since its tap that made the total 11, so the total
        // stays at 13.
        other.performClick();
        assertEquals(13, taps);
    }
}
