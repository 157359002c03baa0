package com.garvavo.modernagepremium.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.Task;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.RecyclerItemPopupAdapter;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.HighscoreController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.NewsController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.dialogs.EndGameOptionsDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.RecyclerViewCustom;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.SellOutClosed;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.CustomShapeButton;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity implements MessagesUpdated, OnDayChanged, PopulationUpdated, MilitaryActionsUpdated, NewspaperUpdated, BillingProcessor.IBillingHandler, TutorialViewControl, UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener, View.OnClickListener, InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {

    public static boolean isBandit;
    public static BanditType banditTypeForNotification;

    public static boolean isWindowFocused = false;
    public static boolean isStartOpen = false;

    public boolean isBackPressed = false;

    protected SharedPreferences sharedPreferences;
    protected InterceptorLayout fullView;

    private boolean toolbarGdxClosed = false;

    private BillingProcessor bp;

    private ProgressBar researchProgressBar;
    private CustomShapeButton pauseButton, normalButton, acceleratedButton, menuButton, researchButton, shopButton, btGemsGold, btPlayerResources;
    private NewsTextView newsView;
    private OpenSansTextView countFirstCellConst, phDate;
    private ImageView toolbarGroup, backButton, phFlag, emblemBack, emblemLarge;
    protected ImageView btToolbar;
    protected ImageView toolbarShade;
    private Bitmap coverImage;
    private ArrayList<Runnable> run;

    private InAppShopController inAppShopController;

    protected FrameLayout activityContent;

    protected void showCloudSave() {
        GameServicesController googleController = GameServicesController.getInstance();
        GoogleSignInAccount googleSignInAccount = googleController.getGoogleSignInAccount();

        if (googleSignInAccount == null) {
            KievanLog.main("BaseActivity -> showCloudSave() ERROR googleSignInAccount is NULL! Aborting and signing out.");
            signOut();
            return;
        }

        CalendarController.getInstance().setCheckedButton(R.id.pauseButton);
        coverImage = getScreenShot();

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(BaseActivity.this, googleSignInAccount);
        Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent("Saved games", true, true, 3);

        intentTask.addOnSuccessListener(
                intent -> startActivityForResult(intent, 9009)
        ).addOnFailureListener(
                e -> {
                    String errorMessage = e.getMessage();
                    KievanLog.google("BaseActivity -> showCloud() -> failure, error: " + errorMessage);

                    GameServicesController controller = GameServicesController.getInstance();
                    if (errorMessage.contains("Not signed in") || errorMessage.contains("4")) {
                        if (controller.checkIfSignedIn(BaseActivity.this)) {
                            signOut();
                            showSignIDialog(0);
                        } else {
                            showSignInErrorDialog();
                        }
                    } else {
                        KievanLog.google("Google Api other ERROR: " + errorMessage);
                        if (controller.checkIfSignedIn(BaseActivity.this)) {
                            signOut();
                        }
                    }
                }
        );
    }

    private void showSignInErrorDialog() {
        onEvent(EventType.EVENT_INFO, new BundleUtil().mes(R.string.leaderboard_google_auth_error_message).get());
    }

    private void signOut() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(BaseActivity.this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build());
        signInClient.signOut().addOnCompleteListener(BaseActivity.this,
                        task -> KievanLog.google("BaseActivity -> signOut() -> Complete")).addOnFailureListener(BaseActivity.this,
                e -> KievanLog.google("BaseActivity -> signOut() -> Failure: " + e));

    }

    public void onRestartClicked() {

        GameEngineController.onEvent(EventType.CONFIRM_DIALOG,
                new BundleUtil()
                        .mes(R.string.end_game_dialog_options_restart_confirmation)
                        .confirm(
                                StorageListener.put(() -> {
                                    GameEngineController.disableClicks();
                                    CalendarController.getInstance().setBugfixDoubleWin(true);

                                    sharedPreferences.edit()
                                            .putBoolean("RestartLoadingStatus", true)
                                            .apply();

                                    submitHighScore();
                                    KievanLog.user("EndGameOptionsDialog -> user chosen Restart");

                                    if (!(GameEngineController.getContext() instanceof MainActivity)) {
                                        Intent intent = new Intent(GameEngineController.getContext().getApplicationContext(), MainActivity.class);
                                        intent.putExtra("Restart", true);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        startActivity(intent);
                                        return;
                                    }

                                    restartGame(true);
                                })
                        )
                        .get()
        );
    }

    public void gameEnded() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        final EndGameOptionsDialog endGameOptionsDialog = new EndGameOptionsDialog();

        if (fragmentManager.findFragmentByTag("endDialog") == null) {
            endGameOptionsDialog.show(fragmentManager, "endDialog");
        }
    }

    public void onContinueClicked() {
        KievanLog.user("EndGameOptionsDialog -> user chosen Continue");

        final CalendarController controller = CalendarController.getInstance();
        final Calendar currentCalendar = Calendar.getInstance();

        final int YEAR_2050 = 2050;
        final int JANUARY = 0;

        currentCalendar.set(YEAR_2050, JANUARY, 1);

        controller.setCurrentDate(currentCalendar);
        controller.playGameWithSpeed(3000L);
    }

    private void toggleMainToolbar() {
        btGemsGold.setChecked(true);
        btPlayerResources.setChecked(false);
        toolbarGroup.setImageResource(R.drawable.ic_toolbar_group);
        toolbarGoldGemsVisibility(View.VISIBLE);
        countFirstCellConst.setVisibility(View.GONE);
        GameEngineController.setMainToolBarIsVisible(true);
        CalendarController.getInstance().setSideCheckedButton(R.id.btGemsGold);

        TimerController.postDelayed(this::updateGemsUI, 100L);
        TimerController.postDelayed(this::playerBudgetUpdated, 100L);
    }

    public void toggleAddToolbar() {
        btGemsGold.setChecked(false);
        btPlayerResources.setChecked(true);
        toolbarGroup.setImageResource(R.drawable.toolbar_add);
        toolbarGoldGemsVisibility(View.GONE);
        countFirstCellConst.setVisibility(View.VISIBLE);
        GameEngineController.setMainToolBarIsVisible(false);
        CalendarController.getInstance().setSideCheckedButton(R.id.btPlayerResources);
    }

    private int selectedCell;
    private PopupWindow popupWindow;
    private RecyclerViewCustom recyclerPopup;
    private RecyclerItemPopupAdapter adapter;
    private ImageView pointerFirstCell;
    private ImageView pointerSecondCell;
    private ImageView pointerThirdCell;

    private void createPopupWindow() {
        if (adapter == null) {
            Bitmap bitmap = GameEngineController.getDisplayMetrics().getBitmap("PopupWindowBackground");
            final double POPUP_WIDTH_ADJUSTMENT = 0.86;
            final double POPUP_HEIGHT_ADJUSTMENT = 0.9;
            final double POPUP_WIDTH_OFFSET_ADJUSTMENT = 0.073;
            final double POPUP_HEIGHT_OFFSET_ADJUSTMENT = 0.051;
            RelativeLayout.LayoutParams rv_popup = new RelativeLayout.LayoutParams((int)(bitmap.getWidth() * POPUP_WIDTH_ADJUSTMENT), (int)(bitmap.getHeight() * POPUP_HEIGHT_ADJUSTMENT));
            rv_popup.setMargins((int) (bitmap.getWidth() * POPUP_WIDTH_OFFSET_ADJUSTMENT), (int) (bitmap.getHeight() * POPUP_HEIGHT_OFFSET_ADJUSTMENT), 0, 0);
            adapter = new RecyclerItemPopupAdapter(BaseActivity.this);

            View popupViews = getLayoutInflater().inflate(R.layout.dialog_popup, activityContent, false);
            recyclerPopup = popupViews.findViewById(R.id.recyclerPopup);
            recyclerPopup.setLayoutManager(new GridLayoutManager(BaseActivity.this, 1));
            recyclerPopup.setAdapter(adapter);
            recyclerPopup.setLayoutParams(rv_popup);
            final ImageView background = popupViews.findViewById(R.id.popup_background);
            background.setImageBitmap(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            popupWindow = new PopupWindow(popupViews, width, height);
            // Closes the popup window when touch outside of it - when looses focus
            popupWindow.setOutsideTouchable(true);
            // Removes default background.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phLayoutMoney:
                if (InteractiveController.getInstance().getStep() == 0) {
                    onEvent(EventType.INCOME_OTHER, new BundleUtil()
                            .id(0)
                            .get());
                } else {
                    InteractiveController.getInstance().approveAction();
                    InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
                }
                break;
            case R.id.phLayoutGems:
                onEvent(EventType.INCOME_OTHER, new BundleUtil()
                        .id(1)
                        .get());
                break;
            case R.id.phLayoutPopulation:
                onEvent(EventType.INCOME_OTHER, new BundleUtil()
                        .id(2)
                        .get());
                break;
            case R.id.phLayoutRating:
                onEvent(EventType.INCOME_OTHER, new BundleUtil()
                        .id(3)
                        .get());
                InteractiveController.getInstance().approveAction();
                break;
            case R.id.clickFirstCell:
                selectedCell = 1;
                toolbarCellClick(pointerFirstCell, fullView.findViewById(R.id.clickFirstCell),0);
                break;
            case R.id.clickSecondCell:
                selectedCell = 2;
                toolbarCellClick(pointerSecondCell,fullView.findViewById(R.id.clickSecondCell),pointerFirstCell.getRight());
                break;
            case R.id.clickThreeCell:
                selectedCell = 3;
                toolbarCellClick(pointerThirdCell,fullView.findViewById(R.id.clickThreeCell), pointerSecondCell.getRight());
                break;
            case R.id.btGemsGold:
                toggleMainToolbar();
                populationChanged();
                playerBudgetUpdated();
                updateGemsUI();
                runOnUiThread(this::updateRatingUI);
                break;
            case R.id.btPlayerResources:
                toggleAddToolbar();
                updateSelectedAdditionalToolbar();
                break;
        }
    }

    public void toolbarCellClick(ImageView pointer, View view, int pixelsMove){
        createPopupWindow();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            pointer.setScaleY(-1);
        } else {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, pixelsMove, view.getBottom());
            pointer.setScaleY(1);
        }
        popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                Rect sizeRect = new Rect();
                view.getGlobalVisibleRect(sizeRect);
                if (popupWindow.isShowing()) {
                    if (!sizeRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        pointer.setScaleY(-pointer.getScaleY());
                        popupWindow.dismiss();
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Override
    public void onProductPurchased(String id, TransactionDetails details) {
        makePurchase(id, false, false);
        submitHighScore();
        HighscoreController.getInstance().loadAllLeaderboards();
        purchasesLoadingFinished(false, false);
        KievanLog.main("BaseActivity -> onProductPurchased (" + id + ") -> sending query to our server, " + details);
    }

    @Override
    public void purchasesLoadingStarted(String id, boolean multiplePurchases) {
        if (!multiplePurchases) {
            CalendarController.getInstance().stopGame();
        }
        makePurchase(id, true, multiplePurchases);
    }

    @Override
    public void purchasesLoadingFinished(boolean isRestoring, boolean silent) {
        if (isRestoring && !silent) {
            onEvent(EventType.THANKS, new BundleUtil()
                    .mes(R.string.in_app_shop_purchases_restored)
                    .get());
        }
        if (!silent) {
            CalendarController.getInstance().resumeGame();
        }
        inAppShopController.setPurchaseInProcess(false);
    }

    @Override
    public void refreshPurchasesNoPurchases(boolean silent) {
        if (!silent) {
            onEvent(EventType.THANKS, new BundleUtil()
                    .mes(R.string.in_app_shop_no_restoring_purchases)
                    .get());
        }
        inAppShopController.setPurchaseInProcess(false);
    }

    private void makePurchase(String id, boolean isRestoring, boolean silent) {
        KievanLog.main("BaseActivity -> onResultReceived() -> purchase approved by our server");
        applyPurchase(id, isRestoring, silent);
        inAppShopController.setPurchaseInProcess(false);
    }

    private void applyPurchase(String id, boolean silent, boolean multiplePurchases) {
        boolean productConsumed = true;
        if (inAppShopController.isConsumable(id)) {
            productConsumed = bp.consumePurchase(id);
        }

        if (productConsumed) {
            KievanLog.main("BaseActivity -> onResultReceived() -> purchase consumed, applying purchase");
            inAppShopController.applyPurchase(id, silent);

            if (!silent && !multiplePurchases) {
                if (id != null && (id.contains("_50") || id.contains("_80"))) {
                    UpdatesListener.close(SellOutClosed.class);
                    TimerController.getInstance().cancelSellOut();

                    TimerController.post(sellOutRunFinish);
                }

                onEvent(EventType.THANKS, new BundleUtil()
                        .mes(R.string.in_app_shop_thanks_for_purchase)
                        .get());
            }
        } else if (!multiplePurchases) {
            KievanLog.main("BaseActivity -> onResultReceived() -> purchase not consumed, showing Check Internet dialog");
            onEvent(EventType.EVENT_INFO, new BundleUtil()
                    .mes(R.string.in_app_shop_error_activation_try_later)
                    .get());
        }
    }

    private ScheduledExecutorService executorService;

    public void checkAndConsumeCodeActivations() {
        if (InteractiveController.getInstance().getStep() != 0) {
            return;
        }
        executorService.schedule(new Runnable() {
            boolean oneSubscription;
            @Override
            public void run() {
                if (!bp.isInitialized()){
                    try {
                        // give the billing processor a second to initialize
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                boolean connected = bp.loadOwnedPurchasesFromGoogle();
                if (connected) {
                    List<String> ids = bp.listOwnedProducts();
                    if (ids.size() > 0) {
                        for (String id : ids) {
                            if (!inAppShopController.isConsumable(id) && !oneSubscription) {
                                inAppShopController.refreshNonConsumablePurchases(true);
                                oneSubscription = true;
                            } else
                            if (inAppShopController.isConsumable(id)) {
                                makePurchase(id, false, true);
                                playerBudgetUpdated();
                            }
                        }
                    }
                }
            }
        }, 800, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        KievanLog.error("BaseActivity -> onBillingError() code: " + errorCode + ", error: " + error);
    }

    @Override
    public void disableBackButton() {
        backButton.setEnabled(false);
    }

    @Override
    public void enableBackButton() {
        backButton.setEnabled(true);
    }

    @Override
    public void restart() {
        reloadApp();
    }

    public void enableClicks() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void disableClicks() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void tutorialBackgroundRestartWindow() {
        // kill the app when it went to the background during the tutorial
        if (!BaseActivity.isWindowFocused &&
                isBackPressed == false &&
                BaseActivity.isStartOpen == false) {
            if (InteractiveController.getInstance().getStep() > 1) {
                this.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        BaseActivity.isWindowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    protected void updateGdxToolbar() {
        newsView.setVisibility(View.GONE);
        toolbarShade.setVisibility(View.VISIBLE);
        btToolbar.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btToolbar.getLayoutParams();
        if (!toolbarGdxClosed) {
            toolbarGoldGemsVisibility(View.VISIBLE);
            countFirstCellConst.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            researchButton.setVisibility(View.VISIBLE);
            researchProgressBar.setVisibility(View.VISIBLE);
            shopButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            normalButton.setVisibility(View.VISIBLE);
            acceleratedButton.setVisibility(View.VISIBLE);
            phDate.setVisibility(View.VISIBLE);
            phFlag.setVisibility(View.VISIBLE);
            emblemBack.setVisibility(View.VISIBLE);
            emblemLarge.setVisibility(View.VISIBLE);
            btGemsGold.setVisibility(View.VISIBLE);
            btPlayerResources.setVisibility(View.VISIBLE);
            toolbarGroup.setVisibility(View.VISIBLE);
            fullView.findViewById(R.id.icCountryInfo).setVisibility(View.VISIBLE);
            btToolbar.setScaleY(-1);
            params.setMargins(0, (int) (DisplayMetricsHelper.getScreenHeight() * 0.26), 0, 0);
            Glide.with(this).load(R.drawable.toolbar_shade_opened).into(toolbarShade);
            updateResourcesToolbar();
        } else {
            toolbarGoldGemsVisibility(View.GONE);
            countFirstCellConst.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            researchButton.setVisibility(View.GONE);
            researchProgressBar.setVisibility(View.GONE);
            shopButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            normalButton.setVisibility(View.GONE);
            acceleratedButton.setVisibility(View.GONE);
            phDate.setVisibility(View.GONE);
            phFlag.setVisibility(View.GONE);
            emblemBack.setVisibility(View.GONE);
            emblemLarge.setVisibility(View.GONE);
            btGemsGold.setVisibility(View.GONE);
            btPlayerResources.setVisibility(View.GONE);
            toolbarGroup.setVisibility(View.GONE);
            fullView.findViewById(R.id.icCountryInfo).setVisibility(View.GONE);
            btToolbar.setScaleY(1);
            params.setMargins(0, (int) (DisplayMetricsHelper.screenHeight * 0.04), 0, 0);
            Glide.with(this).load(R.drawable.toolbar_shade_closed).into(toolbarShade);
        }
        btToolbar.invalidate();
        toolbarShade.invalidate();
    }

    protected void initGdxToolbar() {
        toolbarGdxClosed = true;
        updateGdxToolbar();
        btToolbar.setOnClickListener(view -> {
            toolbarGdxClosed = !toolbarGdxClosed;
            updateGdxToolbar();
        });
    }

    public void notifyBanditsHaveAppeared(BanditType banditType) {
        if (!(this instanceof MapActivity) && (banditType.equals(BanditType.ROBBERS) || PlayerCountry.getInstance().isSeaAccess())) {
            banditTypeForNotification = banditType;
            String message = BanditsController.getInstance().getWarningMessageByType(banditType);
            NewsController.getInstance().addNews(message, 170);
            isBandit = true;
            configureBanditsToolbar();

            runOnUiThread(() -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    pointerFirstCell.setScaleY(-pointerFirstCell.getScaleY());
                    pointerSecondCell.setScaleY(-pointerSecondCell.getScaleY());
                    pointerThirdCell.setScaleY(-pointerThirdCell.getScaleY());
                }
            });

        }

        checkBanditsInfluence();
    }

}
