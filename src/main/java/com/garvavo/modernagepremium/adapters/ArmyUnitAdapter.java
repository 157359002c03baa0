/*
 * RecyclerView adapter with one row per army unit type the player can send; each row has a seek
 * bar and a number field. The chosen count per type is kept as a string in armyMap. The row list
 * is fixed in the constructor from armyType and sea access, and a type appears only if the player
 * has more than zero units of it. Each seek bar change recomputes gold, oil and travel time over
 * all listed rows and writes them into the three views passed in. Gold and oil are also kept in
 * costGold and costOil for callers.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArmyUnitAdapter extends RecyclerView.Adapter<ArmyUnitAdapter.ViewHolder> {

    /**
     * Totals from the latest onProgressChanged; they stay zero until a seek bar moves. costGold
     * keeps the full value even when isSendHelp halves the shown figure.
     */
    private BigDecimal costGold = BigDecimal.ZERO;
    private BigDecimal costOil = BigDecimal.ZERO;

    private LayoutInflater mInflater;

    private Country country;

    private OpenSansTextView costView;
    private OpenSansTextView costOilView;
    private OpenSansTextView timeView;

    private Bandits bandits;
    /**
     * Compared against "pirates", "robbers" and "default". Every value other than "default" takes
     * the bandits branch in the cost code, which then needs a non-null bandits.
     */
    private String armyType;
    private InvasionController invasionController;
    private ArrayList<ArmyUnitType> menuItemTypes;
    /**
     * Chosen count per type, starting from ArmyUnitFactory.getArmyHashDefoult(). The cost loop
     * builds a BigDecimal from the entry of every listed type, so each listed type needs a numeric
     * entry before the first seek bar change.
     */
    private Map<ArmyUnitType, String> armyMap;
    /**
     * When true, the shown gold is halved and rounded up.
     */
    boolean isSendHelp;
    private Context context;

    public ArmyUnitAdapter(Context context, Country country, OpenSansTextView costView, OpenSansTextView costOilView,
                           OpenSansTextView timeView, Bandits bandits, String armyType, boolean isSendHelp) {
        this.context = context;
        this.country = country;
        this.mInflater = LayoutInflater.from(context);
        this.costView = costView;
        this.costOilView = costOilView;
        this.timeView = timeView;
        this.bandits = bandits;
        this.armyType = armyType;
        this.isSendHelp = isSendHelp;
        this.armyMap = ArmyUnitFactory.getArmyHashDefoult();
        this.invasionController = GameEngineController.getInstance().getInvasionController();

        // Rows are chosen once here; later changes to the player's army do not add or remove rows.
        initializeItems(armyType);
    }

    /**
     * Pirates get no land units, and robbers get no siege weapons or warships. Sea units are
     * considered only when there is no country or the country has sea access, and the player also
     * has sea access. Example: armyType "robbers" with 10 archers and 5 warships lists only
     * ARCHER.
     */
    private void initializeItems(String armyType){
        menuItemTypes = new ArrayList<>();

        if(!armyType.equals("pirates")) {
            addUnit(ArmyUnitType.SWORDSMAN);
            addUnit(ArmyUnitType.SPEARMAN);
            addUnit(ArmyUnitType.ARCHER);
            addUnit(ArmyUnitType.HORSEMAN);
        }

        if (country == null || country.isSeaAccess()) {
            if (PlayerCountry.getInstance().isSeaAccess()) {
                if (!armyType.equals("robbers")) {
                    addUnit(ArmyUnitType.SIEGE_WEAPON);
                    addUnit(ArmyUnitType.WARSHIP);
                }
            }
        }
    }

    /**
     * Types for which getArmyByTypeWithoutInv reports zero or less never get a row.
     */
    private void addUnit(ArmyUnitType armyUnitType){
        BigDecimal currentArmy = PlayerCountry.getInstance().getArmyByTypeWithoutInv(armyUnitType);
        if(currentArmy.compareTo(BigDecimal.ZERO) > 0) {
            menuItemTypes.add(armyUnitType);
        }
    }

    public Map<ArmyUnitType, String> getArmy() {
        return armyMap;
    }

    /**
     * Builds a new map, so changing the result leaves armyMap untouched. A value with a fraction
     * or non-digit text makes the BigInteger constructor throw NumberFormatException.
     */
    public Map<ArmyUnitType, BigInteger> getArmyInteger(){
        HashMap<ArmyUnitType, BigInteger> result = new HashMap<>();

        for (Map.Entry<ArmyUnitType, String> entry : armyMap.entrySet()) {
            BigInteger bigInteger = new BigInteger(entry.getValue());
            result.put(entry.getKey(), bigInteger);
        }

        return result;
    }

    public Country getCountry() {
        return country;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_military_unit, parent, false);
        return new ViewHolder(view);
    }

    /**
     * holder.armyUnitType is set first, so the row listeners write to the type now shown. Setting
     * progress to 1 and then 0 makes the final setProgress(0) a real change for counts of at least
     * 1. That fires onProgressChanged on bind, which resets this type's entry to "0" and refreshes
     * the totals.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArmyUnitType armyUnitType = menuItemTypes.get(position);
        holder.armyUnitType = armyUnitType;
        String armyUnitTitle = GameEngineController.getString(StringsFactory.getDraftTitle(armyUnitType));

        holder.unitTitle.setText(armyUnitTitle.concat(":"));
        holder.troopsAmountLevel.setThumb(context.getResources().getDrawable(IconFactory.getResourceSl(armyUnitType)));
        holder.troopsAmountLevel.setMax(1);
        holder.troopsAmountLevel.setProgress(1);
        holder.troopsAmount.setTransformationMethod(null);

        // Counts above Integer.MAX_VALUE are capped, so such a row can select at most
        // Integer.MAX_VALUE units.
        BigDecimal maxValue = PlayerCountry.getInstance().getArmyByTypeWithoutInv(armyUnitType);
        if(maxValue.compareTo(new BigDecimal(Integer.MAX_VALUE)) <= 0) {
            holder.troopsAmountLevel.setMax(maxValue.intValue());
        } else {
            holder.troopsAmountLevel.setMax(Integer.MAX_VALUE);
        }
        holder.troopsAmountLevel.setProgress(0);
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }


    /**
     * Listeners are wired once per holder and read the holder's armyUnitType field at call time,
     * so a recycled holder follows its current type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        OpenSansTextView unitTitle;
        SeekBar troopsAmountLevel;
        OpenSansEditText troopsAmount;
        ImageView downIcon;
        ImageView upIcon;
        ArmyUnitType armyUnitType;


        public ViewHolder(View itemView) {
            super(itemView);

            unitTitle = itemView.findViewById(R.id.unitTitle);
            troopsAmountLevel = itemView.findViewById(R.id.troopsAmountLevel);
            troopsAmount =  itemView.findViewById(R.id.quantity);
            downIcon = itemView.findViewById(R.id.downIcon);
            upIcon = itemView.findViewById(R.id.upIcon);

            // Both icons go through setProgress, so they refresh the totals like a drag.
            downIcon.setOnClickListener(v -> troopsAmountLevel.setProgress(0));
            upIcon.setOnClickListener(v -> troopsAmountLevel.setProgress(troopsAmountLevel.getMax()));

            // A value up to the max is stored, copied to the seek bar, and the cursor is moved to
            // the end. A larger value is replaced by the max, which re-enters this listener and
            // takes the first branch. The two listeners call each other, and the loop ends because
            // setProgress with an unchanged value does not notify.
            troopsAmount.addTextChangedListener(new TextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (troopsAmount.getTextDecimal().intValue() <= troopsAmountLevel.getMax()) {
                        ArmyUnitAdapter.this.armyMap.put(armyUnitType, String.valueOf(troopsAmount.getTextDecimal()));
                        troopsAmountLevel.setProgress(troopsAmount.getTextDecimal().intValue());
                        troopsAmount.setSelection(troopsAmount.length());
                    } else {
                        troopsAmount.setText(String.valueOf(troopsAmountLevel.getMax()));
                    }
                }
            });

            troopsAmountLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    troopsAmount.setText(String.valueOf(seekBar.getProgress()));
                    ArmyUnitAdapter.this.armyMap.put(armyUnitType, String.valueOf(seekBar.getProgress()));
                    BigDecimal summaryCostGold = BigDecimal.ZERO;
                    BigDecimal summaryCostPotential = BigDecimal.ZERO;
                    BigDecimal summaryCostOil = BigDecimal.ZERO;

                    for (ArmyUnitType armyUnitType :menuItemTypes) {
                        String selectedArmy = armyMap.get(armyUnitType);

                        BigDecimal costGold = new BigDecimal(selectedArmy).multiply(
                                new BigDecimal(ArmyUnitFactory.getMercenaryGoldCostForType(armyUnitType)));
                        summaryCostGold = summaryCostGold.add(costGold);

                        BigDecimal potential = new BigDecimal(selectedArmy).multiply(
                                PlayerCountry.getInstance().getArmyUnitByType(armyUnitType).getStrengthWithLevelAndOfficers());
                        summaryCostPotential = summaryCostPotential.add(potential);

                        BigDecimal costOil = new BigDecimal(selectedArmy).multiply(
                                BigDecimal.valueOf(ArmyUnitFactory.getOilPerDayCostForType(armyUnitType)));
                        summaryCostOil = summaryCostOil.add(costOil);
                    }

                    double summaryTravelDays = 0.0;
                    if (armyType.equals("default")) {
                        summaryTravelDays = country.getSummaryTravellingDays();
                    } else {
                        summaryTravelDays = bandits.getSummaryTravallingDays();
                    }

                    // Default target: gold scales by days/2000 and is raised to 1 when it falls
                    // between 0 and 1. Then population/24 × min(1, selected strength / country
                    // strength) is added. Example: 5000 base gold over 40 days gives 100; a
                    // strength share of 0.25 with population 2400 adds 25, for 125. Bandit targets
                    // scale by days/1000 instead.
                    if (armyType.equals("default")) {
                        summaryCostGold = summaryCostGold
                                .multiply(BigDecimal.valueOf(summaryTravelDays / 2000));
                        if (summaryCostGold.compareTo(BigDecimal.ZERO) > 0
                                && summaryCostGold.compareTo(BigDecimal.ONE) < 0) {
                            summaryCostGold = BigDecimal.ONE;
                        }
                        if (summaryCostGold.compareTo(BigDecimal.ZERO) > 0) {

                            BigDecimal potential = summaryCostPotential.divide(new BigDecimal(country.getMilitaryTotalPotential()),
                                    4, RoundingMode.HALF_EVEN);
                            if (potential.compareTo(BigDecimal.ONE) > 0) {
                                potential = BigDecimal.ONE;
                            }

                            BigDecimal population = new BigDecimal(country.getMainResources().getPopulation().divide(BigInteger.valueOf(24)));
                            summaryCostGold = summaryCostGold.add(population.multiply(potential));
                        }
                    } else {
                        summaryCostGold = summaryCostGold
                                .multiply(BigDecimal.valueOf(summaryTravelDays / 1000));
                    }

                    // Shown gold is halved for isSendHelp and rounded up to a whole number, so 125
                    // shows as 63. setCostGold below stores the unhalved, unrounded total.
                    NumberHelp.set(costView, summaryCostGold.divide(new BigDecimal(isSendHelp ? 2 : 1), 0, RoundingMode.UP));
                    setCostGold(summaryCostGold);

                    // Affordability is checked against the full total, not the halved figure
                    // shown.
                    if (PlayerCountry.getInstance().getHaveResourcesByType(OtherResourceType.GOLD,
                            summaryCostGold)) {
                        costView.setTextColor(context.getResources().getColor(R.color.colorDarkGrey));
                    } else {
                        costView.setTextColor(context.getResources().getColor(R.color.colorRed));
                    }

                    // CALCULATE OIL
                    double time = 0;

                    if (armyType.equals("default")) {
                        time = country.getSummaryTravellingDays();
                    } else {
                        time = summaryTravelDays;
                    }

                    // Travel time is scaled by the invasion coefficient for the current selection
                    // and by 0.8 once MILITARY_FIVE_DOUBLE_TIME is finished, with a floor of 1
                    // day. The view shows the time truncated to whole days.
                    time = time * invasionController.calculateInvasionTravelTimeCoefficient(armyMap);

                    if(BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_DOUBLE_TIME)){
                        time *= 0.8;
                    }

                    if (time < 1.0) {
                        time = 1;
                    }

                    timeView.setText(String.valueOf((int)time));

                    // Oil is daily oil × time × 2, using the fractional time, and is rounded up.
                    // Example: 30 per day over 12.5 days gives 750.
                    BigDecimal costOilExpedition = summaryCostOil.multiply(
                            new BigDecimal(time).multiply(new BigDecimal(2)))
                            .setScale(0,BigDecimal.ROUND_UP);

                    costOilView.setText(NumberHelp.get(costOilExpedition));
                    setCostOil(costOilExpedition);

                    if (PlayerCountry.getInstance().getHaveResourcesByType(
                            FossilBuildingType.OIL_MINE, costOilExpedition)) {
                        costOilView.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey));
                    } else {
                        costOilView.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Values from the most recent onProgressChanged of any row; they are not recomputed when read.
     */
    public BigDecimal getCostGold() {
        return costGold;
    }

    public void setCostGold(BigDecimal costGold) {
        this.costGold = costGold;
    }

    public BigDecimal getCostOil() {
        return costOil;
    }

    public void setCostOil(BigDecimal costOil) {
        this.costOil = costOil;
    }
}
