/*
 * Explains one statistic chosen by an id stored in the arguments, filling a first and a last tip
 * line. onCreateView builds the layout, makes the dialog cancelable only while
 * InteractiveController reports step 0, then picks the texts in a switch on that id. The
 * population case computes a figure from the player's country data; the gems case hides the second
 * line.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

public class IncomeOtherStatisticDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same flag decides whether the close control is shown and whether back or an outside
        // tap can dismiss the dialog.
        boolean interactive = InteractiveController.getInstance().getStep() == 0;
        Bundle args = getArguments();
        View v = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_income_population, interactive);

        if (v == null || args == null) {
            dismiss();
            return null;
        }

        setCancelable(interactive);
        getDialog().setCanceledOnTouchOutside(interactive);

        OpenSansTextView firstTipView = v.findViewById(R.id.firstTip);
        OpenSansTextView lastTipView = v.findViewById(R.id.lastTip);

        // An id outside 0 to 3 matches no case and leaves both tip views with whatever the layout
        // defines.
        switch (BundleUtil.getCountyId(args)) {
            // money
            case 0:
                firstTipView.setText(R.string.income_money_tips);
                lastTipView.setText(String.format("%s\n%s", GameEngineController.getString(R.string.help_title_gold), GameEngineController.getString(R.string.help_description_gold)));
                break;
            // population
            case 2:
                firstTipView.setText(R.string.income_population_tips);
                // The figure is the starting population for the player's country id divided by 15,
                // for example 30000 gives 2000, formatted by NumberHelp into the message.
                lastTipView.setText(GameEngineController.getString(
                        R.string.game_over_dialog_message_population,
                        NumberHelp.get(new BigDecimal(CountryConstants.populations[PlayerCountry.getInstance().getId()] / 15.0))
                ));
                break;
            // gems
            case 1:
                firstTipView.setText(R.string.help_description_gems);
                lastTipView.setVisibility(View.GONE);
                break;
            // rating
            case 3:
                firstTipView.setText(R.string.income_rating_tips);
                lastTipView.setText(R.string.game_over_dialog_message_rating);
                break;
        }

        return v;
    }
}
