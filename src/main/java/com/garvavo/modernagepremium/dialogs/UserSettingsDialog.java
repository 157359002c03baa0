/*
 * Game menu dialog that pauses the calendar while open and routes each option to an action.
 * onAttach captures the host activity as two listener interfaces: one for restart and
 * change-country dialogs, one for sign-in, leaderboards, achievements and cloud save. Other
 * options start app activities or open external pages through ACTION_VIEW intents. The game is
 * stopped in onCreateView and resumed in onDestroy, unless a launch method already resumed it, as
 * recorded in resumedGame. While InteractiveController reports a nonzero step, the menu cannot be
 * cancelled and some buttons advance the interactive step instead of acting.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.AuthorsActivity;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.ContactUsActivity;
import com.garvavo.modernagepremium.activities.HelpActivity;
import com.garvavo.modernagepremium.activities.UserSettingsActivity;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.updated.SignInUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

public class UserSettingsDialog extends BaseCloseableDialog implements View.OnClickListener, SignInUpdated {

    /**
     * Host callbacks for restart and country change; assigned only when the host is a
     * BaseActivity, otherwise left null.
     */
    private UserMenuClickListener mListener;
    private GooglePlayServicesListener mPlayServicesListener;
    /**
     * Set by a launch method that already resumed the game, so onDestroy does not resume it a
     * second time.
     */
    private boolean resumedGame;
    private SignInButton signInButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host is a BaseActivity it must implement both interfaces, since either cast
        // would otherwise throw ClassCastException.
        if (context instanceof BaseActivity) {
            mListener = (UserMenuClickListener) context;
        }
        if (context instanceof BaseActivity) {
            mPlayServicesListener = (GooglePlayServicesListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KievanLog.user("UserSettingsDialog -> onCreateView()");
        // Read before inflating: the menu can be closed by back or an outside touch only when the
        // interactive step is 0, so during a guided step the player must use the buttons.
        boolean shouldBeCancelable = InteractiveController.getInstance().getStep() == 0;
        View v = super.onCreateView(inflater, DialogImageType.LARGE_77, R.layout.dialog_user_settings, true);
        if (v == null) {
            dismiss();
            return null;
        }
        setCancelable(shouldBeCancelable);
        getDialog().setCanceledOnTouchOutside(shouldBeCancelable);
        // Pauses the game while the menu is open; the matching resume happens in onDestroy or in a
        // launch method.
        CalendarController.getInstance().stopGame();

        OpenSansButton newGame = v.findViewById(R.id.newGame);
        OpenSansButton changeCountry = v.findViewById(R.id.changeCountry);
        OpenSansButton contactUs = v.findViewById(R.id.contactUs);
        OpenSansButton moreGames = v.findViewById(R.id.moreGames);
        OpenSansButton informationGames = v.findViewById(R.id.informationGames);

        ImageView gameFacebookAddress = v.findViewById(R.id.gameFacebookAddress);
        ImageView gameVKAddress = v.findViewById(R.id.gameVKAddress);
        ImageView cloud = v.findViewById(R.id.cloudOption);
        ImageView leaderboards = v.findViewById(R.id.leaderboardsOption);
        ImageView achievements = v.findViewById(R.id.achievementsOption);
        ImageView instagramAddress = v.findViewById(R.id.gameInstagramAddress);
        ImageView settings = v.findViewById(R.id.settingsOption);
        ImageView authors = v.findViewById(R.id.authorsOption);

        newGame.setOnClickListener(this);
        informationGames.setOnClickListener(this);
        changeCountry.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        moreGames.setOnClickListener(this);
        gameFacebookAddress.setOnClickListener(this);
        gameVKAddress.setOnClickListener(this);
        cloud.setOnClickListener(this);
        leaderboards.setOnClickListener(this);
        achievements.setOnClickListener(this);
        instagramAddress.setOnClickListener(this);
        settings.setOnClickListener(this);
        authors.setOnClickListener(this);

        signInButton = v.findViewById(R.id.sign_in_button);
        centerTextInGoogleButton(signInButton);
        // Sets the initial visibility from the current sign-in state; it must run after
        // signInButton is assigned because it reads that field, and later changes arrive through
        // the SignInUpdated callback.
        signInUpdated();
        signInButton.setOnClickListener(this);

        // During an interactive step the action is approved and the menu's root view is handed to
        // the controller through uiLoaded.
        if (InteractiveController.getInstance().getStep() > 0) {
            InteractiveController.getInstance().approveAction();
            InteractiveController.getInstance().uiLoaded((ViewGroup) v);
        }
        return v;
    }

    private void centerTextInGoogleButton(SignInButton signInButton) {
        // Scans the button's direct children for the first TextView, gives it 20 pixels of right
        // padding and stops; if none is found nothing changes.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setPadding(0, 0, 20, 0);
                return;
            }
        }
    }

    @Override
    public void signInUpdated() {
        if (GameServicesController.getInstance().isSignedIn()) {
            // INVISIBLE hides the button but keeps its space, so the layout does not shift when
            // the sign-in state changes.
            signInButton.setVisibility(View.INVISIBLE);
        } else {
            signInButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Most options perform their action and then dismiss the menu. Network options first check
        // for internet; when offline they raise an info event with the no-internet message and
        // leave the menu open.
        switch (v.getId()) {
            case R.id.newGame:
                KievanLog.user("UserSettingsDialog -> clicked NewGame");
                startNewGame();
                dismiss();
                break;
            case R.id.changeCountry:
                KievanLog.user("UserSettingsDialog -> clicked ChangeCountry");
                changeCountry();
                dismiss();
                break;
            case R.id.contactUs:
                KievanLog.user("UserSettingsDialog -> clicked ContactUs");
                contactUs();
                dismiss();
                break;
            case R.id.moreGames:
                KievanLog.user("UserSettingsDialog -> clicked MoreGames");
                openGamesPage();
                dismiss();
                break;
            case R.id.gameFacebookAddress:
                KievanLog.user("UserSettingsDialog -> clicked Facebook");
                openGarvavoFacebookPage();
                dismiss();
                break;
            case R.id.settingsOption:
                KievanLog.user("UserSettingsDialog -> clicked Settings");
                showSettings();
                dismiss();
                break;
            case R.id.gameVKAddress:
                KievanLog.user("UserSettingsDialog -> clicked VKontakte");
                openGarvavoVKPage();
                dismiss();
                break;
            case R.id.gameInstagramAddress:
                KievanLog.user("UserSettingsDialog -> clicked Help");
                openGarvavoInstagramPage();
                dismiss();
                break;
            case R.id.authorsOption:
                KievanLog.user("UserSettingsDialog -> clicked Staff");
                authors();
                dismiss();
                break;

            case R.id.sign_in_button:
                KievanLog.user("UserSettingsDialog -> clicked Leaderboard");
                if (!InAppShopController.isInternetAvailable()) {
                    GameEngineController.onEvent(EventType.EVENT_INFO,
                            new BundleUtil().mes(R.string.in_app_shop_error_no_internet).get());
                } else {
                    launchSignIn();
                }
                break;
            case R.id.cloudOption:
                // With a nonzero interactive step the cloud option does not save; it approves the
                // action and re-initialises the current step instead.
                if (InteractiveController.getInstance().getStep() == 0) {
                    KievanLog.user("UserSettingsDialog -> clicked CloudSave");
                    if (!InAppShopController.isInternetAvailable()) {
                        GameEngineController.onEvent(EventType.EVENT_INFO,
                            new BundleUtil().mes(R.string.in_app_shop_error_no_internet).get());
                    } else {
                        launchCloudSave();
                        // If not signed in the menu stays open and the game stays paused.
                        if (GameServicesController.getInstance().isSignedIn()) {
                            dismiss();
                        }
                    }
                } else {
                    InteractiveController.getInstance().approveAction();
                    InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
                }
                break;
            case R.id.leaderboardsOption:
                KievanLog.user("UserSettingsDialog -> clicked Leaderboard");
                if (!InAppShopController.isInternetAvailable()) {
                    GameEngineController.onEvent(EventType.EVENT_INFO,
                            new BundleUtil().mes(R.string.in_app_shop_error_no_internet).get());
                } else {
                    launchLeaderBoards();
                    // Dismisses only when signed in, which is also the only case in which
                    // launchLeaderBoards resumed the game; otherwise the menu stays open and the
                    // game stays paused.
                    if (GameServicesController.getInstance().isSignedIn()) {
                        dismiss();
                    }
                }
                break;
            case R.id.achievementsOption:
                KievanLog.user("UserSettingsDialog -> clicked Leaderboard");
                if (!InAppShopController.isInternetAvailable()) {
                    GameEngineController.onEvent(EventType.EVENT_INFO,
                            new BundleUtil().mes(R.string.in_app_shop_error_no_internet).get());
                } else {
                    launchAchievements();
                    // Same rule as for leaderboards: only a signed-in launch resumed the game, so
                    // only then is the menu closed.
                    if (GameServicesController.getInstance().isSignedIn()) {
                        dismiss();
                    }
                }
                break;
            case R.id.informationGames:
                // As with cloud save, a nonzero interactive step turns this button into an
                // approval that re-initialises the current step.
                if (InteractiveController.getInstance().getStep() == 0) {
                    KievanLog.user("UserSettingsDialog -> clicked Information");
                    openHelp();
                    dismiss();
                } else {
                    InteractiveController.getInstance().approveAction();
                    InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
                }
                break;
        }
    }

    private void showSettings() {
        Context context = GameEngineController.getContext();
        Intent intent = new Intent(context, UserSettingsActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the settings activity if it is already at the top of the
        // task instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void startNewGame() {
        // Passes the calendar's last recorded speed to the host, which opens the restart dialog.
        int speed = CalendarController.getInstance().getLastSpeed();
        mListener.showRestartGameDialog(speed);
    }

    private void changeCountry() {
        int speed = CalendarController.getInstance().getLastSpeed();
        mListener.showChangeCountryDialog(speed);
    }

    private void openGarvavoFacebookPage() {
        // Opens the page in whatever app handles ACTION_VIEW for the link, started from this
        // fragment.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.example/studio-game/"));
        startActivity(intent);
    }

    private void openGarvavoVKPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.example/studio-game"));
        startActivity(intent);
    }

    private void openGamesPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example/store/apps/developer?id=Studio"));
        startActivity(intent);
    }

    /**
     * When signed in, resumes the game before leaving for the services screen. resumedGame stops
     * onDestroy from resuming a second time.
     */
    private void launchCloudSave() {
        if (GameServicesController.getInstance().isSignedIn()) {
            CalendarController.getInstance().resumeGame();
            resumedGame = true;
        }
        mPlayServicesListener.showCloudSaveFromMenu();
    }

    private void launchLeaderBoards() {
        if (GameServicesController.getInstance().isSignedIn()) {
            CalendarController.getInstance().resumeGame();
            resumedGame = true;
        }
        mPlayServicesListener.showLeaderBoardsFromMenu();
    }

    private void launchAchievements() {
        if (GameServicesController.getInstance().isSignedIn()) {
            CalendarController.getInstance().resumeGame();
            resumedGame = true;
        }
        mPlayServicesListener.showAchievementsFromMenu();
    }

    /**
     * Sign-in never resumes the game here, so the menu stays open and onDestroy keeps the resume
     * duty.
     */
    private void launchSignIn() {
        mPlayServicesListener.startSignInFromMenu();
    }

    private void openHelp() {
        Context context = GameEngineController.getContext();
        // The intent is built with the dialog's context but started through the engine's context.
        Intent intent = new Intent(getContext(), HelpActivity.class);
        context.startActivity(intent);
    }

    private void openGarvavoInstagramPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.example/studio/"));
        startActivity(intent);
    }

    private void contactUs() {
        Context context = GameEngineController.getContext();
        Intent intent = new Intent(context, ContactUsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void authors() {
        Context context = GameEngineController.getContext();
        Intent intent = new Intent(getContext(), AuthorsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the stopGame call in onCreateView, resuming only when no launch method has
        // already done so; dismissing the menu leads here.
        if (!resumedGame) {
            CalendarController.getInstance().resumeGame();
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host activity; speed is the value from CalendarController.getLastSpeed.
     */
    public interface UserMenuClickListener {
        void showRestartGameDialog(int speed);
        void showChangeCountryDialog(int speed);
    }

    /**
     * Implemented by the host activity and called from the menu's launch methods.
     */
    public interface GooglePlayServicesListener {
        void startSignInFromMenu();
        void showLeaderBoardsFromMenu();
        void showAchievementsFromMenu();
        void showCloudSaveFromMenu();
    }
}
