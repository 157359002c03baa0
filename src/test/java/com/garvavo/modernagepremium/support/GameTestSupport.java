package com.garvavo.modernagepremium.support;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game as Android would: the launcher SplashActivity loads or creates it in the background
 * and asks for MainActivity, which is then started with that intent.
 */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    /** Runs the main looper for about ms milliseconds while background work goes on. */
    public static void idle(long ms) {
        for (long waited = 0; waited < ms; waited += 20) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the splash screen until it starts the next screen, and returns that intent. */
    public static Intent runSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            idle(20);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("the splash screen started no screen", next);
        return next;
    }

    /** Loads the game through the splash screen and opens the main menu. */
    public static ActivityController<MainActivity> startGame() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, runSplash()).setup();
        idle(200);
        return main;
    }

    /** Opens the screen that the given activity asked for last. */
    public static <T extends Activity> ActivityController<T> openNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        idle(200);
        return next;
    }
}
