/*
 * Scales the game's toolbar and UI images to the current screen and caches the results. The
 * constructor measures the display, derives xRatio and yRatio against a 2160x3840 reference, and
 * loads stored metrics from DisplayMetricsRepository. It then calls rescaleImages, which either
 * rescales each drawable on a thread pool through RescaleTask or decodes the PNG already in the
 * files directory, and blocks until every started task finishes. Each image's insets and content
 * size go into a shared Metrics object that is keyed by name and saved. Bitmaps go into static
 * maps; any image that failed to decode is recorded so that finalCorrections can retry it and
 * store a version that forces a full rescale on the next launch.
 */
package com.garvavo.modernagepremium.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.repository.DisplayMetricsRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callers reach most state through static fields, but the constructor does the measuring and
 * loading, and finalCorrections must run after it to retry failed images and store the outcome.
 */
public class DisplayMetricsHelper {

    /**
     * Divides each task's progress weight, so a weight of 1.14 would add the full 75 points of
     * loading progress.
     */
    private static float TOTAL_SIZE = 1.14f;
    public static boolean resizeScreen;
    private static boolean rescaleFailed;
    /**
     * Upper bound on concurrent RescaleTask runs; the constructor replaces the default of 2 with
     * the processor count when that count is positive.
     */
    private static int MAX_THREADS = 2;
    /**
     * Created lazily by loadBitmap the first time a decode returns null, so null here means no
     * bitmap has failed since the class was loaded.
     */
    public static Set<String> unLoadedImages;
    /**
     * rescaleImages resets both counters; onPreExecute bumps the started count and onPostExecute
     * the ended count, and rescaleImages waits until they meet.
     */
    public static int imageEndLoaded, imageStartedLoaded;
    /**
     * Incremented and decremented inside doInBackground under the class lock; rescaleAsync polls
     * it to hold back new tasks once MAX_THREADS are busy.
     */
    public static volatile int threadsRunning;
    /**
     * Decoded scaled bitmaps keyed by the metric name (the what argument), filled by loadBitmap.
     */
    public static Map<String, Bitmap> bitmapStringHashMap = new ConcurrentHashMap<>();
    /**
     * Metrics keyed by name; getMetrics returns one shared object per key, so a task that copies
     * new values into it updates every holder of that reference.
     */
    public static Map<String, Metrics> metricsStringHashMap = new ConcurrentHashMap<>();
    public static double sellHeightsArc;
    public static int easyStartWidth;
    /**
     * Reference size of the nuclear animation; the constructor scales both sides by twice yRatio.
     */
    public static int nuclearAnimationWidth_base = 694;
    public static int nuclearAnimationHeight_base = 692;
    public static int nuclearWidth;
    public static int nuclearHeight;
    /**
     * Screen width over 2160 and height over 3840, the reference space in which the *_base metrics
     * are given.
     */
    public static float xRatio;
    public static float yRatio;
    public static int screenWidth;
    public static int screenHeight;
    private static float screenDensity;
    public static int pointSize;
    private static DisplayMetricsRepository repository;
    private static ExecutorService executor;
    /**
     * Stored metrics version read from the repository; it stays at its previous value (zero in a
     * fresh process) when the stored data is discarded.
     */
    private static int upgradingFromVer;
    /**
     * Names whose stored metrics could not be read in full; each one is rescaled again and forces
     * the final correction block.
     */
    private static ArrayList<String> errorMetrics;
    /**
     * Files directory path, where each rescaled image is written as resName plus .png.
     */
    private static String pathFiles;
    /**
     * True on the constructor's pass; finalCorrections clears it so retry passes neither force
     * version-driven rescales nor re-decode cached files.
     */
    private boolean isFirstLoading = true;

    /**
     * Base metrics in the reference space. The six-argument order is left, right, top, bottom,
     * width, height, so here left is 75, top 44, width 702 and height 100.
     */
    public Metrics  phMoney_base = new Metrics(75, 0, 44, 0, 702, 100);
    public Metrics  phGems_base = new Metrics(847, 15, 44, 76, 343, 100);
    public Metrics  phPopulation_base = new Metrics(1250, 0, 44, 0, 530, 100);
    public Metrics phRating_base = new Metrics(1850, 0, 44, 0, 260, 100);
    public Metrics  phGemsGold_base = new Metrics(35, 0, 270, 0, 313, 280);
    public Metrics  btMenu_base = new Metrics(242, 0, 270, 0, 556, 283);
    public Metrics  btResearch_base = new Metrics(227, 0, 497, 0, 523, 284);
    public Metrics  btShop_base = new Metrics(234, 0, 728, 0, 634, 283);
    public Metrics  phResources_base = new Metrics(1773, 0, 270, 0, 313, 280);
    public Metrics  btPause_base = new Metrics(1310, 0, 270, 0, 554, 283);
    public Metrics  btNormal_base = new Metrics(1363, 0, 497, 0, 525, 284);
    public Metrics  btAccelerated_base = new Metrics(1247, 0, 728, 0, 634, 283);
    public Metrics phFlag_base = new Metrics(721, 0, 308, 0, 716, 715);
    public Metrics phDate_base = new Metrics(846, 0, 275, 0, 464, 137);
    public Metrics emblem_base = new Metrics(0, 0, 0, 0, 305, 391);
    public Metrics toolbarGroup_base = new Metrics(0, 0, 0, 0, 0, 350);
    public Metrics emblemBack_base = new Metrics(0, 0, 350, 0, 600, 600);
    public Metrics emblem_frame_base = new Metrics(0, 0,0,0,1164, 851);
    public Metrics button_base = new Metrics(0, 0, 0,0,329, 358);
    public Metrics infoButton_base = new Metrics(1028, 0,1241,0,104, 104);
    public Metrics circle_base = new Metrics(0, 0,0,0,118, 118);
    public Metrics icMapEmblem_base = new Metrics(0, 0,0,0,124, 124);
    /**
     * Only the insets of this one are used; the popup image itself is sized from fractions of the
     * screen in rescaleImages.
     */
    public Metrics popupBackground = new Metrics(160, 150, 280, 200, 0, 0);
    public Metrics bgMinistryFull_base = new Metrics(0, 0, 0, 0, 75, 75);
    /**
     * Two-argument form: zero insets; the order icons are drawn at a square size from the medium
     * font instead.
     */
    public Metrics icOrderAttack = new Metrics(135, 135);
    public Metrics parameters_base = new Metrics(1016,474);
    private HashMap<String, Integer> params;
    private BitmapFactory.Options options;

