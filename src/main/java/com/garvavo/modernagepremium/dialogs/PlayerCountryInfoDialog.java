/*
 * Shows a full-screen dialog with the player's country: its name and capital, emblem, a
 * translucent triangle from the country's map point to the panel, an expandable parameter grid, an
 * auto-scrolling strip of available fossil resources, and four leaderboard rank rows. onCreateView
 * builds everything in a fixed order. onResume registers the dialog as the highscore listener and
 * reloads the leaderboards when signed in. The day-change, name-update and highscore-loaded
 * callbacks hop to the UI thread before touching views. onDestroyView ends the scroll loop,
 * resumes the game and unregisters the listener, and marks the highscore as refreshed so a late
 * disconnect timeout shows nothing.
 */
package com.garvavo.modernagepremium.dialogs;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.garvavo.modernagepremium.adapters.CountryParametersAdapter;
import com.garvavo.modernagepremium.adapters.CountryResourcesAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.HighscoreController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.ChangePlayerCountryNameType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.HighscoreType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.HighscoreDisconnect;
import com.garvavo.modernagepremium.updated.OnHighscoreLoadedListener;
import com.garvavo.modernagepremium.updated.PlayerCountryNameUpdated;
import com.garvavo.modernagepremium.updated.SignInUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.EqualSpaceItemDecoration;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

