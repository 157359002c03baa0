/*
 * Shows a building's production and consumption per day. The bundle's boolean picks the building
 * kind: true for fossil types, false for domestic ones. Production is the factory's base amount
 * per day times a bonus, rounded to two decimals, times the number of buildings. Power plants
 * instead use the electricity totals, and gold mines show only an income line. Domestic
 * consumption is the rate per person times the combined count of all population segments. The text
 * is built as HTML and rendered with Html.fromHtml: green for positive production, red for
 * positive consumption, grey otherwise.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.DomesticResourcesController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MilitaryResourcesController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.List;

public class ProductionInfoDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_30, R.layout.dialog_info_production, true);
        if (view == null || args == null) {
            dismiss();
            return null;
        }

        setCancelable(true);

        NewsTextView productionText = view.findViewById(R.id.productionText);
        NewsTextView consumptionText = view.findViewById(R.id.consumptionText);
        ImageView resourceImage1 = view.findViewById(R.id.resourceImage1);
        ImageView resourceImage2 = view.findViewById(R.id.resourceImage2);
        OpenSansTextView textView = view.findViewById(R.id.infoCurrentLimit);

        PlayerCountry country = PlayerCountry.getInstance();

        // A true flag means the type string names a FossilBuildingType; otherwise it is read as a
        // DomesticBuildingType in the else branch.
        if (BundleUtil.isBool(args)) {
            FossilBuildingType type = FossilBuildingType.fromString(BundleUtil.getType(args));

            FossilBuilding building = country.getFossilBuildingByType(type);

            BigDecimal perDay;

            if (!type.equals(FossilBuildingType.POWER_PLANT)) {
                // Rounding mode 6 is ROUND_HALF_EVEN, applied per building before multiplying by
                // the count. For example, base 3 times bonus 1.0575 gives 3.1725, which rounds to
                // 3.17; with 4 buildings the result is 12.68.
                perDay = new BigDecimal(FossilBuildFactory.costBuild(type).getPerDay())
                        .multiply(FossilResourcesController.getInstance().calculateBonus(type))
                        .setScale(2, 6)
                        .multiply(new BigDecimal(building.getAmount()));
            } else {
                // Power plants show total electricity production, rounded half-up to a whole
                // number, not the per-building formula.
                perDay = FossilResourcesController.getInstance().getElectricityProduction().setScale(0, BigDecimal.ROUND_HALF_UP);
            }

            BigDecimal consumption;
            if (!type.equals(FossilBuildingType.POWER_PLANT)) {
                // The consumption map must hold an entry for this type, because compareTo is
                // called on the value below.
                consumption = MilitaryResourcesController.getInstance().getFossilResourcesConsumption().get(type);
            } else {
                consumption = FossilResourcesController.getInstance().getElectricityConsumption();
            }
            Context context = GameEngineController.getContext();
            String textFirst;
            // stays empty for the gold mine, which hides the consumption row
            String textSecond = "";

            // Colours are chosen before the text, so a production or consumption of exactly zero
            // shows in grey.
            String colorHexFirst = perDay.compareTo(new BigDecimal(0)) > 0 ? "#2da237" : "#3F3F3F";
            String colorHexSecond = consumption.compareTo(new BigDecimal(0)) > 0 ? "#e53132" : "#3F3F3F";

            if (!type.equals(FossilBuildingType.GOLD_MINE)) {

                // Fossil amounts go through NumberHelp.getRound, while the gold-mine and domestic
                // lines use NumberHelp.get.
                textFirst = "<b>"
                        + context.getString(R.string.main_menu_title_production)
                        + "</b>: <font color=" + colorHexFirst + "> "
                        + NumberHelp.getRound(perDay);

                textSecond = "<b>"
                        + context.getString(R.string.consumption_statistics)
                        + "</b> <font color=" + colorHexSecond + "> "
                        + NumberHelp.getRound(consumption);

            } else {
                // Gold mines show total income from calculateGoldMinesIncome instead of perDay.
                BigDecimal goldPerDay = FossilResourcesController.getInstance().calculateGoldMinesIncome(true);

                // Builds an [img src=.../] token from the drawable entry name of the type's trade
                // icon; it goes after the amount in the text.
                String gold = "[img src=" + context.getResources().getResourceEntryName(IconFactory.getResourceTrade(String.valueOf(type))) + "/]";

                textFirst = context.getString(R.string.build_gold_mine_info)
                        + " <font color=" + colorHexFirst + "> "
                        + NumberHelp.get(goldPerDay)
                        + gold;

            }

            productionText.setText(Html.fromHtml(textFirst));

            // textSecond still holds its initial empty literal only when the gold-mine branch ran,
            // so the consumption text and both icons are hidden.
            if (textSecond == "") {
                consumptionText.setVisibility(View.GONE);
                resourceImage1.setVisibility(View.GONE);
                resourceImage2.setVisibility(View.GONE);
            } else {
                consumptionText.setText(Html.fromHtml(textSecond));
                // Both image slots show the same trade icon for the building type.
                resourceImage1.setImageResource(IconFactory.getResourceTrade(type.toString()));
                resourceImage2.setImageResource(IconFactory.getResourceTrade(type.toString()));
            }

        } else {

            DomesticBuildingType type = DomesticBuildingType.fromString(BundleUtil.getType(args));

            DomesticBuilding building = country.getDomesticBuildingByType(type);

            // Same formula as for fossil buildings, except the domestic bonus is computed without
            // a type argument.
            BigDecimal perDay = new BigDecimal(DomesticBuildFactory.costBuild(type).getPerDay())
                    .multiply(DomesticResourcesController.getInstance().calculateBonus())
                    .setScale(2, 6)
                    .multiply(new BigDecimal(building.getAmount()));

            // Totals the counts of all population segments; these are the people the consumption
            // is charged against.
            BigDecimal averageCitizens = BigDecimal.ZERO;
            List<PopulationSegment> list = PlayerCountry.getInstance().getPopulationSegments();
            for (int i = 0; i < list.size(); i++) {
                averageCitizens = averageCitizens.add(list.get(i).getCount());
            }

            Context context = GameEngineController.getContext();
            String colorHexFirst = perDay.compareTo(new BigDecimal(0)) > 0 ? "#2da237" : "#3F3F3F";
            // Red depends on the rate per person being positive, not on the computed total.
            String colorHexSecond = DomesticBuildFactory.getPerManPerDay(building.getType()) > 0 ? "#e53132" : "#3F3F3F";


            String textFirst;
            String textSecond;

            textFirst = "<b>"
                    + context.getString(R.string.main_menu_title_production)
                    + "</b>: <font color=" + colorHexFirst + "> "
                    + NumberHelp.get(perDay);

            // Consumption is the rate per person times the combined segment count; for example,
            // 0.02 times 5,000 people gives 100.
            textSecond = "<b>"
                    + context.getString(R.string.consumption_statistics)
                    + "</b> <font color=" + colorHexSecond + "> "
                    + NumberHelp.get(new BigDecimal(DomesticBuildFactory.getPerManPerDay(building.getType())).multiply(averageCitizens));

            productionText.setText(Html.fromHtml(textFirst));
            consumptionText.setText(Html.fromHtml(textSecond));
            resourceImage1.setImageResource(IconFactory.getResourceTrade(type.toString()));
            resourceImage2.setImageResource(IconFactory.getResourceTrade(type.toString()));

            // This extra note on military food is shown only for domestic buildings.
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(GameEngineController.getString(R.string.production_military_food_info)));
        }

        return view;
    }
}