    /**
     * Needs GameEngineController's context to be set already; it runs rescaleImages at the end, so
     * construction blocks until every image is rescaled or decoded.
     */
    public DisplayMetricsHelper() {

        Context context = GameEngineController.getContext();

        KievanLog.main("DisplayMetricsHelper initializing");

        // getSize reports the area available to the app, which can be smaller than the physical
        // display when system bars are excluded.
        Display display = ((WindowManager) GameEngineController.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        display.getSize(realSize);
        screenWidth  = realSize.x;
        screenHeight = realSize.y;
        screenDensity = GameEngineController.getContext().getResources().getDisplayMetrics().density;
        pointSize = GameEngineController.getContext().getResources().getDrawable(R.drawable.ic_map_point).getIntrinsicHeight();
        easyStartWidth = GameEngineController.getContext().getResources().getDrawable(R.drawable.ic_sell_easy_start).getIntrinsicWidth();

        // On API 24 and up, compares the app height with the full display height to detect a
        // height that differs by more than the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Point realSize2 = new Point();
            display.getRealSize(realSize2);

            // Example: real height 2340, app height 2214 and navigation bar 126 agree, so nothing
            // changes; an app height of 2150 would be clamped into the current size range.
            if (realSize.y < realSize2.y) {
                Resources resources = context.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                int viewVisibleHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;

                if (realSize.y != realSize2.y - viewVisibleHeight) {
                    Point size = new Point();
                    Point maxSize = new Point();

                    // getCurrentSizeRange gives the smallest and largest app sizes the display can
                    // report, and screenHeight is pulled back inside that range.
                    display.getCurrentSizeRange(size, maxSize);
                    if      (DisplayMetricsHelper.screenHeight > maxSize.y) DisplayMetricsHelper.screenHeight = maxSize.y;
                    else if (DisplayMetricsHelper.screenHeight < size.y)    DisplayMetricsHelper.screenHeight = size.y;
                }
            }
        }

        // Example: a 1080x1920 screen gives xRatio 0.5 and yRatio 0.5, so a base width of 556
        // becomes 278.
        xRatio = (float)DisplayMetricsHelper.screenWidth / 2160f;
        yRatio = (float)DisplayMetricsHelper.screenHeight / 3840f;

        KievanLog.main("DisplayMetricsHelper -> ScreenSize xRatio: "+xRatio+ " yRatio: "+ yRatio +
                " screenDensity: "+ screenDensity);
        KievanLog.main("DisplayMetricsHelper -> DisplayInfo: "+ display.toString());

        pathFiles = GameEngineController.getContext().getFilesDir().getPath();
        errorMetrics = new ArrayList<>();

        // One rescale thread per available processor; a count of zero or less keeps the default of
        // 2.
        int avProc = Runtime.getRuntime().availableProcessors();
        if (avProc > 0) {
            MAX_THREADS = avProc;
        }
        KievanLog.main("DisplayMetricsHelper -> avail.processors = "+avProc+", MAX_THREADS set to "+ MAX_THREADS);

        // Both sides scale by yRatio times 2, so at yRatio 0.5 the animation keeps its 694x692
        // base size.
        nuclearWidth = (int)(nuclearAnimationWidth_base * yRatio*2);
        nuclearHeight = (int) (nuclearAnimationHeight_base * yRatio*2);

        repository = new DisplayMetricsRepository();

        // null means nothing was stored yet, and that case takes the full rescale branch below.
        params = repository.load();

        // A stored map with no screen size gets zeros written, which makes the size comparison
        // below fail and sends it down the full rescale path (unless the screen is reported as
        // zero).
        if (params != null) {
            if (params.get("screenWidth") == null || params.get("screenHeight") == null)
                updateEmptyScreen(false);
            // Stored data is discarded and everything is rescaled when the version is missing or
            // below 3 or the stored size differs from this screen; the Integer values are unboxed
            // for the != comparison.
            if (params.get("version") == null || params.get("version") < 3 || params.get("screenWidth") != screenWidth || params.get("screenHeight") != screenHeight) {
                repository.dropTable();
                resizeScreen = true;
                repository.saveUpdate("screenWidth", screenWidth);
                repository.saveUpdate("screenHeight", screenHeight);
                repository.saveUpdate("version", 17);
                KievanLog.main("DisplayMetricsHelper -> map == null || ver < NewToolbar" +
                        " -> || strange s**t, pic.width != screen.width -> resizeScreen = true");
            } else {
                // Kept so rescaleAsync can regenerate only the images whose version argument is
                // higher than this stored one.
                upgradingFromVer = params.get("version");
                KievanLog.main("DisplayMetricsHelper -> upgrading from version " + upgradingFromVer);
            }
            // Runs in both branches and reads the map loaded before any dropTable, so names
            // missing from it land in errorMetrics.
            initFields(params);
        } else {
            // With no stored data there is nothing for initFields to read; getMetrics creates
            // empty Metrics on demand instead.
            resizeScreen = true;
            repository.saveUpdate("screenWidth", screenWidth);
            repository.saveUpdate("screenHeight", screenHeight);
            repository.saveUpdate("version", 17);
        }

        // Shared decode options for cached PNGs, with full 32-bit colour.
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        executor = Executors.newFixedThreadPool(MAX_THREADS);

        // A failure flag saved by a previous run's finalCorrections; if set, it stays set until a
        // run loads every bitmap.
        rescaleFailed = context.getApplicationContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE).getBoolean("ForceRescale", false);

