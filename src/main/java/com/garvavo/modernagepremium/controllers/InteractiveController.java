/*
 * Runs a step-by-step interactive tutorial on top of the game screens, with one shared instance
 * reached through getInstance. The tutorial step is kept in the game Settings and also copied into
 * SharedPreferences; uiLoaded, the Next button and approveAction move that step forward and call
 * initStep. For each step, initStep shows a hint panel through showAdviser and marks the target
 * view through getTutorial, recording its screen rectangle in clickableViews or draggableViews. If
 * a target view is missing, initStep retries the step, and after enough failures it asks the
 * activity to restart. stopTutorial sets both stored steps to 0, which turns the tutorial off.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.activities.ProductionActivity;
import com.garvavo.modernagepremium.activities.SplashActivity;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.Position;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Settings;
import com.garvavo.modernagepremium.repository.SettingsRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.LocaleManager;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.CircleOverlayView;
import com.garvavo.modernagepremium.widgets.CustomSeekBarView;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import java.util.ArrayList;
import java.util.List;

public class InteractiveController {

    /**
     * Adapter positions of items in the R.id.emptyRecView list, passed to getTutorial as scroll
     * positions so it can find the matching icon.
     */
    private static final int TRADE_INDEX = 1;
    private static final int PRODUCTION_INDEX = 2;
    private static final int TAXES_INDEX = 3;
    private static final int MINISTRY_CULTURE_INDEX = 23;
    /**
     * Used both as a list position (step 24) and as the selection index of the products spinner
     * (step 21).
     */
    private static final int DRAFT_INDEX = 12;

    /**
     * Timing of the Next button hint animation: a 2000 ms pause between runs, and 25 ms between
     * frames within a run of ANIMATION_STEPS frames.
     */
    private static final int ANIMATION_DELAY = 2000;
    private static final int ANIMATION_SPEED = 25;
    private static final int ANIMATION_STEPS = 10;
    /**
     * Pixels that each margin of the animated overlay shrinks by per frame, so the overlay grows
     * 10 px sideways and 5 px up and down each frame around the Next button.
     */
    private static final int ANIMATION_DELTA_X = 10;
    private static final int ANIMATION_DELTA_Y = 5;
    /**
     * Opacity lost per frame: frame 1 is at 0.92 and frame 11 at 1 - 11 * 0.08 = 0.12.
     */
    private static final float ANIMATION_DELTA_ALPHA = 0.08f;

    /**
     * Guarded by the synchronized accessors at the end of the class; set to true on each uiLoaded
     * call.
     */
    private boolean uiLoaded;

    /**
     * Views from the inflated tutorial layout; showAdviser looks them up again each time it
     * inflates a new panel.
     */
    private CircleOverlayView vShade;
    private LinearLayout vNextAnimation;
    private OpenSansTextView vHintEmbed, vCloseEmbed;
    private OpenSansButton vNextEmbed;
    private ScrollView vInterScroll;

    /**
     * Frame counter of animationRunnable: -1 means "start again", 0 is the pause, and
     * 1..ANIMATION_STEPS+1 are visible frames.
     */
    private int animationStage;
    private Handler animationHandler;
    /**
     * Screen rectangle of the Next button, measured after layout, from which each animation
     * frame's margins are computed.
     */
    private Rect btnNextRect;

    /**
     * Root view the tutorial panel is added to and target views are searched in; null when the
     * tutorial is inactive.
     */
    private ViewGroup currentRoot;
    private View tutorialView;

    /**
     * Keeps the close-confirmation dialog from being opened twice; set before the event is posted
     * and cleared by both dialog answers.
     */
    private boolean closeDialogOpened;

    /**
     * Created when the class is first loaded, so the constructor runs at that moment and needs
     * GameEngineController's context and settings to be ready by then.
     */
    private static InteractiveController ourInstance = new InteractiveController();
    /**
     * Retry flag for initStep's do-while loop; set by tutorialError or step 21 when a target view
     * is missing, and cleared by a successful getTutorial.
     */
    private boolean again = false;
    /**
     * Counts repeated attempts of the current initStep call; reset to 0 each time initStep starts.
     */
    private int retryCount = 0;

    private Context mContext;

    public static InteractiveController getInstance() {
        return ourInstance;
    }

    /**
     * Holds the "TutorialStep" copy of the step, which fastForward compares against the Settings
     * step.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Screen rectangles of the tutorial's own buttons (clickableControls) and of the highlighted
     * targets; all three are emptied by clearViews.
     */
    private List<Rect> clickableControls = new ArrayList<>();
    private List<Rect> clickableViews = new ArrayList<>();
    private List<Rect> draggableViews = new ArrayList<>();

    /**
     * When set, approveAction shows the next step right after advancing instead of waiting for the
     * next uiLoaded.
     */
    private boolean needInitNext = false;


    /**
     * True when the next uiLoaded should map the saved step back to the start of its screen group
     * through fastForward(); set at startup when the step is past 1 and before any activity
     * restart.
     */
    private boolean fastForward;

    /**
     * True only during steps that enable the back button (10, 18, 23, 31); reset to false at the
     * start of every initStep pass.
     */
    private boolean backAllowed = false;

    public boolean isNeedInitNext() {
        return needInitNext;
    }

    public void setNeedInitNext(boolean needInitNext) {
        this.needInitNext = needInitNext;
    }

    /**
     * These getters return the live lists, so callers see rectangles added later by layout
     * listeners and see them cleared by clearViews.
     */
    public List<Rect> getClickableControls() {
        return clickableControls;
    }

    public List<Rect> getClickableViews() {
        return clickableViews;
    }


    public List<Rect> getDraggableViews() {
        return draggableViews;
    }


    public boolean isBackAllowed() {
        return backAllowed;
    }


    /**
     * The step stored in the game Settings is the main record of progress; 0 means the tutorial is
     * not running.
     */
    public int getStep() {
        int step = GameEngineController.getInstance()
                .getSettingsController().getSettings().getTutorialStep();
        KievanLog.log("InteractiveController " + this.hashCode() + " -> getStep(), step = " + step);
        return step;
    }

    /**
     * Writes the step into the shared Settings object, then saves it through SettingsRepository
     * and GameEngineController.executeUpdateToDB, so the new step is stored right away.
     */
    public void setStep(int step) {
        Settings settings =
                GameEngineController.getInstance().getSettingsController().getSettings();
        settings.setTutorialStep(step);
        SettingsRepository settingsRepository = new SettingsRepository();
        settingsRepository.update(settings);
        GameEngineController.executeUpdateToDB();
    }

    /**
     * Goes through ourInstance, which is the same object as this because the class has one
     * instance.
     */
    public void incStep() {
        setStep(ourInstance.getStep() + 1);
    }

    /**
     * Uses the application context for preferences so the stored value does not depend on which
     * activity is current.
     */
    private InteractiveController() {

        mContext = GameEngineController.getContext();

        SharedPreferences prefs =
                mContext.getApplicationContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);
        sharedPreferences = prefs;

        // Starting at step 0 or 1 needs no fast-forward; at step 5, for example, this is true and
        // the first uiLoaded jumps back to step 3.
        fastForward = getStep() > 1;
    }

    public boolean isCloseDialogOpened() {
        return closeDialogOpened;
    }

    public void setCloseDialogOpened(boolean closeDialogOpened) {
        this.closeDialogOpened = closeDialogOpened;
    }

    /**
     * Both highlight helpers draw on vShade, so they need showAdviser to have inflated the panel
     * first.
     */
    private void highlightCircle(Rect rect) {
        vShade.drawCircleForRect(rect);
    }

    /**
     * Empty rectangles are skipped; getGlobalVisibleRect leaves an empty rect for a view that is
     * off screen or not laid out.
     */
    private void highlightRect(Rect rect) {
        if (rect.width() > 0 && rect.height() > 0) {
            vShade.drawRectangleForRect(rect);
        }
    }

    /**
     * Removes the overlay panel and every recorded rectangle; it is called before each new panel
     * is shown and when the tutorial stops.
     */
    public void clearViews() {

        KievanLog.log(KievanLog.getJumpMethod());

        if (vShade != null) {
            vShade.stopAnimation();
            vShade.clear();
        }

        // Removing all callbacks stops the Next button animation, which otherwise reposts itself
        // forever.
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }

        clickableControls.clear();
        clickableViews.clear();
        draggableViews.clear();

        if (currentRoot != null) {
            currentRoot.removeView(tutorialView);
        }
    }

    /**
     * Advances the tutorial after the player completes the highlighted action.
     */
    public void approveAction() {

        KievanLog.log(KievanLog.getJumpMethod());

        // Does nothing while the tutorial is off (step 0) or while the game engine is restarting,
        // so a step is not lost or skipped during a restart.
        if (ourInstance.getStep() != 0
                && !GameEngineController.getInstance().isRestartInProcess()
        && !GameEngineController.getInstance().isControllerRestarted()) {
            ourInstance.clearViews();
            ourInstance.incStep();

            // The flag is cleared before initCurrentStep so the next approveAction does not
            // trigger a second immediate init.
            if (ourInstance.isNeedInitNext()) {
                ourInstance.setNeedInitNext(false);
                ourInstance.initCurrentStep();
            }
        }
    }

    /**
     * Called when a screen finishes loading; it pauses the game and shows the current step on that
     * screen's root after a short delay.
     */
    public void uiLoaded(ViewGroup viewGroup) {
        setUiLoaded(true);
        clearViews();

        if (viewGroup == null) {
            KievanLog.main("InteractiveController " + this.hashCode() + " uiLoaded(), root is NULL");
        } else {
            KievanLog.main("InteractiveController " + this.hashCode() + " uiLoaded(), root is NOT NULL");
        }

        // With the tutorial off, the root is dropped so no later call adds panels to it.
        if (ourInstance.getStep() == 0) {
            currentRoot = null;
            return;
        }

        // The game stays paused from here until stopTutorial resumes it.
        CalendarController.getInstance().pauseGame();

        // A true result means an activity was started or the step is outside the known groups, so
        // nothing is shown on this screen.
        if (fastForward) {
            KievanLog.main("InteractiveTutorial -> fast-forwarding to step " + ourInstance.getStep());
            if (fastForward()) {
                return;
            }
        }

        // A null argument keeps the previous root, so a later initStep can still draw on it.
        if (viewGroup != null) {
            currentRoot = viewGroup;
        }

        // The 70 ms delay lets the new screen lay out before target views are searched for; the
        // step is read when the delay ends, not now.
        new Handler().postDelayed(() -> initStep(ourInstance.getStep()), 70);
    }

    /**
     * Builds the hint panel: isFinal shows and animates the Next button, zeroSize hides the shade,
     * and position puts the dialog at the top or the bottom of the panel.
     */
    private synchronized void showAdviser(String hint,
                                          boolean isFinal,
                                          boolean zeroSize,
                                          Position position) {
        // Clearing first removes any previous panel and rectangles, so calling this after
        // getTutorial in a step does not lose the rectangles, because those are added later by
        // layout listeners.
        clearViews();

        mContext = GameEngineController.getContext();

        LayoutInflater layoutInflater =
                (LayoutInflater) GameEngineController.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing currentRoot with attachToRoot false gives the panel layout params for that
        // parent without adding it yet.
        tutorialView =
                layoutInflater.inflate(R.layout.layout_interactive_tutorial, currentRoot, false);

        RelativeLayout.LayoutParams layoutParams;
        View view = tutorialView.findViewById(R.id.interDialogEmbed);
        layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // Any position other than TOP, including BOTTOM, aligns the dialog to the bottom.
        if (position == Position.TOP) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        view.setLayoutParams(layoutParams);
        vShade = tutorialView.findViewById(R.id.interShade);
        vNextAnimation = tutorialView.findViewById(R.id.btnNextAnimation);
        vHintEmbed = tutorialView.findViewById(R.id.interHintEmbed);
        vCloseEmbed = tutorialView.findViewById(R.id.interCloseEmbed);
        vNextEmbed = tutorialView.findViewById(R.id.interNextEmbed);
        vInterScroll = tutorialView.findViewById(R.id.interScroll);

        String closeStr = vCloseEmbed.getText().toString();

        // Wraps the layout's close text in underline markup so it looks like a link.
        vCloseEmbed.setText(Html.fromHtml("<u>" + closeStr + "</u>"));
        // INVISIBLE keeps the shade in the layout but draws nothing, which info-only steps use.
        vShade.setVisibility(zeroSize ? View.INVISIBLE : View.VISIBLE);

        // Next stores the incremented step and shows it at once, without waiting for a screen
        // reload.
        View.OnClickListener nextListener = (v) -> {
            clearViews();
            int step = ourInstance.getStep() + 1;
            ourInstance.setStep(step);
            ourInstance.initStep(step);
        };

        vNextEmbed.setOnClickListener(nextListener);

        OnOneClickListener closeListener = new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // After the confirmation is accepted, stopTutorial ends the tutorial; either
                // answer clears the guard flag.
                if (!closeDialogOpened) {
                    setCloseDialogOpened(true);
                    GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY, new BundleUtil()
                            .mes(R.string.interactive_confirmation)
                            .confirm(StorageListener.put(() -> {
                                stopTutorial();
                                setCloseDialogOpened(false);
                            }))
                            .negate(StorageListener.put(() -> {
                                setCloseDialogOpened(false);
                            })).get());

                    delayedReset();
                }
            }
        };

        vCloseEmbed.setOnClickListener(closeListener);

        vHintEmbed.setText(hint);
        // isFinal decides only whether Next is offered; steps without it move on through
        // approveAction.
        if (isFinal) {
            vNextEmbed.setVisibility(View.VISIBLE);
            startButtonAnimation(vNextEmbed);
        } else {
            vNextEmbed.setVisibility(View.INVISIBLE);
        }

        // Without a root the panel is built but never shown, and its layout listener never fires.
        if (currentRoot != null) {
            currentRoot.addView(tutorialView);
        }

        // Runs once after the first layout, when the buttons have real screen positions, then
        // removes itself.
        tutorialView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                clickableControls.clear();
                Rect rect = new Rect();
                vCloseEmbed.getGlobalVisibleRect(rect);
                clickableControls.add(rect);
                if (isFinal) {
                    rect = new Rect();
                    vNextEmbed.getGlobalVisibleRect(rect);
                    clickableControls.add(rect);
                }
                tutorialView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // If the hint text is taller than its scroll view, top gravity makes the text
                // start at its first line so it can be scrolled.
                if (vInterScroll.getHeight() < vHintEmbed.getHeight()) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vHintEmbed.getLayoutParams();
                    layoutParams.gravity = Gravity.TOP;
                    vHintEmbed.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Needs mContext to be a BaseActivity; it removes the fragment found under the given tag.
     */
    private void closeFragmentDialog(String tag) {
        FragmentManager fragmentManager = ((BaseActivity) mContext).fragmentManager;
        Fragment settingsDialog = fragmentManager.findFragmentByTag(tag);
        fragmentManager.beginTransaction().remove(settingsDialog).commit();
    }

    /**
     * The animation starts only after the button is laid out, so btnNextRect holds real
     * coordinates.
     */
    private void startButtonAnimation(OpenSansButton button) {

        if (animationHandler == null) {
            animationHandler = new Handler();
        }

        // Setting the stage to -1 makes the first run go to stage 0, which waits 2000 ms before
        // the first visible frame.
        button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                btnNextRect = new Rect();
                button.getGlobalVisibleRect(btnNextRect);
                animationStage = -1;
                animationHandler.postDelayed(animationRunnable, ANIMATION_DELAY);
                button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Each run draws one frame and then schedules the next, so the animation runs until clearViews
     * removes the callbacks.
     */
    private Runnable animationRunnable = () -> {

        animationStage++;

        // Stage 0 hides the overlay and waits ANIMATION_DELAY before the next run.
        if (animationStage == 0) {
            vNextAnimation.setVisibility(View.INVISIBLE);
            animationHandler.postDelayed(this.animationRunnable, ANIMATION_DELAY);
            return;
        }

        // The overlay is hidden while its margins change and shown again after; at stage 1, for
        // example, its left margin is btnNextRect.left - 10 and its top margin is btnNextRect.top
        // - 5.
        vNextAnimation.setVisibility(View.INVISIBLE);
        vNextAnimation.setAlpha(1f - animationStage * ANIMATION_DELTA_ALPHA);
        ((ViewGroup.MarginLayoutParams) vNextAnimation.getLayoutParams()).leftMargin = btnNextRect.left - animationStage * ANIMATION_DELTA_X;
        ((ViewGroup.MarginLayoutParams) vNextAnimation.getLayoutParams()).topMargin = btnNextRect.top - animationStage * ANIMATION_DELTA_Y;
        ((ViewGroup.MarginLayoutParams) vNextAnimation.getLayoutParams()).rightMargin = DisplayMetricsHelper.getScreenWidth() - btnNextRect.right - animationStage * ANIMATION_DELTA_X;
        ((ViewGroup.MarginLayoutParams) vNextAnimation.getLayoutParams()).bottomMargin = DisplayMetricsHelper.getScreenHeight() - btnNextRect.bottom - animationStage * ANIMATION_DELTA_Y;
        vNextAnimation.bringToFront();
        vNextAnimation.setVisibility(View.VISIBLE);

        // After frame 11 (greater than ANIMATION_STEPS), the stage goes back to -1, so the next
        // run goes to stage 0 and pauses again.
        if (animationStage > ANIMATION_STEPS) {
            animationStage = -1;
        }

        // Frames follow each other every ANIMATION_SPEED ms, so the 11 visible frames take about
        // 275 ms.
        animationHandler.postDelayed(this.animationRunnable, ANIMATION_SPEED);
    };


    /**
     * Maps the saved step back to the first step of its screen group, so a resumed tutorial starts
     * where that screen's first step is. It returns true when another activity was started, or
     * when the step is outside the known range.
     */
    private boolean fastForward() {
        fastForward = false;
        int step = getStep();

        // The higher of the two stored steps wins; for example Settings at 5 and preferences at 8
        // give step 8, which then maps to 7.
        int temp = sharedPreferences.getInt("TutorialStep", 0);
        if (temp > step) {
            setStep(temp);
            step = temp;
        }

        // Each case range is one group; for example a saved 12 becomes 11 and returns false, so
        // uiLoaded goes on to show step 11 on this screen.
        switch (step) {
            case 1:
            case 2:
                setStep(1);
                return false;
            case 3:
            case 4:
            case 5:
            case 6:
                setStep(3);
                return false;
            case 7:
            case 8:
            case 9:
                setStep(7);
                return false;
            case 10:
            case 11:
            case 12:
            case 13:
                setStep(11);
                return false;
            // Steps 14 to 18 belong to the production screen, so it is opened and the new screen's
            // uiLoaded shows the step.
            case 14:
            case 15:
                setStep(14);
                Intent intent = new Intent(GameEngineController.getContext(), ProductionActivity.class);
                GameEngineController.getContext().startActivity(intent);
                return true;
            case 16:
            case 17:
            case 18:
                setStep(16);
                intent = new Intent(GameEngineController.getContext(), ProductionActivity.class);
                GameEngineController.getContext().startActivity(intent);
                return true;
            case 19:
            case 20:
            case 21:
                setStep(19);
                return false;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                setStep(24);
                return false;
            case 27:
            case 28:
            case 29:
                setStep(27);
                intent = new Intent(GameEngineController.getContext(), DraftActivity.class);
                GameEngineController.getContext().startActivity(intent);
                return true;
            case 30:
            case 31:
            case 32:
            case 33:
                setStep(32);
                return false;
            case 34:
            case 35:
            case 36:
            case 37:
                setStep(35);
                return false;
            // Steps above 37 have no group; returning true leaves the screen without a panel.
            default:
                return true;
        }

    }

    /**
     * Shows whichever step is currently stored, for callers outside the uiLoaded path.
     */
    public void initCurrentStep() {
        initStep(ourInstance.getStep());
    }

    /**
     * Marks the step as failed: breakStep tells the caller to skip extra work, and again makes
     * initStep retry.
     */
    public void tutorialError(TutorialObject tutorialObject) {
        KievanLog.user("InteractiveController -> initStep() " + getStep() + " + -> error, restart step");
        again = true;
        tutorialObject.breakStep = true;
    }

    /**
     * Result of getTutorial: recycler is the view found by the resource id (it need not be a
     * RecyclerView), with its tree observer and a failure flag.
     */
    class TutorialObject {
        public View recycler;
        public ViewTreeObserver viewTreeObserver;
        public boolean breakStep;
    }

    /**
     * Finds the target view for a step and schedules its highlight. A scrollPosition other than -1
     * scrolls a RecyclerView and targets the child idItemResource inside that item. A
     * scrollPosition of -1 with an idItemResource other than -1 targets the view idResource
     * itself. When both are -1, no highlight is scheduled and the caller draws it.
     */
    public TutorialObject getTutorial(int step,
                                      int idResource,
                                      int idItemResource,
                                      int scrollPosition,
                                      boolean isCircle) {

        boolean scroll = scrollPosition != -1;
        TutorialObject tutorialObject = new TutorialObject();
        tutorialObject.recycler = currentRoot.findViewById(idResource);

        // A missing view usually means the screen is not ready yet, so the step is marked for
        // retry instead of stopped.
        if (tutorialObject.recycler == null) {
            tutorialError(tutorialObject);
            return tutorialObject;
        }

        // A null observer ends the tutorial entirely.
        tutorialObject.viewTreeObserver = tutorialObject.recycler.getViewTreeObserver();
        if (tutorialObject.viewTreeObserver == null) {
            stopTutorial();
            tutorialObject.breakStep = true;
            return tutorialObject;
        }

        // In this branch idResource must be a RecyclerView; the item is found after the scroll is
        // laid out.
        if (scroll) {
            RecyclerView recyclerView = (RecyclerView) tutorialObject.recycler;
            recyclerView.scrollToPosition(scrollPosition);
            tutorialObject.viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(scrollPosition);
                    View view = viewHolder.itemView.findViewById(idItemResource);
                    // If the item exists but lacks the expected child, the activity is restarted
                    // with fastForward set, so the next uiLoaded jumps back to the start of the
                    // group.
                    if (view == null) {
                        fastForward = true;
                        Context context = GameEngineController.getContext();
                        if (context instanceof TutorialViewControl) {
                            ((TutorialViewControl) context).restart();
                            KievanLog.user("InteractiveController -> initStep() " + step + " + -> retry count " + retryCount + ": retry limit exceeded, restart step completely");
                        }
                        return;
                    }
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);

                    // isCircle picks a round highlight, used for the list icons and the menu
                    // button.
                    if (isCircle) {
                        highlightCircle(rect);
                    } else {
                        highlightRect(rect);
                    }

                    // Seek bars go to draggableViews and every other view goes to clickableViews,
                    // keeping drag targets apart from tap targets.
                    if (view instanceof SeekBar) {
                        draggableViews.add(rect);
                    } else {
                        clickableViews.add(rect);
                    }

                    // Each listener removes itself after the first layout, so a rectangle is
                    // recorded once per step.
                    tutorialObject.recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        } else if (idItemResource != -1) {
            // Here idItemResource acts only as a switch; the highlighted view is the one found by
            // idResource.
            tutorialObject.viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    tutorialObject.recycler.getGlobalVisibleRect(rect);
                    highlightRect(rect);
                    clickableViews.add(rect);
                    tutorialObject.recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // Reached only on success, which ends initStep's retry loop unless the caller sets again
        // afterwards.
        again = false;

        return tutorialObject;
    }

    /**
     * Uses the content view of the current activity, so a step can draw on a screen opened after
     * uiLoaded ran.
     */
    public void initCurentRoot() {
        currentRoot = ((BaseActivity) GameEngineController.getContext()).findViewById(android.R.id.content);
    }

    /**
     * Shows one tutorial step, retrying while again is set; each case builds the panel and
     * highlights that step's target.
     */
    public synchronized void initStep(int step) {

        KievanLog.main("InteractiveController -> initStep() " + step);

        Context context = GameEngineController.getContext();

        // The splash screen has no tutorial UI, and during an engine restart the context may be
        // stale, so nothing is shown.
        if (context instanceof SplashActivity
        || GameEngineController.getInstance().isRestartInProcess()
        || GameEngineController.getInstance().isControllerRestarted()) {
            return;
        }

        // Every context that reaches here is expected to implement TutorialViewControl.
        TutorialViewControl tutorialViewControl = (TutorialViewControl) context;

        again = false;
        retryCount = 0;

        // The loop sleeps 150 ms before each retry, so five retries take about 750 ms on the
        // calling thread.
        do {

            if (again) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (again) {
                retryCount++;
            }

            // On the fifth retry the activity is restarted with fastForward set, and the next
            // uiLoaded resumes from the group's first step.
            if (retryCount == 5) {
                fastForward = true;
                tutorialViewControl.restart();
                KievanLog.user("InteractiveController -> initStep() " + step + " + -> retry count " + retryCount + ": retry limit exceeded, restart step completely");
                break;
            }

            if (currentRoot == null) {
                KievanLog.user("InteractiveController -> initStep() " + step + " + -> error, currentRoot is null, clear views and stop");
                clearViews();
                return;
            }

            // Back stays disabled for every step unless its case turns it back on.
            tutorialViewControl.disableBackButton();
            backAllowed = false;
            // Copying the step to preferences keeps fastForward's fallback up to date even if the
            // Settings save is late.
            saveLastTutorialStep(step);

            switch (step) {
                case 1:
                    // Step 1 refreshes the locale context used for the hint strings and
                    // recalculates budget and resource bonuses before the first hint.
                    mContext = LocaleManager.setLocale(mContext);
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_1), true, true, Position.TOP);
                    TributeController.getInstance().updateBudgetGrowth();
                    UpdatesListener.baseBudgetUpdated();
                    FossilResourcesController.getInstance().recalculateBonus();
                    DomesticResourcesController.getInstance().recalculateBonus();
                    break;
                case 2:
                    showAdviser(mContext.getString(R.string.interactive_hint_2), true, true, Position.TOP);
                    break;
                case 3:
                    initCurentRoot();
                    // The target is the icon of list item MINISTRY_CULTURE_INDEX, drawn as a
                    // circle.
                    getTutorial(step,
                            R.id.emptyRecView,
                            R.id.icon,
                            MINISTRY_CULTURE_INDEX,
                            true);
                    showAdviser(mContext.getString(R.string.interactive_hint_3), false, false, Position.TOP);
                    break;
                case 4:
                    showAdviser(mContext.getString(R.string.interactive_hint_3_2), true, false, Position.TOP);
                    getTutorial(step,
                            R.id.infoMainButton,
                            R.id.infoMainButton,
                            -1,
                            false);
                    break;
                case 5:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_3_4), false, false, Position.TOP);
                    TutorialObject tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            -1,
                            -1,
                            false);
                    View recycler = tutorial.recycler;

                    if (!tutorial.breakStep) {
                        // The first child of the list must contain the ministries seek bar;
                        // breakStep skips this when the list was not found.
                        CustomSeekBarView customSeekBarView = (CustomSeekBarView) ((RecyclerView) recycler).getChildAt(0).findViewById(R.id.seekbarMinistries);
                        customSeekBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The THEATRES value from the culture ministry is used as the
                                // child index of the seek bar's image to highlight.
                                Short index = PlayerCountry.getInstance().getMinistries().getCulture().get("THEATRES");

                                ImageView img = (ImageView)customSeekBarView.getChildAt(index);
                                Rect r = new Rect();
                                img.getGlobalVisibleRect(r);

                                // The rectangle is inset by fractions of its width on all sides;
                                // for a width of 100 it loses 23 px left and right and 20 px top
                                // and bottom.
                                int w = r.width();
                                r.left += (int)(0.23 * w);
                                r.right -= (int)(0.23 * w);
                                r.top += (int)(0.2 * w);
                                r.bottom -= (int)(0.2 * w);

                                highlightRect(r);
                                clickableViews.add(r);
                                customSeekBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }

                    break;
                case 6:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_3_5), false, false, Position.TOP);
                    TutorialObject tutorialObject = getTutorial(step,
                            R.id.emptyRecView,
                            -1,
                            -1,
                            false);

                    View yesButton = tutorialObject.recycler;

                    if (!tutorialObject.breakStep) {
                        // Highlights the yes button inside the list's first child, since
                        // getTutorial was given no item id.
                        OpenSansButton openSansButton = (OpenSansButton)((RecyclerView) yesButton).getChildAt(0).findViewById(R.id.yesButton);
                        ViewTreeObserver viewTreeObserver1 = openSansButton.getViewTreeObserver();
                        viewTreeObserver1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect rect = new Rect();
                                openSansButton.getGlobalVisibleRect(rect);
                                highlightRect(rect);
                                clickableViews.add(rect);
                                viewTreeObserver1.removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                    break;
                case 7:
                    showAdviser(mContext.getString(R.string.interactive_hint_5), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.messagesButton,
                            R.id.messagesButton,
                            -1,
                            false);
                    break;
                case 8:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_5), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.messagesRecView,
                            -1,
                            -1,
                            false);

                    // If the messages list is missing, getTutorial has already flagged a retry.
                    if (tutorial.breakStep) {
                        break;
                    }
                    RecyclerView recyclerView = (RecyclerView)tutorial.recycler;
                    View item = recyclerView.getChildAt(0);
                    // An empty list has no first row yet, so the step is retried.
                    if (item == null) {
                        tutorialError(tutorial);
                        break;
                    }
                    item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect rect = new Rect();
                            item.getGlobalVisibleRect(rect);
                            highlightRect(rect);
                            clickableViews.add(rect);
                            item.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    break;
                case 9:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_5_2), true, true, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.messagesRecView,
                            -1,
                            -1,
                            false);
                    break;
                case 10:
                    // Back is enabled here because the target of this step is the back button
                    // itself.
                    tutorialViewControl.enableBackButton();
                    backAllowed = true;
                    initCurentRoot();
                    getTutorial(step,
                            R.id.backButton,
                            R.id.backButton,
                            -1,
                            false);
                    showAdviser(mContext.getString(R.string.interactive_hint_5_2), false, false, Position.TOP);
                    break;
                case 11:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_5_2), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            R.id.icon,
                            PRODUCTION_INDEX,
                            true);
                    break;
                case 12:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_5_2), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            R.id.buildButton,
                            0,
                            false);
                    break;
                case 13:
                    showAdviser(mContext.getString(R.string.interactive_hint_5_2), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.buildButton,
                            R.id.buildButton,
                            -1,
                            false);
                    break;
                case 14:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_6_2), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.buildInstantButton,
                            R.id.buildInstantButton,
                            -1,
                            false);
                    break;
                case 15:
                    showAdviser(mContext.getString(R.string.interactive_hint_6_2), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.yesButton,
                            R.id.yesButton,
                            -1,
                            false);
                    break;
                case 16:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_6_5), true, true, Position.TOP);
                    break;
                case 17:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_6_7), true, true, Position.TOP);
                    break;
                case 18:
                    showAdviser(mContext.getString(R.string.interactive_hint_7_1), false, false, Position.TOP);
                    tutorialViewControl.enableBackButton();
                    backAllowed = true;
                    tutorial = getTutorial(step,
                            R.id.backButton,
                            R.id.backButton,
                            -1,
                            false);
                    break;
                case 19:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_7_1), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            R.id.icon,
                            TRADE_INDEX,
                            true);
                    break;
                case 20:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_7_1), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.noButton,
                            R.id.noButton,
                            -1,
                            false);
                    break;
                case 21:
                    // The quantity field appears only after the trade dialog opens; until then the
                    // step is retried.
                    OpenSansEditText openSansEditText = currentRoot.findViewById(R.id.quantity);
                    if (openSansEditText == null) {
                        again = true;
                        break;
                    }
                    // Fills in quantity 10 and selects DRAFT_INDEX in the products spinner before
                    // highlighting the confirm button.
                    openSansEditText.setText("10");
                    SpinnerWithHeader spinnerWithHeader = currentRoot.findViewById(R.id.productsSpinner);
                    spinnerWithHeader.setSelection(DRAFT_INDEX);
                    showAdviser(mContext.getString(R.string.interactive_hint_7_1), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.yesButton,
                            R.id.yesButton,
                            -1,
                            false);
                    break;
                case 22:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_7_4), true, true, Position.TOP);
                    break;
                case 23:
                    showAdviser(mContext.getString(R.string.interactive_hint_8), false, false, Position.TOP);
                    tutorialViewControl.enableBackButton();
                    backAllowed = true;
                    tutorial = getTutorial(step,
                            R.id.backButton,
                            R.id.backButton,
                            -1,
                            false);
                    break;
                case 24:
                    showAdviser(mContext.getString(R.string.interactive_hint_8), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            R.id.icon,
                            DRAFT_INDEX,
                            true);
                    break;
                case 25:
                    showAdviser(mContext.getString(R.string.interactive_hint_8), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            R.id.itemContainer,
                            PRODUCTION_INDEX,
                            false);
                    break;
                case 26:
                    tutorial = getTutorial(step,
                            R.id.yesButton,
                            R.id.yesButton,
                            -1,
                            false);
                    showAdviser(mContext.getString(R.string.interactive_hint_8), false, false, Position.TOP);
                    break;
                case 27:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_8_2_5), false, false, Position.TOP);
                    TutorialObject tutorialObjectTabs = getTutorial(step,
                            android.R.id.tabs,
                            -1,
                            -1,
                            false);

                    if (!tutorialObjectTabs.breakStep) {
                        tutorialObjectTabs.viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect rect = new Rect();
                                tutorialObjectTabs.recycler.getGlobalVisibleRect(rect);

                                // Keeps only the right part of the tab bar: left moves 79% in and
                                // right 4% in, so a 1000 px bar gives a 170 px rectangle.
                                int width = rect.width();
                                rect.left += (int)(0.79 * width);
                                rect.right -= (int)(0.04 * width);

                                highlightRect(rect);
                                clickableViews.add(rect);
                                tutorialObjectTabs.recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                    break;
                case 28:
                    initCurentRoot();
                    tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            R.id.buildRound,
                            1,
                            false);
                    showAdviser(mContext.getString(R.string.interactive_hint_8_2_5), false, false, Position.TOP);
                    break;
                case 29:
                    showAdviser(mContext.getString(R.string.interactive_hint_8_2_5), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.buildButton,
                            R.id.buildButton,
                            -1,
                            false);
                    break;
                case 30:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_8_2_10), true, true, Position.TOP);
                    break;
                case 31:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_9), false, false, Position.TOP);
                    tutorialViewControl.enableBackButton();
                    backAllowed = true;
                    tutorial = getTutorial(step,
                            R.id.backButton,
                            R.id.backButton,
                            -1,
                            false);
                    break;
                case 32:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_9), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            R.id.icon,
                            TAXES_INDEX,
                            true);
                    break;
                case 33:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_9), false, false, Position.TOP);
                    tutorial = getTutorial(step,
                            R.id.emptyRecView,
                            R.id.tributeLevel,
                            0,
                            false);
                    break;
                case 34:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_9_5), true, true, Position.TOP);
                    break;
                case 35:
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_10), false, false, Position.BOTTOM);
                    tutorial = getTutorial(step,
                            R.id.btMenu,
                            R.id.btMenu,
                            -1,
                            true);
                    break;
                case 36:

                    tutorial = getTutorial(step,
                            R.id.cloudOption,
                            R.id.cloudOption,
                            -1,
                            false);
                    showAdviser(mContext.getString(R.string.interactive_hint_10), true, false, Position.TOP);
                    break;
                case 37:
                    // The last step first closes the settings dialog opened in step 36, found by
                    // the tag "settingsDialog".
                    closeFragmentDialog("settingsDialog");
                    initCurentRoot();
                    showAdviser(mContext.getString(R.string.interactive_hint_12_2), false, true, Position.TOP);
                    // Replaces the confirmation listener, so on this step the close link ends the
                    // tutorial directly.
                    View.OnClickListener finalListener = v -> stopTutorial();
                    vCloseEmbed.setOnClickListener(finalListener);
                    // Storing 0 means the finished tutorial does not resume from preferences after
                    // a restart.
                    saveLastTutorialStep(0);
                    break;
                default:
                    break;
            }

        } while (again);
    }

    /**
     * Turns the tutorial off: re-enables back, stores step 0 in both places, removes the panel,
     * resumes the game and reports that the tutorial closed.
     */
    public void stopTutorial() {
        Context context = GameEngineController.getContext();
        if (context instanceof TutorialViewControl) {
            ((TutorialViewControl)context).enableBackButton();
            KievanLog.log("InteractiveController " + this.hashCode() + " stopTutorial()");
        }
        // Both stored steps are set to 0, because fastForward would otherwise restore the higher
        // one.
        saveLastTutorialStep(0);
        setStep(0);
        clearViews();
        CalendarController.getInstance().resumeGame();
        GameEngineController.getInstance().setStartEasyTime();
        UpdatesListener.tutorialClosed();
    }

    private void saveLastTutorialStep(int step) {
        sharedPreferences.edit().putInt("TutorialStep", step).apply();
    }

    /**
     * Synchronized so that a value set from one thread is read correctly from another.
     */
    public synchronized boolean isUiLoaded() {
        return uiLoaded;
    }

    public synchronized void setUiLoaded(boolean uiLoaded) {
        KievanLog.log("InteractiveController -> setUiLoaded() " + uiLoaded);
        this.uiLoaded = uiLoaded;
    }
}