public class PlayerCountryInfoDialog extends BaseFullScreenDialog implements OnDayChanged, PlayerCountryNameUpdated,
    OnHighscoreLoadedListener, SignInUpdated, HighscoreDisconnect {

  /**
   * Root of the inflated layout; lambdas and configureRatingContainer look up child views through
   * it, so it must be set before any of them run.
   */
  private View view;

  private ImageView ivTriangle;
  private ImageView ivMapPoint;
  private ImageView ivExpandedBtn;
  private ImageView ivParamsBackground;
  private OpenSansTextView tvCapital;
  private OpenSansTextView tvCountryName;
  private ProgressBar pbArmy;
  private ProgressBar pbPopulation;
  private ProgressBar pbIncome;
  private ProgressBar pbProduction;

  private RelativeLayout powerScoreContainer;
  private RelativeLayout populationScoreContainer;
  private RelativeLayout incomeScoreContainer;
  private RelativeLayout productionScoreContainer;

  private OpenSansTextView tvPower;
  private OpenSansTextView tvPopulation;
  private OpenSansTextView tvIncome;
  private OpenSansTextView tvProduction;

  private ImageView ivScoreArmy;
  private ImageView ivScorePopulation;
  private ImageView ivScoreIncome;
  private ImageView ivScoreProduction;

  private OpenSansTextView tvPowerValue;
  private OpenSansTextView tvPopulationValue;
  private OpenSansTextView tvIncomeValue;
  private OpenSansTextView tvProductionValue;

  private RecyclerView rvParameters;
  private CountryParametersAdapter parametersAdapter;

  private LinearLayoutManager layoutManager;

  private RecyclerView rvResources;
  private CountryResourcesAdapter resourcesAdapter;

  private ImageView ivRefresh;

  /**
   * Measured height of the parameter background and 1.45 times that height; both stay 0 until the
   * layout callback posted in onCreateView has run.
   */
  private int paramsBgHeight;
  private int paramsBgHeightLarge;

  private int screenWidth;
  private int screenHeight;

  /**
   * Set once the first visible resource index reaches the last item, telling the scroll loop to
   * wrap back to position 0.
   */
  private boolean betweenLastAndFirst;
  /**
   * Only the first scroll tick checks whether the whole resource list already fits, and stops the
   * loop if it does.
   */
  private boolean firstRun = true;
  /**
   * Set in onDestroyView; the next scroll tick returns without reposting, which ends the handler
   * loop.
   */
  private boolean stopScroll;
  /**
   * Holds the state before a click; the expand handler reads it to pick the animation direction
   * and flips it at the end.
   */
  private boolean isExpandedParams;
  /**
   * False only while a manual refresh is waiting for results; highscoreDisconnect acts only in
   * that state.
   */
  private boolean isHighscoreRefreshed;
  /**
   * Cached sign-in result, written only by configureRatingContainer and read by onResume, the
   * refresh button and signInUpdated.
   */
  private boolean isSignedIn;

  @Override
  public void onResume() {
    super.onResume();
    // Registers before loading so the highscoreLoaded callback from this load reaches this dialog.
    HighscoreController.getInstance().setHighscoreListener(this);

    // Relies on the value from the last configureRatingContainer call, not on a fresh sign-in
    // check.
    if (isSignedIn) {
      HighscoreController.getInstance().loadAllLeaderboards();
      ((BaseActivity) GameEngineController.getContext()).submitHighScore();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Stops the resource auto-scroll runnable, which would otherwise keep reposting itself after
    // the view is gone.
    stopScroll = true;
    // Blocks highscoreDisconnect from opening a dialog after this view is destroyed.
    isHighscoreRefreshed = true;
    CalendarController.getInstance().resumeGame();
    HighscoreController.getInstance().removeHighscoreListener();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Removes the title and makes the window background transparent so only the layout's own
    // background is visible.
    if (getDialog().getWindow() != null) {
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      setStyle(STYLE_NO_FRAME, android.R.style.Theme);
    }

    DisplayMetricsHelper displayMetricsHelper = GameEngineController.getDisplayMetrics();
    view = inflater.inflate(R.layout.dialog_player_country_info, null, false);
    // The base dialog becomes visible only once the background image is ready; if loading fails
    // the dialog is dismissed instead. Returning false lets Glide still apply its default
    // handling.
    Glide.with(GameEngineController.getContext()).load(R.drawable.bg_dialog_country_info)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            dismiss();
            KievanLog.error("Error loading image" + e);
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
            view.findViewById(R.id.baseDialog).setVisibility(View.VISIBLE);
            return false;
          }
        }).into((ImageView) view.findViewById(R.id.background));
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    setCancelable(true);

    ivTriangle = view.findViewById(R.id.ivTriangle);
    ivMapPoint = view.findViewById(R.id.ivMapPoint);
    ivExpandedBtn = view.findViewById(R.id.ivBtnExtended);
    ivParamsBackground = view.findViewById(R.id.ivParamsBackground);

    tvCapital = view.findViewById(R.id.capital);
    tvCountryName = view.findViewById(R.id.countryName);

    powerScoreContainer = view.findViewById(R.id.powerScoreContainer);
    populationScoreContainer = view.findViewById(R.id.populationScoreContainer);
    incomeScoreContainer = view.findViewById(R.id.incomeScoreContainer);
    productionScoreContainer = view.findViewById(R.id.productionScoreContainer);

    tvPower = view.findViewById(R.id.tvPower);
    tvPopulation = view.findViewById(R.id.tvPopulation);
    tvIncome = view.findViewById(R.id.tvIncome);
    tvProduction = view.findViewById(R.id.tvProduction);

    ivScoreArmy = view.findViewById(R.id.ivScoreArmy);
    ivScorePopulation = view.findViewById(R.id.ivScorePopulation);
    ivScoreIncome = view.findViewById(R.id.ivScoreIncome);
    ivScoreProduction = view.findViewById(R.id.ivScoreProduction);

    tvPowerValue = view.findViewById(R.id.tvPowerValue);
    tvPopulationValue = view.findViewById(R.id.tvPopulationValue);
    tvIncomeValue = view.findViewById(R.id.tvIncomeValue);
    tvProductionValue = view.findViewById(R.id.tvProductionValue);

    pbArmy = view.findViewById(R.id.pbArmy);
    pbPopulation = view.findViewById(R.id.pbPopulation);
    pbIncome = view.findViewById(R.id.pbIncome);
    pbProduction = view.findViewById(R.id.pbProduction);

    ImageView editCapitalName = view.findViewById(R.id.editCapitalName);
    ImageView editName = view.findViewById(R.id.editName);

    // Both edit icons fire the same event and differ only in the name type they pass.
    editCapitalName.setOnClickListener(v -> onShowChangeCountryNameDialog(ChangePlayerCountryNameType.CAPITAL_NAME));
    editName.setOnClickListener(v -> onShowChangeCountryNameDialog(ChangePlayerCountryNameType.COUNTRY_NAME));

    screenWidth = DisplayMetricsHelper.getScreenWidth();
    screenHeight = DisplayMetricsHelper.getScreenHeight();

    // The top of the flag placeholder serves as the vertical unit for most margins below; for
    // example, with top 100 the flag gets a margin of 70, the name 50, the capital 260, the rating
    // header 330, the ratings 390, the buttons a bottom margin of 45 and the resource list a top
    // margin of 620.
    DisplayMetricsHelper.Metrics metrics = displayMetricsHelper.getMetrics("phFlag");

    ImageView phFlag = view.findViewById(R.id.phFlag);
    RelativeLayout.LayoutParams phFlagParams = (RelativeLayout.LayoutParams) phFlag.getLayoutParams();
    phFlagParams.setMargins(0, (int) ((double) metrics.top * .7), 0, 0);
    phFlag.setLayoutParams(phFlagParams);
    phFlag.setBackground(new BitmapDrawable(getResources(), displayMetricsHelper.getBitmap("phFlag")));

    ((ImageView) view.findViewById(R.id.emblemFrame))
        .setImageBitmap(displayMetricsHelper.getBitmap("emblemFrame"));

    ((ImageView) view.findViewById(R.id.emblemBack))
        .setImageBitmap(displayMetricsHelper.getBitmap("emblemBack"));

    RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.nameContainer).getLayoutParams();
    nameParams.setMargins(0, (int) ((double) metrics.top * .5), 0, 0);

    RelativeLayout.LayoutParams capitalParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.capitalContainer).getLayoutParams();
    capitalParams.setMargins(0, (int) ((double) metrics.top * 2.6), 0, 0);

    RelativeLayout.LayoutParams ratingHeaderParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.ratingHeaderContainer).getLayoutParams();
    ratingHeaderParams.setMargins(0, (int) ((double) metrics.top * 3.3), 0, 0);

    RelativeLayout.LayoutParams ratingParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.ratingContainer).getLayoutParams();
    ratingParams.setMargins(0, (int) ((double) metrics.top * 3.9), 0, 0);
    // The rating block is 70 percent of the screen width, for example 756 on a 1080 wide screen.
    ratingParams.width = (int) ((double) screenWidth * .7);
    ratingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

    tvCapital.setMaxWidth((int) ((double) screenWidth * .8));
    tvCountryName.setMaxWidth((int) ((double) screenWidth * .8));
    Bitmap bitmap = GameEngineController.getDisplayMetrics().getBitmap("countryParameters");
    ivParamsBackground.setImageBitmap(bitmap);
    // Runs after layout so getHeight returns the real size; a 400 px background gives 580 px when
    // expanded.
    ivParamsBackground.post(() -> {
      RelativeLayout.LayoutParams paramsHeaderParams = (RelativeLayout.LayoutParams) ivParamsBackground.getLayoutParams();
      paramsHeaderParams.setMargins(0, 0, 0, (int) ((double) screenHeight * .06));
      ivParamsBackground.setScaleType(ImageView.ScaleType.FIT_XY);

      paramsBgHeight = ivParamsBackground.getHeight();
      paramsBgHeightLarge = (int) ((double) paramsBgHeight * 1.45);
    });

    View buttonsContainer = view.findViewById(R.id.buttonsContainer);
    RelativeLayout.LayoutParams buttonsParams = (RelativeLayout.LayoutParams) buttonsContainer.getLayoutParams();
    buttonsParams.bottomMargin = (int) ((double) metrics.top * .45);
    buttonsContainer.setLayoutParams(buttonsParams);

    ivRefresh = view.findViewById(R.id.ivRefresh);

    // Refresh works only with a network connection and a signed-in player. Without a network it
    // shows the connection tip; signed out with a network, it does nothing.
    ivRefresh.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        delayedReset();

        if (((BaseActivity) GameEngineController.getContext()).isNetworkAvailable()) {

          if (isSignedIn) {
            startCircularAnimation();
            HighscoreController.getInstance().loadAllLeaderboards();
            // Starts the timeout whose highscoreDisconnect callback reports a failure if results
            // do not arrive first.
            TimerController.getInstance().startHighscoreDisconnect();
            configureRatingContainer();
            // Cleared after the load starts, so a timeout before highscoreLoaded shows the
            // connection tip; highscoreLoaded sets it back.
            isHighscoreRefreshed = false;
            // Stays hidden until highscoreUpdated shows it again, so only one refresh can be
            // pending.
            ivRefresh.setVisibility(View.INVISIBLE);
          }

        } else {
          showCheckInternetDialog();
        }
      }
    });

    ivExpandedBtn.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        delayedReset();

        // Collapses when currently expanded and expands otherwise, animating between the two
        // measured heights.
        if (isExpandedParams) {
          animateSlideView(ivParamsBackground, paramsBgHeightLarge, paramsBgHeight);
        } else {
          animateSlideView(ivParamsBackground, paramsBgHeight, paramsBgHeightLarge);
        }

        if (isExpandedParams) {
          ivExpandedBtn.setImageResource(R.drawable.ic_dialog_arrow_up);
        } else {
          ivExpandedBtn.setImageResource(R.drawable.ic_dialog_arrow_down);
        }

        // The lambda reads isExpandedParams when it runs, after the toggle below, so the adapter
        // receives the new state. Expanding waits 400 ms, letting the background grow first;
        // collapsing posts with no delay but still runs after this handler. The grid's top margin
        // becomes 1.8 percent of screen height when expanded and 1 percent when collapsed, about
        // 34 and 19 px on a 1920 px screen.
        new Handler().postDelayed(() -> {
          parametersAdapter.setExpanded(isExpandedParams);
          parametersAdapter.notifyDataSetChanged();

          if (isExpandedParams) {
            RelativeLayout.LayoutParams rvParams = (RelativeLayout.LayoutParams) rvParameters.getLayoutParams();
            rvParams.topMargin = (int) ((double) screenHeight * .018);
          } else {
            RelativeLayout.LayoutParams rvParams = (RelativeLayout.LayoutParams) rvParameters.getLayoutParams();
            rvParams.topMargin = (int) ((double) screenHeight * .01);
          }
        }, isExpandedParams ? 0 : 400);

        isExpandedParams = !isExpandedParams;
      }
    });

    ImageView emblemLarge = view.findViewById(R.id.emblemLarge);
    // The emblem is picked by indexing the constant array with the player's country id.
    emblemLarge.setImageResource(CountryConstants.emblems[PlayerCountry.getInstance().getId()]);


    OpenSansButton closeButton = view.findViewById(R.id.closeButton);
    closeButton.setOnClickListener(v -> {
      // Ignores taps when the dialog is not resumed, so dismiss is not called in a paused state.
      if (isResumed()) {
        dismiss();
      }
    });

    OpenSansButton btnChangeCountry = view.findViewById(R.id.btnChangeCountry);
    btnChangeCountry.setOnClickListener(v -> {
      // Passes the last game speed to the change-country dialog before closing this one.
      if (isResumed() && GameEngineController.getContext() instanceof BaseActivity) {
        ((BaseActivity) GameEngineController.getContext()).showChangeCountryDialog(CalendarController.getInstance().getLastSpeed());
        dismiss();
      }
    });


    // Keeps only the fossil resource types whose map value is true, in the map's key order.
    EnumMap<FossilBuildingType, Boolean> availableFossilResources = GameEngineController.getInstance().getCountriesController().getAvailableFossilResources(PlayerCountry.getInstance().getId(), false);

    List<FossilBuildingType> list = new ArrayList<>();
    for (FossilBuildingType fossilBuildingType : availableFossilResources.keySet()) {
      if (availableFossilResources.get(fossilBuildingType)) {
        list.add(fossilBuildingType);
      }
    }

    // Items get 80 percent of the background bitmap's height, and the font height is taken from
    // the name view's font metrics (bottom minus top).
    int paramsHeight = (int) ((double) bitmap.getHeight() * .8);
    int fontHeight = (int) (tvCountryName.getPaint().getFontMetrics().bottom - tvCountryName.getPaint().getFontMetrics().top);

    rvParameters = view.findViewById(R.id.rvCountryParams);
    GridLayoutManager manager = new GridLayoutManager(GameEngineController.getContext(), 2);
    // Auto measurement is turned off, so the grid does not resize itself to fit its items.
    manager.setAutoMeasureEnabled(false);
    rvParameters.setLayoutManager(manager);
    RelativeLayout.LayoutParams rvParametersParams = (RelativeLayout.LayoutParams) rvParameters.getLayoutParams();
    rvParametersParams.width = (int) ((double) screenWidth * .68);
    rvParametersParams.topMargin = (int) ((double) screenHeight * .01);

    parametersAdapter = new CountryParametersAdapter(GameEngineController.getContext(), true, paramsHeight, fontHeight);
    rvParameters.setAdapter(parametersAdapter);

    rvResources = view.findViewById(R.id.countryResourcesRV);
    EqualSpaceItemDecoration decoration = new EqualSpaceItemDecoration(10);
    rvResources.addItemDecoration(decoration);

    layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    rvResources.setLayoutManager(layoutManager);
    resourcesAdapter = new CountryResourcesAdapter(getActivity(), list, true);
    resourcesAdapter.setAllItemVisible(true);
    rvResources.setAdapter(resourcesAdapter);
    RelativeLayout.LayoutParams rvResourcesParams = ((RelativeLayout.LayoutParams) rvResources.getLayoutParams());

    // Caps the resource strip at three flag-top units; a narrower layout width is left as is.
    if (rvResourcesParams.width > metrics.top * 3) {
      rvResourcesParams.width = metrics.top * 3;
    }

    rvResourcesParams.topMargin = (int) ((double) metrics.top * 6.2);
    // Together with the touch listener below, this keeps the strip under the auto-scroll loop's
    // sole control.
    rvResources.setEnabled(false);
    rvResources.setClickable(false);
    // Swallow all touches so the resources list can only be scrolled automatically
    rvResources.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        return true;
      }

      @Override
      public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean b) {
      }
    });

    // Order matters: the rows get listeners, texts are filled, the triangle is drawn and the
    // scroll loop scheduled. Sign-in then decides which rating block shows, spinners are hidden,
    // and getHighscoreData shows them again if ranks are not cached.
    configureRatingRows();
    updateViews();
    drawTriangle();
    autoScrollResources();
    configureRatingContainer();
    stopCircularAnimation();
    getHighscoreData();

    return view;
  }

  /**
   * Each rating row opens the leaderboard for its own highscore type.
   */
  private void configureRatingRows() {
    powerScoreContainer.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        delayedReset();
        ((BaseActivity) GameEngineController.getContext()).showLeaderboard(HighscoreController.getInstance().getLeaderBoardIdByType(HighscoreType.ARMY));
      }
    });

    populationScoreContainer.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        delayedReset();
        ((BaseActivity) GameEngineController.getContext()).showLeaderboard(HighscoreController.getInstance().getLeaderBoardIdByType(HighscoreType.POPULATION));
      }
    });

    incomeScoreContainer.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        delayedReset();
        ((BaseActivity) GameEngineController.getContext()).showLeaderboard(HighscoreController.getInstance().getLeaderBoardIdByType(HighscoreType.INCOME));
      }
    });

    productionScoreContainer.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        delayedReset();
        ((BaseActivity) GameEngineController.getContext()).showLeaderboard(HighscoreController.getInstance().getLeaderBoardIdByType(HighscoreType.PRODUCTION));
      }
    });
  }

  /**
   * Refreshes the parameter grid and texts; called from creation and from the day and name
   * callbacks. A custom capital name is used when set, otherwise the default capital for the
   * country id.
   */
  private void updateViews() {
    parametersAdapter.notifyDataSetChanged();

    PlayerCountry player = PlayerCountry.getInstance();
    tvCountryName.setText(player.getResByNameCountry());

    if (player.isCapitalName()) {
      tvCapital.setText(player.getCapitalName());
    } else {
      tvCapital.setText(CountryConstants.capitals[PlayerCountry.getInstance().getId()]);
    }
  }

  /**
   * Animates the view's layout height from start to end over 500 ms with ease-in-out, requesting
   * layout on every frame.
   */
  public void animateSlideView(final View v, int start, int end) {
    ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(500);
    animator.addUpdateListener(valueAnimator -> {
      v.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
      v.requestLayout();
    });

    AnimatorSet set = new AnimatorSet();
    set.setInterpolator(new AccelerateDecelerateInterpolator());
    set.play(animator);
    set.start();
  }

  private void drawTriangle() {
    // The overlay bitmap is screen-sized, so coordinates below are in screen pixels.
    Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(getResources().getColor(R.color.colorWhiteTransparent));
    paint.setAlpha(150);
    paint.setAntiAlias(true);

    int id = PlayerCountry.getInstance().getId();
    // Integer division happens before conversion to float, so an odd width such as 1081 gives a
    // center of 540.
    float centerX = screenWidth / 2;
    float space = (float) screenWidth * .15f;

    // Map coordinates are stored as screen fractions for each country id and are scaled to pixels
    // here.
    float mapX = (float) screenWidth * CountryConstantsTwo.coordinatesOnSmallMap[id][0];
    float mapY = (float) screenHeight * CountryConstantsTwo.coordinatesOnSmallMap[id][1];

    // A triangle from the map point down to a base at 76.8 percent of screen height, 15 percent of
    // width on each side of the center; on 1080x1920 the base runs from x 378 to 702 at y 1474.
    Path path = new Path();
    path.moveTo(mapX, mapY);
    path.lineTo(centerX - space, (float) screenHeight * .768f);
    path.lineTo(centerX + space, (float) screenHeight * .768f);
    path.lineTo(mapX, mapY);
    path.close();

    canvas.drawPath(path, paint);
    ivTriangle.setImageBitmap(bitmap);

    // Shifts the map point marker by half its size so its center lands on the computed point.
    int offset = (int) (DisplayMetricsHelper.pointSize / 2f);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivMapPoint.getLayoutParams();
    params.setMargins((int) mapX - offset, (int) mapY - offset, 0, 0);
  }

  /**
   * Self-reposting loop that starts 1 s after creation and scrolls 10 px every 100 ms. On the
   * first tick, if the last item is already fully visible, it returns for good. An empty list also
   * stops there, since the position lookup gives -1 and size minus one is -1, so the modulo below
   * never divides by zero.
   */
  private void autoScrollResources() {
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (stopScroll) {
          return;
        }

        if (firstRun) {
          firstRun = false;

          if (layoutManager.findLastCompletelyVisibleItemPosition() == resourcesAdapter.getResources().size() - 1) {
            return;
          }

          // Past the first tick the adapter leaves its all-visible mode and is redrawn before
          // scrolling begins.
          resourcesAdapter.setAllItemVisible(false);
          resourcesAdapter.notifyDataSetChanged();
        }

        if (betweenLastAndFirst) {
          // With 4 resources, the first visible index 3 sets the wrap flag; scrolling continues
          // until the index is a multiple of 4, then the list jumps to 0 and pauses 3 s.
          if (layoutManager.findFirstVisibleItemPosition() % resourcesAdapter.getResources().size() == 0) {
            rvResources.scrollToPosition(0);
            betweenLastAndFirst = false;

            handler.postDelayed(this, 3000);
          } else {
            rvResources.smoothScrollBy(10, 0);
            handler.postDelayed(this, 100);
          }
        } else {
          if (layoutManager.findFirstVisibleItemPosition() % resourcesAdapter.getResources().size()
              == resourcesAdapter.getResources().size() - 1) {
            betweenLastAndFirst = true;
          }

          rvResources.smoothScrollBy(10, 0);
          handler.postDelayed(this, 100);
        }
      }
    }, 1000);
  }

  /**
   * Asks the game engine to show the rename dialog by posting an event carrying the enum's name.
   */
  public void onShowChangeCountryNameDialog(ChangePlayerCountryNameType type) {
    GameEngineController.onEvent(EventType.CHANGE_PLAYER_COUNTRY_NAME, new BundleUtil()
        .type(type.name())
        .get());
  }

  /**
   * Asks the game services whether the player is signed in, caches the answer, and shows either
   * the four rating rows or the sign-in prompt whose button starts sign-in.
   */
  private void configureRatingContainer() {
    Context context = GameEngineController.getContext();
    boolean isSignIn = GameServicesController.getInstance().checkIfSignedIn(context);

    if (!isSignIn) {
      isSignedIn = false;
      powerScoreContainer.setVisibility(View.GONE);
      populationScoreContainer.setVisibility(View.GONE);
      incomeScoreContainer.setVisibility(View.GONE);
      productionScoreContainer.setVisibility(View.GONE);
      view.findViewById(R.id.signInContainer).setVisibility(View.VISIBLE);
      OpenSansTextView tvSignInText = view.findViewById(R.id.tvSignInText);
      tvSignInText.setText(context.getString(R.string.tip_log_in_to_google_to_view_rating));
      view.findViewById(R.id.dialogSignIn).setOnClickListener(view -> {
        ((BaseActivity) context).startSignInFromMenu();
      });

    } else {
      isSignedIn = true;
      powerScoreContainer.setVisibility(View.VISIBLE);
      populationScoreContainer.setVisibility(View.VISIBLE);
      incomeScoreContainer.setVisibility(View.VISIBLE);
      productionScoreContainer.setVisibility(View.VISIBLE);
      view.findViewById(R.id.signInContainer).setVisibility(View.GONE);
    }
  }

  @Override
  public void onDayChanged(Date date) {
    // Day changes may arrive off the UI thread, so the view update is posted to it.
    GameEngineController.runOnUiThread(this::updateViews);
  }

  @Override
  public void playerCountryNameUpdated() {
    GameEngineController.runOnUiThread(this::updateViews);
  }

  @Override
  public void highscoreLoaded() {
    // Marks the refresh as done before updating, so a disconnect timeout that fires later does
    // nothing.
    GameEngineController.runOnUiThread(() -> {
      isHighscoreRefreshed = true;
      highscoreUpdated();
    });
  }

  /**
   * Shows cached ranks for all four types; if any are not cached, the spinners are shown instead.
   */
  private void getHighscoreData() {
    HighscoreController highscoreController = HighscoreController.getInstance();

    if (highscoreController.isAllScoreCached()) {
      tvPowerValue.setText(highscoreController.getHighscoreRankStringByType(HighscoreType.ARMY));
      tvIncomeValue.setText(highscoreController.getHighscoreRankStringByType(HighscoreType.INCOME));
      tvPopulationValue.setText(highscoreController.getHighscoreRankStringByType(HighscoreType.POPULATION));
      tvProductionValue.setText(highscoreController.getHighscoreRankStringByType(HighscoreType.PRODUCTION));

    } else {
      startCircularAnimation();
    }
  }

  /**
   * Clears the four rank texts and swaps their icons for progress spinners.
   */
  private void startCircularAnimation() {
    tvPowerValue.setText("");
    tvIncomeValue.setText("");
    tvPopulationValue.setText("");
    tvProductionValue.setText("");

    ivScoreArmy.setVisibility(View.INVISIBLE);
    ivScorePopulation.setVisibility(View.INVISIBLE);
    ivScoreIncome.setVisibility(View.INVISIBLE);
    ivScoreProduction.setVisibility(View.INVISIBLE);

    pbArmy.setVisibility(View.VISIBLE);
    pbPopulation.setVisibility(View.VISIBLE);
    pbIncome.setVisibility(View.VISIBLE);
    pbProduction.setVisibility(View.VISIBLE);
  }

  /**
   * Reverses startCircularAnimation: icons visible and spinners removed, leaving rank texts
   * untouched.
   */
  private void stopCircularAnimation() {
    ivScoreArmy.setVisibility(View.VISIBLE);
    ivScorePopulation.setVisibility(View.VISIBLE);
    ivScoreIncome.setVisibility(View.VISIBLE);
    ivScoreProduction.setVisibility(View.VISIBLE);

    pbArmy.setVisibility(View.GONE);
    pbPopulation.setVisibility(View.GONE);
    pbIncome.setVisibility(View.GONE);
    pbProduction.setVisibility(View.GONE);
  }

  /**
   * Re-checks sign-in so the rating block matches the new state, and loads leaderboards when now
   * signed in.
   */
  @Override
  public void signInUpdated() {
    configureRatingContainer();

    if (isSignedIn) {
      HighscoreController.getInstance().loadAllLeaderboards();
    }
  }

  @Override
  public void highscoreDisconnect() {
    // Only a refresh that is still pending reports the failure; afterwards the views are restored
    // as after a load.
    if (!isHighscoreRefreshed) {
      GameEngineController.runOnUiThread(() -> {
        showCheckInternetDialog();
        highscoreUpdated();
      });
    }
  }

  /**
   * Restores the refresh button and icons, then refills ranks from the cache (which can show
   * spinners again) and re-checks sign-in.
   */
  private void highscoreUpdated() {
    ivRefresh.setVisibility(View.VISIBLE);
    stopCircularAnimation();
    getHighscoreData();
    configureRatingContainer();
  }

  /**
   * Shows a generic info dialog through the game engine, with an image and the connection tip.
   */
  private void showCheckInternetDialog() {
    GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
        .res(R.drawable.bg_diplomat)
        .mes(R.string.tip_unable_to_connect_check_internet_connection)
        .get());
  }
}
