package com.garvavo.modernagepremium.activities;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CampaignsViewController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.dialogs.BaseDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import java.math.BigDecimal;

public class BaseActivity extends AppCompatActivity implements MessagesUpdated, OnDayChanged, PopulationUpdated, MilitaryActionsUpdated, NewspaperUpdated, BillingProcessor.IBillingHandler, TutorialViewControl, UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener, View.OnClickListener, InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {
    private OpenSansTextView phPopulation;
    public FragmentManager fragmentManager;
    protected InterceptorLayout fullView;
    protected ImageView messagesButton;
    protected OpenSansTextView meetingsText;
    protected ImageView meetingsButton;
    private ImageView notificationButton;
    private ImageView emblemLarge;
    private GameEngineController gameController;
    protected SharedPreferences sharedPreferences;

    public void updateEmblem() {
        // While FirstLoadGameSelectCountry is false, the emblem follows
        // GameEngineController.playerCountryId instead of PlayerCountry's id.
        if (!GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)) {
            updateEmblem(GameEngineController.playerCountryId);
        } else {
            updateEmblem(PlayerCountry.getInstance().getId());
        }
    }

    public void updateEmblem(int id) {
        // The id indexes CountryConstants.emblems directly, so an id outside the array throws.
        emblemLarge.setImageResource(CountryConstants.emblems[id]);
    }

    @Override
    public void bigResearchUpdated(BigResearchType type) {
        runOnUiThread(this::updateResearchUI);
    }

    public void onPendingMeetingsUpdated() {
        // The count is read on the calling thread, but the views are changed only on the UI
        // thread.
        final int amountPendingMeetings = MeetingsController.getInstance().getUnvotedMeetingsAmount();
        runOnUiThread(() -> {
            // The badge stays hidden inside MeetingsActivity and BigResearchActivity even when
            // unvoted meetings exist.
            if (amountPendingMeetings > 0 && !(GameEngineController.getContext() instanceof MeetingsActivity) && !(GameEngineController.getContext() instanceof BigResearchActivity)) {
                meetingsText.setText(String.valueOf(amountPendingMeetings));
                meetingsText.setVisibility(View.VISIBLE);
                meetingsButton.setVisibility(View.VISIBLE);
            } else {
                meetingsText.setVisibility(View.INVISIBLE);
                meetingsButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onNewspaperUpdated() {
        animateNewspaperButton();
    }

    public void updateMessagesButton() {
        // An urgent message takes precedence over unread ones for the button image.
        if (MessagesController.getInstance().hasUrgent()) {
            Glide.with(this)
                    .load(R.drawable.bt_messages_urgent)
                    .into(messagesButton);
        } else if (MessagesController.getInstance().hasUnread()) {

            Glide.with(this)
                    .load(R.drawable.bt_messages_new)
                    .into(messagesButton);
        } else {
            Glide.with(this)
                    .load(R.drawable.bt_messages_empty)
                    .into(messagesButton);
        }
    }

    private void animateNewspaperButton() {
        if (GameEngineController.getInstance().getNewspaperController().getNewspaperActiveNewsList().size() > 0) {
            // The flag is written right after the animation is posted, so it can be stored before
            // the animation has actually run.
            sharedPreferences = getApplicationContext().getSharedPreferences("SharedPrefs2", 0);
            runOnUiThread(this::startNewspaperAnimation);
            sharedPreferences.edit().putBoolean("NewspaperAnimation", true).apply();
        }
    }

    @Override
    public void populationChanged() {
        if (isToolbarNotUpdate()) {
            return;
        }
        final PlayerCountry playerCountry = PlayerCountry.getInstance();
        // A null population returns before the color is computed, leaving the view unchanged.
        if (playerCountry.getMainResources().getPopulation() == null) {
            return;
        }
        int colorFont;
        // The threshold is one tenth of the player's entry in CountryConstants.populations. The
        // count shows white when getHaveResourcesByType accepts that amount and dark red
        // otherwise.
        if (playerCountry.getHaveResourcesByType(OtherResourceType.POPULATION, new BigDecimal(CountryConstants.populations[PlayerCountry.getInstance().getId()] / 10))) {
            colorFont = getResources().getColor(R.color.colorWhite);
        } else {
            colorFont = getResources().getColor(R.color.colorDarkRed);
        }
        final int font = colorFont;
        runOnUiThread(() -> {
            NumberHelp.set(phPopulation, playerCountry.getMainResources().getPopulation());
            phPopulation.setTextColor(font);
        });
    }

    public boolean isToolbarNotUpdate() {
        // Returns true, meaning skip the toolbar update, if any of these holds: the main toolbar
        // is hidden, a restart is in progress or has happened, fullView is null, or the player
        // country or its main resources are missing.
        return !(GameEngineController.isMainToolBarIsVisible() && !gameController.isRestartInProcess() && !gameController.isControllerRestarted() && fullView != null && PlayerCountry.getInstance() != null && PlayerCountry.getInstance().getMainResources() != null);
    }

    public void changeImageMilitaryButton(int picture) {
        notificationButton.setImageResource(picture);
    }

    @Override
    public void militaryActionsUpdated() {
        if (gameController.isRestartInProcess() || gameController.isControllerRestarted()) {
            return;
        }
        // Both values are read before posting, and the lambda uses these snapshots rather than
        // re-reading them.
        boolean active = GameEngineController.getShared().getBoolean("NotificationUpdate", false);
        final boolean playerUnderAttack = gameController.getInvasionController().getPlayerUnderAttack();
        runOnUiThread(() -> {
            if (notificationButton == null) {
                return;
            }
            if (playerUnderAttack) {
                // While under attack without the NotificationUpdate flag, the button shows the
                // deactive image and no animation starts.
                if (active) {
                    // A new animation starts only when the timer is not already in its activate
                    // state. This keeps repeated updates from stacking animations.
                    if (!TimerController.getInstance().isActivateState()) {
                        if (TimerController.getInstance().isActiveNotification) {
                            changeImageMilitaryButton(R.drawable.bt_notification_deactive);
                        } else {
                            changeImageMilitaryButton(R.drawable.bt_notification_active);
                        }
                        TimerController.getInstance().startAnimationMilitaryActions();
                    }
                } else {
                    notificationButton.setImageResource(R.drawable.bt_notification_deactive);
                }
            } else if (CampaignsViewController.getInstance().getActionList().size() == 0) {
                notificationButton.setImageResource(R.drawable.bt_notification_empty);
                saveStateAnimateMilitaryAnimate();
            } else {
                notificationButton.setImageResource(R.drawable.bt_notification);
                saveStateAnimateMilitaryAnimate();
            }
        });
    }

    public void destroyOpenDialog(EventType dialogType) {
        // Dialogs are looked up by the tag String.valueOf(dialogType). A non-BaseDialog fragment
        // under that tag would throw ClassCastException.
        BaseDialog dialog = (BaseDialog) fragmentManager.findFragmentByTag(String.valueOf(dialogType));
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroyAnotherInstantDialog() {
        // Dismisses every listed build or army dialog; types with no open dialog are skipped.
        destroyOpenDialog(EventType.INSTANT_BUILD);
        destroyOpenDialog(EventType.CANCEL_BUILD);
        destroyOpenDialog(EventType.BUILD_CONSTRUCTION);
        destroyOpenDialog(EventType.ARMY_BUILD_CONSTRUCTION);
        destroyOpenDialog(EventType.DRAFT_PEASANTS);
        destroyOpenDialog(EventType.NUCLEAR_MBR);
        destroyOpenDialog(EventType.DISMISS_ARMY);
    }

    public boolean isNoFragment(EventType dialogType) {
        return (fragmentManager.findFragmentByTag(String.valueOf(dialogType)) == null);
    }

}
