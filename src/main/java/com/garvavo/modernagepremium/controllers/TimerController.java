/*
 * Schedules the game's delayed and repeating UI jobs on a single Handler bound to the main Looper,
 * so every job here runs on the main thread, one at a time. Each job is a Runnable field that
 * either fires once or posts itself again. It comes with a start method and usually a boolean flag
 * that keeps the same job from being queued twice. Loops end through a flag checked inside run,
 * through a condition of their own, or through a cancel method that removes the Runnable. The
 * static helpers let other classes post to the same Handler through the eagerly created instance.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.interfaces.RestartLoadingListener;
import com.garvavo.modernagepremium.libgdx.core.GdxBase;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.HighscoreDisconnect;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.Calendar;

public class TimerController {

    /**
     * Created when the class loads, so the static helpers can reach its Handler without a null
     * check.
     */
    private final static TimerController ourInstance = new TimerController();
    private Handler handler;

    public static TimerController getInstance() {
        return ourInstance;
    }

    private TimerController() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ourInstance.handler.postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable) {
        ourInstance.handler.post(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        ourInstance.handler.removeCallbacks(runnable);
    }

    /**
     * Asks the current activity to refresh its timer text once a minute and always posts itself
     * again. No method here removes it or clears isTimerComeBackRun, so once started it keeps
     * running.
     */
    private Runnable comesBack = new Runnable() {
        @Override
        public void run() {
            Context context = GameEngineController.getContext();
            if (context instanceof BaseActivity) {
                // The refresh only happens when the context is a BaseActivity; with any other
                // context it is skipped, but the loop still goes on.
                GameEngineController.runOnUiThread(((BaseActivity) context)::updateTimerText);
            }
            handler.postDelayed(this, 60000);
        }
    };
    private boolean isRobbersNotificationShow = false;
    private boolean isTimerComeBackRun = false;
    private boolean isActivateState = false;
    public boolean isActiveNotification = false;

    /**
     * Blinks the military button by switching between two drawables every second while
     * isActivateState is true. Setting that flag to false stops the loop at the next tick without
     * restoring either image.
     */
    private Runnable startAnimation = new Runnable() {
        @Override
        public void run() {
            if (isActivateState) {
                if (isActiveNotification) {
                    ((BaseActivity) GameEngineController.getContext()).changeImageMilitaryButton(R.drawable.bt_notification_deactive);
                } else {
                    ((BaseActivity) GameEngineController.getContext()).changeImageMilitaryButton(R.drawable.bt_notification_active);
                }
                isActiveNotification = !isActiveNotification;
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Ends the save cooldown that startSaveGame schedules.
     */
    private Runnable saveGame = () -> {
        BaseActivity.saveOnCooldown = false;
        KievanLog.main("BaseActivity -> saveGame() -> startSaveCooldown() -> onFinish() Save cooldown ended!");
    };
    private Runnable banditNotification = () -> UpdatesListener.cancelNotification();
    private boolean gdxClickEnable = false;
    /**
     * Resets GdxBase.clicked one second after startGdxClick and clears the guard, so the next
     * click can schedule it again.
     */
    private Runnable gdxClick = () -> {
        GdxBase.clicked = false;
        gdxClickEnable = false;
    };
    private int loadingProgress = 0;
    /**
     * Simulated loading progress: every 500 ms it adds randomBetween(1, 12) and reports the total
     * only while it is at most 95, so the bar never shows 100. For example, 90 + 7 = 97 is not
     * reported. The loop keeps going until cancelLoadingDialog clears the listener.
     */
    private Runnable loadingDialog = new Runnable() {
        @Override
        public void run() {
            if (loadingListener != null) {
                loadingProgress += RandomHelper.randomBetween(1, 12);
                if (loadingProgress <= 95) {
                    loadingListener.onLoadingProgressChanged(loadingProgress);
                }
                handler.postDelayed(this, 500);
            }
        }
    };
    private RestartLoadingListener loadingListener;
    private boolean highscoreEnable = false;
    /**
     * Closes the HighscoreDisconnect screen one minute after startHighscoreDisconnect and clears
     * the guard.
     */
    private Runnable highscoreDisconnect = () -> {
        highscoreEnable = false;
        UpdatesListener.close(HighscoreDisconnect.class);
    };
    private ConfirmPositive ads;
    private ConfirmPositive sellOut;
    private ConfirmPositive ratingDown;
    private ConfirmPositive desertion;
    private boolean adsEnable = false;
    /**
     * Calls the ads callback on every tick, the first one included, and posts itself again only
     * while adsEnable is true. cancelUpdateAds both clears the flag and removes any pending post.
     */
    private Runnable updateAds = new Runnable() {
        @Override
        public void run() {
            ads.onPositive();
            if (adsEnable) {
                handler.postDelayed(this, 500);
            }
        }
    };
    private boolean sellOutEnable = false;
    /**
     * Unlike updateAds, this loop and updateRatingDown never check their flag inside run, so only
     * cancelSellOut or cancelUpdateRatingDown stops them.
     */
    private Runnable updateSellOut = new Runnable() {
        @Override
        public void run() {
            sellOut.onPositive();
            handler.postDelayed(this, 1000);
        }
    };
    private boolean ratingDownEnable = false;
    private Runnable updateRatingDown = new Runnable() {
        @Override
        public void run() {
            ratingDown.onPositive();
            handler.postDelayed(this, 500);
        }
    };
    private boolean desertionEnable = false;
    /**
     * Repeats every 100 ms until the army has maintenance days left, then stops itself by clearing
     * desertionEnable. No cancel method exists for it, so that condition is its only way out.
     */
    private Runnable updateDesertion = new Runnable() {
        @Override
        public void run() {
            desertion.onPositive();
            if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() > 0) {
                desertionEnable = false;
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };
    private boolean atTheWrongEnable = false;
    // Advances the clock one second per tick until it reaches "tomorrow"
    private Runnable atTheWrongTime = new Runnable() {
        @Override
        public void run() {
            if (CalendarController.getInstance().now != null) {
                // Each tick adds one second through Calendar.set. A lenient Calendar, which is the
                // default, rolls second 60 over into the next minute, hour and date.
                CalendarController.getInstance().now.set(Calendar.SECOND, CalendarController.getInstance().now.get(Calendar.SECOND) + 1);
                // Fields are matched from year down to second, with milliseconds ignored, so the
                // loop stops on the tick whose second equals tomorrow's.
                if (CalendarController.getInstance().now.get(Calendar.YEAR) == CalendarController.getInstance().tomorrow.get(Calendar.YEAR)
                        && CalendarController.getInstance().now.get(Calendar.MONTH) == CalendarController.getInstance().tomorrow.get(Calendar.MONTH)
                        && CalendarController.getInstance().now.get(Calendar.DATE) == CalendarController.getInstance().tomorrow.get(Calendar.DATE)
                        && CalendarController.getInstance().now.get(Calendar.HOUR_OF_DAY) == CalendarController.getInstance().tomorrow.get(Calendar.HOUR_OF_DAY)
                        && CalendarController.getInstance().now.get(Calendar.MINUTE) == CalendarController.getInstance().tomorrow.get(Calendar.MINUTE)
                        && CalendarController.getInstance().now.get(Calendar.SECOND) == CalendarController.getInstance().tomorrow.get(Calendar.SECOND)) {
                    atTheWrongEnable = false;
                }
                if (atTheWrongEnable) {
                    handler.postDelayed(this, 1000);
                }
            } else {
                // With no current time there is nothing to advance, so the loop stops, and
                // startWrongTime can start it again later.
                atTheWrongEnable = false;
            }
        }
    };
    private OpenSansTextView dots;
    private int dotsCounter = 0;
    /**
     * Every 300 ms the text goes ".", "..", "...", "" and then starts over. The text is changed
     * through runOnUiThread. startDotsAnimation does not reset dotsCounter, so a restarted
     * animation continues from the count where it stopped.
     */
    private Runnable dotsAnimation = new Runnable() {
        @Override
        public void run() {
            if (dotsCounter == 3) {
                GameEngineController.runOnUiThread(() -> dots.setText(""));
                dotsCounter = 0;
            } else {
                GameEngineController.runOnUiThread(() -> dots.append("."));
                dotsCounter++;
            }
            handler.postDelayed(this, 300);
        }
    };

    public void setRobbersNotificationShow(boolean robbersNotificationShow) {
        isRobbersNotificationShow = robbersNotificationShow;
    }

    public boolean isRobbersNotificationShow() {
        return isRobbersNotificationShow;
    }

    public boolean isActivateState() {
        return isActivateState;
    }

    public void setActivateState(boolean activateState) {
        isActivateState = activateState;
    }

    /**
     * The flag is set together with the first post, so repeated calls do not start a second
     * blinking loop. removeAnimate leaves the flag set, so after it this method does nothing until
     * setActivateState(false) is called.
     */
    public void startAnimationMilitaryActions() {
        if (!isActivateState) {
            handler.postDelayed(startAnimation, 1000);
            isActivateState = true;
        }
    }

    public void removeAnimate() {
        removeCallbacks(startAnimation);
    }

    public void startCountDownTimerComesBack(){
        if (!isTimerComeBackRun) {
            handler.postDelayed(comesBack, 60000);
            isTimerComeBackRun = true;
        }
    }

    /**
     * This call has no guard: each call queues another cooldown reset 45 seconds later.
     */
    public void startSaveGame() {
        handler.postDelayed(saveGame, 45 * 1000);
    }

    /**
     * Only the first call queues the cancel. banditNotification does not clear the flag, so later
     * calls do nothing until setRobbersNotificationShow(false) is called.
     */
    public void startBanditNotification() {
        if (!isRobbersNotificationShow) {
            handler.postDelayed(banditNotification, 10 * 1000);
            isRobbersNotificationShow = true;
        }
    }

    public void startGdxClick() {
        if (!gdxClickEnable) {
            gdxClickEnable = true;
            handler.postDelayed(gdxClick, 1000);
        }
    }

    /**
     * Resets progress to 0 and puts in the new listener, but does not remove a run that is already
     * pending. Calling cancelLoadingDialog first avoids two loops adding to the same counter.
     */
    public void startLoadingDialog(RestartLoadingListener loadingListener) {
        this.loadingProgress = 0;
        this.loadingListener = loadingListener;
        handler.postDelayed(loadingDialog, 500);
    }

    public void cancelLoadingDialog() {
        handler.removeCallbacks(loadingDialog);
        loadingListener = null;
    }

    public void startHighscoreDisconnect() {
        if (!highscoreEnable) {
            highscoreEnable = true;
            handler.postDelayed(highscoreDisconnect, 60000);
        }
    }

    /**
     * The callback is replaced on every call, even while the loop is running, so the next tick
     * uses the newest one; the loop itself is posted only once.
     */
    public void startUpdateAds(int ads) {
        this.ads = StorageListener.get(ads);
        if (!adsEnable) {
            adsEnable = true;
            handler.postDelayed(updateAds, 500);
        }
    }

    public void cancelUpdateAds() {
        adsEnable = false;
        handler.removeCallbacks(updateAds);
    }

    public void startSellOut(int sellOut) {
        this.sellOut = StorageListener.get(sellOut);
        if (!sellOutEnable) {
            sellOutEnable = true;
            handler.postDelayed(updateSellOut, 1000);
        }
    }

    public void cancelSellOut() {
        sellOutEnable = false;
        handler.removeCallbacks(updateSellOut);
    }

    public void startUpdateRatingDown(int ratingDown) {
        this.ratingDown = StorageListener.get(ratingDown);
        if (!ratingDownEnable) {
            ratingDownEnable = true;
            handler.postDelayed(updateRatingDown, 500);
        }
    }

    public void cancelUpdateRatingDown() {
        ratingDownEnable = false;
        handler.removeCallbacks(updateRatingDown);
    }

    public void startUpdateDesertion(int desertion) {
        this.desertion = StorageListener.get(desertion);
        if (!desertionEnable) {
            desertionEnable = true;
            handler.postDelayed(updateDesertion, 100);
        }
    }

    public void startWrongTime() {
        if (!atTheWrongEnable) {
            atTheWrongEnable = true;
            handler.postDelayed(atTheWrongTime, 1000);
        }
    }

    /**
     * This call has no guard: each call posts another loop, and every running loop writes to the
     * view passed most recently.
     */
    public void startDotsAnimation(OpenSansTextView dots) {
        this.dots = dots;
        handler.postDelayed(dotsAnimation, 300);
    }

    public void cancelDotsAnimation() {
        handler.removeCallbacks(dotsAnimation);
    }
}
