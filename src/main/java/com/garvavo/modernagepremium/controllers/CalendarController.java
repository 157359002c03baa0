/*
 * Drives the game calendar as a lazily created singleton that holds the current in-game date, the
 * saved speed-button state and the pause bookkeeping. Starting play posts a self-repeating 100 ms
 * tick on TimerController; once the accumulated milliseconds reach the chosen period, a
 * single-thread executor advances the date by one day, updates game data, notifies day listeners
 * and runs the dated side tasks. At the end date it ends the game and cancels the ticks. stopGame
 * and resumeGame nest through a counter, so the speed buttons come back only after every stop has
 * been undone.
 */
package com.garvavo.modernagepremium.controllers;

import android.database.SQLException;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.crashlytics.android.Crashlytics;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MilitaryCampaignsActivity;
import com.garvavo.modernagepremium.dialogs.MovementOnMapDialog;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.GameTime;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.GameTimeRepository;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarController {

    /**
     * Created on first getInstance call; reset only drops the reference so the next call builds a
     * fresh controller from the repository.
     */
    private static CalendarController ourInstance;
    private GameTime time;
    /**
     * The date fields hold only day, month and year in use; compareTwoDates ignores time of day.
     */
    private Calendar currentDate;
    private Calendar startDate;
    private Calendar endDate;
    private String currentDateString;
    /**
     * Speed button id captured by stopGame and read by resumeGame to bring the speed back.
     */
    private int lastButton;
    /**
     * Number of stopGame calls not yet matched by resumeGame; only the first stop and the last
     * resume change state.
     */
    private byte countPaused;
    public GregorianCalendar now;
    public GregorianCalendar tomorrow;
    /**
     * Milliseconds of real time per in-game day, compared against timeLeft in 100 ms steps.
     */
    private long period;
    /**
     * While true, playGameWithSpeed ignores requests, so a stopped game can't be restarted by
     * tapping.
     */
    private boolean noTapPeriod;
    /**
     * True while dayIteration is posted, so startTimer never posts a second tick loop.
     */
    private boolean isPlayed = false;
    private boolean bugfixDoubleWin;
    public boolean isErrorTime = false;

    /**
     * Set while a day job runs, so ticks arriving meanwhile don't submit another one.
     */
    boolean changeDate;
    public boolean workUpdateDay;
    /**
     * Milliseconds accumulated since the last day change, raised by 100 on each tick.
     */
    private long timeLeft;

    /**
     * A single worker thread, so day jobs run one at a time in submission order.
     */
    protected AsyncExecutor asyncExecutor = new AsyncExecutor(1);

    private Runnable dayIteration = new Runnable() {

        @Override
        public void run() {
            timeLeft = timeLeft + 100;

            // Example: with period 1000, the tenth tick brings timeLeft to 1000 and submits a day
            // job; ticks keep running and counting while the job works.
            if ((timeLeft >= period) && !changeDate) {
                timeLeft = 0;
                asyncExecutor.submit(() -> {
                    changeDate = true;
                    workUpdateDay = true;
                    try {
                        // Checked before advancing, so the last day played is the end date itself
                        // and the game ends on the tick after it.
                        if (compareTwoDates(currentDate, endDate)) {
                            timeLeft = 0;
                            UpdatesListener.gameEnded();
                            cancelTimer();
                        } else {
                            changeDay();
                            // The date handed to game data and listeners is reparsed from the
                            // formatted string rather than taken from currentDate.
                            Date date = DateFormatHelper.parseDate(currentDateString);
                            GameEngineController.getInstance().updateGameData(date);
                            workUpdateDay = false;
                            UpdatesListener.update(OnDayChanged.class, date);
                            MessagesController.getInstance().addMessage(null);

                            // On the first of January and of July the game is saved on a
                            // low-priority thread so the day job isn't held up, and player stats
                            // are attached to crash reports.
                            if ((getGameTime().getMonth() == Calendar.JANUARY || getGameTime().getMonth() == Calendar.JULY) && getGameTime().getDay() == 1) {
                                Thread thread = new Thread(() -> GameEngineController.saveGame(true));
                                thread.setPriority(Thread.MIN_PRIORITY);
                                thread.start();
                                // Crashlytics
                                PlayerCountry instance = PlayerCountry.getInstance();
                                Crashlytics.setString("Доход золота", instance.getMainResources().getBudget() + " (+" + instance.getMainResources().getBudgetGrowth() + ")");
                                Crashlytics.setInt("Количество кристаллов", instance.getGems());
                                Crashlytics.setDouble("Рейтинг правителя", instance.getMainResources().getRating());
                                Crashlytics.setString("Население страны", instance.getMainResources().getPopulation().toString());
                                Crashlytics.setInt("Количество опыта", instance.getExperience());
                                Crashlytics.setString("Военный потенциал", instance.getMilitaryTotalPotential().toString());
                                // Crashlytics end
                            }
                            // Crashlytics
                            if (getGameTime().getDay() == 1) {
                                Crashlytics.setString("Дата", getCurrentDateString());
                            }
                            // End Crashlytics
                            if (getGameTime().getMonth() == Calendar.AUGUST && getGameTime().getDay() == 1) {
                                CountriesController.getInstance().removeAllCountryRes();
                            }
                            KievanLog.log("CalendarController -> startTimer() -> onFinish() calculate Day Changed calculations startTimer()");
                        }
                    } catch (Exception e) {
                        // Rethrowing on the timer's thread makes the failure surface there instead
                        // of being swallowed by the executor's future.
                        TimerController.post(() -> {
                            throw new RuntimeException(e);
                        });
                    } finally {
                        // Cleared on every path, including failures, so later ticks can submit the
                        // next day.
                        changeDate = false;
                        workUpdateDay = false;
                    }
                    return null;
                });
            }

            // Reposting itself keeps the tick loop alive until cancelTimer removes it.
            TimerController.postDelayed(this, 100);
        }
    };

    /**
     * Loads the saved game time; with none saved it starts on 1 January 2010 with the play button
     * checked and tries to save that, logging a database error instead of failing.
     */
    private CalendarController() {
        GameTimeRepository gameTimeRepository = new GameTimeRepository();
        gameTimeRepository.getDb();

        currentDate = Calendar.getInstance();
        time = gameTimeRepository.load();

        if (time != null) {
            currentDate.set(time.getYear(), time.getMonth(), time.getDay());
        } else {
            currentDate.set(2010, Calendar.JANUARY, 1);
            time = new GameTime(2010, Calendar.JANUARY, 1, R.id.playButton, 0);
            try {
                gameTimeRepository.save(time);
            } catch (SQLException e) {
                KievanLog.error(e.getMessage());
            }
        }

        startDate = Calendar.getInstance();
        startDate.set(2010, Calendar.JANUARY, 1);

        endDate = Calendar.getInstance();
        endDate.set(2049, Calendar.DECEMBER, 31);
        bugfixDoubleWin = false;
        refreshCurrentDateString();
        Crashlytics.setString("Дата", getCurrentDateString());
    }

    public static CalendarController getInstance() {
        if (ourInstance == null) {
            ourInstance = new CalendarController();
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    private void refreshCurrentDateString() {
        currentDateString = DateFormatHelper.formatDate(currentDate.getTime());
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * Replaces the reference and notifies day listeners only when the day, month or year differ,
     * so setting the same day again is silent.
     */
    public void setCurrentDate(Calendar currentDate) {
        if (!compareTwoDates(this.currentDate, currentDate)) {
            this.currentDate = currentDate;
            refreshCurrentDateString();
            UpdatesListener.update(OnDayChanged.class, currentDate.getTime());
        }
    }

    public GameTime getGameTime() {
        return time;
    }

    public void setTime(GameTime time) {
        this.time = time;
    }

    /**
     * Re-formats from currentDate on each call, so the string matches the date even after
     * changeDay.
     */
    public synchronized String getCurrentDateString() {
        refreshCurrentDateString();
        return currentDateString;
    }

    public Date getCurrentDateTime() {
        return currentDate.getTime();
    }

    /**
     * Works on a clone, so the current date is unchanged; for example, 3 days after 30 December
     * 2010 gives 2 January 2011.
     */
    public Date getAfterCurrentTime(int days) {
        Calendar afterDay = (Calendar) getCurrentDate().clone();
        afterDay.add(Calendar.DATE, days);
        return afterDay.getTime();
    }

    /*
     * Formats the date that lies the given number of @days after the current date.
     */
    public String getFormatTime(int days) {
        return DateFormatHelper.formatDate(getAfterCurrentTime(days));
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    /**
     * Ignored while an interactive step is active, during a restart, or while stopped.
     */
    public void playGameWithSpeed(long period) {
        if (InteractiveController.getInstance().getStep() != 0 || GameEngineController.getInstance().isRestartInProcess()) {
            return;
        }
        if (noTapPeriod) {
            return;
        }

        KievanLog.main("CalendarController -> playGameWithSpeed(" + period + ")");

        startTimer(period);
    }

    public void pauseGame() {
        KievanLog.main("CalendarController -> pauseGame()");
        cancelTimer();
    }

    /**
     * Nested stops: two calls raise countPaused to 2, but only the first saves the speed, blocks
     * tapping, halts ticks and shows the pause button.
     */
    public void stopGame() {
        KievanLog.main("CalendarController -> stopGame()");
        if (countPaused == 0) {
            noTapPeriod = true;
            saveLastSpeed();
            pauseGame();
            switchToPauseButton();
        }
        countPaused++;
    }

    public void saveLastSpeed() {
        lastButton = getCheckedButton();
    }

    public void setLastSpeed(int lastButton) {
        this.lastButton = lastButton;
    }

    public int getLastSpeed() {
        return lastButton;
    }

    public void switchToPauseButton() {
        setCheckedButton(R.id.pauseButton);
        UpdatesListener.updateGameSpeedSwitch();
    }

    public boolean isNoTapPeriod() {
        return noTapPeriod;
    }

    public void setNoTapPeriod(boolean noTapPeriod) {
        this.noTapPeriod = noTapPeriod;
    }

    public int getCheckedButton() {
        return time.getCheckedButton();
    }

    public void setCheckedButton(int id) {
        time.setCheckedButton(id);
    }

    public void setSideCheckedButton(int id) {
        time.setSideButton(id);
    }

    public int getSideCheckedButton() {
        return time.getSideButton();
    }

    /**
     * With countPaused at 2, the first call only lowers it to 1; the second reaches 0, clears the
     * tap block and restores the saved button. A count already at 0 is clamped back to 0.
     */
    public void resumeGame() {
        countPaused--;
        if (countPaused <= 0) {
            countPaused = 0;
            noTapPeriod = false;
            // During an interactive step the block is lifted but the buttons stay as they are.
            if (InteractiveController.getInstance().getStep() != 0) {
                return;
            }
            switch (lastButton) {
                case R.id.playButton:
                    KievanLog.main("CalendarController -> resumeGame(), lastButton = Play");
                    setCheckedButton(R.id.playButton);
                    break;
                // The pause button was already checked by stopGame, so nothing is set here.
                case R.id.pauseButton:
                    KievanLog.main("CalendarController -> resumeGame(), lastButton = Pause");
                    break;
                case R.id.accelerateButton:
                    KievanLog.main("CalendarController -> resumeGame(), lastButton = Accelerated");
                    setCheckedButton(R.id.accelerateButton);
                    break;
            }
            UpdatesListener.updateGameSpeedSwitch();
        }
    }

    /**
     * With stopped true this undoes a stopGame, as resumeGame() does. With false it undoes a
     * pauseGame, which stops the days without counting a stop: the stop counter is left alone and
     * the checked speed is applied again, unless a counted stop still holds the game.
     */
    public void resumeGame(boolean stopped) {
        if (stopped) {
            resumeGame();
        } else if (countPaused <= 0 && !noTapPeriod) {
            KievanLog.main("CalendarController -> resumeGame(false)");
            UpdatesListener.updateGameSpeedSwitch();
        }
    }

    /**
     * Removing the posted runnable stops future ticks; a day job already submitted still finishes.
     */
    private void cancelTimer() {
        isPlayed = false;
        TimerController.removeCallbacks(dayIteration);
    }

    /**
     * When already playing only the period changes, so a new speed applies from the next tick;
     * with timeLeft at 600, a switch to 500 changes the day on the following tick.
     */
    private void startTimer(long period) {
        this.period = period;
        if (!isPlayed) {
            TimerController.postDelayed(dayIteration, 100);
            isPlayed = true;
        }
    }

    public void updateMovementOnMapDialog() {
        UpdatesListener.updateFrag(MovementOnMapDialog.class, null);
        UpdatesListener.updateFrag(MilitaryCampaignsActivity.class);
    }

    /**
     * Synchronized with getCurrentDateString so the date and its string change together; timeLeft
     * is reset so the next day waits a full period.
     */
    private synchronized void changeDay() {
        timeLeft = 0;
        // Calendar rolls the month and year over, so 31 December becomes 1 January of the next
        // year.
        currentDate.add(Calendar.DAY_OF_MONTH, 1);
        refreshCurrentDateString();
        // Mirrors the new date into the GameTime that saveTime writes to the repository.
        time.setYear(currentDate.get(Calendar.YEAR));
        time.setMonth(currentDate.get(Calendar.MONTH));
        time.setDay(currentDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Writes the current GameTime through a new repository; a database error is logged and the
     * in-memory time is kept.
     */
    public void saveTime() {
        try {
            GameTimeRepository gameTimeRepository = new GameTimeRepository();
            gameTimeRepository.update(time);
        } catch (SQLException e) {
            KievanLog.error(e.getMessage());
        }
    }

    public boolean isBugfixDoubleWin() {
        return bugfixDoubleWin;
    }

    public void setBugfixDoubleWin(boolean value) {
        this.bugfixDoubleWin = value;
    }

    /**
     * Compares only calendar day, month and year, so two instants on the same day at different
     * hours count as equal.
     */
    public static boolean compareTwoDates(Calendar date0, Calendar date1) {
        return (date0.get(Calendar.DAY_OF_MONTH) == date1.get(Calendar.DAY_OF_MONTH))
                && (date0.get(Calendar.MONTH) == date1.get(Calendar.MONTH))
                && (date0.get(Calendar.YEAR) == date1.get(Calendar.YEAR));
    }
}
