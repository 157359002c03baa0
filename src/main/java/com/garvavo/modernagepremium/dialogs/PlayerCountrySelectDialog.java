/*
 * Shows a full-screen dialog in which the player picks a country. The selection is stored as the
 * countries adapter's current topic, and the emblem, the parameter grid, the resource strip and a
 * translucent triangle are all redrawn from it. The triangle joins the country's spot on the small
 * map to a base near the bottom of the screen. Selection arrives either from the spinner or from
 * taps on the two side flags, and both paths go through countrySelected, which moves the topic and
 * then redraws. Opening the dialog stops the game calendar, and onDestroyView restores the saved
 * speed and resumes it. While the spinner's animation flag is on, a self-rescheduling runnable
 * plays a fading, growing hint over the spinner.
 */
package com.garvavo.modernagepremium.dialogs;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.CountryConstantsTwo;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.adapters.CountryParametersAdapter;
import com.garvavo.modernagepremium.adapters.CountryResourcesAdapter;
import com.garvavo.modernagepremium.adapters.PlayerCountrySelectAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.EqualSpaceItemDecoration;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class PlayerCountrySelectDialog extends BaseFullScreenDialog {
    /**
     * ANIMATION_SPEED is the delay given to TimerController.postDelayed between hint stages, and
     * ANIMATION_STEPS is the last stage before the cycle resets. Each stage moves the hint's
     * margins outward by the X and Y deltas and lowers its alpha by 0.08, so stage 10 has alpha
     * 0.2 and is 200 px wider and 100 px taller than stage 0.
     */
    private static final byte ANIMATION_SPEED = 25;
    private static final byte ANIMATION_STEPS = 10;
    private static final byte ANIMATION_DELTA_X = 10;
    private static final byte ANIMATION_DELTA_Y = 5;
    private static final float ANIMATION_DELTA_ALPHA = 0.08F;

    /**
     * Holds the spinner's global visible rect, refreshed on every layout pass, and the hint
     * runnable positions itself from it.
     */
    private Rect btnNextRect;
    /**
     * Width of buttonsLayout, measured in the same layout listener, used as the hint's width when
     * centering it on the spinner.
     */
    private int widthText = 0;
    /**
     * The value -1 means the next runnable pass starts a new cycle at stage 0.
     */
    private int animationStage;
    /**
     * firstRun and stopScroll drive autoScrollResources. updateViews sets firstRun to true and
     * clears stopScroll, and onDestroyView sets stopScroll so the scroll chain ends.
     */
    private boolean firstRun = true;
    private boolean stopScroll = true;
    /**
     * Set once the first visible resource index reaches the last resource, after which scrolling
     * continues until the index wraps back to 0.
     */
    private boolean betweenLastAndFirst;
    private boolean isExpandedParams;
    /**
     * Set by any touch on the base dialog and cleared 600 ms later, so further touch events inside
     * that window are ignored.
     */
    private boolean isSideFlagClicked;
    private int screenHeight, screenWidth;
    /**
     * Speed button id restored to CalendarController in onDestroyView. It is forced to the pause
     * button when the game is restarted.
     */
    private int lastSpeed;
    /**
     * Collapsed height of the parameters background, measured after layout. The large height is
     * 1.45 times that, e.g. 200 px gives 290 px.
     */
    private int paramsBgHeight;
    private int paramsBgHeightLarge;

    private LinearLayout vNextAnimation;
    private RelativeLayout view;
    private ImageView ivTriangle;
    private ImageView ivMapPoint;
    private ImageView ivParamsBackground;
    private ImageView ivExpandedBtn;
    private ImageView emblemLarge;
    private SpinnerWithHeader countriesSpinner;
    private PlayerCountrySelectAdapter countriesAdapter;
    private CountryParametersAdapter parametersAdapter;
    private CountryResourcesAdapter resourcesAdapter;
    private LinearLayoutManager layoutManager;
    private OpenSansButton noButton, yesButton;

    private RecyclerView rvParameters;
    private RecyclerView rvResources;
    private List<FossilBuildingType> listResources;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to the pause button id when the argument is absent. getArguments() must be
        // non-null here.
        lastSpeed = getArguments().getInt("LastSpeed", R.id.pauseButton);

        // Pairs with resumeGame in onDestroyView, so the game stays stopped for as long as the
        // dialog view exists.
        CalendarController.getInstance().stopGame();
        if (getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setStyle(STYLE_NO_FRAME, android.R.style.Theme);
        }

        screenWidth = DisplayMetricsHelper.getScreenWidth();
        screenHeight = DisplayMetricsHelper.getScreenHeight();
        DisplayMetricsHelper displayMetrics = GameEngineController.getDisplayMetrics();
        Context context = GameEngineController.getContext();
        view = (RelativeLayout) inflater.inflate(R.layout.dialog_player_country_select, null, false);

        // The dialog body stays hidden until the background image is ready, and if it fails to
        // load the dialog dismisses itself. Both callbacks return false so Glide still sets the
        // drawable or handles the failure in the normal way.
        Glide.with(GameEngineController.getContext()).load(R.drawable.bg_dialog_select_country)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dismiss();
                        KievanLog.error("Error loading image" + e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        view.findViewById(R.id.baseDialog).setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into((ImageView) view.findViewById(R.id.background));

        // The dialog is cancellable only when the FirstLoadGameSelectCountry preference is true.
        // The same flag decides the preselection, the visibility of the No button and which
        // confirm path the Yes button takes.
        setCancelable(GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false));

        vNextAnimation = view.findViewById(R.id.btnNextAnimation);
        ivTriangle = view.findViewById(R.id.ivTriangle);
        ivMapPoint = view.findViewById(R.id.ivMapPoint);
        ivExpandedBtn = view.findViewById(R.id.ivBtnExtended);
        ivParamsBackground = view.findViewById(R.id.ivParamsBackground);

        DisplayMetricsHelper.Metrics flagRect = displayMetrics.getMetrics("phFlag");
        ImageView flag = view.findViewById(R.id.phFlag);
        RelativeLayout.LayoutParams flagLp = (RelativeLayout.LayoutParams) flag.getLayoutParams();
        // flagRect.top acts as the layout unit for this dialog: 3.5 of it for the flag, 5.4 for
        // the spinner, 6.2 for the resources, 3 as the resource width cap and 0.45 for the
        // buttons.
        flagLp.setMargins(0, (int) (flagRect.top * 3.5F), 0, 0);
        flag.setLayoutParams(flagLp);
        Drawable flagDrawable = new BitmapDrawable(getResources(), displayMetrics.getBitmap("phFlag"));
        flag.setBackground(flagDrawable);

        ImageView frameView = view.findViewById(R.id.emblemFrame);
        frameView.setImageBitmap(displayMetrics.getBitmap("emblemFrame"));

        ImageView backView = view.findViewById(R.id.emblemBack);
        backView.setImageBitmap(displayMetrics.getBitmap("emblemBack"));

        emblemLarge = view.findViewById(R.id.emblemLarge);

        Bitmap bgParams = GameEngineController.getDisplayMetrics().getBitmap("countryParameters");
        ivParamsBackground.setImageBitmap(bgParams);
        // Posting waits until layout so getHeight() returns the real height, which the expand
        // toggle then uses. The bottom margin is 6% of screen height, e.g. 64 px on a 1080 px
        // screen.
        ivParamsBackground.post(() -> {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivParamsBackground.getLayoutParams();
            lp.setMargins(0, 0, 0, (int) (screenHeight * .06));
            ivParamsBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            paramsBgHeight = ivParamsBackground.getHeight();
            paramsBgHeightLarge = (int) (paramsBgHeight * 1.45);

        });

        ivExpandedBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
                // isExpandedParams still holds the old state here, because it is flipped only at
                // the end of the listener. Expanding animates from the collapsed to the large
                // height, and collapsing does the reverse.
                if (isExpandedParams)
                    animateSlideView(ivParamsBackground, paramsBgHeightLarge, paramsBgHeight);
                else
                    animateSlideView(ivParamsBackground, paramsBgHeight, paramsBgHeightLarge);

                if (isExpandedParams) {
                    ivExpandedBtn.setImageResource(R.drawable.ic_dialog_arrow_up);
                } else {
                    ivExpandedBtn.setImageResource(R.drawable.ic_dialog_arrow_down);
                }

                // The delayed block reads the field after the flip, even with a 0 ms delay,
                // because the Handler runs it after this listener returns. When expanding, the
                // grid switches after 400 ms, near the end of the 500 ms height animation, and
                // gets a 1.8% top margin. When collapsing, it switches at once and gets a 1%
                // margin.
                new Handler().postDelayed(() -> {
                    parametersAdapter.setExpanded(isExpandedParams);
                    parametersAdapter.notifyDataSetChanged();
                    if (isExpandedParams) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rvParameters.getLayoutParams();
                        lp.topMargin = (int) (screenHeight * .018);
                    } else {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rvParameters.getLayoutParams();
                        lp.topMargin = (int) (screenHeight * .01);
                    }
                }, isExpandedParams ? 0 : 400);
                isExpandedParams = !isExpandedParams;
            }
        });


        OpenSansTextView tvDialog = view.findViewById(R.id.tvDialog);
        RelativeLayout.LayoutParams lpDialogText = (RelativeLayout.LayoutParams) tvDialog.getLayoutParams();
        // Margins are 40% of width on the left, 6.5% of height on top and 20% of width on the
        // right, e.g. 768, 70 and 384 px on a 1920x1080 screen.
        lpDialogText.setMargins((int) (screenWidth * .4f), (int) (screenHeight * .065f), (int) (screenWidth * .2f), 0);


        countriesAdapter = new PlayerCountrySelectAdapter();
        countriesSpinner = view.findViewById(R.id.countriesSpinner);
        // The hint animation is on only while the FirstStartAnimationButton preference is false.
        countriesSpinner.setAnimation(!GameEngineController.getShared().getBoolean("FirstStartAnimationButton", false));
        RelativeLayout.LayoutParams lpSpinner = (RelativeLayout.LayoutParams) countriesSpinner.getLayoutParams();
        lpSpinner.setMargins(0, (int) (flagRect.top * 5.4), 0, 0);
        countriesSpinner.setSelectCountry(true);
        countriesSpinner.setHeader(null);
        // This listener runs on every layout pass, so btnNextRect and widthText follow any change
        // of layout. The popup rect gets its top and bottom forced to 0 before it is handed to the
        // spinner.
        countriesSpinner.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            btnNextRect = new Rect();
            countriesSpinner.getGlobalVisibleRect(btnNextRect);

            Rect rect = new Rect();
            countriesSpinner.requestRectangleOnScreen(rect);
            rect.top = 0;
            rect.bottom = 0;
            countriesSpinner.setPopupRect(rect);

            widthText = view.findViewById(R.id.buttonsLayout).getWidth();
        });

        // The first hint pass runs after 1000 ms. Starting from -1 makes that pass show stage 0.
        if (countriesSpinner.isAnimation()) {
            animationStage = -1;
            TimerController.postDelayed(animationRunnable, 1000);
        }
        countriesSpinner.setAdapter(countriesAdapter);

        if (GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)) {
            // The player's current country is preselected only when the flag is set, and otherwise
            // the adapter's default position stays.
            countriesSpinner.setSelection(countriesAdapter.getPositionForId(PlayerCountry.getInstance().getId()));
        }
        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every spinner change is routed through countrySelected on the UI thread, the
                // same entry point that flag taps use.
                GameEngineController.runOnUiThread(() -> countrySelected(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Parameter icons are 80% of the parameters bitmap height. The text size is the dialog
        // font's full line height, from fontMetrics top to bottom.
        int parametersIconSize = (int) (bgParams.getHeight() * .8);
        int parametersIconTextSize = (int) (tvDialog.getPaint().getFontMetrics().bottom - tvDialog.getPaint().getFontMetrics().top);

        rvParameters = view.findViewById(R.id.rvCountryParams);
        // The grid has two columns with auto-measure turned off, and its width is fixed at 68% of
        // the screen just below.
        GridLayoutManager manager = new GridLayoutManager(GameEngineController.getContext(), 2);
        manager.setAutoMeasureEnabled(false);
        rvParameters.setLayoutManager(manager);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rvParameters.getLayoutParams();
        lp.width = (int) (screenWidth * .68);
        lp.topMargin = (int) (screenHeight * .01);
        parametersAdapter = new CountryParametersAdapter(context, false,
                parametersIconSize, parametersIconTextSize);
        rvParameters.setAdapter(parametersAdapter);

        rvResources = view.findViewById(R.id.countryResourcesRV);
        EqualSpaceItemDecoration decoration = new EqualSpaceItemDecoration(10);
        rvResources.addItemDecoration(decoration);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation((LinearLayoutManager.HORIZONTAL));
        rvResources.setLayoutManager(layoutManager);

        lp = (RelativeLayout.LayoutParams) rvResources.getLayoutParams();
        // The strip's width is capped at three flag units, e.g. 300 px when flagRect.top is 100.
        if (lp.width > flagRect.top * 3) {
            lp.width = flagRect.top * 3;
        }
        lp.topMargin = (int) (flagRect.top * 6.2);

        // This list is replaced in updateViews on every selection, and the adapter receives the
        // new list through setResources.
        listResources = new ArrayList<>();
        resourcesAdapter = new CountryResourcesAdapter(getActivity(), listResources, true);

        // All items start visible. autoScrollResources switches this off only when the resources
        // do not fit.
        resourcesAdapter.setAllItemVisible(true);
        rvResources.scrollToPosition(0);
        rvResources.setAdapter(resourcesAdapter);
        rvResources.setEnabled(false);
        rvResources.setClickable(false);
        rvResources.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Intercepting every event while onTouchEvent ignores it means neither the strip
                // nor its items react to touch, so only code can scroll it.
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        yesButton = view.findViewById(R.id.yesButton);
        // Without the flag the No button is hidden and Yes shows party_start, so the only way
        // forward is to pick a country.
        if(!GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)){
            view.findViewById(R.id.noButton).setVisibility(View.GONE);
            yesButton.setText(R.string.party_start);
        }

        View buttonsContainer = view.findViewById(R.id.buttonsContainer);
        RelativeLayout.LayoutParams bLp = (RelativeLayout.LayoutParams)buttonsContainer.getLayoutParams();
        bLp.setMargins(0, 0,0,  (int)(flagRect.top * .45));
        buttonsContainer.setLayoutParams(bLp);

        noButton = view.findViewById(R.id.noButton);
        // Dismissing leads to onDestroyView, which restores the saved speed and resumes the game.
        noButton.setOnClickListener(v -> dismiss());

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // With the flag false the game restarts at once. Otherwise a BASE_CONFIRM_MILITARY
                // event is posted whose confirm callback, stored through StorageListener.put, runs
                // the premium check.
                if(!GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)){
                    restartGame();
                }else {
                    GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY, new BundleUtil().mes(R.string.confirmation_dialog_message_insurance)
                            .confirm(StorageListener.put(() -> {
                                boolean premium = GameEngineController.getInstance().getInAppShopController().getPremiumOrGoldEnabled();
                                if(!premium) {
                                    // A non-premium player may still proceed when the selected
                                    // country's namesId entry equals any id in freeCountryName.
                                    PlayerCountrySelectAdapter.CountryLightweight localCountry = (PlayerCountrySelectAdapter.CountryLightweight) countriesAdapter.getItem(countriesAdapter.getCurrentTopic());
                                    //some countries may be chosen without premium
                                    for(int id: CountryConstants.freeCountryName){
                                        if(id == CountryConstants.namesId[localCountry.id]){
                                            premium = true;
                                        }
                                    }
                                }
                                if (premium) {
                                    restartGame();
                                } else {
                                    GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                                            .res(R.drawable.bg_diplomat)
                                            .mes(R.string.countries_choose_premium)
                                            .get());
                                }
                                // The dialog is dismissed after the confirm callback in both
                                // branches, whether or not a restart started.
                                dismiss();
                            })).get());
                    // This runs as soon as the event is posted, before the player answers the
                    // confirmation.
                    delayedReset();
                }
            }
        });

        view.findViewById(R.id.baseDialog).setOnTouchListener((v, event) -> {
            // The listener always returns false, so touches still reach the views below. Any event
            // sets the guard, but only ACTION_DOWN inside the 1%–97% height band selects a
            // country.
            if (isSideFlagClicked) return false;
            isSideFlagClicked = true;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Left-flag taps need x below 11% of width and right-flag taps need x above 89%,
                // e.g. x < 211 or x > 1708 px on a 1920 px wide screen.
                if (event.getY() > screenHeight * .01 && event.getY() < screenHeight * .97) {

                    //Touch on the left flag
                    if (event.getX() < screenWidth * .11f) {
                        onFlagClicked(event.getY(), true);
                    }

                    //Touch on the right flag
                    else if (event.getX() > screenWidth * .89f) {
                        onFlagClicked(event.getY(), false);
                    }
                }
            }

            new Handler().postDelayed(() -> isSideFlagClicked = false, 600);
            return false;
        });

        // Fills every view from the adapter's current topic before the first frame, whether or not
        // a preselection happened.
        updateViews();
        drawTriangle();

        return view;
    }

    private void restartGame(){
        // The game resumes paused after a restart, because onDestroyView hands this value to
        // CalendarController.
        lastSpeed = R.id.pauseButton;
        Context context = GameEngineController.getContext();
        // Nothing happens unless the context is a BaseActivity.
        if (context instanceof BaseActivity) {
            GameEngineController.disableClicks();

            PlayerCountrySelectAdapter.CountryLightweight localCountry = (PlayerCountrySelectAdapter.CountryLightweight) countriesAdapter.getItem(countriesAdapter.getCurrentTopic());
            KievanLog.main("PlayerCountrySelectionDialog -> clicked OK, current Country = " + PlayerCountry.getInstance().getId() + ", clicked on " + localCountry.id);

            // The chosen id is kept in GameEngineController and also saved as LastPlayedCountryId
            // in SharedPrefs2.
            GameEngineController.playerCountryId = localCountry.id;
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);
            prefs.edit().putInt("LastPlayedCountryId", localCountry.id).apply();

            ((BaseActivity) GameEngineController.getContext()).updateEmblem();

            // The game restarts in place when already in MainActivity or when the fragment is
            // detached. The else branch calls Fragment.startActivity, which needs an attached
            // fragment, so it runs only when isAdded() is true.
            if (GameEngineController.getContext() instanceof MainActivity || !isAdded()) {
                ((BaseActivity) GameEngineController.getContext()).restartGame(true);
            } else {
                Intent intent = new Intent(GameEngineController.getContext().getApplicationContext(), MainActivity.class);
                intent.putExtra("Restart", true);
                // CLEAR_TOP removes the activities above an existing MainActivity, and the Restart
                // extra and RestartLoadingStatus tell it to restart.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                prefs.edit().putBoolean("RestartLoadingStatus", true).apply();
            }
        }
    }

    /**
     * The adapter's current topic is the single selection state that updateViews, drawTriangle and
     * restartGame all read.
     */
    private void countrySelected(int position) {
        countriesAdapter.setCurrentTopic(position);
        countriesAdapter.notifyDataSetChanged();
        updateViews();
        drawTriangle();
    }

    //The flag height is split into 8 areas, each selecting a fixed country id per side
    private void onFlagClicked(float touchY, boolean leftFlag) {
        // The cast applies to 96% of the height before the integer division. A 1080 px screen
        // gives 1036 / 8 = 129 px bands, so a touch at y = 300 falls in the third band, picking id
        // 21 on the left or 31 on the right, and any y of 903 or more falls in the last band.
        int areaHeight = (int) (screenHeight - screenHeight * .04F) / 8;
        if (touchY < areaHeight) {
            countrySelected(countriesAdapter.getCountryPositionById(leftFlag ? 10 : 44));
        } else if (touchY < areaHeight * 2) {
            countrySelected(countriesAdapter.getCountryPositionById(leftFlag ? 9 : 48));
        } else if (touchY < areaHeight * 3) {
            countrySelected(countriesAdapter.getCountryPositionById(leftFlag ? 21 : 31));
        } else if (touchY < areaHeight * 4) {
            countrySelected(countriesAdapter.getCountryPositionById(leftFlag ? 0 : 16));
        } else if (touchY < areaHeight * 5) {
            countrySelected(countriesAdapter.getCountryPositionById(leftFlag ? 15 : 22));
        } else if (touchY < areaHeight * 6) {
            countrySelected(countriesAdapter.getCountryPositionById(leftFlag ? 2 : 5));
        } else if (touchY < areaHeight * 7) {
            countrySelected(countriesAdapter.getCountryPositionById(leftFlag ? 35 : 25));
        } else {
            countrySelected(countriesAdapter.getCountryPositionById(leftFlag ? 8 : 61));
        }
    }

    private void updateViews() {
        // Reads the current topic, then feeds the parameters adapter, the large emblem and the
        // resource list from the same country id.
        PlayerCountrySelectAdapter.CountryLightweight localCountry = (PlayerCountrySelectAdapter.CountryLightweight) countriesAdapter.getItem(countriesAdapter.getCurrentTopic());

        parametersAdapter.setCountry(localCountry);
        parametersAdapter.notifyDataSetChanged();

        emblemLarge.setImageResource(ResByName.mipmapIdByCountryId(localCountry.id));

        EnumMap<FossilBuildingType, Boolean> available = GameEngineController.getInstance().getCountriesController().getAvailableFossilResources(localCountry.id, new ArrayList<>(), false);
        listResources = new ArrayList<>();
        // EnumMap keys come in enum declaration order, so resources keep that order and only those
        // mapped to true are kept.
        for (FossilBuildingType building : available.keySet()) {
            if (available.get(building)) listResources.add(building);
        }
        resourcesAdapter.setResources(listResources);

        firstRun = true;
        // Whatever its value before, stopScroll ends up false, so a scroll chain started later
        // runs from a fresh first pass.
        if (stopScroll) {
            stopScroll = false;
        }
    }

    private void drawTriangle() {
        // A new full-screen bitmap is built on every selection, so the triangle never needs
        // clearing.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.colorWhiteTransparent));
        // Alpha 150 replaces the alpha of the colour resource.
        paint.setAlpha(150);
        paint.setAntiAlias(true);

        PlayerCountrySelectAdapter.CountryLightweight localCountry = (PlayerCountrySelectAdapter.CountryLightweight) countriesAdapter.getItem(countriesAdapter.getCurrentTopic());

        int screenCenter = screenWidth / 2;
        float triangleWidth = screenWidth * .15f;
        // The apex is the country's small-map coordinates scaled by screen size, and the base
        // spans ±15% of width around the center at 76.8% of height. On 1920x1080 with coordinates
        // (0.3, 0.4) the apex is (576, 432) and the base runs from (672, 829) to (1248, 829).
        float startX = screenWidth * CountryConstantsTwo.coordinatesOnSmallMap[localCountry.id][0];
        float startY = screenHeight * CountryConstantsTwo.coordinatesOnSmallMap[localCountry.id][1];

        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(screenCenter - triangleWidth, screenHeight * .768f);
        path.lineTo(screenCenter + triangleWidth, screenHeight * .768f);
        path.lineTo(startX, startY);
        path.close();

        canvas.drawPath(path, paint);
        ivTriangle.setImageBitmap(bitmap);
        int p = (int) (DisplayMetricsHelper.pointSize / 2F);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivMapPoint.getLayoutParams();
        // Subtracting half the point size centers the map point on the triangle's apex.
        lp.setMargins(((int) startX - p), ((int) startY - p), 0, 0);
    }

    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // The hint is hidden first, so returning early when the animation flag is off leaves
            // it hidden and ends the chain.
            vNextAnimation.setVisibility(View.INVISIBLE);
            if (!countriesSpinner.isAnimation()) return;

            animationStage++;
            vNextAnimation.setAlpha(1 - animationStage * ANIMATION_DELTA_ALPHA);

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) vNextAnimation.getLayoutParams();
            // The hint is centered on the spinner with width widthText. Stage 5, for example,
            // gives alpha 0.6, moves the left and right margins 50 px outward and the top and
            // bottom margins 25 px outward.
            int middleX = (btnNextRect.left + btnNextRect.right) / 2;
            mlp.leftMargin = middleX - (widthText / 2) - animationStage * ANIMATION_DELTA_X;
            mlp.topMargin = btnNextRect.top - animationStage * ANIMATION_DELTA_Y;
            mlp.rightMargin = screenWidth - (middleX + (widthText / 2)) - animationStage * ANIMATION_DELTA_X;
            mlp.bottomMargin = screenHeight - btnNextRect.bottom - animationStage * ANIMATION_DELTA_Y;

            vNextAnimation.bringToFront();
            vNextAnimation.setVisibility(View.VISIBLE);

            // After stage 11 the hint is hidden and the next cycle starts 3000 ms later from stage
            // 0.
            if (animationStage > ANIMATION_STEPS) {
                animationStage = -1;
                vNextAnimation.setVisibility(View.INVISIBLE);
                TimerController.postDelayed(animationRunnable, 3000);
            } else {
                TimerController.postDelayed(animationRunnable, ANIMATION_SPEED);
            }
        }
    };

    /**
     * Animates the view's layout height from startHeight to toHeight over 500 ms and calls
     * requestLayout on each frame. The interpolator is set on the AnimatorSet, which applies it to
     * the animation it plays.
     */
    public void animateSlideView(final View v, int startHeight, int toHeight) {
        ValueAnimator anim = ValueAnimator.ofInt(startHeight, toHeight);
        anim.setDuration(500);
        anim.addUpdateListener(valueAnimator -> {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
            v.requestLayout();
        });

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(anim);
        set.start();
    }

    private void autoScrollResources() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Every tick checks stopScroll first, so setting it ends the chain at the next
                // tick.
                if (stopScroll) return;

                if (firstRun) {
                    firstRun = false;
                    // If the last resource is already fully visible, everything fits and scrolling
                    // stops. With an empty list, RecyclerView.NO_POSITION (-1) equals size - 1, so
                    // it stops as well.
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (position == resourcesAdapter.getResources().size() - 1) {
                        stopScroll = true;
                        return;
                    } else {
                        resourcesAdapter.setAllItemVisible(false);
                        resourcesAdapter.notifyDataSetChanged();
                    }
                }
                // The strip scrolls 10 px every 100 ms. Once the first visible index, taken modulo
                // the resource count, reaches the last resource, the chain waits for it to wrap to
                // 0, jumps back to position 0 and pauses for 3000 ms.
                if (betweenLastAndFirst) {
                    int position = layoutManager.findFirstVisibleItemPosition();

                    if ((position % resourcesAdapter.getResources().size()) == 0) {
                        rvResources.scrollToPosition(0);
                        betweenLastAndFirst = false;
                        handler.postDelayed(this, 3000);
                    } else {
                        rvResources.smoothScrollBy(10, 0);
                        handler.postDelayed(this, 100);
                    }
                } else {
                    int position = layoutManager.findFirstVisibleItemPosition();

                    if ((position % resourcesAdapter.getResources().size()) == resourcesAdapter.getResources().size() - 1) {
                        betweenLastAndFirst = true;
                    }
                    rvResources.smoothScrollBy(10, 0);
                    handler.postDelayed(this, 100);
                }
            }
        }, 1000);
    }


    @Override
    public void onDestroyView() {
        // Restores the speed saved from the arguments, or the pause speed after a restart, before
        // the game resumes.
        CalendarController.getInstance().setLastSpeed(lastSpeed);
        CalendarController.getInstance().resumeGame();
        super.onDestroyView();
        // Setting stopScroll ends any resource scroll chain at its next tick, and removing the
        // runnable stops the hint from rescheduling after the view is gone.
        stopScroll = true;
        TimerController.removeCallbacks(animationRunnable);
    }

}
