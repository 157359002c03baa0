package com.garvavo.modernagepremium.support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.Constants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.SplashActivity;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

    /** Runs the game clock of the main looper, in the 100 ms ticks of the calendar. */
    public static void clock(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits up to about 30 s for work on other threads, such as a day on the calendar's thread. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Runs the game's day change and tells the screens, as the calendar does each day. */
    public static void passDays(int days) {
        for (int i = 0; i < days; i++) {
            Date date = CalendarController.getInstance().getCurrentDateTime();
            GameEngineController.getInstance().updateGameData(date);
            UpdatesListener.update(OnDayChanged.class, date);
        }
        idle(50);
    }

    /** A player who has chosen a country before (so the missions run) and switched the tutorial off. */
    public static void returningPlayer() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.FIRST_LOAD_GAME_SELECT_COUNTRY, true).commit();
        app.getSharedPreferences("UserSettingsController", Context.MODE_PRIVATE).edit()
                .putBoolean("tutorialOptionState", false).commit();
    }

    /** Starts the game of a returning player, pauses it and returns the main menu. */
    public static MainActivity startPausedGame() {
        returningPlayer();
        MainActivity main = startGame().get();
        main.findViewById(R.id.pauseButton).performClick();
        idle(50);
        return main;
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

    /** Taps the main menu row titled as the item, as the player does, and opens that screen. */
    public static <T extends Activity> T openFromMenu(MainActivity main, MainMenuItemType item, Class<T> type) {
        RecyclerView menu = main.findViewById(R.id.emptyRecView);
        String title = main.getString(StringsFactory.getResourceStringForType(item));
        for (int p = 0; p < menu.getAdapter().getItemCount(); p++) {
            menu.scrollToPosition(p);
            layout(menu);
            RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(p);
            TextView text = holder == null ? null : holder.itemView.findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                holder.itemView.performClick();
                return openNext(main, type).get();
            }
        }
        throw new AssertionError("no menu row " + item);
    }

    /** The row at that position of a list, scrolled to and laid out on a 1080 x 1920 screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