        rescaleImages(context);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getScreenDensity() {
        return screenDensity;
    }

    /**
     * Shuts the pool down; RescaleTask submissions made after this are rejected by the executor.
     */
    public static void recycleExecutor() {
        executor.shutdown();
    }

    /**
     * Truncates toward zero: at density 2.75, 100 px gives 36 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / screenDensity);
    }

    /**
     * Truncates toward zero: at density 2.75, 10 dp gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * screenDensity);
    }

    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    // true stores the current screen size, false stores zeros
    public void updateEmptyScreen(boolean useCurrentSize) {
        // params must already be loaded; it is updated along with the repository so later checks
        // in the same run see the stored values.
        if (useCurrentSize) {
            repository.saveUpdate("screenWidth", screenWidth);
            repository.saveUpdate("screenHeight", screenHeight);
            params.put("screenWidth", screenWidth);
            params.put("screenHeight", screenHeight);
        } else {
            repository.saveUpdate("screenWidth", 0);
            repository.saveUpdate("screenHeight", 0);
            params.put("screenWidth", 0);
            params.put("screenHeight", 0);
        }
    }

    /**
     * Submits every image in turn, then blocks until all tasks it started have finished, so the
     * maps are complete when it returns.
     */
    private void rescaleImages(Context context) {

        // Reset on every pass, including the retry passes from finalCorrections, so each wait loop
        // counts only its own tasks.
        imageStartedLoaded = 0;
        imageEndLoaded = 0;

        // rescaleAsync() options:
        // @params: version : the image is regenerated when upgradingFromVer is lower than this
        // @params: size    : share of the loading progress, in total 1.14

        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_menu,
                "tb_ic_menu",
                btMenu_base,
                (int)(btMenu_base.width * xRatio), (int)(btMenu_base.height * yRatio),
                "btMenu",
                0.041f
        );
        // Pressed-state images reuse the base metrics of their normal button but are stored under
        // a separate name such as btMenu2.
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_menu_clicked,
                "tb_ic_menu_clicked",
                btMenu_base,
                (int)(btMenu_base.width * xRatio), (int)(btMenu_base.height * yRatio),
                "btMenu2",
                0.030f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_shop,
                "tb_ic_shop",
                btShop_base,
                (int)(btShop_base.width * xRatio), (int)(btShop_base.height * yRatio),
                "btShop",
                0.040f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_shop_clicked,
                "tb_ic_shop_clicked",
                btShop_base,
                (int)(btShop_base.width * xRatio), (int)(btShop_base.height * yRatio),
                "btShop2",
                0.044f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_research_background,
                "tb_ic_research_background",
                btResearch_base,
                (int)(btResearch_base.width * xRatio), (int)(btResearch_base.height * yRatio),
                "btResearch",
                0.024f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_research_progress,
                "tb_ic_research_progress",
                btResearch_base,
                (int)(btResearch_base.width * xRatio), (int)(btResearch_base.height * yRatio),
                "btResearch2",
                0.016f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_research_icon,
                "tb_ic_research_icon",
                btResearch_base,
                (int)(btResearch_base.width * xRatio), (int)(btResearch_base.height * yRatio),
                "btResearchIcon",
                0.006f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_research_button,
                "tb_ic_research_button",
                btResearch_base,
                (int)(btResearch_base.width * xRatio), (int)(btResearch_base.height * yRatio),
                "btResearchButton",
                0.036f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_pause,
                "tb_ic_pause",
                btPause_base,
                (int)(btPause_base.width * xRatio), (int)(btPause_base.height * yRatio),
                "btPause",
                0.045f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_pause_clicked,
                "tb_ic_pause_clicked",
                btPause_base,
                (int)(btPause_base.width * xRatio), (int)(btPause_base.height * yRatio),
                "btPause2",
                0.032f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_normal,
                "tb_ic_normal",
                btNormal_base,
                (int)(btNormal_base.width * xRatio), (int)(btNormal_base.height * yRatio),
                "btNormal",
                0.045f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_normal_clicked,
                "tb_ic_normal_clicked",
                btNormal_base,
                (int)(btNormal_base.width * xRatio), (int)(btNormal_base.height * yRatio),
                "btNormal2",
                0.032f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_accelerated,
                "tb_ic_accelerated",
                btAccelerated_base,
                (int)(btAccelerated_base.width * xRatio), (int)(btAccelerated_base.height * yRatio),
                "btAccelerated",
                0.049f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_accelerated_clicked,
                "tb_ic_accelerated_clicked",
                btAccelerated_base,
                (int)(btAccelerated_base.width * xRatio), (int)(btAccelerated_base.height * yRatio),
                "btAccelerated2",
                0.034f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_gems_gold,
                "tb_ic_gems_gold",
                phGemsGold_base,
                (int)(phGemsGold_base.width * xRatio), (int)(phGemsGold_base.height * yRatio),
                "btGemsGold",
                0.022f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_gems_gold_checked,
                "tb_ic_gems_gold_checked",
                phGemsGold_base,
                (int)(phGemsGold_base.width * xRatio), (int)(phGemsGold_base.height * yRatio),
                "btGemsGold2",
                0.015f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_resources,
                "tb_ic_resources",
                phResources_base,
                (int)(phResources_base.width * xRatio), (int)(phResources_base.height * yRatio),
                "btResources",
                0.023f
        );
        rescaleAsync(
                context,    17,
                R.drawable.tb_ic_resources_checked,
                "tb_ic_resources_checked",
                phResources_base,
                (int)(phResources_base.width * xRatio), (int)(phResources_base.height * yRatio),
                "btResources2",
                0.018f
        );
        // Scaled by yRatio on both sides to keep the flag's aspect ratio, and regenerated only
        // when upgrading from a version below 4.
        rescaleAsync(
                context,    4,
                R.drawable.tb_ph_flag,
                "tb_ph_flag",
                phFlag_base,
                (int)(phFlag_base.width * yRatio), (int)(phFlag_base.height * yRatio),
                "phFlag",
                0.024f
        );
        // Sized as fractions of the flag area (0.493 of its width, 0.612 of its height) and taken
        // from the player's country resource.
        rescaleAsync(
                context,    4,
                ResByName.mipmapIdByCountryId(GameEngineController.playerCountryId),
                "emblem",
                emblem_base,
                (int)(phFlag_base.width * yRatio * 0.493d), (int)(phFlag_base.height * yRatio * 0.612d),
                "emblem",
                0.015f
        );
        // Passing upgradingFromVer as the version makes the version test always false, so this
        // image is rebuilt only for a missing file, a resize, a metric error or an earlier failed
        // decode.
        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.tb_ph_date,
                "tb_ph_date",
                phDate_base,
                (int)(phDate_base.width * xRatio), (int)(phDate_base.height * yRatio),
                "phDate",
                0.002f
        );
        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.ic_emblem_frame,
                "ic_emblem_frame",
                emblem_frame_base,
                (int)(emblem_frame_base.width * yRatio), (int)(emblem_frame_base.height * yRatio),
                "emblemFrame",
                0.043f
        );
        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.bt_notification_active,
                "bt_button",
                button_base,
                (int)(button_base.width * yRatio), (int)(button_base.height * yRatio),
                "btButton",
                0.032f
        );
        // Regenerated when upgrading from a version below 9.
        rescaleAsync(
                context,    9,
                R.drawable.btn_info_menu,
                "btn_info_menu",
                infoButton_base,
                (int)(infoButton_base.width * yRatio), (int)(infoButton_base.height * yRatio),
                "btInfo",
                0.003f
        );
        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.bt_item_amount_circle,
                "ic_item_amount_circle",
                circle_base,
                (int)(circle_base.width * yRatio), (int)(circle_base.height * yRatio),
                "icCircle",
                0.001f
        );
        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.bt_item_amount_circle_green,
                "ic_item_amount_circle_green",
                circle_base,
                (int)(circle_base.width * yRatio), (int)(circle_base.height * yRatio),
                "icCircleGreen",
                0.001f
        );
        // Width uses xRatio and height uses yRatio, both enlarged by 1.2, so the aspect can
        // stretch on screens whose ratio differs from 9:16.
        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.ic_map_emblem,
                "ic_map_emblem",
                icMapEmblem_base,
                (int)(icMapEmblem_base.width * xRatio * 1.2f), (int)(icMapEmblem_base.height * yRatio * 1.2f),
                "icMapEmblem",
                0.006f
        );
        // Sized from the screen itself, 35% of its width and 30% of its height, rounded: 1080x1920
        // gives 378x576.
        rescaleAsync(
                context,    17,
                R.drawable.popup_window_background,
                "popup_window_background",
                popupBackground,
                Math.round(screenWidth * 0.35f), Math.round(screenHeight * 0.30f),
                "PopupWindowBackground",
                0.056f
        );
        // Both sides use xRatio times 1.6, keeping the aspect; at xRatio 0.5 the 1016x474 base
        // becomes 812x379.
        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.bg_country_parameters,
                "bg_country_parameters",
                parameters_base,

                (int)(parameters_base.width * xRatio * 1.6d), (int)(parameters_base.height * xRatio * 1.6d),
                "countryParameters",
                0.030f
        );

        // square size of the ministry progress icons, capped at the drawable's own width
        Drawable icMinistry = context.getResources().getDrawable(R.drawable.ic_ministry_cryptography);
        // Example: a 1080 px screen and a 100 px icon give (1080-100)*0.055 = 53.9, truncated to
        // 53, unless the full-bar drawable is narrower.
        Drawable bgMinistryFull =
                context.getResources().getDrawable(R.drawable.bg_progress_bar_ministry_full);
        int ministrySize;
        if ((int)((screenWidth - icMinistry.getIntrinsicWidth()) * 0.055d) > bgMinistryFull.getIntrinsicWidth()) {
            ministrySize = bgMinistryFull.getIntrinsicWidth();
        } else {
            ministrySize = (int) ((screenWidth - icMinistry.getIntrinsicWidth()) * 0.055d);
        }

        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.bg_progress_bar_ministry_full,
                "bg_progress_bar_ministry_full",
                bgMinistryFull_base,
                ministrySize, ministrySize,
                "bgMinistryFull",
                0.001f
        );

        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.bg_progress_bar_ministry_empty,
                "bg_progress_bar_ministry_empty",
                bgMinistryFull_base,
                ministrySize, ministrySize,
                "bgMinistryEmpty",
                0.001f
        );

        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.bg_progress_bar_ministry_blue,
                "bg_progress_bar_ministry_blue",
                bgMinistryFull_base,
                ministrySize, ministrySize,
                "bgMinistryBlue",
                0.001f
        );

        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.bg_progress_bar_ministry_red,
                "bg_progress_bar_ministry_red",
                bgMinistryFull_base,
                ministrySize, ministrySize,
                "bgMinistryRed",
                0.001f
        );

        // The medium font dimension in pixels; the order icons are drawn 25% larger, so 40 px
        // gives 50 px squares.
        float textSizeSP = context.getResources().getDimensionPixelSize(R.dimen.font_medium);

        int icFullSize = (int) (textSizeSP * 1.25f);

        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.ic_order_attack,
                "ic_order_attacks",
                icOrderAttack,
                icFullSize, icFullSize,
                "icOrderAttack",
                0.001f
        );

        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.ic_order_espionage,
                "ic_order_espionage",
                icOrderAttack,
                icFullSize, icFullSize,
                "icOrderEspionage",
                0.001f
        );

        // Unlike the other order icons, this one is rebuilt whenever the stored version is below
        // 17.
        rescaleAsync(
                context,    17,
                R.drawable.ic_order_sabotage,
                "ic_order_sabotage",
                icOrderAttack,
                icFullSize, icFullSize,
                "icOrderSabotage",
                0.001f
        );

        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.ic_order_annexed_countries,
                "ic_order_annexed_countries",
                icOrderAttack,
                icFullSize, icFullSize,
                "icOrderAnnexed",
                0.001f
        );

        rescaleAsync(
                context,    upgradingFromVer,
                R.drawable.ic_order_nuclear,
                "ic_order_nuclear",
                icOrderAttack,
                icFullSize, icFullSize,
                "icOrderNuclear",
                0.001f
        );

        // The largest progress weight of the pass; regenerated when upgrading from a version below
        // 14.
        rescaleAsync(
                context,    14,
                R.drawable.emblem_background_toolbar,
                "emblem_background_toolbar",
                emblemBack_base,
                (int) (emblemBack_base.width * yRatio), (int) (emblemBack_base.height * yRatio),
                "emblemBack",
                0.178f
        );

        // Polls every 100 ms until the ended count reaches the started count; an interrupt is only
        // printed and the wait goes on.
        while (imageEndLoaded < imageStartedLoaded) {
            try {
                //noinspection BusyWait
                Thread.sleep(100);
                KievanLog.log("DisplayMetricsHelper - waiting for free thread to rescale. imageEndLoaded - "
                        + imageEndLoaded + ", imageStartedLoaded - " + imageStartedLoaded);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain ratio scaling of all six base values, horizontal ones by xRatio and vertical ones by
     * yRatio, saved under the name; at 0.5 phMoney becomes left 37, top 22, width 351, height 50.
     */
    public void finalCorrectionMetrics(String whatMetric_name, Metrics whatMetric_base) {
        Metrics aimMetric = getMetrics(whatMetric_name);
        aimMetric.width  = (int)(whatMetric_base.width  * xRatio);
        aimMetric.height = (int)(whatMetric_base.height * yRatio);
        aimMetric.left    = (int)(whatMetric_base.left   * xRatio);
        aimMetric.top    = (int)(whatMetric_base.top    * yRatio);
        aimMetric.right  = (int)(whatMetric_base.right  * xRatio);
        aimMetric.bottom = (int)(whatMetric_base.bottom * yRatio);

        // For btInfo this replaces the metrics computed while rescaling with this plain scaling of
        // the base.
        repository.save(whatMetric_name, aimMetric);
    }

    /**
     * Retries failed images, computes sellHeightsArc, saves ratio-scaled toolbar metrics when
     * needed, and stores the outcome so the next launch knows whether to rescale everything.
     */
    public void finalCorrections() {
        // resizeScreen is cleared before the retries so only names still in unLoadedImages,
        // missing files or errorMetrics are rescaled; the later resizeScreen test then no longer
        // fires for this run.
        if (unLoadedImages != null) {
            resizeScreen = false;
            isFirstLoading = false;
            // Repeats the whole image pass while bitmaps remain unloaded and the previous pass
            // reduced their number. A retry that fails again keeps its name in the set.
            int lastUnloaded = Integer.MAX_VALUE;
            // Example: 3 failures drop to 1 after a pass, the next pass still leaves 1, and the
            // loop stops because the count did not fall.
            while (unLoadedImages.size() != 0 && unLoadedImages.size() < lastUnloaded) {
                lastUnloaded = unLoadedImages.size();
                rescaleImages(GameEngineController.getContext());
            }
        }

        Drawable image = GameEngineController.getContext().getResources().getDrawable(R.drawable.ic_sell_easy_start);
        // Example: at 1080 px, 1080/9.643 and 1080/9.31 take about 112 and 116, leaving about 852
        // px.
        double freeWidth = DisplayMetricsHelper.screenWidth - DisplayMetricsHelper.screenWidth / 9.643d - DisplayMetricsHelper.screenWidth / 9.31d;
        // Only when the image is wider than the free width is its height scaled down by the same
        // factor; otherwise sellHeightsArc keeps its previous value.
        if (freeWidth < image.getIntrinsicWidth()) {
            double scale = image.getIntrinsicWidth() / freeWidth;
            sellHeightsArc = image.getIntrinsicHeight() / scale;
        }

        // The ratio-scaled metrics are saved after a resize, an upgrade from below 17, a metric
        // read error, or when stored data exists but this block never completed.
        if (resizeScreen || upgradingFromVer < 17 || errorMetrics.size() > 0 || (params != null && params.get("finalCorrections") == null)) {
            finalCorrectionMetrics("phMoney", phMoney_base);
            finalCorrectionMetrics("phPopulation", phPopulation_base);
            finalCorrectionMetrics("phRating", phRating_base);
            finalCorrectionMetrics("phGems", phGems_base);
            finalCorrectionMetrics("btInfo", infoButton_base);
            finalCorrectionMetrics("toolbarGroup", toolbarGroup_base);

            // Writing finalCorrections as 1 keeps this block from running again on later launches
            // unless another condition asks for it.
            repository.saveUpdate("screenWidth", screenWidth);
            repository.saveUpdate("screenHeight", screenHeight);
            repository.saveUpdate("finalCorrections", 1);
        }


        // rescaleFailed is cleared when unLoadedImages is missing or empty, meaning every
        // bitmap of this run loaded.
        if(rescaleFailed) {
            // rescaleFailed can come from the stored ForceRescale flag or from loadBitmap during
            // this run.
            if (unLoadedImages == null || unLoadedImages.size()==0) {
                rescaleFailed = false;
            }
        }


        // On success the stored version becomes 17; on failure it becomes 0, which is below 3, so
        // the next constructor drops the stored metrics and rescales every image.
        SharedPreferences sharedpreferences2 = GameEngineController.getContext().getApplicationContext().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);
        if(rescaleFailed == false) {
            sharedpreferences2.edit().putBoolean("ForceRescale", false).apply();
            repository.saveUpdate("version", 17);
        } else {
            sharedpreferences2.edit().putBoolean("ForceRescale", true).apply();
            repository.saveUpdate("version", 0);
        }
    }

    /**
     * Defaults glide to false, so the rescaled PNG is also decoded and stored as a bitmap.
     */
    private void rescaleAsync(Context context, int version, int resID, String resName,
                              Metrics baseMetrics, int width, int height,
                              String what, float size) {
        rescaleAsync(context, version, resID, resName, baseMetrics, width, height, what, size, false);
    }

    /**
     * version: on the first pass the image is rebuilt when upgradingFromVer is below it; size:
     * progress weight; glide true stores only metrics and the PNG, with no decoded bitmap.
     */
    private void rescaleAsync(Context context, int version, int resID, String resName,
                              Metrics baseMetrics, int width, int height,
                              String what, float size, boolean glide) {

        // Fetched before deciding, so the shared entry exists even when the cached file is used
        // and no task runs.
        Metrics metrics = getMetrics(what);
        boolean ifVersionChanged = upgradingFromVer < version;
        boolean rescale = isFirstLoading ? ifVersionChanged : false;

        // A cached image is reused only if its file exists and no resize, version bump, metric
        // error or earlier decode failure applies to it.
        if (!getOutputFile(context,resName).exists() || resizeScreen || rescale || errorMetrics.contains(what)
                || (unLoadedImages != null && unLoadedImages.contains(what))) {
            // On a retry pass the name is taken out of the failure set first; a retry that fails
            // again puts it back through loadBitmap.
            if (!isFirstLoading && unLoadedImages != null) unLoadedImages.remove(what);

            // Holds this thread until a worker slot frees up, polling every 100 ms; threadsRunning
            // only rises once a task starts in the background.
            while (threadsRunning >= MAX_THREADS) {
                try {
                    //noinspection BusyWait
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Receives the shared Metrics object so the background copy updates the entry other
            // code already holds.
            RescaleTask rescaleTask = new RescaleTask(
                    metrics, resID, resName, baseMetrics, width, height, what, size,glide);
            rescaleTask.executeOnExecutor(executor);
        } else if (isFirstLoading && !glide) {
            // A null decode here is recorded by loadBitmap like a failed rescale.
            loadBitmap(what, BitmapFactory.decodeFile(pathFiles+"/"+resName+".png", options));
        }
    }

    /**
     * One image's work: rescale and write the PNG, copy the new metrics into the shared object,
     * save them, decode the result and report progress.
     */
    private class RescaleTask extends AsyncTask<Void, Void, Void> {
        private Metrics metrics;
        private int resId;
        private String resName;
        private Metrics metricsBase;
        private int reqWidth, reqHeight;
        private String dbName;
        private float size;
        private boolean inGlide;

        public RescaleTask(Metrics metrics, int resId, String resName,
                           Metrics metricsBase, int reqWidth, int reqHeight, String dbName, float size, boolean inGlide) {
            this.metrics     = metrics;
            this.resId       = resId;
            this.resName     = resName;
            this.metricsBase = metricsBase;
            this.reqWidth    = reqWidth;
            this.reqHeight   = reqHeight;
            this.dbName      = dbName;
            this.size        = size;
            this.inGlide     = inGlide;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs as part of executeOnExecutor, so the started count is raised
            // before rescaleAsync returns.
            imageStartedLoaded++;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The class lock guards the increment because several pool threads change this counter
            // at once.
            synchronized (DisplayMetricsHelper.class) {
                threadsRunning++;
            }

            // The returned metrics are based on the requested size and the resource's decoded
            // size, not on the written file.
            Metrics newMetrics = rescaleResourceDrawable(resId, resName, metricsBase, reqWidth, reqHeight);
            metrics.copyFrom(newMetrics);

            // Saved under dbName, the same key initFieldsMetrics reads back on the next launch.
            repository.save(dbName, metrics);

            // Decodes the file just written; if writing failed the decode yields null and the name
            // is marked unloaded.
            if (!inGlide) {
                loadBitmap(dbName, BitmapFactory.decodeFile(pathFiles + "/" + resName + ".png", options));
            }

            synchronized (DisplayMetricsHelper.class) {
                threadsRunning--;
            }

            KievanLog.main("DisplayMetricsHelper -> finished rescaling "
                    + " resName: " + resName + " resId: " + resId
                    + " reqWidth: " + reqWidth + " reqHeight: " + reqHeight
                    + " dbName: " + dbName + " size: " + size
                    + "\n metrics.bottom:     " + metrics.bottom
                    + " metrics.height:     " + metrics.height
                    + " metrics.left:      " + metrics.left
                    + " metrics.right:      " + metrics.right
                    + " metrics.top:        " + metrics.top
                    + " metrics.width:     " + metrics.width);

            if (GameEngineController.currentLoadingListener != null) {
                // Weight share of 75 points, truncated: 0.178 gives 11, while 0.001 gives 0, so
                // the smallest images add no visible progress.
                GameEngineController.currentLoadingListener.addProgress((int)(75 * size / TOTAL_SIZE));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            super.onPostExecute(params);
            // Raising the ended count is what lets the waiting loop in rescaleImages end.
            imageEndLoaded++;
        }
    }

    /**
     * Gives the cached PNG path for a resource name; null only when the files directory is missing
     * and cannot be created.
     */
    public static File getOutputFile(Context context, String resName) {

        File mediaStorageDir = new File(context.getFilesDir().getPath());

        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // The name is the resource name plus .png, so each name maps to exactly one cached file
        // that is overwritten on every rescale.
        String timeStamp = resName + ".png";

        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp);

        KievanLog.log(mediaStorageDir.getPath() + File.separator + timeStamp);

        return mediaFile;
    }

    /**
     * Scales a drawable to exactly reqWidth by reqHeight, writes it as PNG and returns the base
     * insets scaled by the same ratios; returns null when the output file cannot be had.
     */
    public Metrics rescaleResourceDrawable(int resId, String resName,
                                            Metrics baseMetrics, int reqWidth, int reqHeight) {
        Context context = GameEngineController.getContext();
        Resources res = context.getResources();

        // Local options shadow the shared field so the bounds-only decode does not alter the
        // options used for cached PNGs.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Ratios use the decoded resource size, the size after density scaling, not the
        // reference-space base size.
        float widthRatio = (float) reqWidth / options.outWidth;
        float heightRatio = (float) reqHeight / options.outHeight;

        // Subsampling by a power of two keeps the full decode small before the exact scale below.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        Bitmap sizedBmp = BitmapFactory.decodeResource(res, resId, options);
        // Filtered scaling fixes the exact requested size, up or down, whatever sample size was
        // chosen.
        Bitmap bmp = Bitmap.createScaledBitmap(sizedBmp, reqWidth, reqHeight, true);
        KievanLog.log(bmp.toString());

        File pictureFile = getOutputFile(context, resName);
        if (pictureFile == null){
            KievanLog.error("Error creating media file, check storage permissions");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value has no effect; write errors are only logged
            // and the metrics are still returned.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            KievanLog.error("File not found: " + e.getMessage());
        } catch (IOException e) {
            KievanLog.error("Error accessing file: " + e.getMessage());
        }
        // Both bitmaps are freed here because the caller reloads the image from the written file.
        bmp.recycle();
        sizedBmp.recycle();

        // Example: insets 160, 150, 280, 200 on an 800x1000 resource scaled to 400x500 become 80,
        // 75, 140, 100, leaving a 245x260 content area.
        Metrics metrics = new Metrics();
        metrics.left   = Math.round(baseMetrics.left   * widthRatio);
        metrics.right  = Math.round(baseMetrics.right  * widthRatio);
        metrics.top    = Math.round(baseMetrics.top    * heightRatio);
        metrics.bottom = Math.round(baseMetrics.bottom * heightRatio);

        metrics.width  = reqWidth  - metrics.left - metrics.right;
        metrics.height = reqHeight - metrics.top  - metrics.bottom;

        return metrics;
    }

    /**
     * Returns the largest power of two for which half the source size divided by it still covers
     * the request, or 1 when the source is no larger than the request.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Example: 2000x1000 to 300x150; halves 1000x500 give sample 2, then 4, then stop at
            // 250x125 because 125 is below 150, so 4 is returned.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Restores metrics for the names that have stored values; most match rescaleAsync names, and a
     * few, such as phMoney and toolbarGroup, are filled only by finalCorrectionMetrics.
     */
    private void initFields(HashMap<String, Integer> map) {

        initFieldsMetrics("phPopulation", map); // 1
        initFieldsMetrics("phMoney", map); // 2
        initFieldsMetrics("phGems", map); // 3
        initFieldsMetrics("phRating", map); // 4
        initFieldsMetrics("btMenu", map); // 5
        initFieldsMetrics("btShop", map); // 6
        initFieldsMetrics("btPause", map);
        initFieldsMetrics("btNormal", map);
        initFieldsMetrics("btGemsGold", map);
        initFieldsMetrics("btResources", map);
        initFieldsMetrics("btGemsGold2", map);
        initFieldsMetrics("btResources2", map);
        initFieldsMetrics("btAccelerated", map);
        initFieldsMetrics("btMenu2", map);
        initFieldsMetrics("btShop2", map);
        initFieldsMetrics("btPause2", map);
        initFieldsMetrics("btNormal2", map);
        initFieldsMetrics("btAccelerated2", map);
        initFieldsMetrics("phFlag", map);
        initFieldsMetrics("phDate", map);
        initFieldsMetrics("toolbarGroup", map);
        initFieldsMetrics("btResearch", map);
        initFieldsMetrics("btResearch2", map);
        initFieldsMetrics("btResearchIcon", map);
        initFieldsMetrics("btResearchButton", map);

        initFieldsMetrics("emblemFrame", map);
        initFieldsMetrics("btButton", map);
        initFieldsMetrics("btInfo", map);
        initFieldsMetrics("icCircle", map);
        initFieldsMetrics("icCircleGreen", map);
        initFieldsMetrics("icMapEmblem", map);
        initFieldsMetrics("PopupWindowBackground", map);
        initFieldsMetrics("countryParameters", map);
        initFieldsMetrics("bgMinistryFull", map);
        initFieldsMetrics("bgMinistryEmpty", map);
        initFieldsMetrics("bgMinistryBlue", map);
        initFieldsMetrics("bgMinistryRed", map);
        initFieldsMetrics("emblemBack", map);
    }

    /**
     * Reads six keys of the form name-left, name-right and so on; a missing key throws when
     * unboxing null into an int.
     */
    private void initFieldsMetrics(String what, HashMap<String, Integer> map) {
        Metrics tmpMetrics = new Metrics();
        // Put in the map before reading, so even a partial read leaves an entry that fields filled
        // before the error keep.
        metricsStringHashMap.put(what, tmpMetrics);
        try {
            tmpMetrics.left   = map.get(what.concat("-left"));
            tmpMetrics.right  = map.get(what.concat("-right"));
            tmpMetrics.top    = map.get(what.concat("-top"));
            tmpMetrics.bottom = map.get(what.concat("-bottom"));
            tmpMetrics.width  = map.get(what.concat("-width"));
            tmpMetrics.height = map.get(what.concat("-height"));
            metricsStringHashMap.put(what, tmpMetrics);
        } catch (NullPointerException error) {
            // The name is recorded so the image is rescaled again and the final correction block
            // rewrites the stored metrics.
            KievanLog.error("DisplayMetricsHelper -> initFields() error '"+ what + "' : "+error.getMessage());
            errorMetrics.add(what);
        }
    }

    /**
     * Never returns null: an unknown key gets an empty Metrics, and each later call hands back
     * that same object.
     */
    public synchronized Metrics getMetrics(String key) {
        if (metricsStringHashMap.get(key) == null) {
            metricsStringHashMap.put(key, new Metrics());
        }
        return metricsStringHashMap.get(key);
    }

    /**
     * null until the image has been decoded and loaded, or if its decode failed.
     */
    public Bitmap getBitmap(String key) {
        return bitmapStringHashMap.get(key);
    }

    /**
     * Static and synchronized because pool threads and the constructor's thread both call it.
     */
    private static synchronized void loadBitmap(String dbName, Bitmap b) {
        // A null bitmap sets the failure flag and records the name, so finalCorrections retries it
        // and, if it still fails, saves version 0.
        if (b == null) {
            rescaleFailed = true;
            if (unLoadedImages == null)
                unLoadedImages = Collections.synchronizedSet(new HashSet<String>());
            unLoadedImages.add(dbName);
            KievanLog.main("DisplayMetricsHelper -> RESCALE FAILED: " +dbName);
            return;
        }
        bitmapStringHashMap.put(dbName, b);
    }

    /**
     * Insets from each edge plus a content size, all in pixels once scaled; the constructors take
     * left, right, top, bottom before width and height.
     */
    public class Metrics {
        public Metrics() {}

        /**
         * Zero insets, so the whole image is the content area.
         */
        public Metrics(int width, int height) {
            this.left = 0;
            this.right = 0;
            this.top  = 0;
            this.bottom = 0;
            this.width = width;
            this.height = height;
        }

        public Metrics(int left, int right, int top, int bottom, int width, int height) {
            this.left   = left;
            this.right  = right;
            this.top    = top;
            this.bottom = bottom;
            this.width  = width;
            this.height = height;
        }
        /**
         * Copies field by field into this object instead of swapping references, so the instance
         * in metricsStringHashMap stays the same.
         */
        public void copyFrom (Metrics tmpMetrics) {
            this.left   = tmpMetrics.left;
            this.right  = tmpMetrics.right;
            this.top    = tmpMetrics.top;
            this.bottom = tmpMetrics.bottom;
            this.width  = tmpMetrics.width;
            this.height = tmpMetrics.height;
        }

        public int left;
        public int right;
        public int top;
        public int bottom;
        public int width;
        public int height;
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
}
