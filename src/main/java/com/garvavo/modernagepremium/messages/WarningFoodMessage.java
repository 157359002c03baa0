package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.WariningFoodAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

/**
 * Warning that the population shrinks. With food products (their names joined by "_", as
 * "SALT_BREAD_") it is a food shortage, the products named and shown as a row of icons; with none
 * it warns that the taxes are too high.
 */
public class WarningFoodMessage extends Message {

    public WarningFoodMessage() {
    }

    /**
     * A null foodResources makes the taxes warning.
     */
    public WarningFoodMessage(String foodResources) {
        this.category = MessageCategory.COMMON;
        this.type = foodResources == null ? MessageType.WARNING_TAXES : MessageType.WARNING_FOOD;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = PlayerCountry.getInstance().getId();
        this.countryName = PlayerCountry.getInstance().getName();
        this.decision = DecisionType.NONE;
        this.resType = foodResources;
    }

    /**
     * Builds the whole opened body: the adviser on the left (25 of 100) and the warning text on
     * the right. Returns the passed layout.
     */
    public View getLayoutWarningFood(LinearLayout layout) {
        Context context = GameEngineController.getContext();
        layout.setWeightSum(100);

        FrameLayout adviserFrame = new FrameLayout(context);
        adviserFrame.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25));
        ImageView adviser = new ImageView(context);
        adviser.setImageResource(getAdviser(type));
        adviser.setScaleType(ImageView.ScaleType.FIT_END);
        adviserFrame.addView(adviser);
        layout.addView(adviserFrame);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 75);
        params.bottomMargin = 10;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(params);
        content.addView(LayoutInflater.from(context).inflate(R.layout.message_warning_food, content, false));
        layout.addView(content);

        OpenSansTextView infoMessage = content.findViewById(R.id.infoMessage);
        RecyclerView foodIcons = content.findViewById(R.id.foodRecView);
        if (type == MessageType.WARNING_TAXES || resType == null || resType.isEmpty()) {
            infoMessage.setText(R.string.warning_taxes_message);
            foodIcons.setVisibility(View.GONE);
        } else {
            // The products short of stock are named in the text and shown as a row of icons.
            StringBuilder products = new StringBuilder();
            ArrayList<Integer> icons = new ArrayList<>();
            for (String product : resType.split("_")) {
                if (product.isEmpty()) {
                    continue;
                }
                if (products.length() > 0) {
                    products.append(", ");
                }
                products.append(context.getString(StringsFactory.getProduction(product)));
                icons.add(IconFactory.getResourceTrade(product));
            }
            infoMessage.setText(context.getString(R.string.warning_food_message, products.toString()));
            foodIcons.setVisibility(View.VISIBLE);
            foodIcons.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            foodIcons.setAdapter(new WariningFoodAdapter(context, icons));
        }
        return layout;
    }
}
