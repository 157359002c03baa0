/*
 * Shows an epidemic with its infected count and one containment measure picked at random, together
 * with a gold price. Skip kills a quarter of the infected at no cost. Paying for the measure
 * through GemsInstantController changes the rating and applies the measure's own rate. Either way
 * applyEffect reduces the population and posts an EpidemyMessage. Two static fields are shared by
 * all instances: when a second dialog is open at once the calendar pauses, and it resumes when the
 * last one is destroyed.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.PopulationController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EpidemyMeasureType;
import com.garvavo.modernagepremium.enums.EpidemyType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.EpidemiesFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.messages.EpidemyMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Date;

public class EpidemyDialog extends BaseDialog implements OnDayChanged {

    /**
     * Counts instances whose view was created and not yet destroyed; it is shared by every
     * EpidemyDialog.
     */
    private static int countDialog;
    /**
     * Set only when this class paused the calendar, so onDestroyView resumes only pauses it made
     * itself.
     */
    private static boolean stopGame;

    private OpenSansTextView measureCostView;
    private EpidemyType type;
    private EpidemyMeasureType measure;
    private int infected;
    /**
     * Price of the chosen measure in whole gold, never below 500 after onCreateView.
     */
    private BigDecimal goldNeeded;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pushes the current date to day-change listeners so the rest of the screen refreshes once
        // the dialog closes.
        UpdatesListener.update(OnDayChanged.class, CalendarController.getInstance().getCurrentDate().getTime());
        countDialog--;
        // For example, two open dialogs pause the game at a count of 2. Closing one leaves 1, and
        // closing the other reaches 0 and resumes.
        if (stopGame && countDialog <= 0) {
            stopGame = false;
            CalendarController.getInstance().resumeGame();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View v = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_epidemy, false);
        // Without a view or arguments the dialog closes before the counter is raised.
        if (v == null || args == null) {
            dismiss();
            return null;
        }

        setTextButton(R.string.epidemy_btn_skip, R.string.epidemy_measure_relocation);

        Glide.with(GameEngineController.getContext())
                .load(R.drawable.ic_epidemy_background)
                .into(backgroundView);

        // The argument must be the exact name of an EpidemyType; valueOf throws
        // IllegalArgumentException otherwise.
        type = EpidemyType.valueOf(BundleUtil.getType(args));
        infected = EpidemiesFactory.getInfected(type);
        // Picks a measure by random index across all EpidemyMeasureType values.
        measure = EpidemyMeasureType.values()[RandomHelper.randomBetween(0, EpidemyMeasureType.values().length - 1)];

        OpenSansTextView title = v.findViewById(R.id.typeName);
        title.setText(EpidemiesFactory.getEpidemyType(type));

        OpenSansTextView descriptionView = v.findViewById(R.id.description);
        descriptionView.setText(R.string.epidemy_description);

        OpenSansTextView infectedCount = v.findViewById(R.id.infectedCount);
        String infectedString = String.valueOf(infected);
        infectedCount.setText(infectedString);

        OpenSansTextView measureView = v.findViewById(R.id.measure);
        // The placeholder is removed so the label shows without the amount; the amount goes into
        // measureCostView instead.
        String costsMessage = GameEngineController.getString(R.string.liquidation_costs).replace("%s", "");
        measureView.setText(costsMessage);

        measureCostView = v.findViewById(R.id.measureCost);
        goldNeeded = EpidemiesFactory.getMeasureCost(measure, infected);
        // Rounds to whole gold half-even, so 1234.5 becomes 1234. The floor then lifts anything
        // under 500, so 320 becomes 500.
        goldNeeded = goldNeeded.setScale(0, RoundingMode.HALF_EVEN);
        if (goldNeeded.compareTo(new BigDecimal(500)) < 0) {
            goldNeeded = new BigDecimal(500);
        }

        String costString = String.valueOf(goldNeeded);
        measureCostView.setText(costString);

        boolean isEnoughGold = PlayerCountry.getInstance()
                .getHaveResourcesByType(OtherResourceType.GOLD, goldNeeded);

        // Grey when the player passes the gold check, red when not; onDayChanged repeats this test
        // as stocks change.
        int color = isEnoughGold
                ? ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey)
                : ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed);
        measureCostView.setTextColor(color);

        // Skip costs nothing and applies a 0.25 rate, then re-enables clicks elsewhere in the
        // game.
        noButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                KievanLog.user("EpidemyDialog -> chosen Skip for epidemy " + type);
                applyEffect(0.25);
                dismiss();
                GameEngineController.enableClicks();
                delayedReset();
            }
        });

        String measureButtonTitle = GameEngineController.getString(EpidemiesFactory.getEpidemyMeasure(measure));
        yesButton.setText(measureButtonTitle);
        // The measure charges goldNeeded through GemsInstantController. Its callback raises the
        // rating, applies the measure's rate, closes the dialog and re-enables clicks.
        // delayedReset runs outside the callback in either case.
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                ResourceCostAdapter resources = new ResourceCostAdapter(1);
                resources.addResource(OtherResourceType.GOLD, goldNeeded);
                GemsInstantController.getInstance().buyResourceOnGems(resources, () -> {
                    KievanLog.user("EpidemyDialog -> chosen " + measure + " for epidemy " + type);
                    improveRating(EpidemiesFactory.getRatingChange(measure));
                    applyEffect(EpidemiesFactory.getMeasureRate(measure));
                    dismiss();
                    GameEngineController.enableClicks();
                });
                delayedReset();
            }
        });
        // The counter rises only after full setup. The calendar pauses on exactly the second
        // concurrent dialog, so a third does not pause it again.
        countDialog++;
        if (countDialog == 2) {
            stopGame = true;
            CalendarController.getInstance().stopGame();
        }
        return v;
    }

    /**
     * Removes a share of the infected from the population and records the outcome as a message.
     * With the herbalists research finished, the share drops by a fifth: a skip at 0.25 becomes
     * 0.2.
     */
    public void applyEffect(double percentage) {
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_FIVE_HERBALISTS)) {
            percentage = percentage * 0.8;
        }

        PopulationController controller = GameEngineController.getInstance().getPopulationController();
        // The share times the infected count is truncated to an int. With 1001 infected and 0.25
        // the request is 250.25, which truncates to 250. The count epidemyDecrease returns, not
        // the requested one, is used as the dead.
        BigInteger newDead = controller.epidemyDecrease((int) (percentage * infected));

        BigDecimal dead = new BigDecimal(newDead);
        // Survivors are the infected minus the dead actually removed.
        BigDecimal survived = new BigDecimal(infected).subtract(dead);

        Message message = new EpidemyMessage();
        message.category = MessageCategory.COMMON;
        message.type = MessageType.EPIDEMY;
        message.date = CalendarController.getInstance().getCurrentDate().getTime();
        message.countryId = PlayerCountry.getInstance().getId();
        message.countryName = PlayerCountry.getInstance().getName();
        message.epidemyType = type;
        message.epidemyMeasureType = measure;
        message.amount = new BigDecimal(infected);
        message.saved = survived.toBigInteger();
        message.dead = dead.toBigInteger();
        GameEngineController.getInstance().getMessagesController().addMessage(message);
    }

    /**
     * Adds the change to the current rating, so a negative value lowers it.
     */
    private void improveRating(double rating) {
        MainResources resources = PlayerCountry.getInstance().getMainResources();
        double oldRating = resources.getRating();
        resources.setRating(oldRating + rating);
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // Re-checks gold on each new day and recolours the price on the UI thread.
        GameEngineController.runOnUiThread(() -> {
            boolean isEnoughGold = PlayerCountry.getInstance()
                    .getHaveResourcesByType(OtherResourceType.GOLD, goldNeeded);

            int color = isEnoughGold
                    ? ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey)
                    : ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed);
            measureCostView.setTextColor(color);
        });
    }
}
