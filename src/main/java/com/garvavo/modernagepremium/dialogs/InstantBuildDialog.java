/*
 * Offers to finish a running build or training at once for gems, with the price derived from the
 * days left. onCreateView reads the resource type, training flag and id from the arguments, asks
 * GemsInstantController for the remaining days and sets the price to half of them rounded half up.
 * configureViews shows the price and wires yes to instantBuild; onDayChanged recomputes days and
 * price every game day and closes the dialog once nothing remains. onResume closes it when any of
 * six listed event fragments is present in the current activity.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.NewsTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class InstantBuildDialog extends BaseCloseableDialog implements OnDayChanged {

    private NewsTextView costView;

    /**
     * Gem price, always days times 0.5 rounded half up to a whole number.
     */
    private BigDecimal price;
    /**
     * Days remaining, as reported by GemsInstantController for the stored type, resource string,
     * id and training flag.
     */
    private BigDecimal days;

    private IndustryType type;
    private String resourceType;
    private int idType;
    /**
     * Format string with one placeholder for the price, loaded in onCreateView before
     * configureViews uses it.
     */
    private String buildInstantInfo = "";
    private boolean training;

    @Override
    public void onResume() {
        super.onResume();

        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;

            // The dialog stays only if none of these event fragments is open; the presence of any
            // single one triggers dismissal.
            if (!(activity.isNoFragment(EventType.CANCEL_BUILD) &&
                    activity.isNoFragment(EventType.BUILD_CONSTRUCTION) &&
                    activity.isNoFragment(EventType.ARMY_BUILD_CONSTRUCTION) &&
                    activity.isNoFragment(EventType.DRAFT_PEASANTS) &&
                    activity.isNoFragment(EventType.NUCLEAR_MBR) &&
                    activity.isNoFragment(EventType.DISMISS_ARMY))) {
                dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Only cancelability follows this flag; the base view is always built with the close
        // option enabled.
        boolean interactive = InteractiveController.getInstance().getStep() == 0;
        View v = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_instant_build, true);

        if (v == null || args == null) {
            dismiss();
            return null;
        }

        setCancelable(interactive);
        getDialog().setCanceledOnTouchOutside(interactive);

        setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);

        buildInstantInfo = GameEngineController.getString(R.string.gems_want_complete);

        resourceType = BundleUtil.getType(args);
        training = BundleUtil.isBool(args);
        idType = BundleUtil.getCountyId(args);

        type = IndustryType.getInd(resourceType);
        days = GemsInstantController.getInstance().getDaysLeft(type, resourceType, idType, training);
        // For example 7 days gives 3.5, which rounds half up to 4 gems, and 1 day gives 0.5, which
        // rounds to 1.
        price = days
                .multiply(new BigDecimal(0.5))
                .setScale(0, RoundingMode.HALF_UP);

        // Nothing left to finish means there is nothing to sell, so dismissal is requested; the
        // views below are still configured.
        if (days.compareTo(BigDecimal.ZERO) <= 0) {
            dismiss();
        }

        configureViews(v);

        // During a guided step the tutorial controller is handed the root view once it is built.
        if (InteractiveController.getInstance().getStep() > 0) {
            InteractiveController.getInstance().uiLoaded((ViewGroup) v);
        }

        return v;
    }

    public void configureViews(View v) {
        costView = v.findViewById(R.id.instantBuildCost);

        costView.setText(String.format(buildInstantInfo, price.toBigInteger()));

        yesButton.setOnClickListener(v1 -> {
            // Dismissal happens only when the player holds enough gems; instantBuild is called
            // either way with the same arguments and price.
            if (PlayerCountry.getInstance().getHaveResourcesByType(IndustryType.GEMS, price)) {
                dismiss();
            }

            GemsInstantController.getInstance().instantBuild(type, resourceType, idType, training, price);

            // In a guided step, confirming counts as the expected action and the current step is
            // set up again.
            if (InteractiveController.getInstance().getStep() > 0) {
                InteractiveController.getInstance().approveAction();
                InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
            }
        });
    }

    @Override
    public void onDayChanged(Date currentDate) {
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(() -> {
                // Days and price are refreshed on the UI thread because costView and yesButton are
                // touched here.
                days = GemsInstantController.getInstance().getDaysLeft(type, resourceType, idType, training);
                if (days.compareTo(BigDecimal.ZERO) <= 0) {
                    dismiss();
                    return;
                }

                price = days.multiply(new BigDecimal(0.5)).setScale(0, RoundingMode.HALF_UP);
                costView.setText(String.format(buildInstantInfo, price.toBigInteger()));

                if (days.compareTo(BigDecimal.ZERO) <= 0) {
                    yesButton.setEnabled(false);
                } else {
                    yesButton.setEnabled(true);
                }
            });
        }
    }

}
