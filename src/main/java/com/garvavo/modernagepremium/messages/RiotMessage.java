/*
 * Fills the riot message row with three equal square icons and three negative figures: population
 * lost from dead, budget lost from cost, and rating lost from amount.
 */
package com.garvavo.modernagepremium.messages;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

public class RiotMessage extends Message {

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        // The icon side is the bottom value of the phGems metrics divided by 1.5, truncated by
        // intValue. For example, 100 gives 66.67 and then 66 pixels.
        double imageSize = GameEngineController.getDisplayMetrics()
                .getMetrics("phGems").bottom / 1.5;
        int imageSizeResult = BigDecimal.valueOf(imageSize).intValue();

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSizeResult, imageSizeResult);

        ImageView populationImage = layout.findViewById(R.id.populationImage);
        ImageView budgetImage = layout.findViewById(R.id.budgetImage);
        ImageView ratingImage = layout.findViewById(R.id.ratingImage);

        // One params object is shared by all three icons, so they always have the same size. Each
        // value below gets a leading minus: dead and cost go through NumberHelp, while amount is
        // shown as it is.
        populationImage.setLayoutParams(imageParams);
        budgetImage.setLayoutParams(imageParams);
        ratingImage.setLayoutParams(imageParams);

        ((OpenSansTextView) layout.findViewById(R.id.population)).setText(
                String.format("-%s", NumberHelp.get(new BigDecimal(dead))));

        ((OpenSansTextView) layout.findViewById(R.id.budget)).setText(
                String.format("-%s", NumberHelp.get(cost)));

        ((OpenSansTextView) layout.findViewById(R.id.rating)).setText(
                String.format("-%s", amount));
    }
}
